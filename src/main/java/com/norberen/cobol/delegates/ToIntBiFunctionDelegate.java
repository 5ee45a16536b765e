/*
 * Adapts Interface targets to java.util.function.ToIntBiFunction; applyAsInt calls Invoke, which
 * uses the bound instance when set and otherwise runs each entry of instanceList.
 */
package com.norberen.cobol.delegates;

import com.norberen.cobol.program.DelegateImplementation;

public final class ToIntBiFunctionDelegate<T, U> extends com.norberen.cobol.program.Delegate implements java.util.function.ToIntBiFunction<T, U> {

    public ToIntBiFunctionDelegate() {
    }

    public ToIntBiFunctionDelegate(Interface delegate) {
        super((DelegateImplementation) delegate);
    }

	public int Invoke(T arg1, U arg2) {
		if (instance != null)
			return ((Interface)instance).Invoke(arg1, arg2);
		else {
			// All targets see both arguments in list order, yet only the last int is returned; an
			// empty list returns 0.
			int ret = 0;
			for (java.util.Iterator<DelegateImplementation> iterator = instanceList.iterator(); iterator.hasNext(); ) {
				ret = ((Interface)iterator.next()).Invoke(arg1, arg2);
			}
			return ret;
		 }
	}

	public int applyAsInt(T arg1, U arg2) {
		return Invoke(arg1, arg2);
	}

    public static interface Interface {
    
        public int Invoke(Object arg1, Object arg2) ;
    
    }
}
