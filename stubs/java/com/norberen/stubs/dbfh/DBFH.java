/*
 * Stand-in for the database file handler's programs (DBFH_INIT, DBFH_GET_FILELIST), which these
 * machines lack: the programs that Data Tools' JvmFileIO hands its MFDBFH_ entries on to, and
 * those that the managed file handler (mFFH) hands sql:// names on to (DBFH_OPEN_LOCAL,
 * DBFH_CLOSE_LOCAL: a dataset's data is copied into a local work file that mFFH serves, and back
 * into the data store on close when it changed). The run-time's program lookup finds them
 * through the program map beside JvmFileIO
 * (com/norberen/dtools/JvmFileHandler/mfcobolprogmap.properties).
 * Data stores named in sql:// names (sql://SERVER/DATASTORE/...) are JDBC databases (here
 * PostgreSQL), looked up in the properties file that the environment variable MFDBFH_CONFIG names:
 *   SERVER.DATASTORE = jdbc:postgresql://localhost:5432/esqltest
 *   SERVER.DATASTORE.user = esql
 *   SERVER.DATASTORE.password = esql
 * A data store keeps its catalog in the table mfdbfh_file (made when it is not there): the folder
 * ("/" or "/A/B"), the name, the type ("folder" for a folder, else the file's record format, such
 * as KSDS) and the data.
 */
package com.norberen.stubs.dbfh;

import com.norberen.cobol.RuntimeSystem;
import com.norberen.cobol.info.Callable;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.program.Reference;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Properties;
import java.util.regex.Pattern;

@Settings(value1 = 0, value2 = 7172, value3 = 0)
@Callable
public class DBFH implements IObjectControl {

    static final String TABLE = "CREATE TABLE IF NOT EXISTS mfdbfh_file (folder VARCHAR(1024) NOT NULL, "
            + "name VARCHAR(255) NOT NULL, type VARCHAR(32) NOT NULL, data BYTEA, PRIMARY KEY (folder, name))";

    /** File status 30: permanent error. */
    static final long FS_ERROR = 0x3330;

    /** File status 35: no such file. */
    static final long FS_NO_FILE = 0x3335;

    static {
        Control.init(DBFH.class);
    }

    private transient ObjectControl control;

    public void set__MF_CONTROL(ObjectControl control) {
        this.control = control;
    }

    public ObjectControl get__MF_CONTROL() {
        return control;
    }

    private static String config() {
        try {
            String config = RuntimeSystem.cobgetenv("MFDBFH_CONFIG");
            return config != null && !config.isEmpty() ? config : System.getenv("MFDBFH_CONFIG");
        } catch (Exception e) {
            return System.getenv("MFDBFH_CONFIG");
        }
    }

    /** 0 when the configuration file is there, else a file status. */
    @Callable
    public long DBFH_INIT() {
        String config = config();
        return config != null && new File(config).isFile() ? 0 : FS_ERROR;
    }

    /** A connection to the data store of a sql://SERVER/DATASTORE... name. */
    static Connection connect(String sqlName) throws Exception {
        String rest = sqlName.substring("sql://".length());
        if (rest.indexOf('?') >= 0) {
            rest = rest.substring(0, rest.indexOf('?'));
        }
        String[] parts = rest.split("/");
        String key = parts[0] + "." + (parts.length > 1 ? parts[1] : "");
        Properties p = new Properties();
        InputStream in = new FileInputStream(config());
        try {
            p.load(in);
        } finally {
            in.close();
        }
        String url = p.getProperty(key);
        if (url == null) {
            throw new IllegalArgumentException("No data store " + key + " in MFDBFH_CONFIG");
        }
        Connection c = DriverManager.getConnection(url, p.getProperty(key + ".user"), p.getProperty(key + ".password"));
        Statement s = c.createStatement();
        try {
            s.execute(TABLE);
        } finally {
            s.close();
        }
        return c;
    }

    private static String text(Reference r) {
        return new String(r.bytes, r.index, r.length, StandardCharsets.ISO_8859_1).trim();
    }

    /**
     * (folder name, flags, filter, list block): the files and folders in the folder of the sql://
     * name "sql://SERVER/DATASTORE?folder=/A;type=folder" whose names match the filter ('*' any
     * characters, '%' or '?' one), into the block as entries of a native four-byte length and the
     * entry's sql:// name, ended by a length of 0.
     */
    @Callable
    public long DBFH_GET_FILELIST(Reference dir, Object flags, Reference filterRef, Reference block) {
        String dirName = text(dir);
        String filter = text(filterRef);
        String base = dirName.indexOf('?') >= 0 ? dirName.substring(0, dirName.indexOf('?')) : dirName;
        String folder = "/";
        if (dirName.indexOf('?') >= 0) {
            for (String prop : dirName.substring(dirName.indexOf('?') + 1).split(";")) {
                if (prop.startsWith("folder=")) {
                    folder = prop.substring("folder=".length());
                }
            }
        }
        if (folder.length() > 1 && folder.endsWith("/")) {
            folder = folder.substring(0, folder.length() - 1);
        }
        StringBuilder re = new StringBuilder();
        for (char ch : (filter.isEmpty() ? "*" : filter.toUpperCase()).toCharArray()) {
            re.append(ch == '*' ? ".*" : ch == '%' || ch == '?' ? "." : Pattern.quote(String.valueOf(ch)));
        }
        ByteBuffer out = ByteBuffer.wrap(block.bytes, block.index, block.length).order(ByteOrder.nativeOrder());
        try {
            Connection c = connect(base);
            try {
                PreparedStatement ps = c.prepareStatement("SELECT name, type FROM mfdbfh_file WHERE folder = ? ORDER BY name");
                ps.setString(1, folder);
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    String name = rs.getString(1);
                    String type = rs.getString(2);
                    if (!name.toUpperCase().matches(re.toString())) {
                        continue;
                    }
                    String path = (folder.equals("/") ? "" : folder) + "/" + name;
                    String entry = "folder".equals(type) ? base + "?folder=" + path + ";type=folder"
                            : base + path + (type == null || type.isEmpty() ? "" : "?type=" + type.toLowerCase());
                    byte[] e = entry.getBytes(StandardCharsets.ISO_8859_1);
                    if (out.remaining() < e.length + 8) {
                        break;
                    }
                    out.putInt(e.length);
                    out.put(e);
                }
                rs.close();
                ps.close();
            } finally {
                c.close();
            }
        } catch (Exception e) {
            out.putInt(0);
            return FS_ERROR;
        }
        if (out.remaining() >= 4) {
            out.putInt(0);
        }
        return 0;
    }

    /**
     * The folder and the name of the file of a "sql://SERVER/DATASTORE/A/B/NAME?type=ksds" name
     * ("/A/B" and "NAME"), or null when it names no file.
     */
    static String[] folderAndName(String sqlName) {
        String rest = sqlName.substring("sql://".length());
        if (rest.indexOf('?') >= 0) {
            rest = rest.substring(0, rest.indexOf('?'));
        }
        String[] parts = rest.split("/");
        if (parts.length < 3) {
            return null;
        }
        StringBuilder folder = new StringBuilder();
        for (int i = 2; i < parts.length - 1; i++) {
            folder.append('/').append(parts[i]);
        }
        return new String[] { folder.length() == 0 ? "/" : folder.toString(), parts[parts.length - 1] };
    }

    /**
     * (sql:// name, path): copies the data of the named file into a new local work file and puts
     * the work file's name into path, space-filled (a file without data gives a name with no file
     * yet, which an output open makes). 0, or file status 35 when the data store has no such file.
     */
    @Callable
    public long DBFH_OPEN_LOCAL(Reference nameRef, Reference pathRef) {
        String name = text(nameRef);
        String[] file = folderAndName(name);
        if (file == null) {
            return FS_NO_FILE;
        }
        try {
            Connection c = connect(name);
            try {
                PreparedStatement ps = c.prepareStatement("SELECT data FROM mfdbfh_file WHERE folder = ? AND name = ? AND type <> 'folder'");
                ps.setString(1, file[0]);
                ps.setString(2, file[1]);
                ResultSet rs = ps.executeQuery();
                if (!rs.next()) {
                    return FS_NO_FILE;
                }
                byte[] data = rs.getBytes(1);
                File work = File.createTempFile("dbfh", ".dat");
                if (data == null) {
                    work.delete();
                } else {
                    Files.write(work.toPath(), data);
                }
                byte[] path = work.getPath().getBytes(StandardCharsets.ISO_8859_1);
                if (path.length > pathRef.length) {
                    work.delete();
                    return FS_ERROR;
                }
                Arrays.fill(pathRef.bytes, pathRef.index, pathRef.index + pathRef.length, (byte) ' ');
                System.arraycopy(path, 0, pathRef.bytes, pathRef.index, path.length);
                return 0;
            } finally {
                c.close();
            }
        } catch (Exception e) {
            return FS_ERROR;
        }
    }

    /**
     * (sql:// name, path): stores the local work file that DBFH_OPEN_LOCAL made as the named
     * file's data when it differs from it, and deletes the work file. 0, or file status 30.
     */
    @Callable
    public long DBFH_CLOSE_LOCAL(Reference nameRef, Reference pathRef) {
        String name = text(nameRef);
        File work = new File(text(pathRef));
        String[] file = folderAndName(name);
        try {
            if (file == null || !work.isFile()) {
                return 0;
            }
            byte[] data = Files.readAllBytes(work.toPath());
            Connection c = connect(name);
            try {
                PreparedStatement ps = c.prepareStatement("SELECT data FROM mfdbfh_file WHERE folder = ? AND name = ?");
                ps.setString(1, file[0]);
                ps.setString(2, file[1]);
                ResultSet rs = ps.executeQuery();
                if (rs.next() && Arrays.equals(data, rs.getBytes(1))) {
                    return 0;
                }
                ps = c.prepareStatement("UPDATE mfdbfh_file SET data = ? WHERE folder = ? AND name = ?");
                ps.setBytes(1, data);
                ps.setString(2, file[0]);
                ps.setString(3, file[1]);
                return ps.executeUpdate() == 1 ? 0 : FS_ERROR;
            } finally {
                c.close();
            }
        } catch (Exception e) {
            return FS_ERROR;
        } finally {
            work.delete();
        }
    }
}
