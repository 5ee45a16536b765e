/*
 * Opens one Coherence session for a client process and shares it among all registered connections.
 * The constructor turns a comma-separated connection string into JVM-wide system properties, then
 * tries each listed configuration URI in turn. Caches, queues and topics are then handed out by
 * name, and every cache lookup goes through getNamedCache; CoherenceCache wrappers and CicsQueue
 * objects are memoized in maps. The _connections set is both the list of users and the lock taken
 * by connect, disconnect, connectionLost and deleteAll. A request failure reported by any accessor
 * clears _session, after which getNamedCache fails on this object for good.
 */
package com.norberen.es.internal.coherence;

import com.norberen.es.cache.CacheConnectionException;
import com.norberen.es.cache.CacheStatusException;
import com.norberen.es.internal.coherence.data.ProcessorStatus;
import com.tangosol.io.pof.PortableException;
import com.tangosol.net.CacheService;
import com.tangosol.net.Coherence;
import com.tangosol.net.NamedCache;
import com.tangosol.net.NamedCollection;
import com.tangosol.net.RequestIncompleteException;
import com.tangosol.net.RequestPolicyException;
import com.tangosol.net.Session;
import com.tangosol.net.SessionConfiguration;
import com.tangosol.net.messaging.ConnectionException;
import com.tangosol.net.options.WithConfiguration;
import com.tangosol.net.topic.NamedTopic;
import com.tangosol.util.Base;

import java.lang.management.ManagementFactory;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;

public class CoherenceCacheSession implements ICoherenceCacheSession {
    /**
     * Wrappers keyed by cache name; a wrapper that reports itself released is replaced on the next
     * getCache.
     */
    private Map<String, CoherenceCache> _cacheMap = new HashMap<>();
    /**
     * Queues keyed by the full name built in getFullQueueName: the cache name, a ':' and the hex
     * of the padded queue name.
     */
    private Map<String, CicsQueue> _queueMap = new HashMap<>();
    private Session _session;
    /**
     * Cache service of the system cache. It is set during startup, possibly on a background
     * thread, or lazily by getPacCacheService, and it is shut down when the session ends.
     */
    private CacheService _pacCacheService;

    /**
     * Connections sharing this session; also the monitor that keeps membership changes from
     * overlapping session teardown.
     */
    private Set<CoherenceCacheConnection> _connections = new HashSet<>();
    /**
     * Set only in remote mode; made the thread context class loader around topic access and
     * session close.
     */
    private URLClassLoader _loader;
    /**
     * Counts constructor passes: it starts at 0 and the test is ++_retry < 3, so the configuration
     * list is tried exactly twice.
     */
    private int _retry  = 0;
    private boolean _isRemote;

    /**
     * When true, the last disconnect closes the session and the startup topic is never requested.
     */
    private boolean _cacheOnly;

    /**
     * The Subject the session is created under (CacheCli and RedisApi create it inside
     * Subject.doAs), or null. A password-checked proxy asserts the caller's identity on every cache
     * it opens, so later caches are opened under this Subject too.
     */
    private final Subject _subject = Subject.getSubject(AccessController.getContext());

    /**
     * connectionString is "configs,key=value,...", where configs is a ';'-separated list of config
     * URIs and a blank entry means the default classpath config.
     */
    public CoherenceCacheSession(String connectionString, boolean asyncValid, boolean cacheOnly) throws CacheConnectionException {
        Exception thrownException = null;

        while(++_retry < 3) {

            String[] args = connectionString.split(",");
            String configLocations = args[0];

            // The log level is defaulted only when unset, so a level supplied on the command line
            // wins.
            if (System.getProperty("coherence.log.level") == null) {
                System.setProperty("coherence.log.level", "0");
            }

            // we are not part of the coherence cluster so override any local storage from configuration
            System.setProperty("coherence.topic.localstorage", Boolean.FALSE.toString());
            System.setProperty("coherence.distributed.localstorage", Boolean.FALSE.toString());
            // enable native POF and our CacheService types
            System.setProperty("coherence.pof.enabled", Boolean.TRUE.toString());
            System.setProperty("coherence.pof.config", "es-pof-config.xml");

            // Starts at 1 because args[0] is the config list. The brace branch below advances i
            // itself so the pieces it consumes are not parsed again as keys.
            for (int i = 1; i < args.length; i++) {
                if (!args[i].trim().isEmpty()) {  // skip trailing comma
                    String[] prop = args[i].split("=");
                    if (prop.length == 2) {
                        String value = prop[1].trim();
                        // A braced value may hold commas, so the outer split cut it into several
                        // entries, which are rejoined here. Example:
                        // "x.xml,coherence.wka={h1,h2},a=b" gives args
                        // {"x.xml","coherence.wka={h1","h2}","a=b"}; the loop collects "h1," and
                        // then "h2," and stops at the brace, and the property becomes "h1,h2" with
                        // i left on the "h2}" entry. Without a closing brace, every remaining
                        // entry is taken.
                        if (value.startsWith("{")) {
                            value = value.substring(1);
                            StringBuilder sb = new StringBuilder();
                            do {
                                int closeBrace = value.indexOf('}');
                                if (closeBrace != -1) {
                                    value = value.substring(0, closeBrace).trim();
                                    if (!value.isEmpty()) {
                                        sb.append(value);
                                        sb.append(',');
                                    }
                                    break;
                                }
                                sb.append(value);
                                sb.append(',');
                                if (++i >= args.length) {
                                    break;
                                }
                                value = args[i].trim();
                            } while (i < args.length);

                            // Drops the comma appended after the last piece. For "{}" nothing was
                            // appended, so the property is set to an empty string.
                            int len = sb.length();
                            if (len > 0) {
                                sb.setLength(len - 1);
                            }
                            System.setProperty(prop[0], sb.toString());
                        } else {
                            System.setProperty(prop[0], value);
                        }
                    } else {
                        // An entry that does not split into exactly one key and one value, such as
                        // "flag" or "a=b=c", clears the property named by its first part.
                        System.clearProperty(prop[0]);
                    }
                }
            }

            String logLocation = System.getProperty("coherence.log");
            if (logLocation != null) {
                // Only the first "@PID@" is replaced, with the runtime MXBean name, so separate
                // processes write separate logs. For example, "logs/coh-@PID@.log" becomes
                // "logs/coh-", that name and ".log".
                int pidLocation = logLocation.indexOf("@PID@");
                if (pidLocation != -1) {
                    String pid = ManagementFactory.getRuntimeMXBean().getName();
                    StringBuilder newLogLocation = new StringBuilder();
                    newLogLocation.append(logLocation.substring(0, pidLocation));
                    newLogLocation.append(pid);
                    newLogLocation.append(logLocation.substring(pidLocation + "@PID@".length()));
                    System.setProperty("coherence.log", newLogLocation.toString());
                }
            }

            String[] configs = configLocations.split(";");
            // Reset on each pass, so the final error carries the first failure of the last pass.
            thrownException = null;
            // Configs are tried in order, and the first one that connects returns from the
            // constructor.
            for (String config : configs) {
                if (config.trim().isEmpty()) {
                    config = "mfes-cache-config.xml"; // assume that it can be found in the classpath
                }
                try {
                    // it might not be found in the classpath but let the client determine that
                    Session session;
                    if (System.getProperty("coherence.client", "direct").equals("remote")) {
                        // Remote mode uses a private class loader that has no URLs of its own and
                        // delegates to this class's loader; the same loader is installed again
                        // when topics are fetched or the session is closed.
                        _loader = new URLClassLoader(new URL[0], CoherenceCacheSession.class.getClassLoader());
                        // The mode decides the coherence.client value the configuration sees.
                        session = Session.create(SessionConfiguration.builder().withConfigUri(config)
                                .withClassLoader(_loader).withMode(Coherence.Mode.Client).build(),
                                Coherence.Mode.Client).orElseThrow();
                        _isRemote = true;
                    }
                    else {
                        session =  Session.create(WithConfiguration.using(config));
                    }
                    _session = session; // only if it worked
                    _cacheOnly = cacheOnly;

                    // In async mode the constructor returns before the cluster has been reached.
                    // The check read runs on a daemon thread, which sets _pacCacheService later,
                    // and a failure there never reaches this constructor; the startup topic is not
                    // requested in this mode.
                    if (asyncValid && System.getProperty("mfescache.async", "false").equalsIgnoreCase("true")) {
                        Runnable initializer = new Runnable() {
                            @Override
                            public void run() {
                                NamedCache<?, ?> cache = session.getCache("ESCWA", new NamedCache.Option[0]);
                                cache.get("checkcache");
                                _pacCacheService = cache.getCacheService();
                            }
                        };
                        Thread initializationThread = new Thread(initializer); // kick off in background
                        initializationThread.setDaemon(true);
                        initializationThread.start();
                    }
                    else {
                        NamedCache<?, ?> pacCache = session.getCache("ESCWA", new NamedCache.Option[0]);

                        // touch the system cache to make sure we can actually talk to the cluster
                        pacCache.get("checkcache");
                        // The service is kept so deleteAll can list every cache and teardown can
                        // shut the service down.
                        _pacCacheService = pacCache.getCacheService();

                        if (!cacheOnly) {
                            // create the init topic in the background
                            Runnable initializer = new Runnable() {
                                @Override
                                public void run() {
                                    session.getTopic("_CasInit", new NamedCollection.Option[0]);
                                }
                            };

                            // A daemon thread cannot keep the JVM alive, and an exception on it is
                            // not reported back here.
                            Thread initializationThread = new Thread(initializer); // kick off in background
                            initializationThread.setDaemon(true);
                            initializationThread.start();
                        }
                    }
                    return;
                }
                catch (ConnectionException | RequestPolicyException | RequestIncompleteException e) {
                    // A transport or request failure is logged and the next config is tried; it
                    // only becomes the constructor's error once both passes have failed.
                    Base.log(e);

                    // A security refusal from the proxy arrives as a PortableException cause. It
                    // ends the constructor with SC_FAIL_AUTH, without retrying, when its remote
                    // class name contains SecurityException's name or when one of the next nine
                    // nested causes is a SecurityException; the limit stops a cyclic cause chain
                    // from looping forever.
                    if (e.getCause() instanceof PortableException) {
                        PortableException cause = (PortableException)e.getCause();
                        if (cause.getName().contains(SecurityException.class.getCanonicalName())){
                            throw new CacheConnectionException(e, ProcessorStatus.SC_FAIL_AUTH);
                        }
                        Throwable inner = cause.getCause();
                        int loopCheck = 10;
                        while (inner != null && --loopCheck > 0) {
                            if (inner instanceof SecurityException) {
                                throw new CacheConnectionException(e, ProcessorStatus.SC_FAIL_AUTH);
                            }
                            inner = inner.getCause();
                        }
                    }
                    if (thrownException == null) {
                        thrownException = e;
                    }
                }
                catch (SecurityException e) {
                    // A local SecurityException also fails at once with SC_FAIL_AUTH.
                    throw new CacheConnectionException(e, ProcessorStatus.SC_FAIL_AUTH);
                }
            }
        }
        // Reached only after every config has failed on both passes.
        throw new CacheConnectionException(thrownException);
    }

    /**
     * Returns the memoized wrapper unless it is missing or released, in which case a fresh
     * NamedCache is opened and the map entry is replaced. A failure first marks the session lost,
     * so every connection hears of it before the exception is rethrown.
     */
    @Override
    public CoherenceCache getCache(String cacheName) throws CacheConnectionException {
        try {
            CoherenceCache cache = _cacheMap.get(cacheName);
            if (cache == null || cache.isReleased()) {
                cache = new CoherenceCache(getNamedCache(cacheName), this);
                _cacheMap.put(cacheName, cache);
            }
            return cache;
        }
        catch (ConnectionException | RequestPolicyException | RequestIncompleteException e) {
            connectionLost(e);
            throw new CacheConnectionException(e);
        }
    }

    /**
     * isTS only matters when the queue is created, so a later call with a different flag gets the
     * existing queue back.
     */
    @Override
    public CicsQueue getQueue(String cacheName, byte[] queueName, boolean isTS) {
        String fullQueueName = getFullQueueName(cacheName, queueName);
        CicsQueue queue = _queueMap.get(fullQueueName);
        if (queue == null) {
            queue = new CicsQueue(fullQueueName, queueName, this, isTS);
            _queueMap.put(fullQueueName, queue);
        }
        return queue;
    }

    @Override
    public void removeQueue(String fullQueueName) {
        _queueMap.remove(fullQueueName);
    }

    /**
     * queueName must be at most 16 bytes. A shorter name is right-padded with ASCII spaces, so
     * "AB" becomes "AB" plus 14 spaces, and a longer array makes arraycopy throw. A name already
     * padded to 16 bytes gives the same key as its short form.
     */
    private String getFullQueueName(String cacheName, byte[] queueName) {
        byte[] paddedName;

        if (queueName.length == 16) {
            paddedName = queueName;
        }
        else {
            paddedName = new byte[16];
            for (int i=0; i<paddedName.length; i++) {
                paddedName[i] = ' ';
            }
            System.arraycopy(queueName, 0, paddedName, 0, queueName.length);
        }
        StringBuilder sb = new StringBuilder(cacheName.length() + 64);
        sb.append(cacheName);
        sb.append(':');
        sb.append(HexEncoder.bytesToHex(paddedName));
        return sb.toString();
    }

    /**
     * When a Subject was captured at construction, the cache is opened inside Subject.doAs so the
     * proxy sees the same identity for every cache. The local copy makes the lambda use the value
     * that was checked for null, even if another thread clears the field.
     */
    @Override
    public NamedCache<?, ?> getNamedCache(String cacheName) throws CacheConnectionException {
        try {
            if (_session != null) {
                Session session = _session;
                if (_subject != null) {
                    return Subject.doAs(_subject, (PrivilegedAction<NamedCache<?, ?>>) () ->
                            session.getCache(cacheName, new NamedCache.Option[0]));
                }
                return session.getCache(cacheName, new NamedCache.Option[0]);
            }

            // A null session means the connection was lost or closed; this is reported as
            // EC_NO_CONTEXT_ERROR.
            throw new CacheConnectionException(
                    new CacheStatusException(new IllegalStateException(), ProcessorStatus.EC_NO_CONTEXT_ERROR));
        }
        catch (ConnectionException | RequestPolicyException | RequestIncompleteException e) {
            connectionLost(e);
            throw new CacheConnectionException(e);
        }
    }

    /**
     * Destroys the cache, then every cache on the same service whose name starts with cacheName
     * plus ':'. That is how getFullQueueName names the queues of this cache, and those queues are
     * also dropped from _queueMap. Deleting "Q" removes "Q:..." but not "QX:...", because the
     * colon is part of the prefix.
     */
    @Override
    public void deleteCache(String cacheName) throws CacheConnectionException {
        try {
            _cacheMap.remove(cacheName);
            NamedCache<?, ?> namedCache = getNamedCache(cacheName);
            CacheService cacheService = namedCache.getCacheService();

            namedCache.destroy();

            if (cacheService != null && cacheService.isRunning()) {
                StringBuilder sb = new StringBuilder(cacheName.length() + 1);
                sb.append(cacheName);
                sb.append(':');
                String queueCacheName = sb.toString();
                Enumeration<String> cacheNames = cacheService.getCacheNames();

                while (cacheNames.hasMoreElements()) {
                    String name = cacheNames.nextElement();
                    if (name.startsWith(queueCacheName)) {
                        _queueMap.remove(name);
                        namedCache = getNamedCache(name);
                        namedCache.destroy();
                    }
                }
            }
        }
        catch (ConnectionException | RequestPolicyException | RequestIncompleteException e) {
            connectionLost(e);
            throw new CacheConnectionException(e);
        }
    }

    /**
     * Forgets all wrappers and queues, then destroys every cache the system service lists. Each
     * one goes through deleteCache, so its queue caches go too. Holding _connections keeps
     * connectionLost from shutting the service down during the scan.
     */
    @Override
    public void deleteAll() throws CacheConnectionException {
        _cacheMap.clear();
        _queueMap.clear();

        synchronized (_connections) {
            CacheService cacheService = getPacCacheService();
            deleteAll(cacheService);
        }
    }

    private void deleteAll(CacheService cacheService) throws CacheConnectionException {
        if (cacheService != null && cacheService.isRunning()) {
            Enumeration<String> cacheNames = cacheService.getCacheNames();

            while (cacheNames.hasMoreElements()) {
                String cacheName = cacheNames.nextElement();
                deleteCache(cacheName);
            }
        }
    }

    /**
     * The null check makes this run once per session, so repeated reports from several callers do
     * nothing. It shuts down the system service, tells every registered connection, and then
     * forgets the connections and the cache wrappers; _queueMap is left as is.
     */
    @Override
    public void connectionLost(PortableException e) {
        Base.log("Connection was lost");
        Base.log(e);

        synchronized (_connections) {
            if (_session != null) {
                _session = null; // alerts getCache caller to fail

                if (_pacCacheService != null) {
                    Base.log("Connection lost, shutting down PAC cache service");
                    _pacCacheService.shutdown();
                    _pacCacheService = null;
                }

                // tell all connections that we lost our connection
                for (CoherenceCacheConnection connection : _connections) {
                    connection.connectionLost(e);
                }

                Base.log("Cleared connections maps");

                _connections.clear();
                _cacheMap.clear();
            }
        }
    }

    @Override
    public int connect(CoherenceCacheConnection connection) {
        int size;

        // sync on connections map
        synchronized (_connections) {
            _connections.add(connection);
            size = _connections.size();
            Base.log("Adding connection: "+size);
        }
        return size;
    }

    @Override
    public int disconnect(CoherenceCacheConnection connection) {
        int size;

        // sync on connections map
        synchronized (_connections) {
            if (_connections.remove(connection)) {
                if (_session != null) {
                    // if no more connections, it is ok to destroy cache/storage/map objects
                    if (_connections.isEmpty() && _cacheOnly) {
                        Thread thread = Thread.currentThread();
                        ClassLoader loader = thread.getContextClassLoader();

                        try {
                            Session session = _session; // keep a local copy, the field is cleared below
                            _session = null;

                            if (_pacCacheService != null) {
                                Base.log("Disconnected last session, shutting down PAC cache service");
                                // no one should be calling getCache() now that we are disconnected from server
                                _pacCacheService.shutdown();
                                _pacCacheService = null;
                            }

                            // A remote session is closed under its own loader. Close failures are
                            // swallowed, and the caller's loader is put back afterwards.
                            if (_loader != null) {
                                thread.setContextClassLoader(_loader);
                            }
                            session.close();
                        } catch (Exception e) {
                            // failures while closing are ignored
                        }

                        thread.setContextClassLoader(loader);
                    }
                }
            }
            size = _connections.size();
            Base.log("Removed connection, now: "+size);
        }
        return size;
    }

    @Override
    public NamedTopic<byte[]> getNamedTopic(String channel) throws CacheConnectionException {
        Thread thread = Thread.currentThread();
        ClassLoader loader = thread.getContextClassLoader();
        if (_loader != null) {
            thread.setContextClassLoader(_loader);
        }
        try {
            if (_session != null) {
                return _session.getTopic(channel, new NamedCollection.Option[0]);
            }

            throw new CacheConnectionException(
                    new CacheStatusException(new IllegalStateException(), ProcessorStatus.EC_NO_CONTEXT_ERROR));
        }
        catch (ConnectionException | RequestPolicyException | RequestIncompleteException e) {
            connectionLost(e);
            throw new CacheConnectionException(e);
        }
        catch (Exception e) {
            Base.log(e);
            throw new CacheConnectionException(new CacheStatusException(e, ProcessorStatus.SC_FAIL));
        }
        finally {
            thread.setContextClassLoader(loader);
        }
    }

    /**
     * Becomes true once connectionLost, or the last cache-only disconnect, has cleared the
     * session.
     */
    public boolean isDisconnected() {
        return _session == null;
    }

    @Override
    public boolean isRemote() {
        return _isRemote;
    }

    /**
     * Resolves the service lazily through the "CasPAC" cache when startup has not stored it yet,
     * for example while the async check is still running.
     */
    private CacheService getPacCacheService() throws CacheConnectionException {
        if (_pacCacheService == null) {
            NamedCache<?, ?> cache = getNamedCache("CasPAC");
            _pacCacheService = cache.getCacheService();
        }
        return _pacCacheService;
    }
}
