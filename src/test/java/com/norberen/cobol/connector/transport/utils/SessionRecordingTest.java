/*
 * Tests the recording and replay of BINP sessions against an in-process BINPServer that each test
 * starts and closes. A session is made by callUpperAndGet, which issues UPPER and then GET and
 * disposes the bean. record sends that session through a RecordCobolBean URL, while FlowMonitor
 * relays it through a listening port. Both outputs are read back as BINPSessionAction lists. put
 * first stores a value under a key on the server, so the GET reply is known in advance and can
 * later be changed to make a replay diverge.
 */
package com.norberen.cobol.connector.transport.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norberen.cobol.connector.PureCobolBean;
import com.norberen.cobol.lang.ParameterList;
import com.norberen.stubs.binp.BINPServer;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Records a session (RecordCobolBean:// and FlowMonitor) and replays it.
 */
public class SessionRecordingTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    BINPServer server;

    @Before
    public void startServer() throws Exception {
        server = new BINPServer(0).start();
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    /**
     * Returns UPPER's first argument and GET's second argument joined by '/'; for example,
     * "recorded" with a key holding port 5000 gives "RECORDED/5000".
     */
    private static String callUpperAndGet(String url, String text, String key) throws Exception {
        PureCobolBean bean = new PureCobolBean();
        bean.setRemoteBeanURL(url);
        bean.setBeanIsInitial(false);
        ParameterList out = new ParameterList();
        bean.cobcall("UPPER", new ParameterList().add(new StringBuffer(text), 1), out);
        ParameterList value = new ParameterList();
        // The key goes with usage 0 and an empty StringBuffer with usage 1 to receive the value,
        // which is why index 1 of value is read.
        bean.cobcall("GET", new ParameterList().add(key, 0).add(new StringBuffer(), 1), value);
        bean.dispose();
        return out.getArguments()[0] + "/" + value.getArguments()[1];
    }

    private static List<BINPSessionAction> actions(File recording) throws Exception {
        return new BINPSessionReplay(recording).getActions();
    }

    private File record(String key) throws Exception {
        String prefix = new File(folder.getRoot(), "session").getPath();
        // The key was stored holding the server's port, so the expected string ends with that
        // port.
        assertEquals("RECORDED/" + server.getPort(), callUpperAndGet(
                "RecordCobolBean://127.0.0.1:" + server.getPort() + "#" + prefix, "recorded", key));
        // The first session written under a prefix gets the suffix "_1.mfbinp".
        return new File(prefix + "_1.mfbinp");
    }

    private void put(String key, String value) throws Exception {
        PureCobolBean bean = new PureCobolBean();
        bean.setRemoteBeanURL("CobolBean://127.0.0.1:" + server.getPort());
        bean.setBeanIsInitial(true);
        bean.cobcall("PUT", new ParameterList().add(key, 0).add(value, 0), new ParameterList());
        bean.dispose();
    }

    @Test
    public void recordCobolBeanWritesEachRequestAndReply() throws Exception {
        put("rec.key", Integer.toString(server.getPort()));
        List<BINPSessionAction> actions = actions(record("rec.key"));

        // UPPER, GET and dispose, each request followed by its reply
        assertEquals(6, actions.size());
        // Even positions must have action code 2 and odd ones code 3, so each request is directly
        // followed by its reply: six actions for three exchanges.
        for (int i = 0; i < actions.size(); i++)
            assertEquals(i % 2 == 0 ? 2 : 3, actions.get(i).getAction());
        assertEquals("UPPER", actions.get(0).getServiceName());
        // The UPPER reply carries status 0 and a bundle holding the uppercased text.
        assertEquals(Integer.valueOf(0), actions.get(1).getOkStatusObject());
        assertTrue(new String(actions.get(1).getBundle(), "UTF-8").contains("RECORDED"));
        assertEquals("GET", actions.get(2).getServiceName());
    }

    @Test
    public void flowMonitorRelaysAndRecordsBothDirections() throws Exception {
        put("flow.key", "relayed");
        int listenPort;
        // A loopback socket bound to port 0 yields a free port and is closed at once, so
        // FlowMonitor can bind the same port.
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            listenPort = probe.getLocalPort();
        }
        final FlowMonitor monitor = new FlowMonitor(listenPort, server.getPort(), InetAddress.getLoopbackAddress(), false, false);
        // startMonitor blocks while relaying, so it runs on a daemon thread that does not keep the
        // JVM alive after the test.
        Thread relay = new Thread(new Runnable() {
            public void run() {
                monitor.startMonitor();
            }
        });
        relay.setDaemon(true);
        relay.start();

        // FlowMonitor writes its recordings to the working directory
        File recording = new File("mfbinp_flowtrace_1.mfbinp");
        // The recording is written to the working directory rather than the temporary folder, so
        // it is deleted even when an assertion fails.
        try {
            // The call targets listenPort, not the server, so the expected reply shows FlowMonitor
            // relayed both the requests and the replies.
            assertEquals("MONITORED/relayed",
                    callUpperAndGet("CobolBean://127.0.0.1:" + listenPort, "monitored", "flow.key"));
            List<BINPSessionAction> actions = actions(recording);
            assertEquals(6, actions.size());
            assertEquals("UPPER", actions.get(0).getServiceName());
            assertEquals(3, actions.get(1).getAction());
            // Index 3 is the GET reply, which carries the stored value "relayed".
            assertTrue(new String(actions.get(3).getBundle(), "UTF-8").contains("relayed"));
        } finally {
            recording.delete();
        }
    }

    /**
     * The timeout fails the test if startMonitor blocks instead of returning when another socket
     * already holds its listen port.
     */
    @Test(timeout = 10000)
    public void flowMonitorReturnsWhenItsPortIsTaken() throws Exception {
        try (ServerSocket taken = new ServerSocket(0)) {
            new FlowMonitor(taken.getLocalPort(), server.getPort(), InetAddress.getLoopbackAddress(), false, false)
                    .startMonitor();
        }
    }

    @Test
    public void replayPassesMatchingRepliesAndReportsChangedOnes() throws Exception {
        put("replay.key", Integer.toString(server.getPort()));
        File recording = record("replay.key");

        BINPSessionReplay replay = new BINPSessionReplay(recording);
        replay.setHost(InetAddress.getLoopbackAddress(), server.getPort());
        // Against unchanged server data, replaying the whole recording succeeds.
        assertTrue(replay.replayAllToHost());

        // the server now answers GET differently than when the session was recorded
        put("replay.key", "changed");
        // A new replay starts again at the first action; each stepAction call plays one recorded
        // action and returns false when the host's reply differs from the recorded one.
        replay = new BINPSessionReplay(recording);
        replay.setHost(InetAddress.getLoopbackAddress(), server.getPort());
        assertTrue(replay.stepAction()); // UPPER request
        assertTrue(replay.stepAction()); // UPPER reply, unchanged
        assertTrue(replay.stepAction()); // GET request
        assertFalse(replay.stepAction()); // GET reply differs
    }
}
