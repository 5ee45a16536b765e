/*
 * Wraps a CacheConnectionException as a pub/sub message with no channel or payload, so it can
 * travel through the message queue, where getPubSubReply throws the exception.
 */
package com.norberen.es.internal.coherence.pubsub;

import com.norberen.es.cache.CacheConnectionException;
import com.norberen.es.cache.IPublishSubscribeConnectionLost;

public class ConnectionLost implements IPublishSubscribeConnectionLost 
{
	private CacheConnectionException _exception;
	
	public ConnectionLost(CacheConnectionException exception)
	{
		_exception = exception;
	}

	
	@Override
	public String getChannel()
	{
		return null;
	}

	@Override
	public byte[] getMessage()
	{
		return null;
	}

	@Override
	public CacheConnectionException getException()
	{
		return _exception;
	}

}
