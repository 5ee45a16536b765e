/*
 * Wraps Interface targets as a java.util.function.UnaryOperator; apply forwards to Invoke, which
 * calls the bound instance or, when it is null, every target in instanceList.
 */
package com.norberen.cobol.delegates;

import com.norberen.cobol.program.DelegateImplementation;

public final class UnaryOperatorDelegate<T> extends com.norberen.cobol.program.Delegate implements java.util.function.UnaryOperator<T> {

    public UnaryOperatorDelegate() {
    }

    public UnaryOperatorDelegate(Interface delegate) {
        super((DelegateImplementation) delegate);
    }

	public T Invoke(T arg1) {
		if (instance != null)
			return (T)((Interface)instance).Invoke(arg1);
		else {
			// Targets run in order with the same argument, not chained; the last result wins, and
			// an empty list yields null.
			T ret = null;
			for (java.util.Iterator<DelegateImplementation> iterator = instanceList.iterator(); iterator.hasNext(); ) {
				ret = (T)((Interface)iterator.next()).Invoke(arg1);
			}
			return ret;
		 }
	}

	public T apply(T arg1) {
		return Invoke(arg1);
	}

    public static interface Interface {
    
        public Object Invoke(Object arg1) ;
    
    }
}
