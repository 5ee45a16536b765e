/*
 * Runs a command-line tool that reads the cache connection from the ES_SCALE_OUT_REPOS_1
 * environment variable, opens a CoherenceCacheSession and passes it, with the raw argument array,
 * to one static command method chosen by the first argument. main strips an alias and any '#'
 * suffix from the variable and adds thin-profile options. When a user name comes before '@', it
 * opens the session inside Subject.doAs through AuthenticatedConnectionAction. Each command looks
 * up its own cache and prints to standard output, with queue commands using convertKey to rewrite
 * keys and outputArray to print record bytes with escapes.
 */
package com.norberen.es.cache.coherence;

import com.norberen.es.cache.CacheConnectionException;
import com.norberen.es.cache.CacheStatusException;
import com.norberen.es.cache.ICasRecord;
import com.norberen.es.cache.IPublishSubscribeMessage;
import com.norberen.es.cache.IReadResponse;
import com.norberen.es.internal.coherence.CicsQueue;
import com.norberen.es.internal.coherence.CoherenceCache;
import com.norberen.es.internal.coherence.CoherenceCacheSession;
import com.norberen.es.internal.coherence.HexEncoder;
import com.norberen.es.internal.coherence.data.FileData;
import com.norberen.es.internal.coherence.data.FileKey;
import com.norberen.es.internal.coherence.data.ProcessorStatus;
import com.norberen.es.internal.coherence.processors.ShutdownEntryProcessor;
import com.norberen.es.internal.coherence.pubsub.PublishSubscribeTopics;
import com.norberen.es.internal.coherence.queue.QueueControl;
import com.tangosol.io.pof.PofPrincipal;
import com.tangosol.net.CacheService;
import com.tangosol.net.NamedCache;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.security.Principal;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;

/** CacheCli - A simple CLI to interact with a Coherence cache instance
 *  Uses the Coherence thin client profile, so supports authenticated caches.
 *
 *  The first argument is the command, the second is usually the name of the cache.
 *
 *  The cache is located through the environment variable ES_SCALE_OUT_REPOS_1, e.g.
 *    ES_SCALE_OUT_REPOS_1=coherence,cacheName@host:7574
 */
public class CacheCli  {
    /**
     * Read once at class load from the cli.debug system property; when true, hLen prints each
     * queue's item count as it goes.
     */
    public static final boolean DEBUG_ON = Boolean.getBoolean("cli.debug");

    /**
     * Opens the session inside Subject.doAs; because PrivilegedAction.run cannot throw the checked
     * CacheConnectionException, run hands the exception back as its result and main rethrows it.
     */
    private static class AuthenticatedConnectionAction
            implements PrivilegedAction<Object> {

      /**
       * The connection string with the user name and '@' already removed by main.
       */
      private final String _connectionString;

        private AuthenticatedConnectionAction(String connectionString) {
            _connectionString = connectionString;
        }

        /**
         * Opens the session under the current Subject.
         *
         * @return the new session, or the connection exception on failure.
         */
        @Override
        public Object run() {
            CoherenceCacheSession session;
            try {
                session = new CoherenceCacheSession(_connectionString,
                        false, true);
                return session;
            } catch (CacheConnectionException e) {
                return e;
            }
        }

    }

    public static void main(String[] args) throws InterruptedException, CacheStatusException {
        String sorCfg = System.getenv("ES_SCALE_OUT_REPOS_1");
        if (sorCfg == null) {
            System.out.println("ES_SCALE_OUT_REPOS_1 is unset");
            return;
        }
        // With no '=', equals is -1 and so below any comma, and substring(0) leaves the value
        // unchanged; with "repo1=coherence,c@h:7574" the "repo1=" alias is removed, while an '='
        // after the first comma belongs to the options and is kept.
        int comma = sorCfg.indexOf(',');
        int equals = sorCfg.indexOf('=');
        if (equals < comma) {
            sorCfg = sorCfg.substring(equals+1); // - 1st field is an alias for this repo
        }

        if (!sorCfg.startsWith("coherence,")) {
            System.out.println("Not coherence SOR");
            return;
        }
        // Everything after the "coherence," prefix, cut at a '#' found past index 0, becomes the
        // connection string for the session.
        String connection = sorCfg.substring("coherence,".length());
        int hash = connection.indexOf('#');
        if (hash > 0) {
            connection = connection.substring(0, hash);
        }

        if (args.length < 1) {
            printHelp();
            return;
        }

        // Lower-cased so commands match regardless of case.
        String func = args[0].toLowerCase();

        // list connects with coherence.client=direct; every other command uses
        // coherence.client=remote.
        if (func.equals("list")) {
            connection += ",coherence.profile=thin,coherence.client=direct";
        } else {
            connection += ",coherence.profile=thin,coherence.client=remote";
        }

        CoherenceCacheSession session;

        // A user name is recognised only when '@' comes before the first comma, inside the first
        // field; an '@' later in the options leads to an ordinary session without a Subject.
        int at = connection.indexOf('@');
        if (at > 0) {
            comma = connection.indexOf(',');
            if (at < comma) {
                // step 1 - get the username
                String username = connection.substring(0, at);
                connection = connection.substring(at + 1); // step 1 - remove the user credentials from the connection string
                // the password is taken from the cachePwd system property
                char[] password = System.getProperty("cachePwd", "password").toCharArray();
                PrivilegedAction<Object> action = new AuthenticatedConnectionAction(connection);
                HashSet<Object> privCredentials = new HashSet<Object>();
                Set<Principal> setPrincipalUser = new HashSet<Principal>();

                // Username used as a principal name below is irrelevant, and
                // it does not need to correspond to whatever identity was
                // used when copying policies onto Coherence cluster.
                // The username needs to be handled consistently across
                // Coherence and client side code though.
                setPrincipalUser.add(new PofPrincipal(username));

                privCredentials.add(password);
                // The Subject is read-only (first argument true), with the PofPrincipal as its
                // only principal, no public credentials and the password char array as its only
                // private credential.
                Subject subject = new Subject(true, setPrincipalUser, new HashSet(), privCredentials);

                // doAs runs AuthenticatedConnectionAction.run with this Subject in effect, so the
                // session is opened under that identity; the result is either a session or the
                // exception to rethrow.
                Object ret = Subject.doAs(subject, action);

                if (ret instanceof CacheConnectionException)
                    throw (CacheConnectionException)ret;

                session = (CoherenceCacheSession)ret;
            } else {
                // special names like user1@coherence_cache
                session = new CoherenceCacheSession(connection, false, true);
            }
        } else {
            session = new CoherenceCacheSession(connection, false, true);
        }

        // list and test need only the session; every other command needs a cache, topic or count
        // in args[1], which is checked next.
        if (func.equals("list")) {
            listCaches(session, args);
            return;
        }
        if (func.equals("test")) {
            testConnection(session, args);
            return;
        }

        if (args.length < 2) {
            printHelp();
            return;
        }

        if (func.equals("hlen")) {
            hLen(session, args);
        } else if (func.equals("hget")) {
            hGet(session, args);
        } else if (func.equals("hgetall")) {
            hGetAll(session, args);
        } else if (func.equals("qget")) {
            qGet(session, args);
        } else if (func.equals("qread")) {
            qRead(session, args);
        } else if (func.equals("hexists")) {
            hExists(session, args);
        } else if (func.equals("shutdown")) {
            shutdownCluster(session, args);
        } else if (func.equals("dump")) {
            dumpCache(session, args);
        } else if (func.equals("restore")) {
            restoreCache(session, args);
        } else if (func.equals("subscribe")) {
            subscribe(session, args);
        } else if (func.equals("hset")) {
            hSet(session, args);
        } else {
            System.out.println("Unknown command:" + func);
            printHelp();
        }
    }

    /**
     * The ESCWA cache is opened only to reach its CacheService, whose getCacheNames enumerates the
     * caches of that service; each is printed with its entry count.
     */
    public static void listCaches(CoherenceCacheSession session, String[] args) throws CacheConnectionException {
        NamedCache<Object, Object> cache = (NamedCache<Object, Object>) session.getNamedCache("ESCWA");
        CacheService cacheService = cache.getCacheService();

        Enumeration<String> cacheNames = cacheService.getCacheNames();
        while (cacheNames.hasMoreElements()) {
            String cacheName = cacheNames.nextElement();
            int size = session.getNamedCache(cacheName).size();
            // A name containing ':' has its second part cut at the first '$', and that piece is
            // hex-decoded to bytes and shown as a string in parentheses; a name without ':' prints
            // as name=size.
            String[] parts = cacheName.split(":");
            if (parts.length > 1) {
                String[] names = parts[1].split("\\$");
                String queueName = new String(HexEncoder.hexToBytes(names[0]));
                System.out.println(cacheName + "(" + queueName + ")=" + size);
            } else {
                System.out.println(parts[0] + "=" + size);
            }
        }
    }

    /**
     * Reads the PACSeqNumber record from CasPAC as a connectivity check, printing its value or an
     * error line when it is absent.
     */
    public static void testConnection(CoherenceCacheSession session, String[] args) throws CacheConnectionException {
        NamedCache<Object, Object> cache = (NamedCache<Object, Object>) session.getNamedCache("CasPAC");

        FileKey key = new FileKey("PACSeqNumber".getBytes());
        FileData data = (FileData)cache.get(key);
        if (data != null) {
            System.out.println("PAC Sequence Number=" + new String(data.getValue()));
        } else {
            System.out.println("Error - No PAC Sequence Number");
        }
    }

    public static void shutdownCluster(CoherenceCacheSession session, String[] args) throws CacheConnectionException, InterruptedException {
        NamedCache<Object, Object> cache = (NamedCache<Object, Object>) session.getNamedCache("CasPAC");

        // args[1] must parse as an int or parseInt throws NumberFormatException; zero or a
        // negative count makes the loop do nothing.
        int servers = Integer.parseInt(args[1]);
        // Each pass sets the shuttingDown entry, runs ShutdownEntryProcessor over every entry of
        // CasPAC and waits two seconds, once per requested server.
        while (servers-- > 0) {
            cache.put("shuttingDown", "shuttingDown");
            cache.invokeAll(new ShutdownEntryProcessor());
            Thread.sleep(2000);
        }
    }

    /**
     * Prints the entry count adjusted for queues: each key starting with CTL_ is a control record
     * whose value bytes 1 to 16 name a queue, and that queue's size replaces or adds to the count.
     */
    public static void hLen(CoherenceCacheSession session, String[] args) throws CacheConnectionException {
        String cacheName = args[1];

        NamedCache<FileKey, FileData> cache = (NamedCache<FileKey, FileData>) session.getNamedCache(cacheName);

        int size = cache.size();
        for (FileKey key : cache.keySet()) {
            String keyString = key.toString();
            if (keyString.startsWith("CTL_")) {
                FileData fileValue = cache.get(key);
                byte[] paddedName = new byte[16];
                // The value must hold at least 17 bytes or arraycopy throws
                // IndexOutOfBoundsException; byte 0 is skipped.
                System.arraycopy(fileValue.getValue(), 1, paddedName, 0, 16);

                String queueName = new String(paddedName);
                CicsQueue queue = session.getQueue(cacheName, paddedName, false);
                int dataSize = queue.getSize();
                // A deleted or empty queue subtracts one so its control record is not counted, and
                // a live queue adds its items: 3 entries with one control record whose queue holds
                // 5 items print 8, or 2 if that queue is empty.
                if (queue.isDeleted() || dataSize == 0) {
                    size--;
                } else {
                    size += dataSize;
                }
                if (DEBUG_ON)
                    System.out.println(cacheName + ":" + queueName +"=" + dataSize);
            }
        }
        System.out.println("" + size);
    }

    /**
     * Prints a found record as "0","key","value" with the value escaped by outputArray, or not
     * found when get returns null; a value of any other type prints nothing.
     */
    public static void hGet(CoherenceCacheSession session, String[] args) throws CacheConnectionException {
        if (args.length < 3) {
            printHelp();
            return;
        }

        String cacheName = args[1];

        NamedCache<?, ?> cache = session.getNamedCache(cacheName);

        String key = args[2];

        // The key is looked up as the default-charset bytes of the argument, with no CTL_
        // conversion.
        FileKey fileKey = new FileKey(key.getBytes());
        Object value = cache.get(fileKey);
        if (value instanceof FileData) {
            FileData data = (FileData)value;
            System.out.print("\"0\",\"");
            System.out.print(key);
            System.out.print("\",\"");

            byte[] fileValue = data.getValue();
            outputArray(fileValue);
            System.out.println("\"");
        } else if (value == null) {
            System.out.println("not found");
        }
    }

    /**
     * Stores the arguments from index 2 onward as key/value pairs, each encoded with the default
     * charset.
     */
    public static void hSet(CoherenceCacheSession session, String[] args) throws CacheConnectionException {
        if (args.length < 4) {
            printHelp();
            return;
        }

        String cacheName = args[1];

        NamedCache<FileKey, FileData> cache = (NamedCache<FileKey, FileData>) session.getNamedCache(cacheName);

        int arg = 2;
        int addedItems = 0;
        // The loop needs both halves of a pair, so an unpaired last argument is ignored: hset c k1
        // v1 k2 stores only k1.
        while (arg < args.length - 1) {
            String key = args[arg++];
            String value = args[arg++];

            FileKey fileKey = new FileKey(key.getBytes());
            FileData data = new FileData(value.getBytes());
            // put returns the previous value, so only keys that had none are counted; overwrites
            // are stored but not counted.
            if (cache.put(fileKey, data) == null) {
                addedItems ++;
            }
        }

        System.out.println("(integer) " + addedItems);
    }

    /**
     * Prints every entry as "key","value"; control records also get the current item count of the
     * queue named by value bytes 1 to 16, the same layout hLen reads.
     */
    public static void hGetAll(CoherenceCacheSession session, String[] args) throws CacheConnectionException {
        if (args.length < 2) {
            printHelp();
            return;
        }

        String cacheName = args[1];
        NamedCache<FileKey, FileData> cache = (NamedCache<FileKey, FileData>) session.getNamedCache(cacheName);

        Set<Map.Entry<FileKey, FileData>> values = cache.entrySet();
        for (Map.Entry<FileKey, FileData> entry : values) {
            FileKey key = entry.getKey();
            FileData data = entry.getValue();

            System.out.print("\"");
            System.out.print(key.toString());
            System.out.print("\",\"");

            byte[] fileValue = data.getValue();
            outputArray(fileValue);
            System.out.print("\"");

            String keyString = key.toString();
            if (keyString.startsWith("CTL_")) {
                byte[] paddedName = new byte[16];
                System.arraycopy(fileValue, 1, paddedName, 0, 16);
                CicsQueue queue = session.getQueue(cacheName, paddedName, false);
                int dataSize = queue.getSize();

                System.out.println(",queueLen=" + dataSize);
            } else {
                System.out.println();
            }
        }
    }


    /**
     * Rewrites the key with convertKey, then lets CoherenceCache.readQueueControlRecords fill
     * recList; nothing is printed unless the returned status is OK.
     */
    public static void qGet(CoherenceCacheSession session, String[] args) throws CacheConnectionException {
        if (args.length < 3) {
            printHelp();
            return;
        }

        String cacheName = args[1];

        NamedCache<?, ?> cache = session.getNamedCache(cacheName);

        CoherenceCache cCache = new CoherenceCache(cache, session);

        String key = args[2];
        key = convertKey(key);

        List<ICasRecord> recList = new ArrayList<ICasRecord>();
        ProcessorStatus status = cCache.readQueueControlRecords(key.getBytes(), false, recList);
        if (status.isOK()) {
            for (ICasRecord rec : recList) {
                System.out.print("\"0\",\"");
                String recKey = new String(rec.getKey());
                // With CTL_OLD_NAME set and a key longer than 25 characters, the output drops the
                // character at index 9 and the last character and trims what lies between, so
                // "CTL_QUEUE(X1" plus spaces and ")" prints as "CTL_QUEUEX1".
                if (recKey.length() > 25 && Boolean.getBoolean("CTL_OLD_NAME")) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(recKey.substring(0, 9));
                    sb.append(recKey.substring(10, recKey.length() - 1).trim());
                    System.out.print(sb.toString());
                } else {
                    System.out.print(recKey);
                }
                System.out.print("\",\"");

                byte[] fileValue = rec.getData();
                outputArray(fileValue);
                System.out.println("\"");
            }
        }
    }

    /**
     * Unless CTL_OLD_NAME is true, rewrites a key of 10 to 25 characters without '*' as its first
     * 9 characters, '(', the rest, padding spaces and ')', always 27 characters: "CTL_QUEUEX1" (11
     * characters) becomes "CTL_QUEUE(X1", 14 spaces and ")". Other keys are returned unchanged.
     */
    private static String convertKey(String key) {
        if (!Boolean.getBoolean("CTL_OLD_NAME")) {
            if (key.length() <= 25 && key.length() > 9 && key.indexOf("*") == -1) {
                StringBuilder sb = new StringBuilder();
                sb.append(key.substring(0, 9));
                sb.append('(');
                sb.append(key.substring(9));
                // For the lengths allowed above, 25 - length is between 0 and 15, the number of
                // spaces taken from the literal.
                sb.append("                ".substring(0, 25 -key.length()));  // pad to 25 characters
                sb.append(')');
                key = sb.toString();
            }
        }
        return key;
    }

    /**
     * Reads the control record for the converted key into a 37-byte buffer, passes args[3] as the
     * prefix and that same buffer to readQueue, and only then parses the buffer; each failure
     * prints the raw status of the step that failed.
     */
    public static void qRead(CoherenceCacheSession session, String[] args) throws CacheConnectionException {
        if (args.length < 4) {
            printHelp();
            return;
        }

        String cacheName = args[1];

        NamedCache<?, ?> cache = session.getNamedCache(cacheName);

        CoherenceCache cCache = new CoherenceCache(cache, session);

        String key = args[2];
        key = convertKey(key);

        ByteBuffer bb = ByteBuffer.allocate(37);
        String prefix = args[3];
        ProcessorStatus status = cCache.readQueueControlRecord(key.getBytes(), bb);
        if (status.isOK()) {
            IReadResponse response = cCache.readQueue(prefix, bb, 65535, false);
            if (response.getStatus().isOK()) {
                // QueueControl is built after readQueue, so it parses the buffer as it stands
                // after both calls.
                QueueControl ctrl = new QueueControl(bb);
                System.out.println("index=" + ctrl.getIndex());
                System.out.println("last=" + ctrl.getLast());
            } else {
                System.out.println("failed reading queue, status=" + response.getStatus().getRawValue());
            }
        } else {
            System.out.println("failed reading queue ctrl, status=" + status.getRawValue());
        }
    }

    // prints the bytes, escaping control characters and non-ASCII bytes
    private static void outputArray(byte[] fileValue) {
        byte[] array =  new byte[1];
        for (int i = 0; i < fileValue.length; i++) {
            byte b = fileValue[i];
            // Bytes 0 to 31: newline, carriage return and tab print as \n, \r and \t, the rest as
            // \x and two hex digits, zero-padded so byte 1 prints \x01.
            if (b > -1 && b < 32) {
                if (b == '\n') {
                    System.out.print("\\n");
                } else if (b == '\r') {
                    System.out.print("\\r");
                } else if (b == '\t') {
                    System.out.print("\\t");
                } else {
                    System.out.print("\\x");
                    String hex = Integer.toHexString(b);
                    if (hex.length() == 1) {
                        System.out.print("0");
                    }
                    System.out.print(hex);
                }
            } else if (b < 0) {
                System.out.print("\\x");
                String hex = Integer.toHexString(256 + b);
                if (hex.length() == 1) {
                    System.out.print("0");
                }
                System.out.print(hex);
            } else {
                // Bytes 32 to 127 are decoded one at a time with the default charset, reusing the
                // one-byte array.
                array[0] = b;
                java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(array);

                System.out.print(Charset.defaultCharset().decode(bb));
            }
        }
    }

    /**
     * Only keys starting with CTL_ go through convertKey; prints 1 or 0 from containsKey.
     */
    public static void hExists(CoherenceCacheSession session, String[] args) throws CacheConnectionException {
        if (args.length < 3) {
            printHelp();
            return;
        }

        String cacheName = args[1];

        String key = args[2];
        if (key.startsWith("CTL_")) {
            key = convertKey(key);
        }

        NamedCache<?, ?> cache = session.getNamedCache(cacheName);

        FileKey fileKey = new FileKey(key.getBytes());
        boolean exists = cache.containsKey(fileKey);
        if (exists) {
            System.out.println("1");
        } else {
            System.out.println("0");
        }
    }

    /**
     * Writes the buffer from CoherenceCache.dumpCache to the file, which FileOutputStream creates
     * or truncates; an IOException is printed, not rethrown, so the command still ends normally.
     */
    public static void dumpCache(CoherenceCacheSession session, String[] args) throws CacheStatusException {
        if (args.length < 3) {
            printHelp();
            return;
        }

        String cacheName = args[1];

        NamedCache<?, ?> cache = session.getNamedCache(cacheName);

        CoherenceCache cCache = new CoherenceCache(cache, session);
        String filename = args[2];

        ByteBuffer dump = cCache.dumpCache();
        try (FileChannel fc = new FileOutputStream(filename).getChannel()) {
            fc.write(dump);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void restoreCache(CoherenceCacheSession session, String[] args) throws CacheStatusException {
        if (args.length < 3) {
            printHelp();
            return;
        }

        String cacheName = args[1];

        NamedCache<?, ?> cache = session.getNamedCache(cacheName);

        CoherenceCache cCache = new CoherenceCache(cache, session);
        String filename = args[2];

        try (FileChannel fc = new FileInputStream(filename).getChannel()) {
            long fileSize = fc.size();
            // The whole file is read into one buffer sized by its length cast to int; flip sets
            // the limit to the bytes read and the position to 0 so restoreCache sees the file
            // contents from the start.
            ByteBuffer buffer = ByteBuffer.allocate((int)fileSize);
            fc.read(buffer);
            buffer.flip();

            cCache.restoreCache(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Subscribes to the single topic in args[1], takes one reply from getPubSubReply and prints
     * its bytes decoded with the default charset, then returns.
     */
    public static void subscribe(CoherenceCacheSession session, String[] args) throws CacheStatusException, InterruptedException {
        if (args.length < 2) {
            printHelp();
            return;
        }

        String topicName = args[1];

        PublishSubscribeTopics pubSub = new PublishSubscribeTopics(session);
        pubSub.subscribe(Collections.singletonList(topicName));
        IPublishSubscribeMessage message = pubSub.getPubSubReply();
        System.out.println(new String(message.getMessage()));
    }

    public static void printHelp() {
        System.out.println("Redis like cli interface supports:");

        System.out.println("hlen <cache>");
        System.out.println("hget <cache> <key> - get a record");
        System.out.println("hgetall <cache>");
        System.out.println("hset <cache> <key> <value> - set a record value");
        System.out.println("qget <cache> <key> - get a queue control record");
        System.out.println("qread <cache> <key> - get info about the queue size");
        System.out.println("hexists <cache> <key>");
        System.out.println("shutdown <number> - number of servers to shutdown");
        System.out.println("dump <cache> <filename>");
        System.out.println("restore <cache> <filename>");
        System.out.println("subscribe <topic> - print one message");
        System.out.println("list - lists the known caches");
    }
}
