/*
 * Runs CacheCli commands, each in its own child JVM, against a cache server and checks what they
 * print, the dump file they write and that the shutdown command stops the server. Each child finds
 * the server only through the ES_SCALE_OUT_REPOS_1 value that cli sets.
 */
package com.norberen.es.cache.coherence;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norberen.es.EsTestCluster;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * CacheCli.main in child JVMs, finding the cache server through ES_SCALE_OUT_REPOS_1.
 */
public class CacheCliTest {
    private static EsTestCluster cluster;

    @BeforeClass
    public static void startCluster() throws Exception {
        // The system property is passed to the server so that the closing shutdown command can
        // stop it.
        cluster = new EsTestCluster("com.norberen.es.cache.coherence.allowShutdown=true");
    }

    @AfterClass
    public static void stopCluster() throws Exception {
        if (cluster != null) {
            cluster.stop();
        }
    }

    private static String cli(String... args) throws Exception {
        // The value takes the form "coherence," followed by the cluster connection string.
        Map<String, String> env = Collections.singletonMap("ES_SCALE_OUT_REPOS_1",
                "coherence," + EsTestCluster.connectionString());
        // Returns the child's output, which the test searches for expected lines.
        return EsTestCluster.run(Collections.emptyList(), env, CacheCli.class.getName(), args);
    }

    @Test(timeout = 180000)
    public void commandsSetGetListDumpRestoreAndShutDown() throws Exception {
        File dump = File.createTempFile("filec", ".dump");
        dump.deleteOnExit();

        // Two key and value pairs in one hset are reported as "(integer) 2".
        assertTrue(cli("hset", "FILEC", "K1", "v1", "K2", "v2").contains("(integer) 2\n"));
        assertTrue(cli("hget", "FILEC", "K1").contains("\"0\",\"K1\",\"v1\"\n"));
        // list prints each cache with its record count, here FILEC with two entries.
        assertTrue(cli("list").contains("\nFILEC=2\n"));
        cli("dump", "FILEC", dump.getPath());
        assertTrue(dump.length() > 0);
        // K3 is added after the dump so the restore can be shown to drop it.
        assertTrue(cli("hset", "FILEC", "K3", "v3").contains("(integer) 1\n"));
        cli("restore", "FILEC", dump.getPath());
        String all = cli("hgetall", "FILEC");
        assertTrue(all, all.contains("\"K1\",\"v1\"\n") && all.contains("\"K2\",\"v2\"\n"));
        // The restore replaces the cache contents with the dump, so K1 and K2 are back and K3 is
        // gone.
        assertFalse(all, all.contains("K3"));

        cli("shutdown", "1");
        // The server process must exit within 20 seconds of the shutdown command.
        assertTrue(cluster.server().waitFor(20, TimeUnit.SECONDS));
    }
}
