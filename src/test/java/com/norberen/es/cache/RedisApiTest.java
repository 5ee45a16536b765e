package com.norberen.es.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norberen.es.EsTestCluster;
import com.tangosol.net.CacheFactory;
import com.tangosol.net.DistributedCacheService;
import com.tangosol.net.Member;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The cache server that ESCacheServer.main starts (child JVM), joined from this JVM by two
 * repository contexts that NativeServerExample drives as the native server would.
 */
public class RedisApiTest {
    /**
     * Shared by every test in the class; startCluster fills these fields and stopCluster releases
     * them.
     */
    private static EsTestCluster cluster;
    private static NativeServerExample server;
    private static IRedisContext one;
    private static IRedisContext two;

    @BeforeClass
    public static void startCluster() throws Exception {
        cluster = new EsTestCluster();
        server = new NativeServerExample();
        one = server.connect(EsTestCluster.connectionString());
        two = server.connect(EsTestCluster.connectionString());
    }

    @AfterClass
    public static void stopCluster() throws Exception {
        // The finally block stops the child process even if disconnecting or leaving the cluster
        // throws.
        try {
            if (one != null) {
                server.api.disconnect(one);
                server.api.disconnect(two);
            }
            // Takes this JVM out of the cluster before the storage member it joined is stopped.
            CacheFactory.shutdown();
        } finally {
            if (cluster != null) {
                cluster.stop();
            }
        }
    }

    @Test
    public void serverMainStartsAStorageMemberThatAClientJoins() throws Exception {
        Set<Member> members = CacheFactory.getCluster().getMemberSet();
        // Two members means this JVM plus the child server process.
        assertEquals(2, members.size());
        Member local = CacheFactory.getCluster().getLocalMember();
        DistributedCacheService service = (DistributedCacheService) CacheFactory.getCluster()
                .getService("PartitionedCache");
        Set<Member> storage = service.getOwnershipEnabledMembers();
        // Only the child is storage-enabled for PartitionedCache, so this JVM holds no data and
        // acts only as a client.
        assertEquals(1, storage.size());
        Member storageMember = storage.iterator().next();
        assertNotEquals(local, storageMember);
        assertEquals("server", storageMember.getRoleName());
    }

    @Test
    public void recordIsWrittenReadRewrittenAndDeleted() throws Exception {
        assertEquals(0, server.write(one, "FILEA", "K1", "first", null));
        // A second write to an existing key is refused with 6 and leaves "first" in place, as the
        // read that follows shows.
        assertEquals(6, server.write(one, "FILEA", "K1", "again", null)); // SC_KEY_ALREADY_EXISTS
        assertEquals("0:first", server.read(two, "FILEA", "K1", null));
        assertEquals(0, server.rewrite(one, "FILEA", "K1", "second", null));
        assertEquals("0:second", server.read(two, "FILEA", "K1", null));
        assertEquals(0, server.delete(one, "FILEA", "K1", null));
        // Once the record is deleted the reply holds only the status, with no data after it.
        assertEquals("5", server.read(two, "FILEA", "K1", null)); // SC_FAIL_READ
        assertEquals(7, server.rewrite(one, "FILEA", "K1", "third", null)); // SC_KEY_DOES_NOT_EXISTS
    }

    @Test
    public void recordLockHeldByOneContextBlocksAnother() throws Exception {
        assertEquals(0, server.write(one, "FILEL", "K1", "first", null));
        ByteBuffer lock = server.lock(one, "FILEL", "K1");
        assertNotNull(lock);
        assertNull(server.lock(two, "FILEL", "K1"));
        // A rewrite without the lock fails while another context holds it, and so does a read.
        assertEquals(109, server.rewrite(two, "FILEL", "K1", "other", null)); // EC_RECORD_IS_LOCKED
        assertEquals("109", server.read(two, "FILEL", "K1", null));
        // The lock buffer is rewound before its bytes are presented to rewrite.
        lock.rewind();
        assertEquals(0, server.rewrite(one, "FILEL", "K1", "mine", lock));
        assertEquals(0, server.unlock(one, "FILEL", "K1", lock));
        assertEquals("0:mine", server.read(two, "FILEL", "K1", null));
        // After the unlock, the second context can rewrite the record without any lock.
        assertEquals(0, server.rewrite(two, "FILEL", "K1", "other", null));
    }

    @Test
    public void tsQueueIsWrittenReadAndPurged() throws Exception {
        ByteBuffer ctl = NativeServerExample.queueControl("TSQ1", 0);
        assertEquals(0, server.writeQueue(one, "FILEQ", "TS", ctl, "item1"));
        assertEquals(0, server.writeQueue(one, "FILEQ", "TS", ctl, "item2"));
        // Setting native order on ctl also governs the later getInt at offset 17, which reads the
        // same buffer.
        assertEquals(2, ctl.order(ByteOrder.nativeOrder()).getInt(17)); // last
        // A control record whose current is 2 reads the second item written, and one with current
        // 1 reads the first.
        assertEquals("0:item2", server.readQueue(two, "FILEQ", "TS", NativeServerExample.queueControl("TSQ1", 2)));
        assertEquals("0:item1", server.readQueue(two, "FILEQ", "TS", NativeServerExample.queueControl("TSQ1", 1)));
        assertEquals(0, server.purgeQueue(one, "FILEQ", "TS", ctl));
        // The purge resets last in the caller's control record to 0.
        assertEquals(0, ctl.getInt(17));
        String after = server.readQueue(two, "FILEQ", "TS", NativeServerExample.queueControl("TSQ1", 1));
        // After the purge, reading item 1 gives a non-zero status; the string is the failure
        // message.
        assertTrue(after, !after.startsWith("0"));
    }

    /**
     * nextMessage blocks, so the timeout stops the run if the message never arrives.
     */
    @Test(timeout = 60000)
    public void publishedMessageReachesSubscriber() throws Exception {
        assertEquals(0, server.subscribe(one, "news"));
        assertEquals(0, server.publish(two, "news", "hello"));
        assertEquals("0:news:hello", server.nextMessage(one));
    }

    @Test(timeout = 60000)
    public void messageQueuedAfterOneForAnUnsubscribedChannelIsDelivered() throws Exception {
        assertEquals(0, server.subscribe(two, "old"));
        assertEquals(0, server.subscribe(two, "new"));
        assertEquals(0, server.publish(one, "old", "first"));
        // The pauses let each publish reach the subscriber's pending replies before the next step.
        Thread.sleep(1000);
        assertEquals(0, server.publish(one, "new", "second"));
        Thread.sleep(1000);
        assertEquals(0, server.unsubscribe(two, "old"));
        Thread.sleep(1000);
        // The "first" message on the unsubscribed "old" channel is not returned, while "second",
        // queued behind it on "new", still is.
        assertEquals("0:new:second", server.nextMessage(two));
        assertEquals(0, server.unsubscribe(two, "new"));
    }
}
