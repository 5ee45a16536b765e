package com.norberen.es;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: a loopback-only cache cluster. The server is ESCacheServer.main in a child JVM; the
 * cluster name and port are chosen once per test JVM, because Coherence reads its operational
 * settings once per JVM.
 */
public class EsTestCluster {
    public static final String CLUSTER = "h9-es-" + ProcessHandle.current().pid();
    public static final int PORT = freePort();

    private final Process _server;
    private final StringBuffer _serverLog = new StringBuffer();

    /** The loopback settings every member and client of the test cluster uses. */
    public static List<String> loopbackProps() {
        return Arrays.asList("coherence.cluster=" + CLUSTER, "coherence.clusterport=" + PORT,
                "coherence.wka=127.0.0.1", "coherence.localhost=127.0.0.1", "coherence.ttl=0",
                "coherence.discovery.address=127.0.0.1", "coherence.management.remote.host=127.0.0.1",
                "coherence.join.timeout=500");
    }

    /** A connection string for RedisApi / CoherenceCacheSession (and ES_SCALE_OUT_REPOS_1). */
    public static String connectionString(String... extra) {
        StringBuilder sb = new StringBuilder("mfes-cache-config.xml,coherence.log.level=2,es.cache.addresses=127.0.0.1:" + PORT);
        for (String p : loopbackProps()) {
            sb.append(',').append(p);
        }
        for (String p : extra) {
            sb.append(',').append(p);
        }
        return sb.toString();
    }

    /** Starts ESCacheServer.main with the given extra -D settings and waits until it serves. */
    public EsTestCluster(String... serverProps) throws Exception {
        List<String> props = new ArrayList<>(loopbackProps());
        props.add("coherence.log.level=3");
        props.addAll(Arrays.asList(serverProps));
        _server = javaProcess(props, null, "com.norberen.es.cache.coherence.ESCacheServer").start();
        Thread reader = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(_server.getInputStream()))) {
                String line;
                while ((line = r.readLine()) != null) {
                    _serverLog.append(line).append('\n');
                }
            } catch (IOException e) {
                // server gone
            }
        });
        reader.setDaemon(true);
        reader.start();
        long end = System.currentTimeMillis() + 60000;
        while (_serverLog.indexOf("Started DefaultCacheServer") < 0) {
            if (!_server.isAlive() || System.currentTimeMillis() > end) {
                _server.destroyForcibly();
                throw new IllegalStateException("cache server did not start:\n" + _serverLog);
            }
            Thread.sleep(100);
        }
    }

    public Process server() {
        return _server;
    }

    public void stop() throws InterruptedException {
        _server.destroy();
        if (!_server.waitFor(10, TimeUnit.SECONDS)) {
            _server.destroyForcibly();
        }
    }

    /** A child JVM on this JVM's class path running mainClass; props become -D settings. */
    public static ProcessBuilder javaProcess(List<String> props, Map<String, String> env, String mainClass,
            String... args) {
        List<String> cmd = new ArrayList<>();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        cmd.add("-Xmx256m");
        cmd.add("-XX:TieredStopAtLevel=1");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        for (String p : props) {
            cmd.add("-D" + p);
        }
        cmd.add(mainClass);
        cmd.addAll(Arrays.asList(args));
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
        if (env != null) {
            pb.environment().putAll(env);
        }
        return pb;
    }

    /** Runs mainClass in a child JVM and returns what it printed (stdout and stderr). */
    public static String run(List<String> props, Map<String, String> env, String mainClass, String... args)
            throws IOException, InterruptedException {
        Process p = javaProcess(props, env, mainClass, args).start();
        p.getOutputStream().close();
        StringBuilder out = new StringBuilder();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            String line;
            while ((line = r.readLine()) != null) {
                out.append(line).append('\n');
            }
        }
        p.waitFor(30, TimeUnit.SECONDS);
        return out.toString();
    }

    private static int freePort() {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return s.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
