package com.norberen.cobol.runtimeservices.generic;

import com.norberen.cobol.program.IObjectControl;

/**
 * Typed run-unit that keeps the program or class it was built with; AutoCloseable, so it can be
 * used in try-with-resources.
 */
public interface IRunUnit<P extends IObjectControl> extends com.norberen.cobol.runtimeservices.IRunUnit, AutoCloseable
{

	/**
	 * Gets the program or class this run-unit was created with
	 *
	 * @return The program or class held by this run-unit
	 */
	P Get();

	/**
	 * Gets a program or class instance from the run-unit
	 *
	 * The same as GetInstance but returns the program type.
	 *
	 * @param type the class of the instance
	 * @param add passed on to GetInstance
	 * @return The program
	 */
	<AnotherProgramOrClass extends IObjectControl> AnotherProgramOrClass Get(Class<?> type, boolean add);

}
