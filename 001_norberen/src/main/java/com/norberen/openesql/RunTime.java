package com.norberen.openesql;
import com.norberen.cobol.filehandler.CODESET;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.runtime.core.RunUnit;
import java.util.HashMap;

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


}
