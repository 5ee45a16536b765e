/*
 * BINPException subtype that carries a message; callers attach the cause with initCause.
 */
package com.norberen.cics.client.transport;

public class BINPServerException extends BINPException
{
	public BINPServerException( String message )
	{
		super(message);
	}
}
