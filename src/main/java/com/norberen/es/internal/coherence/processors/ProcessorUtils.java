package com.norberen.es.internal.coherence.processors;

import com.norberen.es.internal.coherence.data.FileData;
import com.norberen.es.internal.coherence.data.FileKey;
import com.tangosol.net.BackingMapContext;
import com.tangosol.util.Binary;
import com.tangosol.util.BinaryEntry;
import com.tangosol.util.UUID;

/**
 * The ProcessorUtils class contains static methods that are used by the
 * entry processors.
 *
 */
public class ProcessorUtils {

    /**
     * Constants for the lock expiry time.
     */
    private static final String MF_LOCK_EXPIRY_TIME = "MFLockExpiryTime";
    /**
     * 120000 ms is 120 seconds. It is also the fallback for non-numeric or negative settings.
     */
    private static final int RD_DEFAULT_LOCK_EXPIRE = 120000; // Default lock expiry; units in milliseconds

    /**
     * Returns the duration to use for lock entries in the lock map.
     * The system property holds the duration in seconds; it defaults
     * to 120 seconds.
     *
     * @return an int representing the duration of a lock in milliseconds
     */
    public static int getLockDuration() {
        String timeout = System.getProperty(MF_LOCK_EXPIRY_TIME, "120");
        try {
            // The property value is in seconds, so "30" gives 30000. A result too large for an
            // int, such as from "3000000", falls back to the default.
            long value = Integer.parseInt(timeout) * 1000L;
            // "-5" gives -5000 and falls back to the default. "0" stays 0, which
            // GetRecordLockProcessor treats as no expiry.
            if (value < 0 || value > Integer.MAX_VALUE)
                value = RD_DEFAULT_LOCK_EXPIRE;

            return (int) value;
        } catch (NumberFormatException nfe) {
            // Just use the default.
        }

        return RD_DEFAULT_LOCK_EXPIRE;
    }

    /**
     * Sets the max time that a lock may stay in the lock map, in seconds, from this point on.
     * "-1" restores the default.
     *
     * @param seconds    String; expect integer units of seconds
     * @return Integer - Lock expiration time in milliseconds; the default for an invalid number.
     */
    public static Integer setLockDurationSeconds(String seconds) {
        // Any other string is stored as is, even a non-numeric one, and getLockDuration then
        // reports the default. The property is JVM-wide and affects every later processor on this
        // node.
        if ("-1".equals(seconds)) {
            System.clearProperty(MF_LOCK_EXPIRY_TIME);
        } else {
            System.setProperty("MFLockExpiryTime", seconds);
        }

        return getLockDuration();
    }

    public static BinaryEntry<FileKey, UUID> getLockEntry(BinaryEntry<FileKey, FileData> binEntry,
                                                          boolean readOnly) {
        BinaryEntry<FileKey, UUID> lockEntry = null;

        BackingMapContext ctx = binEntry.getBackingMapContext();
        // The lock entry uses the same key with "RecordLock:" as its second part. It is converted
        // to the internal binary form so it can be looked up through the backing map context.
        Binary binKey = (Binary) ctx.getManagerContext()
                                    .getKeyToInternalConverter()
                                    .convert(new FileKey(binEntry.getKey().getKey(),"RecordLock:"));
        // readOnly true gives an entry that can only be inspected. false gives a backing map entry
        // that can be removed, as the release processor does.
        if (readOnly) {
            lockEntry = (BinaryEntry<FileKey, UUID>) ctx.getReadOnlyEntry(binKey);
        } else
            lockEntry = (BinaryEntry<FileKey, UUID>) ctx.getBackingMapEntry(binKey);

        return lockEntry;
    }
}
