package com.norberen.cobol.delegates;

import com.norberen.cobol.program.DelegateImplementation;

public final class ToDoubleFunctionDelegate<T> extends com.norberen.cobol.program.Delegate implements java.util.function.ToDoubleFunction<T> {

    public ToDoubleFunctionDelegate() {
    }

    public ToDoubleFunctionDelegate(Interface delegate) {
        super((DelegateImplementation) delegate);
    }

	public double Invoke(T arg1) {
		if (instance != null)
			return ((Interface)instance).Invoke(arg1);
		else {
			// Results from earlier targets are overwritten, so the last one is returned; no
			// targets gives 0.0.
			double ret = 0;
			for (java.util.Iterator<DelegateImplementation> iterator = instanceList.iterator(); iterator.hasNext(); ) {
				ret = ((Interface)iterator.next()).Invoke(arg1);
			}
			return ret;
		 }
	}

	public double applyAsDouble(T arg1) {
		return Invoke(arg1);
	}

    public static interface Interface {
    
        public double Invoke(Object arg1) ;
    
    }
}
