package com.norberen.cobol.api;

import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.runtime.core.RunUnit;

/**
 * The base class for system programs, transparently handling lifecycles for objects.
 */
public abstract class SystemProgram implements IObjectControl
{
	/**
	 * This stays null until set__MF_CONTROL runs. The no-argument constructor leaves it null.
	 */
	private ObjectControl objectControl = null;
	
	/**
	 * Construct an empty SystemProgram - the lifecycle management is set up during actual construction
	 */
	public SystemProgram()
	{}
	
	/**
	 * Construct a new SystemProgram linked to the given run-unit
	 * @param rt The run-unit to use to request a dispose (if any)
	 */
	public SystemProgram(RunUnit rt)
	{
		// The value goes through the overridable setter, so a subclass override of set__MF_CONTROL
		// also receives it.
		set__MF_CONTROL(new ObjectControl(rt));
	}
	
	/**
	 * @inheritDoc
	 */
	@Override
	public ObjectControl get__MF_CONTROL() 
	{
		return objectControl;
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public void set__MF_CONTROL(ObjectControl value) 
	{
		objectControl = value;
	}
}
