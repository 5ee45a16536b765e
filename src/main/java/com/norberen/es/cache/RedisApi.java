/*
 * Bridges byte-buffer calls into a Coherence-backed store. Each public method decodes its
 * ByteBuffer arguments into store names, keys, data and locks, then looks up the store through the
 * given context. It calls the store or the connection and encodes the outcome as an int status
 * code or a native-order direct ByteBuffer. A context must first come from getContext or
 * getContextWithAuth, which build a connection through the connection factory, and is later
 * released with disconnect. Two optional files serve diagnostics: a trace log named by the
 * escache.log property, and an exception log named by the mfescache.exceptionlog property that
 * every catch block writes to before rethrowing. Variable-length replies share one layout: an int
 * status, an int count, then length-prefixed byte runs.
 */
package com.norberen.es.cache;

import com.norberen.es.cache.coherence.security.LoginCallbackHandler;
import com.norberen.es.internal.coherence.ICoherenceCache;
import com.norberen.es.internal.coherence.RedisContext;
import com.norberen.es.internal.coherence.data.Lock;
import com.norberen.es.internal.coherence.data.ProcessorStatus;
import com.tangosol.io.pof.PofPrincipal;
import com.tangosol.util.Base;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.security.Principal;
import java.security.PrivilegedAction;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * Holds no state but the trace-log path, so all per-connection state lives in the IRedisContext
 * passed to each call.
 */
public class RedisApi implements IRedisApi
{
    /**
     * Read from the escache.log system property when the instance is created; null turns every
     * trace call into a no-op. getContextWithAuth re-reads it on its unauthenticated path.
     */
    private String _logFile = System.getProperty("escache.log");
    /**
     * Appends one line per call as "timestamp-jvmName - msg", where the JVM name comes from the
     * runtime MX bean. The file is opened in append mode and closed on every call, and the JVM
     * name lets lines from several processes sharing one file be told apart.
     */
    private void logMessage(String msg)
    {
        if (_logFile != null)
        {
            try (FileWriter fw = new FileWriter(_logFile, true);
                    BufferedWriter bw = new BufferedWriter(fw))
            {
                bw.write(LocalDateTime.now().toString() + "-");
                bw.write(ManagementFactory.getRuntimeMXBean().getName());
                bw.write(" - ");
                bw.write(msg);
                bw.write("\n");
            }
            catch (IOException ioe)
            {
                // A write failure is not rethrown but sent to the exception log, so a trace
                // failure does not fail the cache call.
                logException(ioe);
            }
        }
    }
    /**
     * Builds an unauthenticated connection. The cacheOnly flag both adds the remote-client setting
     * to the connection string and is passed to the factory. Any exception is written to the
     * exception log and rethrown.
     */
    @Override
    public IRedisContext getContext(String connectionString, boolean cacheOnly) throws CacheConnectionException
    {
        try
        {
            String connectionDetail = setConnectionProperties(connectionString, cacheOnly);
            ICacheConnectionFactory factory = CacheConnectionFactory.getCacheConnectionFactory();
            ICacheConnection connection = factory.create(CacheConnectionType.Coherence, connectionDetail, cacheOnly);
            return new RedisContext(connection);
        }
        catch (Exception e)
        {
            logException(e);
            // Rethrowing the caught variable keeps its original type; Java's precise rethrow lets
            // the method still declare only CacheConnectionException.
            throw e;
        }

    }

    /**
     * Creates the connection under a Subject through Subject.doAs. PrivilegedAction.run cannot
     * throw checked exceptions, so a CacheConnectionException is returned as the result object,
     * and getContextWithAuth tells it apart from a context with instanceof.
     */
    private static class AuthenticatedConnectionAction implements PrivilegedAction<Object>
    {
        private final String _connectionString;
        private final boolean _cacheOnly;
        
        private AuthenticatedConnectionAction(String connectionString, boolean cacheOnly)
        {
                _connectionString = connectionString;
                _cacheOnly = cacheOnly;
        }
        @Override
        public Object run()
        {
            // The factory lookup and create both happen inside run, so the whole creation runs
            // with the Subject bound to the access-control context.
            ICacheConnectionFactory factory = CacheConnectionFactory.getCacheConnectionFactory();
            ICacheConnection connection;
            try
            {
                connection = factory.create(CacheConnectionType.Coherence, _connectionString, _cacheOnly);
            }
            catch (CacheConnectionException e)
            {
                return e;
            }
            return new RedisContext(connection);

        }
    }
    /**
     * System property naming the exception log file. It is read on every logException call, so it
     * can be set or changed at run time.
     */
    private static final String ESCACHE_EXCEPTIONLOG = "mfescache.exceptionlog";
    /**
     * Connects with credentials when the password buffer is non-empty and the connection string
     * contains '@'; otherwise it behaves like getContext. For a cache-only connection the Subject
     * built from the username and password is used directly. For any other connection, a JAAS
     * login under the "Coherence" configuration replaces that Subject with the one the login
     * produces.
     */
    @Override
    public IRedisContext getContextWithAuth(String connectionString, ByteBuffer password, boolean cacheOnly) throws CacheConnectionException
    {
        try
        {
            if (_logFile != null)
            {
                logMessage("getContextWithAuth");
            }
            // The suffix is added before splitting, so the substring taken after '@' keeps it. The
            // index found in connectionString is valid here because connectionDetail starts with
            // the same characters.
            String connectionDetail = setConnectionProperties(connectionString, cacheOnly);
            // Capacity, not remaining, decides whether a password was given, so only a
            // zero-capacity buffer means no credentials.
            if (password.capacity() > 0)
            {
                // Only the first '@' splits the string. For example, "user@host:1234" gives the
                // username "user" and the connection detail "host:1234" (with the cacheOnly suffix).
                int at = connectionString.indexOf('@');
                // Without '@' there is no username, so the code falls through to the
                // unauthenticated connection below even when a password was supplied.
                if (at > -1)
                {
                    String username = connectionString.substring(0, at);
                    connectionDetail = connectionDetail.substring(at + 1);
                    // Decodes from the buffer's position to its limit with the platform charset;
                    // the resulting chars, not the raw bytes, become the credential.
                    CharBuffer buffer = Charset.defaultCharset().decode(password);
                    char[] pwd = new char[buffer.remaining()];
                    buffer.get(pwd);
                    PrivilegedAction<Object> action =  new AuthenticatedConnectionAction(connectionDetail, cacheOnly);
                    Set<Object> privCredentials = new HashSet<>();
                    Set<Principal> setPrincipalUser = new HashSet<>();
                    setPrincipalUser.add(new PofPrincipal(username));
                    privCredentials.add(pwd);
                    // The first argument marks the Subject read-only, so its principal and
                    // credential sets cannot be changed afterwards.
                    Subject subject = new Subject(true, setPrincipalUser, new HashSet(), privCredentials);
                    if (!cacheOnly)
                    {
                        try
                        {
                            // The callback handler receives the password and username in that
                            // order. A failed login is wrapped in CacheConnectionException so
                            // callers see one exception type.
                            LoginContext lc = new LoginContext("Coherence", new LoginCallbackHandler(new Object[]{pwd, username}));
                            lc.login();
                            subject = lc.getSubject();
                        }
                        catch (LoginException le)
                        {
                            throw new CacheConnectionException(le);
                        }
                    }
                    // doAs returns whatever run returned: either a RedisContext or the connection
                    // exception it caught.
                    Object ret = Subject.doAs(subject, action);
                    if (ret instanceof CacheConnectionException)
                    {
                        throw (CacheConnectionException) ret;
                    }
                    else
                    {
                        return (IRedisContext) ret;
                    }
                }
            }
            // Reached when the password buffer has zero capacity or the string has no '@'. In that
            // case the whole string, suffix included, is the connection detail.
            ICacheConnectionFactory factory = CacheConnectionFactory.getCacheConnectionFactory();
            ICacheConnection connection = factory.create(CacheConnectionType.Coherence,connectionDetail, cacheOnly);
            // Re-reads the trace property so this call and later ones follow its current value.
            // The authenticated path returns before this point and keeps the old value.
            _logFile = System.getProperty("escache.log");
            if (_logFile != null)
            {
                logMessage("context returned");
            }            
            return new RedisContext(connection);
        }
        catch (Exception e)
        {
            logException(e);
            throw e;
        }
    }
    /**
     * Appends the remote-client setting only for cache-only connections; for example "host:1234"
     * with cacheOnly true becomes "host:1234,coherence.client=remote". The extra 30 chars of
     * capacity cover the 24-char suffix without regrowing the builder.
     */
    private String setConnectionProperties(String connectionString, boolean cacheOnly)
    {
        StringBuilder sb = new StringBuilder(connectionString.length()+30);
        sb.append(connectionString);
        if (cacheOnly)
        {
            sb.append(",coherence.client=remote");
        }
        return sb.toString();
    }

    /**
     * Hands the context to the factory to close and reports success as the SC_PASS raw value.
     * Failures come back as exceptions, not as status codes.
     */
    @Override
    public int disconnect(IRedisContext context) throws CacheConnectionException
    {
        try
        {
            if (null != _logFile)
            {
                logMessage("disconnect");
            }            
            ICacheConnectionFactory factory = CacheConnectionFactory.getCacheConnectionFactory();
            factory.disconnect(context);
            return ProcessorStatus.SC_PASS.getRawValue();
        }
        catch (Exception e)
        {
            logException(e);
            throw e;
        }
    }

    /**
     * Returns the whole store as one buffer produced by the store itself. The store name is
     * decoded from the buffer's full capacity, as in every method here.
     */
    @Override
    public ByteBuffer dumpCache(IRedisContext context, ByteBuffer bbStoreName) throws CacheStatusException
    {
        try
        {
            if (null != _logFile)
            {
                logMessage("dump cache");
            }            
            String storeName = getString(bbStoreName);
            ICoherenceCache cache = context.getStore(storeName);
            return cache.dumpCache();
        }
        catch (Exception e)
        {
            logException(e);
            throw e;
        }
    }

    /**
     * Loads the store from a buffer passed straight through. Unlike the file variant it returns
     * nothing, so only an exception signals failure.
     */
    @Override
    public void restoreCache(IRedisContext context, ByteBuffer bbStoreName, ByteBuffer content) throws CacheStatusException
    {
        try
        {
        if (null != _logFile)
        {
            logMessage("restore cache");
        }                        
        String storeName = getString(bbStoreName);
        ICoherenceCache cache = context.getStore(storeName);
        cache.restoreCache(content);
        }
        catch (Exception e)
        {
            logException(e);
            throw e;
        }
    }

    /**
     * File-based variant. The store name and the file name are both decoded with getString, and
     * the store's own status is returned as its raw int.
     */
    @Override
    public int dumpCache2(IRedisContext context, ByteBuffer bbStoreName, ByteBuffer bbFileName) throws CacheStatusException
    {
        try
        {
            if (null != _logFile)
            {
                logMessage("dump cache2");
            }                                    
            String storeName = getString(bbStoreName);
            String fileName = getString(bbFileName);
            ICoherenceCache cache = context.getStore(storeName);
            ProcessorStatus status = cache.dumpCache(fileName);
            return status.getRawValue();
        }
        catch (Exception e)
        {
            logException(e);
            throw e;
        }
    }

    /**
     * Reads the store back from the named file and returns the store's status code.
     */
    @Override
    public int restoreCache2(IRedisContext context, ByteBuffer bbStoreName, ByteBuffer bbFileName) throws CacheStatusException
    {
        try
        {
            if (null != _logFile)
            {
                logMessage("restore cache2");
            }                                                
            String storeName = getString(bbStoreName);
            String fileName = getString(bbFileName);
            ICoherenceCache cache = context.getStore(storeName);
            ProcessorStatus status = cache.restoreCache(fileName);
            return status.getRawValue();
        }
        catch (Exception e)
        {
            logException(e);
            throw e;
        }
    }

    /**
     * Key bytes go to the store unchanged; they are turned into a String only for the trace line.
     */
    @Override
    public boolean containsKey(IRedisContext context, ByteBuffer bbStoreName, ByteBuffer bbKey) throws CacheConnectionException
    {
        try
        {
            String storeName = getString(bbStoreName);
            byte[] key = getArray(bbKey);
            if (null != _logFile)
            {
                logMessage("containsKey: " + storeName + " : " +  new String(key));
            }
            ICoherenceCache cache = context.getStore(storeName);
            return cache.containsKey(key);
        }
        catch (Exception e)
        {
            logException(e);
            throw e;
        }
    }

    /**
     * Writes a timestamp, the JVM name and the full stack trace to the file named by
     * mfescache.exceptionlog, appending each time. A missing or unopenable file is ignored, so the
     * caller still rethrows its original exception.
     */
    private void logException(Exception e)
    {

        String exceptionLog = System.getProperty(ESCACHE_EXCEPTIONLOG);
        if (null != exceptionLog)
        {
            try (PrintStream ps = new PrintStream(new FileOutputStream(new File(exceptionLog), true)))
            {
                ps.append(LocalDateTime.now().toString() + "-");
                ps.append(ManagementFactory.getRuntimeMXBean().getName());
                ps.append(" - ");
                e.printStackTrace(ps);
                ps.append("\n");
                ps.flush();
            }
            catch (FileNotFoundException fnfe)
            {
            }
        }
    }

    /**
     * A CacheStatusException caused by IllegalStateException is rethrown without an exception-log
     * entry; any other failure is logged first. The three store-class methods at the end use the
     * same filter.
     */
    @Override
    public long getCounterValue(IRedisContext context, ByteBuffer bbStoreName, ByteBuffer bbKey) throws CacheStatusException
    {
        try
        {
            String storeName = getString(bbStoreName);
            byte[] key = getArray(bbKey);
            if (null != _logFile)
            {
                logMessage("getCounterValue: " + storeName + " : " +  new String(key));
            }
            ICoherenceCache cache = context.getStore(storeName);
            return cache.getCounterValue(key);
        }
        catch (CacheStatusException cse)
        {
            if (!(cse.getCause() instanceof java.lang.IllegalStateException))
            {
                logException(cse);
            }
            throw cse;
        }
        catch (Exception e)
        {
            logException(e);
            throw e;
        }
    }

    /**
     * Passes the key and amount to the store and returns its long result. Unlike getCounterValue,
     * every exception is logged here.
     */
    @Override
    public long decrementCounterValue(IRedisContext context, ByteBuffer bbStoreName, ByteBuffer bbKey, long value) throws CacheStatusException
    {
        try
        {
            String storeName = getString(bbStoreName);
            byte[] key = getArray(bbKey);
            if (null != _logFile)
            {
                logMessage("decrementCounterValue: " + storeName + " : " +  new String(key));
            }            
            ICoherenceCache cache = context.getStore(storeName);
            return cache.decrementCounterValue(key, value);
        }
        catch (Exception e)
        {
            logException(e);
            throw e;
        }
    }

    /**
     * Same handling as decrementCounterValue, calling the store's increment instead and declaring
     * CacheConnectionException.
     */
    @Override
    public long incrementCounterValue(IRedisContext context, ByteBuffer bbStoreName, ByteBuffer bbKey, long value) throws CacheConnectionException
    {
        try
        {
            String storeName = getString(bbStoreName);
            byte[] key = getArray(bbKey);
            if (null != _logFile)
            {
                logMessage("incrementCounterValue: " + storeName + " : " +  new String(key));
            }                        
            ICoherenceCache cache = context.getStore(storeName);
            return cache.incrementCounterValue(key, value);
        }
        catch (Exception e)
        {
            logException(e);
            throw e;
        }
    }

    /**
     * Copies capacity bytes from the current position and decodes them with the platform charset.
     * The buffer must have position 0 and limit at capacity, otherwise get throws
     * BufferUnderflowException; an empty buffer gives an empty string. The position is advanced,
     * so the same buffer cannot be read a second time without rewinding.
     */
    private String getString(ByteBuffer buffer)
    {
        byte[] arr = new byte[buffer.capacity()];
        buffer.get(arr);
        return new String(arr);
    }

    /**
     * Same copy as getString but without decoding, so keys keep their exact bytes.
     */
    private byte[] getArray(ByteBuffer buffer)
    {
        byte[] arr = new byte[buffer.capacity()];
        buffer.get(arr);
        return arr;
    }

    /**
     * A null or zero-capacity buffer means no lock and maps to Lock.NO_LOCK, so the store is never
     * handed a null lock from here.
     */
    private ILock getLock(ByteBuffer bbLock)
    {
        if (bbLock != null)
        {
            int capacity = bbLock.capacity();
            if (capacity > 0)
            {
                byte[] arr = new byte[bbLock.capacity()];
                bbLock.get(arr);
                return new Lock(arr);
            }
        }
        return Lock.NO_LOCK;
    }

    /**
     * Returns null when the store reports no lock, either as null or as NO_LOCK; otherwise it
     * returns the lock's bytes in a direct buffer.
     */
    @Override
    public ByteBuffer getRecordLock(IRedisContext context, ByteBuffer bbStoreName, ByteBuffer bbKey) throws CacheConnectionException
    {
        try
        {
            String storeName = getString(bbStoreName);
            byte[] key = getArray(bbKey);
            if (null != _logFile)
            {
                logMessage("getRecordLock:" + storeName + " : " + new String(key));
            }
            ICoherenceCache cache = context.getStore(storeName);
            ILock lock = cache.getRecordLock(key);
            if ((lock == null) || (Lock.NO_LOCK.equals(lock)))
            {
                if (null != _logFile)
                {
                    logMessage("getRecordLock:" + storeName + " : " + new String(key) + " != 0");
                }
                return null;
            }
            else
            {
                if (null != _logFile)
                {
                    logMessage("getRecordLock:" + storeName + " : " + new String(key) + " = 0");
                }
                // After the flip, the position is 0 and the limit equals the lock length, so the
                // caller reads exactly the lock bytes. The buffer's capacity also equals that
                // length, so passing it back later through getLock yields the same bytes.
                byte[] lockArr = lock.toByteArray();
                ByteBuffer buffer = ByteBuffer.allocateDirect(lockArr.length);
                buffer.order(ByteOrder.nativeOrder());
                buffer.put(lockArr);
                buffer.flip();
                return buffer;
            }
        }
        catch (Exception e)
        {
            logException(e);
            throw e;
        }
    }

    /**
     * A failure in the store call is traced by message in the trace log and then, through the
     * outer catch, written with its stack trace to the exception log, so it appears in both files.
     */
    @Override
    public int releaseRecordLock(IRedisContext context, ByteBuffer bbStoreName, ByteBuffer bbKey, ByteBuffer  bbLock) throws CacheConnectionException
    {
        try
        {
            String storeName = getString(bbStoreName);
            byte[] key = getArray(bbKey);
            ILock lock = getLock(bbLock);
            if (null != _logFile)
            {
                logMessage("releaseRecordLock:" + storeName + " : " + new String(key));
            }
            ICoherenceCache cache = context.getStore(storeName);
            try
            {
                ProcessorStatus status = cache.releaseRecordLock(key, lock);
                if (null != _logFile)
                {
                    logMessage("releaseRecordLock:" + storeName + " : " + new String(key) + "=" + status.getRawValue());
                }
                return status.getRawValue();
            }
            catch (Exception e)
            {
                if (null != _logFile)
                {
                    logMessage(e.getMessage());
                }
                throw e;
            }
        }
        catch (Exception e)
        {
            logException(e);
            throw e;
        }
    }

    /**
     * Same two-level logging as releaseRecordLock, for a store call that takes no key or lock.
     */
    @Override
    public int releaseRecordLocks(IRedisContext context, ByteBuffer bbStoreName) throws CacheConnectionException
    {
        try
        {
            String storeName = getString(bbStoreName);
            if (null != _logFile)
            {
                logMessage("releaseRecordLocks:" + storeName);
            }
            ICoherenceCache cache = context.getStore(storeName);
            try
            {
                ProcessorStatus status = cache.releaseRecordLocks();
                if (null != _logFile)
                {
                    logMessage("releaseRecordLocks:" + storeName + "=" + status.getRawValue());
                }
                return status.getRawValue();
            }
            catch (Exception e)
            {
                if (null != _logFile)
                {
                    logMessage(e.getMessage());
                }
                throw e;
            }
        }
        catch (Exception e)
        {
            logException(e);
            throw e;
        }
    }

    /**
     * The data buffer is copied whole from its capacity, like the key, and an absent lock becomes
     * NO_LOCK through getLock. The store's status is returned as its raw int.
     */
    @Override
    public int writeRecord(IRedisContext context, ByteBuffer bbStoreName, ByteBuffer bbKey, ByteBuffer bbData, ByteBuffer bbLock)
            throws CacheConnectionException
    {
        try
        {
            String storeName = getString(bbStoreName);
            byte[] key = getArray(bbKey);
            if (null != _logFile)
            {
                logMessage("writeRecord:" + storeName + ":" + new String(key));
            }
            ILock lock = getLock(bbLock);
            byte[] data = new byte[bbData.capacity()];
            bbData.get(data);
            ICoherenceCache cache = context.getStore(storeName);
            ProcessorStatus status = cache.write(key, data, lock);
            return status.getRawValue();
        }
        catch (Exception e)
        {
            logException(e);
            throw e;
        }
    }

    /**
     * Argument handling is identical to writeRecord; only the store call differs, rewrite instead
     * of write.
     */
    @Override
    public int rewriteRecord(IRedisContext context, ByteBuffer bbStoreName, ByteBuffer bbKey, ByteBuffer bbData, ByteBuffer bbLock)
            throws CacheConnectionException
    {
        try
        {
            String storeName = getString(bbStoreName);
            byte[] key = getArray(bbKey);
            if (null != _logFile)
            {
                logMessage("rewriteRecord:" + storeName + ":" + new String(key));
            }
            ILock lock = getLock(bbLock);
            byte[] data = new byte[bbData.capacity()];
            bbData.get(data);
            ICoherenceCache cache = context.getStore(storeName);
            ProcessorStatus status =  cache.rewrite(key, data, lock);
            return status.getRawValue();
        }
        catch (Exception e)
        {
            logException(e);
            throw e;
        }
    }

    /**
     * The reply is a native-order int status followed, only when the status is OK, by the record
     * bytes. For a 10-byte record the buffer holds 14 bytes; a failed read holds just the 4-byte
     * status.
     */
    @Override
    public ByteBuffer readRecord(IRedisContext context, ByteBuffer bbStoreName, ByteBuffer bbKey, ByteBuffer bbLock)
            throws CacheConnectionException
    {
        try
        {
            String storeName = getString(bbStoreName);
            byte[] key = getArray(bbKey);
            if (null != _logFile)
            {
                logMessage("readRecord:" + storeName + ":" + new String(key));
            }
            ILock lock = getLock(bbLock);
            ICoherenceCache cache = context.getStore(storeName);
            IReadResponse response = cache.read(key, lock);
            ByteBuffer buffer = null;

            if (response.getStatus().isOK())
            {
                byte[] arr = response.getData();
                buffer = ByteBuffer.allocateDirect(4 + arr.length);
                buffer.order(ByteOrder.nativeOrder());
                buffer.putInt(response.getStatus().getRawValue());
                buffer.put(arr);
            }
            else
            {
                buffer = ByteBuffer.allocateDirect(4);
                buffer.order(ByteOrder.nativeOrder());
                buffer.putInt(response.getStatus().getRawValue());
            }
            // The flip makes the written bytes readable from position 0, with the limit at the
            // last byte written.
            buffer.flip();
            return buffer;
        }
        catch (Exception e)
        {
            logException(e);
            throw e;
        }
    }

    /**
     * The usePattern flag and the lock pass through to the store, which fills failedKeys with the
     * keys it did not delete. Those keys are returned alongside the status.
     */
    @Override
    public ByteBuffer deleteRecord(IRedisContext context, ByteBuffer bbStoreName, ByteBuffer bbKey, boolean usePattern, ByteBuffer bbLock)
            throws CacheConnectionException
    {
        try
        {
            String storeName = getString(bbStoreName);
            byte[] key = getArray(bbKey);
            ILock lock = getLock(bbLock);
            if (null != _logFile)
            {
                logMessage("deleteRecord:" + storeName + ":" + new String(key));
            }
            ICoherenceCache cache = context.getStore(storeName);
            ArrayList<String> failedKeys = new ArrayList<>();

            ProcessorStatus status = cache.deleteRecord(key, usePattern, lock, failedKeys);

            // For failed keys "ab" and "cde" the size is (2 + 2) * 4 + 2 + 3 = 21 bytes; with no
            // failed keys it is 8.
            int allocSize = (failedKeys.size() + 2) * 4; //length int per failed key + status + number of failed keys
            for (String failedKey : failedKeys)
            {
                // getBytes uses the platform charset both here and when writing below, so the
                // computed size and the written lengths agree.
                allocSize += failedKey.getBytes().length;
            }
            ByteBuffer buffer = ByteBuffer.allocateDirect(allocSize);
            buffer.order(ByteOrder.nativeOrder());
            buffer.putInt(status.getRawValue());
            buffer.putInt(failedKeys.size());
            for (String failedKey : failedKeys)
            {
                byte[] arr = failedKey.getBytes();
                buffer.putInt(arr.length);
                buffer.put(arr);
            }
            buffer.flip();
            return buffer;
        }
        catch (Exception e)
        {
            logException(e);
            throw e;
        }
    }

    /**
     * The key and sort flag go to the store, which fills returnList. The list and status are then
     * packed by createRecordBuffer.
     */
    @Override
    public ByteBuffer readRecords(IRedisContext context, ByteBuffer bbStoreName, ByteBuffer bbKey, boolean sort) throws CacheConnectionException
    {
        try
        {
            String storeName = getString(bbStoreName);
            byte[] key = getArray(bbKey);
            if (null != _logFile)
            {
                logMessage("reading records: " + storeName + ":" +  new String(key));
            }
            ICoherenceCache cache = context.getStore(storeName);
            List<ICasRecord> returnList = new ArrayList<>();
            ProcessorStatus status =  cache.readRecords(key, sort, returnList);
            if (null != _logFile)
            {
                logMessage("reading status: " + storeName + ":" +  new String(key) + "=" + status.getRawValue() + " # "+ returnList.size());
            }
            return createRecordBuffer(returnList, status);
        }
        catch (Exception e)
        {
            logException(e);
            throw e;
        }
    }

    /**
     * Packs the status and record count, then each record's key length, key, data length and data,
     * all as native-order ints. The extra (n + 1) * 8 bytes cover the two header ints and two
     * length ints per record, so getTotalSize must count at least the key and data bytes or put
     * overflows. Example: one record with a 3-byte key and a 5-byte value (total size 8) gives 8 +
     * 16 = 24 bytes.
     */
    private ByteBuffer createRecordBuffer(List<ICasRecord> returnList, ProcessorStatus status)
    {
        int allocSize = 0;
        ByteBuffer buffer;
        for (ICasRecord record : returnList)
        {
            allocSize += record.getTotalSize();
        }
        allocSize += (returnList.size() + 1) * 4 * 2; //+1 for the status, 4 bytes int length for key and value * 2
        buffer = ByteBuffer.allocateDirect(allocSize);
        buffer.order(ByteOrder.nativeOrder());
        buffer.putInt(status.getRawValue());
        buffer.putInt(returnList.size());
        for (ICasRecord record: returnList)
        {
            byte[] retKey = record.getKey();
            buffer.putInt(retKey.length);
            buffer.put(retKey);
            byte[] retValue = record.getData();
            buffer.putInt(retValue.length);
            buffer.put(retValue);
        }

        buffer.flip();
        return buffer;
    }

    /**
     * Removes the whole named cache through the connection rather than through a store, and
     * returns SC_PASS if no exception occurs.
     */
    @Override
    public int deleteFile(IRedisContext context, ByteBuffer bbStoreName) throws CacheConnectionException
    {
        try
        {
            String storeName = getString(bbStoreName);
            if (null != _logFile)
            {
                logMessage("deleteFile:" + storeName);
            }
            ICacheConnection cacheConnection = context.getCacheConnection();
            cacheConnection.deleteCache(storeName);
            return ProcessorStatus.SC_PASS.getRawValue();
        }
        catch (Exception e)
        {
            logException(e);
            throw e;
        }
    }

    /**
     * Input is a sequence of native-order int lengths, each followed by that many name bytes, read
     * until the buffer has nothing left. An empty buffer deletes nothing and still returns
     * SC_PASS. A failure stops the loop, leaving earlier caches already deleted.
     */
    @Override
    public int deleteFiles(IRedisContext context, ByteBuffer storeNames) throws CacheConnectionException
    {
        try
        {
            if (null != _logFile)
            {
                logMessage("deleteFiles");
            }
            int len;
            // Sets the byte order on the caller's buffer itself, and it stays in effect after the
            // call.
            storeNames.order(ByteOrder.nativeOrder());
            ICacheConnection cacheConnection = context.getCacheConnection();
            while (storeNames.hasRemaining())
            {
                len = storeNames.getInt();
                byte[] arr = new byte[len];
                storeNames.get(arr);
                String storeName = new String(arr);
                cacheConnection.deleteCache(storeName);
            }
            return ProcessorStatus.SC_PASS.getRawValue();
        }
        catch (Exception e)
        {
            logException(e);
            throw e;
        }
    }

    /**
     * Delegates to the connection's deleteAll and reports SC_PASS on return.
     */
    @Override
    public int deleteAll(IRedisContext context) throws CacheConnectionException
    {
        try
        {
            if (null != _logFile)
            {
                logMessage("deleteAll");
            }
            ICacheConnection cacheConnection = context.getCacheConnection();
            cacheConnection.deleteAll();
            return ProcessorStatus.SC_PASS.getRawValue();
        }
        catch (Exception e)
        {
            logException(e);
            throw e;
        }
    }    

    /**
     * The queue control and data buffers are passed to the store as they are, not copied; only the
     * store name and prefix are decoded here.
     */
    @Override
    public int writeQueue(IRedisContext context, ByteBuffer bbStoreName, ByteBuffer bbPrefix, ByteBuffer queueCtrl, ByteBuffer queueData)
            throws CacheConnectionException
    {
        try
        {
            String storeName = getString(bbStoreName);
            String prefix = getString(bbPrefix);
            if (null != _logFile)
            {
                logMessage("writeQueue:" + storeName + " : prefix");
            }
            ICoherenceCache cache = context.getStore(storeName);
            ProcessorStatus status = cache.writeQueue(prefix, queueCtrl, queueData);
            return status.getRawValue();

        }
        catch (Exception e)
        {
            logException(e);
            throw e;
        }
    }

    /**
     * Same argument handling as writeQueue, calling rewriteQueue on the store.
     */
    @Override
    public int rewriteQueue(IRedisContext context, ByteBuffer bbStoreName, ByteBuffer bbPrefix, ByteBuffer queueCtrl, ByteBuffer queueData)
            throws CacheConnectionException
    {
        try
        {
            String storeName = getString(bbStoreName);
            String prefix = getString(bbPrefix);
            if (null != _logFile)
            {
                logMessage("rewriteQueue:" + storeName + " : prefix");
            }
            ICoherenceCache cache = context.getStore(storeName);
            ProcessorStatus status = cache.rewriteQueue(prefix, queueCtrl, queueData);
            return status.getRawValue();

        }
        catch (Exception e)
        {
            logException(e);
            throw e;
        }
    }

    /**
     * The store builds the reply, and its combined buffer is returned as is, with no status prefix
     * added here.
     */
    @Override
    public ByteBuffer readQueue(IRedisContext context, ByteBuffer bbStoreName, ByteBuffer bbPrefix, ByteBuffer queueCtrl, int queueDataMax, boolean setOptionUsed)
            throws CacheConnectionException
    {
        try
        {
            String storeName = getString(bbStoreName);
            String prefix = getString(bbPrefix);
            if (null != _logFile)
            {
                logMessage("readQueue:" + storeName + " : " + prefix);
            }
            ICoherenceCache cache = context.getStore(storeName);
            IReadResponse response = cache.readQueue(prefix, queueCtrl, queueDataMax, setOptionUsed);
            return response.getCombinedBuffer();

        }
        catch (Exception e)
        {
            logException(e);
            throw e;
        }
    }

    /**
     * Shares createRecordBuffer with readRecords, so callers parse both replies the same way.
     */
    @Override
    public ByteBuffer readQueueControlRecords(IRedisContext context, ByteBuffer bbStoreName, ByteBuffer bbKey, boolean sort)
            throws CacheConnectionException
    {
        try
        {
            String storeName = getString(bbStoreName);
            byte[] key = getArray(bbKey);

            if (null != _logFile)
            {
                logMessage("readQueueCtls:" + storeName);
            }
            ICoherenceCache cache = context.getStore(storeName);
            List<ICasRecord> returnList = new ArrayList<>();
            ProcessorStatus status = cache.readQueueControlRecords(key, sort, returnList);
            return createRecordBuffer(returnList, status);
        }
        catch (Exception e)
        {
            logException(e);
            throw e;
        }
    }

    /**
     * queueCtrl is handed to the store, and only the status code comes back as the return value.
     */
    @Override
    public int readQueueControlRecord(IRedisContext context, ByteBuffer bbStoreName, ByteBuffer bbKey, ByteBuffer queueCtrl)
            throws CacheConnectionException
    {
        try
        {
            String storeName = getString(bbStoreName);
            byte[] key = getArray(bbKey);

            if (null != _logFile)
            {
                logMessage("writeQueueCtl:" + storeName);
            }
            ICoherenceCache cache = context.getStore(storeName);
            ProcessorStatus status = cache.readQueueControlRecord(key, queueCtrl);
            return status.getRawValue();
        }
        catch (Exception e)
        {
            logException(e);
            throw e;
        }
    }

    /**
     * Calls the store's deleteQueue with the decoded prefix and the control buffer, returning its
     * status.
     */
    @Override
    public int purgeQueue(IRedisContext context, ByteBuffer bbStoreName, ByteBuffer bbPrefix, ByteBuffer queueCtrl)
            throws CacheConnectionException
    {
        try
        {
            String storeName = getString(bbStoreName);
            String prefix = getString(bbPrefix);
            if (null != _logFile)
            {
                logMessage("purgeQueue:" + storeName + " : prefix");
            }
            ICoherenceCache cache = context.getStore(storeName);
            ProcessorStatus status = cache.deleteQueue(prefix, queueCtrl);
            return status.getRawValue();

        }
        catch (Exception e)
        {
            logException(e);
            throw e;
        }
    }

    /**
     * Channel names are parsed from length-prefixed entries. The reply uses the same layout as
     * deleteRecord: status, failed-channel count, then each failed channel length-prefixed.
     */
    @Override
    public ByteBuffer subscribe(IRedisContext context, ByteBuffer bbChannels) throws CacheConnectionException
    {
        try
        {
            List<String> channels = getSubscriptionChannels(bbChannels);
            if (null != _logFile)
            {
                logMessage("subscribe:" + channels);
            }
            IPublishSubscribe publishSubscribe = context.getPublishSubscribe();
            IPublishSubscribeResponse response = publishSubscribe.subscribe(channels);
            return getSubscriptionBuffer(response);
        }
        catch (Exception e)
        {
            logException(e);
            throw e;
        }
    }

    /**
     * Reads a native-order int length and then that many bytes per channel until none remain, so
     * an empty buffer yields an empty list. A length larger than what remains makes get throw
     * BufferUnderflowException. The byte order is set on the caller's buffer.
     */
    private List<String> getSubscriptionChannels(ByteBuffer bbChannels)
    {
        int nameLen;
        bbChannels.order(ByteOrder.nativeOrder());
        List<String> channels = new ArrayList<>();
        while (bbChannels.hasRemaining())
        {
            nameLen = bbChannels.getInt();
            byte[] arr = new byte[nameLen];
            bbChannels.get(arr);
            channels.add(new String(arr));
        }
        return channels;        
    }

    /**
     * Same parsing and reply encoding as subscribe, calling unsubscribe instead.
     */
    @Override
    public ByteBuffer unsubscribe(IRedisContext context, ByteBuffer bbChannels) throws CacheConnectionException
    {
        try
        {
            List<String> channels = getSubscriptionChannels(bbChannels);
            if (null != _logFile)
            {
                logMessage("unsubscribe:" + channels);
            }
            IPublishSubscribe publishSubscribe = context.getPublishSubscribe();
            IPublishSubscribeResponse response = publishSubscribe.unsubscribe(channels);
            return getSubscriptionBuffer(response);
        }
        catch (Exception e)
        {
            logException(e);
            throw e;
        }
    }

    /**
     * With failed channels "a" and "bc", the size is (2 + 2) * 4 + 1 + 2 = 19 bytes; with none it
     * is the 8-byte header.
     */
    private ByteBuffer getSubscriptionBuffer(IPublishSubscribeResponse response)
    {
        List<String> failedChannels = response.getFailedChannels();
        int allocSize = (failedChannels.size()+2) * 4;
        for (String failedChannel : failedChannels)
        {
            allocSize += failedChannel.getBytes().length;
        }
        ByteBuffer retBuffer = ByteBuffer.allocateDirect(allocSize).order(ByteOrder.nativeOrder());
        retBuffer.putInt(response.getStatus().getRawValue());
        retBuffer.putInt(failedChannels.size());
        for (String failedChannel : failedChannels)
        {
            byte[] arr = failedChannel.getBytes();
            retBuffer.putInt(arr.length);
            retBuffer.put(arr);
        }
        retBuffer.flip();
        
        return retBuffer;
    }

    /**
     * The message is copied from the full capacity of its buffer, like keys and data elsewhere,
     * before being published on the decoded channel.
     */
    @Override
    public int publish(IRedisContext context, ByteBuffer bbChannel, ByteBuffer bbMessage) throws CacheConnectionException
    {
        try
        {
            String channel = getString(bbChannel);
            if (null != _logFile)
            {
                logMessage("publish:" + channel);
            }
            byte[] message = new byte[bbMessage.capacity()];
            bbMessage.get(message);
            IPublishSubscribe publishSubscribe = context.getPublishSubscribe();
            ProcessorStatus status = publishSubscribe.publish(channel, message);

            return status.getRawValue();
        }
        catch (Exception e)
        {
            logException(e);
            throw e;
        }
    }

    /**
     * Unlike the other methods, interruption and connection errors here become status codes in a
     * 4-byte reply instead of exceptions. Only other failures reach the outer catch.
     */
    @Override
    public ByteBuffer getPubSubReply(IRedisContext context) throws CacheConnectionException
    {        
        try
        {

            if (null != _logFile)
            {
                logMessage("getPubSubReply");
            }
            IPublishSubscribe publishSubscribe = context.getPublishSubscribe();
            ByteBuffer retBuffer;
            try
            {
                IPublishSubscribeMessage reply = publishSubscribe.getPubSubReply();
                // A null reply yields a buffer holding only the undefined-error status.
                if (reply == null)
                {
                    retBuffer = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder());
                    retBuffer.putInt(ProcessorStatus.EC_PUB_SUB_UNDEFINED_ERROR.getRawValue());
                }
                else
                {
                    String channel = reply.getChannel();
                    byte[] message = reply.getMessage();
                    byte[] arr = channel.getBytes();
                    if (null != _logFile)
                    {
                        logMessage("gotReply for: " + channel);
                    }
                    // The status plus two length ints take 12 bytes; a 4-byte channel with a
                    // 10-byte message gives 4 + 8 + 4 + 10 = 26.
                    int allocSize = 4+8+arr.length+message.length;
                    retBuffer = ByteBuffer.allocateDirect(allocSize).order(ByteOrder.nativeOrder());
                    retBuffer.putInt(ProcessorStatus.SC_PASS.getRawValue());
                    retBuffer.putInt(arr.length);
                    retBuffer.put(arr);
                    retBuffer.putInt(message.length);
                    retBuffer.put(message);
                }
            }
            catch (InterruptedException e)
            {
                // Restoring the interrupt flag lets code further up the stack see that the thread
                // was interrupted, even though SC_FAIL is returned normally.
                Thread.currentThread().interrupt();
                retBuffer = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder());
                retBuffer.putInt(ProcessorStatus.SC_FAIL.getRawValue());
            }
            catch (CacheConnectionException e)
            {
                // Logged through the library's Base.log rather than the exception log, and not
                // rethrown.
                Base.log(e);
                retBuffer = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder());
                retBuffer.putInt(ProcessorStatus.EC_NO_CONTEXT_ERROR.getRawValue());
            }
            // Every branch leaves retBuffer filled, so one flip serves them all.
            retBuffer.flip();
            return retBuffer;
        }

        catch (Exception e)
        {
            logException(e);
            throw e;
        }
    }

    /**
     * The reply is the status, then the response's action status, then the data only when the
     * status is OK and data is present. With 6 data bytes that is 8 + 6 = 14 bytes; otherwise it
     * is 8.
     */
    @Override
    public ByteBuffer updateStoreClass(IRedisContext context, ByteBuffer bbStoreName, ByteBuffer bbKey, int flag)
            throws CacheConnectionException
    {
        try
        {
            String storeName = getString(bbStoreName);
            byte[] key = getArray(bbKey);
            if (null != _logFile)
            {
                logMessage("updateStoreClass: " + storeName + " : " +  new String(key));
            }
            ICoherenceCache cache = context.getStore(storeName);
            ITransClassResponse response = cache.updateStoreClass(key, flag);

            byte[] data = null;
            int allocSize = 8;
            if (response.getStatus().isOK())
            {
                data = response.getData();
                if (data != null)
                {
                    allocSize += data.length;
                }
            }
            ByteBuffer buffer = ByteBuffer.allocateDirect(allocSize).order(ByteOrder.nativeOrder());
            buffer.putInt(response.getStatus().getRawValue());
            buffer.putInt(response.getActionStatus());
            if (data != null)
            {
                buffer.put(data);
            }
            buffer.flip();
            return buffer;
        }
        catch (CacheStatusException cse)
        {
            if (!(cse.getCause() instanceof java.lang.IllegalStateException))
            {
                logException(cse);
            }
            throw cse;
        }
        catch (Exception e)
        {
            logException(e);
            throw e;
        }
    }

    /**
     * On an OK status the entry bytes are written into the caller's bbTable at its current
     * position, advancing it. bbTable must have that much room left or put throws
     * BufferOverflowException. The int status is returned either way.
     */
    @Override
    public int decrementStoreClass(IRedisContext context, ByteBuffer bbStoreName, ByteBuffer bbKey, ByteBuffer bbTable, int flag)
            throws CacheConnectionException
    {
        try
        {
            String storeName = getString(bbStoreName);
            byte[] key = getArray(bbKey);
            if (null != _logFile)
            {
                logMessage("decrementStoreClass: " + storeName + " : " +  new String(key));
            }
            ICoherenceCache cache = context.getStore(storeName);
            IReadResponse response = cache.decrementStoreClass(key, flag);
            ProcessorStatus status = response.getStatus();
            if (status.isOK())
            {
                byte[] entry = response.getData();
                bbTable.put(entry);
            }
            return status.getRawValue();
        }
        catch (CacheStatusException cse)
        {
            if (!(cse.getCause() instanceof java.lang.IllegalStateException))
            {
                logException(cse);
            }
            throw cse;
        }
        catch (Exception e)
        {
            logException(e);
            throw e;
        }
    }

    /**
     * Passes the key to the store's deleteStoreClass and returns its status. The exception log
     * uses the same IllegalStateException filter as getCounterValue.
     */
    @Override
    public int deleteStoreClass(IRedisContext context, ByteBuffer bbStoreName, ByteBuffer bbKey) throws CacheConnectionException
    {
        try
        {
            String storeName = getString(bbStoreName);
            byte[] key = getArray(bbKey);
            if (null != _logFile)
            {
                logMessage("deleteStoreClass: " + storeName + " : " +  new String(key));
            }
            ICoherenceCache cache = context.getStore(storeName);
            ProcessorStatus status = cache.deleteStoreClass(key);
            return status.getRawValue();
        }
        catch (CacheStatusException cse)
        {
            if (!(cse.getCause() instanceof java.lang.IllegalStateException))
            {
                logException(cse);
            }
            throw cse;
        }
        catch (Exception e)
        {
            logException(e);
            throw e;
        }
    }
}
