/*
 * Hands out cache connections through one lazily created factory instance shared by all callers.
 * For the Coherence type, create builds a session key from the caller's security subject, looks up
 * a stored session under that key and reuses it unless it is missing or disconnected, then wraps
 * it in a new connection that carries the key. Sessions live in a synchronized weak-keyed map
 * shared by all threads. disconnect takes the connection back from a context and disconnects it.
 */
package com.norberen.es.cache;

import com.norberen.es.internal.coherence.CoherenceCacheConnection;
import com.norberen.es.internal.coherence.CoherenceCacheSession;
import com.norberen.es.internal.coherence.HexEncoder;

import java.security.AccessController;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.security.auth.Subject;

public class CacheConnectionFactory implements ICacheConnectionFactory {
    /**
     * Volatile so that a thread reading a non-null value in the unlocked check also sees a fully
     * built instance.
     */
    private static volatile ICacheConnectionFactory _factorySingleton;
    private Map<String, CoherenceCacheSession> _coherenceSessionMap =
            Collections.synchronizedMap(new WeakHashMap<>());

    private CacheConnectionFactory() {
    }

    /**
     * Feeds each char as two bytes, high then low, so all 16 bits count; 'A' (0x0041) feeds 0x00
     * then 0x41. The digest is returned as hex.
     */
    private static String credentialDigest(final char[] credential) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            for (char c : credential) {
                md.update((byte) (c >> 8));
                md.update((byte) c);
            }
            return HexEncoder.bytesToHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    public static ICacheConnectionFactory getCacheConnectionFactory() {
        if (_factorySingleton == null) {
            synchronized (CacheConnectionFactory.class) {
                // Checked again under the lock so that two racing threads cannot both build an
                // instance.
                if (_factorySingleton == null) {
                    _factorySingleton = new CacheConnectionFactory();
                }
            }
        }
        return _factorySingleton;
    }

    @Override
    public ICacheConnection create(final CacheConnectionType type, final String connectionString,
            boolean cacheOnly) throws CacheConnectionException {
        switch (type) {
        case Coherence:
            Subject subject = Subject.getSubject(AccessController.getContext());
            String key;
            // With no subject or no private credentials, all callers share one session per
            // connection string.
            if (subject == null || subject.getPrivateCredentials().isEmpty()) {
                key = connectionString;
            }
            else {
                // session key combines principals, password hashes and the connection string
                final StringBuilder sb = new StringBuilder();
                Set<Principal> principals = subject.getPrincipals();
                for (Principal principal : principals) {
                    sb.append(principal.getName());
                    sb.append('?');
                }
                Set<Object> credentials = subject.getPrivateCredentials();
                for (Object credential : credentials) {
                    // Only char[] credentials contribute to the key; other credential types are
                    // ignored.
                    if (credential instanceof char[]) {
                        String pwd = credentialDigest((char[]) credential);
                        sb.append(pwd);
                        sb.append('?');
                    }
                }
                sb.append(connectionString);
                key = sb.toString();
            }
            // Unlocked fast path; the lookup is repeated under the lock so concurrent callers do
            // not both create a session.
            CoherenceCacheSession session = _coherenceSessionMap.get(key);
            if (session == null || session.isDisconnected()) {
                synchronized (this) {
                    session = _coherenceSessionMap.get(key);
                    if (session == null || session.isDisconnected()) {
                        // The second argument is true only when no session was ever stored under
                        // this key, and false when replacing a disconnected one.
                        session = new CoherenceCacheSession(connectionString, (session == null) ,cacheOnly);
                        _coherenceSessionMap.put(key, session);
                    }
                }
            }
            // A new connection object is returned on every call, even when the session is reused.
            return new CoherenceCacheConnection(session, key);

        default:
            // Any type other than Coherence is rejected.
            throw new UnsupportedOperationException(type.toString());
        }
    }

    /**
     * Disconnect Context
     *
     * @param context supplied context
     * @throws CacheConnectionException on error
     */
    @Override
    public void disconnect(final IRedisContext context) throws CacheConnectionException {
        // The context gives back its connection, or null when none is held; the cast assumes a
        // Coherence connection.
        final ICacheConnection connection = context.disconnect();
        if (connection != null) {
            ((CoherenceCacheConnection) connection).disconnect();
        }
    }
}
