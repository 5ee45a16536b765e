/*
 * Wraps a reflected Java method, plus an optional receiver object, as a procedure pointer that a
 * run unit can look up by name or by integer handle. setPointer binds the method and records its
 * receiver, name, static flag and modifiers, and can register the pointer to get a handle.
 * populateConverters then builds one ArgConverter per parameter, which turns caller values into
 * what that parameter needs and turns results back. Calls go from call to callReturningObject,
 * which marks every argument BY_REFERENCE before reaching the three-argument form; in this class
 * that form always throws. Static helpers resolve handles through the current RunUnit and compare
 * pointers by handle.
 */
package com.norberen.cobol.program;

import com.norberen.cobol.references.booleanRef;
import com.norberen.cobol.references.byteRef;
import com.norberen.cobol.references.charRef;
import com.norberen.cobol.references.doubleRef;
import com.norberen.cobol.references.floatRef;
import com.norberen.cobol.references.intRef;
import com.norberen.cobol.references.longRef;
import com.norberen.cobol.references.shortRef;
import com.norberen.cobol.runtime.core.RunUnit;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

public abstract class ProcedurePointer implements IProcedurePointer {
	public static final int COBOL_CALLCONVENTION = 0;

	/**
	 * Per-argument passing codes; the two-argument callReturningObject fills every slot with
	 * BY_REFERENCE.
	 */
	public static final int BY_VALUE     = 0;

	public static final int BY_REFERENCE = 1;

	public static final int BY_CONTENT   = 2;

	/**
	 * Null means no method is bound; setPointer then only sets handle to 0.
	 */
	public Method      toCall;

	/**
	 * Receiver for the call; equals and compare test it by identity, not by equals.
	 */
	protected Object   ofObject;

	/**
	 * Built in setPointer from the string form of the declaring class's Package, a dot and the
	 * method name, so it does not include the class name.
	 */
	protected String   fullName;

	/**
	 * Index i holds the converter for parameter i of paramTypes; it is only set by
	 * populateConverters.
	 */
	protected ArgConverter<?>[] converters;

	protected Class<?>[] paramTypes;

	/**
	 * Zero unless setPointer was told the pointer is external; compare32 and compare64 treat
	 * handle 0 as a null pointer.
	 */
	public int handle;

	protected final RunUnit runUnit;

	private boolean isStatic;

	/**
	 * Raw modifier bitmask of the bound method, kept to test for private access.
	 */
	private int      methodAttributes;

	/**
	 * Shared empty argument array for the no-argument call overloads; an empty array has no
	 * elements to change.
	 */
	protected static final Object[] zeroLengthArray = new Object[] {};

	protected ProcedurePointer(RunUnit runUnit) {
		this.runUnit = runUnit;
	}

	/**
	 * Needs toCall to be set first, since it reads toCall's parameter types and ofObject. The
	 * order of tests matters: primitives are matched first, then any type that is not an
	 * IReference passes through, then the known reference classes, and last any other IReference
	 * gets a reflective converter. For example, a method taking (int, intRef, String) gets
	 * IntegerConverter, intRefConverter and PassThroughConverter.
	 */
	protected void populateConverters() {
		paramTypes = toCall.getParameterTypes();
		ArrayList<ArgConverter<?>> cnvs = new ArrayList<ArgConverter<?>>();
		Class<?> type;
		for (Class<?> type2 : paramTypes) {
			type = type2;
			if (type.isPrimitive()) {
				// unbox the primitives
				if (type == byte.class) {
					cnvs.add(ByteConverter.Singleton);
				} else if (type == short.class) {
					cnvs.add(ShortConverter.Singleton);
				} else if (type == int.class) {
					cnvs.add(IntegerConverter.Singleton);
				} else if (type == long.class) {
					cnvs.add(LongConverter.Singleton);
				} else if (type == double.class) {
					cnvs.add(DoubleConverter.Singleton);
				} else if (type == float.class) {
					cnvs.add(FloatConverter.Singleton);
				} else if (type == boolean.class) {
					cnvs.add(BooleanConverter.Singleton);
				} else if (type == char.class) {
					cnvs.add(CharacterConverter.Singleton);
				} else {
					cnvs.add(PassThroughConverter.Singleton);
				}
			} else {
				// A non-primitive type that does not implement IReference, such as String, is
				// handed to the method unchanged.
				if (!IReference.class.isAssignableFrom(type)) {
					cnvs.add(PassThroughConverter.Singleton);
				} else {
					// unpack the refs
					if (intRef.class.isAssignableFrom(type)) {
						cnvs.add(intRefConverter.Singleton);
					}else if (longRef.class.isAssignableFrom(type)) {
						cnvs.add(longRefConverter.Singleton);
					}else if (booleanRef.class.isAssignableFrom(type)) {
						cnvs.add(booleanRefConverter.Singleton);
					}else if (floatRef.class.isAssignableFrom(type)) {
						cnvs.add(floatRefConverter.Singleton);
					}else if (doubleRef.class.isAssignableFrom(type)) {
						cnvs.add(doubleRefConverter.Singleton);
					}else if (byteRef.class.isAssignableFrom(type)) {
						cnvs.add(byteRefConverter.Singleton);
					}else if (shortRef.class.isAssignableFrom(type)) {
						cnvs.add(shortRefConverter.Singleton);
					}else if (charRef.class.isAssignableFrom(type)) {
						cnvs.add(charRefConverter.Singleton);
					} else {
						// Any other IReference type must have a public field named value and a
						// public constructor taking that field's type. A missing field or
						// constructor becomes a load exception with code 200, and a
						// SecurityException becomes one with code 82.
						try {
							cnvs.add(new IReferenceConverter(type,ofObject));
						} catch (SecurityException  e) {
							throw new COBOLProgramLoadException(runUnit,82,e,fullName);
						} catch (NoSuchFieldException e) {
							throw new COBOLProgramLoadException(runUnit,200,e,fullName);
						} catch (NoSuchMethodException e) {
							throw new COBOLProgramLoadException(runUnit,200,e,fullName);
						}
					}
				}
			}
		}
		// The array order matches paramTypes, so converters[i] pairs with args[i].
		converters = cnvs.toArray(new ArgConverter[cnvs.size()]);
	}

	/* (non-Javadoc)
	 * @see com.norberen.cobol.program.IProcedurePointer#callReturningObject(int)
	 */
	@Override
	public Object callReturningObject(int semantic) {
		return callReturningObject(semantic, zeroLengthArray);
	}

	/* (non-Javadoc)
	 * @see com.norberen.cobol.program.IProcedurePointer#callReturningObject(int, java.lang.Object[])
	 */
	@Override
	public Object callReturningObject(int semantic, Object[] args) {
		// Fails with a NullPointerException if args is null, because its length is read here.
		int[] semantics = new int[args.length];
		for (int i = 0; i < semantics.length; i++) {
			semantics[i] = BY_REFERENCE;
		}
		return callReturningObject(semantic, args, semantics);
	}

	/* (non-Javadoc)
	 * @see com.norberen.cobol.program.IProcedurePointer#callReturningObject(int, java.lang.Object[], int[])
	 */
	@Override
	public Object callReturningObject(int semantic, Object[] args, int[] semantics) {
		// the base class cannot make the call
		throw new COBOLProgramCallException(runUnit, 107, fullName);
	}

	/* (non-Javadoc)
	 * @see com.norberen.cobol.program.IProcedurePointer#call(int)
	 */
	@Override
	public long call(int semantic) {
		return call(semantic, zeroLengthArray);
	}

	/* (non-Javadoc)
	 * @see com.norberen.cobol.program.IProcedurePointer#call(int, java.lang.Object[])
	 */
	@Override
	public long call(int semantic, Object[] args) {
		// A null result becomes 0. Any other result must be a Number, or the cast throws
		// ClassCastException; longValue truncates, so a Double of 3.7 gives 3.
		Object rtn = callReturningObject(semantic, args);
		if (rtn == null) {
			return 0;
		} else {
			return ((Number) rtn).longValue();
		}
	}

	/**
	 * Finds the run unit for the given parent and asks it for the 32-bit handle of the program id.
	 */
	public static int getProcedurePointer32Handle(String progId, IObjectControl parent) {
		RunUnit ru = RunUnit.getCurrentRunUnit(parent);
		return ru.getProcedurePointer32(progId);
	}

	public static long getProcedurePointer64Handle(String progId, IObjectControl parent) {
		// Widens the 32-bit handle, so an int handle of 5 becomes 5L and a negative int keeps its
		// sign.
		return getProcedurePointer32Handle(progId, parent);
	}

	/* (non-Javadoc)
	 * @see com.norberen.cobol.program.IProcedurePointer#getOfObject()
	 */
	@Override
	public Object getOfObject() {
		return ofObject;
	}

	/* (non-Javadoc)
	 * @see com.norberen.cobol.program.IProcedurePointer#getFullCobolName()
	 */
	@Override
	public String getFullCobolName() {
		return fullName;
	}

	/**
	 * When toCall is null, only toCall and handle change, and the receiver, name and types from
	 * any earlier binding stay in place. This method does not rebuild converters;
	 * populateConverters must run afterwards to match the new parameter types.
	 */
	protected void setPointer(RunUnit tru, Object ofObject, Method toCall, boolean externalPointer) {
		this.toCall = toCall;
		if (this.toCall == null) {
			handle = 0;
		} else {
			this.ofObject = ofObject;
			isStatic =Modifier.isStatic(toCall.getModifiers());
			paramTypes = toCall.getParameterTypes();
			// getPackage can return null, for example for a class in the default package, and then
			// the name is just the method name.
			if (this.toCall.getDeclaringClass().getPackage() != null) {
				fullName = this.toCall.getDeclaringClass().getPackage() + "." + this.toCall.getName();
			} else {
				fullName = this.toCall.getName();
			}
			methodAttributes = toCall.getModifiers();

			if (externalPointer) {
				// Registering hands this object to the run unit's handle table; a pointer that is
				// not external keeps handle 0 and can't be found by handle.
				handle = tru.X4Handles.allocateHandle(this);
			} else {
				handle = 0;
			}
			// Private methods are made accessible so reflection can invoke them; if the security
			// check refuses, the error is swallowed and access stays as it was.
			if (Modifier.isPrivate(methodAttributes)) {
				try {
					toCall.setAccessible(true);
				} catch (SecurityException se) {
					// access stays unchanged
				}
			}

		}
	}

	public static ProcedurePointer createSharedProcedurePointer(RunUnit tru, String program, int handle) {
		throw new RuntimeException("Not Implemented");
	}
	/**
	 * Get the procedure pointer for the program
	 *
	 * @param progId - name of the entry point to look up
	 * @param thread - RunUnitThread
	 */

	public static ProcedurePointer getProcedurePointer(String progId, RunUnitThread thread) {
		return getProcedurePointer(thread.runUnit,progId);
	}

	public static ProcedurePointer getProcedurePointer(RunUnit tru, String progId) {
		// The cast throws ClassCastException if the run unit's entry point for this id is some
		// other IProcedurePointer type.
		return (ProcedurePointer)tru.getEntryPoint(progId);
	}


	/**
	 * Returns the field itself, not a copy.
	 */
	public Class<?>[] getParamTypes() {
		return paramTypes;
	}

	public String getFullName() {
		return fullName;
	}

	/* (non-Javadoc)
	 * @see com.norberen.cobol.program.IProcedurePointer#isStatic()
	 */
	@Override
	public boolean isStatic() {
		return isStatic;
	}

	/* (non-Javadoc)
	 * @see com.norberen.cobol.program.IProcedurePointer#getTargetClass()
	 */
	@Override
	public Class<?> getTargetClass() {
		// Throws NullPointerException when no method is bound.
		return toCall.getDeclaringClass();
	}

	/**
	 * Ignores this and compares only the two arguments. Both null gives true and one null gives
	 * false. Otherwise the full names must match, and receiver identity is checked only when both
	 * receivers are non-null. So two pointers with the same name, where one has a null receiver,
	 * count as equal.
	 */
	public boolean compare(ProcedurePointer one, ProcedurePointer two) {
		boolean rtn = true;
		if (one == null) {
			return two == null;
		} else {
			if (two == null) {
				rtn = false;
			} else {
				if (!one.getFullCobolName().equals(two.getFullCobolName())) {
					rtn = false;
				} else if ((one.getOfObject() != null) && (two.getOfObject() != null)) {
					if (one.getOfObject() != two.getOfObject()) {
						rtn = false;
					}
				}
			}
		}
		return rtn;
	}

	@Override
	public int compareTo(Object o) {
		// Returns 0 for a match and 1 for everything else, including non-pointers; it never
		// returns a negative value, so it only tests for a match and gives no order.
		if (o instanceof ProcedurePointer) {
			ProcedurePointer target = (ProcedurePointer) o;
			if (compare(this, target)) {
				return 0;
			}
		}
		return 1;
	}

	public int compareTo(ProcedurePointer o) {
		if (compare(this, o)) {
			return 0;
		}
		return 1;
	}

	/**
	 * Both handles are looked up in the current run unit, and the result uses equals, which is
	 * stricter than compare: same Method and same receiver. An unknown left handle gives false,
	 * and an unknown right handle makes equals return false.
	 */
	private static boolean doCompare(int first, int second, IObjectControl p) {
		RunUnit current = RunUnit.getCurrentRunUnit(p);
		IProcedurePointer left = current.getEntryPoint(first);
		IProcedurePointer right = current.getEntryPoint(second);

		if (left == null) {
			return false;
		}
		return left.equals(right);
	}

	/**
	 * Traces: (0,0) is true, (0,7) and (7,0) are false, (7,7) is true without any lookup, and
	 * (7,9) goes to doCompare.
	 */
	public static boolean compare32(int first, int second, IObjectControl p) {
		if (first == 0) {
			return second == 0;
		} else {
			if (second == 0) {
				return false;
			}
			if (first == second) {
				return true;
			} else {
				return doCompare(first, second, p);
			}
		}
	}

	/**
	 * The zero and equality tests use the full 64-bit values, but the lookup narrows to int and
	 * keeps only the low 32 bits. For example, 0x100000005L is looked up as handle 5.
	 */
	public static boolean compare64(long first, long second, IObjectControl p) {
		if (first == 0) {
			return second == 0;
		} else {
			if (second == 0) {
				return false;
			}
			if (first == second) {
				return true;
			} else {
				return doCompare((int) first, (int) second, p);
			}
		}
	}

	/**
	 * Both pointers must have a bound method, because toCall.equals is called on the other
	 * pointer's method. The receivers must be the same object, so two pointers to one method on
	 * different but equal receivers are not equal.
	 */
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof ProcedurePointer)) { // will cover null too
			return false;
		} else {
			ProcedurePointer mpObj = (ProcedurePointer) obj;
			if (!mpObj.toCall.equals(toCall)) {
				return false;
			}
			return mpObj.ofObject == ofObject;
		}
	}

	/**
	 * Hashes only the method, which stays consistent with equals because equal pointers have equal
	 * Methods. An unbound pointer falls back to the identity hash.
	 */
	public int hashCode() {
		if (toCall != null) {
			return toCall.hashCode();
		}
		return super.hashCode();
	}

	/**
	 * Gives "<method name> on <receiver class name> (<full name>)", using "Method NOT SET" and "
	 * on NULL" for the missing parts.
	 */
	public String toString() {
		StringBuffer rtn = new StringBuffer();
		rtn.append((toCall == null ? "Method NOT SET" : toCall.getName()));
		rtn.append((ofObject == null ? " on NULL" : " on " + ofObject.getClass().getName()));
		rtn.append(" (");
		rtn.append(getFullCobolName());
		rtn.append(")");
		return rtn.toString();
	}

    /**
     * A Number maps to TRUE only if its intValue is exactly 1, so 2 gives FALSE and 1.9, which
     * truncates to 1, gives TRUE. Any other value, including null, becomes TRUE.
     */
    private static class BooleanConverter implements ArgConverter<Boolean> {
    	public static final BooleanConverter Singleton = new BooleanConverter();
    	@Override
    	public Boolean getCallObject(Object decl) {
    		if (decl instanceof Boolean) {
        		return (Boolean) decl;
    		} else if (decl instanceof Number) {
        		return (((Number) decl).intValue() == 1) ? Boolean.TRUE : Boolean.FALSE;
    		} else {
    			return Boolean.TRUE;
    		}
    	}
    	@Override
    	public Boolean getReturnObject(Object rslt) {
    		if (rslt instanceof Boolean) {
        		return (Boolean) rslt;
    		} else if (rslt instanceof Number) {
        		return (((Number) rslt).intValue() == 1) ? Boolean.TRUE : Boolean.FALSE;
    		} else {
    			return Boolean.TRUE;
    		}
    	}
    }

    /**
     * A Number becomes the char with its intValue as code, so 65 gives 'A'. Non-numeric values,
     * including null, become null.
     */
    private static class CharacterConverter implements ArgConverter<Character> {
    	public static final CharacterConverter Singleton = new CharacterConverter();
    	@Override
    	public Character getCallObject(Object decl) {
    		if (decl instanceof Character) {
        		return (Character) decl;
    		} else if (decl instanceof Number) {
        		return (char) ((Number) decl).intValue();
    		} else {
    			return null;
    		}
    	}
    	@Override
    	public Character getReturnObject(Object rslt) {
    		if (rslt instanceof Character) {
        		return (Character) rslt;
    		} else if (rslt instanceof Number) {
        		return (char) ((Number) rslt).intValue();
    		} else {
    			return null;
    		}
    	}
    }

    /**
     * The return side differs from the call side: a value that is neither Float nor Number is
     * cast, so null stays null and any other type throws ClassCastException.
     */
    private static class FloatConverter implements ArgConverter<Float> {
    	public static final FloatConverter Singleton = new FloatConverter();
    	@Override
    	public Float getCallObject(Object decl) {
    		if (decl instanceof Float) {
        		return (Float) decl;
    		} else if (decl instanceof Number) {
        		return (((Number) decl).floatValue());
    		} else {
    			return null;
    		}
    	}
    	@Override
    	public Float getReturnObject(Object rslt) {
    		if (rslt instanceof Float) {
        		return (Float) rslt;
    		} else if (rslt instanceof Number) {
        		return (((Number) rslt).floatValue());
    		} else {
    			return (Float) rslt;
    		}
    	}
    }

    /**
     * Any Number is widened or narrowed by doubleValue, and other values, including null, become
     * null.
     */
    private static class DoubleConverter implements ArgConverter<Double> {
    	public static final DoubleConverter Singleton = new DoubleConverter();
    	@Override
    	public Double getCallObject(Object decl) {
    		if (decl instanceof Double) {
        		return (Double) decl;
    		} else if (decl instanceof Number) {
        		return (((Number) decl).doubleValue());
    		} else {
    			return null;
    		}
    	}
    	@Override
    	public Double getReturnObject(Object rslt) {
    		if (rslt instanceof Double) {
        		return (Double) rslt;
    		} else if (rslt instanceof Number) {
        		return (((Number) rslt).doubleValue());
    		} else {
    			return null;
    		}
    	}
    }

    /**
     * Narrowing truncates toward zero, so a Double of 2.9 becomes 2L.
     */
    private static class LongConverter implements ArgConverter<Long> {
    	public static final LongConverter Singleton = new LongConverter();
    	@Override
    	public Long getCallObject(Object decl) {
    		if (decl instanceof Long) {
        		return (Long) decl;
    		} else if (decl instanceof Number) {
        		return (((Number) decl).longValue());
    		} else {
    			return null;
    		}
    	}
    	@Override
    	public Long getReturnObject(Object rslt) {
    		if (rslt instanceof Long) {
        		return (Long) rslt;
    		} else if (rslt instanceof Number) {
        		return new Long((((Number) rslt).longValue()));
    		} else {
    			return null;
    		}
    	}
    }

    /**
     * intValue keeps the low 32 bits of a long, so 4294967297L becomes 1.
     */
    private static class IntegerConverter implements ArgConverter<Integer> {
    	public static final IntegerConverter Singleton = new IntegerConverter();
    	@Override
    	public Integer getCallObject(Object decl) {
    		if (decl instanceof Integer) {
        		return (Integer) decl;
    		} else if (decl instanceof Number) {
        		return (((Number) decl).intValue());
    		} else {
    			return null;
    		}
    	}
    	@Override
    	public Integer getReturnObject(Object rslt) {
    		if (rslt instanceof Integer) {
        		return (Integer) rslt;
    		} else if (rslt instanceof Number) {
        		return (((Number) rslt).intValue());
    		} else {
    			return null;
    		}
    	}
    }

    /**
     * shortValue keeps the low 16 bits, so an Integer of 70000 becomes 4464.
     */
    private static class ShortConverter implements ArgConverter<Short> {
    	public static final ShortConverter Singleton = new ShortConverter();
    	@Override
    	public Short getCallObject(Object decl) {
    		if (decl instanceof Short) {
        		return (Short) decl;
    		} else if (decl instanceof Number) {
        		return new Short((((Number) decl).shortValue()));
    		} else {
    			return null;
    		}
    	}
    	@Override
    	public Short getReturnObject(Object rslt) {
    		if (rslt instanceof Short) {
        		return (Short) rslt;
    		} else if (rslt instanceof Number) {
        		return (((Number) rslt).shortValue());
    		} else {
    			return null;
    		}
    	}
    }

    /**
     * byteValue keeps the low 8 bits, so an Integer of 300 becomes 44.
     */
    private static class ByteConverter implements ArgConverter<Byte> {
    	public static final ByteConverter Singleton = new ByteConverter();
    	@Override
    	public Byte getCallObject(Object decl) {
    		if (decl instanceof Byte) {
        		return (Byte) decl;
    		} else if (decl instanceof Number) {
        		return (((Number) decl).byteValue());
    		} else {
    			return null;
    		}
    	}
    	@Override
    	public Byte getReturnObject(Object rslt) {
    		if (rslt instanceof Byte) {
        		return (Byte) rslt;
    		} else if (rslt instanceof Number) {
        		return (((Number) rslt).byteValue());
    		} else {
    			return null;
    		}
    	}
    }

    /**
     * Looks up the value field and the matching constructor once, when the converter is built, and
     * reuses them for every call. An argument of the wrong type makes newInstance throw
     * IllegalArgumentException.
     */
    private static class IReferenceConverter implements ArgConverter<Object> {
    	private final Class<?> targetReference;
    	private final Constructor<?> construct;
    	private final Field referenceField;

    	IReferenceConverter(Class<?> targetReference, Object ofObject) throws SecurityException, NoSuchFieldException, NoSuchMethodException {
    		this.targetReference = targetReference;
    		this.referenceField = this.targetReference.getField("value");
    		this.construct = this.targetReference.getConstructor(this.referenceField.getType());
    	}

    	@Override
    	public Object getCallObject(Object decl) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
    		return construct.newInstance(decl);
    	}
    	@Override
    	@SuppressWarnings("unchecked")
    	public Object getReturnObject(Object rslt) throws IllegalArgumentException, IllegalAccessException {
    		// Reads the value field from the result, which must be an instance of the reference
    		// type; a null result throws NullPointerException.
    		return referenceField.get(rslt);
    	}
    }

    /**
     * Only a Number is wrapped, after narrowing with shortValue. Anything else, including an
     * existing shortRef or null, passes unchanged, and only a shortRef result is unwrapped.
     */
    private static class shortRefConverter implements ArgConverter<Object> {
    	public static final shortRefConverter Singleton = new shortRefConverter();

    	@Override
    	public Object getCallObject(Object decl) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
    		if (decl instanceof Number) {
	    		return new shortRef(((Number)decl).shortValue());
    		} else {
    			return decl;
    		}
    	}
    	@SuppressWarnings("unchecked")
    	@Override
    	public Object getReturnObject(Object rslt) throws IllegalArgumentException, IllegalAccessException {
    		if (!(rslt instanceof shortRef)) {
        		return rslt;
    		}
        	return ((shortRef)rslt).value;
    	}
    }

    /**
     * A Number is narrowed with byteValue before wrapping, so 300 becomes a byteRef holding 44.
     * Other values pass through.
     */
    private static class byteRefConverter implements ArgConverter<Object> {
    	public static final byteRefConverter Singleton = new byteRefConverter();

    	@Override
    	public Object getCallObject(Object decl) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
    		if (decl instanceof Number) {
	    		return new byteRef(((Number)decl).byteValue());
    		} else {
    			return decl;
    		}
    	}
    	@SuppressWarnings("unchecked")
    	@Override
    	public Object getReturnObject(Object rslt) throws IllegalArgumentException, IllegalAccessException {
    		if (!(rslt instanceof byteRef)) {
        		return rslt;
    		}
    		return ((byteRef)rslt).value;
    	}
    }

    /**
     * Any Number is wrapped by its doubleValue, and a doubleRef result gives back its value field.
     */
    private static class doubleRefConverter implements ArgConverter<Object> {
    	public static final doubleRefConverter Singleton = new doubleRefConverter();

    	@Override
    	public Object getCallObject(Object decl) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
    		if (decl instanceof Number) {
	    		return new doubleRef(((Number)decl).doubleValue());
    		} else {
    			return decl;
    		}
    	}
    	@SuppressWarnings("unchecked")
    	@Override
    	public Object getReturnObject(Object rslt) throws IllegalArgumentException, IllegalAccessException {
    		if (!(rslt instanceof doubleRef)) {
    			return rslt;
    		}
    		return ((doubleRef)rslt).value;
    	}
    }

    /**
     * A Number is wrapped by its floatValue, so a Double loses precision. Non-numbers, including
     * an existing floatRef, pass unchanged.
     */
    private static class floatRefConverter implements ArgConverter<Object> {
    	public static final floatRefConverter Singleton = new floatRefConverter();

    	@Override
    	public Object getCallObject(Object decl) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
    		if (decl instanceof Number) {
	    		return new floatRef(((Number)decl).floatValue());
    		} else {
    			return decl;
    		}
    	}
    	@SuppressWarnings("unchecked")
    	@Override
    	public Object getReturnObject(Object rslt) throws IllegalArgumentException, IllegalAccessException {
    		if (!(rslt instanceof floatRef)) {
    			return rslt;
    		}
    		return ((floatRef)rslt).value;
    	}
    }

    /**
     * Unlike BooleanConverter, only a Boolean is wrapped here; a Number passes through as it is
     * and is not read as a flag.
     */
    private static class booleanRefConverter implements ArgConverter<Object> {
    	public static final booleanRefConverter Singleton = new booleanRefConverter();

    	@Override
    	public Object getCallObject(Object decl) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
    		if (decl instanceof Boolean) {
	    		return new booleanRef(((Boolean)decl).booleanValue());
    		} else {
    			return decl;
    		}
    	}
    	@SuppressWarnings("unchecked")
    	@Override
    	public Object getReturnObject(Object rslt) throws IllegalArgumentException, IllegalAccessException {
    		if (!(rslt instanceof booleanRef)) {
    			return rslt;
    		}
      		return ((booleanRef)rslt).value;
    	}
    }

    /**
     * A Number is wrapped by its longValue, so a Double of 2.9 becomes a longRef holding 2.
     */
    private static class longRefConverter implements ArgConverter<Object> {
    	public static final longRefConverter Singleton = new longRefConverter();

    	@Override
    	public Object getCallObject(Object decl) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
    		if (decl instanceof Number) {
	    		return new longRef(((Number)decl).longValue());
    		} else {
    			return decl;
    		}
    	}
    	@SuppressWarnings("unchecked")
    	@Override
    	public Object getReturnObject(Object rslt) throws IllegalArgumentException, IllegalAccessException {
    		if (!(rslt instanceof longRef)) {
    			return rslt;
    		}
       		return ((longRef)rslt).value;
    	}
    }

    /**
     * A Number is wrapped by its intValue, and a result that is not an intRef is returned
     * unchanged.
     */
    private static class intRefConverter implements ArgConverter<Object> {
    	public static final intRefConverter Singleton = new intRefConverter();

    	@Override
    	public Object getCallObject(Object decl) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
    		if (decl instanceof Number) {
	    		return new intRef(((Number)decl).intValue());
    		} else {
    			return decl;
    		}
    	}
    	@SuppressWarnings("unchecked")
    	@Override
    	public Object getReturnObject(Object rslt) throws IllegalArgumentException, IllegalAccessException {
    		if (!(rslt instanceof intRef)) {
    			return rslt;
    		}
       		return ((intRef)rslt).value;
    	}
    }

    /**
     * Only a Character argument is wrapped, and only a charRef result is turned back into a
     * Character. Any other argument, including a Number, passes through unchanged.
     */
    private static class charRefConverter implements ArgConverter<Object> {
    	public static final charRefConverter Singleton = new charRefConverter();

    	@Override
    	public Object getCallObject(Object decl) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
    		if (decl instanceof Character) {
	    		return new charRef((Character) decl);
    		} else {
    			return decl;
    		}
    	}
    	@SuppressWarnings("unchecked")
    	@Override
    	public Object getReturnObject(Object rslt) throws IllegalArgumentException, IllegalAccessException {
    		if (rslt instanceof charRef) {
    			return new Character(((charRef)rslt).value);
    		} else {
    			return rslt;
    		}
    	}
    }

    /**
     * Returns its input unchanged in both directions; populateConverters uses it for parameter
     * types that are not IReference and for any primitive it does not match.
     */
    private static class PassThroughConverter implements ArgConverter<Object> {
    	public static final PassThroughConverter Singleton = new PassThroughConverter();

    	@Override
    	public Object getCallObject(Object decl) {
    		return decl;
    	}
    	@Override
    	public Object getReturnObject(Object rslt) {
    		return rslt;
    	}
    }

    /**
     * getCallObject maps a caller's value to what the parameter needs, and getReturnObject maps a
     * result back. The reflection exceptions in both signatures let IReferenceConverter pass on
     * failures from newInstance and Field.get.
     */
    protected static interface ArgConverter<T> {
    	T getCallObject(Object decl) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException;
    	T getReturnObject(Object rslt) throws IllegalArgumentException, IllegalAccessException;
    }
}
