package com.norberen.dtools.mvc.common.instancestate;

/**
 * Class for storing state of default instance of the application
 */
public class DefaultInstanceState extends AbstractInstanceState
{

	public DefaultInstanceState()
	{
		// Keeps every base default; only the type differs.
		super(InstanceType.DEFAULT);
	}
	
}
