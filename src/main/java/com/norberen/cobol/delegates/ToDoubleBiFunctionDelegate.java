package com.norberen.cobol.delegates;

import com.norberen.cobol.program.DelegateImplementation;

public final class ToDoubleBiFunctionDelegate<T, U> extends com.norberen.cobol.program.Delegate implements java.util.function.ToDoubleBiFunction<T, U> {

    public ToDoubleBiFunctionDelegate() {
    }

    public ToDoubleBiFunctionDelegate(Interface delegate) {
        super((DelegateImplementation) delegate);
    }

	public double Invoke(T arg1, U arg2) {
		if (instance != null)
			return ((Interface)instance).Invoke(arg1, arg2);
		else {
			// Every target gets the same two arguments, but only the final result survives; an
			// empty list returns 0.0.
			double ret = 0;
			for (java.util.Iterator<DelegateImplementation> iterator = instanceList.iterator(); iterator.hasNext(); ) {
				ret = ((Interface)iterator.next()).Invoke(arg1, arg2);
			}
			return ret;
		 }
	}

	public double applyAsDouble(T arg1, U arg2) {
		return Invoke(arg1, arg2);
	}

    public static interface Interface {
    
        /**
         * Arguments arrive as Object, so implementers must cast them back to the caller's types.
         */
        public double Invoke(Object arg1, Object arg2) ;
    
    }
}
