/*
 * Calls programs on a BINPServer started once on the loopback address, through PureCobolBean with
 * a CobolBean URL and through EnterpriseServerBean with host and port. Arguments go into a
 * ParameterList, where the second value passed to add is the passing mode: 1 returns by-reference
 * data in the output list, and 2, by content, leaves its output slot null. Each test makes its own
 * bean, calls cobcall and disposes of the bean at the end. The server is closed once after all
 * tests.
 */
package com.norberen.cobol.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.norberen.cobol.connector.transport.BINPServerException;
import com.norberen.cobol.lang.DataType;
import com.norberen.cobol.lang.ParameterList;
import com.norberen.cobol.lang.Pointer;
import com.norberen.stubs.binp.BINPServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Calls through PureCobolBean and EnterpriseServerBean to the stand-in server.
 */
public class RemoteCallTest {

    /**
     * Its port feeds both the URL and the EnterpriseServerBean, and its ERR_PROGRAM_NOT_FOUND
     * constant is compared against the reported error code.
     */
    static BINPServer server;
    static String url;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BINPServer(0).start();
        url = "CobolBean://127.0.0.1:" + server.getPort();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
    }

    @Test
    public void pureCobolBeanReturnsByReferenceParametersAndKeepsSessionState() throws Exception {
        PureCobolBean bean = new PureCobolBean();
        bean.setRemoteBeanURL(url);
        bean.setBeanIsInitial(false);

        // A StringBuffer and a three-byte Pointer are passed by reference, and a String by
        // content.
        ParameterList in = new ParameterList()
                .add(new StringBuffer("hello world"), 1)
                .add(new Pointer("abc".getBytes()), 1)
                .add("by content", 2);
        ParameterList out = new ParameterList();
        assertEquals(0, bean.cobcall("UPPER", in, out));
        assertEquals("HELLO WORLD", out.getArguments()[0].toString());
        assertEquals("ABC", new String(((Pointer) out.getArguments()[1]).getBytes()));
        // By-content arguments are not returned; their output slot is null.
        assertNull(out.getArguments()[2]);

        // the session keeps the counter between the calls of a non-initial bean
        ParameterList total = new ParameterList();
        // COUNTER adds argument 0, passed with mode 0, to a running total and returns it in
        // argument 1. 5 and then 7 give 12, seen both as the cobcall result and as the long in the
        // output list.
        bean.cobcall("COUNTER", new ParameterList().add(5, 0).add(0L, 1), total);
        // A fresh output list, so the check reads only the second call's results.
        total = new ParameterList();
        assertEquals(12, bean.cobcall("COUNTER", new ParameterList().add(7, 0).add(0L, 1), total));
        assertEquals(Long.valueOf(12), total.getArguments()[1]);
        bean.dispose();
    }

    @Test
    public void zeroLengthArrayComesBack() throws Exception {
        PureCobolBean bean = new PureCobolBean();
        bean.setRemoteBeanURL(url);
        bean.setBeanIsInitial(true);
        ParameterList out = new ParameterList();
        // An empty int array passed by reference must come back as an empty int array, not null.
        bean.cobcall("UPPER", new ParameterList().add(new int[0], 1), out);
        assertEquals(0, ((int[]) out.getArguments()[0]).length);
        bean.dispose();
    }

    /** Opaque data of the program's own type, not a Pointer. */
    public static class Text implements DataType {
        /**
         * Three bytes by default; the test replaces the array before use.
         */
        byte[] bytes = new byte[3];

        public byte[] getBytes() {
            return bytes;
        }

        public void synchronizeData() {
        }
    }

    @Test
    public void arrayOfOpaqueDataComesBack() throws Exception {
        PureCobolBean bean = new PureCobolBean();
        bean.setRemoteBeanURL(url);
        bean.setBeanIsInitial(true);
        Text text = new Text();
        text.bytes = "abc".getBytes();
        ParameterList out = new ParameterList();
        // A one-element DataType array by reference comes back as a DataType array whose element's
        // bytes are upper-cased.
        bean.cobcall("UPPER", new ParameterList().add(new DataType[] { text }, 1), out);
        assertEquals("ABC", new String(((DataType[]) out.getArguments()[0])[0].getBytes()));
        bean.dispose();
    }

    @Test
    public void digestAndCompressedBundles() throws Exception {
        // Each digest type is tried with compression on, and the round trip must still upper-case
        // the text.
        for (String digest : new String[] { "md5", "sha1" }) {
            PureCobolBean bean = new PureCobolBean();
            bean.setRemoteBeanURL(url);
            bean.setBeanIsInitial(true);
            bean.setBeanProperty("digesttype", digest);
            bean.setCompression(true);
            ParameterList out = new ParameterList();
            bean.cobcall("UPPER", new ParameterList().add(new StringBuffer("packed " + digest), 1), out);
            assertEquals("PACKED " + digest.toUpperCase(), out.getArguments()[0].toString());
            bean.dispose();
        }
    }

    @Test
    public void dynamicCompressionWithoutWaterMark() throws Exception {
        PureCobolBean bean = new PureCobolBean();
        bean.setRemoteBeanURL(url);
        bean.setBeanIsInitial(true);
        // Dynamic compression is set as a bean property, with no water-mark property set.
        bean.setBeanProperty("compression", "dynamic");
        ParameterList out = new ParameterList();
        bean.cobcall("UPPER", new ParameterList().add(new StringBuffer("dynamic"), 1), out);
        assertEquals("DYNAMIC", out.getArguments()[0].toString());
        bean.dispose();
    }

    @Test
    public void timeoutSettingsOfAnUnconnectedAndAConnectedBean() throws Exception {
        PureCobolBean bean = new PureCobolBean();
        // Both timeouts read 0 before any URL is set.
        assertEquals(0L, bean.getTimeout());
        assertEquals(0, bean.getReadTimeout());
        bean.setRemoteBeanURL(url);
        try {
            // 597 hours in milliseconds do not fit an int
            bean.setESSocketCloseDueToInactivity(597);
            fail("597 hours stored");
        } catch (com.norberen.cobol.CobolException e) {
        }
        // 596 hours is 2,145,600,000 ms, under Integer.MAX_VALUE of 2,147,483,647, so it is
        // accepted; 597 gives 2,149,200,000 and is refused with a CobolException.
        bean.setESSocketCloseDueToInactivity(596);
        bean.dispose();
    }

    @Test
    public void enterpriseServerBeanAddsAndReportsUnknownProgram() throws Exception {
        // Connects by host and port rather than by URL.
        EnterpriseServerBean bean = new EnterpriseServerBean("127.0.0.1", server.getPort());
        ParameterList out = new ParameterList();
        // ADD sums the two by-value arguments, int 40 and BigDecimal 2.5, into the by-reference
        // double: 42.5.
        bean.cobcall("ADD", new ParameterList().add(40, 0).add(new java.math.BigDecimal("2.5"), 0).add(0.0d, 1), out);
        assertEquals(42.5d, (Double) out.getArguments()[2], 0.0);

        // The helper takes the same call as a function name, a passing mode per argument index and
        // a Vector of values; with 40 and 2, the result Vector holds only the by-reference
        // argument, 42.
        EnterpriseServerBeanHelper helper = new EnterpriseServerBeanHelper();
        helper.setEnterpriseServerBean(bean);
        helper.setFunctionName("ADD");
        helper.setArgument(0, 0);
        helper.setArgument(1, 0);
        helper.setArgument(2, 1);
        java.util.Vector<Object> result = new java.util.Vector<Object>();
        helper.execute(new java.util.Vector<Object>(java.util.Arrays.asList(40, 2, 0)), result);
        assertEquals(java.util.Arrays.asList((Object) 42), result);

        try {
            // An unknown program surfaces as a BINPServerException with the server's not-found
            // code and the error class ERRSERVER.
            bean.cobcall("NOSUCHPROG", new ParameterList().add(1, 1), new ParameterList());
            fail("unknown program called");
        } catch (BINPServerException e) {
            assertEquals(BINPServer.ERR_PROGRAM_NOT_FOUND, e.getErrorCode());
            assertEquals("ERRSERVER", e.getErrorClass());
        }
        bean.dispose();
    }
}
