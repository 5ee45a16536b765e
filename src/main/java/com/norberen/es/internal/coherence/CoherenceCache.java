/*
 * Adapts one Coherence NamedCache to the ICoherenceCache operations: records keyed by FileKey,
 * numeric counters, record locks kept under keys prefixed "RecordLock:", queue items reached
 * through CicsQueue objects from the session, and dump and restore of the whole cache.
 * Single-record operations send an entry processor to the key, so each change runs at the entry
 * itself. Pattern operations turn the caller's wildcard pattern into a LIKE filter over the key
 * text. Queue operations retry until a deadline from getLockWaitTime, waiting on the queue control
 * record lock when the queue reports status 3, and then write the updated control fields back into
 * the caller's buffer. Many methods report ConnectionException, RequestPolicyException and
 * RequestIncompleteException to the session's connectionLost and rethrow them as
 * CacheConnectionException.
 */
package com.norberen.es.internal.coherence;

import com.norberen.es.cache.CacheConnectionException;
import com.norberen.es.cache.CacheStatusException;
import com.norberen.es.cache.ICasRecord;
import com.norberen.es.cache.ILock;
import com.norberen.es.cache.IReadResponse;
import com.norberen.es.cache.ITransClassResponse;
import com.norberen.es.internal.coherence.data.Counter;
import com.norberen.es.internal.coherence.data.FileData;
import com.norberen.es.internal.coherence.data.FileKey;
import com.norberen.es.internal.coherence.data.Lock;
import com.norberen.es.internal.coherence.data.ProcessorStatus;
import com.norberen.es.internal.coherence.data.ReadResponse;
import com.norberen.es.internal.coherence.processors.DecrementStoreClassProcessor;
import com.norberen.es.internal.coherence.processors.DeleteRecordProcessor;
import com.norberen.es.internal.coherence.processors.DeleteStoreClassProcessor;
import com.norberen.es.internal.coherence.processors.GetRecordLockProcessor;
import com.norberen.es.internal.coherence.processors.InsertRecordProcessor;
import com.norberen.es.internal.coherence.processors.LockDurationEntryProcessor;
import com.norberen.es.internal.coherence.processors.ReadRecordProcessor;
import com.norberen.es.internal.coherence.processors.ReleaseRecordLockProcessor;
import com.norberen.es.internal.coherence.processors.UpdateStoreClassProcessor;
import com.norberen.es.internal.coherence.queue.CicsQueueResponse;
import com.norberen.es.internal.coherence.queue.QueueControl;
import com.norberen.es.internal.coherence.queue.TSQueueControl;
import com.norberen.es.internal.coherence.queue.processors.UpdateQueueCtrlProcessor;
import com.tangosol.coherence.memcached.Response;
import com.tangosol.coherence.memcached.processor.DeleteProcessor;
import com.tangosol.io.Serializer;
import com.tangosol.io.pof.PortableException;
import com.tangosol.net.NamedCache;
import com.tangosol.net.RequestIncompleteException;
import com.tangosol.net.RequestPolicyException;
import com.tangosol.net.messaging.ConnectionException;
import com.tangosol.util.ExternalizableHelper;
import com.tangosol.util.InvocableMap;
import com.tangosol.util.UUID;
import com.tangosol.util.ValueExtractor;
import com.tangosol.util.extractor.KeyExtractor;
import com.tangosol.util.filter.LikeFilter;
import com.tangosol.util.processor.AsynchronousProcessor;
import com.tangosol.util.processor.NumberIncrementor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * The raw NamedCache is reinterpreted by unchecked casts in each method, so the key and value
 * types a method assumes must match what its entry processors and other callers store.
 */
@SuppressWarnings("rawtypes")
public class CoherenceCache implements ICoherenceCache {

    /**
     * Wildcard and LIKE characters used by convertPattern: '?' and '*' from the caller become '_'
     * and '%', and a literal '_' or '%' gets the backslash escape that every LikeFilter here also
     * names as its escape character.
     */
    private final static char CH_UNDERSCORE = '_';
    private final static char CH_QUERY = '?';
    private final static char CH_STAR = '*';
    private final static char CH_PERCENT = '%';
    private final static char CH_ESCAPE = '\\';

    /**
     * Poll interval in milliseconds, shared by the lock acquisition retry loop and
     * waitLockRelease.
     */
    private static final int WAIT_LOCK_SLEEP = 500;
    /**
     * Total time getRecordLock keeps retrying; with the 500 ms sleep this gives about four
     * attempts, at roughly 0, 500, 1000 and 1500 ms.
     */
    private static final int RD_ACQUIRE_TIMEOUT = 2000;

    /**
     * Cached lock wait in milliseconds; -1 means not yet loaded, and getLockWaitTime replaces it
     * on first use.
     */
    private int _lockWaitDuration = -1;

    // Orders entries by the text of their keys
    private static class KeyComparator implements Comparator<Map.Entry<FileKey, FileData>> {
        @Override
        public int compare(Map.Entry<FileKey, FileData> o1, Map.Entry<FileKey, FileData> o2) {
            // Comparison uses FileKey.toString, so the order follows the text that method produces
            // rather than the raw key bytes.
            return o1.getKey().toString().compareTo(o2.getKey().toString());
        }
    }

    /**
     * Functional shape for a consumer whose body may throw a checked exception, so code such as
     * dumpEntry can run inside Stream.forEach.
     */
    public interface ThrowingConsumer<T, E extends Exception> {
        void accept(T t) throws E;
    }

    /**
     * Adapts a ThrowingConsumer to Consumer by rethrowing any exception as a RuntimeException that
     * carries it as the cause; in dumpCache(String), an IOException from one entry therefore
     * reaches the caller as a RuntimeException and does not reach the IOException catch.
     */
    static <T> Consumer<T> throwingConsumerWrapper(ThrowingConsumer<T, Exception> throwingConsumer) {
        return item -> {
            try {
                throwingConsumer.accept(item);
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        };
    }

    /**
     * Log path, read once from the escache.log system property when the class loads; when the
     * property is unset, logMessage writes nothing and convertPattern skips building its byte
     * dump.
     */
    private static final String _logFile = System.getProperty("escache.log");

    /**
     * Appends one line of the form timestamp-runtime name - message, opening and closing the file
     * on every call; an IOException is printed to standard error and not passed on, so logging
     * never fails the calling operation.
     */
    private void logMessage(final String msg) {
        if (_logFile != null) {
            try {
                try (FileWriter fw = new FileWriter(_logFile, true);
                    BufferedWriter bw = new BufferedWriter(fw)) {
                    bw.write(LocalDateTime.now().toString() + "-");
                    bw.write(ManagementFactory.getRuntimeMXBean().getName());
                    bw.write(" - ");
                    bw.write(msg);
                    bw.write("\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One cache holds records, counters, lock entries, queue control records and the lock expiry
     * setting; each method casts it to the key and value types it expects.
     */
    private NamedCache<?, ?> _cache;
    /**
     * Session used to report lost connections, to look up CicsQueue objects and to tell whether
     * access is remote.
     */
    CoherenceCacheSession _cacheSession;

    public CoherenceCache(NamedCache<?, ?> cache, CoherenceCacheSession cacheSession) {
        this._cache = cache;
        this._cacheSession = cacheSession;
    }

    /**
     * True once the cache handle can no longer be used, whether it was destroyed or released.
     */
    public boolean isReleased() {
        return _cache.isDestroyed() || _cache.isReleased();
    }


    @Override
    public void clearCache() {
        // Removes all entries in one truncate call.
        _cache.truncate();
    }


    // API to dump contents of the cache to a byte buffer

    @SuppressWarnings("unchecked")
    @Override
    public ByteBuffer dumpCache() throws CacheStatusException {
        // Serializer taken from the cache class's class loader; the same serializer turns every
        // key and value into the byte arrays written below.
        Serializer serializer = ExternalizableHelper.ensureSerializer(_cache.getClass().getClassLoader());
        NamedCache<Object, Object> cache = (NamedCache<Object, Object>) _cache;

        // Layout: eyecatcher, a 4-byte name length, the UTF-8 name bytes, then for each entry a
        // 4-byte key length, the key bytes, a 4-byte value length and the value bytes, and finally
        // a 4-byte zero. The 8 covers the name length and the terminator. Example: a 3-byte name
        // and one entry with a 10-byte key and a 20-byte value need the eyecatcher length plus 3 +
        // 8 + 14 + 24 bytes.
        byte[] baName = _cache.getCacheName().getBytes(Charset.forName("UTF-8"));
        int len = EYECATCHER_V1_1.length + baName.length + 8;

        // Keys and values are serialized in a first pass so the exact buffer size is known before
        // allocation; the two lists stay index-aligned.
        ArrayList<byte[]> listKey = new ArrayList<>();
        ArrayList<byte[]> listValue = new ArrayList<>();
        Set<Map.Entry<Object, Object>> entrySet = cache.entrySet();
        for (Map.Entry<Object, Object> entry : entrySet) {
            byte[] baKey = ExternalizableHelper.toByteArray(entry.getKey(), serializer);
            len += baKey.length + 4;
            listKey.add(baKey);

            byte[] baValue = ExternalizableHelper.toByteArray(entry.getValue(), serializer);
            len += baValue.length + 4;
            listValue.add(baValue);
        }

        // Sized exactly from the first pass; the second loop writes only from the lists, so
        // changes to the cache in the meantime cannot overflow the buffer.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(len);
        // Big-endian order is what restoreCache(ByteBuffer) expects for EYECATCHER_V1_1.
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        byteBuffer.put(EYECATCHER_V1_1);

        byteBuffer.putInt(baName.length);
        byteBuffer.put(baName);
        for (int i = 0; i < listKey.size(); i++) {
            byte[] ba = listKey.get(i);
            byteBuffer.putInt(ba.length);
            byteBuffer.put(ba);

            ba = listValue.get(i);
            byteBuffer.putInt(ba.length);
            byteBuffer.put(ba);
        }
        // A zero length marks the end; restoreCache stops when it reads an empty key array.
        byteBuffer.putInt(0);
        // Flip sets the limit to the written length and the position to 0, so the caller reads the
        // dump from the start.
        byteBuffer.flip();

        return byteBuffer;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void restoreCache(ByteBuffer content) throws CacheStatusException {
        NamedCache<Object, Object> objectCache = (NamedCache<Object, Object>) _cache;

        // The eyecatcher is read with the length of EYECATCHER_V1_1, so both recognised forms are
        // compared over that many bytes.
        byte[] eyecatcher = new byte[EYECATCHER_V1_1.length];
        content.get(eyecatcher);
        if (Arrays.equals(eyecatcher, EYECATCHER_V1_0) || Arrays.equals(eyecatcher, EYECATCHER_V1_1)) {
            int entries;
            // EYECATCHER_V1_1 buffers are big-endian and carry the cache name, which is read and
            // discarded here. No count is stored, so entries is set to Integer.MAX_VALUE and only
            // the zero-length terminator ends the loop.
            if (Arrays.equals(eyecatcher, EYECATCHER_V1_1)) {
                content.order(ByteOrder.BIG_ENDIAN);
                getByteArray(content);
                entries = Integer.MAX_VALUE;
            } else {
                // EYECATCHER_V1_0 buffers use the platform's native byte order and store an entry
                // count in place of the name; the loop stops at that count or at an empty key,
                // whichever comes first.
                content.order(ByteOrder.nativeOrder());
                entries = content.getInt();
            }
            // Only a V1_0 count can be negative, since the V1_1 count is fixed at
            // Integer.MAX_VALUE.
            if (entries < 0) {
                throw new CacheStatusException(new IOException("Negative entry count"), ProcessorStatus.SC_FAIL_DUMP);
            }
            // The cache is emptied only once the header has been accepted; a rejected buffer
            // leaves it as it was.
            objectCache.clear();
            // Each pass reads a key array and then a value array and puts the pair; a count of 2
            // in a V1_0 buffer restores exactly two entries.
            while (entries > 0) {
                byte[] ba = getByteArray(content);
                if (ba.length == 0) {
                    break;
                }
                Object key = ExternalizableHelper.fromByteArray(ba);
                ba = getByteArray(content);
                Object value = ExternalizableHelper.fromByteArray(ba);
                objectCache.put(key, value);
                entries--;
            }
        } else {
            // An unknown eyecatcher throws before anything is cleared, leaving the cache
            // unchanged.
            throw new CacheStatusException(new IOException("Unrecognised eyecatcher"), ProcessorStatus.SC_FAIL_DUMP);
        }
    }

    // API to dump contents of the cache to a file
    @SuppressWarnings("unchecked")
    @Override
    public ProcessorStatus dumpCache(String fileName) throws CacheStatusException {

        // Streams entries straight to the file instead of buffering them, in the same layout as
        // dumpCache() with big-endian DataOutputStream integers; an existing file is overwritten
        // from the start.
        Serializer serializer = ExternalizableHelper.ensureSerializer(_cache.getClass().getClassLoader());
        NamedCache<Object, Object> cache = (NamedCache<Object, Object>) _cache;
        File dumpFile = new File(fileName);
        try (DataOutputStream outStream =
            new DataOutputStream(new BufferedOutputStream(new FileOutputStream(dumpFile)))) {
            outStream.write(EYECATCHER_V1_1);

            byte[] baName = _cache.getCacheName().getBytes(Charset.forName("UTF-8"));
            outStream.writeInt(baName.length);
            outStream.write(baName);

            // dumpEntry writes each entry as length-prefixed key and value arrays; the wrapper
            // lets its IOException cross the lambda.
            cache.stream().forEach(throwingConsumerWrapper(entry -> dumpEntry(outStream, serializer,
                entry.getKey(), entry.getValue())));

            // Terminating zero length, which restoreCache(String) reads as the end marker.
            outStream.writeInt(0);
        } catch (IOException e) {
            throw new CacheStatusException(e, ProcessorStatus.SC_FAIL_DUMP);
        }
        return ProcessorStatus.SC_PASS;
    }

    /**
     * Writes one entry as a 4-byte key length, the key bytes, a 4-byte value length and the value
     * bytes, serialized with the supplied serializer.
     */
    private void dumpEntry(DataOutputStream outStream, Serializer serializer, Object key, Object value)
        throws IOException {
        byte[] baKey = ExternalizableHelper.toByteArray(key, serializer);
        outStream.writeInt(baKey.length);
        outStream.write(baKey);

        byte[] baValue = ExternalizableHelper.toByteArray(value, serializer);
        outStream.writeInt(baValue.length);
        outStream.write(baValue);
    }

    // API to restore contents of the cache from a file
    @SuppressWarnings("unchecked")
    @Override
    public ProcessorStatus restoreCache(String fileName) throws CacheStatusException {
        NamedCache<Object, Object> objectCache = (NamedCache<Object, Object>) _cache;

        File dumpFile = new File(fileName);
        try (DataInputStream inStream =
            new DataInputStream(new BufferedInputStream(new FileInputStream(dumpFile)))) {
            byte[] eyecatcher = new byte[EYECATCHER_V1_1.length];
            // Only EYECATCHER_V1_1 files are accepted; anything else, a V1_0 dump included,
            // returns SC_FAIL_DUMP without throwing and without touching the cache.
            inStream.read(eyecatcher);
            if (Arrays.equals(eyecatcher, EYECATCHER_V1_1)) {
                byte[] ba = getByteArray(inStream);
                String cacheName = new String(ba, Charset.forName("UTF-8"));
                // A file dumped from a different cache is rejected before the cache is cleared.
                if (!cacheName.equals(_cache.getCacheName())) {
                    throw new CacheStatusException(new IOException("Mismatching cache name"),
                        ProcessorStatus.SC_FAIL_DUMP);
                }
                // Cleared only after the eyecatcher and name checks pass; entries are then put one
                // at a time until a zero-length key array is read.
                objectCache.clear();
                while (true) {
                    ba = getByteArray(inStream);
                    if (ba.length == 0) {
                        break;
                    }
                    Object key = ExternalizableHelper.fromByteArray(ba);
                    ba = getByteArray(inStream);
                    Object value = ExternalizableHelper.fromByteArray(ba);
                    objectCache.put(key, value);
                }
            } else {
                return ProcessorStatus.SC_FAIL_DUMP;
            }
        } catch (IOException e) {
            throw new CacheStatusException(e, ProcessorStatus.SC_FAIL_DUMP);
        }
        return ProcessorStatus.SC_PASS;
    }

    /**
     * Reads a 4-byte length in the buffer's current byte order and then that many bytes; a length
     * of 0 yields an empty array, which callers treat as the end marker.
     */
    private byte[] getByteArray(ByteBuffer content) {
        int baLength = content.getInt();
        byte[] ba = new byte[baLength];
        content.get(ba);
        return ba;
    }

    /**
     * Stream variant: reads a big-endian length through DataInputStream, then makes one read call
     * into an array of that size.
     */
    private byte[] getByteArray(DataInputStream content) throws IOException {
        int baLength = content.readInt();
        final byte[] ba = new byte[baLength];
        content.read(ba);
        return ba;
    }

    // API To check that a key is in the dataCache
    @Override
    public boolean containsKey(byte[] key) {
        // Wraps the bytes in a FileKey, the same form that write and read use.
        return _cache.containsKey(new FileKey(key));
    }

    // API to increment a numeric counter, creating it if absent
    @SuppressWarnings({"unchecked"})
    @Override
    public long incrementCounterValue(byte[] key, long value) throws CacheConnectionException {
        try {
            NamedCache<FileKey, Counter> numericCache = (NamedCache<FileKey, Counter>) _cache;
            FileKey fileKey = new FileKey(key);
            // NumberIncrementor adds value to the Counter's LongValue property and, with
            // post-increment false, returns the new total; a null result is taken to mean that no
            // counter exists yet.
            Long newValue = (Long)numericCache.invoke(fileKey, new NumberIncrementor("LongValue", value, false));
            if (newValue == null) {
                // putIfAbsent creates the counter at 0 without overwriting one that another caller
                // made in the meantime, and the increment is then repeated. Example: an absent key
                // with value 5 gives a counter of 5 and returns 5.
                numericCache.putIfAbsent(fileKey, new Counter(0L));
                newValue = (Long)numericCache.invoke(fileKey, new NumberIncrementor("LongValue", value, false));
            }
            return newValue;
        } catch (ConnectionException | RequestPolicyException | RequestIncompleteException e) {
            // Connection-type failures are reported to the session before being rethrown as
            // CacheConnectionException; the same mapping recurs throughout the class.
            _cacheSession.connectionLost(e);
            throw new CacheConnectionException(e);
        }
    }

    // API to decrement a numeric counter
    @SuppressWarnings({"unchecked"})
    @Override
    public long decrementCounterValue(byte[] key, long value) throws CacheStatusException {
        try {
            NamedCache<FileKey, Counter> numericCache = (NamedCache<FileKey, Counter>) _cache;
            FileKey fileKey = new FileKey(key);
            // Decrement is an increment by the negated amount, so value 3 on a counter at 10
            // returns 7; unlike increment, an absent counter is not created.
            Long newValue = (Long)numericCache.invoke(fileKey, new NumberIncrementor("LongValue", value * -1, false));
            if (newValue == null) {
                // The key bytes are decoded with the platform charset only to build the error
                // text.
                throw new CacheStatusException(new IllegalStateException(new String(key) + ":" + value),
                    ProcessorStatus.SC_KEY_DOES_NOT_EXISTS);
            }
            return newValue;
        } catch (ConnectionException | RequestPolicyException | RequestIncompleteException e) {
            _cacheSession.connectionLost(e);
            throw new CacheConnectionException(e);
        }
    }

    @SuppressWarnings({"unchecked"})
    @Override
    public long getCounterValue(byte[] key) throws CacheStatusException {
        try {
            NamedCache<FileKey, Counter> numericCache = (NamedCache<FileKey, Counter>) _cache;
            FileKey fileKey = new FileKey(key);
            // Plain get of the Counter; an absent key raises SC_KEY_DOES_NOT_EXISTS instead of
            // returning 0.
            Counter counter = numericCache.get(fileKey);
            if (counter == null) {
                throw new CacheStatusException(new IllegalStateException(new String(key)),
                    ProcessorStatus.SC_KEY_DOES_NOT_EXISTS);
            }
            return counter.getLongValue();
        } catch (ConnectionException | RequestPolicyException | RequestIncompleteException e) {
            _cacheSession.connectionLost(e);
            throw new CacheConnectionException(e);
        }
    }

    // API to write a new record
    @Override
    public ProcessorStatus write(byte[] key, byte[] data, ILock lock) throws CacheConnectionException {
        ProcessorStatus status;
        try {
            // Shares insertCommon with rewrite; only the rewrite flag passed to the processor
            // differs.
            status = insertCommon(key, data, lock, false);
        } catch (ConnectionException | RequestPolicyException | RequestIncompleteException e) {
            _cacheSession.connectionLost(e);
            throw new CacheConnectionException(e);
        }
        return status;
    }

    /**
     * @param rewrite If true data key is updated, otherwise not allowed.
     */
    private ProcessorStatus insertCommon(byte[] key, byte[] data, ILock lock, boolean rewrite) {
        NamedCache<FileKey, FileData> fileDataCache = getFileDataCache();
        // The lock's UUID travels with the processor, so the insert is checked against the
        // record's lock at the entry; the returned status is whatever the processor decides.
        UUID uuid = lock.getUUID();
        FileData fileData = new FileData(data);
        ProcessorStatus status = fileDataCache.invoke(new FileKey(key),
            new InsertRecordProcessor(fileData, rewrite, uuid));
        return status;
    }

    // API to write a record, record must already exist
    @Override
    public ProcessorStatus rewrite(byte[] key, byte[] data, ILock lock) throws CacheConnectionException {
        ProcessorStatus status;
        try {
            status = insertCommon(key, data, lock, true);
        } catch (ConnectionException | RequestPolicyException | RequestIncompleteException e) {
            _cacheSession.connectionLost(e);
            throw new CacheConnectionException(e);
        }
        return status;
    }

    @Override
    public IReadResponse read(byte[] key, ILock lock) throws CacheConnectionException {
        IReadResponse response;
        try {
            NamedCache<FileKey, FileData> fileDataCache = getFileDataCache();
            UUID uuid = lock.getUUID();
            // ReadRecordProcessor runs at the entry with the caller's lock UUID, and its result is
            // returned directly as the response.
            response = (IReadResponse) fileDataCache.invoke(new FileKey(key), new ReadRecordProcessor(uuid));
        } catch (ConnectionException | RequestPolicyException | RequestIncompleteException e) {
            _cacheSession.connectionLost(e);
            throw new CacheConnectionException(e);
        }
        return response;
    }
    
    @SuppressWarnings("unchecked")
    private NamedCache<FileKey, FileData>  getFileDataCache() {
        // Unchecked view of the shared cache as FileKey to FileData, used by every record method.
        return (NamedCache<FileKey, FileData>) _cache;
    }

    @Override
    public ProcessorStatus readQueueControlRecords(byte[] key, boolean sortResult, List<ICasRecord> returnList) throws CacheConnectionException {
        // Queue control records are read like any other records, with the same pattern matching,
        // sorting and result list as readRecords.
        return readRecords(key, sortResult, returnList);
    }


    @Override
    public ProcessorStatus readQueueControlRecord(byte[] key, ByteBuffer queueCtrl) throws CacheConnectionException {
        NamedCache<FileKey, FileData> fileDataCache = getFileDataCache();
        FileData record = fileDataCache.get(new FileKey(key));
        if (record == null) {
            // A missing control record is reported as SC_FAIL_READ, and queueCtrl is left
            // untouched.
            return ProcessorStatus.SC_FAIL_READ;
        }
        // Key bytes 4 and 5 being 'T' and 'S' select the TS queue kind; keys of 5 bytes or fewer
        // are never TS.
        boolean isTS = (key.length > 5) && (key[4] == 'T') && (key[5] == 'S');
        QueueControl queueControl = new QueueControl(record.getValue());
        // The stored control record serves only to name the queue; its live fields are refreshed
        // from the session's CicsQueue before being returned.
        CicsQueue queue = _cacheSession.getQueue(_cache.getCacheName(), queueControl.getName(), isTS);
        queue.updateControl(isTS, queueControl);
        byte[] newData = queueControl.toByteArray();
        // Writes the refreshed record into the caller's buffer at its current position, then flips
        // it so the caller reads exactly those bytes; the buffer must have room for the whole
        // record.
        queueCtrl.put(newData);
        queueCtrl.flip();

        return ProcessorStatus.SC_PASS;
    }

    @Override
    public ProcessorStatus readRecords(byte[] key, boolean sortResult, List<ICasRecord> returnList) throws CacheConnectionException {
        ProcessorStatus status;
        try {
            NamedCache<FileKey, FileData> fileDataCache = getFileDataCache();

            // Caller wildcards become a LIKE pattern; for example, ABC* becomes ABC%.
            String pattern = convertPattern(key);

            // Matched against the key text from KeyExtractor, case-sensitively, with backslash as
            // the escape character.
            LikeFilter<FileKey, String> likePatternFilter = new LikeFilter<>(new KeyExtractor(), pattern,
                    CH_ESCAPE, false);
            Set<FileKey> matchingKeys = fileDataCache.keySet(likePatternFilter);
            if (matchingKeys.isEmpty()) {
                return ProcessorStatus.EC_NO_MATCHING_RECORDS;
            }

            // Fetch the matching entries in blocks of keys
            final int BUFFER_SIZE = 100;
            // Matching keys are fetched with getAll 100 at a time, so 250 keys take three calls of
            // 100, 100 and 50, instead of one call for all keys or one call per key.
            Set<FileKey> buffer = new HashSet<>(BUFFER_SIZE);
            List<Map.Entry<FileKey, FileData>> entryList = new ArrayList<>(matchingKeys.size());

            for (FileKey matchKey : matchingKeys) {
                buffer.add(matchKey);
                if (buffer.size() >= BUFFER_SIZE) {
                    processBlock(entryList, fileDataCache, buffer);
                    buffer.clear();
                }
            }

            // Sends the final partial block; skipped when the count is an exact multiple of 100.
            if (!buffer.isEmpty()) {
                processBlock(entryList, fileDataCache, buffer);

            }

            // Without sorting, the order follows the key set and the getAll maps, which need not
            // match key order.
            if (sortResult) {
                entryList.sort(new KeyComparator());
            }

            for (Map.Entry<FileKey, FileData> entry : entryList) {
                byte[] data = entry.getValue().getValue();
                // Entries whose data is null are left out, so keys can match while the result is
                // still EC_NO_MATCHING_RECORDS.
                if (data != null) {
                    returnList.add(new CasRecord(entry.getKey().getKey(), data));
                }
            }
            status = (returnList.isEmpty()) ? ProcessorStatus.EC_NO_MATCHING_RECORDS : ProcessorStatus.SC_PASS;
        } catch (ConnectionException | RequestPolicyException | RequestIncompleteException e) {
            _cacheSession.connectionLost(e);
            throw new CacheConnectionException(e);
        }
        return status;

    }

    /**
     * Process current batch of keys into the entry list.

     * @param entryList   where entries are added
     * @param fileDataCache         source cache
     * @param buffer      keys not yet processed
     */
    private void processBlock(final List<Map.Entry<FileKey, FileData>> entryList, final NamedCache<FileKey, FileData> fileDataCache,
                              final Set<FileKey> buffer) {

        // getAll returns only keys still present, so a key removed after the keySet query simply
        // drops out of the list.
        final Map<FileKey, FileData> entries = fileDataCache.getAll(buffer);
        entryList.addAll(entries.entrySet());
    }

    @Override
    public Lock getRecordLock(byte[] key) throws CacheConnectionException {
        UUID lock = null;
        try {
            NamedCache<FileKey, UUID> lockDataCache = (NamedCache<FileKey, UUID>) _cache;
            // Acquisition deadline, 2000 ms after the first attempt.
            long maxAcquire = System.currentTimeMillis() + RD_ACQUIRE_TIMEOUT;

            GetRecordLockProcessor entryProcessor;
            // Locks live in their own entry, whose key carries the RecordLock: prefix.
            FileKey fileKey = new FileKey(key, "RecordLock:");
            while (maxAcquire > System.currentTimeMillis()) {
                // A fresh processor is created for each attempt; a non-null UUID means this caller
                // now holds the lock.
                entryProcessor = new GetRecordLockProcessor();
                lock = lockDataCache.invoke(fileKey, entryProcessor);
                if (lock != null) {
                    break;
                }
                // An interrupt only cuts the current sleep short; the loop keeps retrying until
                // the deadline.
                try {
                    Thread.sleep(WAIT_LOCK_SLEEP);
                } catch (InterruptedException interrupted) {
                    // do nothing
                }
            }

            if (lock == null) {
                // A timeout is returned as Lock.NO_LOCK rather than as an exception, so callers
                // must compare the result against it.
                return Lock.NO_LOCK;
            }
            return new Lock(lock);
        } catch (ConnectionException | RequestPolicyException | RequestIncompleteException e) {
            _cacheSession.connectionLost(e);
            throw new CacheConnectionException(e);
        }
    }

    /**
     * Polls every 500 ms until the RecordLock: entry for key is gone, returning true, or until
     * exitWaitTime passes, returning false; it only waits and does not take the lock.
     */
    private boolean waitLockRelease(byte[] key, long exitWaitTime) throws CacheConnectionException {
        try {
            NamedCache<FileKey, FileData> fileDataCache = getFileDataCache();
            while (exitWaitTime > System.currentTimeMillis()) {
                if (!fileDataCache.containsKey(new FileKey(key, "RecordLock:"))) {
                    return true;
                }
                try {
                    Thread.sleep(WAIT_LOCK_SLEEP);
                } catch (InterruptedException interrupted) {
                    // do nothing
                }
            }
        } catch (ConnectionException | RequestPolicyException | RequestIncompleteException e) {
            _cacheSession.connectionLost(e);
            throw new CacheConnectionException(e);
        }
        return false;
    }

    @Override
    public ProcessorStatus releaseRecordLock(byte[] key, ILock lock) throws CacheConnectionException {
        ProcessorStatus status;
        try {
            NamedCache<FileKey, FileData> fileDataCache = getFileDataCache();
            // The release is sent to the record key itself, with the UUID identifying which holder
            // is releasing; the processor's status is returned unchanged.
            UUID uuid = lock.getUUID();
            ReleaseRecordLockProcessor processor = new ReleaseRecordLockProcessor(uuid);
            status = fileDataCache.invoke(new FileKey(key), processor);

        } catch (ConnectionException | RequestPolicyException | RequestIncompleteException e) {
            _cacheSession.connectionLost(e);
            throw new CacheConnectionException(e);
        }
        return status;
    }

    @Override
    public ProcessorStatus releaseRecordLocks() throws CacheConnectionException {

        ProcessorStatus status;
        try {
            NamedCache<FileKey, FileData> fileDataCache = getFileDataCache();
            // Matches every lock entry in the cache, whatever record or holder it belongs to.
            String lockPattern = "RecordLock:%";
            LikeFilter<FileKey, String> lockPatternFilter = new LikeFilter<>(new KeyExtractor(), lockPattern,
                    CH_ESCAPE, false);
            // DeleteProcessor runs on each match; any result code other than OK makes the whole
            // call return SC_FAIL, although the other deletes have already happened.
            Map<String, Response.ResponseCode> deleted = fileDataCache.invokeAll(lockPatternFilter, new DeleteProcessor());

            for (Response.ResponseCode code: deleted.values()) {
                if (code != Response.ResponseCode.OK) {
                    return ProcessorStatus.SC_FAIL;
                }
            }
            status = ProcessorStatus.SC_PASS;
        } catch (ConnectionException | RequestPolicyException | RequestIncompleteException e) {
            _cacheSession.connectionLost(e);
            throw new CacheConnectionException(e);
        }
        return status;
    }

    // Delete can delete multiple records if pattern specified
    @Override
    public ProcessorStatus deleteRecord(byte[] key, boolean usePattern, ILock lock, List<String> failedKeys) throws CacheConnectionException {
        ProcessorStatus status = null;
        try {
            NamedCache<FileKey, FileData> fileDataCache = getFileDataCache();

            // A single-key delete runs DeleteRecordProcessor with the caller's UUID and leaves the
            // lock rules to the processor.
            if (!usePattern) {
                UUID uuid = lock.getUUID();
                DeleteRecordProcessor processor = new DeleteRecordProcessor(uuid);

                status = fileDataCache.invoke(new FileKey(key), processor);
            } else {

                String pattern = convertPattern(key);
                // Prefixing the converted pattern finds locks on any record the pattern covers;
                // one such lock stops the whole delete before anything is removed, and LockExists
                // is added to failedKeys.
                String lockPattern = "RecordLock:" + pattern;
                LikeFilter<FileKey, String> lockPatternFilter = new LikeFilter<>(new KeyExtractor(), lockPattern,
                        CH_ESCAPE, false);
                Set<FileKey> lockMatchingKeys = fileDataCache.keySet(lockPatternFilter);
                if (!lockMatchingKeys.isEmpty()) {
                    failedKeys.add("LockExists");
                    return ProcessorStatus.SC_FAIL_DELETE;
                }

                // In this implementation, we cannot quit as soon as a problem occurs as the delete happens in parallel
                // Lock isn't sent so we can always get results regardless of lock
                LikeFilter<FileKey, String> likePatternFilter = new LikeFilter<>(new KeyExtractor(), pattern,
                        CH_ESCAPE, false);
                // Every matching record is deleted at its own entry; the map holds one result code
                // for each matched key.
                Map<FileKey, Response.ResponseCode> deleted = fileDataCache.invokeAll(likePatternFilter, new DeleteProcessor());
                // An empty result map means that nothing matched the pattern.
                if (deleted.isEmpty()) {
                    return ProcessorStatus.EC_NO_MATCHING_RECORDS;
                }

                // The text of each key whose delete did not return OK is added to failedKeys; any
                // such key makes the result SC_FAIL_DELETE, while the successful deletes remain
                // done.
                for (Map.Entry<FileKey, Response.ResponseCode> entry : deleted.entrySet()) {
                    if (!entry.getValue().equals(Response.ResponseCode.OK)) {
                        failedKeys.add(entry.getKey().toString());
                    }
                }
                if (!failedKeys.isEmpty()) {
                    return ProcessorStatus.SC_FAIL_DELETE;
                }
                status = ProcessorStatus.SC_PASS;
            }
        } catch (ConnectionException | RequestPolicyException | RequestIncompleteException e) {
            _cacheSession.connectionLost(e);
            throw new CacheConnectionException(e);
        }
        return status;

    }

    /**
     * This function converts the pattern received from CICS into a SQL LIKE PATTERN.
     * <p>
     * Input Pattern | Output | Comment
     * <p>
     * ? _ | One character
     * <p>
     * * % | Any characters
     * <p>
     * % \% | Literal percent
     * <p>
     * _ \_ | Literal underscore
     * <p>
     * \\ \\ | Explicit match of \
     * <p>
     * \? \* \[ \] | The character itself
     * <p>
     * Any other character is kept as is
     * 
     * @param keyPattern
     * @return SQL LIKE Pattern suitable for the filter
     */
    private String convertPattern(byte[] keyPattern) {
        StringBuilder sb = new StringBuilder();
        byte c;
        // Set when any byte is negative, which triggers the key dump to the log further down.
        boolean odd = false;
        for (int i = 0; i < keyPattern.length; i++) {
            c = keyPattern[i];
            switch (c) {
                // Backslash looks one byte ahead. A doubled backslash stays doubled, giving an
                // escaped backslash in LIKE; a backslash before * ? [ ] yields that character
                // alone; before any other byte the backslash is copied and the next byte is
                // handled on the following pass. A backslash as the last byte adds nothing.
                case CH_ESCAPE:
                    if (i + 1 < keyPattern.length) {
                        byte d = keyPattern[i + 1];
                        if (d == CH_ESCAPE) {
                            i++;
                            sb.append(CH_ESCAPE);
                            sb.append(CH_ESCAPE);
                        } else if (d == '*' || d == '?' || d == '[' || d == ']') {
                            i++;
                            sb.append((char) d);
                        } else {
                            sb.append((char) c);
                        }
                    }
                    break;
                // Single-character wildcard; for example, A?C becomes A_C.
                case CH_QUERY:
                    sb.append(CH_UNDERSCORE);
                    break;
                case CH_STAR:
                    sb.append(CH_PERCENT);
                    break;
                // A literal underscore must be escaped because _ is a LIKE wildcard; A_B becomes
                // A\_B.
                case CH_UNDERSCORE:
                    sb.append(CH_ESCAPE);
                    sb.append(CH_UNDERSCORE);
                    break;
                case CH_PERCENT:
                    sb.append(CH_ESCAPE);
                    sb.append(CH_PERCENT);
                    break;
                default:
                    // Negative bytes are mapped to chars 128 to 255, so byte -61 becomes char 195
                    // and each byte stays one char.
                    if (c < 0) {
                        int ch = 256 + c;
                        sb.append((char) ch);
                        odd = true;
                        // continue skips the append below, so the byte is not added a second time
                        // in signed form.
                        continue;
                    }
                    sb.append((char) c);

            }
        }
        // When logging is on, keys with high bytes are logged as signed decimal values, for
        // example key=65,-61, for bytes A and -61.
        if (odd && _logFile != null) {
            StringBuilder sb2 = new StringBuilder();
            for (byte b : keyPattern) {
                sb2.append(Integer.toString(b));
                sb2.append(',');
            }
            logMessage("key=" + sb2.toString());
        }
        return sb.toString();
    }

 // CICS Queue processing
    @Override
    public ProcessorStatus rewriteQueue(String prefix, ByteBuffer queueCtrl, ByteBuffer queueData) throws CacheConnectionException {
        ProcessorStatus status;
        try {
            // The caller's control buffer is parsed into a QueueControl whose concrete class gives
            // the queue kind; only a TSQueueControl may be rewritten.
            QueueControl queueControl  = QueueControlFactory.createQueueControl(prefix, queueCtrl);
            if (!(queueControl instanceof TSQueueControl)) {
                // Rewrite is not allowed for TDQueues
                throw new IllegalStateException("Rewrite invalid for TD queues");
            }
            // Absolute deadline: the current time plus the configured lock wait.
            long  exitWaitTime = getLockWaitTime();
            CicsQueue queue = _cacheSession.getQueue(_cache.getCacheName(), queueControl.getName(),
                    queueControl instanceof TSQueueControl);
            // The whole capacity is copied, so queueData must be at position 0 with its limit
            // equal to its capacity.
            byte[] data = new byte[queueData.capacity()];
            queueData.get(data);
            FileData fileData = new FileData(data);
            // Stays EC_RECORD_IS_LOCKED if the deadline passes while the queue keeps returning
            // status 3.
            status = ProcessorStatus.EC_RECORD_IS_LOCKED;

            // The rewrite targets the item at the index held in the caller's control record.
            int index = queueControl.getIndex();
            while (System.currentTimeMillis() < exitWaitTime) {
                CicsQueueResponse response = queue.rewrite(index, queueControl.getLastAccess(), fileData);

                // Statuses 0 and 4 both refresh the last position from the queue size and write
                // the control fields back into queueCtrl before ending the loop; any status other
                // than 0, 3 and 4 ends it with SC_FAIL.
                switch (response.getStatus()) {
                    case 0:
                        int queueSize = queue.getSize();
                        queueControl.setLast(queueSize);
                        queueControl.update(queueCtrl);
                        status = ProcessorStatus.SC_PASS;
                        // Setting the deadline to 0 is how each final case leaves the while loop.
                        exitWaitTime = 0;
                        break;
                    case 3:
                        // Queue control record is locked
                        byte[] controlKey = queueControl.getKey(prefix);
                        // The result is ignored; the loop condition checks the deadline again and
                        // the rewrite is retried.
                        waitLockRelease(controlKey, exitWaitTime);
                        break;
                    case 4:
                        queueSize = queue.getSize();
                        queueControl.setLast(queueSize);
                        queueControl.update(queueCtrl);
                        status = ProcessorStatus.SC_KEY_DOES_NOT_EXISTS;
                        exitWaitTime = 0;
                        break;
                    default:
                        status = ProcessorStatus.SC_FAIL;
                        exitWaitTime = 0;

                }
            }
        } catch (ConnectionException | RequestPolicyException | RequestIncompleteException e) {
            _cacheSession.connectionLost(e);
            throw new CacheConnectionException(e);
        }

        return status;
    }

    @Override
    public ProcessorStatus writeQueue(String prefix, ByteBuffer queueCtrl, ByteBuffer queueData) throws CacheConnectionException {
        try {
            // Item limits passed to queue.add: 0x7FFF, which is 32767, for TS queues and
            // 0x7FFFFFF7 for the others.
            long TS_ITEM_LIMIT = 0x7FFF;
            long TD_ITEM_LIMIT = 0x7FFFFFF7L;

            QueueControl queueControl = QueueControlFactory.createQueueControl(prefix, queueCtrl);

            long queueLimit;
            if (queueControl instanceof TSQueueControl) {
                queueLimit = TS_ITEM_LIMIT;
            } else {
                queueLimit = TD_ITEM_LIMIT;
            }

            ProcessorStatus status = doWriteCicsQueue(prefix, queueControl, queueLimit, queueData, getLockWaitTime());
            // The control fields are written back to queueCtrl whatever status the add produced.
            queueControl.update(queueCtrl);
            return status;
        } catch (ConnectionException | RequestPolicyException | RequestIncompleteException e) {
            _cacheSession.connectionLost(e);
            throw new CacheConnectionException(e);
        }

    }

    /**
     * Adds one item and keeps the control record up to date, retrying while the control record is
     * locked until exitWaitTime passes. It returns EC_RECORD_IS_LOCKED on timeout, SC_PASS once
     * the item is added and EC_FAIL_LUA_ITEM_ERROR for any other queue status.
     */
    public ProcessorStatus doWriteCicsQueue(String prefix, QueueControl queueControl, long queueLimit, ByteBuffer queueData, long exitWaitTime)
                                            throws CacheConnectionException {
        CicsQueue queue = _cacheSession.getQueue(_cache.getCacheName(), queueControl.getName(), queueControl instanceof TSQueueControl);
        // As in rewriteQueue, the full capacity is read, so queueData must be at position 0.
        byte[] data = new byte[queueData.capacity()];
        queueData.get(data);
        FileData fileData = new FileData(data);
        ProcessorStatus returnStatus = ProcessorStatus.EC_RECORD_IS_LOCKED;
        while (System.currentTimeMillis() < exitWaitTime) {
            // The last-access value from the caller's control record is passed with each attempt.
            long lastAccess = queueControl.getLastAccess();
            CicsQueueResponse queueResponse = queue.add(fileData, queueLimit, lastAccess);
            if (queueResponse.getStatus() == 3) {
                byte[] controlKey = queueControl.getKey(prefix);
                // False means the deadline passed while the lock was still held.
                if (!waitLockRelease(controlKey, exitWaitTime)) {
                    // Wait timer expired
                    break;
                }
            } else
                if (queueResponse.getStatus() == 0) {
                    int size = queue.getSize();
                    queueControl.setLast(size);
                    // Index 1 means this add created the first item, so a control record with
                    // current 0 is stored; putIfAbsent keeps a record that another writer has
                    // already stored.
                    if (queueResponse.getIndex() == 1) {
                        @SuppressWarnings("unchecked")
                        NamedCache<FileKey, FileData> queueControlCache = (NamedCache<FileKey, FileData>) _cache;
                        queueControl.setCurrent(0);
                        FileData entryFileData = new FileData(queueControl.toByteArray());
                        FileKey controlKey = new FileKey(queueControl.getKey(prefix));
                        queueControlCache.putIfAbsent(controlKey, entryFileData);
                    } else {
                        // For later items, the stored control record is updated at its entry
                        // without a lock UUID; in a local session the update is wrapped in
                        // AsynchronousProcessor, so this call does not wait for it to finish.
                        UpdateQueueCtrlProcessor processor = new UpdateQueueCtrlProcessor(queueControl, null);
                        FileKey controlKey = new FileKey(queueControl.getKey(prefix));
                        @SuppressWarnings("unchecked")
                        NamedCache<FileKey, FileData> queueControlCache = (NamedCache<FileKey, FileData>) _cache;
                        InvocableMap.EntryProcessor ep;
                        if (!_cacheSession.isRemote()) {
                            ep = new AsynchronousProcessor(processor);
                        } else {
                            ep = processor;
                        }

                        queueControlCache.invoke(controlKey, ep);
                    }
                    returnStatus = ProcessorStatus.SC_PASS;
                    break;
                } else {
                    returnStatus = ProcessorStatus.EC_FAIL_LUA_ITEM_ERROR;
                    break;
                }
        }
        return returnStatus;
    }

    @Override
    public IReadResponse readQueue(String prefix, ByteBuffer queueCtrl, int maxRecordLength, boolean setOptionSpecified) throws CacheConnectionException {
        try {
            QueueControl queueControl  = QueueControlFactory.createQueueControl(prefix, queueCtrl);
            int index;
            if (queueControl instanceof TSQueueControl) {
                // TS reads use the index in the control record; other queues pass -1, which takes
                // the poll path in doReadCicsQueue.
                index = queueControl.getIndex();
            } else {
                index = -1;
            }

            return doReadCicsQueue(prefix, queueCtrl, maxRecordLength, setOptionSpecified, queueControl, index, getLockWaitTime());
        } catch (ConnectionException | RequestPolicyException | RequestIncompleteException e) {
            _cacheSession.connectionLost(e);
            throw new CacheConnectionException(e);
        }
    }

    /*
    Lock wait duration defaults to 120000ms; the stored MFLockExpiryTime value is
    fetched once and used instead when present.
     */
    private long getLockWaitTime() {
        // The default is stored before the lookup, so if the invoke throws, 120000 stays cached
        // and no later lookup is attempted.
        if (_lockWaitDuration == -1) {
            _lockWaitDuration = 120000;
            LockDurationEntryProcessor processor = new LockDurationEntryProcessor();
            @SuppressWarnings("unchecked")
            NamedCache<String, Object> queueControlCache = (NamedCache<String, Object>) _cache;
            Integer value = queueControlCache.invoke("MFLockExpiryTime", processor);
            if (value != null) {
                _lockWaitDuration = value;
            }
        }
        // Returns a deadline rather than a duration; with the default it is the current time plus
        // 120000.
        return System.currentTimeMillis() + _lockWaitDuration;
    }

    @SuppressWarnings("unchecked")
    public void setLockWaitSeconds(int seconds) {
        // Stores the seconds as text in the MFLockExpiryTime entry through the processor; the
        // value it returns replaces the cached duration, which getLockWaitTime then adds as
        // milliseconds.
        LockDurationEntryProcessor processor = new LockDurationEntryProcessor(Integer.toString(seconds));
        NamedCache<String, Object> queueControlCache = (NamedCache<String, Object>) _cache;
        Integer value = queueControlCache.invoke("MFLockExpiryTime", processor);
        if (value != null) {
            _lockWaitDuration = value;
        }
    }


    // Read or poll a queue item, waiting while the queue control record is locked
    private IReadResponse doReadCicsQueue(String prefix, ByteBuffer queueCtrl, int maxRecordLength, boolean setOptionSpecified,
                                          QueueControl queueControl, int index, long exitWaitTime) throws CacheConnectionException {
        IReadResponse result;
        ProcessorStatus status = ProcessorStatus.EC_RECORD_IS_LOCKED;
        FileData fileData = null;
        // Each pass fetches the queue again from the session and retries until a final status is
        // reached or the deadline passes.
        while (System.currentTimeMillis() < exitWaitTime) {
            CicsQueue queue = _cacheSession.getQueue(_cache.getCacheName(), queueControl.getName(), (queueControl instanceof TSQueueControl));
            CicsQueueResponse response;
            // A positive index reads that item; otherwise the queue is polled, with the second
            // argument true for non-TS queues.
            if (index > 0) {
                response = queue.read(index, queueControl.getLastAccess());
            } else {
                response = queue.poll(maxRecordLength, !(queueControl instanceof TSQueueControl), setOptionSpecified, queueControl.getLastAccess());
            }
            switch (response.getStatus()) {
                // Statuses 0 and 7 both deliver a result; for TS queues the current position
                // becomes the returned index.
                case 0:
                case 7:
                    int queueSize = queue.getSize();
                    queueControl.setLast(queueSize);
                    if (queueControl instanceof TSQueueControl) {
                        queueControl.setCurrent((int) response.getIndex());
                    }
                    queueControl.update(queueCtrl);
                    fileData = response.getData();
                    // No data means the item is missing: a TS queue that still has items reports
                    // EC_FAIL_LUA_ITEM_ERROR, while an empty or non-TS queue reports
                    // EC_FAIL_LUA_QZERO.
                    if (fileData == null) {
                        if ((queueControl instanceof TSQueueControl) && (queueSize > 0)) {
                            status = ProcessorStatus.EC_FAIL_LUA_ITEM_ERROR;
                        } else {
                            status = ProcessorStatus.EC_FAIL_LUA_QZERO;
                        }
                    } else {
                        status = ProcessorStatus.SC_PASS;
                    }
                    // Update the queue control record, cleaning the queue first when requested
                    Lock lock = Lock.NO_LOCK;
                    byte[] controlKey = queueControl.getKey(prefix);
                    try {
                        // Status 7 asks for the queue to be cleaned, which happens only if the
                        // control record lock can be taken within the 2000 ms acquire timeout.
                        if (response.getStatus() == 7) {
                            lock = getRecordLock(controlKey);
                            if (!Lock.NO_LOCK.equals(lock)) {
                                queue.cleanQueue();
                            }
                        }
                        if (status == ProcessorStatus.SC_PASS) {
                            FileKey fileControlKey = new FileKey(queueControl.getKey(prefix));
                            // The control record update carries the lock's UUID when a lock is
                            // held, and it runs asynchronously only when no lock is held and the
                            // session is local.
                            UpdateQueueCtrlProcessor processor = new UpdateQueueCtrlProcessor(queueControl, lock.getUUID());
                            // If not locked, update in background
                            InvocableMap.EntryProcessor ep = processor;
                            if (Lock.NO_LOCK.equals(lock) && !_cacheSession.isRemote()) {
                                ep = new AsynchronousProcessor(processor);
                            }
                            @SuppressWarnings("unchecked")
                            NamedCache<FileKey, FileData> queueControlCache = (NamedCache<FileKey, FileData>) _cache;
                            queueControlCache.invoke(fileControlKey, ep);
                            // Cleared so the finally block skips the release; the lock is released
                            // there only when the update was skipped or threw.
                            lock = Lock.NO_LOCK;
                        }
                    } finally {
                        if (!Lock.NO_LOCK.equals(lock)) {
                            releaseRecordLock(controlKey, lock);
                        }
                    }
                    exitWaitTime = 0;
                    break;
                case 3:
                    // Queue control record is locked
                    controlKey = queueControl.getKey(prefix);
                    // Waits for the control record lock to clear, after which the loop retries the
                    // read or poll.
                    waitLockRelease(controlKey, exitWaitTime);
                    break;
                case 4:
                    queueSize = queue.getSize();
                    queueControl.setLast(queueSize);
                    queueControl.update(queueCtrl);
                    // Status 4 still writes the refreshed last position into queueCtrl but returns
                    // EC_FAIL_LUA_ITEM_ERROR.
                    status = ProcessorStatus.EC_FAIL_LUA_ITEM_ERROR;
                    exitWaitTime = 0;
                    break;
                default:
                    status = ProcessorStatus.SC_FAIL;
                    exitWaitTime = 0;
            }
        }
        if (status.isOK()) {
            // A record longer than maxRecordLength without the set option keeps its data but gets
            // EC_FAIL_LUA_LENGTH_ERROR; for example, 100 bytes against a limit of 80.
            if ((fileData != null) && (maxRecordLength < fileData.getValue().length) && (!setOptionSpecified)) {
                status = ProcessorStatus.EC_FAIL_LUA_LENGTH_ERROR;
            }
            result = new ReadResponse(status, fileData.getValue());
        } else {
            // Statuses that are not OK, EC_RECORD_IS_LOCKED after a timeout included, carry no
            // data.
            result = new ReadResponse(status);
        }
        return result;
    }

    @Override
    public ProcessorStatus deleteQueue(String prefix, ByteBuffer queueCtrl) throws CacheConnectionException {
        // The control record lock must be held for the whole delete; if it cannot be taken within
        // the acquire timeout, nothing is deleted and SC_FAIL_GET_LOCK is returned.
        QueueControl queueControl = QueueControlFactory.createQueueControl(prefix, queueCtrl);

        byte[] controlKey = queueControl.getKey(prefix);
        Lock lock = getRecordLock(controlKey);
        if (Lock.NO_LOCK.equals(lock)) {
            return ProcessorStatus.SC_FAIL_GET_LOCK;
        }
        ProcessorStatus status = ProcessorStatus.SC_FAIL;
        ProcessorStatus lockStatus =  ProcessorStatus.SC_FAIL;
        try {
            // Delete all records and the control record
            CicsQueue queue = _cacheSession.getQueue(_cache.getCacheName(), queueControl.getName(), queueControl instanceof TSQueueControl);
            // The queue items are removed first, then the control record itself, using the held
            // lock's UUID.
            queue.deleteQueue(queueControl instanceof TSQueueControl);
            ArrayList<String> failedKeys = new ArrayList<>();
            status = deleteRecord(controlKey, false, lock, failedKeys);
        } finally {
            // The lock is released even when the deletion throws; the release status becomes the
            // result only if the delete succeeded.
            lockStatus = releaseRecordLock(controlKey, lock);
        }

        if (status.isOK()) {
            status = lockStatus;
            // On success the caller's control buffer is reset to current 0 and last 0.
            queueControl.setCurrent(0);
            queueControl.setLast(0);
            queueControl.update(queueCtrl);
        }
        return status;
    }

	@Override
	public ITransClassResponse updateStoreClass(byte[] key, int flag) throws CacheConnectionException {
        ITransClassResponse response;
        try {
            NamedCache<FileKey, FileData> fileDataCache = getFileDataCache();
            // UpdateStoreClassProcessor runs at the entry with the flag, and its result is cast to
            // ITransClassResponse.
            response = (ITransClassResponse) fileDataCache.invoke(new FileKey(key), new UpdateStoreClassProcessor(flag));
        } catch (ConnectionException | RequestPolicyException | RequestIncompleteException e) {
            _cacheSession.connectionLost(e);
            throw new CacheConnectionException(e);
        }
        return response;
	}

	@Override
	public ReadResponse decrementStoreClass(byte[] key, int flag) throws CacheConnectionException {
        ReadResponse response;
        try {
            NamedCache<FileKey, FileData> fileDataCache = getFileDataCache();
            // The processor's ReadResponse is returned without further checks.
            response = fileDataCache.invoke(new FileKey(key), new DecrementStoreClassProcessor(flag));
        } catch (ConnectionException | RequestPolicyException | RequestIncompleteException e) {
            _cacheSession.connectionLost(e);
            throw new CacheConnectionException(e);
        }
        return response;
	}

	@Override
	public ProcessorStatus deleteStoreClass(byte[] key) throws CacheConnectionException {
        ProcessorStatus status;

        try {
            NamedCache<FileKey, FileData> fileDataCache = getFileDataCache();
            // The status comes straight from DeleteStoreClassProcessor.
            status = fileDataCache.invoke(new FileKey(key), new DeleteStoreClassProcessor());
        } catch (ConnectionException | RequestPolicyException | RequestIncompleteException e) {
            _cacheSession.connectionLost(e);
            throw new CacheConnectionException(e);
        }
        return status;
	}
}
