package com.norberen.cobol.runtimeservices.generic;

import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.runtimeservices.RunUnitStartupOptions;

public class RunUnit<ProgramOrClass extends IObjectControl> extends com.norberen.cobol.runtimeservices.RunUnit implements IRunUnit<ProgramOrClass>
{
	public ProgramOrClass programorClass;

	/**
	 * The instance is built through its public no-argument constructor inside the scope from
	 * Enter(), which closes after Add. If construction fails, the run unit is stopped and the
	 * exception is rethrown wrapped in a RuntimeException.
	 */
	public RunUnit(Class<ProgramOrClass> programClass)
	{
		try
		{
			try (AutoCloseable ru = super.Enter())
			{
				programorClass = programClass.getConstructor().newInstance();
				super.Add(programorClass);
			} 
		}
		catch (Exception e)
		{
			// failures while creating the instance stop the run unit and go to the caller
			close();
			throw new RuntimeException(e);
		}
	}

	public RunUnit(Class<ProgramOrClass> programClass, String appMainReturnedCode)
	{
		super(appMainReturnedCode);
		
		try
		{
			try (AutoCloseable ru = super.Enter())
			{
				programorClass = programClass.getConstructor().newInstance();
				super.Add(programorClass);
			} 
		}
		catch (Exception e)
		{
			// failures while creating the instance stop the run unit and go to the caller
			close();
			throw new RuntimeException(e);
		}
		
	}

	public RunUnit(Class<ProgramOrClass> programClass, String appMainReturnedCode, RunUnitStartupOptions options)
	{
		super(appMainReturnedCode, options);

		try
		{
			try (AutoCloseable ru = super.Enter())
			{
				programorClass = programClass.getConstructor().newInstance();
				super.Add(programorClass);
			} 
		}
		catch (Exception e)
		{
			// failures while creating the instance stop the run unit and go to the caller
			close();
			throw new RuntimeException(e);
		}
		
	}

	/**
	 * Takes an existing instance without opening an Enter() scope; Add runs before the field is
	 * set.
	 */
	public RunUnit(ProgramOrClass programorClass)
	{
		super.Add(programorClass);
		this.programorClass = programorClass;
	}

	public RunUnit(ProgramOrClass programorClass, String appMainReturnedCode)
	{
		super(appMainReturnedCode);
		
		super.Add(programorClass);
		this.programorClass = programorClass;
	}

	public RunUnit(ProgramOrClass programorClass, String appMainReturnedCode, RunUnitStartupOptions options)
	{
		super(appMainReturnedCode, options);

		super.Add(programorClass);

		this.programorClass = programorClass;
	}

	@Override
	public ProgramOrClass Get()
	{
		return programorClass;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <AnotherProgramOrClass extends IObjectControl> AnotherProgramOrClass Get(Class<?> type, boolean _add)
	{
		// Unchecked cast: the caller's target type is not checked against type, so a mismatch
		// shows up as ClassCastException where the result is assigned.
		return (AnotherProgramOrClass) super.GetInstance(type, _add);
	}
	
}
