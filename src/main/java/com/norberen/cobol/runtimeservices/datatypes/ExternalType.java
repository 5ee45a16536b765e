/*
 * Abstract base that passes a type code straight to ExternalField.
 */
package com.norberen.cobol.runtimeservices.datatypes;

import com.norberen.cobol.datatypes.ExternalField;

abstract public class ExternalType extends ExternalField
{

	public ExternalType(int type) 
	{
		super(type);
	}

}
