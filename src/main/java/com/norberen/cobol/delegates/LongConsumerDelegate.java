/*
 * Passes a long value to callbacks as a LongConsumer: accept calls Invoke, which gives it to the
 * base class's single instance when set, otherwise to each list entry in iteration order.
 */
package com.norberen.cobol.delegates;

import com.norberen.cobol.program.Delegate;
import com.norberen.cobol.program.DelegateImplementation;

import java.util.Iterator;
import java.util.function.LongConsumer;

public final class LongConsumerDelegate extends Delegate implements LongConsumer {
    public interface Interface {
        void Invoke(long param);
    }

    public LongConsumerDelegate() {
    }

    public LongConsumerDelegate(Interface i) {
        super((DelegateImplementation) i);
    }

    public void Invoke(long param) {
        if (super.instance != null) {
            ((Interface)super.instance).Invoke(param);
        } else {
            // Invoke every registered instance
            Iterator iterator = super.instanceList.iterator();

            while(iterator.hasNext()) {
                // Each entry must implement Interface for this cast; an exception from one entry
                // skips every later one.
                DelegateImplementation item = (DelegateImplementation)iterator.next();
                ((Interface)item).Invoke(param);
            }
        }

    }

    public void accept(long value) {
        Invoke(value);
    }
}
