package com.norberen.dtools.components.filesystem.mfdbfh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNoException;

import com.norberen.cobol.RuntimeSystem;
import com.norberen.dtools.common.enums.FileFormat;
import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.components.fileio.components.Key;
import com.norberen.dtools.components.fileio.components.KeyComponent;
import com.norberen.dtools.components.fileio.components.KeyDefinition;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.fileio.fh.common.FileHandlerFactory;
import com.norberen.dtools.components.fileio.fh.indexed.IndexedFileHandler;
import com.norberen.dtools.components.filesystem.resources.DSOrganization;
import com.norberen.dtools.components.filesystem.resources.DatasetInfo;
import com.norberen.dtools.components.filesystem.resources.ResourceInfo;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The database catalog source (sql:// names): MFDBFHFileSystem lists a data store on PostgreSQL
 * (ESQL_TEST_URL, ESQL_TEST_USER, ESQL_TEST_PASSWORD; skipped when no database answers), and a
 * dataset of it opens, reads and saves an edit through the file handler.
 */
public class MFDBFHFileSystemTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Connection db;

    /**
     * Returns the environment value, or dflt when the variable is not set, so the tests run on a
     * default local database without configuration.
     */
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
            // Any failure to connect goes to assumeNoException, which marks the test skipped
            // rather than failed.
            db = DriverManager.getConnection(url, user, password);
        } catch (Exception e) {
            assumeNoException(e);
        }
        // IF NOT EXISTS lets runs reuse the table; the DELETE that follows clears rows left behind
        // by an earlier run.
        db.createStatement().execute("CREATE TABLE IF NOT EXISTS mfdbfh_file (folder VARCHAR(1024) NOT NULL, "
                + "name VARCHAR(255) NOT NULL, type VARCHAR(32) NOT NULL, data BYTEA, PRIMARY KEY (folder, name))");
        db.createStatement().execute("DELETE FROM mfdbfh_file");
        PreparedStatement ps = db.prepareStatement("INSERT INTO mfdbfh_file (folder, name, type) VALUES (?, ?, ?)");
        // A file and a folder at the root, and one file inside ARCHIVE, whose folder value is
        // "/ARCHIVE", the root path joined with the folder's name.
        String[][] rows = { { "/", "CUSTFILE", "KSDS" }, { "/", "ARCHIVE", "folder" }, { "/ARCHIVE", "OLDCUST", "KSDS" } };
        for (String[] r : rows) {
            ps.setString(1, r[0]);
            ps.setString(2, r[1]);
            ps.setString(3, r[2]);
            ps.executeUpdate();
        }
        File config = tmp.newFile("mfdbfh.properties");
        // The server and store names form the property key, with .user and .password appended for
        // the credentials.
        Files.write(config.toPath(), ("TESTSRV.DS1 = " + url + "\nTESTSRV.DS1.user = " + user + "\nTESTSRV.DS1.password = " + password + "\n").getBytes());
        RuntimeSystem.cobputenv("MFDBFH_CONFIG=" + config.getPath());
    }

    @After
    public void close() throws Exception {
        // db is still null when the connection failed; JUnit runs @After even when an assumption
        // in @Before stopped the test.
        if (db != null) {
            db.createStatement().execute("DELETE FROM mfdbfh_file");
            db.close();
        }
    }

    @Test
    public void listsTheDataStoreAndItsFolders() throws Exception {
        MFDBFHFileSystem fs = new MFDBFHFileSystem(new MFDBFHConnectionInfo("TESTSRV", "DS1", "*", false));
        List<ResourceInfo> top = fs.getCatalog();
        // Only the two root rows are listed, ARCHIVE before CUSTFILE.
        assertEquals(2, top.size());
        DatasetInfo folder = (DatasetInfo) top.get(0);
        assertEquals("ARCHIVE", folder.getDSN());
        assertEquals(DSOrganization.FOLDER, folder.getOrganization());
        DatasetInfo file = (DatasetInfo) top.get(1);
        assertEquals("CUSTFILE", file.getDSN());
        assertEquals("sql://TESTSRV/DS1/CUSTFILE?type=ksds", file.getPhysicalFilename());

        // Listing the folder returns only the rows whose folder is /ARCHIVE.
        List<ResourceInfo> inner = fs.getCatalog(folder);
        assertEquals("OLDCUST", inner.get(0).getDSN());
        assertEquals(1, inner.size());
    }

    /** An indexed dataset, its data made by the file handler, opened by its sql:// name, read and rewritten. */
    @Test
    public void opensADatasetAndSavesAnEdit() throws Exception {
        MFFile local = new MFFile(new File(tmp.getRoot(), "cust.dat").getPath());
        KeyDefinition keys = new KeyDefinition();
        Key prime = new Key(0);
        // A single-component prime key, key 0; the record inserted below begins with 0001.
        prime.appendComponent(new KeyComponent(prime, 1, 0, 4));
        keys.appendKey(prime);
        // Record length 10 fits "0001aaaaaa" exactly.
        IndexedFileHandler made = new IndexedFileHandler(local, 10, FileFormat.MF00_DEFAULT, keys);
        assertEquals(FileStatus.FS00_SUCCESS, made.createNewFile());
        assertEquals(FileStatus.FS00_SUCCESS, made.insert(new Record("0001aaaaaa".getBytes())));
        assertEquals(FileStatus.FS00_SUCCESS, made.closeFile(true));
        // Copies the locally made file's bytes into the OLDCUST row; the update count of 1
        // confirms the row exists.
        PreparedStatement put = db.prepareStatement("UPDATE mfdbfh_file SET data = ? WHERE folder = '/ARCHIVE' AND name = 'OLDCUST'");
        put.setBytes(1, Files.readAllBytes(local.toPath()));
        assertEquals(1, put.executeUpdate());

        IndexedFileHandler ix = (IndexedFileHandler) FileHandlerFactory.createFileHandler(new MFFile("sql://TESTSRV/DS1/ARCHIVE/OLDCUST?type=ksds"));
        assertEquals(FileStatus.FS00_SUCCESS, ix.openFileIO());
        assertEquals(FileStatus.FS00_SUCCESS, ix.readFirstRecord((short) 1));
        Record old = ix.getRecord();
        assertEquals("0001aaaaaa", new String(old.getDataByteArray()));
        // The new record takes the old record's offset and the same key, so the rewrite replaces
        // the record rather than adding one.
        assertEquals(FileStatus.FS00_SUCCESS, ix.rewrite(old, new Record("0001AAAAAA".getBytes(), old.getOffset())));
        assertEquals(FileStatus.FS00_SUCCESS, ix.closeFile(true));

        ResultSet rs = db.createStatement().executeQuery("SELECT data FROM mfdbfh_file WHERE folder = '/ARCHIVE' AND name = 'OLDCUST'");
        assertTrue(rs.next());
        // ISO-8859-1 maps each byte to one character, so contains searches the raw stored bytes.
        String data = new String(rs.getBytes(1), "ISO-8859-1");
        assertTrue(data.contains("0001AAAAAA"));
        assertTrue(!data.contains("0001aaaaaa"));
    }
}
