/*
 * Starts a cache server whose proxy checks a user name and password through JAAS, then connects as
 * alice from two kinds of child JVM clients: CacheCli, and this class's own main through RedisApi.
 * The JAAS entry "Coherence" points a stub login module at a users file listing alice with
 * password secret. Each client is run once with the right password and once with a wrong one, and
 * the test checks that the first succeeds and the second is refused.
 */
package com.norberen.es.cache.coherence.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norberen.es.EsTestCluster;
import com.norberen.es.cache.CacheConnectionException;
import com.norberen.es.cache.IRedisApi;
import com.norberen.es.cache.RedisApi;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A cache server whose proxy asserts identities (mfes-coherence-override.xml) through the JAAS
 * entry "Coherence", and CacheCli and RedisApi (main, in a child JVM) clients that give a user name
 * and password.
 */
public class PasswordIdentityAsserterTest {
    private static final String OVERRIDE = "coherence.override=mfes-coherence-override.xml";
    private static EsTestCluster cluster;

    @BeforeClass
    public static void startCluster() throws Exception {
        File dir = Files.createTempDirectory("jaas").toFile();
        File users = new File(dir, "users.properties");
        // The stub login module reads its accepted users from this file, one name=password per
        // line.
        Files.write(users.toPath(), "alice=secret\n".getBytes());
        File jaas = new File(dir, "jaas.conf");
        // The users file path is quoted inside the JAAS entry, so a path containing quotes would
        // break the entry.
        Files.write(jaas.toPath(), ("Coherence { com.norberen.stubs.jaas.FileLoginModule required users=\""
                + users.getPath() + "\"; };\n").getBytes());
        users.deleteOnExit();
        jaas.deleteOnExit();
        dir.deleteOnExit();
        // The server gets both the override file and the JAAS configuration file as system
        // properties.
        cluster = new EsTestCluster(OVERRIDE, "java.security.auth.login.config=" + jaas.getPath());
    }

    @AfterClass
    public static void stopCluster() throws Exception {
        if (cluster != null) {
            cluster.stop();
        }
    }

    private static String cliAs(String password) throws Exception {
        // The user name goes in front of the connection string as alice@, while the password is
        // given separately.
        Map<String, String> env = Collections.singletonMap("ES_SCALE_OUT_REPOS_1",
                "coherence,alice@" + EsTestCluster.connectionString(OVERRIDE));
        // CacheCli receives the password through the cachePwd system property and the user name
        // through the environment value.
        return EsTestCluster.run(Collections.singletonList("cachePwd=" + password), env,
                "com.norberen.es.cache.coherence.CacheCli", "hset", "FILEP", "K1", "v1");
    }

    private static String redisApiAs(String password) throws Exception {
        // Runs this class's main in a child JVM with the loopback properties, passing the
        // user-prefixed connection string and the password as its two arguments.
        return EsTestCluster.run(EsTestCluster.loopbackProps(), null, PasswordIdentityAsserterTest.class.getName(),
                "alice@" + EsTestCluster.connectionString(OVERRIDE), password);
    }

    /** Connects cache-only through RedisApi.getContextWithAuth and writes one record. */
    public static void main(String[] args) throws Exception {
        IRedisApi api = new RedisApi();
        try {
            // The password reaches getContextWithAuth as the raw bytes of args[1], and the
            // trailing true asks for the cache-only connection.
            System.out.println("write " + api.writeRecord(api.getContextWithAuth(args[0], ByteBuffer.wrap(args[1].getBytes()), true),
                    ByteBuffer.wrap("FILEP".getBytes()), ByteBuffer.wrap("K2".getBytes()), ByteBuffer.wrap("v2".getBytes()), null));
        } catch (CacheConnectionException e) {
            // A refused login surfaces as CacheConnectionException, and its status is printed for
            // the parent to check against 24.
            System.out.println("refused " + e.getStatus());
        }
        // Exiting explicitly ends the child whether or not the connection succeeded.
        System.exit(0);
    }

    @Test(timeout = 120000)
    public void rightPasswordJoinsWrongPasswordIsRefused() throws Exception {
        String right = cliAs("secret");
        assertTrue(right, right.contains("(integer) 1\n"));
        String wrong = cliAs("wrong");
        assertFalse(wrong, wrong.contains("(integer)"));
        // CacheCli reports a failed login by printing the SecurityException instead of an hset
        // result.
        assertTrue(wrong, wrong.contains("SecurityException"));
        right = redisApiAs("secret");
        assertTrue(right, right.contains("write 0\n"));
        wrong = redisApiAs("wrong");
        assertTrue(wrong, wrong.contains("refused 24\n")); // SC_FAIL_AUTH
    }
}
