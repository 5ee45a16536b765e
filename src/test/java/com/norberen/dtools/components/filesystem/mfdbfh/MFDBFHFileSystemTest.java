package com.norberen.dtools.components.filesystem.mfdbfh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeNoException;

import com.norberen.cobol.RuntimeSystem;
import com.norberen.dtools.components.filesystem.resources.DSOrganization;
import com.norberen.dtools.components.filesystem.resources.DatasetInfo;
import com.norberen.dtools.components.filesystem.resources.ResourceInfo;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The database catalog source (sql:// names): MFDBFHFileSystem lists a data store on PostgreSQL
 * (ESQL_TEST_URL, ESQL_TEST_USER, ESQL_TEST_PASSWORD; skipped when no database answers).
 */
public class MFDBFHFileSystemTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Connection db;

    private static String env(String name, String dflt) {
        String v = System.getenv(name);
        return v == null ? dflt : v;
    }

    @Before
    public void store() throws Exception {
        String url = env("ESQL_TEST_URL", "jdbc:postgresql://localhost:5432/esqltest");
        String user = env("ESQL_TEST_USER", "esql");
        String password = env("ESQL_TEST_PASSWORD", "esql");
        try {
            db = DriverManager.getConnection(url, user, password);
        } catch (Exception e) {
            assumeNoException(e);
        }
        db.createStatement().execute("CREATE TABLE IF NOT EXISTS mfdbfh_file (folder VARCHAR(1024) NOT NULL, "
                + "name VARCHAR(255) NOT NULL, type VARCHAR(32) NOT NULL, data BYTEA, PRIMARY KEY (folder, name))");
        db.createStatement().execute("DELETE FROM mfdbfh_file");
        PreparedStatement ps = db.prepareStatement("INSERT INTO mfdbfh_file (folder, name, type) VALUES (?, ?, ?)");
        String[][] rows = { { "/", "CUSTFILE", "KSDS" }, { "/", "ARCHIVE", "folder" }, { "/ARCHIVE", "OLDCUST", "KSDS" } };
        for (String[] r : rows) {
            ps.setString(1, r[0]);
            ps.setString(2, r[1]);
            ps.setString(3, r[2]);
            ps.executeUpdate();
        }
        File config = tmp.newFile("mfdbfh.properties");
        Files.write(config.toPath(), ("TESTSRV.DS1 = " + url + "\nTESTSRV.DS1.user = " + user + "\nTESTSRV.DS1.password = " + password + "\n").getBytes());
        RuntimeSystem.cobputenv("MFDBFH_CONFIG=" + config.getPath());
    }

    @After
    public void close() throws Exception {
        if (db != null) {
            db.createStatement().execute("DELETE FROM mfdbfh_file");
            db.close();
        }
    }

    @Test
    public void listsTheDataStoreAndItsFolders() throws Exception {
        MFDBFHFileSystem fs = new MFDBFHFileSystem(new MFDBFHConnectionInfo("TESTSRV", "DS1", "*", false));
        List<ResourceInfo> top = fs.getCatalog();
        assertEquals(2, top.size());
        DatasetInfo folder = (DatasetInfo) top.get(0);
        assertEquals("ARCHIVE", folder.getDSN());
        assertEquals(DSOrganization.FOLDER, folder.getOrganization());
        DatasetInfo file = (DatasetInfo) top.get(1);
        assertEquals("CUSTFILE", file.getDSN());
        assertEquals("sql://TESTSRV/DS1/CUSTFILE?type=ksds", file.getPhysicalFilename());

        List<ResourceInfo> inner = fs.getCatalog(folder);
        assertEquals("OLDCUST", inner.get(0).getDSN());
        assertEquals(1, inner.size());
    }
}
