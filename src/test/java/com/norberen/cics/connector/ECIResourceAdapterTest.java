/*
 * Exercises the ECI resource adapter end to end against a BINPServer started once for the class.
 * start points an MFECIResourceAdapter at the server's loopback port, associates it with a
 * local-transaction managed connection factory, and keeps the resulting ConnectionFactory in a
 * static field for the tests that run programs. Those tests take a Connection, run programs
 * through eci, which executes on a fresh Interaction and leaves the results in the same
 * MFECIInteractionSpec, and then read the reply from that spec. The server's stored values let the
 * transaction tests see commit and backout from the server side, and stop closes the server after
 * all tests.
 */
package com.norberen.cics.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norberen.cics.connector.cci.MFECIInteractionSpec;
import com.norberen.cics.connector.ccl.AbendException;
import com.norberen.cics.connector.ccl.CCLChannel;
import com.norberen.cics.connector.ccl.CCLContainer;
import com.norberen.cics.connector.ccl.CCLContainerType;
import com.norberen.cics.connector.ccl.CCLExtendMode;
import com.norberen.cics.connector.ccl.CommArea;
import com.norberen.cics.connector.ccl.ExciRespException;
import com.norberen.cics.connector.ccl.InvalidDataException;
import com.norberen.cics.connector.spi.MFECIConnectionRequestInfo;
import com.norberen.cics.connector.spi.MFECILocalTxManagedConnectionFactory;
import com.norberen.cics.connector.spi.MFECINoTxManagedConnectionFactory;
import com.norberen.cics.connector.spi.MFECIResourceAdapter;
import com.norberen.stubs.binp.BINPServer;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.Interaction;
import javax.resource.cci.LocalTransaction;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionFactory;
import javax.resource.spi.ResourceAdapterAssociation;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The ECI resource adapter against the stand-in server's ECI function. The application server's
 * part (the resource adapter and its managed connection factory, with the adapter's own
 * connection manager) is played here.
 */
public class ECIResourceAdapterTest {

    /**
     * Shared by all tests; getStoredValue on it shows what a STORE call has actually made visible
     * on the server after commit or backout.
     */
    private static BINPServer server;
    /**
     * Built once in start; tests take their own Connection from it and close it in a finally
     * block.
     */
    private static ConnectionFactory cf;

    @BeforeClass
    public static void start() throws Exception {
        // The server is started with port 0, and the adapter's port is then taken from getPort
        // rather than assumed.
        server = new BINPServer(0).start();
        MFECIResourceAdapter ra = new MFECIResourceAdapter();
        ra.setServerHost("127.0.0.1");
        // The port setter takes a String, hence String.valueOf.
        ra.setServerPort(String.valueOf(server.getPort()));
        MFECILocalTxManagedConnectionFactory mcf = new MFECILocalTxManagedConnectionFactory();
        // Host and port are held by the adapter, so the managed connection factory reaches the
        // server only through this association, made before the connection factory is created.
        mcf.setResourceAdapter(ra);
        cf = (ConnectionFactory) mcf.createConnectionFactory();
    }

    @AfterClass
    public static void stop() throws Exception {
        // Runs once after every test of the class has finished.
        server.close();
    }

    /** Runs the spec's program through a new interaction; the request goes by reference. */
    private static MFECIInteractionSpec eci(Connection con, MFECIInteractionSpec spec) throws Exception {
        // The spec is both request and reply: execute is given the spec's own input record, and
        // afterwards the return comm area, channel, LUW token and EXCI response codes are read
        // from the same spec.
        spec.setArgument(0, 1);
        Interaction ix = con.createInteraction();
        try {
            ix.execute(spec, spec.getInputRecord());
        } finally {
            // Closed even when execute throws, so an abend or unknown program still releases the
            // interaction; the Connection stays open for the caller's next call.
            ix.close();
        }
        // Returning the same spec lets callers chain, as in text(eci(...).getReturnCommArea()).
        return spec;
    }

    /**
     * A spec with only a program name and a comm area built from the text; argument 0 is left for
     * eci to set.
     */
    private static MFECIInteractionSpec commAreaSpec(String program, String commArea) throws Exception {
        MFECIInteractionSpec spec = new MFECIInteractionSpec();
        spec.setProgramName(program);
        spec.setCommArea(new CommArea(commArea));
        return spec;
    }

    /**
     * ISO-8859-1 maps each byte to one char, so a 4-byte comm area gives a 4-char string; the CAFÉ
     * check relies on this one-byte mapping.
     */
    private static String text(CommArea ca) {
        return new String(ca.getCommArea(), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void commAreaComesBackChanged() throws Exception {
        Connection con = cf.getConnection();
        try {
            MFECIInteractionSpec spec = eci(con, commAreaSpec("UPPER", "hello, eci"));
            // UPPER is expected to return the comm area upper-cased with the same 10 characters.
            assertEquals("HELLO, ECI", text(spec.getReturnCommArea()));
            // An EXCI response 1 of 0 is expected for a normal return.
            assertEquals(0, spec.getExciResp1());
            // A second call on the same Connection with a Latin-1 letter: é (one byte) must come
            // back as É, so the upper-casing is checked beyond ASCII.
            assertEquals("CAF\u00c9", text(eci(con, commAreaSpec("UPPER", "caf\u00e9")).getReturnCommArea()));
        } finally {
            con.close();
        }
    }

    @Test
    public void channelWithContainers() throws Exception {
        // A channel with a character container ITEM and a bit container QTY holding the four bytes
        // 0, 0, 0, 7.
        CCLChannel channel = new CCLChannel("ORDERS");
        channel.addContainer(new CCLContainer("ITEM", "blue widget".getBytes(StandardCharsets.ISO_8859_1)));
        // QTY is created as a BIT container and given its data separately; the checks below expect
        // its bytes back unchanged while ITEM is upper-cased.
        CCLContainer qty = new CCLContainer("QTY", CCLContainerType.CCL_CONTAINER_BIT);
        // ContainerData is named in full because it is not imported.
        qty.setContainerData(new com.norberen.cics.connector.ccl.ContainerData(new byte[] { 0, 0, 0, 7 }));
        channel.addContainer(qty);
        MFECIInteractionSpec spec = new MFECIInteractionSpec();
        spec.setProgramName("UPPER");
        // Setting a channel instead of a comm area makes this a channel request.
        spec.setChannel(channel);
        Connection con = cf.getConnection();
        try {
            eci(con, spec);
        } finally {
            con.close();
        }
        // The reply is read after the connection is closed, from the spec that eci filled in.
        CCLChannel back = spec.getReturnChannel();
        // Names are compared trimmed, since the returned names may carry padding.
        assertEquals("ORDERS", back.getChannelName().trim());
        List<CCLContainer> containers = back.getContainers();
        // Both containers come back, in the order they were added.
        assertEquals(2, containers.size());
        assertEquals("ITEM", containers.get(0).getContainerName().trim());
        assertEquals("BLUE WIDGET", new String(containers.get(0).getContainerData().getByteArrayContainerData(),
                StandardCharsets.ISO_8859_1));
        // The bit container keeps its type and its last byte is still 7, so binary data passes
        // through unconverted.
        assertEquals(CCLContainerType.CCL_CONTAINER_BIT, containers.get(1).getContainerType());
        assertEquals(7, containers.get(1).getContainerData().getByteArrayContainerData()[3]);
    }

    @Test
    public void channelAfterCommAreaOnOneInteraction() throws Exception {
        // A comm-area call and then a channel call run on one Interaction; only the second reply
        // is checked, so the channel request must not be spoiled by the comm area before it.
        MFECIInteractionSpec first = commAreaSpec("UPPER", "x");
        // Argument 0 is set by hand because eci, which opens its own interaction, is not used
        // here.
        first.setArgument(0, 1);
        MFECIInteractionSpec second = new MFECIInteractionSpec();
        second.setProgramName("UPPER");
        second.setChannel(new CCLChannel("ORDERS"));
        second.setArgument(0, 1);
        Connection con = cf.getConnection();
        try {
            Interaction ix = con.createInteraction();
            ix.execute(first, first.getInputRecord());
            ix.execute(second, second.getInputRecord());
            ix.close();
        } finally {
            con.close();
        }
        // The second call's channel comes back with its name.
        assertEquals("ORDERS", second.getReturnChannel().getChannelName().trim());
    }

    @Test
    public void localTransactionCommittedAndRolledBack() throws Exception {
        Connection con = cf.getConnection();
        try {
            // STORE writes key=value on the server; getStoredValue shows it only once the unit of
            // work is committed.
            LocalTransaction tx = con.getLocalTransaction();
            tx.begin();
            eci(con, commAreaSpec("STORE", "colour=red"));
            tx.rollback();
            // After rollback the value is absent.
            assertNull(server.getStoredValue("colour"));

            tx.begin();
            eci(con, commAreaSpec("STORE", "colour=green"));
            // STORE has already run, yet before commit the value is still not visible.
            assertNull(server.getStoredValue("colour"));
            tx.commit();
            assertEquals("green", server.getStoredValue("colour"));
            // FETCH is given the key padded to 8 characters and returns the value padded to the
            // same length: green plus three spaces.
            assertEquals("green   ", text(eci(con, commAreaSpec("FETCH", "colour  ")).getReturnCommArea()));
        } finally {
            con.close();
        }
    }

    /** Stores a shape under an extended unit of work, then ends it (without a program) by its LUW token. */
    private static void extendedStore(Connection con, String shape, CCLExtendMode end) throws Exception {
        MFECIInteractionSpec store = commAreaSpec("STORE", "shape=" + shape);
        // CCL_EXTENDED keeps the unit of work open after STORE returns, so nothing is stored yet.
        store.setExtendMode(CCLExtendMode.CCL_EXTENDED);
        eci(con, store);
        assertNull(server.getStoredValue("shape"));
        // The ending spec carries no program name and no comm area, only the end mode and the LUW
        // token from the first call, which names the unit of work to end; CCLParams.verify lets a
        // commit or backout pass without a program.
        MFECIInteractionSpec spec = new MFECIInteractionSpec();
        spec.setExtendMode(end);
        spec.setLuwToken(store.getLuwToken());
        eci(con, spec);
    }

    @Test
    public void extendedUnitOfWorkBackedOutAndCommitted() throws Exception {
        Connection con = cf.getConnection();
        try {
            // round is backed out, so shape stays unset; square is committed and becomes visible.
            extendedStore(con, "round", CCLExtendMode.CCL_BACKOUT);
            assertNull(server.getStoredValue("shape"));
            extendedStore(con, "square", CCLExtendMode.CCL_COMMIT);
            assertEquals("square", server.getStoredValue("shape"));
        } finally {
            con.close();
        }
    }

    @Test
    public void abendUnknownProgramAndInvalidSpec() throws Exception {
        Connection con = cf.getConnection();
        try {
            try {
                // ABEND abends with the code given in its comm area; the connector raises a
                // ResourceException whose linked exception is an AbendException carrying that
                // code.
                eci(con, commAreaSpec("ABEND", "AB12"));
                fail("abend expected");
            } catch (ResourceException e) {
                // Any other kind of linked exception makes this cast throw and the test fail.
                AbendException abend = (AbendException) e.getLinkedException();
                assertEquals("AB12", abend.getAbendCode());
            }
            try {
                // An unknown program surfaces as a ResourceException linked to an
                // ExciRespException.
                eci(con, commAreaSpec("NOSUCH", "x"));
                fail("unknown program expected");
            } catch (ResourceException e) {
                assertTrue(e.getLinkedException() instanceof ExciRespException);
            }
        } finally {
            con.close();
        }
        try {
            // The spec is refused when its input record is built, before any connection is used.
            new MFECIInteractionSpec().getInputRecord();
            fail("a spec without a program name is refused");
        } catch (InvalidDataException expected) {
        }
    }

    @Test
    public void statelessRequestLeavesAPooledStatefulConnectionAlone() throws Exception {
        // For each managed connection factory type, each with its own adapter, a stateful and a
        // stateless managed connection are created directly. A match for a stateless request must
        // skip the stateful connection (null) and return the stateless one itself.
        for (ManagedConnectionFactory mcf : new ManagedConnectionFactory[] {
                new MFECILocalTxManagedConnectionFactory(), new MFECINoTxManagedConnectionFactory() }) {
            MFECIResourceAdapter ra = new MFECIResourceAdapter();
            ra.setServerHost("127.0.0.1");
            ra.setServerPort(String.valueOf(server.getPort()));
            ((ResourceAdapterAssociation) mcf).setResourceAdapter(ra);
            // The true and false flags of the request info tell the stateful and the stateless
            // request apart.
            ManagedConnection stateful = mcf.createManagedConnection(null, new MFECIConnectionRequestInfo(true));
            ManagedConnection stateless = mcf.createManagedConnection(null, new MFECIConnectionRequestInfo(false));
            assertNull(mcf.matchManagedConnections(Collections.singleton(stateful), null, new MFECIConnectionRequestInfo(false)));
            assertSame(stateless, mcf.matchManagedConnections(Collections.singleton(stateless), null, new MFECIConnectionRequestInfo(false)));
        }
    }
}
