/*
 * Adapts Interface targets to java.util.function.ToLongBiFunction; applyAsLong calls Invoke, which
 * uses the single bound instance if present and otherwise walks instanceList.
 */
package com.norberen.cobol.delegates;

import com.norberen.cobol.program.DelegateImplementation;

public final class ToLongBiFunctionDelegate<T, U> extends com.norberen.cobol.program.Delegate implements java.util.function.ToLongBiFunction<T, U> {

    public ToLongBiFunctionDelegate() {
    }

    public ToLongBiFunctionDelegate(Interface delegate) {
        super((DelegateImplementation) delegate);
    }

	public long Invoke(T arg1, U arg2) {
		if (instance != null)
			return ((Interface)instance).Invoke(arg1, arg2);
		else {
			// Each target is called with both arguments in turn, but earlier results are
			// discarded; an empty list gives 0L.
			long ret = 0;
			for (java.util.Iterator<DelegateImplementation> iterator = instanceList.iterator(); iterator.hasNext(); ) {
				ret = ((Interface)iterator.next()).Invoke(arg1, arg2);
			}
			return ret;
		 }
	}

	public long applyAsLong(T arg1, U arg2) {
		return Invoke(arg1, arg2);
	}

    public static interface Interface {
    
        public long Invoke(Object arg1, Object arg2) ;
    
    }
}
