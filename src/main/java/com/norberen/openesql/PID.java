/*
 * Reads one program's embedded SQL settings out of the SQLCA area, all within the constructor, and
 * keeps them in fields for later use. The constructor picks the layout base once from the area's
 * leading size. Every later read goes through setting and text, which measure from that base and
 * return a space or an empty string instead of reading past the area. Each field starts at a
 * default, which stays unless the version character matches and the setting's character selects
 * another value.
 */
package com.norberen.openesql;

import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.RunUnit;

/**
 * Program Information Definition: the embedded SQL settings of one program, parsed from the SQLCA
 * area that the program hands to adoastrt.
 * <p>
 * The area starts with its size as a 2-byte COMP-5. A size of 340 marks the short layout (program
 * name in 30 bytes at offset 68, settings from offset 98); any other size the long layout
 * (program name in 128 bytes at offset 164, settings from offset 292). From there:
 * <pre>
 *  +0      RunTime.CURRENT_VERSION_ID; any other value leaves every setting at its default
 *  +1..+35 one character per setting, in the order of the SET_ constants below; a space keeps
 *          the default
 *  +36     statement cache size, 3 digits
 *  +40     plan name (8), +48 consistency token (16), +64 JNDI factory (80), +144 JNDI context (80)
 * </pre>
 */
public class PID {

    /**
     * These are offsets from base, starting at 1 because offset 0 holds the version character. For
     * example, in the short layout SET_TRACELEVEL is read from byte 98 + 35 = 133.
     */
    private static final int SET_ESQLVERSION = 1;
    private static final int SET_ANSI92 = 2;
    private static final int SET_NIST = 3;
    private static final int SET_AUTOCOMMIT = 4;
    private static final int SET_CHECKSINGLETON = 5;
    private static final int SET_CHECKDUPCURSOR = 6;
    private static final int SET_ALLOWNULLCHAR = 7;
    private static final int SET_ODBCV3 = 8;
    private static final int SET_DETECTDATE = 9;
    private static final int SET_THREADMODE = 10;
    private static final int SET_CURSORCASE = 11;
    private static final int SET_BEHAVIOR = 12;
    private static final int SET_DIALECT = 13;
    private static final int SET_DATEFORMAT = 14;
    private static final int SET_TIMEFORMAT = 15;
    private static final int SET_DATEDELIM = 16;
    private static final int SET_TIMEDELIM = 17;
    private static final int SET_TSTAMPSEP = 18;
    private static final int SET_CHARSET = 19;
    private static final int SET_TARGETDB = 20;
    private static final int SET_ISOLATION = 21;
    private static final int SET_INIT = 22;
    private static final int SET_USEDBRM = 23;
    private static final int SET_ACU = 24;
    private static final int SET_DESCRIBEVARCHAR = 25;
    private static final int SET_DESCRIBEDTCHAR = 26;
    private static final int SET_NOCLOSEONCOMMIT = 27;
    private static final int SET_NOCLOSEONRB = 28;
    private static final int SET_JDBCCURSORS = 29;
    private static final int SET_PORTABLEUNICODE = 30;
    private static final int SET_PICXBINDING = 31;
    private static final int SET_NOWHERECURRENT = 32;
    private static final int SET_ANSIBINDING = 33;
    private static final int SET_OBJECTIFY = 34;
    private static final int SET_TRACELEVEL = 35;

    /**
     * The initial values here are the defaults. A field changes only when the version matches and
     * its character equals the value its comparison expects.
     */
    protected char esqlversion = ' ';
    protected boolean ansi92;
    protected boolean nist;
    protected boolean autocommit;
    protected boolean checksingleton;
    /**
     * Both flags come from the same character, so there are three outcomes: ON sets
     * checksingleton, OFF sets nochecksingleton, and any other character leaves both false.
     */
    protected boolean nochecksingleton;
    protected boolean checkdupcursor;
    protected boolean allownull;
    protected boolean odbcv3;
    protected RunTime.DetectDateMode detectDate = RunTime.DetectDateMode.None;
    protected boolean threadIsolate;
    protected boolean cursorCaseSensitive;
    protected BEHAVIOR behavior = BEHAVIOR.OLD;
    /**
     * The constructor does not read these cursor fields from the area, so they always keep the
     * values given here.
     */
    protected CONCURRENCY upd_concurrency = CONCURRENCY.LOCK;
    protected boolean defcursor_ro = true;
    protected int pf_upd_cursor;
    protected int pf_ro_cursor;
    protected SCROLLTYPE upd_cursor = SCROLLTYPE.FORWARD;
    protected SCROLLTYPE ro_cursor = SCROLLTYPE.FORWARD;
    protected DIALECT dialect = DIALECT.DEFAULT;
    protected char FormatDate = ' ';
    protected char FormatTime = ' ';
    protected char datedelim = ' ';
    protected char timedelim = ' ';
    protected char tstampsep = ' ';
    /**
     * The default is 'A'. Only 'E' in the CHARSET position changes it.
     */
    protected char CHARSET = 'A';
    protected TARGETDB targetdb = TARGETDB.NONE;
    /**
     * Isolation stays 0 unless its setting is a digit.
     */
    protected int Isolation;
    protected char init_setting = ' ';
    protected USEDBRM usedbrm = USEDBRM.NONE;
    protected boolean ACU;
    protected boolean describeVarchar;
    protected boolean describeDTchar;
    protected boolean dontCloseOnCommit;
    protected boolean dontCloseOnRB;
    protected RunTime.JdbcCursorMode optimizeJdbcCursors = RunTime.JdbcCursorMode.Unoptimized;
    protected boolean portableUnicode;
    protected RunTime.picxBindingMode picxBinding = RunTime.picxBindingMode.Default;
    protected boolean noWhereCurrent;
    protected boolean AdoAnsiBinding;
    protected boolean ilObjectify;
    protected char tracelevel = ' ';
    protected int stmtcache;
    protected String PidPlanName = "";
    protected String PidConToken = "";
    protected String jndi = "";
    protected String jndienc = "";

    private final Reference area;
    private final RunUnit ru;
    /**
     * For example, a size of 340 gives base 98, so the plan name is read at 98 + 40 = 138. Any
     * other size gives base 292, which puts it at 332.
     */
    private final int base;

    public PID(Reference sqlca, RunUnit runUnit) {
        area = sqlca;
        ru = runUnit;
        base = (sqlca.get2Comp5(0) == 340) ? 98 : 292;

        // On a mismatch every field keeps its default, including stmtcache 0 and the empty
        // strings.
        if (setting(0) != RunTime.CURRENT_VERSION_ID)
            return;

        esqlversion = setting(SET_ESQLVERSION);
        ansi92 = setting(SET_ANSI92) == RunTime.ANSI92_ENTRY;
        nist = setting(SET_NIST) == RunTime.NIST_PASS;
        autocommit = setting(SET_AUTOCOMMIT) == RunTime.AUTOCOMMIT_ON;
        checksingleton = setting(SET_CHECKSINGLETON) == RunTime.CHECKSINGLETON_ON;
        nochecksingleton = setting(SET_CHECKSINGLETON) == RunTime.CHECKSINGLETON_OFF;
        checkdupcursor = setting(SET_CHECKDUPCURSOR) == RunTime.CHECKDUPCURSOR_ON;
        allownull = setting(SET_ALLOWNULLCHAR) == RunTime.ALLOWNULLCHAR_ON;
        odbcv3 = setting(SET_ODBCV3) == RunTime.ODBCV3_ON;
        if (setting(SET_DETECTDATE) == RunTime.DETECT_DATE)
            detectDate = RunTime.DetectDateMode.Client;
        threadIsolate = setting(SET_THREADMODE) == RunTime.ThreadModeIsolate;
        cursorCaseSensitive = setting(SET_CURSORCASE) == RunTime.CursorCaseSensitive;
        // Only the two RunTime behaviour characters change the default, so a space or an unknown
        // character leaves OLD.
        if (setting(SET_BEHAVIOR) == RunTime.BehaviorMainframe)
            behavior = BEHAVIOR.MAINFRAME;
        else if (setting(SET_BEHAVIOR) == RunTime.BehaviorANSI)
            behavior = BEHAVIOR.ANSI;
        if (setting(SET_DIALECT) == 'M')
            dialect = DIALECT.MAINFRAME;
        FormatDate = setting(SET_DATEFORMAT);
        FormatTime = setting(SET_TIMEFORMAT);
        datedelim = setting(SET_DATEDELIM);
        timedelim = setting(SET_TIMEDELIM);
        tstampsep = setting(SET_TSTAMPSEP);
        if (setting(SET_CHARSET) == 'E')
            CHARSET = 'E';
        // A letter outside this list, a space included, leaves targetdb at NONE.
        switch (setting(SET_TARGETDB)) {
            case 'D': targetdb = TARGETDB.DB2; break;
            case 'S': targetdb = TARGETDB.MSSQLSERVER; break;
            case 'O': targetdb = TARGETDB.ORACLE7; break;
            case 'C': targetdb = TARGETDB.ORACLEOCI; break;
            case 'P': targetdb = TARGETDB.POSTGRES; break;
            case 'M': targetdb = TARGETDB.MYSQL; break;
            default: break;
        }
        // Subtracting '0' turns the digit character into its value, so '3' gives Isolation 3.
        if (Character.isDigit(setting(SET_ISOLATION)))
            Isolation = setting(SET_ISOLATION) - '0';
        init_setting = setting(SET_INIT);
        if (setting(SET_USEDBRM) == 'M')
            usedbrm = USEDBRM.MAINFRAME;
        ACU = setting(SET_ACU) == '1';
        describeVarchar = setting(SET_DESCRIBEVARCHAR) == '1';
        describeDTchar = setting(SET_DESCRIBEDTCHAR) == '1';
        dontCloseOnCommit = setting(SET_NOCLOSEONCOMMIT) == '1';
        dontCloseOnRB = setting(SET_NOCLOSEONRB) == '1';
        // A space gives 32 - 48 = -16, which fails the range check and keeps Unoptimized. For
        // example, '1' selects the second JdbcCursorMode constant if the enum has at least two.
        int mode = setting(SET_JDBCCURSORS) - '0';
        if (mode >= 0 && mode < RunTime.JdbcCursorMode.values().length)
            optimizeJdbcCursors = RunTime.JdbcCursorMode.values()[mode];
        portableUnicode = setting(SET_PORTABLEUNICODE) == '1';
        mode = setting(SET_PICXBINDING) - '0';
        if (mode >= 0 && mode < RunTime.picxBindingMode.values().length)
            picxBinding = RunTime.picxBindingMode.values()[mode];
        noWhereCurrent = setting(SET_NOWHERECURRENT) == '1';
        AdoAnsiBinding = setting(SET_ANSIBINDING) == '1';
        ilObjectify = setting(SET_OBJECTIFY) == '1';
        tracelevel = setting(SET_TRACELEVEL);
        try {
            // text returns a trimmed string, so "  5" parses as 5. A short area gives "", whose
            // NumberFormatException falls back to 0.
            stmtcache = Integer.parseInt(text(36, 3));
        } catch (NumberFormatException e) {
            stmtcache = 0;
        }
        PidPlanName = text(40, 8);
        PidConToken = text(48, 16);
        jndi = text(64, 80);
        jndienc = text(144, 80);
    }

    /** The setting character at base + n, or a space when the area is shorter. */
    private char setting(int n) {
        // The reference's index is added so the offset is compared against the whole bytes array.
        // A setting beyond it reads as a space, which is the same as "keep the default".
        if (area.index + base + n >= area.bytes.length)
            return ' ';
        char c = (char) area.getUByte(base + n);
        // A zero byte is also treated as a space, so an unfilled area leaves every default in
        // place.
        return c == 0 ? ' ' : c;
    }

    /** The trimmed text of len bytes at base + n, or "" when the area is shorter. */
    private String text(int n, int len) {
        // The check uses > because the last byte read is at n + len - 1. For example, with index
        // 0, base 292 and a 400-byte array, the JNDI factory needs 292 + 64 + 80 = 436, so the
        // method returns "".
        if (area.index + base + n + len > area.bytes.length)
            return "";
        // trim strips the padding around the value, so a blank field becomes "".
        return area.getString(base + n, len, ru).trim();
    }
}
