package com.norberen.cobol.connector.spi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.norberen.cobol.connector.cci.CobolInteractionSpec;
import com.norberen.cobol.connector.cci.CustomRecord;
import com.norberen.cobol.connector.cci.CobolRecordFactory;
import com.norberen.cobol.connector.management.ESRA;
import com.norberen.cobol.connector.transport.BINPStream;
import com.norberen.stubs.binp.BINPServer;

import java.util.Arrays;
import java.util.Collections;

import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.IndexedRecord;
import javax.resource.cci.Interaction;
import javax.resource.cci.LocalTransaction;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionFactory;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The resource adapter. The test plays the application server's part: it creates
 * the factories (no connection manager is handed in, so the adapter's own pool is used) and
 * enlists the XA resource itself.
 */
public class ResourceAdapterTest {

    static BINPServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BINPServer(0).start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
    }

    /**
     * Adds each value to an indexed record and marks every argument by value except the last,
     * which is by reference; e.g. call(con, "ADD", 40, 2, 0) sends 40 and 2 by value and gets the
     * sum back in the first entry of the reply.
     */
    static IndexedRecord call(Connection con, String program, Object... values) throws Exception {
        CobolInteractionSpec spec = new CobolInteractionSpec();
        spec.setFunctionName(program);
        IndexedRecord in = new CobolRecordFactory().createIndexedRecord("in");
        for (int i = 0; i < values.length; i++) {
            // the last argument comes back by reference, the others go by value
            spec.setArgument(i, i == values.length - 1 ? 1 : 0);
            in.add(values[i]);
        }
        Interaction interaction = con.createInteraction();
        return (IndexedRecord) interaction.execute(spec, in);
    }

    /**
     * Sends the key with an empty string as the by-reference slot for the value; an empty reply
     * record yields null, otherwise its first entry is returned, so a missing key can come back as
     * "" rather than null.
     */
    private static Object get(Connection con, String key) throws Exception {
        IndexedRecord out = call(con, "GET", key, "");
        return out.isEmpty() ? null : out.get(0);
    }

    @Test
    public void interactionAndLocalTransactions() throws Exception {
        ESRA esra = new ESRA();
        // The counters are read first so the checks below compare changes, not absolute values
        // that other tests may have moved.
        long commits = esra.getLocalCommits();
        long rollbacks = esra.getLocalRollbacks();
        long handles = esra.getLogicalConnectionCreatedCount();
        long closed = esra.getLogicalConnectionDisposedCount();
        // sockets open outside the store before the test; the store keeps the rest open
        long open = esra.getSocketsInUseCount() - BINPStream.getSocketStoreSize();

        CobolLocalTxManagedConnectionFactory mcf = new CobolLocalTxManagedConnectionFactory();
        mcf.setServerHost("127.0.0.1");
        mcf.setServerPort(Integer.toString(server.getPort()));
        // The factory is tied to a new adapter instance before any connection is made from it.
        mcf.setResourceAdapter(new CobolResourceAdapter());
        ConnectionFactory cf = (ConnectionFactory) mcf.createConnectionFactory();
        Connection con = cf.getConnection();

        assertEquals(Integer.valueOf(42), call(con, "ADD", 40, 2, 0).get(0));

        // a custom record goes as one structure, passed by reference
        CobolInteractionSpec spec = new CobolInteractionSpec();
        spec.setFunctionName("UPPER");
        spec.setArgument(0, 1);
        // The record starts as two empty strings; setParameters replaces the whole array with the
        // two names.
        NameRecord name = new NameRecord();
        name.setParameters(new Object[] { "ada", "lovelace" });
        // The reply comes back in the record's own type, with both fields uppercased.
        NameRecord upper = (NameRecord) con.createInteraction().execute(spec, name);
        assertEquals(Arrays.asList("ADA", "LOVELACE"), Arrays.asList(upper.getParameters()));

        LocalTransaction tx = con.getLocalTransaction();
        tx.begin();
        call(con, "PUT", "local.kept", "one");
        tx.commit();
        // The second transaction sees its own uncommitted PUT through get, which proves the
        // rollback below has something to undo.
        tx.begin();
        call(con, "PUT", "local.dropped", "two");
        assertEquals("two", get(con, "local.dropped"));
        tx.rollback();

        assertEquals("one", server.getStoredValue("local.kept"));
        assertNull(server.getStoredValue("local.dropped"));
        assertEquals(commits + 1, esra.getLocalCommits());
        assertEquals(rollbacks + 1, esra.getLocalRollbacks());
        con.close();
        // One getConnection and one close move the logical-connection counters by exactly one
        // each.
        assertEquals(handles + 1, esra.getLogicalConnectionCreatedCount());
        assertEquals(closed + 1, esra.getLogicalConnectionDisposedCount());
        // After close the socket stays open in the store, so sockets in use equal those open
        // before the test plus the store's size; e.g. 2 outside and 1 stored give 3.
        assertEquals("sockets in use", open + BINPStream.getSocketStoreSize(), esra.getSocketsInUseCount());
        // emptying the store really closes its sockets, each counted once
        BINPStream.setSocketStoreSize(0);
        assertEquals("sockets in use", open, esra.getSocketsInUseCount());
        // Sets the store size back to 10, so sockets are again kept after this test.
        BINPStream.setSocketStoreSize(10);
    }

    @Test
    public void containerRollbackAfterAnEarlierFailedCall() throws Exception {
        CobolLocalTxManagedConnectionFactory mcf = new CobolLocalTxManagedConnectionFactory();
        mcf.setServerHost("127.0.0.1");
        mcf.setServerPort(Integer.toString(server.getPort()));
        mcf.setResourceAdapter(new CobolResourceAdapter());
        // The managed connection and its SPI local transaction are obtained directly, with a null
        // subject, as a container would.
        ManagedConnection mc = mcf.createManagedConnection(null, new CobolConnectionRequestInfo());
        javax.resource.spi.LocalTransaction tx = mc.getLocalTransaction();
        Connection con = (Connection) mc.getConnection(null, new CobolConnectionRequestInfo());
        tx.begin();
        try {
            call(con, "ADD", 1, 0);
            fail("ADD with two parameters succeeded");
        } catch (ResourceException expected) {
        }
        tx.rollback();
        // the next transaction's rollback is not skipped
        tx.begin();
        // The PUT inside this second transaction must be rolled back too; get then finds ""
        // because the key was never stored.
        call(con, "PUT", "spi.dropped", "two");
        tx.rollback();
        assertEquals("", get(con, "spi.dropped"));
        con.close();
        mc.destroy();
    }

    /**
     * Builds a factory whose managed connections offer an XA resource; both XA tests use it so
     * each gets its own managed connection.
     */
    private static ManagedConnection newXAManagedConnection() throws ResourceException {
        CobolManagedConnectionFactory mcf = new CobolManagedConnectionFactory();
        mcf.setServerHost("127.0.0.1");
        mcf.setServerPort(Integer.toString(server.getPort()));
        mcf.setResourceAdapter(new CobolResourceAdapter());
        return mcf.createManagedConnection(null, new CobolConnectionRequestInfo());
    }

    @Test
    public void xaTwoPhaseCommit() throws Exception {
        ESRA esra = new ESRA();
        long started = esra.getXATransactions();
        long prepares = esra.getXAPrepares();
        long commits = esra.getXACommits();
        long created = esra.getPhysicalConnectionCreatedCount();

        ManagedConnection mc = newXAManagedConnection();
        XAResource xa = mc.getXAResource();
        Connection con = (Connection) mc.getConnection(null, new CobolConnectionRequestInfo());

        // Each XA test uses its own id (7 here, 8 below) so its branch is distinct.
        Xid xid = new TestXid(7);
        xa.start(xid, XAResource.TMNOFLAGS);
        call(con, "PUT", "xa.key", "committed");
        xa.end(xid, XAResource.TMSUCCESS);
        // After end but before prepare the PUT is still held back, so the store shows nothing yet.
        assertNull(server.getStoredValue("xa.key"));
        assertEquals(XAResource.XA_OK, xa.prepare(xid));
        xa.commit(xid, false);
        assertEquals("committed", server.getStoredValue("xa.key"));

        assertEquals(started + 1, esra.getXATransactions());
        assertEquals(prepares + 1, esra.getXAPrepares());
        assertEquals(commits + 1, esra.getXACommits());
        // The whole branch runs on one physical connection, so that counter also moves by exactly
        // one.
        assertEquals(created + 1, esra.getPhysicalConnectionCreatedCount());
        con.close();
        mc.destroy();
    }

    @Test
    public void xaCommitFailsAfterAFailedCall() throws Exception {
        ManagedConnection mc = newXAManagedConnection();
        XAResource xa = mc.getXAResource();
        Connection con = (Connection) mc.getConnection(null, new CobolConnectionRequestInfo());

        Xid xid = new TestXid(8);
        xa.start(xid, XAResource.TMNOFLAGS);
        call(con, "PUT", "xa.failed", "lost");
        try {
            call(con, "ADD", 1, 0);
            fail("ADD with two parameters succeeded");
        } catch (ResourceException expected) {
        }
        xa.end(xid, XAResource.TMSUCCESS);
        // the failed call stopped the branch, so a one-phase commit must not report success
        try {
            // A one-phase commit after the failed ADD must throw XAException, and the earlier PUT
            // is not stored.
            xa.commit(xid, true);
            fail("commit reported success");
        } catch (XAException expected) {
        }
        assertNull(server.getStoredValue("xa.failed"));
        con.close();
        mc.destroy();
    }

    /**
     * A custom record of two fields; the default is two empty strings, and setParameters keeps the
     * given array as it is.
     */
    public static class NameRecord extends CustomRecord {
        private Object[] fields = new Object[] { "", "" };

        public Object[] getParameters() {
            return fields;
        }

        public void setParameters(Object[] parameters) {
            fields = parameters;
        }
    }

    @Test
    public void statelessRequestLeavesAPooledStatefulConnectionAlone() throws Exception {
        CobolLocalTxManagedConnectionFactory localTx = new CobolLocalTxManagedConnectionFactory();
        localTx.setServerHost("127.0.0.1");
        localTx.setServerPort(Integer.toString(server.getPort()));
        localTx.setResourceAdapter(new CobolResourceAdapter());
        CobolNoTxManagedConnectionFactory noTx = new CobolNoTxManagedConnectionFactory();
        noTx.setServerHost("127.0.0.1");
        noTx.setServerPort(Integer.toString(server.getPort()));
        noTx.setResourceAdapter(new CobolResourceAdapter());
        for (ManagedConnectionFactory mcf : new ManagedConnectionFactory[] { localTx, noTx }) {
            ManagedConnection stateful = mcf.createManagedConnection(null, new CobolConnectionRequestInfo(true));
            ManagedConnection stateless = mcf.createManagedConnection(null, new CobolConnectionRequestInfo(false));
            // A pooled stateful connection must not be matched to a stateless request (null),
            // while a stateless one is returned as the same object; both the local-tx and no-tx
            // factories are checked.
            assertNull(mcf.matchManagedConnections(Collections.singleton(stateful), null, new CobolConnectionRequestInfo(false)));
            assertSame(stateless, mcf.matchManagedConnections(Collections.singleton(stateless), null, new CobolConnectionRequestInfo(false)));
        }
    }

    /**
     * Format id 1; the global id is {id, 1} and the branch qualifier {id, 2}, so TestXid(7) gives
     * {7, 1} and {7, 2}.
     */
    static class TestXid implements Xid {
        private final byte id;

        TestXid(int id) {
            this.id = (byte) id;
        }

        public int getFormatId() {
            return 1;
        }

        public byte[] getGlobalTransactionId() {
            return new byte[] { id, 1 };
        }

        public byte[] getBranchQualifier() {
            return new byte[] { id, 2 };
        }
    }
}
