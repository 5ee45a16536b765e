/*
 * Passes an object and a long to callbacks as an ObjLongConsumer: accept forwards both to Invoke,
 * which calls the base class's single instance when set, otherwise every entry of its instance
 * list.
 */
package com.norberen.cobol.delegates;

import com.norberen.cobol.program.Delegate;
import com.norberen.cobol.program.DelegateImplementation;

import java.util.Iterator;
import java.util.function.ObjLongConsumer;

public final class ObjLongConsumerDelegate<T> extends Delegate implements ObjLongConsumer<T> {
    public interface Interface {
        void Invoke(Object param1, long param2);
    }

    public ObjLongConsumerDelegate() {
    }

    public ObjLongConsumerDelegate(Interface i) {
        super((DelegateImplementation) i);
    }

    public void Invoke(T param1, long param2) {
        // A non-null single instance is the only target; the list is skipped even if it has
        // entries.
        if (super.instance != null) {
            ((Interface)super.instance).Invoke(param1, param2);
        } else {
            // Invoke every registered instance
            Iterator iterator = super.instanceList.iterator();

            while(iterator.hasNext()) {
                DelegateImplementation item = (DelegateImplementation)iterator.next();
                ((Interface)item).Invoke(param1, param2);
            }
        }
    }

    @Override
    public void accept(T t, long value) {
        Invoke(t, value);
    }
}
