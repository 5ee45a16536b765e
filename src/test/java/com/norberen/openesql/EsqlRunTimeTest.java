/*
 * Plays EsqlDemo's SQL paragraphs against the database and checks each returned SQLCODE, the
 * SQLSTATE and host variables left behind, and the table as a separate JDBC connection sees it.
 * setUp opens that connection, drops esql_demo and starts a fresh RunUnit that bind attaches each
 * program to; tearDown frees the SQL run-time kept for that session's id and closes the
 * connection. Most tests call fixture for three committed rows, then connect through the demo
 * before any other paragraph.
 */
package com.norberen.openesql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.postgresql.ds.PGSimpleDataSource;

import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.runtime.core.RunUnit;

/**
 * The embedded SQL jobs against a running PostgreSQL, through the example program EsqlDemo.
 * Connection from ESQL_TEST_URL, ESQL_TEST_USER, ESQL_TEST_PASSWORD (environment, or system
 * properties esql.test.url, esql.test.user, esql.test.password); skipped when unreachable.
 */
public class EsqlRunTimeTest {

    static final String URL = setting("ESQL_TEST_URL", "jdbc:postgresql://localhost:5432/esqltest");
    static final String USER = setting("ESQL_TEST_USER", "esql");
    static final String PASSWORD = setting("ESQL_TEST_PASSWORD", "esql");

    private java.sql.Connection jdbc;
    private RunUnit session;
    private EsqlDemo demo;

    /**
     * A system property named from the variable in lower case with dots for underscores
     * (ESQL_TEST_URL becomes esql.test.url) wins over the environment variable; the default
     * applies only when neither is set.
     */
    private static String setting(String name, String def) {
        String v = System.getProperty(name.toLowerCase().replace('_', '.'));
        if (v == null)
            v = System.getenv(name);
        return v == null ? def : v;
    }

    /** JNDI naming for the precompiler's CONNECT TO: binds the test database as "esqltest". */
    public static class Naming implements InitialContextFactory {
        @Override
        public Context getInitialContext(Hashtable<?, ?> env) throws NamingException {
            // The lazy constructor builds no default context up front; lookup, the only method
            // overridden, answers "esqltest" with a data source that has just the test URL set,
            // and any other name raises NameNotFoundException.
            return new InitialContext(true) {
                @Override
                public Object lookup(String name) throws NamingException {
                    if (!name.equals("esqltest"))
                        throw new javax.naming.NameNotFoundException(name);
                    PGSimpleDataSource ds = new PGSimpleDataSource();
                    ds.setURL(URL);
                    return ds;
                }
            };
        }
    }

    @Before
    public void setUp() throws Exception {
        try {
            jdbc = DriverManager.getConnection(URL, USER, PASSWORD);
        } catch (SQLException e) {
            // Marks the test as skipped rather than failed when no database answers; the
            // assumption stops setUp here, so jdbc and session stay null.
            Assume.assumeNoException("test database not reachable", e);
        }
        // Every test starts without the table, so one test can create it through the demo and
        // fixture can create it afresh.
        jdbc.createStatement().execute("DROP TABLE IF EXISTS esql_demo");
        // each test runs in a session of its own, so each gets its own run-time
        session = new RunUnit(true, true, "", false);
        demo = bind(new EsqlDemo());
    }

    /**
     * Gives the program its own ObjectControl and attaches it to this test's session; ReleaseRts
     * is bound the same way, so it acts on the same session as EsqlDemo.
     */
    private <T extends IObjectControl> T bind(T program) {
        program.set__MF_CONTROL(new ObjectControl());
        RunUnit.setRunUnit(program, session);
        return program;
    }

    @After
    public void tearDown() throws Exception {
        // After a skipped setUp both fields are still null, so each clean-up step is guarded.
        if (session != null)
            GetRts.FreeSqlRts(session.getId());
        if (jdbc != null)
            jdbc.close();
    }

    private void fixture() throws SQLException {
        jdbc.createStatement().execute("CREATE TABLE esql_demo (id INTEGER PRIMARY KEY, name CHAR(20))");
        PreparedStatement ps = jdbc.prepareStatement("INSERT INTO esql_demo (id, name) VALUES (?, ?)");
        String[] names = { "ALPHA", "BETA", "GAMMA" };
        for (int i = 0; i < names.length; i++) {
            ps.setInt(1, i + 1);
            ps.setString(2, names[i]);
            ps.executeUpdate();
        }
    }

    /** The committed rows, as another session sees them. */
    private List<String> rows() throws SQLException {
        List<String> rows = new ArrayList<String>();
        ResultSet rs = jdbc.createStatement().executeQuery("SELECT id, name FROM esql_demo ORDER BY id");
        // The name column is CHAR(20), so values come back padded with blanks and are trimmed
        // before comparing.
        while (rs.next())
            rows.add(rs.getInt(1) + " " + rs.getString(2).trim());
        return rows;
    }

    @Test
    public void connectCreateInsertCommit() throws Exception {
        assertEquals(0, demo.connect(URL, USER, PASSWORD));
        assertEquals(0, demo.execImmediate("CREATE TABLE esql_demo (id INTEGER PRIMARY KEY, name CHAR(20))"));
        assertEquals(0, demo.insert(1, "ALPHA"));
        assertEquals(0, demo.insert(2, "BETA"));
        // The demo starts with auto-commit off, so without this commit rows(), on another
        // connection, would not see the two inserts.
        assertEquals(0, demo.endTransaction(true));
        assertEquals(Arrays.asList("1 ALPHA", "2 BETA"), rows());
    }

    @Test
    public void autoCommitSettingOfTheProgramCommitsEachStatement() throws Exception {
        fixture();
        // Changes the SQLCA settings byte before connect; with auto-commit on, DELTA reaches
        // rows() with no endTransaction call.
        demo.setAutoCommit(true);
        assertEquals(0, demo.connect(URL, USER, PASSWORD));
        assertEquals(0, demo.insert(4, "DELTA"));
        assertEquals(Arrays.asList("1 ALPHA", "2 BETA", "3 GAMMA", "4 DELTA"), rows());
    }

    @Test
    public void failedConnectAndFetchWithoutOpenSetSqlca() throws Exception {
        fixture();
        // A wrong password gives a negative SQLCODE and PostgreSQL's invalid-password SQLSTATE;
        // the retry with the right one must still succeed.
        assertTrue(demo.connect(URL, USER, PASSWORD + "x") < 0);
        assertEquals("28P01", demo.sqlstate());
        assertEquals(0, demo.connect(URL, USER, PASSWORD));
        // A FETCH on a cursor that was never opened gives -19514 with SQLSTATE 24000, invalid
        // cursor state.
        assertEquals(-19514, demo.fetch());
        assertEquals("24000", demo.sqlstate());
    }

    @Test
    public void cursorFetchesUntilNotFound() throws Exception {
        fixture();
        assertEquals(0, demo.connect(URL, USER, PASSWORD));
        assertEquals(0, demo.open(2));
        List<String> fetched = new ArrayList<String>();
        // With ids 1 to 3 and open(2), the loop collects ids 2 and 3; the third fetch ends it with
        // SQLCODE 100 and SQLSTATE 02000, no data.
        while (demo.fetch() == 0)
            fetched.add(demo.hvId() + " " + demo.hvName());
        assertEquals(100, demo.sqlcode());
        assertEquals("02000", demo.sqlstate());
        assertEquals(Arrays.asList("2 BETA", "3 GAMMA"), fetched);
        assertEquals(0, demo.close());
    }

    @Test
    public void negativeValueTooLongForTheHostVariableIsCutAndReported() throws Exception {
        fixture();
        // -12345 has five digits, but HV-AMOUNT is PIC S9(3) COMP-3 in two bytes; open(-99999)
        // makes this the first row fetched.
        jdbc.createStatement().execute("INSERT INTO esql_demo (id, name) VALUES (-12345, 'OWED')");
        assertEquals(0, demo.connect(URL, USER, PASSWORD));
        assertEquals(0, demo.open(-99999));
        // The fetch reports -19413 with SQLSTATE 22003, yet still stores the low three digits 345
        // with the negative sign nibble D, giving the bytes 345D.
        assertEquals(-19413, demo.fetchIdIntoAmount());
        assertEquals("22003", demo.sqlstate());
        assertEquals("345D", demo.hvAmount());
    }

    @Test
    public void rollbackUndoesUpdateAndSyntaxErrorSetsSqlca() throws Exception {
        fixture();
        assertEquals(0, demo.connect(URL, USER, PASSWORD));
        // The update stays in the open transaction: the demo's own cursor sees CHANGED, while the
        // rollback leaves rows() with the fixture's names.
        assertEquals(0, demo.update(1, "CHANGED"));
        assertEquals(0, demo.open(1));
        assertEquals(0, demo.fetch());
        assertEquals("CHANGED", demo.hvName());
        assertEquals(0, demo.close());
        assertEquals(0, demo.endTransaction(false));
        assertEquals(Arrays.asList("1 ALPHA", "2 BETA", "3 GAMMA"), rows());

        // The misspelt keyword gives SQLCODE -7 and SQLSTATE 42601, a syntax error.
        assertEquals(-7, demo.execImmediate("SELEC id FROM esql_demo"));
        assertEquals("42601", demo.sqlstate());
    }

    @Test
    public void precompilerHelperChecksSyntax() throws Exception {
        fixture();
        // The steps run in order: SET_JNDI names Naming as the context factory so CONNECT with
        // "user/password" can look up "esqltest"; GET_DB_TYPE then answers 4, CHECK_SQL gives zero
        // for valid text and non-zero for the misspelt one, whose SQLSTATE stays readable before
        // DISCONNECT.
        assertEquals(0, PrecompilerHelper.preCompHelp(PrecompilerHelper.JDBC_Operation.JDBC_SET_JNDI, null, Naming.class.getName()));
        assertEquals(0, PrecompilerHelper.preCompHelp(PrecompilerHelper.JDBC_Operation.JDBC_CONNECT, USER + "/" + PASSWORD, "esqltest"));
        assertEquals(4, PrecompilerHelper.preCompHelp(PrecompilerHelper.JDBC_Operation.JDBC_GET_DB_TYPE, null, null));
        assertEquals(0, PrecompilerHelper.preCompHelp(PrecompilerHelper.JDBC_Operation.JDBC_CHECK_SQL, "N", "SELECT id, name FROM esql_demo"));
        assertNotEquals(0, PrecompilerHelper.preCompHelp(PrecompilerHelper.JDBC_Operation.JDBC_CHECK_SQL, "N", "SELEC id FROM esql_demo"));
        assertEquals("42601", PrecompilerHelper.preCompGetString("SQLSTATE"));
        assertEquals(0, PrecompilerHelper.preCompHelp(PrecompilerHelper.JDBC_Operation.JDBC_DISCONNECT, null, null));
    }

    @Test
    public void releaseRtsFreesTheSession() throws Exception {
        assertEquals(0, demo.connect(URL, USER, PASSWORD));
        RunTime rts = demo.runTime();
        // Kept before the release so the test can still check afterwards that the run-time's
        // connection was closed.
        java.sql.Connection session = rts.currentConnection.dbConnection;

        assertEquals(0, bind(new ReleaseRts()).ReleaseRts());

        assertTrue(session.isClosed());
        // The same session id must now yield a new run-time, not the released one.
        assertNotSame(rts, GetRts.GetSqlRts(rts.SessionId));
    }
}
