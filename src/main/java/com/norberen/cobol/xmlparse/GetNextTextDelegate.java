/*
 * Delegate that yields a String and can also serve as a Supplier, whose get just calls Invoke.
 */
package com.norberen.cobol.xmlparse;

import com.norberen.cobol.program.Delegate;
import com.norberen.cobol.program.DelegateImplementation;

import java.util.Iterator;
import java.util.function.Supplier;

public final  class GetNextTextDelegate extends Delegate implements Supplier
{
    public GetNextTextDelegate()
    {
    }

    // The Interface is used by a delegate when it calls its target method
    public  interface Interface
    {
        String Invoke();
    }

    public GetNextTextDelegate(Interface implementation)
    {
        // The cast fails with ClassCastException unless the implementation also implements
        // DelegateImplementation.
        super((DelegateImplementation)implementation);
    }

    /**
     * A single bound instance is called directly; otherwise every entry of instanceList is called
     * in order and only the last result is returned, or null if the list is empty.
     */
    public String Invoke()
    {
        if (instance != null)
        {
            return ((Interface)instance).Invoke();
        }
        else
        {
            String returnedValue = null;
            for (Iterator iter = instanceList.iterator(); iter.hasNext();)
            {
                Interface instance = (Interface)iter.next();
                returnedValue = instance.Invoke();
            }
            return returnedValue;
        }
    }

    public String get()
    {
        return Invoke();
    }
}
