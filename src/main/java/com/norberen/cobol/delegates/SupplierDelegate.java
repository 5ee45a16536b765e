/*
 * Exposes Interface targets as a java.util.function.Supplier, with get forwarding to Invoke, which
 * calls the bound instance or, failing that, every entry of instanceList.
 */
package com.norberen.cobol.delegates;

import com.norberen.cobol.program.DelegateImplementation;

public final class SupplierDelegate<T> extends com.norberen.cobol.program.Delegate implements java.util.function.Supplier<T> {

    public SupplierDelegate() {
    }

    public SupplierDelegate(Interface delegate) {
        super((DelegateImplementation) delegate);
    }

	public T Invoke() {
		if (instance != null)
			return (T)((Interface)instance).Invoke();
		else {
			// Targets are called in list order and the last value wins; with no targets the result
			// is null.
			T ret = null;
			for (java.util.Iterator<DelegateImplementation> iterator = instanceList.iterator(); iterator.hasNext(); ) {
				ret = (T)((Interface)iterator.next()).Invoke();
			}
			return ret;
		 }
	}

	public T get() {
		return Invoke();
	}

    public static interface Interface {
    
        public Object Invoke() ;
    
    }
}
