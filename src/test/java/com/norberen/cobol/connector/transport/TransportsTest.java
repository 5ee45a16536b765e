package com.norberen.cobol.connector.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norberen.cobol.connector.PureCobolBean;
import com.norberen.cobol.lang.ParameterList;
import com.norberen.stubs.binp.BINPServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.net.SocketException;
import java.security.KeyStore;

import org.junit.Test;

/**
 * The same call over TLS, and through the trace and timer transports.
 */
public class TransportsTest {

    /**
     * Passes one StringBuffer by reference (mode 1) and reads the result from the first argument
     * that comes back; the bean is disposed before the text is returned.
     */
    private static String upper(String url, String text) throws Exception {
        PureCobolBean bean = new PureCobolBean();
        bean.setRemoteBeanURL(url);
        bean.setBeanIsInitial(true);
        ParameterList out = new ParameterList();
        bean.cobcall("UPPER", new ParameterList().add(new StringBuffer(text), 1), out);
        bean.dispose();
        return out.getArguments()[0].toString();
    }

    @Test
    public void callOverTls() throws Exception {
        File keystore = new File(TransportsTest.class.getResource("binp-test.jks").toURI());
        BINPServer server = new BINPServer(0, keystore, "changeit".toCharArray()).start();
        try {
            // the client trusts the server through the same keystore
            BINPSecureSockets.setDefaultKeyStoreProperties(keystore.getPath(), "changeit".toCharArray());
            assertEquals("SECURE", upper("SSLCobolBean://127.0.0.1:" + server.getPort(), "secure"));
        } finally {
            server.close();
        }
    }

    @Test(expected = IOException.class)
    public void keyPasswordOtherThanTheKeystoresFailsTheSecureSocket() throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = TransportsTest.class.getResourceAsStream("binp-test.jks")) {
            ks.load(in, "changeit".toCharArray());
        }
        // Copies the key entry under a new password and stores the keystore with its original
        // password, so the key can no longer be opened with the keystore password alone.
        ks.setKeyEntry("binp", ks.getKey("binp", "changeit".toCharArray()), "other".toCharArray(),
                ks.getCertificateChain("binp"));
        File keystore = File.createTempFile("binp-keypass", ".jks");
        keystore.deleteOnExit();
        try (OutputStream out = new FileOutputStream(keystore)) {
            ks.store(out, "changeit".toCharArray());
        }
        // Only the keystore password is passed, so creating the secure socket is expected to throw
        // IOException.
        BINPSecureSockets.CreateSecureSocket("127.0.0.1", 9003, keystore.getPath(), "changeit");
    }

    @Test
    public void callThroughTraceAndTimerTransports() throws Exception {
        BINPServer server = new BINPServer(0).start();
        PrintStream stdout = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        try {
            String real = "CobolBean://127.0.0.1:" + server.getPort();
            // System.out is replaced before the stdout transports run so their output is captured;
            // the finally block restores it even when a call fails.
            System.setOut(new PrintStream(captured, true));
            assertEquals("TRACED", upper("TraceBean://" + real, "traced"));
            assertEquals("STDOUT", upper("TraceBeanToStdOut://" + real, "stdout"));
            assertEquals("LOG4J", upper("TraceBeanToLog4J://" + real, "log4j"));
            assertEquals("TIMED", upper("TimerCobolBean://" + real, "timed"));
            assertEquals("DUMPED", upper("TraceBINPToStdOut://" + real, "dumped"));
        } finally {
            System.setOut(stdout);
            server.close();
        }
        // The captured text must contain a marker from the trace, timer and BINP-dump output, each
        // checked separately.
        String output = captured.toString();
        assertTrue(output, output.contains("TRACE:"));
        assertTrue(output, output.contains("EVENT : total connection time"));
        assertTrue(output, output.contains("BINP Reply ->"));
    }

    /** A remote call whose first message bundle write fails with a socket error. */
    public static class FirstWriteFails extends BINPRemoteCall {
        /**
         * The flag belongs to each instance, so only its first bundle write throws.
         */
        private boolean failed;

        public byte[] writeMessageBundle() throws IOException {
            if (!failed) {
                failed = true;
                throw new SocketException("connection reset");
            }
            // Every later write goes through the normal remote call.
            return super.writeMessageBundle();
        }
    }

    @Test
    public void callIsResentAfterTheBundleWriteFails() throws Exception {
        BINPServer server = new BINPServer(0).start();
        try {
            CobolConnection.registerConnectionHandler("FirstWriteFails://", FirstWriteFails.class);
            // The call still returns "RESENT", which shows the bundle was sent again after the
            // SocketException.
            assertEquals("RESENT", upper("FirstWriteFails://127.0.0.1:" + server.getPort(), "resent"));
        } finally {
            server.close();
        }
    }

    public static class Shipped implements Serializable {
    }

    @Test(expected = IOException.class)
    public void serializedObjectOfAClassNotHereFailsTheRead() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        BINPUtils.writeBINPSerialObjectData(new DataOutputStream(bytes), new Shipped());
        // the same object as sent by a side that has a class this one lacks
        String data = new String(bytes.toByteArray(), "ISO-8859-1").replace("Shipped", "Missing");
        // The class named in the data does not exist here, so the read is expected to throw
        // IOException.
        BINPUtils.readBINPSerialObject(new DataInputStream(new ByteArrayInputStream(data.getBytes("ISO-8859-1"))));
    }
}
