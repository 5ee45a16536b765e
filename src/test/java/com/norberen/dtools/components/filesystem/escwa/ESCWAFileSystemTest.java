/*
 * Drives ESCWAFileSystem and the feign services from ESCWAServiceGenerator against a region server
 * and an administration server that share one dataset catalog built over a temporary folder. Each
 * test gets fresh servers from start and has them stopped in stop, and connects to whatever port
 * the administration server reports. The first test walks the tree from directory server to region
 * to dataset, then locks and unlocks the dataset. The second calls the logon and listing services
 * directly with the query maps ESCWAHelper builds. The third checks the message a failed logon
 * gives.
 */
package com.norberen.dtools.components.filesystem.escwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norberen.dtools.components.escwa.ESCWAHelper;
import com.norberen.dtools.components.escwa.ESCWAServiceGenerator;
import com.norberen.dtools.components.escwa.models.admin.MFDS;
import com.norberen.dtools.components.escwa.models.authorization.ESMACLogonRequest;
import com.norberen.dtools.components.escwa.models.authorization.MFDSLogonRequest;
import com.norberen.dtools.components.escwa.models.mfds.Region;
import com.norberen.dtools.components.escwa.services.ESAuthorizationService;
import com.norberen.dtools.components.esrequest.enums.ESLockType;
import com.norberen.dtools.components.esrequest.returns.booleanresponse.ESEnqueueResponse;
import com.norberen.dtools.components.filesystem.exceptions.MFFileSystemException;
import com.norberen.dtools.components.filesystem.exceptions.ResourceAuthException;
import com.norberen.dtools.components.filesystem.resources.DatasetInfo;
import com.norberen.dtools.components.filesystem.resources.MFDSInfo;
import com.norberen.dtools.components.filesystem.resources.RegionInfo;
import com.norberen.dtools.components.filesystem.resources.ResourceInfo;
import com.norberen.dtools.nls.NLS;
import com.norberen.stubs.escwa.ESCWAServer;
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

/** The administration server source: ESCWAFileSystem and its feign services against the stand-ins. */
public class ESCWAFileSystemTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ESMACServer region;
    private ESCWAServer escwa;
    private File data;

    @Before
    public void start() throws Exception {
        // The test later expects this file listed as CUST.DAT, with this path as its physical
        // filename.
        data = new File(tmp.getRoot(), "cust.dat");
        Files.write(data.toPath(), "ALICE 0001\nBOB   0002\n".getBytes());
        // The only user entry; info("secret") matches it, and any other password, such as "wrong"
        // in the last test, does not.
        Files.write(new File(tmp.getRoot(), "users.properties").toPath(), "SYSAD = secret\n".getBytes());
        DatasetCatalog catalog = new DatasetCatalog(tmp.getRoot());
        // The region server starts first because the administration server is built with it; port
        // 0 lets a free port be chosen, read back later through getPort.
        region = new ESMACServer(catalog).start(0);
        escwa = new ESCWAServer(catalog, region).start(0);
    }

    @After
    public void stop() {
        // Stopped in the reverse of the order they were started.
        escwa.stop();
        region.stop();
    }

    private ESCWAConnectionInfo info(String password) {
        // Every connection in these tests logs on as SYSAD, with only the password varying.
        return new ESCWAConnectionInfo("127.0.0.1", String.valueOf(escwa.getPort()), "SYSAD", password, false);
    }

    @Test
    public void browsesServerRegionAndDatasetAndLocksIt() throws Exception {
        ESCWAConnectionInfo info = info("secret");
        ESCWAFileSystem fs = new ESCWAFileSystem(info);
        // Logs on first; the catalog calls that follow rely on it.
        fs.verifyConnection();
        // The first top-level entry is the directory server, named Local here.
        MFDSInfo mfds = (MFDSInfo) fs.getCatalog().get(0);
        assertEquals("Local", mfds.getDSN());
        RegionInfo regionInfo = (RegionInfo) fs.getCatalog(mfds).get(0);
        assertEquals("REGION1", regionInfo.getDSN());

        // a region without a stored logon asks for one; with it, the region is logged on and listed
        try {
            // No region logon is stored in info yet, so authResource throws, and the exception
            // names the region so a caller can ask for credentials and retry.
            fs.authResource(regionInfo);
            fail();
        } catch (ResourceAuthException e) {
            assertEquals(regionInfo, e.getResource());
        }
        // The stored logon is keyed by the server's uid and the region name, which is what lets
        // the next authResource call succeed.
        info.setRegionLogon(mfds.getUid(), "REGION1", new ESMACLogonRequest("SYSAD", "secret", null));
        fs.authResource(regionInfo);
        List<ResourceInfo> datasets = fs.getCatalog(regionInfo);
        DatasetInfo ds = (DatasetInfo) datasets.get(0);
        assertEquals("CUST.DAT", ds.getDSN());
        // readAttributes fills in the physical filename that the listing left out.
        fs.readAttributes(ds);
        assertEquals(data.getPath(), ds.getPhysicalFilename());

        // While the exclusive lock is held, a shared lock on the same dataset is refused; the
        // dequeue needs the request ID from the grant and the same lock type.
        ESEnqueueResponse lock = fs.requestEnqueue(ds, ESLockType.EXCLUSIVE_LOCK);
        assertTrue(lock.wasSuccessful());
        assertFalse(fs.requestEnqueue(ds, ESLockType.SHARED_LOCK).wasSuccessful());
        assertTrue(fs.requestDequeue(ds, lock.getRequestID(), ESLockType.EXCLUSIVE_LOCK).wasSuccessful());
        fs.cleanup();
    }

    @Test
    public void logsOnAndListsWithTheQueryMaps() throws Exception {
        ESCWAServiceGenerator generator = new ESCWAServiceGenerator(info("secret"));
        ESAuthorizationService service = generator.getAuthorizeService();
        service.logon(info("secret").getESCWALogon());
        MFDS mfds = new MFDS();
        mfds.setMfdsHost("127.0.0.1");
        mfds.setMfdsPort(86);
        // The query map built from the MFDS host and port selects the directory server whose first
        // region is REGION1.
        Region region = generator.getMfdsService().getRegionList(ESCWAHelper.mfdsToQueryMap(mfds)).getRegionList().get(0);
        assertEquals("REGION1", region.getCN());
        service.MFDSlogon(ESCWAHelper.mfdsToQueryMap(mfds), new MFDSLogonRequest("SYSAD", "secret", false));
        service.logon(info("secret").getESCWALogon());
        service.ESMACLogon(ESCWAHelper.mfdsAndRegionToQueryMap(mfds, region), new ESMACLogonRequest("SYSAD", "secret", null));
    }

    @Test
    public void aWrongPasswordGetsTheUserPasswordMessage() throws Exception {
        try {
            // verifyConnection turns the rejected logon into an MFFileSystemException carrying the
            // NLS message for a bad user and password.
            new ESCWAFileSystem(info("wrong")).verifyConnection();
            fail();
        } catch (MFFileSystemException e) {
            assertEquals(NLS.get("FileSystem.ConnectionError.InvalidUserPasswordCombination"), e.getMessage());
        }
    }
}
