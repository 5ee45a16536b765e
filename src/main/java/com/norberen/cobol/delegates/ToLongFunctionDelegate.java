/*
 * Presents Interface targets as a java.util.function.ToLongFunction, forwarding applyAsLong to
 * Invoke, which calls the bound instance or otherwise each entry in instanceList.
 */
package com.norberen.cobol.delegates;

import com.norberen.cobol.program.DelegateImplementation;

public final class ToLongFunctionDelegate<T> extends com.norberen.cobol.program.Delegate implements java.util.function.ToLongFunction<T> {

    public ToLongFunctionDelegate() {
    }

    public ToLongFunctionDelegate(Interface delegate) {
        super((DelegateImplementation) delegate);
    }

	public long Invoke(T arg1) {
		if (instance != null)
			return ((Interface)instance).Invoke(arg1);
		else {
			// The loop keeps only the final target's long, returning 0L when the list holds no
			// targets.
			long ret = 0;
			for (java.util.Iterator<DelegateImplementation> iterator = instanceList.iterator(); iterator.hasNext(); ) {
				ret = ((Interface)iterator.next()).Invoke(arg1);
			}
			return ret;
		 }
	}

	public long applyAsLong(T arg1) {
		return Invoke(arg1);
	}

    public static interface Interface {
    
        public long Invoke(Object arg1) ;
    
    }
}
