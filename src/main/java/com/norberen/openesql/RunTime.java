package com.norberen.openesql;

import com.norberen.cobol.api.SOSIAPI;
import com.norberen.cobol.filehandler.CODESET;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.DBCS;
import com.norberen.cobol.program.Display;
import com.norberen.cobol.program.Helper;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.PackedDecimal;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.program.ScaledInteger;
import com.norberen.cobol.runtime.core.RunUnit;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.sql.Blob;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.naming.Context;

/**
 * Holds the per-run state of the embedded SQL runtime, along with the codes it uses. Option flags
 * are single chars and call types are ints.
 */
public class RunTime {

    public static enum DetectDateMode {
        Client, Server, None
    };

    public static enum picxBindingMode {
        Default, Fixed, Variable, TrimAll
    };

    /**
     * How to handle scrollable JDBC cursors.
     */
    public static enum JdbcCursorMode { Unoptimized, Optimized, OptimizedNoLock, OptimizedForceLock };

    /**
     * Low bit of a type code. The two base-type masks below differ only in this bit.
     */
    protected static final short SQL_TYP_NULINC = 1;

    /**
     * Keeps the low twelve bits, including the SQL_TYP_NULINC bit, so a type code and its nullable
     * variant stay distinct. Example: 0x01C5 & 0x0FFF = 0x01C5.
     */
    protected static final short SQL_TYP_BASE_TYPE_IND_MASK = 0x00000FFF;

    /**
     * Same as the mask above with bit 0 cleared, so the nullable and non-nullable forms of a code
     * reduce to one base type. Example: 0x01C5 & 0x0FFE = 0x01C4, and 0x01C4 & 0x0FFE is also
     * 0x01C4.
     */
    protected static final short SQL_TYP_BASE_TYPE_MASK = 0x00000FFE;

    /**
     * Both flag bits lie above 0x0FFF, so they never overlap the base-type bits and can be tested
     * apart from them. 0x2000 is 8192, which fits in a short.
     */
    protected static final short SQL_TYP_COMP_MASK = 0x00002000;

    protected static final short SQL_TYP_COMP_IND_MASK = 0x00001000;

    /**
     * A letter, outside the digit values used by the ESQLVERSION_ constants, so it cannot equal
     * any of them.
     */
    protected static final char CURRENT_VERSION_ID = 'C';

    protected static final char ESQLVERSION_10 = '1';

    protected static final char ESQLVERSION_20 = '2';

    protected static final char ESQLVERSION_30 = '3';

    protected static final char ANSI92_NONE = '0';

    protected static final char ANSI92_ENTRY = '1';

    protected static final char FIPSFLAG_OFF = '0';

    protected static final char FIPSFLAG_ON = '1';

    protected static final char NIST_PASS = '1';

    protected static final char NIST_DONTCARE = '0';

    /**
     * Here '1' means no and '2' means yes, so a value of '1' does not enable the option.
     */
    protected static final char USECURLIB_IFNEEDED = '0';

    protected static final char USECURLIB_NO = '1';

    protected static final char USECURLIB_YES = '2';

    protected static final char AUTOCOMMIT_ON = '1';

    protected static final char AUTOCOMMIT_OFF = '0';

    /**
     * The polarity here is inverted: '0' means on, unlike most flag pairs in this class where '1'
     * is on. Compare against the named constant, never the digit.
     */
    protected static final char SETTINGS_ON = '0';

    protected static final char SETTINGS_OFF = '1';

    protected static final char ADDFORUPDATE_OFF = '0';

    protected static final char ADDFORUPDATE_ON = '1';

    protected static final char CHECK_OFF = '0';

    protected static final char CHECK_ON = '1';
    
    protected static final char ESQL_LANG_COBOL = '0';
    protected static final char ESQL_LANG_C = '1';
    
    protected static final char CHECKSINGLETON_OFF = '0';
    protected static final char CHECKSINGLETON_ON = '1';

    protected static final char ALLOWNULLCHAR_OFF = '0';
    protected static final char ALLOWNULLCHAR_ON = '1';
    
    protected static final char CHECKDUPCURSOR_OFF = '0';
    protected static final char CHECKDUPCURSOR_ON = '1';
    
    protected static final char AUTOFETCH_OFF = '0';
    protected static final char AUTOFETCH_ON = '1';
    
    protected static final char ODBCV3_OFF = '0';
    protected static final char ODBCV3_ON = '1';
    
    protected static final char DECDEL_OFF = '0';
    protected static final char DECDEL_PERIOD = '1';
    protected static final char DECDEL_COMMA = '2';
    protected static final char DECDEL_LOCAL = '3';
    
    protected static final char DETECT_DATE = '1';
	
    /**
     * In these mode groups the alternatives are letters ('I', 'D', 'E', 'A', 'N'), while '0' is
     * always the first choice. A digit test alone does not cover them.
     */
    protected static final char ThreadModeShare = '0';
    protected static final char ThreadModeIsolate = 'I';
   
    protected static final char ConnectionPoolNone = '0';
    protected static final char ConnectionPoolDriver = 'D';
    protected static final char ConnectionPoolEnvironment = 'E';
    
    protected static final char OdbcTraceUser = '0';
    protected static final char OdbcTraceAlways = 'A';
    protected static final char OdbcTraceNever = 'N';
    
    protected static final char CursorCaseInsensitive = '0';
    protected static final char CursorCaseSensitive = '1';
    
    /**
     * As with SETTINGS_ON, '0' means on for both parameter arrays and row arrays.
     */
    protected static final char ParamArrayOn = '0';
    protected static final char ParamArrayOff = '1';
    
    protected static final char RowArrayOn = '0';
    protected static final char RowArrayOff = '1';
    
    /**
     * These repeat the values of DECDEL_PERIOD, DECDEL_COMMA and DECDEL_LOCAL. If one set changes
     * without the other, comparisons that mix the two sets stop agreeing.
     */
    protected static final char DecDelPeriod = '1';
    protected static final char DecDelComma = '2';
    protected static final char DecDelLocal = '3';
    
    protected static final char BehaviorMainframe = '1';
    protected static final char BehaviorANSI = '2';
    
    /**
     * The call-type codes are not contiguous. No constant here uses 54 or 61, and the values jump
     * from 68 to 79 and from 111 to 390. A range check between the first and last code would
     * accept values that have no name.
     */
    protected static final int SQLA_CLOSE = 20;

    protected static final int SQLA_COMMIT = 21;

    protected static final int SQLA_DESCRIBE = 22;

    protected static final int SQLA_EXECIMMD = 23;

    protected static final int SQLA_EXECUTE = 24;

    protected static final int SQLA_FETCH = 25;

    protected static final int SQLA_OPEN = 26;

    protected static final int SQLA_PREPARE = 27;

    protected static final int SQLA_ROLLBACK = 28;

    protected static final int SQLA_CURRENT = 29;

    protected static final int SQLA_CONNECT = 30;

    protected static final int SQLA_BEGTRAN = 31;

    protected static final int SQLA_SAVTRAN = 32;

    protected static final int SQLA_OPEN_WITH_HOLD = 33;

    protected static final int SQLA_SETOPT = 34;

    protected static final int SQLA_SET_CONNECT = 35;

    protected static final int SQLA_DISCONNECT = 36;

    protected static final int SQLA_SET_FETCHBUF = 37;

    protected static final int SQLA_SET_SCROLLOPT = 38;

    protected static final int SQLA_SET_CURSOR_TYPE = 39;

    protected static final int SQLA_SET_CONCURRENCY = 40;

    protected static final int SQLA_GET_CONNECT = 41;

    /**
     * Indicates dblib version.
     */
    protected static final int SQLA_SET_DBLIBVER = 42;

    /**
     * Indicates SQL-breadth (SQL95).
     */
    protected static final int SQLA_SET_SQL95 = 43;

    protected static final int SQLA_OPEN_INSENSITIVE = 44;

    /**
     * Fetch the previous record.
     */
    protected static final int SQLA_FETCH_PRIOR = 45;

    protected static final int SQLA_FETCH_FIRST = 46;

    protected static final int SQLA_FETCH_LAST = 47;

    /**
     * Sets runtime compiler compat.
     */
    protected static final int SQLA_SET_COMPOPT = 48;

    /**
     * For HCOSS.
     */
    protected static final int SQLA_ISARRAY = 49;

    /**
     * Get Native connection handle.
     */
    protected static final int SQLA_GET_HDBC = 50;

    /**
     * Get Native environment handle.
     */
    protected static final int SQLA_GET_HENV = 51;

    protected static final int SQLA_DECLARE_DATABASE = 52;

    protected static final int SQLA_AT_DBNAME = 53;

    protected static final int SQLA_EXECSP = 55;

    /**
     * SET AUTOCOMMIT statement.
     */
    protected static final int SQLA_SET_AUTOCOMMIT = 56;

    protected static final int SQLA_DESCRIBE_PARAMS = 57;

    /**
     * Set dirty read/read committed etc.
     */
    protected static final int SQLA_SET_ISOLATION = 58;

    /**
     * Make statement persist across commit.
     */
    protected static final int SQLA_PERSIST = 59;

    protected static final int SQLA_EXECUTE_PREP = 60;

    protected static final int SQLA_EXECUTE_DML = 62;

    /**
     * Sql Locator allocation.
     */
    protected static final int SQLA_ALLOCATE = 63;

    /**
     * Sql Locator association.
     */
    protected static final int SQLA_ASSOCIATE = 64;

    protected static final int SQLA_NEXT_RESULT_SET = 65;

    protected static final int SQLA_CLOSE_WITH_RETURN = 66;

    /**
     * xa connects and disconnects.
     */
    protected static final int SQLA_BIND_CONNECT = 67;

    protected static final int SQLA_UNBIND_CONNECT = 68;

    protected static final int SQLA_FETCH_ROWSET_STARTING_AT = 79;

    protected static final int SQLA_FETCH_ABSOLUTE_RELATIVE = 97;

    protected static final int SQLA_CURSORID = 110;

    protected static final int SQLA_HCOSSCURSORID = 111;
    protected static final int SQLA_TYPE_FORUSEDONNEXT = 390;

    protected static final int SQLA_SET_CURRENTPACKAGESET = 447;
    protected static final int SQLA_SET_CURRENTPACKAGEPATH = 448;
    protected static final int SQLA_SET_HOSTVAR = 449;
    protected static final int SQLA_SET_APPLICATIONPLAN = 450;
    protected static final int SQLA_RESET_CONNECTION = 453;
    protected static final int SQLA_GET_DIAGNOSTICS = 465;
    protected static final int SQLA_SET_CURRENTSQLID = 466;
    protected static final int SQLA_SET_CURRENTSCHEMA = 467;
    protected static final int SQLA_SAVEPOINT = 468;
    protected static final int SQLA_SAVEPOINT_ROLLBACK = 469;
    protected static final int SQLA_XA_TRIGGER = 470;
    protected static final int SQLA_SYNCPOINT_ROLLBACK = 471;
    protected static final int SQLA_RESET_CONNECTION_RECOVER = 472;
    protected static final int SQLA_DROP_TABLE = 473;
    protected static final int SQLA_INSERT_NON_ATOMIC = 474;
    protected static final int SQLA_INSERT_ATOMIC = 475;
    protected static final int SQLA_FORUSEDONNEXT_DB2 = 476;
    protected static final int SQLA_SET_HOSTVAR_NON_HCOSS = 477;
    protected static final int SQLA_PLSQL = 478;
    protected static final int SQLA_ORACLE_ALLOCATE = 479;
    protected static final int SQLA_ORACLE_FREE = 480;
    protected static final int SQLA_ORACLE_FETCH = 481;
    protected static final int SQLA_ORACLE_CLOSE = 482;
    protected static final int SQLA_LOCAL_CALL = 483;
    protected static final int SQLA_LOCAL_CALL_BEGIN = 484;
    protected static final int SQLA_LOCAL_CALL_END = 485;
    protected static final int SQLA_SAVEPOINTUNIQUE = 486;
    protected static final int SQLA_RELEASESAVEPOINT = 487;
    protected static final int SQLA_SETDIRECTIVE = 488;
    protected static final int SQLA_DESCRIBE_CURSOR = 489;
    protected static final int SQLA_TEMP_TABLE = 490;

    /**
     * Every ADO command code is this base plus an offset, giving 1000 to 1042, which is above the
     * highest SQLA code (490). The two sets stay apart only while every SQLA code stays below
     * 1000.
     */
    protected static final int ADO_COMMAND_BASE = 1000;

    protected static final int ADO_TYPE_GET_CONNECTION = ADO_COMMAND_BASE + 0;

    protected static final int ADO_TYPE_GET_CURSOR = ADO_COMMAND_BASE + 1;

    protected static final int ADO_TYPE_GET_RUNTIME = ADO_COMMAND_BASE + 2;

    protected static final int ADO_TYPE_BIND_CONNECTION = ADO_COMMAND_BASE + 3;

    protected static final int ADO_TYPE_REBIND_CONNECTION = ADO_COMMAND_BASE + 4;

    protected static final int ADO_TYPE_UNBIND_CONNECTION = ADO_COMMAND_BASE + 5;

    protected static final int ADO_TYPE_DECLARE_DATATABLE = ADO_COMMAND_BASE + 6;

    protected static final int ADO_TYPE_INIT_DATASET = ADO_COMMAND_BASE + 7;

    protected static final int ADO_TYPE_USE_DATASET = ADO_COMMAND_BASE + 8;

    protected static final int ADO_TYPE_LOAD_DATASET = ADO_COMMAND_BASE + 9;

    protected static final int ADO_TYPE_SAVE_DATASET = ADO_COMMAND_BASE + 10;

    protected static final int ADO_TYPE_ACCEPT_DATASET = ADO_COMMAND_BASE + 11;

    protected static final int ADO_TYPE_REJECT_DATASET = ADO_COMMAND_BASE + 12;

    protected static final int ADO_TYPE_CLEAR = ADO_COMMAND_BASE + 13;

    protected static final int ADO_TYPE_GET_CHANGES = ADO_COMMAND_BASE + 14;

    protected static final int ADO_TYPE_BIND_DATASET = ADO_COMMAND_BASE + 15;

    protected static final int ADO_TYPE_UNBIND_DATASET = ADO_COMMAND_BASE + 16;

    protected static final int ADO_TYPE_DECLARE_CURSOR = ADO_COMMAND_BASE + 17;

    protected static final int ADO_TYPE_SELECT_INTO = ADO_COMMAND_BASE + 18;

    protected static final int ADO_TYPE_OPEN_CURSOR = ADO_COMMAND_BASE + 19;

    protected static final int ADO_TYPE_CLOSE_CURSOR = ADO_COMMAND_BASE + 20;

    protected static final int ADO_TYPE_FETCH = ADO_COMMAND_BASE + 21;

    protected static final int ADO_TYPE_INSERT = ADO_COMMAND_BASE + 22;

    protected static final int ADO_TYPE_UPDATE = ADO_COMMAND_BASE + 23;

    protected static final int ADO_TYPE_DELETE = ADO_COMMAND_BASE + 24;

    protected static final int ADO_TYPE_MERGE = ADO_COMMAND_BASE + 25;

    protected static final int ADO_TYPE_RENAME_TABLE = ADO_COMMAND_BASE + 26;

    protected static final int ADO_TYPE_DECLARE_FILL = ADO_COMMAND_BASE + 27;

    protected static final int ADO_TYPE_DECLARE_INSERT = ADO_COMMAND_BASE + 28;

    protected static final int ADO_TYPE_DECLARE_UPDATE = ADO_COMMAND_BASE + 29;

    protected static final int ADO_TYPE_DECLARE_DELETE = ADO_COMMAND_BASE + 30;

    protected static final int ADO_TYPE_DECLARE_REFRESH = ADO_COMMAND_BASE + 31;

    protected static final int ADO_TYPE_FILL = ADO_COMMAND_BASE + 32;

    protected static final int ADO_TYPE_UPDATE_DATASET = ADO_COMMAND_BASE + 33;

    protected static final int ADO_TYPE_DECLARE_DATASET = ADO_COMMAND_BASE + 34;

    protected static final int ADO_TYPE_PREPARE_FILL = ADO_COMMAND_BASE + 35;

    protected static final int ADO_TYPE_PREPARE_UPDATE = ADO_COMMAND_BASE + 36;

    protected static final int ADO_TYPE_BIND_DATATABLE = ADO_COMMAND_BASE + 37;

    protected static final int ADO_TYPE_GET_DATATABLE = ADO_COMMAND_BASE + 38;

    protected static final int ADO_TYPE_UNBIND_DATATABLE = ADO_COMMAND_BASE + 39;

    protected static final int ADO_TYPE_INIT_DATATABLE = ADO_COMMAND_BASE + 40;

    protected static final int ADO_TYPE_LOAD_DATATABLE = ADO_COMMAND_BASE + 41;

    protected static final int ADO_TYPE_SAVE_DATATABLE = ADO_COMMAND_BASE + 42;

    protected long SessionId;

    protected boolean UsingES;

    protected String ConvertDBCS;

    protected boolean abortStatement;

    protected PID currentPID;

    protected PID masterPID;

    /**
     * There are 400 fixed slots, indices 0 to 399, and every slot starts null. An index of 400 or
     * more throws ArrayIndexOutOfBoundsException.
     */
    protected SQLDA[] SQLDAs = new SQLDA[400];
    protected IObjectControl currentInstance;
    protected boolean isEBCDIC;
    protected boolean isACU;

    /** "-" "/" etc. */
    protected char datedelim;

    /** "-" "/" etc. */
    protected char timedelim;

    /** "_" etc. */
    protected char tstampsep;

	protected String jndi;
	protected String jndienc;
	protected boolean describeVarchar;
	protected boolean describeDTchar;
    protected char init_setting;

    protected boolean dontCloseOnCommit;
    protected boolean dontCloseOnRB;
    protected JdbcCursorMode optimizeJdbcCursors;
    protected boolean portableUnicode;    /* Only allow safe Unicode characters */
    protected picxBindingMode picxBinding;
    protected boolean noWhereCurrent; 
    protected boolean nist;
    private CODESET codeset;
    /** Indicates the 'target' database. See TARGETDB enumerator. */
    protected TARGETDB targetdb;
    protected char esqlversion;

    /** Current open Connection. */
    protected Connection currentConnection;

    /**
     * This map and pids have no initializer, so they are null until something assigns them.
     */
    protected HashMap<String, Connection> connections;

    protected Error errorHandler;

    protected String currentProg;

    protected RunUnit runUnit;
    
    // The current state of the instance options.
    protected SCROLLTYPE instScrolloption = SCROLLTYPE.FORWARD;
    protected CONCURRENCY instConcurrency = CONCURRENCY.READONLY;
    /**
     * Starts true, in step with the initial FORWARD and READONLY values above.
     */
    protected boolean instOptionsAreDefault = true;

    protected boolean isDynamicSQL;

    protected boolean use64BitCOBOLPointers;

    /**
     * This represents the PIDs--Program Information Definitions.
     */
    protected HashMap<String, PID> pids;

    /** The settings for DefLocalSetting ( autocommit) */
    protected boolean inst_autocommit;

    /** Indicates native 'ANSI92' or equivalent semantics. */
    protected boolean ansi92;

    /** Indicates that each SQL statement should be committed automatically. */
    protected boolean autocommit;

    /** Indicates the statement cache size. */
    protected int stmtcache;
    
    protected DetectDateMode detectDate; 

    protected boolean threadIsolate; 
    
    protected boolean cursorCaseSensitive;

    protected boolean checksingleton;
    
    protected boolean nochecksingleton;
    
    protected boolean checkdupcursor;
    
    protected char tracelevel;

    /**
     * This is for controlling OBJECTIFY functions of Java RT.
     */
    protected boolean ilObjectify;

    protected boolean odbcv3;

    protected boolean AdoAnsiBinding;

    protected boolean allownull;
    
    protected int xCallIterationCount;

    /**
     * Indicates OLD, DB2, ANSI etc.
     */
    protected BEHAVIOR behavior = BEHAVIOR.OLD;

    /**
     * Indicates LOCK, MODCHECK etc.
     */
    protected CONCURRENCY upd_concurrency = CONCURRENCY.LOCK;

    protected boolean defcursor_ro = true;

    /**
     * Portfast update cursor mode.
     */
    protected int pf_upd_cursor;

    /**
     * Portfast readonly cursor mode.
     */
    protected int pf_ro_cursor;

    /**
     * Indicates FORWARD
     */
    protected SCROLLTYPE upd_cursor = SCROLLTYPE.FORWARD;

    /** Indicates FORWARD */
    protected SCROLLTYPE ro_cursor = SCROLLTYPE.FORWARD;

    /**
     * Indicates NONE, SQL, EXEC DBRM etc.
     */
    protected USEDBRM usedbrm = USEDBRM.NONE;

    protected DIALECT dialect = DIALECT.DEFAULT;

    protected char FormatDate;

    protected char FormatTime;

    protected String pidPlanName;

    protected String pidConToken;

    /**
     * Stays null until cursor options are pending.
     */
    protected String pendingCursorOptions = null;

    protected boolean sqlStatementReplaced = false;

    /**
     * Both timeouts start at -1, which differs from any zero or positive setting.
     */
    protected int LoginTimeout = -1;

    protected int StatementTimeout = -1;

    /**
     * Both IDs start as empty strings rather than null.
     */
    protected String ApplicationID = "";

    protected String WorkstationID = "";

    protected int forCount;

    protected boolean doneForCorrection;

    protected boolean atDBFlag;

    /**
     * the statement object for data access.
     */
    protected Statement statementForData;

    /**
     * Indicates if DIAG should be used to get the SQLCODE.
     */
    protected boolean checkSqlMap;

    protected int currentObject;

    /**
     * Array count passed along when host variables are bound with an array
     * argument.
     */
    protected int arrayCount;

    protected boolean firstTime;

    /**
     * If a cursor is of type DYNAMIC, then it needs to be tracked.
     */
    protected String dynamicCursoroptions = null;

    /**
     * Stored as short, so values are limited to the range -32768 to 32767.
     */
    protected short lastSection;

    protected short lastCall;

    protected Connection savedConnection;

    /**
     * Statement currently waiting for a stop command Used to find the
     * statements for commit, and rollback.
     */
    protected Statement closeOnStop = null;

    /**
     * The next hold cursor enumerator. 0 is used to indicate New.
     */
    protected int nextRslKey = 1;
    
    /** The lookup table of string to string. */
    protected HashMap<String, String> DSNLookup = null;

    /**
     * Associated result set locators, by key.
     */
    protected HashMap<Integer, Statement.ResultSetLocatorInfo> associatedLocators = new HashMap<>();

    protected byte[] dummyWs = new byte[32];

    protected String SQLText;
    /**
     * Isolation level handed to every new connection.
     */
    protected int Isolation = 0;

    protected Context JNDIContext = null;
    /**
     * One SOSIAPI instance serves every DBCS conversion made through this object.
     */
    protected SOSIAPI sosiapi = new SOSIAPI();

    //Hash Map to Convert between Object and Integer
    private int lastObjectID = 0;
    private HashMap<IObjectControl,Integer> ObjToInt = new HashMap<IObjectControl,Integer>();

    /**
     * EBCDIC Conversion.
     */
    protected enum EBCDIC_Mode {
    	convert_EBCDIC_to_ASCII,
    	convert_ASCII_to_EBCDIC,
    	convert_EBCDIC_to_ASCII_fixed,
    	convert_ASCII_to_EBCDIC_fixed,
    	convert_DBCS_EBCDIC_to_DBCS_PC,
    	convert_DBCS_PC_to_DBCS_EBCDIC
    }

    StringBuilder Sb;
    private static final int maxPrecision = 45;

    static protected enum OptionToken
    {
        LOGINTIME,
        QUERYTIME,
        APPLICATION,
        HOST,
        NOVALUE;

        public static OptionToken encode(String id)
        {
            try
            {
                return valueOf(id.toUpperCase());
            }
            catch (Exception e)
            {
                return NOVALUE;
            }
        }
    }
	
	// keyword tokens for parsing SET CONCURRENCY, SET SCROLLOPTION and SET TRANSACTION ISOLATION
    protected enum ConcurrencyToken {
    	LOCK, LOCKCC, READ, READONLY, OPTCC, OPTCCVAL, OPTIMISTIC, NOVALUE;
        /**
         * Unknown names make valueOf throw, and null makes toUpperCase throw. Both are caught and
         * return NOVALUE.
         */
        public static ConcurrencyToken encode(String value) {
            try {
                return ConcurrencyToken.valueOf(value.toUpperCase());
            } catch (Exception e) {
                return NOVALUE;
            }
        }
    }

    static protected enum ScrollToken
    {
        DYNAMIC,
        FAST,
        FASTFORWARD,
        FORWARD,
        KEYSET,
        SCROLL,
        STATIC,
        NOVALUE;

        public static ScrollToken encode(String id)
        {
            try
            {
                return valueOf(id.toUpperCase());
            }
            catch (Exception e)
            {
                return NOVALUE;
            }
        }
    }

    static protected enum IsolationToken
    {
        SET,
        TRANSACTION,
        ISOLATION,
        UNCOMMITTED,
        COMMITTED,
        REPEATABLE,
        SERIALIZABLE,
        NOVALUE;

        public static IsolationToken encode(String id)
        {
            try
            {
                return valueOf(id.toUpperCase());
            }
            catch (Exception e)
            {
                return NOVALUE;
            }
        }
    }

    public class DATEFORMAT
    {
        final static public char DEFAULT = ' ';
        final static public char USA = '1';
        final static public char EUR = '2';
        final static public char JIS = '3';
        final static public char ODBC = '4';
        final static public char EXTERNAL = '5';
        final static public char ISO = '6';
    };

    static protected enum ConnectToken
    {
        CONNECT,
        TO,
        WITH,
        DSN,
        USING,
        AS,
        AT,
        USER,
        BY,
        PERIOD,
        FORWARDSLASH,
        BACKSLASH,
        NOVALUE;

        /**
         * Single punctuation characters map first because they are not enum constant names. Any
         * other unknown text, including the empty string, yields NOVALUE.
         */
        public static ConnectToken encode(String id)
        {
            // need this check b/c otherwise, valueof() would throw
            // an IllegalArgumentException

            if (id.length() == 1)
                switch (id.charAt(0))
                {
                    case '.':
                        return PERIOD;
                    case '\\':
                        return BACKSLASH;
                    case '/':
                        return FORWARDSLASH;
                }

            try
            {
                return valueOf(id.toUpperCase());
            }
            catch (Exception e)
            {
                return NOVALUE;
            }
        }
    }
    
    protected enum DisconnectToken
    {
        CONNECT,
        RESET,
        DISCONNECT,
        ALL,
        CURRENT,
        DEFAULT,
        NOVALUE;

        public static DisconnectToken encode(String id)
        {
            try
            {
                return valueOf(id.toUpperCase());
            }
            catch (Exception e)
            {
                return NOVALUE;
            }
        }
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
	public short getSQLLEN(Reference line, short sqlda_num)
	{
		if (use64BitCOBOLPointers)
			return line.get2Comp5(16 + 56 * sqlda_num + 2);
		else
			return line.get2Comp5(16 + 44 * sqlda_num + 2);
	}

	public void putSQLLEN(Reference line, short sqlda_num, short value)
	{
		if (use64BitCOBOLPointers)
			line.put2Comp5(16 + 56 * sqlda_num + 2, value);
		else
			line.put2Comp5(16 + 44 * sqlda_num + 2, value);
	}

	public Reference getSQLDATA(Reference line, short sqlda_num)
	{
		Reference ret;

		if (use64BitCOBOLPointers)
			ret = Reference.getReference(line.get8Comp5(16 + 56 * sqlda_num + 8), currentInstance);
		else
			ret = Reference.getReference(line.get4Comp5(16 + 44 * sqlda_num + 4), currentInstance);

		return ret;
	}

	public Reference getSQLIND(Reference line, short sqlda_num)
	{
		Reference ret;

		// a pointer made of spaces means there is no indicator variable
		if (use64BitCOBOLPointers)
		{
			long res = line.get8Comp5(16 + 56 * sqlda_num + 16);
			if (res == 0x2020_2020_2020_2020L)
				return null;
			ret = Reference.getReference(res, currentInstance);
		}
		else
		{
			int res = line.get4Comp5(16 + 44 * sqlda_num + 8);
			if (res == 0x2020_2020)
				return null;
			ret = Reference.getReference(res, currentInstance);
		}

		if (ret.bytes == null)
			ret = null;
		return ret;
	}

	public void putSQLNAME_LENGTH(Reference line, short sqlda_num, short value)
	{
		if (use64BitCOBOLPointers)
			line.put2Comp5(16 + 56 * sqlda_num + 24, value);
		else
			line.put2Comp5(16 + 44 * sqlda_num + 12, value);
	}

	public void putSQLNAME_DATA(Reference line, short sqlda_num, String value)
	{
		if (use64BitCOBOLPointers)
		{
			line.putString(16 + 56 * sqlda_num + 26, value, 30, runUnit);
			if (isEBCDIC)
			{
				Reference temp = new Reference(line.bytes, line.index + (16 + 56 * sqlda_num + 26), 30);
				oesqlebc(EBCDIC_Mode.convert_ASCII_to_EBCDIC, 30, temp);
			}
		}
		else
		{
			line.putString(16 + 44 * sqlda_num + 14, value, 30, runUnit);
			if (isEBCDIC)
			{
				Reference temp = new Reference(line.bytes, line.index + (16 + 44 * sqlda_num + 14), 30);
				oesqlebc(EBCDIC_Mode.convert_ASCII_to_EBCDIC, 30, temp);
			}
		}
	}

	public void adoausda(short num, Reference line, Reference name)
	{
		short sqld = getSQLD(line);
		short sqln = getSQLN(line);

		if (sqld < 0 || sqln < 0)
		{
			errorHandler.setSQLError(-19822, "IM001", "IDS_SQL_MSG_E822");
		}
		sqlaaloc(num, sqld, (short)-1, SessionId);
	}

	public void sqlaaloc(short num, short number_records, short size_of_cusors_num, long sessid)
	{
		if (abortStatement)
			return;
		if (SQLDAs[num] == null)
		{
			SQLDAs[num] = new SQLDA();
			SQLDAs[num].sqln = number_records;
			SQLDAs[num].SQLParams = new ArrayList<>();
			for (int i = 0; i < number_records; i++)
			{
				SQLParam param = new SQLParam();
				SQLDAs[num].SQLParams.add(param);
			}
		}
		else
		{
			List<SQLParam> sqlparams = SQLDAs[num].SQLParams;

			for (int i = 0; i < Math.min(number_records, SQLDAs[num].sqln); i++)
			{
				sqlparams.get(i).sqlcolname = null;
			}

			while (SQLDAs[num].sqln < number_records)
			{
				SQLDAs[num].SQLParams.add(new SQLParam());
				SQLDAs[num].sqln++;
			}
		}
		SQLDAs[num].sqld = number_records;
		SQLDAs[num].dataSource = DATASOURCE.SRC_STATEMENT;
		SQLDAs[num].arraySize = 0;
	}

	public void adoaaloc(short num, short number_records, short size_of_cusors_num, Reference ref)
	{
		sqlaaloc(num, number_records, size_of_cusors_num, SessionId);
	}

	public void adoasets(String query)
	{
		isDynamicSQL = true;

		Sb.append(query.trim());
	}

	public void CreateSqlStmt(String str)
	{
		if (Sb == null)
			Sb = new StringBuilder();
		Sb.append(str);
	}

	protected String getSQLText()
	{
		String ret = "";

		if (Sb != null)
		{
			ret = Sb.toString();
			Sb.setLength(0);
		}

		return ret;
	}

	protected short swap_bytes(short in)
	{
		if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN)
		{
			return (short)(((in & 0x00ff) << 8) | (in >> 8 & 0x00ff));
		}

		return in;
	}

	protected int swap_bytes(int in)
	{
		if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN)
		{
			return ((in & 0x0000_00ff) << 24) | ((in & 0x0000_ff00) << 8) |
				   ((in >> 8) & 0x0000_ff00) | ((in >> 24) & 0x0000_00ff);
		}
		return in;
	}

	protected long swap_bytes(long in)
	{
		if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN)
		{
			long aa = swap_bytes((int)(in & 0xffffffffL)) & 0xffffffffL;
			long bb = swap_bytes((int)((in >> 32) & 0xffffffffL)) & 0xffffffffL;

			return aa << 32 | bb;
		}
		return in;
	}

	protected int set_precision(int len)
	{
		int ret = len;

		if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN)
			ret = ret & 0xff;
		else
			ret = (ret >> 8) & 0xff;

		return ret;
	}

	protected int set_scale(int len)
	{
		int ret = len;

		if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN)
			ret = (ret >> 8) & 0xff;
		else
			ret = ret & 0xff;

		return ret;
	}

	public void adoasetvcommon(short sqlda_num, short sqlda_var_num, short datatype, int datalen, Object data, short sqlnind)
	{
		if (abortStatement)
			return;

		if (SQLDAs[sqlda_num] != null)
		{
			SQLParam par = SQLDAs[sqlda_num].SQLParams.get(sqlda_var_num);
			par.COBOLType = datatype;
			par.sqltype = datatype;
			par.sqllen = datalen;
			par.sqlnullable = ((datatype & 0x1) != 0);
			par.sqlnull = (sqlnind == -1);

			if (data == null)
			{
				par.sqlnull = true;
			}
			else if (!allownull)
			{
				if (data instanceof String)
				{
					int ind = ((String)data).indexOf('\u0000');
					if (ind > 0)
						data = ((String)data).substring(0, ind);
				}
			}

			par.sqldata = data;

			// map the COBOL data type code to a JDBC SQL type code
			switch (datatype)
			{
				case 384:
				case 385:
				{
					if (currentConnection.dbmsType == DBMSType.DBMS_Oracle)
					{
						par.sqltype = 1;
					}
					else
					{
						par.sqltype = 91;
					}
				}
				break;

				case 386:
				case 387:
				{
					par.sqltype = 91;
				}
				break;

				case 388:
				case 389:
				case 390:
				case 391:
				{
					par.sqltype = 92;
				}
				break;

				case 392:
				case 393:
				case 394:
				case 395:
				{
					par.sqltype = 93;
				}
				break;

				case 396:
				case 397:
				case 398:
				case 399:
				{
					par.sqltype = -155;
				}
				break;

				case 404:
				case 405:
				{
					par.sqltype = -4;
				}
				break;

				case 408:
				case 409:
				case 456:
				case 457:
				{
					par.sqltype = -1;
				}
				break;

				case 412:
				case 413:
				case 1100:
				case 1101:
				{
					par.sqltype = 2011;
				}
				break;

				case 472:
				case 473:
				{
					par.sqltype = -1;
				}
				break;

				case 444:
				case 445:
				{
					par.sqltype = -2;
				}
				break;

				case 446:
				case 447:
				{
					par.sqltype = -3;
				}
				break;

				case 448:
				case 449:
				case 1208:
				case 1209:
				{
					par.sqltype = 12;
				}
				break;

				case 450:
				case 451:
				case 452:
				case 453:
				case 460:
				case 461:
				{
					par.sqltype = 12;
					checkDetectDate(par);
				}
				break;

				case 454:
				case 455:
				{
					par.sqltype = 1;
					checkDetectDate(par);
				}
				break;

				case 1090:
				case 1091:
				{
					par.sqltype = -9;
				}
				break;

				case 464:
				case 465:
				{
					par.sqltype = 12;
				}
				break;

				case 468:
				case 469:
				case 1080:
				case 1081:
				{
					par.sqltype = -9;
				}
				break;

				case 480:
				case 481:
				{
					par.sqltype = 8;
				}
				break;

				case 482:
				case 483:
				{
					par.sqltype = 7;
				}
				break;

				case 484:
				case 485:
				{
					par.sqltype = 3;
				}
				break;

				case 492:
				case 493:
				case 1206:
				case 1207:
				{
					par.sqltype = -5;
				}
				break;

				case 496:
				case 497:
				case 1204:
				case 1205:
				{
					par.sqltype = 4;
				}
				break;

				case 500:
				case 501:
				case 1202:
				case 1203:
				{
					par.sqltype = 5;
				}
				break;

				case 502:
				case 503:
				case 1200:
				case 1201:
				{
					par.sqltype = -6;
				}
				break;

				case 510:
				case 511:
				case 512:
				case 513:
				case 514:
				case 515:
				case 516:
				case 517:
				case 518:
				case 519:
				{
					par.sqlprec = set_precision(datalen);
					par.sqlscale = set_scale(datalen);
					if (par.sqlprec < par.sqlscale)
					{
						int temp = par.sqlscale;
						par.sqlscale = par.sqlprec;
						par.sqlprec = temp;
					}
					if (par.sqldata != null) par.sqldata = ((BigDecimal)par.sqldata).setScale(par.sqlscale);
					par.sqltype = 3;
				}
				break;

				default:
					break;
			}
		}
	}

	public void adoasetv(short sqlda_num, short sqlda_var_num, short datatype, int datalen, Object data, short sqlnind, int idx)
	{
		if (abortStatement)
			return;

		if (SQLDAs[sqlda_num] != null)
		{
			SQLParam par = SQLDAs[sqlda_num].SQLParams.get(sqlda_var_num);
			par.sqldata = data;
			par.COBOLType = datatype;
			par.sqlnullable = ((datatype & 0x1) != 0);
			par.sqlnull = (sqlnind == -1);

			if (data == null)
				par.sqlnull = true;

			switch (datatype)
			{
				case 600:
				case 601:
				{
					if (data instanceof String)
					{
						par.sqltype = -9;
					}
					else if (data instanceof byte[])
					{
						par.sqltype = -3;
					}
					else if (data instanceof BigDecimal)
					{
						par.sqltype = 3;
					}
					else if (data instanceof BigInteger)
					{
						par.sqltype = -5;
					}
					else if (data instanceof byte[])
					{
						par.sqltype = -3;
					}
					else
					{
						par.sqltype = -3;
					}
				}
				break;

				case 602:
				case 603:
				{
					par.sqltype = 16;
				}
				break;

				case 604:
				case 605:
				{
					par.sqltype = -9;
				}
				break;

				case 606:
				case 607:
				{
					par.sqltype = -2;
				}
				break;

				case 608:
				case 609:
				{
					par.sqltype = 16;
				}
				break;

				case 610:
				case 611:
				{
					par.sqltype = 1;
				}
				break;

				case 612:
				case 613:
				{
					par.sqltype = 93;
				}
				break;

				case 614:
				case 615:
				{
					par.sqltype = 3;
				}
				break;

				case 624:
				case 625:
				{
					par.sqltype = 1;
				}
				break;

				default:
					break;
			}
		}
	}

	public void adoasetvobject(short sqlda_num, short sqlda_var_num, short datatype, int datalen, Object data, short sqlnind)
	{
		if (abortStatement)
			return;

		if (SQLDAs[sqlda_num] != null)
		{
			SQLParam par = SQLDAs[sqlda_num].SQLParams.get(sqlda_var_num);
			par.sqldata = data;

			if (datatype != 606 && datatype != 607)
				par.sqltype = -2;
			else
				par.sqltype = -2;

			if (data instanceof String)
			{
				par.sqltype = 12;
				par.sqllen = ((String)data).length();
			}
			else if (data instanceof Byte[])
			{
				par.sqltype = -2;
				par.sqllen = ((Byte[])data).length;
			}
			else if (data instanceof Character)
			{
				par.sqltype = 1;
				par.sqllen = 1;
				par.sqldata = data.toString();
			}
			else if (data instanceof ScaledInteger)
			{
				par.sqltype = 3;
				ScaledInteger si = (ScaledInteger)data;
				BigDecimal bd = new BigDecimal(si.value);
				par.sqldata = bd.scaleByPowerOfTen(si.scaling);
			}
			else
			{
				if (datalen == 4)
				{
					if (currentConnection != null && currentConnection.dbmsType == DBMSType.DBMS_Oracle)
						par.sqllen = 65000;
					else
						par.sqllen = -1;
				}
				else
				{
					par.sqllen = datalen;
				}
			}

			par.sqlnullable = ((datatype & 0x1) != 0);
			par.sqlnull = (sqlnind == -1);

			if (data == null)
				par.sqlnull = true;

			if (par.sqltype == 12 && !par.sqlnull)
			{
				if (data instanceof Timestamp || data instanceof Time)
				{
					par.sqldata = data.toString();
				}
			}
		}
	}
    
    /**
     * Set host variable reference.
     * @param dataFlags - char attributes
     * @param nullFlags - mask for null indicator
     * @param typeCode - type code; the low 12 bits give the type, bit 0x2000 selects COMP-X byte order
     * @param length - length of the field
     * @param sqldata - data
     * @param indicator - null indicator
     */
    public void adoasetvpgmref(short dataFlags, short nullFlags, short typeCode, int length, Reference sqldata, short indicator, int nullCap)
    {    	
		// Keep the unmasked code because the masking below drops bit 0x2000, which the integer
		// cases test later to choose COMP-X byte order over COMP-5.
		final short rawTypeCode = typeCode;
		typeCode &= 0xfff;
		int precision = set_precision(length);
		int scale = set_scale(length);
		// After this swap precision is never less than scale, which the decimal loaders below rely
		// on.
		if (precision < scale) {
			int tmp = scale;
			scale = precision;
			precision = tmp;
		}
		
		// A length prefix filled with spaces marks a null value.
    	switch (typeCode) 
    	{
    		case 384:
    		case 385:
    		case 388:
    		case 389:
    		case 392:
    		case 393:
    		case 396:
    		case 397:
    		case 450:
    		case 451:
    		case 452:
    		case 453:
    		case 454:
    		case 455:
    		case 460:
    		case 461:
    		{   			
    			String temp;
    			// In EBCDIC mode the field length is taken from the Reference itself rather than
    			// from the length argument.
    			int l = sqldata.length;
    			
    			if (isEBCDIC) 
    			{
        			if (ConvertDBCS.equals("Y"))
        			{  
        				Reference temp1 = new Reference(l);
                        Reference temp2 = new Reference(4);  
                		// Stripping shift bytes can shorten the text, so the converted length
                		// comes back in temp2 as a 4-byte COMP-5, and only that many bytes of
                		// temp1 are read.
                		sosiapi.CBL_DBCS_EBC_2_ASC_STRIPSOSI(sqldata, l, temp1, l, temp2);
                		int tmplength = temp2.get4Comp5();
    					temp = Helper.moveAlphaToString(temp1.bytes, temp1.index, tmplength, currentInstance);  		    				        				
        			}
        			else
        			{
						Reference temp1 = new Reference(sqldata.bytes, sqldata.index, l);
						// oesqlebc works on temp1, which is built on sqldata's byte array and
						// index, and the text is read from sqldata in between. The reverse
						// conversion must follow so the host variable is left in EBCDIC as it
						// came.
						oesqlebc(EBCDIC_Mode.convert_EBCDIC_to_ASCII, l, temp1);
						temp = Helper.moveAlphaToString(sqldata.bytes, sqldata.index, l, currentInstance);
						oesqlebc(EBCDIC_Mode.convert_ASCII_to_EBCDIC, l, temp1);					                   	
        			}
    			} 
    			else 
    			{
					temp = Helper.moveAlphaToString(sqldata.bytes, sqldata.index, length, currentInstance);
    			}
    			
    			// In Default mode trailing spaces are kept only for a SQL Server connection
    			// without DBCS conversion; with no connection they are trimmed. Variable always
    			// trims. TrimAll also turns a remaining single space into an empty string.
    			switch (picxBinding)
    			{
    			case Default:
    				if ((currentConnection == null || currentConnection.dbmsType != DBMSType.DBMS_MSSqlServer) 
    						|| ConvertDBCS.equals("Y"))
    						temp = TrimTrailingSpaces(temp);
    				break;
    			case Variable:
    				temp = TrimTrailingSpaces(temp);
    				break;
    			case TrimAll:
    				temp = TrimTrailingSpaces(temp);
    				if (temp.compareTo(" ")==0) temp = "";
    				break;
    			default:
    				break;
    			}
    			
    			adoasetvcommon(dataFlags, nullFlags, typeCode, length, temp, indicator);
    		}
    		break;
    			
    		case 386:
    		case 387:
    		{
    			// The date is three 2-byte COMP-5 fields at offsets 0, 2 and 4. The stored month
    			// is 1-based while GregorianCalendar months are 0-based, so month 3 becomes 2.
    			short year = sqldata.get2Comp5(0);
    			short month = sqldata.get2Comp5(2);
    			short day = sqldata.get2Comp5(4);
    			
    			Calendar calendar = new GregorianCalendar(year, month - 1, day);
    					
    			adoasetvcommon(dataFlags, nullFlags, typeCode, length, new Date(calendar.getTimeInMillis()), indicator);
    		}
    		break;
    			
    		case 390:
    		case 391:
    		{
    			short hour = sqldata.get2Comp5(0);
    			short minute = sqldata.get2Comp5(2);
    			short second = sqldata.get2Comp5(4);
    			
    			// The time of day is placed on 1 January 1970 in the default time zone, so only
    			// hour, minute and second carry information.
    			Calendar calendar = new GregorianCalendar(1970,0, 1, hour, minute, second);   			
					    		
    			adoasetvcommon(dataFlags, nullFlags, typeCode, length, new Time(calendar.getTimeInMillis()), indicator);
    		}
    		break;
    			
    		case 394:
    		case 395:
    		{
    			short year = sqldata.get2Comp5(0);
    			short month = sqldata.get2Comp5(2);
    			short day = sqldata.get2Comp5(4);
    			short hour = sqldata.get2Comp5(6);
    			short minute = sqldata.get2Comp5(8);
    			short second = sqldata.get2Comp5(10);    			
    			// Six 2-byte fields fill offsets 0 to 11, and a 4-byte nanosecond count follows at
    			// offset 12. setNanos throws IllegalArgumentException outside 0 to 999999999.
    			int nanos = sqldata.get4Comp5(12);
    			
    				
    			Calendar calendar = new GregorianCalendar(year, month - 1, day, hour, minute, second);  			
				// Fields not given to the calendar constructor are zero, so any fraction comes
				// only from setNanos.
				Timestamp ts = new Timestamp(calendar.getTimeInMillis());   
				ts.setNanos(nanos);
    			
    			adoasetvcommon(dataFlags, nullFlags, typeCode, length, ts, indicator);
    		}
    		break;
    			
    		case 398:
    		case 399:
    		{
    			int year = sqldata.get2Comp5(0);
    			int month = sqldata.get2Comp5(2);
    			int day = sqldata.get2Comp5(4);
    			int hour = sqldata.get2Comp5(6);
    			int minute = sqldata.get2Comp5(8);
    			int second = sqldata.get2Comp5(10);   					    			
    			int micro = sqldata.get4Comp5(12);
    			// The offset hour and minute follow the 4-byte microsecond field at offsets 16 and
    			// 18.
    			short offset_h = sqldata.get2Comp5(16);
    			short offset_m = sqldata.get2Comp5(18);

    			new GregorianCalendar();  
    			
    			String tmp;
    			// The '+' form is used only when both offset parts are non-negative; otherwise
    			// both parts are negated and printed after a single '-'.
    			if (offset_h >= 0 && offset_m >= 0)
    			{
    				// Fields are printed without zero padding, so minute 5 prints as 5. The sign
    				// is written once before the offset: hour -5 and minute -30 become "-5:30".
    				tmp = String.format("%d-%d-%d %d:%d:%d.%d +%d:%d", year, month, day, hour, minute, second, micro, offset_h, offset_m);
    			}
    			else
    			{
    				tmp = String.format("%d-%d-%d %d:%d:%d.%d -%d:%d", year, month, day, hour, minute, second, micro, (short)-offset_h, (short)-offset_m);
    			} 
    			
    			adoasetvcommon(dataFlags, nullFlags, typeCode, length, tmp, indicator);
    		}
    		break;
    		
    		case 404:
    		case 405:
    		{
    			// A 4-byte length prefix precedes the data, which starts at index + 4. When the
    			// prefix is all spaces, a null value is bound with indicator -1.
    			int l = sqldata.get4Comp5();
    			if (l != 0x20202020)
    			{
    				byte b[] = new byte[l];
    				System.arraycopy(sqldata.bytes, sqldata.index + 4, b, 0, l);
    				adoasetvcommon(dataFlags, nullFlags, typeCode, l, b, indicator);
    			}
    			else 
    				adoasetvcommon(dataFlags, nullFlags, typeCode, l, null, (short)-1);
    		}
    		break;
    			
    		case 408:
    		case 409:
    		case 456:
    		case 457:
    		{
				// The 4-byte prefix counts bytes of text starting at index + 4.
				int l = sqldata.get4Comp5();
				
				if (l != 0x20202020)
				{   					    					
    				String temp;
					
	    			if (isEBCDIC) 
	    			{
	        			if (ConvertDBCS.equals("Y"))
	        			{
	        				Reference temp1 = new Reference(sqldata.bytes, sqldata.index + 4, l);
	        				Reference temp2 = new Reference(l);   
	                        Reference temp3 = new Reference(4);  
	                		sosiapi.CBL_DBCS_EBC_2_ASC_STRIPSOSI(temp1, l, temp2, l, temp3);
	                		int tmplength = temp3.get4Comp5();
	    					temp = Helper.moveAlphaToString(temp2.bytes, temp2.index, tmplength, currentInstance);  		    				        				
	        			}
	        			else
	        			{
	    					Reference temp1 = new Reference(sqldata.bytes, sqldata.index + 4, l);
	    					oesqlebc(EBCDIC_Mode.convert_EBCDIC_to_ASCII, l, temp1);
	    					temp = Helper.moveAlphaToString(sqldata.bytes, sqldata.index + 4, l, currentInstance);
	    					oesqlebc(EBCDIC_Mode.convert_ASCII_to_EBCDIC, l, temp1);					                   	
	        			}
	    			} 
	    			else 
	    			{
	    				temp = Helper.moveAlphaToString(sqldata.bytes, sqldata.index + 4, l, currentInstance);    				
	    			}	
	    			
					adoasetvcommon(dataFlags, nullFlags, typeCode, length, temp, indicator);
    		
				}
				else 
					adoasetvcommon(dataFlags, nullFlags, typeCode, length, null, (short)-1);
			}
			break;
			
    		case 412:
    		case 413:
    		case 1100:
    		case 1101:
    		{
				int l = sqldata.get4Comp5();    			
				
				if (l != 0x20202020)
				{       			
					// The prefix counts national characters, two bytes each, so l * 2 bytes are
					// read.
					adoasetvcommon(dataFlags, nullFlags, typeCode, length, Helper.moveNationalToString(sqldata.bytes, sqldata.index + 4, l * 2, portableUnicode), indicator);
				}
				else 
					adoasetvcommon(dataFlags, nullFlags, typeCode, length, null, (short)-1);
    		}
			break;
    			
    		case 444:
    		case 445:
    		{
				// Fixed-length binary has no prefix; exactly length bytes are copied.
				byte b[] = new byte[length];
				System.arraycopy(sqldata.bytes, sqldata.index, b, 0, length);
				adoasetvcommon(dataFlags, nullFlags, typeCode, length, b, indicator);    			
    		}
    		break;
    		
    		case 446:
    		case 447:
    		{
    			// A 2-byte length prefix precedes the data, which starts at index + 2.
    			short l = sqldata.get2Comp5();
    			if (l != 0x2020)
    			{
    				byte b[] = new byte[l];
    				System.arraycopy(sqldata.bytes, sqldata.index + 2, b, 0, l);
    				adoasetvcommon(dataFlags, nullFlags, typeCode, l, b, indicator);
    			}
    			else 
    				adoasetvcommon(dataFlags, nullFlags, typeCode, length, null, (short)-1);
    		}
    		break;
    		
    		case 448:
    		case 449:
    		{

    			int l = sqldata.get2Comp5();				
				if (l != 0x2020)
				{
					String temp;
	    			if (isEBCDIC) 
	    			{
	        			if (ConvertDBCS.equals("Y"))
	        			{
	        				Reference temp1 = new Reference(sqldata.bytes, sqldata.index + 2, l);
	                        Reference temp2 = new Reference(l);  
	                        Reference temp3 = new Reference(4);
	                		sosiapi.CBL_DBCS_EBC_2_ASC_STRIPSOSI(temp1, l, temp2, l, temp3);
	                		int tmplength = temp3.get4Comp5();
	    					temp = Helper.moveAlphaToString(temp2.bytes, temp2.index, tmplength, currentInstance);  		    				        				
	        			}
	        			else
	        			{
	    					Reference temp1 = new Reference(sqldata.bytes, sqldata.index + 2, l);
	    					oesqlebc(EBCDIC_Mode.convert_EBCDIC_to_ASCII, l, temp1);
	    					temp = Helper.moveAlphaToString(sqldata.bytes, sqldata.index + 2, l, currentInstance);
	    					oesqlebc(EBCDIC_Mode.convert_ASCII_to_EBCDIC, l, temp1);					                   	
	        			}
	    			} 
	    			else 
	    			{
	    				temp = Helper.moveAlphaToString(sqldata.bytes, sqldata.index + 2, l, currentInstance);
	    			}
			    			
	    			adoasetvcommon(dataFlags, nullFlags, typeCode, length, temp, indicator);
				}
				else 
					adoasetvcommon(dataFlags, nullFlags, typeCode, length, null, (short)-1);
    		}
    		break;
    			
    		case 464:
    		case 465:
    		{
    			// The prefix counts double-byte characters, so the data spans l * 2 bytes.
    			int l = sqldata.get2Comp5();
    			Reference temp1 = new Reference(sqldata.bytes, sqldata.index + 2, l*2); 
				if (l != 0x2020)
				{   						
    				if (isEBCDIC) oesqlebc(EBCDIC_Mode.convert_DBCS_EBCDIC_to_DBCS_PC, l*2, temp1);					
					String tmp = Helper.moveDbcsToString(sqldata.bytes, sqldata.index + 2, l*2, currentInstance);
    				if (isEBCDIC) oesqlebc(EBCDIC_Mode.convert_DBCS_PC_to_DBCS_EBCDIC, l*2, temp1);
					adoasetvcommon(dataFlags, nullFlags, typeCode, length, tmp, indicator);					
				}
    			else 
    				adoasetvcommon(dataFlags, nullFlags, typeCode, length, null, (short)-1);
    		}
    		break;
    			
    		case 468:
    		case 469:
			{
    			// Fixed-length DBCS data has no prefix. It is converted in place on sqldata and
    			// converted back after reading, so the host variable keeps its EBCDIC form.
    			if (isEBCDIC) oesqlebc(EBCDIC_Mode.convert_DBCS_EBCDIC_to_DBCS_PC, length*2, sqldata);
    			String tmp = Helper.moveDbcsToString(sqldata.bytes, sqldata.index, length*2, currentInstance);
    			if (isEBCDIC) oesqlebc(EBCDIC_Mode.convert_DBCS_PC_to_DBCS_EBCDIC, length*2, sqldata);
    			adoasetvcommon(dataFlags, nullFlags, typeCode, length, tmp, indicator);    							
			}  
    		break;
    			
    		case 472:
    		case 473:
    		{
				int l = sqldata.get4Comp5();
    			// The 4-byte prefix counts double-byte characters, so l * 2 bytes follow at index
    			// + 4.
    			Reference temp1 = new Reference(sqldata.bytes, sqldata.index + 4, l*2);
				if (l != 0x20202020)
				{   					
	    			if (isEBCDIC) oesqlebc(EBCDIC_Mode.convert_DBCS_EBCDIC_to_DBCS_PC, l*2, temp1);	    				    			
	    			String tmp = Helper.moveDbcsToString(sqldata.bytes, sqldata.index + 4, l*2, currentInstance);
	    			if (isEBCDIC) oesqlebc(EBCDIC_Mode.convert_DBCS_PC_to_DBCS_EBCDIC, l*2, temp1);
	    			adoasetvcommon(dataFlags, nullFlags, typeCode, length, tmp, indicator);    				
				}
    			else 
    				adoasetvcommon(dataFlags, nullFlags, typeCode, length, null, (short)-1);     			
    		}
    		break;
    			
    		case 480:
    		case 481:
    		{
    			double value = sqldata.getDouble();
	    		adoasetvcommon(dataFlags, nullFlags, typeCode, length, value, indicator);
    		}
    		break;
    			
    		case 482:
    		case 483:
    		{
    			float value = sqldata.getSingle();
	    		adoasetvcommon(dataFlags, nullFlags, typeCode, length, value, indicator);
    		}
    		break;
    		
    		case 484:
    		case 485:
    		{
				BigDecimal bd;
				// Precision 9 or more goes through the 64-bit loader; below that the 32-bit one is
				// used. The loaded value is unscaled, so 12345 with scale 2 becomes 123.45.
				if (precision >= 9) 
					bd = BigDecimal.valueOf(PackedDecimal.load64bit(sqldata.bytes, sqldata.index, precision), scale);
				else 
					bd = BigDecimal.valueOf(PackedDecimal.load32bit(sqldata.bytes, sqldata.index, precision), scale);
				
				adoasetvcommon(dataFlags, nullFlags, typeCode, length, bd, indicator);
    		}
    		break;
    			
    		case 492:
    		case 493:
    		{
    			long value;
    			// A raw type code without bit 0x2000 is read as native COMP-5; with it, the same 8
    			// bytes are read with the COMP-X loader.
    			if ((rawTypeCode & SQL_TYP_COMP_MASK) == 0) value = sqldata.get8Comp5();
    			else value = sqldata.get8CompX(); 
    			
	    		adoasetvcommon(dataFlags, nullFlags, typeCode, length, value, indicator);
    		}
    		break;    		
			
    		case 496:
    		case 497:
    		{
    			int value;
    			if ((rawTypeCode & SQL_TYP_COMP_MASK) == 0) value = sqldata.get4Comp5();
    			else value = sqldata.get4CompX(); 
    			
	    		adoasetvcommon(dataFlags, nullFlags, typeCode, length, value, indicator);
    		}
    		break;
    			
    		case 500:
    		case 501:
    		{
    			short value;
    			if ((rawTypeCode & SQL_TYP_COMP_MASK) == 0) value = sqldata.get2Comp5();
    			else value = (short)sqldata.get2CompX();     		
    			adoasetvcommon(dataFlags, nullFlags, typeCode, length, value, indicator);
    		}
			break;
    			
    		case 502:
    		case 503:
    		case 1200:
    		case 1201:
				// Only the first byte of the host variable is bound.
				adoasetvcommon(dataFlags, nullFlags, typeCode, length, sqldata.bytes[sqldata.index], indicator);
    		break;
    			    		
    		case 510:
    		case 511:
    		{
				BigDecimal bd;
				if (precision >= 9) 
					bd = BigDecimal.valueOf(Display.load64bitU(sqldata.bytes, sqldata.index, precision), scale);
				else 
					bd = BigDecimal.valueOf(Display.load32bitU(sqldata.bytes, sqldata.index, precision), scale);
				
				adoasetvcommon(dataFlags, nullFlags, typeCode, length, bd, indicator);
    		}
    		break;
    		
    		case 512:
    		case 513:
    		{
				BigDecimal bd;
				if (precision >= 9) 
					bd = BigDecimal.valueOf(Display.load64bitLS(sqldata.bytes, sqldata.index, precision), scale);
				else 
					bd = BigDecimal.valueOf(Display.load32bitLS(sqldata.bytes, sqldata.index, precision), scale);
				
				adoasetvcommon(dataFlags, nullFlags, typeCode, length, bd, indicator);
    		}
    		break;
    		
    		case 514:
    		case 515:
    		{
				BigDecimal bd;
				if (precision >= 9) 
					bd = BigDecimal.valueOf(Display.load64bitTS(sqldata.bytes, sqldata.index, precision), scale);
				else 
					bd = BigDecimal.valueOf(Display.load32bitTS(sqldata.bytes, sqldata.index, precision), scale);
				
				adoasetvcommon(dataFlags, nullFlags, typeCode, length, bd, indicator);
    		}
    		break;
    		
    		case 516:
    		case 517:
    		{
				BigDecimal bd;
				if (precision >= 9) 
					bd = BigDecimal.valueOf(Display.load64bitLI(sqldata.bytes, sqldata.index, precision), scale);
				else 
					bd = BigDecimal.valueOf(Display.load32bitLI(sqldata.bytes, sqldata.index, precision), scale);
				
				adoasetvcommon(dataFlags, nullFlags, typeCode, length, bd, indicator);
    		}
    		break;

    		case 518:
    		case 519:
    			adoasetvcommon(dataFlags, nullFlags, typeCode, length, com.norberen.cobol.program.BigDecimal.loadDisplayTI(sqldata.bytes, sqldata.index, precision, -scale).toJavaBigDecimal(), indicator);    		    		
    			break;
    			
    		case 972:
			{
				// Always bound under type code 496 with length 4, whatever length was passed,
				// using the 4-byte COMP-5 value at the start.
				adoasetvcommon(dataFlags, nullFlags, (short) 496, 4, sqldata.get4Comp5(), indicator); 
			}
    		break;
    			
    		case 1080:
    		case 1081:
    			// Width is given as length * 2 bytes because each national character takes two
    			// bytes; there is no length prefix.
    			adoasetvcommon(dataFlags, nullFlags, typeCode, length, Helper.moveNationalToString(sqldata.bytes, sqldata.index, length * 2, portableUnicode), indicator);    			    		
    		break;
    		
    		case 1090:
    		case 1091:
    		{
    			// The 2-byte prefix counts national characters, read as l * 2 bytes from index +
    			// 2.
    			short l = sqldata.get2Comp5();
    			if (l != 0x2020)
    			{
    				adoasetvcommon(dataFlags, nullFlags, typeCode, length, Helper.moveNationalToString(sqldata.bytes, sqldata.index + 2, l * 2, portableUnicode), indicator);
    			}
    			else 
    				adoasetvcommon(dataFlags, nullFlags, typeCode, length, null, (short)-1);
    		}
    		break;
    			
    		case 1202:
    		case 1203:
    		{
    			short value;
    			if ((rawTypeCode & SQL_TYP_COMP_MASK) == 0) value = sqldata.get2Comp5();
    			else value = (short)sqldata.get2CompX();     
    					    			
	    		adoasetvcommon(dataFlags, nullFlags, typeCode, length, value, indicator);
    		}
    		break;
    			
    		case 1204:
    		case 1205:
    		{
    			int value;
    			if ((rawTypeCode & SQL_TYP_COMP_MASK) == 0) value = sqldata.get4Comp5();
    			else value = sqldata.get4CompX();     
    			
	    		adoasetvcommon(dataFlags, nullFlags, typeCode, length, value, indicator);
    		}
    		break;
    			
    		case 1206:
    		case 1207:
    		{
    			long value;
    			if ((rawTypeCode & SQL_TYP_COMP_MASK) == 0) value = sqldata.get8Comp5();
    			else value = sqldata.get8CompX();     
    			
	    		adoasetvcommon(dataFlags, nullFlags, typeCode, length, value, indicator);
    		}
    		break;
    		
    		case 1208:
    		case 1209:
			{        		
				// The 2-byte prefix counts bytes of text starting at index + 2.
				int l = sqldata.get2CompX();
				if (l != 0x2020)
				{
					String tmp;
	    			if (isEBCDIC) 
	    			{
	        			if (ConvertDBCS.equals("Y"))
	        			{
	        				Reference temp1 = new Reference(sqldata.bytes, sqldata.index + 2, l);
	                        Reference temp2 = new Reference(l);
	                        Reference temp3 = new Reference(4); 
	                		sosiapi.CBL_DBCS_EBC_2_ASC_STRIPSOSI(temp1, l, temp2, l, temp3);
	                		int tmplength = temp3.get4Comp5();
	    					tmp = Helper.moveAlphaToString(temp2.bytes, temp2.index, tmplength, currentInstance);  		    				        				
	        			}
	        			else
	        			{
	    					Reference temp1 = new Reference(sqldata.bytes, sqldata.index + 2, l);
	    					oesqlebc(EBCDIC_Mode.convert_EBCDIC_to_ASCII, l, temp1);
	    					tmp = Helper.moveAlphaToString(sqldata.bytes, sqldata.index + 2, l, currentInstance);
	    					oesqlebc(EBCDIC_Mode.convert_ASCII_to_EBCDIC, l, temp1);					                   	
	        			}
	    			} 
	    			else 
	    			{
	    				tmp = Helper.moveAlphaToString(sqldata.bytes, sqldata.index + 2, l, currentInstance);
	    			}
					adoasetvcommon(dataFlags, nullFlags, typeCode, length, tmp, indicator);					
				}
    			else 
    				adoasetvcommon(dataFlags, nullFlags, typeCode, length, null, (short)-1);     			    			
			}
    		break;
    					    		
    		// Type codes not listed bind nothing and raise no error.
    		default:
    			break;
    	}
    }
	
	// -----------------------------------------------------------------------------------------------
	// Getting ADO Data methods
	// -----------------------------------------------------------------------------------------------
	
	// get ADO values - object orientated
	public Object adoagetvobject(short	stmt, short sqlid, short dataType, int stmtId, Reference outputData, int udwsize)
	{
		
		// if connection value is required
		if (lastCall == SQLA_GET_CONNECT) 
				return currentConnection.dbConnection;
			
		// if cursor position is not available
		if (errorHandler.SQLCode == 100) return null;
		
		// if statement is blank
		if (statementForData == null) return null;
		
		// force getting of fresh data when retrieving ADO data
		statementForData.getData (sqlid, dataType, stmtId);

		// if result is null
		if (statementForData.indicatorValue == -1){
			// Odd data types carry an indicator, which gets -1; otherwise an error is set only if
			// no earlier error is pending.
			if ((dataType & 1) != 0)
				outputData.put2Comp5((short)-1);
			else if (errorHandler.SQLCode >= 0)
				errorHandler.setSQLError (-19702, "IM001", "IDS_SQL_MSG_E702a");
			return null;
		}

		
		// If decimal, convert it to a scaled integer
		if( (dataType == 614) || 
			(dataType == 615)  )
		{
			// Types 614 and 615 expect a java.math.BigDecimal in objectVal.
			Object temp = ScaledInteger.convertBigDecimalToScaledInt
							(com.norberen.cobol.program.BigDecimal.convertDecimalToBigDecimal((java.math.BigDecimal)statementForData.objectVal));
			return temp;
		}
		
		return statementForData.objectVal;
    }
	
	// get ADO values - byte array orientated
	public Object adoagetvbytearray(short	stmt, short sqlid, short dataType, int stmtId, Reference outputData, int udwsize)
	{
		
		// if connection value is required
		if (lastCall == SQLA_GET_CONNECT) 
				return currentConnection.dbConnection;
			
		// if cursor position is not available
		if (errorHandler.SQLCode == 100) return null;
		
		// if statement is blank
		if (statementForData == null) return null;
		
		// force getting of fresh data when retrieving ADO data
		statementForData.getData (sqlid, dataType, stmtId);

		// if result is null
		if (statementForData.indicatorValue == -1){
			if ((dataType & 1) != 0)
				outputData.put2Comp5((short)-1);
			else if (errorHandler.SQLCode >= 0)
				errorHandler.setSQLError (-19702, "IM001", "IDS_SQL_MSG_E702a");
			return null;
		}
		
		byte data[] = null;
		
		Object temp = statementForData.objectVal;
		try{
			if( temp instanceof java.sql.Blob)
			{
				Blob b = (Blob)statementForData.objectVal;				
				// Blob positions start at 1; any read failure leaves data null.
				data =  b.getBytes((long) 1, (int)b.length());
			}
		}catch (Exception ignoreOracle) {}

		// Values that are neither Blob nor byte[] return null.
		if( temp instanceof byte[])
		{
			byte []return_val = (byte [])temp;
			data = return_val;
		}
		return data;
    }

		/**
		 * Method decimalOverflowCheck.
		 * This method checks to see if the computed BigDecimal will fit in the provided decimal size or not.
		 * If not, the computed BigDecimal is "truncated" from the left until it fits within the specified
		 * size. A SQLError is set to let the user know of the overflow.
		 * @param val The computed BigDecimal value
		 * @param maxdigits total size of the bigdecimal.
		 * @param fractdigits The portion occupied by the fractional digits in maxdigits size
		 * @return the value itself if it fits, otherwise the truncated value
		 */
		private BigDecimal pMax[] ;
		/**
		 * Builds pMax lazily so pMax[i] holds 10^i for i from 0 to 44; integer parts of 45 or more
		 * digits skip the quick test and go to the string check.
		 */
		private BigDecimal decimalOverflowCheck(BigDecimal val, int maxdigits, int fractdigits)
		{
			if ( pMax == null )
			{
				// save pow(10,i) for 0 to 44
				pMax = new BigDecimal[45];
				pMax [0] = new BigDecimal(1);
				for ( int i= 1 ; i < 45 ; i++ )
					pMax[i] = pMax[i-1].multiply(BigDecimal.TEN);
			}
			// The value fits when it is below 10^(integer digits allowed); fraction digits beyond
			// fractdigits are cut later by setScale, never reported.
			if ( (maxdigits - fractdigits) < 45 && 
					//Check if discarding any fraction digits is sufficient
					val.abs().compareTo(pMax[maxdigits - fractdigits]) < 0 
					)
				return val;// no problem


			String s = val.toPlainString() ; // No Exponent in string
			int n = 0 ;
			if ( s.charAt(0) == '-' )
				n = 1 ;

			// Counts the digits before the point; with no point, indexOf gives -1 and the string
			// length without the sign is used.
			int l = s.indexOf('.',n) - n;
			if ( l < 0 )
				l = s.length() - n;
			// now see if total digits before the decimal key
			if ( (l - (maxdigits - fractdigits)) <= 0 )
				return val; // no problem.
			// Example: 12345.67 with maxdigits 5 and fractdigits 2 allows 3 integer digits, so l
			// is 5 and the cut drops the first 2 characters, giving 345.67.
			String bd = s.substring(n);
			BigDecimal retval;
			// Both modes report SQLSTATE 22003; only the SQLCODE differs.
			if ( nist )
				errorHandler.setSQLError(-1,"22003","IDS_SQL_MSG_E413");
			else
				errorHandler.setSQLError(
					-19413,	//SQLCode
					"22003",//SQLState
					"IDS_SQL_MSG_E413");
			// Trims zeros only when a decimal point exists, so zeros of a whole number keep its
			// value.
			if ( l < bd.length() )
			{
				// eliminate trailing zeros to reduce the size if possible
				bd = bd.replaceAll("0+$","");
			}
			retval = new BigDecimal(bd.substring(
							l - (maxdigits - fractdigits)));
			return (n == 1 ? retval.negate() : retval).setScale(fractdigits,RoundingMode.DOWN);
		}


		// -----------------------------------------------------------------------------------------------
		// Cuts the string to its first len bytes in the default charset, dropping any character
		// that is cut in half. If decoding fails, the string is returned unchanged.
		// -----------------------------------------------------------------------------------------------
		String truncateString(String inStr, int len) {
			 Charset charset = Charset.defaultCharset();
		     // len must lie between 0 and the encoded byte length, or wrap throws outside the try.
		     ByteBuffer inputBuffer = ByteBuffer.wrap(inStr.getBytes(charset), 0, len);

		     try {
				 CharBuffer data = charset.newDecoder().onMalformedInput(CodingErrorAction.IGNORE).onUnmappableCharacter(CodingErrorAction.IGNORE).decode(inputBuffer);
				 inStr = new String(data.toString());
	 		 } catch (Exception ex) {
				 // keep the original string
			 }

			 return inStr;
		}

	/**
	 * Copies the current column value of statementForData into a COBOL host variable at hvBufRef,
	 * laid out by hvType, and sets the indicator at hvIndRef. contextNo is the host variable's
	 * length (characters, bytes or digits) and also yields precision and scale for numeric types.
	 * For lastCall SQLA_CONNECT or SQLA_SET_HOSTVAR a connection string is written first.
	 */
	public void adoagetvpgmref(short SQLDA_Num, short Position, short hvType, int contextNo, Reference hvBufRef, Reference hvIndRef, int SQLDA2)
	{
		// keep the flag bits (0x1000, 0x2000) of the original type; the low 12 bits hold the SQL type
		short SQLDATypes = hvType;
		// The lowest type bit marks a host variable that has an indicator. An odd type gets its
		// indicator written; an even type gets error 22002 when the value is NULL.
		int indType = hvType & 1;
		// Only the low 12 bits select the case below. For example 0x2000 | 497 = 8689 becomes 497
		// here, while the 0x1000 and 0x2000 flags stay in SQLDATypes.
		hvType &= 4095;

		if (lastCall == SQLA_CONNECT || lastCall == SQLA_SET_HOSTVAR)
		{
			if (abortStatement)
				return;
			// Call 449 takes its string from the SQLDA, so it needs no current connection. Any
			// earlier negative SQLCODE also aborts, and abortStatement makes later calls return at
			// once.
			if ((currentConnection == null && lastCall != SQLA_SET_HOSTVAR) || errorHandler.SQLCode < 0)
			{
				abortStatement = true;
				errorHandler.setSQLError(-19702, "IM001", "IDS_SQL_MSG_E702a");
				return;
			}
			String ConnStr;
			if (lastCall == SQLA_CONNECT)
				ConnStr = currentConnection.connectionString;
			else
				ConnStr = (String)SQLDAs[SQLDA_Num].SQLParams.get(Position).sqldata;

			// process
			switch (hvType)
			{
				case 408:
				case 409:
				case 448:
				case 449:
				case 456:
				case 457:
					short L = (short)ConnStr.length();
					// Varying layout: a 2-byte length prefix, then the text.
					hvBufRef.put2Comp5(L);
					Helper.stringToAlpha(hvBufRef.bytes, hvBufRef.index + 2, L, ConnStr, runUnit);
					if (isEBCDIC)
					{
						// Only the text after the prefix is converted, so the binary length stays
						// unchanged.
						Reference ebcRef = new Reference(hvBufRef.bytes, hvBufRef.index + 2, L);
						oesqlebc(EBCDIC_Mode.convert_ASCII_to_EBCDIC, L, ebcRef);
					}
					break;
				case 450:
				case 451:
				case 452:
				case 453:
				case 454:
				case 455:
				case 460:
				case 461:
					// Fixed-length field: contextNo is the whole field length.
					Helper.moveStringToAlpha(hvBufRef.bytes, hvBufRef.index, contextNo, ConnStr, currentInstance);
					if (isEBCDIC)
						oesqlebc(EBCDIC_Mode.convert_ASCII_to_EBCDIC, contextNo, hvBufRef);
					break;
				default:
					break;
			}
		}

		// With SQLCODE 100 (no data) the host variable is left untouched.
		if (errorHandler.SQLCode == 100)
			return;

		if (statementForData == null)
			return;

		// we are checking the previous lastCall made
		if ( lastCall == SQLA_EXECUTE_PREP && ( statementForData.paramModes == null || statementForData.paramModes.length() == 0) ){
			// we do not need to register out params for Non Procedures. 
			return;
		}

		// we are checking the previous lastCall made
		if ( lastCall == SQLA_OPEN && currentConnection.dbmsType == DBMSType.DBMS_MSSqlServer){
			// In this case the host variable is bound as an output parameter and filled later, not
			// read now.
			statementForData.registerOutParam(Position, hvType, contextNo, hvBufRef, hvIndRef);
			return;
		}

		// do the getData
		statementForData.getData(Position, hvType, contextNo);

		// -2 leaves both the buffer and the indicator unchanged.
		if (statementForData.indicatorValue == -2)
			return;

		// -1 is SQL NULL. The buffer is never written, only the indicator or the error.
		if (statementForData.indicatorValue == -1)
		{
			if ( indType == 0)
			{
				// An earlier error code is not overwritten.
				if (errorHandler.SQLCode >= 0)
				{
					int code;
					if (ansi92)
						code = -19425;
					else
						code = esqlversion == '2' ? -1 : (dialect == DIALECT.MAINFRAME ? -305 : 1);

					errorHandler.setSQLError(code, "22002", "IDS_SQL_MSG_E425");
					errorHandler.setSQLWarn2('W');
					errorHandler.setSQLWarn0('W');
				}
			}
			else
				hvIndRef.put2Comp5((short)-1);
		}
		else
		{
			// After call 64 only locator host variables (972) are accepted.
			if (lastCall == SQLA_ASSOCIATE && hvType != 972)
			{
				errorHandler.setSQLError(-20005, "IM995", "IDS_SQL_MSG_WRONG_HVAR_TYPE");
				return;
			}
			int precision = set_precision(contextNo);
			int scale = set_scale(contextNo);
			// Keeps precision >= scale. For example precision 2 and scale 7 become precision 7 and
			// scale 2.
			if (precision < scale)
			{
				// need to switch
				int t = scale;
				scale = precision;
				precision = t;
			}

			switch (hvType)
			{
			case 384:
			case 385:
			case 388:
			case 389:
			case 392:
			case 393:
			case 396:
			case 397:
			case 450:
			case 451:
			case 452:
			case 453:
			case 454:
			case 455:
			case 460:
			case 461:
				// Binary data is copied raw. When it is shorter than the field, the bytes past its
				// end keep their old contents. When it is longer, it is cut to contextNo bytes
				// with SQLCODE 1 and SQLSTATE 01004.
				if (statementForData.gotBinaryData) 
				{
					if( statementForData.indicatorValue != -1)
					{
						if (statementForData.binaryVal.length <= contextNo)
							System.arraycopy(statementForData.binaryVal, 0, hvBufRef.bytes, hvBufRef.index, statementForData.binaryVal.length);
						else 
						{
							System.arraycopy(statementForData.binaryVal, 0, hvBufRef.bytes, hvBufRef.index,contextNo);
							errorHandler.setSQLError(1, "01004", "IDS_SQL_MSG_1401");
						}
					}
				} 
				else 
				{
					if (statementForData.indicatorValue != -1)
					{
						String cString = statementForData.stringVal;
						// Here indicatorValue holds the value's length, so a value longer than the
						// field is truncated first.
						if( statementForData.indicatorValue > contextNo)
							cString = truncateString(cString, contextNo);
						if (isEBCDIC)
						{
							if( ConvertDBCS.equals("Y") )
							{
								// Trailing spaces are dropped before the shift-out/shift-in
								// conversion. The field is prefilled with 0x40, the EBCDIC space,
								// so any part the conversion does not reach is blank.
								cString = trimEnd(cString);
								// getBytes uses the platform default charset, so L counts bytes
								// and can exceed the character count.
								int L = cString.getBytes().length;
								Reference r1 = new Reference(L);
								Reference r2 = new Reference(4);
								Helper.moveStringToAlpha(r1.bytes, r1.index, L, cString, currentInstance);
								hvBufRef.fillBytes((byte)64, contextNo);
								sosiapi.CBL_DBCS_ASC_2_EBC_ADDSOSI(r1, L , hvBufRef, contextNo, r2);
							}
							else
							{
								Helper.moveStringToAlpha(hvBufRef.bytes, hvBufRef.index, contextNo, cString, currentInstance);
								oesqlebc(EBCDIC_Mode.convert_ASCII_to_EBCDIC, contextNo, hvBufRef);
							}
						}
						else
							Helper.moveStringToAlpha(hvBufRef.bytes, hvBufRef.index, contextNo, cString, currentInstance);
					}
				}
				break;

			case 386:
			case 387:
				if (statementForData.indicatorValue != -1)
				{
					// Writes three 2-byte fields: year, month, day. Calendar.MONTH starts at 0,
					// hence +1. The calendar uses the JVM default time zone.
					Calendar cal = new GregorianCalendar();
					cal.setTime(statementForData.dateVal);
					hvBufRef.put2Comp5(0, (short)cal.get(Calendar.YEAR));
					hvBufRef.put2Comp5(2, (short) (cal.get(Calendar.MONTH) + 1));
					hvBufRef.put2Comp5(4, (short)cal.get(Calendar.DATE));
				}	
				break;

			case 390:
			case 391:
				if (statementForData.indicatorValue != -1)
				{
					Calendar cal = new GregorianCalendar();
					cal.setTime(statementForData.timeVal);
					// Writes hour (0-23), minute and second as 2-byte fields.
					hvBufRef.put2Comp5(0, (short)cal.get(Calendar.HOUR_OF_DAY));
					hvBufRef.put2Comp5(2, (short)cal.get(Calendar.MINUTE));
					hvBufRef.put2Comp5(4, (short)cal.get(Calendar.SECOND));
				}
				break;

			case 394:
			case 395:
				if (statementForData.indicatorValue != -1)
				{
					Calendar cal = new GregorianCalendar();
					cal.setTime(statementForData.timestampVal);
					// Layout: six 2-byte fields at offsets 0-10, then 4-byte nanoseconds at offset
					// 12.
					hvBufRef.put2Comp5(0, (short)cal.get(Calendar.YEAR));
					hvBufRef.put2Comp5(2, (short)(cal.get(Calendar.MONTH) + 1));
					hvBufRef.put2Comp5(4, (short)cal.get(Calendar.DATE));
					hvBufRef.put2Comp5(6, (short)cal.get(Calendar.HOUR_OF_DAY));
					hvBufRef.put2Comp5(8, (short)cal.get(Calendar.MINUTE));
					hvBufRef.put2Comp5(10, (short)cal.get(Calendar.SECOND));
					hvBufRef.put4Comp5(12, statementForData.timestampVal.getNanos());
				}
				break;					

			case 398:
			case 399:
				if ( statementForData.indicatorValue != -1)
				{
					// Fields are cut from fixed positions of the text form: year, month, day,
					// hour, minute, second at the start; the fraction after position 20; a space,
					// the sign, then hh:mm at the end.
					String offset = statementForData.timestampOffsetVal.toString();
					hvBufRef.put2Comp5(0, Short.parseShort(offset.substring(0,4)));

					hvBufRef.put2Comp5(2, Short.parseShort(offset.substring(5, 7)));
					hvBufRef.put2Comp5(4, Short.parseShort(offset.substring(8,10)));
					hvBufRef.put2Comp5(6, Short.parseShort(offset.substring(11,13)));
					hvBufRef.put2Comp5(8, Short.parseShort(offset.substring(14,16)));
					hvBufRef.put2Comp5(10, Short.parseShort(offset.substring(17,19)));

					// The fraction has a variable number of digits. Each digit short of a
					// 36-character string multiplies it by 10 to reach nanoseconds. For example a
					// fraction of "5" in a 28-character string is multiplied 8 times, giving
					// 500000000.
					int fracSec = Integer.valueOf(offset.substring(20, offset.length()-7));
					for (int i = offset.length(); i < 36; i++ )
						fracSec *= 10;

					hvBufRef.put4Comp5(12,fracSec);

					// A negative offset negates both the hour and the minute written at offsets 16
					// and 18.
					if (offset.charAt(offset.length() - 6) == '-')
					{
						hvBufRef.put2Comp5(16, (short)-Short.parseShort(offset.substring(offset.length()-5, offset.length()-3)));
						hvBufRef.put2Comp5(18, (short)-Short.parseShort(offset.substring(offset.length()-2, offset.length())));
					}
					else 
					{
						hvBufRef.put2Comp5(16, Short.parseShort(offset.substring(offset.length()-5, offset.length()-3)));
						hvBufRef.put2Comp5(18, Short.parseShort(offset.substring(offset.length()-2, offset.length())));
					}
				}
				break;

			case 404:
			case 405:
				if ( statementForData.indicatorValue != -1)
				{
					// 4-byte length prefix, then the bytes, truncated to contextNo with 01004.
					if (statementForData.binaryVal.length <= contextNo)
					{
						hvBufRef.put4Comp5(statementForData.binaryVal.length);
						System.arraycopy(statementForData.binaryVal, 0, hvBufRef.bytes, hvBufRef.index + 4, statementForData.binaryVal.length);
					}
					else 
					{
						hvBufRef.put4Comp5(contextNo);
						System.arraycopy(statementForData.binaryVal, 0, hvBufRef.bytes, hvBufRef.index + 4, contextNo);
						errorHandler.setSQLError(1, "01004","IDS_SQL_MSG_1401");
					}
				}
				break;

			// Same layout as 448/449 but with a 4-byte length prefix.
			case 408:
			case 409:
			case 456:
			case 457:
				if (statementForData.indicatorValue != -1)
				{
					if (statementForData.gotBinaryData)
					{
						if (statementForData.binaryVal.length <= contextNo)
						{
							hvBufRef.put4Comp5(statementForData.binaryVal.length);
							System.arraycopy(statementForData.binaryVal, 0, hvBufRef.bytes, hvBufRef.index + 4, statementForData.binaryVal.length);
						}
						else 
						{
							hvBufRef.put4Comp5(contextNo);
							System.arraycopy(statementForData.binaryVal, 0, hvBufRef.bytes, hvBufRef.index + 4, contextNo);
							errorHandler.setSQLError(1, "01004","IDS_SQL_MSG_1401");
						}
					} 
					else 
					{
						String s = statementForData.stringVal;
						if (statementForData.indicatorValue > contextNo)
							s = truncateString(s, contextNo);

						int L = s.getBytes().length;
						if (isEBCDIC)
						{
							if( ConvertDBCS.equals("Y"))
							{
								Reference r1 = new Reference(L);
								Reference r2 = new Reference(hvBufRef.bytes, hvBufRef.index + 4 ,hvBufRef.length);
								Reference r3 = new Reference(4);
								Helper.moveStringToAlpha(r1.bytes, r1.index, L, s, currentInstance);
								// The shift-out/shift-in conversion may write up to contextNo * 2
								// bytes after the prefix. The resulting length comes back in r3
								// and goes into the prefix.
								sosiapi.CBL_DBCS_ASC_2_EBC_ADDSOSI(r1, L , r2, contextNo * 2, r3);
								hvBufRef.put4Comp5(r3.get4Comp5());
							}
							else
							{
								hvBufRef.put4Comp5(L);
								com.norberen.cobol.program.Helper.stringToAlpha(hvBufRef.bytes, hvBufRef.index+4, L, s, this.runUnit);
								Reference ebcRef = new Reference(hvBufRef.bytes, hvBufRef.index + 4, L);
								oesqlebc(EBCDIC_Mode.convert_ASCII_to_EBCDIC, L, ebcRef);
							}
						}
						else 
						{
							hvBufRef.put4Comp5(L);
							com.norberen.cobol.program.Helper.stringToAlpha(hvBufRef.bytes, hvBufRef.index+4, L, s, this.runUnit);
						}
					}
				}
				break;

			case 412:
			case 413:
			case 1100:
			case 1101:
				if (statementForData.indicatorValue != -1)
				{
					// The data takes 2 bytes per character, but the 4-byte prefix holds the
					// character count, not the byte count.
					Helper.moveStringToNational(hvBufRef.bytes, hvBufRef.index + 4, contextNo * 2, statementForData.stringVal, portableUnicode);
					hvBufRef.put4Comp5(statementForData.stringVal.length());
				}
				break;

			case 444:
			case 445:
				if (statementForData.indicatorValue != -1)
				{
					// Fixed binary with no length prefix.
					if (statementForData.binaryVal.length <= contextNo)
						System.arraycopy(statementForData.binaryVal, 0, hvBufRef.bytes, hvBufRef.index, statementForData.binaryVal.length);
					else
					{
						System.arraycopy(statementForData.binaryVal, 0, hvBufRef.bytes, hvBufRef.index, contextNo);
						errorHandler.setSQLError(1, "01004","IDS_SQL_MSG_1401");
					}
				}
				break;

			case 446:
			case 447:
				if (statementForData.indicatorValue != -1)
				{
					if (statementForData.binaryVal.length <= contextNo)
					{
						// Varying binary with a 2-byte length prefix.
						hvBufRef.put2Comp5((short)statementForData.binaryVal.length);
						System.arraycopy(statementForData.binaryVal, 0, hvBufRef.bytes, hvBufRef.index + 2, statementForData.binaryVal.length);
					}
					else
					{
						hvBufRef.put2Comp5((short)contextNo);
						System.arraycopy(statementForData.binaryVal, 0, hvBufRef.bytes, hvBufRef.index + 2, contextNo);
						errorHandler.setSQLError(1, "01004","IDS_SQL_MSG_1401");
					}
				}
				break;

			case 448:
			case 449:
				if (statementForData.indicatorValue != -1)
				{
					if (statementForData.gotBinaryData)
					{
						if( statementForData.binaryVal.length <= contextNo)
						{
							hvBufRef.put2Comp5((short)statementForData.binaryVal.length);
							System.arraycopy(statementForData.binaryVal, 0, hvBufRef.bytes, hvBufRef.index + 2, statementForData.binaryVal.length);
						} 
						else
						{
							hvBufRef.put2Comp5((short)contextNo);
							System.arraycopy(statementForData.binaryVal, 0, hvBufRef.bytes, hvBufRef.index + 2, contextNo);
							errorHandler.setSQLError(1, "01004","IDS_SQL_MSG_1401");
						}
					}
					else 
					{
						String s = statementForData.stringVal;
						if (statementForData.indicatorValue > contextNo)
							s = truncateString(s, contextNo);

						int L = s.getBytes().length;
						if (isEBCDIC)
						{
							if( ConvertDBCS.equals("Y"))
							{
								Reference r1 = new Reference(L);
								Reference r2 = new Reference(hvBufRef.bytes, hvBufRef.index + 2 ,hvBufRef.length);
								Reference r3 = new Reference(4);
								Helper.moveStringToAlpha(r1.bytes, r1.index, L, s, currentInstance);

								sosiapi.CBL_DBCS_ASC_2_EBC_ADDSOSI(r1, L , r2, contextNo * 2, r3);	
								hvBufRef.put2Comp5((short)r3.get4Comp5());
							}
							else
							{
								hvBufRef.put2Comp5((short)L);
								com.norberen.cobol.program.Helper.stringToAlpha(hvBufRef.bytes, hvBufRef.index + 2, L, s, this.runUnit);
								Reference ebcRef = new Reference(hvBufRef.bytes, hvBufRef.index + 2, L);
								oesqlebc(EBCDIC_Mode.convert_ASCII_to_EBCDIC, L, ebcRef);
							}
						}
						else 
						{
							hvBufRef.put2Comp5((short)L);
							com.norberen.cobol.program.Helper.stringToAlpha(hvBufRef.bytes, hvBufRef.index + 2, L, s, this.runUnit);

						}
					}
				}
				break;

			case 464:
			case 465:
				if (statementForData.indicatorValue != -1)
				{
					int L = statementForData.stringVal.getBytes().length;

					// Graphic data takes 2 bytes per character, so the field is contextNo * 2
					// bytes, and the prefix holds the character count csl.
					byte[] tempBytes = new byte[contextNo * 2];
					//change string to ASCII
					int csl = statementForData.stringVal.length();

					com.norberen.cobol.program.Helper.moveStringToAlpha(tempBytes, 0, L, statementForData.stringVal, currentInstance);
					// change ASCII to DBCS
					DBCS.moveAlphaToDbcs(tempBytes, 0, hvBufRef.bytes, hvBufRef.index + 2, L, csl * 2, true, currentInstance);
					hvBufRef.put2Comp5((short)csl);

					if (isEBCDIC)
					{
						Reference ebcRef = new Reference(hvBufRef.bytes, hvBufRef.index + 2, L);
						oesqlebc(EBCDIC_Mode.convert_DBCS_PC_to_DBCS_EBCDIC, L, ebcRef);
					}
				}
				break;

			case 468:
			case 469:
				if (statementForData.indicatorValue != -1)
				{
					// Fixed graphic: the whole contextNo * 2 byte field is written.
					byte[] tempBytes = new byte[contextNo * 2];
					//change string to ASCII
					com.norberen.cobol.program.Helper.moveStringToAlpha(tempBytes, 0, contextNo * 2, statementForData.stringVal, currentInstance);
					// change ASCII to DBCS
					DBCS.moveAlphaToDbcs(tempBytes, 0, hvBufRef.bytes, hvBufRef.index, contextNo * 2,contextNo * 2, true, currentInstance);
					if (isEBCDIC)
					{
						oesqlebc(EBCDIC_Mode.convert_DBCS_PC_to_DBCS_EBCDIC, contextNo * 2, hvBufRef);
					}
				}
				break;

			case 472:
			case 473:
				if (statementForData.indicatorValue != -1)
				{
					int L = statementForData.stringVal.getBytes().length;
					byte[] tempBytes = new byte[contextNo * 2];
					//change string to ASCII
					int csl = statementForData.stringVal.length();
					com.norberen.cobol.program.Helper.moveStringToAlpha(tempBytes, 0, L, statementForData.stringVal, currentInstance);
					// change ASCII to DBCS
					DBCS.moveAlphaToDbcs(tempBytes, 0, hvBufRef.bytes, hvBufRef.index + 4, L, csl * 2, true, currentInstance);
					hvBufRef.put4Comp5(csl);
					if (isEBCDIC)
					{
						Reference ebcRef = new Reference(hvBufRef.bytes, hvBufRef.index + 4, L);
						oesqlebc(EBCDIC_Mode.convert_DBCS_PC_to_DBCS_EBCDIC, L, ebcRef);
					}
				}
				break;

			case 480:
			case 481:
				if (statementForData.indicatorValue != -1)
					hvBufRef.putDouble(statementForData.doubleVal);
				break;

			case 482:
			case 483:
				if (statementForData.indicatorValue != -1)
					hvBufRef.putSingle(statementForData.floatVal);
				break;

			case 484:
			case 485:
				if (statementForData.indicatorValue != -1)
				{
					// RoundingMode.DOWN truncates toward zero. For example 12.349 at scale 2
					// becomes 12.34, and -12.349 becomes -12.34.
					BigDecimal bd = statementForData.decimalVal.setScale(scale, RoundingMode.DOWN);

					bd = decimalOverflowCheck(bd, precision, scale);

					// Below 9 digits the unscaled value fits an int (at most 99,999,999 < 2^31).
					// From 9 digits on, the 64-bit store is used.
					if (precision >= 9)
						com.norberen.cobol.program.PackedDecimal.store64bitS(bd.unscaledValue().longValue(), hvBufRef.bytes, hvBufRef.index, precision);
					else
						com.norberen.cobol.program.PackedDecimal.store32bitS(bd.unscaledValue().intValue(), hvBufRef.bytes, hvBufRef.index, precision);
				}
				break;

			case 492:
			case 493:
				// The 0x2000 flag of the original type selects COMP-X storage instead of COMP-5.
				if (statementForData.indicatorValue != -1)
					if ((SQLDATypes & SQL_TYP_COMP_MASK) == 0)
						hvBufRef.put8Comp5(statementForData.longVal);
					else
						hvBufRef.put8CompX(statementForData.longVal);
				break;

			case 496:
			case 497:
				if (statementForData.indicatorValue != -1)
					if ((SQLDATypes & SQL_TYP_COMP_MASK) == 0)
						hvBufRef.put4Comp5(statementForData.intVal);
					else
						hvBufRef.put4CompX(statementForData.intVal);

				break;

			case 500:
			case 501:
				if (statementForData.indicatorValue != -1)
					if ((SQLDATypes & SQL_TYP_COMP_MASK) == 0)
						hvBufRef.put2Comp5(statementForData.shortVal);
					else
						hvBufRef.put2CompX(statementForData.shortVal);
				break;

			case 502:
			case 503:
			case 1200:
			case 1201:
				if (statementForData.indicatorValue != -1)
					hvBufRef.bytes[hvBufRef.index] = statementForData.byteVal;
				break;

			case 510:
			case 511:
				if (statementForData.indicatorValue != -1)
				{
					BigDecimal bd = statementForData.decimalVal.setScale(scale, RoundingMode.DOWN);
					bd = decimalOverflowCheck(bd, precision, scale);

					if (precision >= 9)
						com.norberen.cobol.program.Display.store64bitU(bd.unscaledValue().longValue(), hvBufRef.bytes, hvBufRef.index, precision);
					else
						com.norberen.cobol.program.Display.store32bitU(bd.unscaledValue().intValue(), hvBufRef.bytes, hvBufRef.index, precision);
				}
				break;

			case 512:
			case 513:
				if (statementForData.indicatorValue != -1)
				{
					BigDecimal bd = statementForData.decimalVal.setScale(scale, RoundingMode.DOWN);
					bd = decimalOverflowCheck(bd, precision, scale);

					if (precision >= 9)
						Display.store64bitLS(bd.unscaledValue().longValue(), hvBufRef.bytes, hvBufRef.index, precision);
					else
						Display.store32bitLS(bd.unscaledValue().intValue(), hvBufRef.bytes, hvBufRef.index, precision);
				}
				break;

			case 514:
			case 515:
				if (statementForData.indicatorValue != -1)
				{
					BigDecimal bd = statementForData.decimalVal.setScale(scale, RoundingMode.DOWN);
					bd = decimalOverflowCheck(bd, precision, scale);

					if (precision >= 9)
						Display.store64bitTS(bd.unscaledValue().longValue(), hvBufRef.bytes, hvBufRef.index, precision);
					else
						Display.store32bitTS(bd.unscaledValue().intValue(), hvBufRef.bytes, hvBufRef.index, precision);
				}
				break;

			case 516:
			case 517:
				if (statementForData.indicatorValue != -1)
				{
					BigDecimal bd = statementForData.decimalVal.setScale(scale, RoundingMode.DOWN);
					bd = decimalOverflowCheck(bd, precision, scale);

					if (precision >= 9)
						Display.store64bitLI(bd.unscaledValue().longValue(), hvBufRef.bytes, hvBufRef.index, precision);
					else
						Display.store32bitLI(bd.unscaledValue().intValue(), hvBufRef.bytes, hvBufRef.index, precision);
				}
				break;

			case 518:
			case 519:
				if (statementForData.indicatorValue != -1)
				{
					BigDecimal bd = statementForData.decimalVal.setScale(scale, RoundingMode.DOWN);
					bd = decimalOverflowCheck(bd, precision, scale);

					// The whole decimal is stored here, so this type has no 64-bit limit. The
					// scale is passed negated.
					com.norberen.cobol.program.BigDecimal.storeDisplayTI(com.norberen.cobol.program.BigDecimal.convertDecimalToBigDecimal(bd), hvBufRef.bytes, hvBufRef.index, precision, -scale);
				}
				break;

			case 972:
				if (statementForData != null)
				{
					// Warning 494 is raised when the SQLDA has fewer entries than there are
					// locators, but only if no other code is set.
					if( errorHandler.SQLCode == 0 && SQLDAs[SQLDA_Num].sqln < statementForData.locators.size())
						errorHandler.setSQLError(494,"01614","IDS_SQL_MSG_TOO_FEW_HOSTVARS");

					if (statementForData.locators.size() > Position)
					{
						// fill in the cobol var with the key value
						Statement.ResultSetLocatorInfo rsli = statementForData.locators.get(Position);

						// The first entry for a key is kept, so a repeated key does not replace
						// it.
						if (!associatedLocators.containsKey(rsli.rslLookupKey))
							associatedLocators.put(rsli.rslLookupKey, rsli);

						hvBufRef.put4Comp5(rsli.rslLookupKey);
					}
					else
					{
						// fill with zero-hexes
						hvBufRef.put4Comp5(0);
					}
				}
				break;

			case 1080:
			case 1081:
				if (statementForData.indicatorValue != -1)
				{
					Helper.moveStringToNational(hvBufRef.bytes, hvBufRef.index, contextNo * 2, statementForData.stringVal, portableUnicode);
				}
				break;

			case 1090:
			case 1091:
				if (statementForData.indicatorValue != -1)
				{
					Helper.moveStringToNational(hvBufRef.bytes, hvBufRef.index + 2, contextNo * 2, statementForData.stringVal, portableUnicode);
					// The 2-byte prefix holds the character count.
					hvBufRef.put2Comp5((short)statementForData.stringVal.length());
				}
				break;

			case 1202:
			case 1203:
				if (statementForData.indicatorValue != -1)
					if ((SQLDATypes & SQL_TYP_COMP_MASK) == 0)
						hvBufRef.put2Comp5(statementForData.shortVal);
					else
						hvBufRef.put2CompX(statementForData.shortVal);
				break;

			case 1204:
			case 1205:
				if (statementForData.indicatorValue != -1)
					if ((SQLDATypes & SQL_TYP_COMP_MASK) == 0)
						hvBufRef.put4Comp5(statementForData.intVal);
					else
						hvBufRef.put4CompX(statementForData.intVal);
				break;

			case 1206:
			case 1207:
				if (statementForData.indicatorValue != -1)
					if ((SQLDATypes & SQL_TYP_COMP_MASK) == 0)
						hvBufRef.put8Comp5(statementForData.longVal);
					else
						hvBufRef.put8CompX(statementForData.longVal);
				break;

			case 1208:
			case 1209:
				if (statementForData.indicatorValue != -1)
				{
					if (statementForData.gotBinaryData)
					{
						if( statementForData.binaryVal.length <= contextNo)
						{
							// Same as 448/449, but the length prefix is written as COMP-X.
							hvBufRef.put2CompX((short)statementForData.binaryVal.length);
							System.arraycopy(statementForData.binaryVal, 0, hvBufRef.bytes, hvBufRef.index + 2, statementForData.binaryVal.length);
						} 
						else
						{
							hvBufRef.put2CompX((short)contextNo);
							System.arraycopy(statementForData.binaryVal, 0, hvBufRef.bytes, hvBufRef.index + 2, contextNo);
							errorHandler.setSQLError(1, "01004","IDS_SQL_MSG_1401");
						}
					}
					else 
					{
						String s = statementForData.stringVal;
						if (statementForData.indicatorValue > contextNo)
							s = truncateString(s, contextNo);

						int L = s.getBytes().length;
						if (isEBCDIC)
						{
							if( ConvertDBCS.equals("Y"))
							{
								Reference r1 = new Reference(L);
								Reference r2 = new Reference(hvBufRef.bytes, hvBufRef.index + 2 ,hvBufRef.length);
								Reference r3 = new Reference(4);
								Helper.moveStringToAlpha(r1.bytes, r1.index, L, s, currentInstance);
								sosiapi.CBL_DBCS_ASC_2_EBC_ADDSOSI(r1, L , r2, contextNo * 2, r3);
								hvBufRef.put2CompX((short)r3.get4Comp5());
							}
							else
							{
								hvBufRef.put2CompX((short)L);
								com.norberen.cobol.program.Helper.stringToAlpha(hvBufRef.bytes, hvBufRef.index + 2, L, s, this.runUnit);
								Reference ebcRef = new Reference(hvBufRef.bytes, hvBufRef.index + 2, L);
								oesqlebc(EBCDIC_Mode.convert_ASCII_to_EBCDIC, L, ebcRef);
							}
						}
						else 
						{
							hvBufRef.put2CompX((short)L);
							com.norberen.cobol.program.Helper.stringToAlpha(hvBufRef.bytes, hvBufRef.index + 2, L, s, this.runUnit);
						}
					}
				}
				break;

			default:
				break;
			}

			// The 0x1000 flag of the original type selects COMP-X for the indicator. A length
			// greater than 32767 does not fit the short cast.
			if (( hvType & 1) == 1)
			{
				if ((SQLDATypes & SQL_TYP_COMP_IND_MASK) == 0)
					hvIndRef.put2Comp5(statementForData.indicatorValue);
				else
					hvIndRef.put2CompX(statementForData.indicatorValue);
			} 
			else 
			{
				if (statementForData.indicatorValue == -1 )
				{
					int code;
					if (ansi92)
						code = -19425;
					else
						code = esqlversion == '2' ? -1 : 1;

					errorHandler.setSQLError(code, "22002", "IDS_SQL_MSG_E425");
					errorHandler.setSQLWarn2('W');
					errorHandler.setSQLWarn0('W');
				}
			}
		}
	}

    /**
     * PASS in passed Sqlda and build SQLDA in OpenSQL area that conains all information needed
     */
    public void adoauset(short section, Reference sqlda, Reference tmp)
    {
        short sqld = getSQLD(sqlda);
        short sqln = getSQLN(sqlda);
        // A negative count records error -19822 but does not return. A negative SQLD makes the
        // loop below run zero times.
        if(sqld < 0 || sqln < 0)
        {
            errorHandler.setSQLError(-19822, "IM001", "IDS_SQL_MSG_E822");
        }
        sqlaaloc(section, sqld, (short) -1, SessionId);

        for(short ix = 0; ix < sqld; ix++)
        {
            // decType takes the indicator's current 2-byte COMP-5 value, or 0 when the entry has
            // no indicator.
            short decType = 0;
            short type = getSQLTYPE(sqlda, ix);
            short length = getSQLLEN(sqlda, ix);
            Reference addr = getSQLDATA(sqlda, ix);
            Reference ind =  getSQLIND(sqlda, ix);
            if (ind != null)
                decType = ind.get2Comp5();

            adoasetvpgmref(section, ix, type, length, addr, decType, 1);
        }
    };
    /**
     * Call adoagetvpgmref for all columns from OpenSQL area to user allocated SQLDAs.
     * After a describe the SQLDA is filled from the result set metadata instead.
     */
    public void adoaufet(short section, Reference sqlda, Reference tmp)
    {
        // Runs only when SQLCODE is non-negative and not 100 (end of data). On an error or end of
        // data the SQLDA is left untouched.
        if ((errorHandler.SQLCode != 100 && errorHandler.SQLCode >= 0))
        {
            short sqld = getSQLD(sqlda);
            short sqln = getSQLN(sqlda);
            if( lastCall == SQLA_PREPARE
             || lastCall == SQLA_DESCRIBE)    // after a describe
               {
                    // A describe with no executed statement sets SQLCODE -1 with SQLSTATE 24000.
                    if (this.statementForData == null)
                    {
                        errorHandler.setSQLError(-1, "24000", "IDS_SQL_MSG_E514");
                        return;
                    }
                    if(statementForData.resultSetMetadata ==  null)
                    {
                        // A statement without result set metadata describes as zero columns.
                        putSQLD(sqlda, (short)0);
                        return ;
                    }
                    short metaDataColumnCount;

                    try {
                        // The count is cast to short. If the driver throws, SQLD becomes -1 and
                        // the loop below writes nothing.
                        metaDataColumnCount = (short)statementForData.resultSetMetadata.getColumnCount();
                    }
                    catch(Exception e)
                    {
                        metaDataColumnCount = -1;
                    }
                    putSQLD(sqlda, metaDataColumnCount);     //  This is how many columns will be described
                    int idx = 1;
                    // SQLD reports every column, but only the first SQLN entries are written. idx
                    // is the 1-based JDBC column number and xx the 0-based SQLVAR slot.
                    for(short xx = 0; idx <= metaDataColumnCount && xx < sqln; xx++, idx++)
                    {

                        String colName;
                        try {
                            colName = statementForData.resultSetMetadata.getColumnName(idx);

                            if(colName == null)
                                colName = "";
                        }
                        catch(Exception e)
                        {
                            colName= "";
                        }
                        int colType = 0;
                        String colTypeName = "";
                        short sqlType = 0;
                        short sqlLen = 32000;
                        boolean nullable = true;
                        short nameLen = (short)Math.min(colName.length(), 30);
                        try {
                            // If this throws, colType stays 0. That falls to the default case and
                            // gives SQLTYPE 9999, or 10000 when nullable.
                            colType = statementForData.resultSetMetadata.getColumnType(idx);
                            colTypeName = statementForData.resultSetMetadata.getColumnTypeName(idx);
                        }
                        catch(Exception e)
                        {
                        }
                        try {
                            int displaySize = statementForData.resultSetMetadata.getColumnDisplaySize(idx);
                            // Display size sets the default SQLLEN: 0 or less gives -1, and
                            // anything above 32000 is clamped to 32000. Cases below overwrite it
                            // for fixed-size types.
                            if(displaySize <= 0)
                                sqlLen = -1;
                            else if(displaySize > 32000)
                                sqlLen = 32000;
                            else
                                sqlLen = (short)displaySize;
                        }
                        catch(Exception e)
                        {
                        }
                        try {
                            // Only columnNullable (1) counts as nullable, so columnNullableUnknown
                            // gives false. An exception keeps the default of true.
                            nullable = statementForData.resultSetMetadata.isNullable(idx) == 1;  // columnNullable
                        }
                        catch(Exception e)
                        {
                        }
                        // JDBC type -> SQLTYPE of the SQLDA
                        switch(colType)
                        {
                        case -155:
                            sqlType = 398;
                            sqlLen = 34;
                            break;
                        // The national-character types are split by the driver's type name.
                        // Graphic names get the graphic codes and all other names get the national
                        // codes.
                        case -16:
                            if(colTypeName.equalsIgnoreCase("LONGVARGRAPHIC"))
                            {
                                sqlType = 472;
                                break;
                            }
                            sqlType = 1100;
                            break;
                        case -15:
                            if(colTypeName.equalsIgnoreCase("GRAPHIC"))
                            {
                                sqlType = 468;
                                break;
                            }
                            sqlType = 1080;
                            break;
                        case -9:
                            if(colTypeName.equalsIgnoreCase("VARGRAPHIC"))
                            {
                                sqlType = 464;
                                break;
                            }
                            sqlType = 1090;
                            break;
                        case -8:
                        // ROWID, STRUCT and REF leave SQLTYPE 0 (1 when nullable) and keep the
                        // display-size length.
                        case 2002:
                        case 2006:
                            break;
                        case -7:
                            sqlType = 502;
                            break;
                        case -6:
                            sqlType = 500;
                            break;
                        case -5:
                            sqlType = 492;
                            break;
                        case -4:
                            sqlType = 404;
                            break;
                        case -3:
                            sqlType = 446;
                            break;
                        case -2:
                            sqlType = 444;
                            break;
                        case -1:
                        case 1:
                            // sqlLen is still the clamped display size here. A size of 32000 or
                            // more becomes type 408 with length -1. A display size of 0 or less
                            // (length -1) stays 452 with length -1.
                            if(sqlLen < 32000)
                            {
                                sqlType = 452;
                                break;
                            }
                            sqlType = 408;
                            sqlLen = -1;
                            break;
                        case 2:
                            sqlType = 484;
                            // precision and scale packed into SQLLEN in native byte order
                            try {
                                short precision = (short)statementForData.resultSetMetadata.getPrecision(idx);
                                short scale = (short)statementForData.resultSetMetadata.getScale(idx);
                                if(ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN)
                                {
                                    // NUMERIC and DECIMAL pack precision and scale into SQLLEN,
                                    // one byte each, so precision is always the lower byte in
                                    // memory. Precision 10, scale 2 gives (2<<8)|10 = 522 on
                                    // little-endian and (10<<8)|2 = 2562 on big-endian. Only the
                                    // low 8 bits of each value are kept.
                                    sqlLen = (short)((scale & 0xff) << 8 | precision & 0xff);
                                    break;
                                }
                                sqlLen = (short)((precision & 0xff) << 8 | scale & 0xff);
                                break;
                            }
                            catch(Exception e)
                            {
                                sqlLen = 0;
                                break;
                            }
                        // DECIMAL is handled exactly like NUMERIC above.
                        case 3:
                            sqlType = 484;
                            try {
                                short precision = (short)statementForData.resultSetMetadata.getPrecision(idx);
                                short scale = (short)statementForData.resultSetMetadata.getScale(idx);
                                if(ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN)
                                {
                                    sqlLen = (short)((scale & 0xff) << 8 | precision & 0xff);
                                    break;
                                }
                                sqlLen = (short)((precision & 0xff) << 8 | scale & 0xff);
                                break;
                            }
                            catch(Exception e)
                            {
                                sqlLen = 0;
                                break;
                            }
                        case 4:
                            sqlType = 496;
                            sqlLen = 10;
                            break;
                        case 5:
                            sqlType = 500;
                            sqlLen = 5;
                            break;
                        case 6:
                            sqlType = 482;
                            break;
                        case 7:
                            sqlType = 482;
                            break;
                        case 8:
                            sqlType = 480;
                            break;
                        case 12:
                            // describeVarchar chooses between the two VARCHAR codes, 448 and 452.
                            if(describeVarchar)
                            {
                                sqlType = 448;
                                break;
                            }
                            sqlType = 452;
                            break;
                        case 16:
                            sqlType = 502;
                            break;
                        case 91:
                            // describeDTchar selects the first code of each date, time and
                            // timestamp pair. For TIMESTAMP it also changes the length from 29 to
                            // 26.
                            if(describeDTchar)
                            {
                                sqlType = 384;
                                sqlLen = 10;
                                break;
                            }
                            sqlType = 386;
                            sqlLen = 10;
                            break;
                        case 92:
                            if(describeDTchar)
                            {
                                sqlType = 388;
                                sqlLen = 8;
                                break;
                            }
                            sqlType = 390;
                            sqlLen = 8;
                            break;
                        case 93:
                            if(describeDTchar)
                            {
                                sqlType = 392;
                                sqlLen = 26;
                                break;
                            }
                            sqlType = 394;
                            sqlLen = 29;
                            break;
                        case 1111:
                            sqlType = 600;
                            break;
                        case 2000:
                            sqlType = 600;
                            break;
                        case 2004:
                            sqlType = 404;
                            break;
                        case 2005:
                            sqlType = 408;
                            break;
                        case 2009:
                            sqlType = 1100;
                            break;
                        case 2011:
                            sqlType = 412;
                            break;
                        default:
                            sqlType = 9999;
                            break;
                        }
                        // A nullable column gets its base SQLTYPE plus one, so 496 becomes 497.
                        if(nullable)
                            sqlType++;
                        putSQLTYPE(sqlda, xx, sqlType);
                        putSQLLEN(sqlda, xx, sqlLen);
                        putSQLNAME_LENGTH(sqlda, xx, nameLen);
                        // The name is padded to 30 characters, cut to 30, then cut to nameLen. A
                        // 40-character name is stored as its first 30 characters with length 30.
                        putSQLNAME_DATA(sqlda, xx, String.format("%1$-30s", colName).substring(0, 30).substring(0, nameLen));
                    }
                    return;
                }
            else
            {
                if(sqld < 0 || sqln < 0)
                {
                    errorHandler.setSQLError(-19822, "IM001", "IDS_SQL_MSG_E822");
                }

                // Each column is copied into the user's SQLDA using the SQLTYPE and SQLLEN the
                // user set.
                for(short ii = 0; ii < sqld; ii++)
                    adoagetvpgmref(section, ii, getSQLTYPE(sqlda, ii), getSQLLEN(sqlda, ii), getSQLDATA(sqlda, ii), getSQLIND(sqlda, ii), 1);
                return;
            }
        }

    }
    /**
     * Returns 0 when plan checking does not apply (no connection, no SQL text, or USEDBRM is not
     * MAINFRAME). Returns 1 when a package source is resolved and -1 on failure.
     */
    public short CheckPlan(Connection conn)
    {
        if(conn == null
           ||( null == conn.SQLText)
          )
            return 0;
        if (usedbrm != USEDBRM.MAINFRAME)
            return 0;
        if (conn.bindMode == BINDMODE.USEPATH)
        {
            // With a package path, the result depends only on whether the lookup leaves szSchema
            // set.
            FindDBRM(conn, conn.pathLookup);
            if(conn.szSchema != null)
                return 1;           // Using Path
            return -1;
        }
        else if (conn.bindMode == BINDMODE.USEPACKAGESET)
            return 1;
        else
        {
            if ((BINDMODE.USEPLAN == conn.bindMode))               // Already explicitly set - used Explicit plan
            {
                if(conn.szSchema == null)
                {
                    if(FindDBRM(conn, conn.planLookup) < 0)
                        return -1;
                }

            }
            // With no plan named, the program's plan is loaded. bindMode becomes USEPLAN only if
            // nothing had set it before.
            if(conn.szPlan == null)                 // Not explicitly set - use the program's plan
            {
                conn.szPlan = pidPlanName;
                if(LoadPathOrPlan(conn, BINDMODE.USEPLAN) < 0)
                    return -1;
                if (conn.bindMode == BINDMODE.NOTSET)
                {
                    conn.bindMode = BINDMODE.USEPLAN;
                    if (FindDBRM(conn, conn.planLookup) < 0)
                        return -1;
                }
            }
            return 1;
        }
    }
    /**
     * Stores the procedure's rows in planLookup or pathLookup, returning 0 on success and -1 on
     * any failure. The first result set must hold a nonzero count and the second the entries.
     */
    public short LoadPathOrPlan(Connection conn, BINDMODE bindmode)
    {
        String cmd;
        String arg;
        java.sql.CallableStatement stmnt = null;
        ResultSet rs;
        switch(bindmode)
        {
        default:
            return -1;
        case USEPLAN:
            {
                cmd = "{call SYSIBM.mf_GetPlanDetails(?)}";
                arg = conn.szPlan;
            }
            break;
        case USEPATH:
            {
                cmd = "{call SYSIBM.mf_GetPathDetails(?)}";
                arg = conn.currentPackagePath;
            }
            break;
        }
        try {
            stmnt = conn.dbConnection.prepareCall(cmd);
            stmnt.setString(1, arg);
            try {
                if(!stmnt.execute())
                    return -1;
                rs = stmnt.getResultSet();
            } catch (Exception e) {
                return -1;
            }
            int idx = 0;
            if(rs.next())
            {
                // A zero count fails. An empty first result set leaves idx at 0, which is used
                // only as the list's initial capacity.
                idx = rs.getInt(1);
                if (idx  == 0)
                    return -1;
            }
            if(!stmnt.getMoreResults())
                return -1;
            rs = stmnt.getResultSet();
            List<Connection.AccessPlanRow> dbrms = new ArrayList<>(idx);
            while(rs.next())
            {
                Connection.AccessPlanRow dbrm = new Connection.AccessPlanRow();
                dbrm.schema = rs.getString(1);
                dbrm.name = rs.getString(2);
                dbrm.contoken = rs.getString(3);
                dbrm.qualifier = rs.getString(4);
                // Column 5 is read as a byte and kept as a char, which FindDBRM compares against
                // 'B'.
                dbrm.dynamicrules = (char)rs.getByte(5);
                dbrms.add(dbrm);
            }
            switch(bindmode)
            {
            case USEPLAN:
                {
                    conn.planLookup = dbrms;
                }
                break;
            case USEPATH:
                {
                    conn.pathLookup = dbrms;
                }
                break;
            default:
                break;
            }
            stmnt.close();
            return 0;
        } catch (Exception e) {
            return -1;
        } finally {
            try {
                if(stmnt != null && !stmnt.isClosed())
                    stmnt.close();
            } catch (Exception e2) {
            }
        }
    }
    /**
     * Matches by member name and consistency token, where two null tokens also match. Returns 0
     * whether or not a match was found. Returns -1 only when the list is null or reading an entry
     * throws, and then szSchema and conToken are cleared.
     */
    public short FindDBRM(Connection conn, List<Connection.AccessPlanRow> dbrms)
    {
        setConnMemberAndToken(conn);
        if(dbrms != null)
            try
        {
            for(Connection.AccessPlanRow entry : dbrms)
            {
                if(entry.name.equals(conn.szMember))
                {
                    if(Objects.equals(entry.contoken, pidConToken)){
                        conn.szSchema = entry.schema;
                        conn.conToken = entry.contoken;
                        conn.qualifier = entry.qualifier;
                        conn.dynamicrules = entry.dynamicrules;
                        // Dynamic rule 'B' takes the current qualifier from the entry's qualifier.
                        // Any other rule takes it from the schema.
                        if(conn.dynamicrules == 'B')
                            conn.currentQualifier = conn.qualifier.trim();
                        else
                            conn.currentQualifier = conn.szSchema.trim();
                        return 0;
                    }
                }
            }
            return 0;  // no matching entry
        } catch (Exception e)
        {
        }
        conn.szSchema = null;
        conn.conToken = null;
        return -1;
    }
    public void setConnMemberAndToken(Connection conn)
    {
        // pidPlanName must be non-null, or trim throws NullPointerException. conToken is
        // overwritten with the program's token before any matching.
        conn.member = pidPlanName.trim();
        conn.conToken = pidConToken;

        conn.szMember = pidPlanName.trim();
    }
    // This will reset the context for generatig the lookup
    public void resetDBRMLookup(Connection conn)
    {
        // Precedence is a package path, then a package set, then a loaded plan. Failing all three,
        // the plan is resolved again from the start.
        if(conn.currentPackagePath == null)
           if(conn.currentPackageset != null)
           {
               conn.bindMode = BINDMODE.USEPACKAGESET;
               // A package set is recorded as a schema of the form [PKG:name], e.g. [PKG:COLL1].
               conn.szSchema = "[PKG:" + conn.currentPackageset.trim() + "]";
           }
           else if(conn.planLookup != null)
           {
               conn.bindMode = BINDMODE.USEPLAN;
               FindDBRM(conn, conn.planLookup);
           }
           else
               {
               conn.bindMode = BINDMODE.NOTSET;
               conn.SQLText = null;
               CheckPlan(conn);
               }
       else
       {
           conn.bindMode = BINDMODE.USEPATH;
           FindDBRM(conn, conn.pathLookup);
       }
    }
    public void setCurrentPackageset(Connection conn, String szpackageset)
    {
        // An empty string clears the package set but keeps szSchema, while null clears both.
        if(szpackageset != null)
            if(szpackageset.length() == 0)
                conn.currentPackageset = null;
            else
                conn.currentPackageset = szpackageset;
        else
        {
            conn.currentPackageset = null;
            conn.szSchema = null;
        }
        resetDBRMLookup(conn);
    }
    public void setApplicationPlan(Connection conn, String plan)
    {
        boolean resetFlag = false;
        // Replacing quotes keeps the string's length, so only an empty string resets szPlan.
        if(plan.replace('\'',' ').isEmpty())
            resetFlag = true;

        if(conn.planLookup != null) {
            conn.planLookup = null;
        }
        if(resetFlag)
        {
            conn.szPlan = null;
        }
        else
            conn.szPlan = plan;

        // Naming a plan drops any package set, schema and package path, so the plan is the only
        // source left.
        conn.currentPackageset = null;
        conn.szSchema = null;

        conn.currentPackagePath = null;
        if (conn.szPlan != null)
        {
            // On a load failure the error is set and the lookup is not rebuilt.
            if(LoadPathOrPlan(conn, BINDMODE.USEPLAN) < 0) {
                errorHandler.setSQLError(-19808, "IM001", "IDS_SQL_MSG_E808");   //Error Loading Plan
                return;
            }
            resetDBRMLookup(conn);
        }
    }
    /**
     * Joins tokens with commas, adding double quotes unless a token already starts with one. For
     * example, A then B gives "A","B".
     */
    public void AddToPath(StringBuilder szResult, String szTok)
    {
        if(szResult.length() > 0)
            szResult.append(",");
        if(szTok.startsWith("\""))
            szResult.append(szTok);
        else
        {
            szResult.append("\"");
            szResult.append(szTok);
            szResult.append("\"");
        }
    }
    public void setCurrentPackagePath(Connection conn, String szpath, int SkipFlag)
    {
        Boolean resetFlag = false;
        StringBuilder szResult = new StringBuilder();
        if(szpath.replace('\'',' ').isEmpty())
            resetFlag = true;

        // Runs of spaces, commas and equals signs all separate tokens. The first SkipFlag tokens
        // are ignored.
        String[] toks = szpath.split("[ ,=]+");
        for(int ii = SkipFlag ; ii < toks.length ; ii++)
        {
            if (toks[ii].compareToIgnoreCase("CURRENT") == 0)
            {
                // CURRENT consumes the next token. PACKAGE inserts the current package path as it
                // stands, and anything else inserts the current path. CURRENT as the last token
                // throws ArrayIndexOutOfBoundsException.
                if ( toks[++ii].compareToIgnoreCase("PACKAGE") == 0)
                    szResult.append(conn.currentPackagePath);
                else
                    szResult.append(conn.currentPath);
            }
            else
                if( (toks[ii].compareToIgnoreCase("USER") != 0)
                        && (toks[ii].compareToIgnoreCase("SESSION_USER") != 0))
                    AddToPath(szResult, toks[ii]);
        }
        if(conn.pathLookup != null) {
            conn.pathLookup = null;
        }
        if(resetFlag)
        {
            conn.currentPackagePath = null;
        }
        else
        {
            conn.currentPackagePath = szResult.toString();
            if (conn.currentPackagePath != null)
            {
                if(LoadPathOrPlan(conn, BINDMODE.USEPATH) < 0) {
                    errorHandler.setSQLError(-19808, "IM001", "IDS_SQL_MSG_E808"); // Error loading path
                    return;
                }
            }
        }
        resetDBRMLookup(conn);
    }

	private int LegalTimeValue(String time, String optname) {
		int realval= -1;
		boolean success=false;
		String msg="";
		try {
			realval = Integer.parseInt(time);
			success=true;
		} catch (Exception e) {
			success=false;
		}
		// Non-integer text sets -19103, with the option name and text in the message, and stores
		// -1.
		if (!success) {
			msg = String.format(errorHandler.MsgLookup.getString("IDS_SQL_MSG_E103b"),
					optname, time);
			errorHandler.setSQLError(-19103, "IM001", msg);
			return -1;
		}

		if (realval < 0 || realval > Integer.MAX_VALUE) {
			msg = String.format(errorHandler.MsgLookup.getString("IDS_SQL_MSG_E103b"),
					optname, time);
			errorHandler.setSQLError(-19103, "IM001", msg);
			return -1;
		}
		return realval;
	}

	private void doSetOption(String currentText) throws Exception {
		String option="";
		Util util = new Util(currentText, this);

		// SET
		option = util.parse(true);
		// second keyword
		option = util.parse(true);

		// keyword
		option = util.parse(true).toUpperCase();
		// Unknown keywords, and the literal word NOVALUE, both reach the default error.
		switch (OptionToken.encode(option)) {
		case LOGINTIME:
			// integer
			option = util.parse(true);
			LoginTimeout = LegalTimeValue(option, "LOGINTIME");
			break;
		case QUERYTIME:
			// integer
			option = util.parse(true);
			StatementTimeout = LegalTimeValue(option, "QUERYTIME");
			break;
		case APPLICATION:
			ApplicationID = util.parse(true);
			break;
		case HOST:
			WorkstationID = util.parse(true);
			break;
		default:
			errorHandler.setSQLError(-19103, "IM001", "IDS_SQL_MSG_E103a");
			break;
		}
	}

	private void doSetDirective(String currentText) throws Exception {
		String option = "";
		Util util = new Util(currentText, this);

		// SET
		option = util.parse(true);
		// second keyword
		option = util.parse(true);

		// option name
		option = util.parse(true).toUpperCase();
		String value = util.parse(true).toUpperCase();
		// The '=' is optional, so "DATE ISO" and "DATE = ISO" are both accepted.
		if (value.equals("=")) {
			value = util.parse(true).toUpperCase();
		}

		switch (option) {
		case "DATE":
			switch (value) {
			case "USA": currentConnection.dateOption = '1'; break;
			case "EUR": currentConnection.dateOption = '2'; break;
			case "ISO": currentConnection.dateOption = '6'; break;
			case "JIS": currentConnection.dateOption = '3'; break;
			case "ODBC": currentConnection.dateOption = '4'; break;
			case "EXTERNAL": currentConnection.dateOption = '5'; break;
			case "DEFAULT": currentConnection.dateOption = ' '; break;
			default:
				errorHandler.setSQLError(-19103, "IM001", "IDS_SQL_MSG_E103a");
				break;
			}
			break;
		case "TIME":
			switch (value) {
			case "USA": currentConnection.timeOption = '1'; break;
			case "EUR": currentConnection.timeOption = '2'; break;
			case "ISO": currentConnection.timeOption = '6'; break;
			case "JIS": currentConnection.timeOption = '3'; break;
			case "ODBC": currentConnection.timeOption = '4'; break;
			case "EXTERNAL": currentConnection.timeOption = '5'; break;
			case "DEFAULT": currentConnection.timeOption = ' '; break;
			default:
				errorHandler.setSQLError(-19103, "IM001", "IDS_SQL_MSG_E103a");
				break;
			}
			break;
		case "DATEDELIM":
			// A delimiter must be exactly one non-control character. An empty or longer value is
			// rejected.
			if (value.length() != 1 || Character.isISOControl(value.charAt(0))) {
				errorHandler.setSQLError(-19103, "IM001", "IDS_SQL_MSG_E103a");
			} else {
				currentConnection.dateDelimOption = value.charAt(0);
			}
			break;
		case "TIMEDELIM":
			if (value.length() != 1 || Character.isISOControl(value.charAt(0))) {
				errorHandler.setSQLError(-19103, "IM001", "IDS_SQL_MSG_E103a");
			} else {
				currentConnection.timeDelimOption = value.charAt(0);
			}
			break;
		case "TSTAMPSEP":
			if (value.length() != 1 || Character.isISOControl(value.charAt(0))) {
				errorHandler.setSQLError(-19103, "IM001", "IDS_SQL_MSG_E103a");
			} else {
				currentConnection.tstampSepOption = value.charAt(0);
			}
			break;
		case "DETECTDATE":
			switch (value) {
			case "CLIENT": currentConnection.detectDateOption = DetectDateMode.Client; break;
			case "SERVER": currentConnection.detectDateOption = DetectDateMode.Server; break;
			case "OFF":    currentConnection.detectDateOption = DetectDateMode.None;   break;
			default:
				errorHandler.setSQLError(-19103, "IM001", "IDS_SQL_MSG_E103a");
				break;
			}
			break;
		default:
			errorHandler.setSQLError(-19103, "IM001", "IDS_SQL_MSG_E103a");
			break;
		}
	}

	private void setCurrentConnection(String name) {
		Connection conn = null;
		
		// From esqlversion '3' on, connection names are stored in upper case. Lookups must fold
		// the same way or they miss.
		if (esqlversion >= '3') name = name.toUpperCase();
		if (connections.containsKey(name)) {
			conn = connections.get(name);
			currentConnection = conn;
		} 
		// An unknown name leaves currentConnection unchanged and sets -19702.
		if (conn == null) {
			errorHandler.setSQLError(-19702, "IM001", "IDS_SQL_MSG_E702a");
		}
	}

	private String doAt(String precompiled) throws Exception {
		String at;
		Util util = new Util(precompiled, this);

		at = util.parse(true);
		if (!at.equalsIgnoreCase("AT")) {
			// A statement without a leading AT is returned untouched.
			return precompiled;
		}
		at = util.parse(true);
		// The previous connection is saved before switching, even if the name then turns out to be
		// unknown.
		savedConnection = currentConnection;
		setCurrentConnection(at);
		return util.getUnparsedText();
	}


	private void doSetConnection(String currentText) throws Exception {
		String at;
		Util util = new Util(currentText, this);

		at = util.parse(true);
		if (!at.equalsIgnoreCase("SET")) {
			return;
		}
		at = util.parse(true);
		if (!at.equalsIgnoreCase("CONNECTION")) {
			return;
		}
		String connStr = util.parse(true);
		setCurrentConnection(connStr);
	}


	public String TrimTrailingSpaces(String str) {
		String trim=" ";
		int len = str.length();

		// Scans back to the last non-whitespace character. An empty or all-whitespace string
		// yields " ".
		while (len > 0) {
			len--;
			if (!Character.isWhitespace(str.charAt(len))) {
				trim = str.substring(0,len + 1);
				break;
			}
		}
		if (trim == null || trim.length() == 0) {
			trim = " ";
		}
		return trim;
	}

	public String UnquoteValue(String quoted) {
		String unquoted;

		// Strips one matching pair of single or double quotes. Mixed or unquoted text is returned
		// as is, and a lone quote gives " ".
		if (quoted.charAt(0) == '\'' && quoted.charAt(quoted.length()-1) == '\'') {
			if (quoted.length() >= 2) {
				unquoted = quoted.substring(1, quoted.length() - 1);
			} else {
				unquoted = " ";
			}
		} else if (quoted.charAt(0) == '"' && quoted.charAt(quoted.length()-1) == '"') {
			if (quoted.length() >= 2) {
				unquoted = quoted.substring(1, quoted.length() - 1);
			} else {
				unquoted = " ";
			}
		} else {
			unquoted = quoted;
		}
		return unquoted;
	}

	private String replaceParams(String select, SQLDA sqlda, int ppar) {
		StringBuilder query = new StringBuilder();
		char quote=' ';
		boolean inQuote=false;

		for (char c : select.toCharArray()) {
			switch (c) {
			case '"':
			case '\'':
				if (inQuote) {
					if (quote == c) {
						inQuote = false;
					}
				} else {
					inQuote = true;
					quote = c;
				}
				break;
			case '?':
				if (!inQuote) {
					ppar++;
					// ppar holds the index before the first marker. It is raised before each
					// lookup, so with -1 the first ? outside quotes takes SQLParams[0], the second
					// takes [1], and so on.
					SQLParam param = sqlda.SQLParams.get(ppar);
					if (param.sqlnull) {
						query.append(" NULL ");
					} else {
						String s = param.sqldata.toString();
						// Numeric and boolean types go in unquoted only when the text is TRUE,
						// FALSE or parses as a BigDecimal. Any other text falls through and is
						// quoted.
						switch (param.sqltype) {
						case java.sql.Types.BIT:
						case java.sql.Types.TINYINT:
						case java.sql.Types.BIGINT:
						case java.sql.Types.NUMERIC:
						case java.sql.Types.DECIMAL:
						case java.sql.Types.INTEGER:
						case java.sql.Types.SMALLINT:
						case java.sql.Types.FLOAT:
						case java.sql.Types.REAL:
						case java.sql.Types.DOUBLE:
						case java.sql.Types.BOOLEAN:
							if (isNumericLiteral(s)) {
								query.append(" " + s.trim() + " ");
								break;
							}
							// not a plain number, pass it as a quoted literal
						default:
							// double embedded quotes so the value stays a single literal
							s = TrimTrailingSpaces(s).replace("'", "''");
							// Example: "O'Brien  " becomes 'O''Brien'. An all-blank value becomes
							// ' ', never ''.
							String s1 = "'" + s + "'";
							query.append(s1);
							break;
						}
					}
					// replace ? param
					continue;
				}
			default:
				// copy ordinary characters
				query.append(c);
				break;
			}
		}
		return query.toString();
	}

	private String replaceParams(String select, int ppar) {
		// Chooses the descriptor by its SQLDAs index and starts numbering at -1, so markers map to
		// parameters from 0.
		return replaceParams(select, SQLDAs[ppar], -1);
	}

	private static boolean isNumericLiteral(String s) {
		String t = s.trim();
		if (t.equalsIgnoreCase("TRUE") || t.equalsIgnoreCase("FALSE")) {
			return true;
		}
		try {
			new java.math.BigDecimal(t);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private void doBindConnection(java.sql.Connection conn, String name) {
		try {
			String connectName = "";
			String connectWord = "";
			Util util = new Util(name, this);
			// BIND
			util.parse(true);
			// CONNECTION
			util.parse(true);
			// connect name or TO
			connectName = util.parse(true);
			// When the third word is TO, the name stays empty and the connection is stored under
			// the key "".
			if (connectName.compareToIgnoreCase("TO") != 0) {
				// connect name
				connectWord = connectName;
			}
			if (esqlversion >= '3') connectWord = connectWord.toUpperCase();
			// Names must be unique. A repeat sets -19707 and leaves the existing entry in place.
			if (connections.containsKey(connectWord)) {
				// duplicate connection error
				errorHandler.setSQLError(-19707, "IM001", "IDS_SQL_MSG_E707");
				return;
			}			
			Connection newcon = Connection.BindConnection(connectWord, conn, autocommit, this);
			// The connection is registered and made current only if one came back and no negative
			// SQLCode was set during the bind.
			if (newcon != null && errorHandler.SQLCode >= 0) {
				if (esqlversion >= '3') connectWord = connectWord.toUpperCase();
				connections.put(connectWord, newcon);
				currentConnection = newcon;
			}
		} catch (Exception e) {
			errorHandler.ProcessException(e);
		}
	}

	private void doUnbindConnection(String name) {
		try {
			String connectWord = "";
			Util util = new Util(name, this);
			// UNBIND
			util.parse(true);
			// CONNECTION
			util.parse(true);
			// connect name or CURRENT/DEFAULT
			connectWord = util.parse(true);

			if (esqlversion >= '3') connectWord = connectWord.toUpperCase();
			if (connectWord.length() == 0 || connectWord.compareToIgnoreCase("CURRENT") == 0 || connectWord.compareToIgnoreCase("DEFAULT") == 0) {
				if (currentConnection != null) {
					// Removal uses the connection's own name, which must equal the key it was
					// stored under.
					connections.remove(currentConnection.name);
					currentConnection.Unbind(errorHandler);
					// Current is cleared here. There is no fallback to the default connection on
					// this path.
					currentConnection = null;
				} else {
					// connection not active error
					errorHandler.setSQLError(-19702, "IM001", "IDS_SQL_MSG_E702b");
					return;
				}
			} else {
				Connection conn = connections.get(connectWord);
				if (conn != null) {
					connections.remove(connectWord);
					conn.Unbind(errorHandler);
					// After a named connection is unbound, current falls back to the default ("")
					// connection if one exists. Otherwise it is left as it was.
					if (connections.containsKey("")) currentConnection = connections.get("");
				} else {
					// unknown connection error
					errorHandler.setSQLError(-19701, "IM001", "IDS_SQL_MSG_E701b", connectWord);
					return;
				}
			}
		} catch (Exception e) {
			errorHandler.ProcessException(e);
		}
	}

    /**
     * Runs one embedded SQL call. calltype selects the action, stmt_area identifies the statement
     * section, and sqldaIn and sqldaout index SQLDAs for input and output. Errors are reported
     * through errorHandler, not thrown. Checks of SQLCode read whatever code is already set there.
     */
    public void sqlxcall(short calltype, short stmt_area, short sqldaIn, short sqldaout) throws Exception	
    {       
           xCallIterationCount++;
           SQLText = getSQLText();
           Statement	stmt=null;

           // An aborted call still bumps the iteration count and reads the SQL text, but it
           // returns before lastSection and lastCall are updated.
           if (abortStatement)
           {
                return;
           }

	       lastSection = stmt_area;
           lastCall = calltype;
           if (atDBFlag)
           {  atDBFlag = false;
              // The flag set by call type 53 applies to the very next call only and is cleared
              // before the text is rewritten by doAt.
              SQLText = doAt(SQLText);     
           }
           if ( currentConnection != null && usedbrm == USEDBRM.MAINFRAME && dialect == DIALECT.MAINFRAME )
           {
                currentConnection.SQLText = SQLText;
                // The DBRM lookup runs again only when the plan name differs from the member the
                // connection already holds. The lookup path is chosen by the connection's bind
                // mode.
                if ( pidPlanName.compareTo(currentConnection.member) != 0 )
                    switch (currentConnection.bindMode)
                    {
                    case USEPLAN:	    FindDBRM( currentConnection, currentConnection.planLookup );
                                    break;
                    case USEPATH:	FindDBRM( currentConnection, currentConnection.pathLookup );		

                                    break;
                    default:			setConnMemberAndToken( currentConnection );																
                    }
                // With a package set, the schema is appended to currentProg. This changes the key
                // that every FindStatement, CreateStatement and RemoveStatement below uses for
                // this call.
                if ( currentConnection.szSchema != null && currentConnection.bindMode == BINDMODE.USEPACKAGESET)
                    currentProg = currentProg + currentConnection.szSchema.trim();

               
                switch (calltype)
                {
                    case SQLA_EXECUTE:
                    case SQLA_OPEN:
                    case SQLA_CURRENT:
                    case SQLA_EXECUTE_DML:
                            short checkret = CheckPlan(currentConnection);
                            if ( checkret < 0 )
                            {
                                errorHandler.setSQLError( -19808, "IM001", "IDS_SQL_MSG_E808" );
                                pendingCursorOptions = null;                                        
                                return;
                            }
                            if ( checkret == 1 )
                            {
                                StringBuilder param = new StringBuilder();

                                // A rewrite needs schema, member and token all set. If any is
                                // missing, the call fails before any text is built.
                                if ( currentConnection.szSchema == null	|| currentConnection.szMember == null || 
                                        currentConnection.conToken ==  null )
                                {
                                    errorHandler.setSQLError( -19808, "IM001", "IDS_SQL_MSG_E808" );
                                    pendingCursorOptions = null;
                                    return;
                                }
                                // Options saved by call type 111 in mainframe mode are placed in
                                // front of the call text. Every exit from this branch clears them,
                                // so they apply to one rewrite only.
                                if (pendingCursorOptions != null)
                                    param.append(pendingCursorOptions);

                                // In mainframe mode the statement text is rebuilt as a
                                // stored-procedure call named from schema, member, token and
                                // section. For example, schema "S", member "M", token "T", section
                                // 5 and an input SQLDA with sqld 2 give "{call S.[MT$5] (?,?)}".
                                // Call type 29 adds one more "?" for the output, giving "(?,?,?)".
                                param.append("{call "); // Use a prepared Call
                                param.append(currentConnection.szSchema.trim());
                                param.append(".[");
                                param.append(currentConnection.szMember.trim());
                                param.append(currentConnection.conToken.trim());
                                param.append("$");
                                param.append(Short.toString(lastSection));
                                param.append("]");

                                if ( SQLDAs[sqldaIn] != null	)
                                {
                                       param.append(" (");
                                       for (int j=0; j<SQLDAs[sqldaIn].sqld; ++j)
                                       {
                                             if ( j > 0 )
                                                    param.append(",");
                                            param.append("?");
                                       }
                                       if ( calltype == SQLA_CURRENT )
                                       {
                                            if (sqldaIn > 0)
                                                    param.append(",?");	// extra parameter for the output
                                            else
                                                    param.append("?");	// extra parameter for the output
                                       }
                                       param.append(")");
                                }
                                else if ( calltype == SQLA_CURRENT )
                                       param.append("?");	// extra parameter for the output

                                param.append("}");
                                SQLText = param.toString();
                                sqlStatementReplaced = true;

                                // the replaced statement is run as a procedure call
                                if (calltype != SQLA_OPEN)
                                {
                                    if (calltype == SQLA_CURRENT)
                                        lastCall = SQLA_CURRENT;
                                    else
                                        lastCall = SQLA_EXECSP;
                                    calltype = SQLA_EXECSP;
                                }
                                pendingCursorOptions = null;
                            }
                        break;
                } // switch (calltype)
           }
                

           // firstTime is decided before the dispatch. It is true only when a connection exists
           // and no statement is yet registered under this program, object and section. If the
           // lookup throws, the call is treated as not first. Later branches use firstTime to drop
           // statements that failed on their first use.
           try
           {
               if (currentConnection == null)
                    firstTime = false;
               else
               {   stmt = currentConnection.FindStatement(currentProg, currentObject, stmt_area);
                   if (stmt == null)
                       firstTime = true;
                   else
                       firstTime = false;
               }
           }
           catch(Exception e)
           {  firstTime = false;}
        
           switch (calltype)
               {
               case SQLA_CLOSE:
               case SQLA_CLOSE_WITH_RETURN:
                   if (currentConnection == null)
                   {   errorHandler.setSQLError(-19702,"IM001","IDS_SQL_MSG_E702a");
                      return;
                   }
                   stmt = currentConnection.FindStatement(currentProg, currentObject, stmt_area);
                   if (stmt == null)
                   {   errorHandler.setSQLError(-19519,"24000","IDS_SQL_MSG_E519");
                       return;
                   }

                   if (stmt.closed)
                   {   errorHandler.setSQLError(-19519,"24000","IDS_SQL_MSG_E519");
                       return;
                   }

                   stmt.Close();
                   // && binds tighter than ||. The statement is removed if it failed on first use,
                   // or always if it is an allocated cursor.
                   if (errorHandler.SQLCode < 0 && firstTime || stmt.statType == StatementType.allocatedCursor )
                      currentConnection.RemoveStatement(currentProg, currentObject, stmt_area);
                   break;

               // Host variables are substituted into the text before connecting, and likewise for
               // disconnect and the SET calls below that take them.
               case SQLA_CONNECT:
                   if (sqldaIn != 0)
                       SQLText = replaceParams(SQLText, sqldaIn);
	
					// A failed connect leaves the previous connection current. init_setting is
					// copied only to a newly created connection.
					Connection con = CreateConnection(SQLText);
					if (con != null)
					{
	                    currentConnection = con;
	                    currentConnection.init_setting = init_setting;	                    
					}

                   break;

               case SQLA_DISCONNECT:
                    if (sqldaIn != 0)
                        SQLText = replaceParams(SQLText, sqldaIn);
                    doDisconnect(SQLText);
                   break;

               case SQLA_EXECIMMD:
               case SQLA_EXECUTE:
               case SQLA_CURRENT:
               case SQLA_EXECUTE_PREP:
               case SQLA_EXECUTE_DML:
               case SQLA_TEMP_TABLE:
               {
                     if (currentConnection == null)
                     {  errorHandler.setSQLError(-19702,"IM001","IDS_SQL_MSG_E702a");
                         break;
                     }

                     stmt = currentConnection.FindStatement(currentProg, currentObject, stmt_area);
                     if (stmt == null)
                     {  if (calltype == SQLA_EXECUTE_PREP)	// no open statement
                           errorHandler.setSQLError(-19514,"2400","IDS_SQL_MSG_E514");

                         // A new statement with an output SQLDA is created as a singleton. Without
                         // one it is created as a non-query.
                         if ( sqldaout != 0 )
                         {  stmt = currentConnection.CreateStatement(StatementType.singleton, SQLText, currentProg, currentObject, stmt_area, StatementTimeout,SQLDAs[sqldaIn]);
                              stmt.isSingleton = true;
                         }
                         else
                                stmt = currentConnection.CreateStatement(StatementType.nonQuery, SQLText, currentProg, currentObject, stmt_area, StatementTimeout,SQLDAs[sqldaIn]);
                       }
                      else
                      {  if (!stmt.SQLText.equals(SQLText))
                         {
                           if (calltype == SQLA_EXECIMMD )
                           {
                               currentConnection.RemoveStatement(currentProg, currentObject, stmt_area);
                               stmt =  currentConnection.CreateStatement(StatementType.nonQuery, SQLText, currentProg, currentObject, stmt_area, StatementTimeout, SQLDAs[sqldaIn]);
                           }

                         }
                        
                      }

                      if (stmt != null)
                      {   if ( sqldaout == 0 || arrayCount < 0 )
                          {
                                  if (errorHandler.SQLCode >= 0) // Do not execute statement after an earlier error
                                  {
                                	  	// Call type 29 always passes its SQLDA slot, even slot 0,
                                	  	// because of the extra output parameter added during the
                                	  	// rewrite.
                                	  	if ( sqldaIn > 0 || calltype == SQLA_CURRENT )
                                         stmt.Execute(SQLDAs[sqldaIn]);
                                	  	else
                                	  	 stmt.Execute(null);
	                                  // A temp table is recorded only the first time its name is
	                                  // seen, so the ON COMMIT option of that first creation is
	                                  // the one applied at commit.
	                                  if (errorHandler.SQLCode >= 0 && stmt.isTempTable && (!currentConnection.tempTables.containsKey(stmt.tempTableName)))
	                                  {	     currentConnection.tempTables.put(stmt.tempTableName, stmt.onCommitOption);
	                                  }
                                  }

                          }
                          if (errorHandler.SQLCode >= 0)
                          {
                              // The statement is saved both as the data source for later fetches
                              // and as the one to close on stop.
                              if ( calltype == SQLA_EXECUTE_PREP)
                              {	statementForData = stmt;
                                  closeOnStop = stmt;
                              }
                              else if ( sqldaout != 0 )	// Fetch the first row
                              {	statementForData = stmt;
                                  stmt.Fetch(FETCHTYPE.NEXT, "", SQLDAs[sqldaIn]);
                                  arrayCount++;
                                  closeOnStop = stmt;
                              }                              
                          }
                          else
                          {   if (firstTime || nist)
                              {  stmt.Close();
                                 currentConnection.RemoveStatement(currentProg, currentObject, stmt_area);
                              }
                          }
                      }
                     break;
               }
               case SQLA_OPEN:
               {
                    if (currentConnection == null)
                    {  errorHandler.setSQLError(-19702,"IM001","IDS_SQL_MSG_E702a");
                        break;
                    }

                    stmt = currentConnection.FindStatement(currentProg, currentObject, stmt_area);
                    // An already open cursor is a duplicate-cursor error under NIST, ANSI92 or
                    // checkdupcursor. Otherwise it is closed and reopened.
                    if ( stmt != null && !stmt.closed)
                    {
                        if ( nist || ansi92 || checkdupcursor )	// dup cursor
                        {
                              errorHandler.setSQLError(-19516,"24000","IDS_SQL_MSG_E516");
                             break;
                        }
                        else
                        {
                              stmt.Close();
                        }
                    }

                    if (stmt == null)
                    {
                           // Without a cached statement, an empty text means there is nothing to
                           // open, so this is reported as an error.
                           if (SQLText.length() <= 0)	// Open with no prepare !!
                           {
                                errorHandler.setSQLError(-19514,"2400","IDS_SQL_MSG_E514");
                                 break;
                           }
                           stmt = currentConnection.CreateStatement(StatementType.staticCursor, SQLText, currentProg, currentObject, stmt_area, StatementTimeout,SQLDAs[sqldaIn]);
                    }
                    if( stmt != null )
                    {
                    	// Stored dynamic cursor options apply to one open only and are cleared
                    	// once used.
                    	if ( stmt.statType == StatementType.dynamicSQL && dynamicCursoroptions != null )
                    	{
                        	stmt.SetDynamicCursorOptions(dynamicCursoroptions, SQLDAs[sqldaIn], errorHandler);
	                        dynamicCursoroptions = null;
                    	}                    	
                        if (errorHandler.SQLCode >= 0)
                              stmt.Execute(SQLDAs[sqldaIn]);
                      
                       if (errorHandler.SQLCode < 0)
                       {
                           stmt.Close();
                           currentConnection.RemoveStatement(currentProg, currentObject, stmt_area);
                       }
                       else if (stmt.paramModes != null)
                       {
                       	   for (int j=0; j<stmt.paramModes.length(); j++)
                           {
                       		   switch(stmt.paramModes.charAt(j))
                       		   {
                       		   case 'O':
                       		   case 'B':
                    	            statementForData = stmt;
                                    j = stmt.paramModes.length();
                          		       break;
                      		   
                      		   default:
                      			   break;
                       		   }
                           }
                       }
                    }
                   break;
               }
               case SQLA_PREPARE:
                {
                    if (currentConnection == null)
                    {  errorHandler.setSQLError(-19702,"IM001","IDS_SQL_MSG_E702a");
                        break;
                    }

                    stmt = currentConnection.FindStatement(currentProg, currentObject, stmt_area);
                    if (stmt == null)
                       stmt = currentConnection.CreateStatement(StatementType.dynamicSQL, SQLText, currentProg, currentObject, stmt_area, StatementTimeout,SQLDAs[sqldaIn]);
                   else if (stmt.SQLText.compareTo(SQLText) != 0)	// Describe could follow a prepare
                   {
                         currentConnection.RemoveStatement(currentProg, currentObject, stmt_area);
                         stmt = currentConnection.CreateStatement(StatementType.dynamicSQL, SQLText, currentProg, currentObject, stmt_area, StatementTimeout, SQLDAs[sqldaIn]);
                   }
					// An error raised while creating or rebuilding the statement removes its
					// registration before any describe.
					if (errorHandler.SQLCode < 0)
					{
						currentConnection.RemoveStatement(currentProg, currentObject, stmt_area);
						break;
					}
                    if (sqldaout != 0)
                    {
                           stmt.Describe();
                           statementForData = stmt;	// Save this statement so we can issue fetches against it
                    }

                   break;
                }
                case SQLA_FETCH:
                   doFetch(lastSection, FETCHTYPE.NEXT, SQLDAs[sqldaIn], SQLDAs[sqldaout]);
                   break;

                case SQLA_FETCH_PRIOR:
                   doFetch(lastSection, FETCHTYPE.PRIOR, SQLDAs[sqldaIn], SQLDAs[sqldaout]);
                   break;

                case SQLA_FETCH_FIRST:
                   doFetch(lastSection, FETCHTYPE.FIRST, SQLDAs[sqldaIn], SQLDAs[sqldaout]);
                   break;
                   
                   case SQLA_FETCH_LAST:
                          doFetch(lastSection, FETCHTYPE.LAST, SQLDAs[sqldaIn], SQLDAs[sqldaout]);
                          break;
                   
                case SQLA_FETCH_ROWSET_STARTING_AT:
                case SQLA_FETCH_ABSOLUTE_RELATIVE:
                {	String options = SQLText.substring(SQLText.indexOf("/*")+2, SQLText.indexOf("*/") );
                   if (options.trim().endsWith("R"))	   
                           doFetch(lastSection, FETCHTYPE.RELATIVE, SQLDAs[sqldaIn], SQLDAs[sqldaout]);
                   else if (options.trim().endsWith("A"))
                       doFetch(lastSection, FETCHTYPE.ABSOLUTE, SQLDAs[sqldaIn], SQLDAs[sqldaout]);
                }
                break;

                case SQLA_BEGTRAN:
                   doBeginTransaction(SQLText);
                   break;

                case SQLA_COMMIT:
                    if (currentConnection == null)
                    {  errorHandler.setSQLError(-19702,"IM001","IDS_SQL_MSG_E702a");
                       break;
                    }
                    for(String table:currentConnection.tempTables.keySet())
                    {
	                    boolean beingUsed = false;
	                    String command = "";
	                    
	                    for(Statement statement:currentConnection.statements.values())
	                    {	if ((statement.statType == StatementType.dynamicCursor || statement.statType == StatementType.staticCursor || statement.statType == StatementType.staticProcedureCursor) && statement.isHold)
	                        {   if (statement.SQLText.contains(" " + table + " "))
	                            {
	                                beingUsed = true; 
	                                break;
	                            }                            
	                        }
	                    }
	                    if (!beingUsed)	// Remove any references to the table at commit
	                    {
	                        if ( currentConnection.tempTables.get(table).equals("DELETE"))
	                            command = "DELETE FROM " + table;
	                        else if (currentConnection.tempTables.get(table).equals("DROP"))
                                command = "DROP TABLE " + table;
	            			if (command != null && !command.isEmpty())
	            			{
	            	            stmt = currentConnection.CreateStatement(StatementType.nonQuery, command, currentProg, currentObject, stmt_area, StatementTimeout,SQLDAs[sqldaIn]);
	            				stmt.Execute(null);
	            			}
	                    }
	                }
                    // The map is cleared even for tables skipped because a held cursor uses them.
                    // Those tables are not cleaned at any later commit.
                    currentConnection.tempTables.clear();
                   doCommit(SQLText);
                   break;

                case SQLA_ROLLBACK:
                    // Rollback is refused while UsingES is set.
                    if (UsingES)
                     { 	errorHandler.setSQLError(-19984, "IM001", "IDS_SQL_MSG_E984");
                    }
                    else
                    	doRollback(SQLText);
                  break;

                case SQLA_SET_AUTOCOMMIT:
                    doAutoCommit(SQLText);
                    break;

                case SQLA_SET_ISOLATION:
                   doSetIsolation(SQLText);
                   break;

                // Both types are accepted and do nothing.
                case SQLA_GET_CONNECT:
				case SQLA_DECLARE_DATABASE:
                break;

                case SQLA_SAVTRAN:
                case SQLA_OPEN_WITH_HOLD:
                case SQLA_SET_FETCHBUF:
                case SQLA_SET_CURSOR_TYPE:
                case SQLA_SET_COMPOPT:
                case SQLA_GET_HDBC:
                case SQLA_GET_HENV:
                case SQLA_DESCRIBE_PARAMS:
                case SQLA_PERSIST:
					  // These call types are rejected as not implemented rather than ignored.
					  errorHandler.setSQLError(-20000, "IM001", "IDS_ODBC_NOTIMP");
                      break;

                case SQLA_ALLOCATE:
                {	doAllocate(lastSection, sqldaIn, SQLText);
                   break;
                }

                case SQLA_BIND_CONNECT:
                 	try 
                 	{	   doBindConnection((java.sql.Connection)SQLDAs[sqldaIn].SQLParams.get(0).sqldata, SQLText);
                 	} catch (Exception e)
                 	{
     					errorHandler.setSQLError(-19514, "24000", "IDS_SQL_MSG_E514");
                 	}
                   break;

                case SQLA_ASSOCIATE:
                	doAssociate(SQLText);
                    break;

                case SQLA_NEXT_RESULT_SET:
                 	doNextResult(lastSection);
	                break;

                case SQLA_UNBIND_CONNECT:
                    doUnbindConnection(SQLText);
                    break;

                case SQLA_SET_CONCURRENCY:
                    doSetConcurrency(SQLText);
                    break;

                case SQLA_SET_SCROLLOPT:
                    doSetScrolloption(SQLText);
                    break;

                case SQLA_SET_CONNECT:

                   if ( sqldaIn != 0 )
                       SQLText = replaceParams(SQLText, sqldaIn);

                   doSetConnection(SQLText);
                   break;
                   
                case SQLA_SETDIRECTIVE:

                   if ( sqldaIn != 0 )
                       SQLText = replaceParams(SQLText, sqldaIn);

                   doSetDirective(SQLText);
                   break;
                   
               case SQLA_SETOPT:
            	if ( sqldaIn != 0 )
                    SQLText = replaceParams(SQLText, sqldaIn);
                  doSetOption(SQLText);
                  break;

                case SQLA_CURSORID:
                    if (currentConnection == null)
                    {  errorHandler.setSQLError(-19702,"IM001","IDS_SQL_MSG_E702a");
                       break;
                    }

                    // Options are kept only if a statement is already registered for this section.
                    // They are applied when that cursor is opened.
                    if (currentConnection.FindStatement(currentProg, currentObject, stmt_area) != null)
                       dynamicCursoroptions = SQLText;
                    else
    					errorHandler.setSQLError(-19514, "24000", "IDS_SQL_MSG_E514");
                    break;

                case SQLA_HCOSSCURSORID:
                {  
                	if (currentConnection == null)
                    {  errorHandler.setSQLError(-19702,"IM001","IDS_SQL_MSG_E702a");
                       break;
                    }
        	                
                    // In mainframe DBRM mode the options wait for the next rewrite above.
                    // Otherwise they need an already registered statement and are applied at the
                    // next cursor open.
                    if ( dialect == DIALECT.MAINFRAME && usedbrm == USEDBRM.MAINFRAME)
                      pendingCursorOptions = SQLText;
                    else if (currentConnection.FindStatement(currentProg, currentObject, stmt_area) != null)
                      dynamicCursoroptions = SQLText;
        			else
      					errorHandler.setSQLError(-19514, "24000", "IDS_SQL_MSG_E514");
        		}	 			
                   break;

                   case SQLA_SET_HOSTVAR:
                       if ( SQLText == null )
                       {
                           errorHandler.setSQLError(-19955, "IM001", "IDS_SQL_MSG_E955" );
                           return;
                       }

                       if ( sqldaIn != 0 )
                           SQLText = replaceParams(SQLText, sqldaIn);

                       String ret;
                       String delims = "[ ]+";
                       // Tokens are split on runs of spaces only, not on tabs. The value's
                       // position is found from the first token that is exactly "=". For example,
                       // "x :h = CURRENT CONNECTION" gives "=" at index 2 and reads "CONNECTION"
                       // at index 4.
                       String [] tokens = SQLText.split(delims);
                       int pos = 0;
                       ret = null;
                       for (String s:tokens)
                       {
                           if (s.equals("="))
                               break;
                           pos++;
                       }

                       if ( tokens[pos].equals("="))
                       {
                           if ( tokens[pos+1].toUpperCase().equals("CURRENT" ) )
                           {
                                  switch (tokens[pos+2].toUpperCase())
                                  {
                           case "CONNECTION":		if ( currentConnection == null )
                                                        ret = "NONE";
                                                    else
                                                        ret = currentConnection.name;
                                                  break;
                           case "DATABASE":			if ( currentConnection == null )
                                                       ret = "NONE";
                                                   else
                                                   {	switch (currentConnection.dbmsType)
                                                       {
                                                       case DBMS_DB2:			ret = "DB2";					break;
                                                       case DBMS_Oracle:		ret = "ORACLE";					break;
                                                       case DBMS_MYSQL:		ret = "MYSQL";					break;
                                                       case DBMS_Postgres: 	ret = "POSTGRESQL";			    break;
                                                       case DBMS_MSSqlServer:	ret = "SQLSERVER";              break;
                                                       default:				ret = "OTHER";					break;
                                                       }
                                                   }              
                                                 break;
                           // The CONNECTION and DATABASE lookups above work without a connection
                           // and report "NONE". The PACKAGESET and PACKAGE lookups need one.
                           default:	
                                                 if ( currentConnection == null )
                                                 {  errorHandler.setSQLError(-19702,"IM001","IDS_SQL_MSG_E702a");
                                                     return;
                                                 }
                                                 if ( tokens[pos+2].toUpperCase().equals("PACKAGESET") )	
                                                    ret = currentConnection.currentPackageset;
                                                 else if ( tokens[pos+2].toUpperCase().equals("PACKAGE")  )
                                                    ret = currentConnection.currentPackagePath;
                                                 break;
                                  }
                           }
                           else
                           {
                              if ( currentConnection == null )
                              {  errorHandler.setSQLError(-19702,"IM001","IDS_SQL_MSG_E702a");
                                 return;
                              }
                              if ( tokens[pos+1].equalsIgnoreCase("APPLICATION") )
                                 ret = currentConnection.szPlan;
                              else if (tokens[pos+1].equalsIgnoreCase("OPTION") )
                              {
                                 switch (tokens[pos+2].toUpperCase())
                                 {
                                 case "DATE":	    switch (currentConnection.dateOption)
                                                  {
                                                  case '1':	ret = "USA";		break;
                                                  case '2':	ret = "EUR";		break;
                                                  case '3':	ret = "JIS";		break;
                                                  case '4':	ret = "ODBC";		break;
                                                  case '5':	ret = "EXTERNAL";	break;
                                                  case '6':	ret = "ISO";		break;
                                                  default:	ret = "DEFAULT";	break;
                                                  }
                                                  break;
                                 case "TIME":	    switch (currentConnection.timeOption)
                                                  {
                                                  case '1':	ret = "USA";		break;
                                                  case '2':	ret = "EUR";		break;
                                                  case '3':	ret = "JIS";		break;
                                                  case '4':	ret = "ODBC";		break;
                                                  case '5':	ret = "EXTERNAL";	break;
                                                  case '6':	ret = "ISO";		break;
                                                  default:	ret = "DEFAULT";	break;
                                                  }
                                                  break;
                                 case "DATEDELIM":	ret = String.valueOf( currentConnection.dateDelimOption );	break;
                                 case "TIMEDELIM":	ret = String.valueOf( currentConnection.timeDelimOption );	break;
                                 case "TSTAMPSEP":	ret = String.valueOf( currentConnection.tstampSepOption );	break;
                                 case "DETECTDATE": switch ( currentConnection.detectDateOption )
                                                  {
                                                  case Server:	ret = "SERVER";	break;
                                                  case Client:	ret = "CLIENT";	break;
                                                  case None:	ret = "OFF";	 break;
                                                  }
                                                  break;
                                 }
                              }
                           }
                       }
                       if ( sqldaout > 0 )
                       {
                           // A null result is returned to the program as a single space, written
                           // into the first parameter of the output SQLDA.
                           if (ret == null)
                               ret = " ";

                           SQLParam param = new SQLParam();
                           param.sqldata = ret;
                           (SQLDAs[sqldaout]).SQLParams.set(0,param);
                           (SQLDAs[sqldaout]).dataSource = DATASOURCE.SRC_SQLDA;
            
                       }
                       break;

                case SQLA_SET_APPLICATIONPLAN:

                   if (currentConnection == null)
                    {  errorHandler.setSQLError(-19702,"IM001","IDS_SQL_MSG_E702a");
                           return;
                    }
                   if ( SQLText == null )
                   {
					errorHandler.setSQLError(-19955, "IM001", "IDS_SQL_MSG_E955" );
                           return;
                   }

                   if ( sqldaIn != 0 )
                       SQLText = replaceParams(SQLText, sqldaIn);

                   delims = "[ ]+";
                   tokens = SQLText.split(delims);
                   // "=" is expected as the fourth token. All following tokens are joined with no
                   // separator, so "'A B'" arrives at UnquoteValue as "'AB'".
                   pos = 3;

                   if (tokens[pos].equals("="))
                   {
                       pos++;
                       String str = "";
                       for ( int tpos = pos; tpos < tokens.length;++tpos)
                       {
                           str = str + tokens[tpos];
                       }
                       SQLText = UnquoteValue( str );
                       setApplicationPlan( currentConnection, SQLText );
                   }
                   break;

                            case SQLA_SET_CURRENTPACKAGESET:
                            	if ( currentConnection == null )
                                {  errorHandler.setSQLError(-19702,"IM001","IDS_SQL_MSG_E702a");
                                    return;
                                }
                                if ( SQLText == null )
                                {
	                                    errorHandler.setSQLError(-19955, "IM001", "IDS_SQL_MSG_E955" );
	                                    return;
                                }

	    						if ( sqldaIn != 0 )
                                {
	                                    SQLText = replaceParams(SQLText, sqldaIn);
                                }
	                            delims = "[ ]+";
	                            String[] words = SQLText.split(delims);
	                            // Only the single token after "=" is used. For USER or
	                            // SESSION_USER, SQLText stays the whole statement text when it is
	                            // passed on.
	                            int position1 = 3;
	
	                            if (words[position1].equals("="))
	                            {
	                            	position1++;
	                                
	                                if (!words[position1].equalsIgnoreCase("USER") &&
	                                	!words[position1].equalsIgnoreCase("SESSION_USER"))
	                                {
	                                	SQLText = UnquoteValue(words[position1]);	                                	
	                                }
	                                setCurrentPackageset(currentConnection, SQLText);
	                            }
	                            break;
	                            
                            case SQLA_SET_CURRENTPACKAGEPATH:
                            	if (currentConnection == null)
                                {  
                            		errorHandler.setSQLError(-19702,"IM001","IDS_SQL_MSG_E702a");
                                    return;
                                }
	    							if (SQLText == null)
	                                {
		                                    errorHandler.setSQLError(-19955, "IM001", "IDS_SQL_MSG_E955" );
		                                    return;
	                                }
	
	    							if ( sqldaIn != 0 )
	                                {
		                                    SQLText = replaceParams(SQLText, sqldaIn);
	                                }
	                                delims = "[ ]+";
	                                words = SQLText.split(delims);
	                                // Here "=" is expected as the fifth token, and the following
	                                // tokens are joined without spaces before being unquoted.
	                                position1 = 4;

	                                if (words[position1].equals("="))
	                                {
	                                    position1++;
	                                    StringBuilder param = new StringBuilder();
	                                    for (int ix = position1; ix < words.length;++ix)
	                                    	param.append(words[ix]);
	                                    
	                                    SQLText = UnquoteValue( param.toString());
	                                    setCurrentPackagePath( currentConnection, SQLText, 0 );
	                                }
	                                break;  

                   case SQLA_RESET_CONNECTION:
                		if (currentConnection == null)
                		{	errorHandler.setSQLError(-19702,"IM001","IDS_SQL_MSG_E702a");
                			break;
                		}
                		currentConnection.PurgeAllStatements(errorHandler);
                		break;
                           
        			case SQLA_SAVEPOINT:
        				if (currentConnection == null)
        				{	errorHandler.setSQLError(-19702,"IM001","IDS_SQL_MSG_E702a");
        					break;
        				}
        				currentConnection.setNamedSavepoint(SQLText);
        				break;
        				
        			case SQLA_SAVEPOINT_ROLLBACK:
        				if (currentConnection == null)
        				{	errorHandler.setSQLError(-19702,"IM001","IDS_SQL_MSG_E702a");
        					break;
        				}
        				currentConnection.rollbackToNamedSavepoint(SQLText);
        				break;
                           
                        case SQLA_TYPE_FORUSEDONNEXT:

                            Object a;
                            SQLDA sqlda = SQLDAs[sqldaIn];
                            a = sqlda.SQLParams.get(0).sqldata;			          
                            
                            // Only Integer or Short counts are accepted. Any other type sets an
                            // error, but the parameter shift below still runs.
                            if (a instanceof java.lang.Integer)
                            {  forCount = (Integer)a;
                            }
                            else if (a instanceof java.lang.Short)
                            {  forCount = (short)a;
                            }
                            else
    					       errorHandler.setSQLError(-19423, "HY003", "IDS_SQL_MSG_E423A");

                             // doneForCorrection is never reset in this method, so sqld is reduced
                             // by one only on the first call of this type for this RunTime.
                             if (!doneForCorrection)	// only do it once
                            {
                                 doneForCorrection = true;
                                 --sqlda.sqld;
                            }
                            // shift the remaining parameters down over the FOR count
                            for (int ix=0; ix<sqlda.sqld; ix++)
                            {
                                SQLParam param = sqlda.SQLParams.get(ix);
                                SQLParam param1 = sqlda.SQLParams.get(ix+1);

                                param.sqllen = param1.sqllen;
                                param.sqldata = param1.sqldata;
                                param.sqlnull = param1.sqlnull;
                                param.sqlnullable = param1.sqlnullable;
                                param.sqlprec = param1.sqlprec;
                                param.sqlscale = param1.sqlscale;
                                param.sqltype = param1.sqltype;
                                param.sqlcolname = null;
                            }
                            
                            break;

                case SQLA_EXECSP:
                {
                    if (currentConnection == null)
                    {  errorHandler.setSQLError(-19702,"IM001","IDS_SQL_MSG_E702a");
                        break;
                    }

                    stmt = currentConnection.FindStatement(currentProg, currentObject, stmt_area);
                    if (stmt == null)
                        stmt = currentConnection.CreateStatement(StatementType.procedureCall, SQLText, currentProg, currentObject, stmt_area, StatementTimeout,SQLDAs[sqldaIn]);
                    if (stmt != null)
                    {
                        // A cached statement without a command is dropped and created again from
                        // the current text before it is executed.
                        if (stmt.cmd == null)	// no command yet, create the statement again
                        {
                            currentConnection.RemoveStatement(currentProg, currentObject, stmt_area);
                            stmt = currentConnection.CreateStatement(StatementType.procedureCall, SQLText, currentProg, currentObject, stmt_area, StatementTimeout,SQLDAs[sqldaIn]);
                        }
                        // A rewritten procedure call with an output SQLDA and no cursor name is
                        // treated as a singleton, returning one row rather than a cursor.
                        if (dialect == DIALECT.MAINFRAME && sqlStatementReplaced && sqldaout > 0
                                && stmt.statType == StatementType.procedureCall && stmt.cursorName == null)
                            stmt.isSingleton = true;
                        stmt.Execute(SQLDAs[sqldaIn]);
                        if (errorHandler.SQLCode >= 0)
                        {   statementForData = stmt;
                            closeOnStop = stmt;
                        }
                    }
                    break;
                }

                case SQLA_DESCRIBE:
                    if (currentConnection == null)
                    {  errorHandler.setSQLError(-19702,"IM001","IDS_SQL_MSG_E702a");
                        break;
                    }
                    stmt = currentConnection.FindStatement(currentProg, currentObject, stmt_area);
                    // Describe runs only for an already registered statement and only when an
                    // output SQLDA is given. A missing statement is not an error here.
                    if (stmt != null && sqldaout != 0)
                    {
                        stmt.Describe();
                        statementForData = stmt;
                    }
                    break;

                case SQLA_AT_DBNAME:
                    // Only sets the flag. The next call rewrites its text through doAt.
                    atDBFlag = true;
                    break;
    
                        // Any call type not listed is reported as not implemented.
                        default:
					errorHandler.setSQLError(-20000, "IM001", "IDS_ODBC_NOTIMP" );
                     break;
               }
    }

    /**
     * Selects the statement whose procedureName matches the name after PROCEDURE, and the last
     * PROCEDURE token wins. Without that token the name is "".
     */
    private void doAssociate(String p) throws Exception {
		String procedure = "";
		if (currentConnection==null) {
			errorHandler.setSQLError(-19702,"IM001","IDS_SQL_MSG_E702a");
			return;
		}
		Util u = new Util(p,this);
        while (true) {
        	String token = u.parse(true);
        	if (token.length()==0) { break; }
        	if (token.toUpperCase().equals("PROCEDURE")) {
        		procedure = u.parse(true);
        	}
        }
        for (Statement st : currentConnection.statements.values()) {
        	if (procedure.equals(st.procedureName)) {
        		statementForData = st;
        		break;
        	}
        }
        if (statementForData==null) {
        	errorHandler.setSQLError(-20003,"IM997","IDS_SQL_MSG_PROCEDURE_NOT_FOUND");
        }
	}

	/**
	 * If creation reported a negative SQLCODE, the statement is closed and unregistered so that a
	 * failed cursor does not stay under its program, object and cursor key.
	 */
	private void doAllocate(short scurs, short sqldanum, String stmt) {
		if (currentConnection==null) {
			errorHandler.setSQLError(-19702,"IM001","IDS_SQL_MSG_E702a");
			return;
		}
		String replaced = replaceParams(stmt, sqldanum);
		Statement s = currentConnection.CreateStatement(StatementType.allocatedCursor, replaced, currentProg, currentObject, scurs, StatementTimeout, SQLDAs[sqldanum]);
		if (s!=null && errorHandler.SQLCode < 0) {
			s.Close();
			currentConnection.RemoveStatement(currentProg, currentObject, scurs);
		}
	}
	
	private void closeNonHoldCursors() {
		// ANSI92 or the mainframe dialect forces closing even when dontCloseOnCommit is set. Under
		// BEHAVIOR.OLD no cursor is ever closed here, and hold cursors always survive.
		if (ansi92 || (dialect == DIALECT.MAINFRAME) || !dontCloseOnCommit) {
			for (Statement st : currentConnection.statements.values()) {
				if ( ! (st.closed || st.isHold || behavior == BEHAVIOR.OLD) ) {
					st.Close();
				}
			}
		}
	}
	
	private void closeCursorsOnRollback() {
		for (Statement st : currentConnection.statements.values()) {
			// Under BEHAVIOR.OLD cursors stay open on rollback unless NIST testing is on. Cursors
			// with isHoldRB always survive.
			if (! (st.closed || st.isHoldRB || (behavior == BEHAVIOR.OLD && !nist )) ) {
				st.Close();
			}
		}
	}
	
	private void doCommit(String p) throws Exception {
		boolean releaseConnection = false;
		if (currentConnection==null) {
			errorHandler.setSQLError(-19702,"IM001","IDS_SQL_MSG_E702a");
			return;
		}
		Util u = new Util(p,this);
        while (true) {
        	String token = u.parse(true);
        	if (token.length()==0) { break; }
        	if (token.toUpperCase().equals("RELEASE")) {
        		releaseConnection = true;
        	}
        }
		try {
			// Cursors are closed before the commit is issued. If the commit throws, they stay
			// closed.
			closeNonHoldCursors();
			currentConnection.CommitTransaction(nist || ansi92, errorHandler);
			// RELEASE anywhere in the text drops the connection. The connection is removed from
			// the map while its name is still usable, and afterwards every statement gets -19702
			// until a new connection is made.
			if (releaseConnection) {
				for (Statement st : currentConnection.statements.values()) {
					switch (st.statType) {
					default:
						continue;
					}
				}
				connections.remove(currentConnection.name);
				currentConnection.Close(errorHandler);
				currentConnection = null;
			}
		} catch (Exception e) {
			errorHandler.ProcessException(e);
		}
	}
	
	private void doRollback(String p) throws Exception {
		boolean releaseConnection = false;
		if (currentConnection==null) {
			errorHandler.setSQLError(-19702,"IM001","IDS_SQL_MSG_E702a");
			return;
		}
		Util u = new Util(p,this);
        while (true) {
        	String token = u.parse(true);
        	if (token.length()==0) { break; }
        	if (token.toUpperCase().equals("RELEASE")) {
        		releaseConnection = true;
        	}
        }
		try {
			// Cursors are closed before the rollback is issued.
			closeCursorsOnRollback();
			currentConnection.RollbackTransaction(nist || ansi92, errorHandler);
			if (releaseConnection) {
				for (Statement st : currentConnection.statements.values()) {
					switch (st.statType) {
					default:
						continue;
					}
				}
				connections.remove(currentConnection.name);
				currentConnection.Close(errorHandler);
				currentConnection = null;
			}
		} catch (Exception e) {
			errorHandler.ProcessException(e);
		}
	}

	/**
	 * Autocommit defaults to off. The last ON or OFF wins, so text without ON turns autocommit
	 * off.
	 */
	private void doAutoCommit(String p) throws Exception {
		boolean on = false;
		if (currentConnection==null) {
			errorHandler.setSQLError(-19702,"IM001","IDS_SQL_MSG_E702a");
			return;
		}
		Util u = new Util(p,this);
        while (true) {
        	String token = u.parse(true);
        	if (token.length()==0) { break; }
        	if (token.equalsIgnoreCase("OFF")) {
        		on = false;
        	} 	else if (token.equalsIgnoreCase("ON")) { 
        		on = true; 
        	}
        }
        try {
			currentConnection.setAutoCommit(on);
		} catch (Exception e) {
			errorHandler.ProcessException(e);
		}
	}

	private void doBeginTransaction(String p) {
		if (currentConnection == null) {
			errorHandler.setSQLError(-19702, "IM001", "IDS_SQL_MSG_E702a");
			return;
		}
		try {
			currentConnection.BeginTransaction(errorHandler);
		} catch (Exception e) {
			errorHandler.ProcessException(e); // if we throw an exception here it goes to the program not SQLDA, so handle the exception ourselves
		}
	}

	/**
	 * SET, TRANSACTION and ISOLATION are skipped, and the last level keyword wins, so "READ
	 * COMMITTED" yields READ_COMMITTED. If no level keyword appears, newIso stays 0, which is
	 * java.sql.Connection.TRANSACTION_NONE.
	 */
	private void doSetIsolation(String p) throws Exception {
		int newIso = 0;
		String newIsoString = "";
		if (currentConnection==null) {
			errorHandler.setSQLError(-19702,"IM001","IDS_SQL_MSG_E702a");
			return;
		}
		Util u = new Util(p,this);
        for (;;) {
        	String token = u.parse(true);
        	if (token.length()==0) { break; }
        	switch (IsolationToken.encode(token)) {
        	case SET:
        	case TRANSACTION:
        	case ISOLATION:
        		continue;// nothing to do!
        	default:
	        	newIsoString = (newIsoString != "") ? newIsoString + " " + token.toUpperCase() : token.toUpperCase();
	        	switch (IsolationToken.encode(token)) {
	        	case UNCOMMITTED : newIso = java.sql.Connection.TRANSACTION_READ_UNCOMMITTED; break;
	        	case COMMITTED   : newIso = java.sql.Connection.TRANSACTION_READ_COMMITTED; break;
	        	case REPEATABLE  : newIso = java.sql.Connection.TRANSACTION_REPEATABLE_READ; break;
	        	case SERIALIZABLE: newIso = java.sql.Connection.TRANSACTION_SERIALIZABLE; break;
		        }
	        	continue;
        	}
        }
        try {
			currentConnection.setTransactionIsolation(newIso);
		} catch (Exception e) {
			errorHandler.ProcessException(e);
		}
	}
	
	/**
	 * The last recognised keyword wins and unknown tokens are ignored. With no recognised keyword
	 * the option becomes UNSPECIFIED. Only the instance fields change; the connection is not
	 * touched.
	 */
	private void doSetScrolloption(String p) throws Exception {
		String scroll = "";
		SCROLLTYPE newScroll = SCROLLTYPE.UNSPECIFIED;
		
		if (currentConnection==null) {
			errorHandler.setSQLError(-19702,"IM001","IDS_SQL_MSG_E702a");
			return;
		}
				
		Util u = new Util(p,this);
        for (;;) {
        	String token = u.parse(true);
        	if (token.length()==0) { break; }
        	switch (ScrollToken.encode(token)) {
	        	case DYNAMIC     : newScroll = SCROLLTYPE.DYNAMIC;     break;
	        	case FAST        : newScroll = SCROLLTYPE.FASTFORWARD; break; // FAST and FASTFORWARD are the same
	        	case FASTFORWARD : newScroll = SCROLLTYPE.FASTFORWARD; break;
	        	case FORWARD     : newScroll = SCROLLTYPE.FORWARD;     break;
	        	case KEYSET      : newScroll = SCROLLTYPE.KEYSET;      break;
	        	case SCROLL      : newScroll = SCROLLTYPE.SCROLL;      break;
	        	case STATIC      : newScroll = SCROLLTYPE.STATIC;      break;
	        }
        	if (newScroll != SCROLLTYPE.UNSPECIFIED && token != "") {
        		scroll = scroll + token;
        	}
        }

        try {
        	instScrolloption = newScroll;
        	instOptionsAreDefault = false;
		} catch (Exception e) {
			errorHandler.ProcessException(e);
		}
	}
	
	/**
	 * LOCK/LOCKCC map to LOCK, READ/READONLY to READONLY, and OPTIMISTIC/OPTCCVAL to OPTCCVAL. The
	 * last recognised keyword wins, and with none recognised the option becomes UNSPECIFIED.
	 */
	private void doSetConcurrency(String p) throws Exception {
		String lock = "";
		String concur = "";
		CONCURRENCY newLock = CONCURRENCY.UNSPECIFIED;
		
		if (currentConnection==null) {
			errorHandler.setSQLError(-19702,"IM001","IDS_SQL_MSG_E702a");
			return;
		}

		Util u = new Util(p,this);
        for (;;) {
        	String token = u.parse(true);
        	if (token.length()==0) { break; }
        	switch (ConcurrencyToken.encode(token)) {
	        	case LOCK:
	        	case LOCKCC: newLock = CONCURRENCY.LOCK;
	        				 break;
	        	case READ:
	        	case READONLY: newLock = CONCURRENCY.READONLY;
	        				   break;
	        	case OPTCC: newLock = CONCURRENCY.OPTCC;
	        				break;
	        	case OPTCCVAL: 
	        	case OPTIMISTIC: newLock = CONCURRENCY.OPTCCVAL; 
	        				     break;
	        }
        	if (newLock != CONCURRENCY.UNSPECIFIED && token != "") {
        		concur = concur + token;
        	}
        }
        
		try {
			instConcurrency = newLock;
			instOptionsAreDefault = false;
		} catch (Exception e) {
			errorHandler.ProcessException(e);
		}		        
	}
	
	private void doFetch(short scurs, FETCHTYPE fetchType, SQLDA sqlda, SQLDA origSqlda) throws Exception {
		if (currentConnection==null) {
			errorHandler.setSQLError(-19702,"IM001","IDS_SQL_MSG_E702a");
			return;
		}
		// find the cursor statement
		Statement s = currentConnection.FindStatement(currentProg, currentObject, scurs);
		// E514a means the cursor is unknown, while E514 below means it exists but is closed.
		if (s==null) {
			errorHandler.setSQLError(-19514,"24000","IDS_SQL_MSG_E514a");
			return;
		}
		if (s.closed) {
			errorHandler.setSQLError(-19514,"24000","IDS_SQL_MSG_E514");
			return;
		}
		// Do the Fetch
		s.Fetch(fetchType, SQLText, sqlda);
		// The fetched cursor becomes the source for later DESCRIBE and GET DATA.
		statementForData = s;
		
		// We always read the result set through s.resultSet, so in the case where we have
		// a row set, make the resultSet _be_ the row set result set
		if (s.rowSet != null) {
			s.resultSet=s.rowSet;
		} else {
			s.resultSet=s.resultSet;
		}
		
		// do rowId dance
		if (errorHandler.SQLCode == 0) {
			if (s.rowIdAdded &&
					((s.connection.dbmsType == DBMSType.DBMS_Oracle) || (s.connection.dbmsType == DBMSType.DBMS_Postgres)) ) {
				try {
					Object obj = s.resultSet.getObject("MF__ROW__ID");
					if (s.connection.dbmsType == DBMSType.DBMS_Oracle) {
						s.rowId = (RowId)obj;
					} else {
						s.pgRowId = obj;
					}
				} catch (SQLException e) {
					s.rowId = null;
					s.pgRowId = null;
				}
			} else {
				s.rowIdAdded = false;
			}
		}
		
		// Set whether or not we're positioned on a row and lock the row if necessary
		if ((errorHandler.SQLCode >= 0 && errorHandler.SQLCode != 100) ) {
			s.positionedOnRow = true;
		} else {
			s.positionedOnRow = false;
		}
		// This applies only to hold cursors with LOCK concurrency under OptimizedForceLock, and
		// only after a row was actually fetched.
		if ((s.concurrencyMode == CONCURRENCY.LOCK)
			&& (optimizeJdbcCursors == JdbcCursorMode.OptimizedForceLock)
			&& (s.isHold)
			&& (errorHandler.SQLCode >= 0 && errorHandler.SQLCode != 100)) {
			// force the row to be locked now
			s.LockRow(errorHandler, SQLText);
		}

		// fetch the result set metadata if we don't have it yet
		if (s.resultSetMetadata == null) {
			try {
				if (s.resultSet != null) { // Don't NPE
					s.resultSetMetadata = s.resultSet.getMetaData();
				}
			} catch (SQLException e) {
				// nothing to do here
			}
		}
		
		// We need to check for the case where the metadata of the result set has more columns
		// than the SQLDA for this cursor's SelectType can hold. In that case we put a 'W' in
		// the SQLWARN0 and SQLWARN3 field.
		int realColumns = 0;
		if (s.rowIdAdded) {
			realColumns = 1;
		} 
		if (s.resultSetMetadata != null) {
			if (origSqlda.sqld < s.resultSetMetadata.getColumnCount() - realColumns) {
				errorHandler.sqlWarn[0] = 'W';
				errorHandler.sqlWarn[3] = 'W';
			}
		}
	}
	
	private void doNextResult(short scurs) {
		if (currentConnection==null) {
			errorHandler.setSQLError(-19702,"IM001","IDS_SQL_MSG_E702a");
			return;
		}
		// find the cursor statement
		Statement s = currentConnection.FindStatement(currentProg, currentObject, scurs );
		// An unknown cursor reports SQLCODE -1 here, not -19514 as in doFetch.
		if (s==null) {
			errorHandler.setSQLError(-1,"24000","IDS_SQL_MSG_E514a");
			return;
		}
		if (s.closed) {
			errorHandler.setSQLError(-19514,"24000","IDS_SQL_MSG_E514");
			return;
		}
		s.NextResult();
	}

    /**
     * Parses CONNECT text into a name, a DSN or URL, and a user/password. On a duplicate name or
     * an empty URL it sets an SQL error and returns null. Only a non-null connection is
     * registered.
     */
    public Connection CreateConnection(String parms) throws Exception
    {
        String name = "";
        String usernid = "";
        String dsn = "";
        int with = 0;
        int to = 0;
        boolean simple_syntax = true;
        Util tok = new Util(parms, this);

        for (;;)
        {
            String token = tok.parse(true);

            if (token.length() == 0)
                break;

            switch (ConnectToken.encode(token))
            {
                case AS:
                    name = tok.parse(true);
                    break;

                case AT:
                    name = tok.parse(true);
                    break;

                // A word after CONNECT that is not TO, DSN, WITH or USING is taken as the user id,
                // as in "CONNECT u/p".
                case CONNECT:
                    token = tok.parse(true);
                    switch (ConnectToken.encode(token))
                    {
                        // Setting to makes a later USING append a password instead of replacing
                        // dsn.
                        case TO:
                            to = 1;
                            dsn = tok.parse(true);
                            break;
                        // DSN and USING take the connection-string form, which is later split on
                        // ';' for DRIVER= and URL=.
                        case DSN:
                            dsn = tok.parse(true);
                            simple_syntax = false;
                            break;
                        case WITH:
                            token = tok.parse(true);
                            if (token.toUpperCase().equals("PROMPT"))
                                with = 1;
                            break;
                        case USING:
                            dsn = tok.parse(true);
                            simple_syntax = false;
                            break;
                        default:
                            usernid = token;
                            break;
                    }
                    break;

                case USER:
                    usernid = tok.parse(true);
                    break;

                case USING:
                    // After CONNECT TO, USING supplies the password rather than the DSN. "CONNECT
                    // TO db USER u USING p" yields usernid "u/p".
                    if (to != 0)
                        usernid += '/' + tok.parse(true);
                    else
                        dsn = tok.parse(true);
                    break;

                case PERIOD:
                case FORWARDSLASH:
                case BACKSLASH:
                case BY:
                    // Separators and BY append the next token as the password with '/'. "u.p"
                    // becomes "u/p".
                    usernid += '/' + tok.parse(true);
                    break;

                case WITH:
                    token = tok.parse(true);
                    if (token.toUpperCase().equals("PROMPT"))
                        with = 1;
                    break;

                default:
                    break;
            }
        }

        if (with != 0)
        {
            int i = 0;
        }

        String driver = "";
        String url = dsn;
        String urlPart = "";
        String uid = "";
        String pwd = "";

        // Splits at the first '.', or at the first '/' if there is none, so '.' wins: "a/b.c"
        // gives uid "a/b" and pwd "c". "scott/" gives uid "scott" with pwd left empty.
        if (usernid.length() > 0)
        {
            int x = usernid.indexOf('.');

            if (x < 0)
                x = usernid.indexOf('/');

            if (x < 0)
                uid = usernid;
            else
            {
                uid = usernid.substring(0, x);
                if( x < (usernid.length() - 1))
                	pwd = usernid.substring(x + 1);
            }
        }

        if (!simple_syntax)
        {
            // Runs of ';' split as one, so ";;" leaves no empty segment. Example:
            // "DRIVER=d;URL=jdbc:x" drops "DRIVER=d;" from url, leaving "URL=jdbc:x", and the URL=
            // step then cuts the first four characters to give "jdbc:x".
            String[] dsnParts = dsn.split("[;]+");
            for (String word : dsnParts)
            {
                String sword = word.toUpperCase();

                if (sword.startsWith("DRIVER="))
                {
                    driver = word.substring(7);
                    try
                    {
                        url = url.replace(word + ';', "");
                    }
                    catch (Exception e)
                    {
                        errorHandler.setSQLError(-19701, "IM001", "IDS_SQL_MSG_E701c", driver);
                        return null;
                    }
                }
                else if (sword.startsWith("URL="))
                {
                    urlPart = word.substring(4);
                    try
                    {
                        // Cuts the first four characters of url, not of word, so it yields the
                        // bare URL only when "URL=" leads url once any DRIVER= part is gone.
                        url = url.substring(4);
                    }
                    catch (Exception e)
                    {
                        errorHandler.setSQLError(-19701, "IM001", "IDS_SQL_MSG_E701c", url);
                        return null;
                    }
                }
                else if ((driver != "") && (urlPart != ""))
                {
                    break;
                }
            }
        }

        // From version '3' on, names are uppercased so lookups are case-insensitive. doDisconnect
        // uppercases the same way, so both must change together.
        if ((esqlversion >= '3'))
            name = name.toUpperCase();

        // A duplicate name is rejected with -19707 before any connection is attempted.
        if (connections.containsKey(name))
        {
            errorHandler.setSQLError(-19707, "IM001", "IDS_SQL_MSG_E707");
            return null;
        }

        // An empty URL is rejected with -19703.
        if (url.length() == 0)
        {
            errorHandler.setSQLError(-19703, "IM001", "IDS_SQL_MSG_E703");
            return null;
        }

        Connection conn;
        conn = Connection.CreateConnection2(name, url, uid, pwd,
                simple_syntax, autocommit, Isolation, driver, this);

        if (conn != null)
        {
            if ((esqlversion >= '3'))
                name = name.toUpperCase();

            connections.put(name, conn);
        }

        return conn;
    }

    /**
     * Skips leading CONNECT, RESET and DISCONNECT keywords and acts on the first other token only.
     * No token means DEFAULT, which closes the current connection. An unknown name gives -19701,
     * and no current connection gives -19702.
     */
    public void doDisconnect(String parms) throws Exception
    {
        String name = "";
        Util tok = new Util(parms, this);

        for (;;)
        {
            String token = tok.parse(true);

            switch (DisconnectToken.encode(token))
            {
                case CONNECT:
                case RESET:
                case DISCONNECT:
                    continue;
                default:
                    name = token;
                    if ((esqlversion >= '3'))
                        name = name.toUpperCase();
                    if (name.isEmpty())
                        name = "DEFAULT";

                    switch (DisconnectToken.encode(name))
                    {
                        case DEFAULT:
                        case CURRENT:
                            if (currentConnection != null)
                            {
                                Connection c = currentConnection;
                                for (Statement s : c.statements.values())
                                {
                                    switch (s.statType)
                                    {
                                        default:
                                            break;
                                    }
                                }
                                // Removed under the connection's own name so the map matches the
                                // closed connection.
                                connections.remove(c.name);
                                c.Close(errorHandler);
                                currentConnection = null;
                            }
                            else
                                errorHandler.setSQLError(-19702, "IM001", "IDS_SQL_MSG_E702b");
                            break;
                        case ALL:
                            for (Connection c : connections.values())
                            {
                                for (Statement s : c.statements.values())
                                {
                                    switch (s.statType)
                                    {
                                        default:
                                            break;
                                    }
                                }
                                c.Close(errorHandler);
                            }
                            // Cleared only after the loop, because removing entries while
                            // iterating values() would throw ConcurrentModificationException.
                            connections.clear();
                            currentConnection = null;
                            break;
                        default:
                            Connection c = connections.get(name);
                            if (c != null)
                            {
                                for (Statement s : c.statements.values())
                                {
                                    switch (s.statType)
                                    {
                                        default:
                                            break;
                                    }
                                }
                                connections.remove(name);
                                c.Close(errorHandler);
                                // After a named disconnect, the unnamed connection under key ""
                                // becomes current if it exists, even when another connection was
                                // current before.
                                if (connections.containsKey(""))
                                {
                                    currentConnection = connections.get("");
                                }
                                else
                                {
                                    currentConnection = null;
                                }
                            }                                
                            else
                            	errorHandler.setSQLError(-19701, "IM001", "IDS_SQL_MSG_E701b", name);
                            break;
                    }
            }
            // Exits after one target, so any further tokens are ignored.
            break;
        }
    }

    /**
     * The last argument is ignored. Exceptions are routed to errorHandler, never thrown to the
     * caller.
     */
    public void adoxcall(short lastCall, short lastCallDiv, short stmtno, short divno, int unused)
    {
        try {
            sqlxcall(lastCall, lastCallDiv, stmtno, divno);
        } catch( Exception e) {
            errorHandler.ProcessException(e);
        }
    }

    public void adoacall(short lastCall, short lastCallDiv, short stmtno, short divno, Reference unused)
    {
        try {
            sqlxcall(lastCall, lastCallDiv, stmtno, divno);
        } catch( Exception e) {
            errorHandler.ProcessException(e);
        }
    }

    /**
     * Order matters here: forced-lock cleanup, the singleton check, closing, statement removal on
     * error, the SQLCODE 100 adjustment, then restoring the saved connection.
     */
    private void sqlastop_common(Reference arrayPtr)
    {
        if (optimizeJdbcCursors == JdbcCursorMode.OptimizedForceLock && statementForData != null)
        {
            statementForData.CleanUpForcedLocking();
        }

        if (closeOnStop != null)
        {
            // GotAnotherRow is asked before the result set is closed, because the extra-row probe
            // needs it open. nochecksingleton turns the probe off entirely.
            if (!nochecksingleton && closeOnStop.GotAnotherRow())
            {
                // Singleton failure codes: +1 by default, -1 under ANSI92, and -811 with
                // checksingleton or the MAINFRAME dialect. Version '2' without ANSI92 also takes
                // the -811 branch. Every case flags SQLWARN4 and SQLWARN0.
                if (!ansi92 && !checksingleton && esqlversion != '2' && dialect != DIALECT.MAINFRAME)
                {
                    // Singleton failure, Not ANSI 92, not MF sqlcheck and not 2.0
                    errorHandler.setSQLError(1, "21000", "IDS_SQL_MSG_S21000");
                    errorHandler.setSQLWarn4('W');
                    errorHandler.setSQLWarn0('W');
                }
                else
                {
                    if (!checksingleton && dialect != DIALECT.MAINFRAME)
                    {
                        if (ansi92)
                        {
                            errorHandler.setSQLError(-1, "21000", "IDS_SQL_MSG_S21000");
                            errorHandler.setSQLWarn4('W');
                            errorHandler.setSQLWarn0('W');
                        }
                        else
                        {
                            errorHandler.setSQLError(1, "21000", "IDS_SQL_MSG_S21000");
                            errorHandler.setSQLWarn4('W');
                            errorHandler.setSQLWarn0('W');
                        }
                    }
                    else
                    {
                        // Singleton failure, MF sql check
                        errorHandler.setSQLError(-811, "21000", "IDS_SQL_MSG_S21000");
                        errorHandler.setSQLWarn4('W');
                        errorHandler.setSQLWarn0('W');
                    }
                }
            }

            if (closeOnStop.resultSet != null)
            {
                try
                {
                    closeOnStop.Close();
                }
                catch (Exception e)
                {
                    // ignore
                }
            }

            // Runs before savedConnection is restored below, so the failed statement is removed
            // from the connection it ran on.
            if ( (firstTime || nist) && errorHandler.SQLCode < 0 )
            {
                currentConnection.RemoveStatement(currentProg, currentObject, lastSection);
            }

            closeOnStop = null;
        }

        // An operation that ended with SQLCODE 100 but affected rows (SQLERRD3 > 0) is reported as
        // success, 00000.
        if (errorHandler.SQLCode == 100 && errorHandler.getSQLErrD3() > 0)
        {
            errorHandler.SQLCode = 0;
            errorHandler.SQLState = "00000";
        }

        if (savedConnection != null)
        {
            // restore the connection that was current before the switch
            currentConnection = savedConnection;
            savedConnection = null;
        }
    }

    /**
     * Codes are copied to the application before the savepoint rollback, so that rollback cannot
     * change what the program sees. Its failures are ignored.
     */
    public void adoastop(Reference arrayPtr)
    {
        sqlastop_common(arrayPtr);

        errorHandler.CopyToApp(arrayPtr, runUnit);
 
        if (errorHandler.needTxRecovery)
        {
            if (currentConnection.stmtSavepointActive)
            {
                try
                {
                    try (java.sql.Statement rb = currentConnection.dbConnection.createStatement())
                    {
                        rb.execute("rollback to __mf__stmt__savepoint");
                    }
                } catch (Exception e)
                {
                    // ignore
                }
            }
        }
        
    }

    /**
     * Checks sql under the fixed program id "PROGID" with SQLDAs[1], then removes the statement
     * and rolls back so nothing persists. Returns SQLCODE, and exceptions go to errorHandler.
     */
    public int SyntaxCheck( String bindFlag, String sql )
    {
        int execute_sql = 0;

        try
        {
            errorHandler.Reset();

            if (currentConnection == null)
            {
                String message = errorHandler.MsgLookup.getString("IDS_SQL_MSG_SYNTAXCHK_FAIL");
                throw new Exception(message);
            }

            // For Oracle, DML is wrapped in "explain plan for" and executed rather than described,
            // so binding is skipped for it.
            if ( currentConnection.dbmsType == DBMSType.DBMS_Oracle )
            {
                String u = sql.toUpperCase();
                if( u.startsWith("SELECT") || u.startsWith("INSERT") ||
                        u.startsWith("UPDATE") || u.startsWith("DELETE"))
                {
                    execute_sql = 1;
                    sql = replaceParams("explain plan for " + sql, 1);
                }
            }

            Statement s = currentConnection.CreateStatement(StatementType.staticCursor, sql,
                               "PROGID",
                               0,
                               (short)0,
                               0,
                               SQLDAs[ 1 ]);

            if (s != null)
            {
                if (bindFlag.equalsIgnoreCase("Y") && (execute_sql == 0))
                {
                    s.BindParameters(SQLDAs[ 1 ], 0);
                }

                switch(currentConnection.dbmsType)
                {
                    case DBMS_MSSqlServer:
                        {
                            java.sql.Statement temp = currentConnection.dbConnection.createStatement();
                            try
                            {
                                // FMTONLY ON makes SQL Server return metadata only, so Execute does
                                // not change data.
                                temp.execute("SET FMTONLY ON");
                                s.Execute(SQLDAs[ 1 ]);
                                temp.execute("SET FMTONLY OFF");
                            }
                            finally
                            {
                                temp.close();
                            }
                            break;
                        }

                    default:
                        if( execute_sql == 0 )
                        {
                            s.Describe();
                            if (errorHandler.SQLCode >= 0)
                            {
                                try
                                {
                                    s.Close();
                                }
                                catch (Exception e)
                                {
                                    // ignore
                                }
                            }
                        }
                        else
                        {
                            s.Execute(SQLDAs[ 1 ]);
                        }

                        break;
                }

                currentConnection.RemoveStatement("PROGID", 0, (short)0);
                currentConnection.RollbackTransaction(true, errorHandler);
            }

        }
        catch (Exception e)
        {
            errorHandler.ProcessException(e);
        }

        return errorHandler.SQLCode;
    }

    /**
     * Executes and commits directly. On failure it rolls back and ignores a failing rollback, so
     * the reported SQLCODE stays that of the first error.
     */
    public int ExecuteSQL( String sql )
    {
        try
        {
            errorHandler.Reset();

            if (currentConnection == null)
            {
                String message = errorHandler.MsgLookup.getString("IDS_SQL_MSG_SYNTAXCHK_FAIL");
                throw new Exception(message);
            }

            java.sql.Statement ss = currentConnection.dbConnection.createStatement();
            try
            {
                ss.execute(sql);
            }
            finally
            {
                ss.close();
            }
            currentConnection.CommitTransaction(true, errorHandler);
        }

        catch (Exception e)
        {
            errorHandler.ProcessException(e);
            if( currentConnection != null )
            {
                try
                {
                    currentConnection.RollbackTransaction(true, errorHandler);
                }
                catch (SQLException e2)
                {
                    // Ignore
                }
            }
        }

        return errorHandler.SQLCode;
    }

    /**
     * Pending transactions ('P') are rolled back before closing, and a failed rollback still lets
     * Close run.
     */
    protected void rtsCleanup()
    {
        Iterator<Connection> c = connections.values().iterator();
        Connection ce;

        while (c.hasNext())
        {
            ce = c.next();

            try
            {
                if (ce.init_setting == 'P') {
                    ce.RollbackTransaction(false, errorHandler); // roll back pending transaction
                }
            }
            catch (Exception e)
            {
                // ignore
            }

            ce.Close(errorHandler);
            ce.RTS = null;

            if (!c.hasNext()) {
                errorHandler = null;
                SQLDAs = null;
            }
        }

        connections.clear();
        currentConnection = null;
    }
}
