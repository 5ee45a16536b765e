/*
 * Base unchecked exception that records an error category or error number in error and rewrites
 * stack traces so that line numbers match the source. Every constructor ends by calling
 * adjustStackForBias on itself. Constructors that take a cause also adjust that cause, unless it
 * is itself a COBOLException, which was adjusted when it was built. check_COBSW_F raises runtime
 * error 163 when runtime switch F is set.
 */
package com.norberen.cobol.program;

import com.norberen.cobol.info.LineBias;
import com.norberen.cobol.runtime.core.RunUnit;

import java.lang.reflect.Method;

/**
 * There are three types of COBOLException generated from Java-generated code; Runtime, Compiler and File-Handling Exceptions. Issues with I/O also fall under this umbrella
 */
public class COBOLException extends RuntimeException {
	private static final long serialVersionUID = -8778951304587560189L;

	public static final int CAT_RUNTIME = 0;
	public static final int CAT_COMPILER = 1;
	public static final int CAT_FILHANDLER = 2;
	
	/**
	 * Holds one of the CAT_ constants, or a runtime error number when a subclass such as
	 * COBOLRuntimeException passes one.
	 */
	public final int error;

	public COBOLException() {
		error = CAT_RUNTIME;
		adjustStackForBias(this);
	}

	public COBOLException(int error) {
		this.error = error;
		adjustStackForBias(this);
	}
	public COBOLException(String msg) {
		super(msg);
		error = CAT_RUNTIME;
		adjustStackForBias(this);
	}
	public COBOLException(int error, String msg) {
		super(msg);
		this.error = error;
		adjustStackForBias(this);
	}

	public COBOLException(String msg, Throwable t) {
		super(msg, t);
		error = CAT_RUNTIME;
		if (!(t instanceof COBOLException)) { 
			adjustStackForBias(t);
		}
		adjustStackForBias(this);
	}

	public COBOLException(int error, String msg, Throwable t) {
		super(msg, t);
		this.error = error;
		if (!(t instanceof COBOLException)) { 
			adjustStackForBias(t);
		}
		adjustStackForBias(this);
	}

	public COBOLException(Throwable t) {
		super(t);
		error = CAT_RUNTIME;
		if (!(t instanceof COBOLException)) {
			adjustStackForBias(t);
		}
		adjustStackForBias(this);
	}

	public COBOLException(int error, Throwable t) {
		super(t);
		this.error = error;
		if (!(t instanceof COBOLException)) { 
			adjustStackForBias(t);
		}
		adjustStackForBias(this);
	}
	
	public static void adjustStackForBias(Throwable e) {
		StackTraceElement[] stack = e.getStackTrace();
		for (int i = 0; i < stack.length; i++) {
			int bias = 0;
			LineBias obj = null;
			try {
				Class<?> loadedClass = Class.forName(stack[i].getClassName());
				if (loadedClass != null) {
					String methodName = stack[i].getMethodName();
					Method[] methods = loadedClass.getDeclaredMethods();
					for (int j = 0; j < methods.length; j++) {
						if (methods[j].getName().equals(methodName)) {
							obj = methods[j].getAnnotation(LineBias.class);
							if (obj != null) {
								bias = obj.value();
								break;
							}
						}
					}
				}
			} catch(Exception ex) {
				
			}
			// If the class cannot be loaded or no method is annotated, bias stays zero and the
			// frame is kept as it is.
			if (bias != 0) {
				stack[i] = new StackTraceElement(stack[i].getClassName(), stack[i].getMethodName(), stack[i].getFileName(), stack[i].getLineNumber() + bias);
			}
		}
		// getStackTrace returns a copy, so the edited array takes effect only when it is set back.
		e.setStackTrace(stack);
	}

	/**
	 * Looks up the caller's run unit and throws runtime error 163 when runtime switch F reads
	 * nonzero.
	 */
	public static void check_COBSW_F(IObjectControl objControl) throws COBOLRuntimeException {
		RunUnit runUnit = com.norberen.cobol.runtime.core.RunUnit.getCurrentRunUnit(objControl);
		if (runUnit.Switches.getRuntimeSwitch('F', 0) != 0) {
			throw new COBOLRuntimeException(runUnit, 163);
		}
	}
	
}
