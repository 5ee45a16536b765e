/*
 * Drives CoherenceCache directly over in-memory WrapperNamedCache maps, with no cluster, to check
 * edge cases in pattern delete and restore. One case makes the filtered invokeAll hit a key that
 * is no longer there, and the others feed restore data it must reject, then confirm the cache is
 * unchanged.
 */
package com.norberen.es.internal.coherence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.norberen.es.cache.CacheStatusException;

import com.norberen.es.internal.coherence.data.FileData;
import com.norberen.es.internal.coherence.data.FileKey;
import com.norberen.es.internal.coherence.data.ProcessorStatus;
import com.tangosol.net.cache.WrapperNamedCache;
import com.tangosol.util.Filter;
import com.tangosol.util.InvocableMap;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CoherenceCacheTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void patternDeleteReportsTheKeysItCouldNotDelete() throws Exception {
        // The backing map is empty, yet the filter query is made to return K1, so the delete
        // processor runs on an entry that does not exist.
        WrapperNamedCache<FileKey, FileData> records = new WrapperNamedCache<FileKey, FileData>(new HashMap<>(), "FILEA") {
            @Override
            public <R> Map<FileKey, R> invokeAll(Filter filter, InvocableMap.EntryProcessor<FileKey, FileData, R> agent) {
                // K1 matched the pattern but was gone when its delete ran
                return invokeAll(Collections.singleton(new FileKey("K1".getBytes())), agent);
            }
        };
        // deleteRecord fills this list with the keys it could not delete.
        List<String> failed = new ArrayList<>();
        assertEquals(ProcessorStatus.SC_FAIL_DELETE,
                new CoherenceCache(records, null).deleteRecord("K*".getBytes(), true, null, failed));
        assertEquals(Collections.singletonList("K1"), failed);
    }

    @Test
    public void restoreFromAnUnrecognisedBufferKeepsTheCache() throws Exception {
        WrapperNamedCache<Object, Object> cache = new WrapperNamedCache<>(new HashMap<>(), "FILEA");
        cache.put("K1", "v1");
        try {
            // Plain text is not in dump format, so restoreCache is expected to throw before it
            // changes anything.
            new CoherenceCache(cache, null).restoreCache(ByteBuffer.wrap("not a dump, just some text".getBytes()));
            fail("restore of an unrecognised buffer returned normally");
        } catch (CacheStatusException e) {
            // rejected
        }
        // K1 still holding v1 shows the rejected restore did not clear the existing contents.
        assertEquals("v1", cache.get("K1"));
    }

    @Test
    public void restoreFromAnotherCachesDumpFileKeepsTheCache() throws Exception {
        File dump = new File(dir.getRoot(), "fileb.dmp");
        // The dump is of an empty cache named FILEB.
        new CoherenceCache(new WrapperNamedCache<>(new HashMap<>(), "FILEB"), null).dumpCache(dump.getPath());
        WrapperNamedCache<Object, Object> cache = new WrapperNamedCache<>(new HashMap<>(), "FILEA");
        cache.put("K1", "v1");
        try {
            // A dump made from FILEB must be refused when restored into the cache named FILEA.
            new CoherenceCache(cache, null).restoreCache(dump.getPath());
            fail("restore of another cache's dump returned normally");
        } catch (CacheStatusException e) {
            // rejected
        }
        assertEquals("v1", cache.get("K1"));
    }
}
