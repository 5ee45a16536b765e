/*
 * Entry processor that reads or changes the lock duration on the member that runs it, ignoring the
 * entry. With a string of seconds it sets the system property through
 * ProcessorUtils.setLockDurationSeconds. With null it only reads the current value. Either way it
 * returns the duration in milliseconds. Its only serialized state is that string, at POF index 0.
 */
package com.norberen.es.internal.coherence.processors;

import com.tangosol.io.AbstractEvolvable;
import com.tangosol.io.pof.PofReader;
import com.tangosol.io.pof.PofWriter;
import com.tangosol.io.pof.PortableObject;
import com.tangosol.util.InvocableMap;

import java.io.IOException;

public class LockDurationEntryProcessor extends AbstractEvolvable implements InvocableMap.EntryProcessor<String, Object, Integer>, PortableObject {

    private static final long serialVersionUID = -7679102887074072440L;

    private static final int IMPL_VERSION = 1;

    private static final int VALUE_ATTR = 0;

    /**
     * For example, "30" returns 30000, "-1" clears the property and returns 120000, and null
     * leaves the setting as it is.
     */
    private String _value;

    public LockDurationEntryProcessor() {
    }

    public LockDurationEntryProcessor(String value) {
        _value = value;
    }

    @Override
    public Integer process(InvocableMap.Entry<String, Object> entry) {
        if (_value != null)
            return ProcessorUtils.setLockDurationSeconds(_value);

        return ProcessorUtils.getLockDuration();
    }

    public void readExternal(PofReader pofReader) throws IOException {
        _value = pofReader.readString(VALUE_ATTR);
    }

    public void writeExternal(PofWriter pofWriter) throws IOException {
        pofWriter.writeString(VALUE_ATTR, _value);
    }

    public int getImplVersion() {
        return IMPL_VERSION;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof LockDurationEntryProcessor))
            return false;

        LockDurationEntryProcessor ep = (LockDurationEntryProcessor) other;
        // Null-safe comparison of the carried strings, so two null values are equal.
        if (
            !(
              (ep._value == null && _value == null) ||
              (_value != null && _value.equals(ep._value))
            )
        ) return false;

        return true;
    }
}
