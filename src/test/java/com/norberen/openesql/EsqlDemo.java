package com.norberen.openesql;

import com.norberen.cobol.api.SessionAPI;
import com.norberen.cobol.info.Callable;
import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.program.RunUnitThread;

/**
 * Test helper: plays a compiled COBOL program with embedded SQL (program-id ESQLDEMO). Each
 * paragraph is what the precompiler makes of one EXEC SQL statement: sqlaseti/adoaseti, adoastrt,
 * CreateSqlStmt/adoasets, sqlaaloc/adoaaloc, adoasetv*, sqlxcall/adoxcall/adoacall, adoagetv*,
 * adoastop. The working storage holds the extended SQLCA (SQLCODE at 12, SQLSTATE at 131, program
 * name at 164, settings at 292) and the host variables.
 */
@Callable
@Charset("ASCII")
@Settings(value1 = 16387, value2 = 7172, value3 = 0)
public class EsqlDemo implements IObjectControl {

    static {
        Control.init(EsqlDemo.class);
    }

    // WORKING-STORAGE SECTION.
    private final byte[] ws = new byte[900];
    // 01 SQLCA (extended).
    private final Reference sqlca = new Reference(ws, 0, 516);
    // 01 DSN PIC X(200). 01 USR PIC X(30). 01 PWD PIC X(30).
    private final Reference dsn = new Reference(ws, 516, 200);
    private final Reference usr = new Reference(ws, 716, 30);
    private final Reference pwd = new Reference(ws, 746, 30);
    // 01 HV-ID PIC S9(9) COMP-5. 01 HV-NAME PIC X(20). 01 HV-NAME-IND PIC S9(4) COMP-5.
    private final Reference hvId = new Reference(ws, 776, 4);
    private final Reference hvName = new Reference(ws, 780, 20);
    private final Reference hvNameInd = new Reference(ws, 800, 2);
    // 01 HV-AMOUNT PIC S9(3) COMP-3.
    private final Reference hvAmount = new Reference(ws, 802, 2);

    private static final short SQL_CHAR = 452;
    private static final short SQL_INT = 496;
    private static final short SQL_CHAR_NULL = 453;
    private static final short SQL_DECIMAL = 484;

    private transient ObjectControl objectControl;
    protected IObjectControl sessionApi;
    private RunTime rts;

    public EsqlDemo() {
        java.util.Arrays.fill(ws, (byte) ' ');
        System.arraycopy("SQLCA   ".getBytes(), 0, ws, 0, 8);
        System.arraycopy("ESQLDEMO".getBytes(), 0, ws, 164, 8);
        // settings: version id, then default ESQL version 3 and auto-commit off
        ws[292] = RunTime.CURRENT_VERSION_ID;
        ws[293] = RunTime.ESQLVERSION_30;
        ws[296] = RunTime.AUTOCOMMIT_OFF;
    }

    /** 01 SQLCA: the AUTOCOMMIT setting the precompiler writes from its directives. */
    public void setAutoCommit(boolean on) {
        ws[296] = (byte) (on ? RunTime.AUTOCOMMIT_ON : RunTime.AUTOCOMMIT_OFF);
    }

    public void set__MF_CONTROL(ObjectControl control) {
        this.objectControl = control;
    }

    @Override
    public ObjectControl get__MF_CONTROL() {
        return objectControl;
    }

    public int sqlcode() {
        return sqlca.get4Comp5(12);
    }

    public String sqlstate() {
        return new String(ws, 131, 5);
    }

    public int hvId() {
        return hvId.get4Comp5();
    }

    public String hvName() {
        return new String(ws, 780, 20).trim();
    }

    public short hvNameInd() {
        return hvNameInd.get2Comp5();
    }

    private void move(Reference field, String value) {
        java.util.Arrays.fill(field.bytes, field.index, field.index + field.length, (byte) ' ');
        byte[] b = value.getBytes();
        System.arraycopy(b, 0, field.bytes, field.index, Math.min(b.length, field.length));
    }

    private RunUnitThread enter() {
        RunUnitThread t = Control.programEnter(this);
        if (sessionApi == null) {
            sessionApi = Control.load(SessionAPI.class, this);
        }
        rts = GetRts.GetSqlRts(((SessionAPI) sessionApi).CBL_DOTNET_SESSION_ID());
        return t;
    }

    // EXEC SQL CONNECT USING :DSN USER :USR / :PWD END-EXEC
    @Callable
    public int connect(String url, String user, String password) throws Exception {
        RunUnitThread t = enter();
        move(dsn, "DRIVER=org.postgresql.Driver;URL=" + url);
        move(usr, user);
        move(pwd, password);
        rts.sqlaseti(this);
        rts.adoastrt(sqlca, this, null);
        rts.CreateSqlStmt("CONNECT USING ? USER ? / ?");
        rts.sqlaaloc((short) 1, (short) 3, (short) 1, rts.SessionId);
        rts.adoasetvpgmref((short) 1, (short) 0, SQL_CHAR, 200, dsn, (short) 0, 0);
        rts.adoasetvpgmref((short) 1, (short) 1, SQL_CHAR, 30, usr, (short) 0, 0);
        rts.adoasetvpgmref((short) 1, (short) 2, SQL_CHAR, 30, pwd, (short) 0, 0);
        rts.sqlxcall((short) RunTime.SQLA_CONNECT, (short) 1, (short) 1, (short) 0);
        rts.adoastop(sqlca);
        Control.programExit(t);
        return sqlcode();
    }

    // EXEC SQL <statement text> END-EXEC, no host variables
    @Callable
    public int execImmediate(String sql) {
        RunUnitThread t = enter();
        rts.adoaseti(this);
        rts.adoastrt(sqlca, this, null);
        rts.adoasets(sql);
        rts.adoxcall((short) RunTime.SQLA_EXECIMMD, (short) 2, (short) 0, (short) 0, 0);
        rts.adoastop(sqlca);
        Control.programExit(t);
        return sqlcode();
    }

    // EXEC SQL INSERT INTO ESQL_DEMO (ID, NAME) VALUES (:HV-ID, :HV-NAME) END-EXEC
    @Callable
    public int insert(int id, String name) {
        RunUnitThread t = enter();
        hvId.put4Comp5(id);
        move(hvName, name);
        rts.adoaseti(this);
        rts.adoastrt(sqlca, this, null);
        rts.CreateSqlStmt("INSERT INTO esql_demo (id, name) VALUES (?, ?)");
        rts.adoaaloc((short) 1, (short) 2, (short) 3, null);
        rts.adoasetvpgmref((short) 1, (short) 0, SQL_INT, 4, hvId, (short) 0, 0);
        rts.adoasetvpgmref((short) 1, (short) 1, SQL_CHAR, 20, hvName, (short) 0, 0);
        rts.adoacall((short) RunTime.SQLA_EXECUTE, (short) 3, (short) 1, (short) 0, null);
        rts.adoastop(sqlca);
        Control.programExit(t);
        return sqlcode();
    }

    // EXEC SQL UPDATE ESQL_DEMO SET NAME = :HV-NAME WHERE ID = :HV-ID END-EXEC
    @Callable
    public int update(int id, String name) {
        RunUnitThread t = enter();
        hvId.put4Comp5(id);
        move(hvName, name);
        rts.adoaseti(this);
        rts.adoastrt(sqlca, this, null);
        rts.CreateSqlStmt("UPDATE esql_demo SET name = ? WHERE id = ?");
        rts.adoaaloc((short) 1, (short) 2, (short) 4, null);
        rts.adoasetvpgmref((short) 1, (short) 0, SQL_CHAR, 20, hvName, (short) 0, 0);
        rts.adoasetvpgmref((short) 1, (short) 1, SQL_INT, 4, hvId, (short) 0, 0);
        rts.adoxcall((short) RunTime.SQLA_EXECUTE, (short) 4, (short) 1, (short) 0, 0);
        rts.adoastop(sqlca);
        Control.programExit(t);
        return sqlcode();
    }

    // EXEC SQL COMMIT END-EXEC / EXEC SQL ROLLBACK END-EXEC
    @Callable
    public int endTransaction(boolean commit) throws Exception {
        RunUnitThread t = enter();
        rts.sqlaseti(this);
        rts.adoastrt(sqlca, this, null);
        rts.CreateSqlStmt(commit ? "COMMIT" : "ROLLBACK");
        rts.sqlxcall((short) (commit ? RunTime.SQLA_COMMIT : RunTime.SQLA_ROLLBACK), (short) 5, (short) 0, (short) 0);
        rts.adoastop(sqlca);
        Control.programExit(t);
        return sqlcode();
    }

    // EXEC SQL DECLARE C1 CURSOR FOR SELECT ID, NAME FROM ESQL_DEMO WHERE ID >= :HV-ID ORDER BY ID
    // END-EXEC, then EXEC SQL OPEN C1 END-EXEC
    @Callable
    public int open(int fromId) throws Exception {
        RunUnitThread t = enter();
        hvId.put4Comp5(fromId);
        rts.sqlaseti(this);
        rts.adoastrt(sqlca, this, null);
        rts.CreateSqlStmt("SELECT id, name FROM esql_demo WHERE id >= ? ORDER BY id");
        rts.sqlaaloc((short) 1, (short) 1, (short) 6, rts.SessionId);
        rts.adoasetvpgmref((short) 1, (short) 0, SQL_INT, 4, hvId, (short) 0, 0);
        rts.sqlxcall((short) RunTime.SQLA_OPEN, (short) 6, (short) 1, (short) 0);
        rts.adoastop(sqlca);
        Control.programExit(t);
        return sqlcode();
    }

    // EXEC SQL FETCH C1 INTO :HV-ID, :HV-NAME:HV-NAME-IND END-EXEC
    @Callable
    public int fetch() throws Exception {
        RunUnitThread t = enter();
        rts.sqlaseti(this);
        rts.adoastrt(sqlca, this, null);
        rts.sqlaaloc((short) 2, (short) 2, (short) 6, rts.SessionId);
        rts.sqlxcall((short) RunTime.SQLA_FETCH, (short) 6, (short) 0, (short) 2);
        rts.adoagetvpgmref((short) 2, (short) 0, SQL_INT, 4, hvId, null, 0);
        rts.adoagetvpgmref((short) 2, (short) 1, SQL_CHAR_NULL, 20, hvName, hvNameInd, 0);
        rts.adoastop(sqlca);
        Control.programExit(t);
        return sqlcode();
    }

    // EXEC SQL FETCH C1 INTO :HV-AMOUNT, :HV-NAME:HV-NAME-IND END-EXEC
    @Callable
    public int fetchIdIntoAmount() throws Exception {
        RunUnitThread t = enter();
        rts.sqlaseti(this);
        rts.adoastrt(sqlca, this, null);
        rts.sqlaaloc((short) 2, (short) 2, (short) 6, rts.SessionId);
        rts.sqlxcall((short) RunTime.SQLA_FETCH, (short) 6, (short) 0, (short) 2);
        // length word: precision 3, scale 0
        rts.adoagetvpgmref((short) 2, (short) 0, SQL_DECIMAL, 3, hvAmount, null, 0);
        rts.adoagetvpgmref((short) 2, (short) 1, SQL_CHAR_NULL, 20, hvName, hvNameInd, 0);
        rts.adoastop(sqlca);
        Control.programExit(t);
        return sqlcode();
    }

    /** HV-AMOUNT's packed bytes, as hex. */
    public String hvAmount() {
        return String.format("%02X%02X", ws[802], ws[803]);
    }

    // EXEC SQL CLOSE C1 END-EXEC
    @Callable
    public int close() throws Exception {
        RunUnitThread t = enter();
        rts.sqlaseti(this);
        rts.adoastrt(sqlca, this, null);
        rts.sqlxcall((short) RunTime.SQLA_CLOSE, (short) 6, (short) 0, (short) 0);
        rts.adoastop(sqlca);
        Control.programExit(t);
        return sqlcode();
    }

    // EXEC SQL DISCONNECT CURRENT END-EXEC
    @Callable
    public int disconnect() throws Exception {
        RunUnitThread t = enter();
        rts.sqlaseti(this);
        rts.adoastrt(sqlca, this, null);
        rts.CreateSqlStmt("DISCONNECT CURRENT");
        rts.sqlxcall((short) RunTime.SQLA_DISCONNECT, (short) 7, (short) 0, (short) 0);
        rts.adoastop(sqlca);
        Control.programExit(t);
        return sqlcode();
    }

    /** The run-time the last paragraph used. */
    public RunTime runTime() {
        return rts;
    }

    public void _MF_CANCEL() {
    }
}
