/*
 * Wraps one or more Interface targets as a java.util.function.Predicate; test forwards to Invoke,
 * which calls the single bound instance or else walks instanceList.
 */
package com.norberen.cobol.delegates;

import com.norberen.cobol.program.DelegateImplementation;

public final class PredicateDelegate<T> extends com.norberen.cobol.program.Delegate implements java.util.function.Predicate<T> {

    public PredicateDelegate() {
    }

    public PredicateDelegate(Interface delegate) {
        super((DelegateImplementation) delegate);
    }

	public boolean Invoke(T arg1) {
		if (instance != null)
			return ((Interface)instance).Invoke(arg1);
		else {
			// Each listed target runs in order and only its last answer is kept, so an empty list
			// yields false.
			boolean ret = false;
			for (java.util.Iterator<DelegateImplementation> iterator = instanceList.iterator(); iterator.hasNext(); ) {
				ret = ((Interface)iterator.next()).Invoke(arg1);
			}
			return ret;
		 }
	}

	public boolean test(T arg1) {
		return Invoke(arg1);
	}

    public static interface Interface {
    
        public boolean Invoke(Object arg1) ;
    
    }
}
