/*
 * Passes an object and an int to callbacks as an ObjIntConsumer: accept forwards both to Invoke,
 * which calls the Delegate base's single instance when set, otherwise each entry of its instance
 * list.
 */
package com.norberen.cobol.delegates;

import com.norberen.cobol.program.Delegate;
import com.norberen.cobol.program.DelegateImplementation;

import java.util.Iterator;
import java.util.function.ObjIntConsumer;

public final class ObjIntConsumerDelegate<T> extends Delegate implements ObjIntConsumer<T> {
    public interface Interface {
        void Invoke(Object param1, int param2);
    }

    public ObjIntConsumerDelegate() {
    }

    public ObjIntConsumerDelegate(Interface i) {
        super((DelegateImplementation) i);
    }

    public void Invoke(T param1, int param2) {
        if (super.instance != null) {
            ((Interface)super.instance).Invoke(param1, param2);
        } else {
            // Invoke every registered instance
            Iterator iterator = super.instanceList.iterator();

            while(iterator.hasNext()) {
                // Each entry must implement Interface for this cast; an empty list leaves the call
                // a no-op.
                DelegateImplementation item = (DelegateImplementation)iterator.next();
                ((Interface)item).Invoke(param1, param2);
            }
        }

    }

    @Override
    public void accept(T t, int value) {
        Invoke(t, value);
    }
}
