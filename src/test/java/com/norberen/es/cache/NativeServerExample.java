/*
 * Drives the repository API the way the native server would, with plain strings in and plain
 * strings out. Each helper packs its arguments into direct ByteBuffers whose capacity equals the
 * data, calls RedisApi, and decodes replies read in native byte order into a status, optionally
 * followed by data. Lock buffers returned by lock go back into rewrite and unlock for the same
 * store and key. Queue calls share a 37-byte control record that the API reads and updates, and
 * subscribe must come before nextMessage on the same context. main runs one round with two
 * contexts to show a lock held by one context being refused to the other.
 */
package com.norberen.es.cache;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Plays the native server's part for the repository API: it packs names, keys, data, locks, queue
 * control records and channel lists into ByteBuffers, calls RedisApi, and unpacks the native-order
 * replies. main runs one round against a cluster:
 * {@code java -cp ... com.norberen.es.cache.NativeServerExample "<connection string>"}.
 */
public class NativeServerExample {
    /**
     * One RedisApi instance serves every context this object opens; RedisApiTest and main reach it
     * directly to disconnect.
     */
    final IRedisApi api = new RedisApi();

    /** Exactly the bytes, as the native server passes them (RedisApi reads whole capacities). */
    static ByteBuffer bytes(String s) {
        // getBytes uses the platform default charset, so non-ASCII names or data depend on the
        // JVM's encoding.
        byte[] b = s.getBytes();
        ByteBuffer buffer = ByteBuffer.allocateDirect(b.length);
        buffer.put(b).flip();
        return buffer;
    }

    /**
     * Copies whatever lies between the buffer's position and limit, which is everything after the
     * fields a caller has already read with getInt.
     */
    static byte[] rest(ByteBuffer buffer) {
        byte[] b = new byte[buffer.remaining()];
        buffer.get(b);
        return b;
    }

    IRedisContext connect(String connectionString) throws CacheConnectionException {
        // The second argument is always false here; PasswordIdentityAsserterTest passes true to
        // getContextWithAuth for a cache-only connection.
        return api.getContext(connectionString, false);
    }

    int write(IRedisContext ctx, String store, String key, String data, ByteBuffer lock) throws CacheConnectionException {
        return api.writeRecord(ctx, bytes(store), bytes(key), bytes(data), lock);
    }

    int rewrite(IRedisContext ctx, String store, String key, String data, ByteBuffer lock) throws CacheConnectionException {
        return api.rewriteRecord(ctx, bytes(store), bytes(key), bytes(data), lock);
    }

    /** Returns "status" or "status:data". */
    String read(IRedisContext ctx, String store, String key, ByteBuffer lock) throws CacheConnectionException {
        // The reply starts with a 4-byte status in native order, and any bytes after it are the
        // record data, so "first" stored under status 0 comes back as "0:first".
        ByteBuffer reply = api.readRecord(ctx, bytes(store), bytes(key), lock).order(ByteOrder.nativeOrder());
        int status = reply.getInt();
        return reply.hasRemaining() ? status + ":" + new String(rest(reply)) : Integer.toString(status);
    }

    int delete(IRedisContext ctx, String store, String key, ByteBuffer lock) throws CacheConnectionException {
        // Only the leading status int of the reply is decoded; the false argument is passed
        // through unchanged.
        return api.deleteRecord(ctx, bytes(store), bytes(key), false, lock).order(ByteOrder.nativeOrder()).getInt();
    }

    /** The lock bytes, or null when another holder keeps the record locked. */
    ByteBuffer lock(IRedisContext ctx, String store, String key) throws CacheConnectionException {
        return api.getRecordLock(ctx, bytes(store), bytes(key));
    }

    int unlock(IRedisContext ctx, String store, String key, ByteBuffer lock) throws CacheConnectionException {
        // Rewinding presents the lock from its first byte, whatever position an earlier call such
        // as rewrite left it at.
        lock.rewind();
        return api.releaseRecordLock(ctx, bytes(store), bytes(key), lock);
    }

    /** A 37-byte queue control record: type, 16-byte blank-padded name, last, current, expiry, last access. */
    static ByteBuffer queueControl(String name, int current) {
        // The layout is 1 type byte, 16 name bytes, three ints and one long: 1 + 16 + 4 + 4 + 4 +
        // 8 = 37, which puts last at offset 17, current at 21, expiry at 25 and last access at 29.
        ByteBuffer ctl = ByteBuffer.allocateDirect(37).order(ByteOrder.nativeOrder());
        // %-16s pads a short name such as "TSQ1" with 12 blanks but never shortens one, so a name
        // over 16 bytes would not fit in the record.
        byte[] padded = String.format("%-16s", name).getBytes();
        ctl.put((byte) 1).put(padded).putInt(0).putInt(current).putInt(0).putLong(System.currentTimeMillis());
        // Flipping sets the limit to 37 and the position to 0, so the API sees the whole record.
        return ctl.flip();
    }

    int writeQueue(IRedisContext ctx, String store, String prefix, ByteBuffer ctl, String data) throws CacheConnectionException {
        // The API updates ctl in place; RedisApiTest reads last back from offset 17 after two
        // writes and finds 2.
        return api.writeQueue(ctx, bytes(store), bytes(prefix), ctl, bytes(data));
    }

    /** Returns "status" or "status:data" of the queue item the control record points at. */
    String readQueue(IRedisContext ctx, String store, String prefix, ByteBuffer ctl) throws CacheConnectionException {
        // Replies to readQueue carry a status int and then a length int ahead of the item bytes.
        ByteBuffer reply = api.readQueue(ctx, bytes(store), bytes(prefix), ctl, 4096, false).order(ByteOrder.nativeOrder());
        int status = reply.getInt();
        int length = reply.getInt();
        // The explicit length decides whether data follows, unlike read, which checks for
        // remaining bytes.
        return length > 0 ? status + ":" + new String(rest(reply)) : Integer.toString(status);
    }

    int purgeQueue(IRedisContext ctx, String store, String prefix, ByteBuffer ctl) throws CacheConnectionException {
        return api.purgeQueue(ctx, bytes(store), bytes(prefix), ctl);
    }

    int subscribe(IRedisContext ctx, String channel) throws CacheConnectionException {
        byte[] name = channel.getBytes();
        // A channel list holds a 4-byte native-order length and then the name bytes, so "news"
        // takes 4 + 4 = 8 bytes.
        ByteBuffer channels = ByteBuffer.allocateDirect(4 + name.length).order(ByteOrder.nativeOrder());
        channels.putInt(name.length).put(name).flip();
        return api.subscribe(ctx, channels).order(ByteOrder.nativeOrder()).getInt();
    }

    int unsubscribe(IRedisContext ctx, String channel) throws CacheConnectionException {
        byte[] name = channel.getBytes();
        ByteBuffer channels = ByteBuffer.allocateDirect(4 + name.length).order(ByteOrder.nativeOrder());
        channels.putInt(name.length).put(name).flip();
        return api.unsubscribe(ctx, channels).order(ByteOrder.nativeOrder()).getInt();
    }

    int publish(IRedisContext ctx, String channel, String message) throws CacheConnectionException {
        return api.publish(ctx, bytes(channel), bytes(message));
    }

    /** Waits for the next message: "status" or "status:channel:message". */
    String nextMessage(IRedisContext ctx) throws CacheConnectionException {
        // Blocks until the subscription yields a reply; a reply holding only a status is returned
        // as that number alone.
        ByteBuffer reply = api.getPubSubReply(ctx).order(ByteOrder.nativeOrder());
        int status = reply.getInt();
        if (!reply.hasRemaining()) {
            return Integer.toString(status);
        }
        // Channel and message are each prefixed by their own length int, read in that order.
        byte[] channel = new byte[reply.getInt()];
        reply.get(channel);
        byte[] message = new byte[reply.getInt()];
        reply.get(message);
        return status + ":" + new String(channel) + ":" + new String(message);
    }

    /**
     * args[0] is the connection string, and both contexts open against it so that one can hold a
     * record lock while the other asks for it.
     */
    public static void main(String[] args) throws Exception {
        NativeServerExample server = new NativeServerExample();
        IRedisContext one = server.connect(args[0]);
        IRedisContext two = server.connect(args[0]);
        System.out.println("write " + server.write(one, "FILEA", "K1", "first", null));
        System.out.println("read " + server.read(one, "FILEA", "K1", null));
        ByteBuffer lock = server.lock(one, "FILEA", "K1");
        // The second context's request is expected to print null while the first context holds the
        // lock.
        System.out.println("other context's lock " + server.lock(two, "FILEA", "K1"));
        System.out.println("rewrite " + server.rewrite(one, "FILEA", "K1", "second", lock));
        System.out.println("unlock " + server.unlock(one, "FILEA", "K1", lock));
        // The delete runs from the second context only after the unlock has released the first
        // context's lock.
        System.out.println("delete " + server.delete(two, "FILEA", "K1", null));
        ByteBuffer ctl = queueControl("TSQ1", 0);
        System.out.println("writeq " + server.writeQueue(one, "FILEA", "TS", ctl, "item1"));
        // A fresh control record with current set to 1 points the read at the first item written.
        System.out.println("readq " + server.readQueue(one, "FILEA", "TS", queueControl("TSQ1", 1)));
        System.out.println("purgeq " + server.purgeQueue(one, "FILEA", "TS", ctl));
        System.out.println("subscribe " + server.subscribe(one, "news"));
        System.out.println("publish " + server.publish(two, "news", "hello"));
        System.out.println("message " + server.nextMessage(one));
        server.api.disconnect(one);
        server.api.disconnect(two);
        System.exit(0);
    }
}
