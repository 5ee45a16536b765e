/*
 * Exposes Interface targets as a java.util.function.ToIntFunction, where applyAsInt goes through
 * Invoke to the bound instance or, if it is null, to every listed target.
 */
package com.norberen.cobol.delegates;

import com.norberen.cobol.program.DelegateImplementation;

public final class ToIntFunctionDelegate<T> extends com.norberen.cobol.program.Delegate implements java.util.function.ToIntFunction<T> {

    public ToIntFunctionDelegate() {
    }

    public ToIntFunctionDelegate(Interface delegate) {
        super((DelegateImplementation) delegate);
    }

	public int Invoke(T arg1) {
		if (instance != null)
			return ((Interface)instance).Invoke(arg1);
		else {
			// Only the last target's result is kept, and a list with no entries yields 0.
			int ret = 0;
			for (java.util.Iterator<DelegateImplementation> iterator = instanceList.iterator(); iterator.hasNext(); ) {
				ret = ((Interface)iterator.next()).Invoke(arg1);
			}
			return ret;
		 }
	}

	public int applyAsInt(T arg1) {
		return Invoke(arg1);
	}

    public static interface Interface {
    
        public int Invoke(Object arg1) ;
    
    }
}
