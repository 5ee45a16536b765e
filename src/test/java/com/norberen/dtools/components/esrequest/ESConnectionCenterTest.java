/*
 * Drives ESConnectionCenter over HTTP against a local ESMACServer that serves a DatasetCatalog
 * built from files in a temporary folder. start writes the data file, a library folder with one
 * member and a users file before starting the server, and stop shuts it down after each test, so
 * no state or locks carry over. The tests list datasets and fetch their details. They also take,
 * refresh, change and release locks for two users with different rights, and check that a wrong
 * password and an exclusive lock requested by a read-only user fail with ESConnectionException.
 */
package com.norberen.dtools.components.esrequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norberen.dtools.components.esrequest.enums.ESDatasetAccessLevel;
import com.norberen.dtools.components.esrequest.enums.ESLockType;
import com.norberen.dtools.components.esrequest.enums.ESOperation;
import com.norberen.dtools.components.esrequest.exceptions.ESConnectionException;
import com.norberen.dtools.components.esrequest.returns.booleanresponse.ESEnqueueResponse;
import com.norberen.dtools.components.esrequest.returns.complexresponse.ESChangeLockResponse;
import com.norberen.dtools.components.esrequest.returns.complexresponse.ESPingResponse;
import com.norberen.dtools.components.filesystem.esmac.ESMACConnectionInfo;
import com.norberen.dtools.components.filesystem.resources.DSOrganization;
import com.norberen.dtools.components.filesystem.resources.DatasetInfo;
import com.norberen.dtools.components.filesystem.resources.ResourceInfo;
import com.norberen.dtools.nls.NLS;
import com.norberen.stubs.esmac.DatasetCatalog;
import com.norberen.stubs.esmac.ESMACServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The region's web endpoint (the ESMAC source), through ESConnectionCenter against its stand-in. */
public class ESConnectionCenterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ESMACServer server;
    private File data;

    /**
     * Writes two 10-byte text records, a lib folder holding one member, and a users file defining
     * one user with no access qualifier and one limited to READ.
     */
    @Before
    public void start() throws Exception {
        File dir = tmp.getRoot();
        data = new File(dir, "cust.dat");
        Files.write(data.toPath(), "ALICE 0001\nBOB   0002\n".getBytes());
        new File(dir, "lib").mkdir();
        Files.write(new File(dir, "lib/mem1.txt").toPath(), "X\n".getBytes());
        Files.write(new File(dir, "users.properties").toPath(), "SYSAD = secret\nVIEWER = pw, READ\n".getBytes());
        // Port 0 is passed, so connections read the actual port back with getPort.
        server = new ESMACServer(new DatasetCatalog(dir)).start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    private ESMACConnectionInfo connection(String user, String password) {
        // Connects to the local host on the server's port, passed as a string.
        return new ESMACConnectionInfo("127.0.0.1", String.valueOf(server.getPort()), user, null, password, false, "*", false);
    }

    @Test
    public void listsReadsAndLocksDatasets() throws Exception {
        ESMACConnectionInfo info = connection("SYSAD", "secret");
        List<ResourceInfo> list = ESConnectionCenter.requestDatasetsList(info);
        // The two entries are the data file and the lib folder.
        assertEquals(2, list.size());
        DatasetInfo ds = (DatasetInfo) list.get(0);
        assertEquals("CUST.DAT", ds.getDSN());
        assertEquals(DSOrganization.PS, ds.getOrganization());
        // A member is named as its folder's upper-cased name followed by the member name in
        // parentheses.
        assertEquals("LIB(MEM1)", ESConnectionCenter.requestDatasetMembers(info, (DatasetInfo) list.get(1)).get(0).getDSN());

        // Fills ds in place: its physical file name, its record length (each line without its
        // newline), and the full access level for the user with no qualifier.
        ESConnectionCenter.requestSelectedDatasetInfo(info, ds);
        assertEquals(data.getPath(), ds.getPhysicalFilename());
        assertEquals(10, ds.getRecordLength());
        assertEquals(ESDatasetAccessLevel.UPDATE, ds.getAccessLevel());

        // the lock is taken, a second one is refused while it is held, and it goes on release
        ESEnqueueResponse lock = ESConnectionCenter.requestEnqueue(info, ds, ESLockType.EXCLUSIVE_LOCK);
        assertTrue(lock.wasSuccessful());
        // While the exclusive lock is held, the other user's shared request comes back as an
        // unsuccessful response, not as an exception.
        assertFalse(ESConnectionCenter.requestEnqueue(connection("VIEWER", "pw"), ds, ESLockType.SHARED_LOCK).wasSuccessful());
        // Ping and lock change both identify the lock by the request id of the enqueue.
        ESPingResponse ping = ESConnectionCenter.pingServer(info, ds, lock.getRequestID(), ESLockType.EXCLUSIVE_LOCK);
        assertEquals(ESPingResponse.PingResponseValue.SUCCESS_LOCK_REFRESHED, ping.getPingValue());
        ESChangeLockResponse changed = ESConnectionCenter.changeLockType(info, ds, lock.getRequestID(), ESLockType.SHARED_LOCK);
        assertEquals(ESChangeLockResponse.ChangeLockResponseValue.SUCCESS_LOCK_CHANGED, changed.getChangeLockValue());
        // Once the first lock is shared, a second shared lock from the other user is granted
        // alongside it.
        ESEnqueueResponse second = ESConnectionCenter.requestEnqueue(connection("VIEWER", "pw"), ds, ESLockType.SHARED_LOCK);
        assertTrue(second.wasSuccessful());
        assertTrue(ESConnectionCenter.requestDequeue(info, ds, changed.getRequestID(), ESLockType.SHARED_LOCK).wasSuccessful());
        assertTrue(ESConnectionCenter.requestDequeue(info, ds, second.getRequestID(), ESLockType.SHARED_LOCK).wasSuccessful());
        assertTrue(server.locksOn("CUST.DAT").isEmpty());
    }

    @Test
    public void refusesAWrongPasswordAndAReadOnlyUsersExclusiveLock() throws Exception {
        try {
            ESConnectionCenter.requestDatasetsList(connection("SYSAD", "wrong"));
            fail();
        } catch (ESConnectionException e) {
            // The error code and the localized message for a bad user and password combination are
            // both carried by the exception.
            assertEquals(ESConnectionError.INVALID_PASSWORD, e.getError());
            assertEquals(NLS.get("FileSystem.ConnectionError.InvalidUserPasswordCombination"), e.getMessage());
        }
        ESMACConnectionInfo viewer = connection("VIEWER", "pw");
        DatasetInfo ds = (DatasetInfo) ESConnectionCenter.requestDatasetsList(viewer).get(0);
        assertEquals(ESDatasetAccessLevel.READ, ESConnectionCenter.requestPermission(viewer, ds, ESOperation.OPEN_FILE).getDatasetAccessLevel());
        try {
            // Unlike the lock conflict in the first test, missing rights are reported by throwing,
            // with INSUFFICIENT_ACCESS.
            ESConnectionCenter.requestEnqueue(viewer, ds, ESLockType.EXCLUSIVE_LOCK);
            fail();
        } catch (ESConnectionException e) {
            assertEquals(ESConnectionError.INSUFFICIENT_ACCESS, e.getError());
        }
    }
}
