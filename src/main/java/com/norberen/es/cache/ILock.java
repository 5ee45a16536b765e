/*
 * A lock identified by a Coherence UUID and serializable to bytes.
 */
package com.norberen.es.cache;

import com.tangosol.util.UUID;

public interface ILock {
    public UUID getUUID();

    byte[] toByteArray();
}
