package com.norberen.openesql;

import com.norberen.cobol.api.SOSIAPI;
import com.norberen.cobol.filehandler.CODESET;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.Helper;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.RunUnit;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.HashMap;

import javax.naming.Context;

public class RunTime {

    protected long SessionId;
    protected boolean abortStatement;
    protected PID currentPID;
    protected PID masterPID;

    protected IObjectControl currentInstance;

    protected boolean isEBCDIC;
    protected boolean isACU;
    protected char datedelim;
    protected char timedelim;
    protected char tstampsep;
    protected String jndi;
    protected String jndienc;
    protected boolean describeVarchar;
    protected boolean describeDTchar;
    protected char init_setting;
    protected boolean dontCloseOnCommit;
    protected boolean dontCloseOnRB;
    protected JdbcCursorMode optimizeJdbcCursors;
    protected boolean portableUnicode;
    protected picxBindingMode picxBinding;
    protected boolean noWhereCurrent;
    protected boolean nist;
    private CODESET codeset;
    protected TARGETDB targetdb;
    protected char esqlversion;

    protected Connection currentConnection;
    protected HashMap<String, Connection> connections;

    protected Error errorHandler;

    protected String currentProg;
    protected RunUnit runUnit;

    protected SCROLLTYPE instScrolloption = SCROLLTYPE.FORWARD;
    protected CONCURRENCY instConcurrency = CONCURRENCY.READONLY;
    protected boolean isDynamicSQL;

    protected boolean use64BitCOBOLPointers;

    protected HashMap<String, PID> pids;

    protected boolean inst_autocommit;
    protected boolean ansi92;
    protected boolean autocommit;
    protected int stmtcache;
    protected DetectDateMode detectDate;
    protected boolean threadIsolate;
    protected boolean cursorCaseSensitive;
    protected boolean checksingleton;
    protected boolean nochecksingleton;
    protected boolean checkdupcursor;
    protected char tracelevel;
    protected boolean ilObjectify;
    protected boolean odbcv3;
    protected boolean AdoAnsiBinding;
    protected boolean allownull;
    protected int xCallIterationCount;

    protected BEHAVIOR behavior = BEHAVIOR.OLD;
    protected CONCURRENCY upd_concurrency = CONCURRENCY.LOCK;
    protected boolean defcursor_ro = true;
    protected int pf_upd_cursor;
    protected int pf_ro_cursor;
    protected SCROLLTYPE upd_cursor = SCROLLTYPE.FORWARD;
    protected SCROLLTYPE ro_cursor = SCROLLTYPE.FORWARD;
    protected USEDBRM usedbrm = USEDBRM.NONE;
    protected DIALECT dialect = DIALECT.DEFAULT;
    protected char FormatDate;
    protected char FormatTime;
    protected String pidPlanName; // Plan name
    protected String pidConToken; // Context Token
    protected int forCount;
    protected boolean doneForCorrection;
    protected boolean atDBFlag;
    protected Statement statementForData;
    protected boolean checkSqlMap;

    protected int currentObject;
    protected int arrayCount;

    protected byte[] dummyWs = new byte[32];

    protected String SQLText;
    protected int Isolation = 0;

    protected Context JNDIContext = null;

    protected SOSIAPI sosiapi = new SOSIAPI();

    //Hash Map to Convert between Object and Integer
    private int lastObjectID = 0;
    private HashMap<IObjectControl,Integer> ObjToInt = new HashMap<IObjectControl,Integer>();

    protected enum EBCDIC_Mode {
        convert_EBCDIC_to_ASCII,
        convert_ASCII_to_EBCDIC,
        convert_EBCDIC_to_ASCII_fixed,
        convert_ASCII_to_EBCDIC_fixed,
        convert_DBCS_EBCDIC_to_DBCS_PC,
        convert_DBCS_PC_to_DBCS_EBCDIC;
    }

    protected void oesqlebc(EBCDIC_Mode Mode, int Length, Reference b) {
        // The mode numbers 0 to 5 follow the declaration order of EBCDIC_Mode.
        int mode = 0;
        switch (Mode) {
            case convert_EBCDIC_to_ASCII:
                mode = 0;
                break;
            case convert_ASCII_to_EBCDIC:
                mode = 1;
                break;
            case convert_EBCDIC_to_ASCII_fixed:
                mode = 2;
                break;
            case convert_ASCII_to_EBCDIC_fixed:
                mode = 3;
                break;
            case convert_DBCS_EBCDIC_to_DBCS_PC:
                mode = 4;
                break;
            case convert_DBCS_PC_to_DBCS_EBCDIC:
                mode = 5;
                break;
        }
        // The codeset is created lazily against the runUnit known at first use and reused after
        // that.
        if (codeset == null) {
            codeset = (CODESET) Control.getInstance(CODESET.class, runUnit, true);
        }
        codeset.DOT_NET_CODESET(mode,Length,b);
    }

    public int adoaintp(short sqlfcode, short repno, Reference sqlca, Reference pval) {
        String msg = sqlgintp(sqlfcode, repno);
        String retmsg = "";

        if (msg.length() == 0) {
            retmsg = "";
        } else {
            if (sqlfcode >= msg.length()) {
                retmsg = msg;
            } else {
                retmsg = msg.substring(0, msg.length() - 1);
            }
        }

        // The message is moved into a field sqlfcode bytes long.
        Helper.moveStringToAlpha(pval.bytes, pval.index, sqlfcode, retmsg, currentInstance);

        return 0;
    }

    public int adogintp(short sqlfcode, short repno, Reference sqlca, Reference pval) {
        String msg = sqlgintp(sqlfcode, repno);
        String retmsg = "";

        if (msg.length() == 0) {
            retmsg = "";
        } else {
            if (sqlfcode >= msg.length()) {
                retmsg = msg;
            } else {
                retmsg = msg.substring(0, msg.length() - 1);
            }
        }

        Helper.moveStringToAlpha(pval.bytes, pval.index, sqlfcode, retmsg, currentInstance);

        return 0;
    }

    /**
     * Both arguments are ignored; the text is the message currently held by errorHandler.
     */
    public String sqlgintp(short val, short repno) {
        return errorHandler.SQLMessage;
    }

    public int GetSqlCode() {
        return errorHandler.SQLCode;
    }

    /**
     * The scroll and concurrency defaults set here replace the FORWARD/READONLY initialisers on
     * the fields.
     */
    public RunTime(long sid) {
        pids = new HashMap<String, PID>();
        connections = new HashMap<String, Connection>();
        errorHandler = new Error(this);
        currentProg = "";
        SessionId = sid;
        instScrolloption = SCROLLTYPE.DYNAMIC;
        instConcurrency = CONCURRENCY.LOCK;
        checkSqlMap = true;
        jndi="";
        jndienc="";
    }

    /**
     * A null object maps to 0. Other objects get ids from 1 upward, and each keeps the same id for
     * the life of this RunTime. The map keeps a strong reference, so mapped objects are never
     * released by it.
     */
    private int convertObjectIdToInt(IObjectControl theObject) {
        int objId = 0;

        if (theObject == null) return objId;

        if (ObjToInt.containsKey(theObject)) {
            objId = ObjToInt.get(theObject).intValue();
        } else {
            ObjToInt.put(theObject, Integer.valueOf(++lastObjectID));
            objId = lastObjectID;
        }

        return objId;
    }

    public void adoaseti(IObjectControl set__id) {
        currentObject = convertObjectIdToInt(set__id);
    }

    public void sqlaseti(IObjectControl set__id) {
        currentObject = convertObjectIdToInt(set__id);
    }

    public void adoastrt(Reference sqlca, IObjectControl callee, Reference __h) {

        if (SessionId >= 0) {
            if (runUnit == null)
                runUnit = RunUnit.getCurrentRunUnit(callee);
        }

        //Initialize
        isDynamicSQL = false;
        xCallIterationCount = 0;
        currentInstance = callee;

        // A fresh builder is made for each statement, so text from the previous statement is never
        // carried over.
        Sb = new StringBuilder();

        //Check runUnit for ProgramPointer size
        if (currentInstance != null && currentInstance.get__MF_CONTROL().getRunUnit()!=null) {
            use64BitCOBOLPointers = (currentInstance.get__MF_CONTROL().getRunUnit().getCurrentProgramPointerSize() == 8) ? true : false;
        } else {
            use64BitCOBOLPointers = (runUnit.getCurrentProgramPointerSize() == 8) ? true : false;
        }

        String progName = "";

        // The layout is chosen from the first 2-byte comp-5 of the sqlca. A value of 340 reads the
        // program name as 30 bytes at offset 68; any other value reads 128 bytes at offset 164.
        if (sqlca.get2Comp5(0) == 340) {
            progName = sqlca.getString(68, 30, runUnit);
        } else {
            progName = sqlca.getString(164, 128, runUnit);
        }
        progName = progName.trim();

        //Only reload the settings when the program name has changed
        if (!currentProg.equals(progName)) {

            currentProg = progName;

            //Check the PID cache for an existing entry for this prog
            if (pids.containsKey(currentProg)) {
                currentPID = pids.get(currentProg);
            } else { //PID doesn't exist - create it
                currentPID = new PID(sqlca, runUnit);
                pids.put(currentProg, currentPID);
            }

            //Seed / Override current PID settings with Master equivalents if none exist

            if (masterPID == null) {
                masterPID = currentPID;

                //Set instance settings from this masterPID
                inst_autocommit = masterPID.autocommit;
                esqlversion = masterPID.esqlversion;
                Isolation = masterPID.Isolation;
                targetdb = masterPID.targetdb;
                ansi92 = masterPID.ansi92;
                nist = masterPID.nist;
                autocommit = masterPID.autocommit;
                stmtcache = masterPID.stmtcache;
                detectDate = masterPID.detectDate;
                threadIsolate = masterPID.threadIsolate;
                cursorCaseSensitive = masterPID.cursorCaseSensitive;
                checksingleton = masterPID.checksingleton;
                nochecksingleton = masterPID.nochecksingleton;
                checkdupcursor = masterPID.checkdupcursor;
                tracelevel = masterPID.tracelevel;
                ilObjectify = masterPID.ilObjectify;
                odbcv3 = masterPID.odbcv3;
                AdoAnsiBinding = masterPID.AdoAnsiBinding;
                allownull = masterPID.allownull;
                behavior = masterPID.behavior;
                upd_concurrency = masterPID.upd_concurrency;
                defcursor_ro = masterPID.defcursor_ro;
                pf_upd_cursor = masterPID.pf_upd_cursor;
                pf_ro_cursor = masterPID.pf_ro_cursor;
                upd_cursor = masterPID.upd_cursor;
                ro_cursor = masterPID.ro_cursor;
                usedbrm = masterPID.usedbrm;
                dialect = masterPID.dialect;
                FormatDate = masterPID.FormatDate;
                FormatTime = masterPID.FormatTime;
                pidPlanName = masterPID.PidPlanName;
                pidConToken = masterPID.PidConToken;
                datedelim = masterPID.datedelim;
                timedelim = masterPID.timedelim;
                tstampsep = masterPID.tstampsep;
            }

            // Cursor behaviour settings come from the current PID only when it is not OLD.
            // Otherwise the master's values apply, so a program left at OLD inherits the first
            // program's cursor defaults.
            if (currentPID.behavior != BEHAVIOR.OLD) {
                behavior = currentPID.behavior;
                upd_concurrency = currentPID.upd_concurrency;
                defcursor_ro = currentPID.defcursor_ro;
                pf_upd_cursor = currentPID.pf_upd_cursor;
                pf_ro_cursor = currentPID.pf_ro_cursor;
                upd_cursor = currentPID.upd_cursor;
                ro_cursor = currentPID.ro_cursor;
            } else {
                behavior = masterPID.behavior;
                upd_concurrency = masterPID.upd_concurrency;
                defcursor_ro = masterPID.defcursor_ro;
                pf_upd_cursor = masterPID.pf_upd_cursor;
                pf_ro_cursor = masterPID.pf_ro_cursor;
                upd_cursor = masterPID.upd_cursor;
                ro_cursor = masterPID.ro_cursor;
            }

            esqlversion = currentPID.esqlversion;

            detectDate = currentPID.detectDate;
            usedbrm = currentPID.usedbrm;
            dialect = currentPID.dialect;
            FormatDate = currentPID.FormatDate;
            FormatTime = currentPID.FormatTime;
            pidPlanName = currentPID.PidPlanName;
            pidConToken = currentPID.PidConToken;
            isEBCDIC = (currentPID.CHARSET == 'E') ? true : false;
            targetdb = currentPID.targetdb;
            Isolation = currentPID.Isolation;
            isACU = currentPID.ACU;
            datedelim = currentPID.datedelim;
            timedelim = currentPID.timedelim;
            tstampsep = currentPID.tstampsep;
            jndi = currentPID.jndi;
            jndienc = currentPID.jndienc;
            describeVarchar = currentPID.describeVarchar;
            describeDTchar = currentPID.describeDTchar;
            init_setting = currentPID.init_setting;
            dontCloseOnCommit = currentPID.dontCloseOnCommit;
            dontCloseOnRB = currentPID.dontCloseOnRB;
            optimizeJdbcCursors = currentPID.optimizeJdbcCursors;
            portableUnicode = currentPID.portableUnicode;
            picxBinding = currentPID.picxBinding;
            noWhereCurrent = currentPID.noWhereCurrent;
        }

        //Check if Conn has override on DATETIME Form.
        if (currentConnection != null) {
            if (currentConnection.dateOption != ' ') {
                FormatDate = currentConnection.dateOption;
            } else {
                FormatDate = currentPID.FormatDate;
            }

            if (currentConnection.timeOption != ' ') {
                FormatTime = currentConnection.timeOption;
            } else {
                FormatTime = currentPID.FormatTime;
            }

            if (currentConnection.detectDateOption != DetectDateMode.None) {
                detectDate = currentConnection.detectDateOption;
            } else {
                detectDate = currentPID.detectDate;
            }

            if (currentConnection.dateDelimOption != ' ') {
                datedelim = currentConnection.dateDelimOption;
            } else {
                datedelim = currentPID.datedelim;
            }

            if (currentConnection.timeDelimOption != ' ') {
                timedelim = currentConnection.timeDelimOption;
            } else {
                timedelim = currentPID.timedelim;
            }

            if (currentConnection.tstampSepOption != ' ') {
                tstampsep = currentConnection.tstampSepOption;
            } else {
                tstampsep = currentPID.tstampsep;
            }
        }

        // Per-statement state is reset on every call, whether or not the program changed.
        currentObject = 0;
        abortStatement = false;
        errorHandler.Reset();
        arrayCount = -1;
        forCount = -1;
        doneForCorrection = false;
        atDBFlag = false;
        statementForData = null;
        // Under the MAINFRAME dialect checkSqlMap is switched off. Nothing shown turns it back on.
        if (dialect == DIALECT.MAINFRAME) {
            if (checkSqlMap == true) {
                checkSqlMap = false;
            }
        }
    }

    /**
     * Only trailing whitespace is removed. The same instance is returned when nothing is trimmed,
     * and an empty or all-whitespace string gives "".
     */
    protected String trimEnd(String baseString) {
        int last = baseString.length()-1;
        int beforeTrim = last;

        while (last >= 0 && Character.isWhitespace(baseString.charAt(last)))
            last--;

        if (last < 0)
           return "";

        if (last == beforeTrim) { //No Trim Required
             return baseString;
        }

        return baseString.substring(0, last+1); //Substring returns the index end-1
    }

    /**
     * Leaves ret untouched unless detection is enabled, the value is non-null and it is a String
     * shaped like {d '...'}, {ts '...'} or {t '...'}. On success the literal between the quotes
     * becomes a java.sql value and sqltype is changed to match.
     */
    protected void checkDetectDate(SQLParam ret) {
        if (detectDate == DetectDateMode.None || ret.sqlnull || !(ret.sqldata instanceof String))
            return;

        String s = (String) ret.sqldata;

        s = s.trim();

        // Every accepted form ends with the two characters '}. They are removed by length()-2 when
        // the literal is extracted.
        if (!(s.endsWith("'}"))) {
            return;
        }

        int idx;

        try {
            if (s.startsWith("{d")) {
                idx = 2;

                while (s.charAt(idx) == ' ')
                    ++idx;

                if (s.charAt(idx++) != '\'') {
                    return;
                }

                ret.sqldata = Date.valueOf(s.substring(idx, s.length()-2));

                ret.sqltype = java.sql.Types.DATE;

                return;
            }

            // {ts must be tested before {t, because "{ts" also starts with "{t" and would
            // otherwise be parsed as a time.
            if (s.startsWith("{ts")) {
                idx = 3;

                while (s.charAt(idx) == ' ')
                    ++idx;

                if (s.charAt(idx++) != '\'') {
                    return;
                }

                ret.sqldata = Timestamp.valueOf(s.substring(idx, s.length()-2));

                ret.sqltype = java.sql.Types.TIMESTAMP;

                return;
            }

            if (!s.startsWith("{t")) {
                return;
            }

            idx = 2;

            while (s.charAt(idx) == ' ')
                ++idx;

            if (s.charAt(idx++) != '\'') {
                return;
            }

            ret.sqldata = Time.valueOf(s.substring(idx, s.length()-2));

            ret.sqltype = java.sql.Types.TIME;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * SQLD is the 2-byte comp-5 at offset 14 of the descriptor; SQLN is at offset 12.
     */
    public short getSQLD(Reference p) {
        return p.get2Comp5(14);
    }

    public void putSQLD(Reference p, short value) {
        p.put2Comp5(14, value);
        return;
    }

    public short getSQLN(Reference p) {
        return p.get2Comp5(12);
    }

    /**
     * Each SQLVAR entry follows a 16-byte header and is 56 bytes with 64-bit pointers (8+8+8+32)
     * or 44 bytes otherwise (8+4+4+28). For idx 2 that puts SQLTYPE at 16+56*2=128, or at
     * 16+44*2=104.
     */
    public short getSQLTYPE(Reference p, short idx) {
       if (use64BitCOBOLPointers)
           return p.get2Comp5(16 + (8+8+8+32) * idx + 0);
       else
           return p.get2Comp5(16 + (8+4+4+28) * idx + 0);
    }

    /**
     * Uses the same entry layout as getSQLTYPE, so use64BitCOBOLPointers must already be set by
     * adoastrt for the current program.
     */
    public void putSQLTYPE(Reference p, short idx, short n) {
        if (use64BitCOBOLPointers)
           p.put2Comp5(16 + (8+8+8+32) * idx + 0, n);
        else
           p.put2Comp5(16 + (8+4+4+28) * idx + 0, n);
        return;
    }

    public enum DetectDateMode {
        Client,
        Server,
        None;
    }

    StringBuilder Sb;
    private BigDecimal[] pMax;
    private static final int maxPrecision = 45;
}
