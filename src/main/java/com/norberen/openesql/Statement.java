package com.norberen.openesql;

import com.norberen.cobol.program.Reference;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

/**
 * One embedded SQL statement or cursor of a program, identified by progID, objectID and section.
 * It holds the rewritten SQL text, the cursor options, the JDBC statement and the values last read
 * for the program.
 */
public class Statement {

  // Looks up the parameter directions of a SQL Server procedure
  private static final String QUERY_PARAMS =
      "declare @oid int;\n"
          + "declare @name varchar(64);\n"
          + "set @name = ?"
          + "set @oid = object_id(@name, 'PC');\n"
          + "if @oid is null set @oid = object_id('dbo.' + @name, 'PC');\n"
          + "if @oid is null set @oid = object_id(@name, 'P');\n"
          + "if @oid is null set @oid = object_id('dbo.' + @name, 'P');\n"
          + "if @oid is  not null\n"
          + "select parameter_id, is_output from sys.parameters where object_id = @oid";

  /**
   * Passed to formatDateTime. Only OUTPUTHV enables the 23-character SQL Server DATETIME rule
   * there.
   */
  protected enum HVDirection {
    INPUTHV,
    OUTPUTHV
  };

  /**
   * The host variable for an output parameter of a procedure cursor. Close hands each one back
   * through RTS.adoagetvpgmref once the result set is closed.
   */
  protected class OutputParameterInfo {

    short paramNo;
    short sqltype;
    int sqllen;
    Reference sqldata;
    Reference sqlind;

    public OutputParameterInfo(
        short paramNo, short sqltype, int sqllen, Reference sqldata, Reference sqlind) {
      this.paramNo = paramNo;
      this.sqltype = sqltype;
      this.sqllen = sqllen;
      this.sqldata = sqldata;
      this.sqlind = sqlind;
    }
  };

  /**
   * One row of a locator result set returned by a procedure call. An allocatedCursor statement
   * takes it over once: the entry is then marked consumed and removed from RTS.associatedLocators.
   */
  protected class ResultSetLocatorInfo {

    protected int rslLookupKey;
    protected int statementHandle;
    protected int cursorHandle;
    protected boolean holdable;
    protected SCROLLTYPE cursorType;
    protected CONCURRENCY concurrency;
    protected boolean consumed;
  }

  // Internal properties
  protected String progID;
  protected int objectID;
  protected short section;
  protected StatementType statType;
  protected Connection connection;

  // Embedded SQL properties

  protected String SQLText;

  protected String lockSQL = null; // SQL text for locking a row by its row id
  protected String activeSQLText; // SQL text being used (may differ from SQLText)
  protected String originalSQLText; // original SQLText
  protected int lastUse;
  protected int lastParamNo = 0; // index of the last bound parameter
  protected boolean canPurge;
  protected boolean isDelete = false;
  protected boolean isInsertUpdateDelete;
  protected int timeout;

  protected String paramModes; // parameter modes, one character per parameter
  protected String procedureName; // procedure name called in statement
  /**
   * Index i holds the name of parameter i. Unnamed positions hold an empty string so the later
   * names stay aligned.
   */
  protected List<String> paramNames; // names of parameters (used by MS SQL prepared statements)

  protected boolean mapOutputParameters = true;

  // Properties relevant for cursors
  protected String cursorName; // cursor name
  protected boolean isObjectCursor;
  protected SCROLLTYPE scrollOptMode; // scrolling variant
  protected CONCURRENCY concurrencyMode; // concurrency variant
  protected boolean isSensitive; // cursor is sensitive
  protected boolean isHold = false;
  protected boolean isHoldRB = false;
  /**
   * Starts true and is cleared once a result or server cursor exists. Fetch uses it to tell "no
   * rows" (100) from "cursor not open".
   */
  protected boolean closed = true;
  protected boolean isSingleton;
  protected int jdbcConcurrency; // JDBC equivalent of concurrency
  protected int jdbcScrollability; // JDBC equivalent of scroll options
  protected int jdbcHoldability;
  protected boolean isServerSideCursor;
  protected int statementHandle;
  protected int cursorHandle;
  protected String cursorNameAtServer = null; // name of the cursor at the server
  protected boolean cursorNameSetAtServer = false; // True if cursor name successfully set.

  protected int blockSize; // rows fetched per server request
  /**
   * -1 forces the next server cursor fetch to go to the server. Otherwise it is a zero-based index
   * into rowSet.
   */
  protected int currentRow; // current row in rowset
  protected int bufferedRowCount = 0;

  // Rows fetched from a server side cursor are copied into this cached row set
  protected CachedRowSet rowSet;
  protected RowId rowId;
  protected Object pgRowId;
  /**
   * Set once addRowId has appended the MF__ROW__ID column. getColumnData then hides that last
   * column, and addRowId never adds it a second time.
   */
  boolean rowIdAdded = false;
  protected boolean rowIdBound = false;
  protected boolean lockRowIdBound = false;
  protected boolean hasNoWait = false;

  protected List<ResultSetLocatorInfo> locators = new ArrayList<ResultSetLocatorInfo>();

  // Convenience properties
  protected RunTime RTS;
  protected Error errorHandler;

  // Other properties
  protected CallableStatement cmd;
  protected PreparedStatement lockCmd;
  protected ResultSet resultSet = null;
  private ResultSet lockResultSet = null;
  private ResultSet cursorResultSet = null;
  protected ResultSetMetaData resultSetMetadata = null;
  protected List<OutputParameterInfo> outParams = null;
  protected ParameterMetaData parameterMetaData = null;
  protected int paramCount; // For dynamic statements or staticProcedureCursor statements
  boolean positionedOnRow = false; // Indicate if result set is positioned on a row.
  protected Statement relatedStatement;
  protected boolean isTempTable = false;
  protected String tempTableName;
  protected String onCommitOption;
  private String token; // Used for rewriting procedure calls
  private Util parser;

  /**
   * Rows asked for per FETCH, taken from RTS.forCount and never below 1. blockSize is the number
   * actually requested from the server.
   */
  protected int blockFetchSize = 1;
  protected int previousBlockFetchSize = 0;
  protected FETCHTYPE previousFetchType = FETCHTYPE.NONE;
  protected FETCHTYPE fetchType = FETCHTYPE.NONE;
  /**
   * Snapshots of the connection state when cmd was prepared. On Postgres, Execute prepares again
   * when they differ, because the savepoint prefix of the text depends on them.
   */
  protected boolean transactionActive = false;
  protected boolean stmtSavepointActive = false;
  protected boolean execDone = false;

  // GET Data and related values
  protected short indicatorValue; // Indicator value

  protected boolean gotBinaryData;
  protected boolean boolVal;
  protected byte byteVal;
  protected short shortVal;
  protected int intVal;
  protected long longVal;
  protected BigDecimal decimalVal;
  protected float floatVal;
  protected double doubleVal;
  protected byte binaryVal[];
  protected String stringVal;
  protected Date dateVal;
  protected Time timeVal;
  protected Timestamp timestampVal;
  protected String timestampOffsetVal; // timestamp with time zone offset, as text
  protected Object objectVal;
  ParameterMetaData paramMetaData = null;

  /**
   * Output host variables accumulate across calls. The list is created on first use and is not
   * cleared here.
   */
  protected void registerOutParam(
      short paramNo, short sqltype, int sqllen, Reference sqldata, Reference sqlind) {

    OutputParameterInfo outParam = new OutputParameterInfo(paramNo, sqltype, sqllen, sqldata, sqlind);
    if (outParams == null) {
      outParams = new ArrayList<OutputParameterInfo>();
    }
    outParams.add(outParam);
  }

  protected static enum InsertUpdateDeleteToken {
    INSERT,
    UPDATE,
    DELETE,
    NOVALUE;

    /**
     * Find corresponding ENUM value for the insert/update/delete token (ignoring case)
     *
     * @param s token text
     * @return enum value or NOVALUE if token unrecognized
     */
    public static InsertUpdateDeleteToken encode(String s) {
      // valueOf throws for unknown names and toUpperCase throws for null; both cases end in
      // NOVALUE.
      try {
        return InsertUpdateDeleteToken.valueOf(s.toUpperCase());
      } catch (Exception e) {
        // Valid value not found.
      }
      return NOVALUE;
    }
  };

  // Check for a statement that starts with INSERT, DELETE or UPDATE
  private boolean checkInsertUpdateDelete(String text) throws Exception {

    InsertUpdateDeleteToken token;
    String firstToken;

    // Only the first token decides. A DELETE also sets isDelete as a side effect.
    firstToken = new Util(text, RTS).parse(true);

    token = InsertUpdateDeleteToken.encode(firstToken);
    switch (token) {
      case INSERT:
      case UPDATE:
        return true;

      case DELETE:
        isDelete = true;
        return true;

      case NOVALUE:
      default:
        break;
    }
    return false;
  }

  protected static enum CursorOptionToken {
    METHOD,
    CLASS,
    INSTANCE,
    SENSITIVE,
    INSENSITIVE,
    SCROLL,
    HOLD,
    RETURN,
    UPDATE,
    READONLY,
    LOCK,
    OPTCC,
    OPTCCVAL,
    OPTIMISTIC,
    FORWARD,
    KEYSET,
    DYNAMIC,
    STATIC,
    FASTFORWARD,
    NOVALUE;

    /**
     * Find corresponding ENUM value for the cursor option token (ignoring case)
     *
     * @param s token text
     * @return enum value or NOVALUE if token unrecognized
     */
    public static CursorOptionToken encode(String s) {
      // valueOf throws for unknown names and toUpperCase throws for null; both cases end in
      // NOVALUE.
      try {
        return CursorOptionToken.valueOf(s.toUpperCase());
      } catch (Exception e) {
        // Valid value not found.
      }
      return NOVALUE;
    }
  };

  // Check and set cursor options

  private String setCursorOptions(String stmt, Error error) throws Exception {

    String result;
    String temp;
    CursorOptionToken tok;

    Util parse;

    parse = new Util(stmt, RTS);

    parse.skipSpaces();

    if (!parse.matches("/*")) {
      return stmt;
    } else {
      if (parse.matchAndSkip("/*WHERE_CURRENT_OF")) {
        statType = StatementType.positionedUpdate;
        cursorName = parse.parse(true);

        // The section number finds the cursor statement that this positioned update refers to.
        short s = Short.parseShort(parse.parse(true));

        relatedStatement = connection.FindStatement(progID, objectID, s);

        if (relatedStatement != null && relatedStatement.concurrencyMode == CONCURRENCY.READONLY) {
          error.setSQLError(-16929, "24000", "IDS_SQL_MSG_S16929");
          return ("");
        }

        // SQL Server positions through the buffered rows of the server cursor. Other databases
        // need the related JDBC result set to stand on a row.
        if (connection.dbmsType == DBMSType.DBMS_MSSqlServer) {
          if (relatedStatement == null || relatedStatement.rowSet == null) {
            error.setSQLError(-16931, "24000", "IDS_SQL_MSG_NO_CURRENT_ROW");
            return ("");
          }
        } else {
          if (relatedStatement == null || relatedStatement.resultSet == null) {
            error.setSQLError(-16931, "24000", "IDS_SQL_MSG_NO_CURRENT_ROW");
            return ("");
          }
          if (!relatedStatement.positionedOnRow) {
            error.setSQLError(-16931, "24000", "IDS_SQL_MSG_NO_CURRENT_ROW");
            return ("");
          }
        }
        parse.matchAndSkip("*/");
        parse.skipSpaces();
        result = parse.getUnparsedText();
        return result;
      } else {
        if (parse.matchAndSkip("/*DECTEMPTAB")) {

          statType = StatementType.nonQuery;

          tempTableName = parse.parse(true);
          onCommitOption = parse.parse(true);
          isTempTable = true;
          parse.matchAndSkip("*/");
          result = parse.getUnparsedText();
          return result;
        }
      }
    }

    parse.matchAndSkip("/*");

    cursorName = parse.parse(true);

    // Options apply left to right, so a later option overrides an earlier one of the same kind.
    // For example, READONLY followed by UPDATE gives LOCK.
    while (!parse.matchAndSkip("*/")) {
      temp = parse.parse(true);
      tok = CursorOptionToken.encode(temp);
      switch (tok) {
        case METHOD:
        case CLASS:
        case INSTANCE:
          isObjectCursor = true;
          break;
        case SENSITIVE:
          isSensitive = true;
          scrollOptMode = SCROLLTYPE.SENSITIVE;
          break;
        case INSENSITIVE:
          isSensitive = false;
          scrollOptMode = SCROLLTYPE.INSENSITIVE;
          break;
        case SCROLL:
          switch (connection.dbmsType) {
            case DBMS_DB2:
              // On DB2 an INSENSITIVE given before SCROLL is kept. An INSENSITIVE given after
              // SCROLL replaces KEYSET in any case.
              if (scrollOptMode != SCROLLTYPE.INSENSITIVE) {
                scrollOptMode = SCROLLTYPE.KEYSET;
              }
              break;

            case DBMS_Oracle:
            case DBMS_Postgres:
              scrollOptMode = SCROLLTYPE.KEYSET;
              // falls through: SCROLL is set in the end

            default:
              scrollOptMode = SCROLLTYPE.SCROLL;
              break;
          }
          break;
        case HOLD:
          isHold = true;
          break;
        case UPDATE:
          concurrencyMode = CONCURRENCY.LOCK;
          break;
        case READONLY:
          concurrencyMode = CONCURRENCY.READONLY;
          break;
        case LOCK:
          concurrencyMode = CONCURRENCY.LOCK;
          break;
        case OPTCC:
          concurrencyMode = CONCURRENCY.OPTCC;
          break;
        case OPTCCVAL:
          concurrencyMode = CONCURRENCY.OPTCCVAL;
          break;
        case OPTIMISTIC:
          concurrencyMode = CONCURRENCY.OPTCCVAL;
          break;
        case FORWARD:
          scrollOptMode = SCROLLTYPE.FORWARD;
          break;
        case KEYSET:
          scrollOptMode = SCROLLTYPE.KEYSET;
          break;
        case DYNAMIC:
          scrollOptMode = SCROLLTYPE.DYNAMIC;
          break;
        case STATIC:
          scrollOptMode = SCROLLTYPE.STATIC;
          break;
        case FASTFORWARD:
          scrollOptMode = SCROLLTYPE.FASTFORWARD;
          break;
        // RETURN and unknown words are ignored rather than rejected.
        case RETURN:
        case NOVALUE:
        default:
          // Invalid value
          break;
      }
    } // end while

    // Outside the mainframe dialect the runtime settings can force HOLD even when the option list
    // lacks it. They are applied after the options, so they win.
    if (RTS.dialect != DIALECT.MAINFRAME) {
      if (RTS.dontCloseOnCommit) {
        isHold = true;
      }
      isHoldRB = RTS.dontCloseOnRB;
    }

    parse.skipSpaces();

    // The text with the option comment removed, without any row id or FOR UPDATE rewrite yet.
    originalSQLText = parse.getUnparsedText();
    return originalSQLText;
  }

  // Private method to add ROWID or equivalent column based on dbms type

  private String addRowId(String text) {

    // For updatable Oracle and Postgres cursors, appends a row id column named MF__ROW__ID to the
    // select list so positioned updates can address the row. With OptimizedForceLock it also
    // builds lockSQL. Example: 'SELECT a, b FROM emp e WHERE x = 1' becomes 'SELECT a, b, e.ROWID
    // AS MF__ROW__ID FROM emp e WHERE x = 1'. The text is returned unchanged for singletons,
    // read-only cursors, other databases, and when the column was already added.
    Util t;

    String token;
    String tableName = "";
    int colStartIdx = 0;
    int colEndIdx = 0;
    boolean starCol = false;

    if (rowIdAdded || isSingleton) {
      return text;
    }

    // With RTS.noWhereCurrent set, Postgres and MySQL cursors get no row id column.
    if (RTS.noWhereCurrent && (connection.dbmsType == DBMSType.DBMS_Postgres || connection.dbmsType == DBMSType.DBMS_MYSQL)) {
      return text;
    }

    try {
      t = new Util();

      // skip if READONLY
      if (concurrencyMode == CONCURRENCY.READONLY) {
        return text;
      }

      if (!(connection.dbmsType == DBMSType.DBMS_Oracle || connection.dbmsType == DBMSType.DBMS_Postgres)) {
        return text;
      }

      t.init(text, 0);

      token = t.parse(false);

      // Opening parentheses before SELECT are skipped.
      while (token.equals("(")) {
        token = t.parse(false);
      }

      // Skip RELEASE/SAVEPOINT
      while (token.equalsIgnoreCase("RELEASE") || token.equalsIgnoreCase("SAVEPOINT")) {
        token = t.parse(false);
        while (!(token.equals(";") || token.equals(""))) {
          token = t.parse(false);
        }
        token = t.parse(false);
      }

      // Make sure query starts with SELECT

      if (!token.equalsIgnoreCase("SELECT")) {
        return text;
      }

      // Move to first character (non-space) in select list

      t.skipSpaces();
      colStartIdx = t.getIndex();
      token = t.parse(false);

      if (token.equals("*")) {
        colEndIdx = t.getIndex();
        starCol = true;
        token = t.parse(false);
      }

      // Until FROM is reached, colEndIdx follows the end of the last select-list token; the row id
      // is inserted there.
      while (token.length() != 0) {
        if (token.equalsIgnoreCase("DISTINCT") || token.equalsIgnoreCase("COUNT") || token.equalsIgnoreCase("SUM")
                || token.equalsIgnoreCase("AVG") || token.equalsIgnoreCase("MIN") || token.equalsIgnoreCase("MAX")) {
          // not updatable: forward only, read only
          scrollOptMode = SCROLLTYPE.FORWARD;
          concurrencyMode = CONCURRENCY.READONLY;
          jdbcConcurrency = ResultSet.CONCUR_READ_ONLY;
          jdbcScrollability = ResultSet.TYPE_FORWARD_ONLY;
          return text;
        }

        if (token.equalsIgnoreCase("FROM")) {

          token = t.parse(false);
          boolean isUnion = false;

          tableName = token;

          // A following identifier that is not a keyword is an alias, and the row id is qualified
          // by it: 'FROM emp e' uses e.ROWID.
          token = t.parse(false);
          if (isSQLIdent(token) && !isSQLKeyWord(token)) {
            tableName = token;
          }

          // Only JOIN, GROUP, HAVING and the set operators after FROM disable the row id. WHERE
          // and ORDER BY do not.
          while (token.length() > 0) {
            if (token.equalsIgnoreCase("JOIN")) {
              isUnion = true;
              break;
            }
            if (token.equalsIgnoreCase("GROUP")) {
              isUnion = true;
              break;
            }
            if (token.equalsIgnoreCase("HAVING")) {
              isUnion = true;
              break;
            }
            if (token.equalsIgnoreCase("UNION")) {
              isUnion = true;
              break;
            }
            if (token.equalsIgnoreCase("INTERSECT")) {
              isUnion = true;
              break;
            }
            if (token.equalsIgnoreCase("MINUS")) {
              isUnion = true;
              break;
            }
            if (token.equalsIgnoreCase("MODEL")) {
              isUnion = true;
              break;
            }

            token = t.parse(false);
          }

          if (isUnion) {

            // Rows of this query cannot be updated, set the cursor
            // to forward only and read only
            scrollOptMode = SCROLLTYPE.FORWARD;
            jdbcScrollability = ResultSet.TYPE_FORWARD_ONLY;
            concurrencyMode = CONCURRENCY.READONLY;
            jdbcConcurrency = ResultSet.CONCUR_READ_ONLY;

          } else {

            String sRowId = "ROWID AS MF__ROW__ID ";

            // Postgres uses oid for hold cursors and ctid otherwise, cast to varchar so the value
            // travels as text.
            if (connection.dbmsType == DBMSType.DBMS_Postgres) {
              if (isHold) {
                sRowId = "oid::varchar(39) AS MF__ROW__ID ";
              } else {
                sRowId = "ctid::varchar(39) AS MF__ROW__ID ";
              }
            }

            // Insert the ROWID, OID or CTID clause into the result list
            if (isSQLIdent(tableName)) {
              // substring(colEndIdx + 1) drops the one character after the last select item,
              // normally the space before FROM. The trailing space of the inserted clause takes
              // its place.
              text = text.substring(0, colEndIdx) + ", " + tableName + "." + sRowId
                      + text.substring(colEndIdx + 1);
              // A bare * is qualified as well: 'SELECT * FROM emp' becomes 'SELECT emp.*,
              // emp.ROWID AS MF__ROW__ID FROM emp'.
              if (starCol) {
                text = text.substring(0, colStartIdx) + tableName + "." + text.substring(colStartIdx);
              }
            } else {
              text = text.substring(0, colEndIdx) + ", " + sRowId + text.substring(colEndIdx + 1);
            }
            rowIdAdded = true;
          }
          // lockSQL is the rewritten query cut at its first WHERE or ORDER token, followed by a
          // row id condition with FOR UPDATE NOWAIT. For example, '... FROM emp WHERE x = 1' gives
          // '... FROM emp WHERE ROWID = ?  FOR UPDATE NOWAIT'. When neither token appears, the
          // condition is appended to the whole text.
          if (rowIdAdded && RTS.optimizeJdbcCursors == RunTime.JdbcCursorMode.OptimizedForceLock) {
            // Build a query that locks the current row by its row id
            String nowaitStr;

            switch (connection.dbmsType) {
              case DBMS_Postgres:
                if (isHold) {
                  nowaitStr = " WHERE oid = oid(?) FOR UPDATE NOWAIT";
                } else {
                  nowaitStr = " WHERE ctid = tid(?) FOR UPDATE NOWAIT";
                }
                break;

              default:
                nowaitStr = " WHERE ROWID = ?  FOR UPDATE NOWAIT";
                break;
            }

            t.init(text, 0);
            int lockIdx;
            do {
              lockIdx = t.getIndex();
              token = t.parse(false);
              if (token.length() == 0) {
                lockSQL = text + nowaitStr;
                return text;
              }
            } while (!token.equalsIgnoreCase("WHERE") && !token.equalsIgnoreCase("ORDER"));
            lockSQL = text.substring(0, lockIdx) + nowaitStr;
          }
          break;
        } else {
          colEndIdx = t.getIndex(); // store current position
        }

        token = t.parse(false);
      }

    } catch (Exception e) {
      // On an exception the text is returned as rewritten up to that point.
      this.errorHandler.ProcessException(e);
    }
    return text;
  }

  /**
   * Returns the current token and moves on to the next one.
   */
  private String accept() throws Exception {
    String prev;

    prev = token;
    token = parser.parse(false);
    return prev;
  }

  /**
   * Consumes the expected token (case-insensitive), or throws with the unexpected token in the
   * message and leaves the token in place.
   */
  private void accept(String expected) throws Exception {
    if (token.equalsIgnoreCase(expected)) {
      token = parser.parse(false);
    } else {
      String message = String.format(RTS.errorHandler.GetString("IDS_SQL_MSG_UNEXPECTED_TOKEN"), token);
      throw new Exception(message);
    }
  }

  /**
   * Removes one pair of enclosing double quotes. Any other text is returned as it is.
   */
  public String unquoteIdent(String ident) {
    if (ident.charAt(0) == '"' && ident.charAt(ident.length() - 1) == '"') {
      return ident.substring(1, ident.length() - 1);
    }
    return (ident);
  }

  // The following strictly validates SQL identifiers
  private boolean isSQLIdent(String token) {
    // Any double-quoted token longer than one character counts as an identifier. Otherwise the
    // first character must be a letter, @, # or _, and the rest may also use digits, $ and '.'. So
    // 'dbo.proc' and '#tmp' pass, but '1abc' and 'a-b' do not.
    char ch;

    int n = token.length();
    if (n == 0) {
      return false;
    }
    if (n > 1 && token.charAt(0) == '"' && token.charAt(token.length() - 1) == '"') {
      return true;
    }

    ch = token.charAt(0);
    if (!(Character.isLetter(ch) || ch == '@' || ch == '#' || ch == '_')) {
      return false;
    }
    for (int i = 1; i < n; i++) {
      ch = token.charAt(i);
      if (!(Character.isLetterOrDigit(ch) || ch == '@' || ch == '#' || ch == '$' || ch == '_'
              || ch == '.')) {
        return false;
      }
    }
    return true;
  }

  private boolean isSQLKeyWord(String token) {

    // Words that may follow a table name in FROM. addRowId uses this so it does not take them for
    // an alias.
    if (token.equalsIgnoreCase("WHERE")) {
      return true;
    }
    if (token.equalsIgnoreCase("FOR")) {
      return true;
    }
    if (token.equalsIgnoreCase("JOIN")) {
      return true;
    }
    if (token.equalsIgnoreCase("GROUP")) {
      return true;
    }
    if (token.equalsIgnoreCase("ORDER")) {
      return true;
    }
    if (token.equalsIgnoreCase("HAVING")) {
      return true;
    }

    if (token.equalsIgnoreCase("UNION")) {
      return true;
    }
    if (token.equalsIgnoreCase("INTERSECT")) {
      return true;
    }
    if (token.equalsIgnoreCase("MINUS")) {
      return true;
    }
    if (token.equalsIgnoreCase("MODEL")) {
      return true;
    }
    if (token.equalsIgnoreCase("WITH")) {
      return true;
    }
    if (token.equalsIgnoreCase("INNER")) {
      return true;
    }
    if (token.equalsIgnoreCase("CROSS")) {
      return true;
    }
    if (token.equalsIgnoreCase("NATURAL")) {
      return true;
    }
    if (token.equalsIgnoreCase("FULL")) {
      return true;
    }
    if (token.equalsIgnoreCase("LEFT")) {
      return true;
    }
    if (token.equalsIgnoreCase("RIGHT")) {
      return true;
    }
    if (token.equalsIgnoreCase("OUTER")) {
      return true;
    }
    if (token.equalsIgnoreCase("TABLE")) {
      return true;
    }
    return false;
  }

  /**
   * Consumes an identifier and returns it without its quotes. When it throws, the token stays in
   * place.
   */
  public String acceptSQLIdent() throws Exception {
    if (isSQLIdent(token)) {
      String prev;

      prev = token;
      token = parser.parse(false);
      return unquoteIdent(prev);
    } else {
      String message = String.format(RTS.errorHandler.GetString("IDS_SQL_MSG_EXPECTED_SQL_TOKEN"), token.toString());
      throw new Exception(message);
    }
  }

  /**
   * Consumes the token only when it matches.
   */
  public boolean option(String expected) throws Exception {
    if (token.equalsIgnoreCase(expected)) {
      token = parser.parse(false);
      return true;
    }
    return false;
  }

  /**
   * Returns the index of the matched alternative after consuming it, or -1 with the token left in
   * place. parseParam relies on the order of the array.
   */
  public int option(String[] expected) throws Exception {
    String candidate;

    for (int i = 0; i < expected.length; i++) {
      candidate = expected[i];
      if (token.equalsIgnoreCase(candidate)) {
        token = parser.parse(false);
        return i;
      }
    }
    return -1;
  }

  /**
   * Consumes a '?' parameter marker.
   */
  public boolean optionHostVar() throws Exception {
    if (token.equals("?")) {
      token = parser.parse(false);
      return true;
    }
    return false;
  }

  // Attempt to parse a parameter followed by its optional mode
  private boolean parseParam(Integer paramCount, StringBuilder sb, StringBuilder modes,
                             boolean isRetval) throws Exception {

    // Parses one call argument: a '?' or a '{...}' escape copied verbatim, then an optional mode
    // word. The mode letter goes to modes and the marker to sb, preceded by '(' or ',' as the
    // caller's paramCount decides. A return value only records 'R' and writes nothing to sb. A
    // CURSOR argument outside Oracle goes into neither. It returns false, consuming nothing, when
    // no marker is found.
    boolean success;

    String sparam = "?";
    boolean ok = true;

    if (option("{")) {
      StringBuilder b = new StringBuilder();
      b.append("{");
      while (!token.equals("}")) {
        b.append(accept());
      }
      b.append(accept());
      sparam = b.toString();
      success = true;
    } else {
      success = optionHostVar();
    }
    if (success) {
      if (isRetval) {
        modes.append("R");
        return true;
      }

      // Parse optional modes
      switch (option(new String[]{"IN", "INPUT", "OUT", "OUTPUT", "INOUT", "CURSOR"})) {
        case 0:
        case 1:
          modes.append("I");
          break;
        case 2:
        case 3:
          modes.append("O");
          break;
        case 4:
          modes.append("B");
          break;
        case 5:
          // CURSOR parameters are only supported on Oracle
          if (connection.dbmsType == DBMSType.DBMS_Oracle) {
            modes.append("U");
          } else {
            ok = false;
          }
          break;
        // No mode word means input.
        default:
          modes.append("I");
          break;
      }

      if (ok) {
        if (paramCount <= 0) {
          sb.append("(");
        } else {
          sb.append(",");
        }
        sb.append(sparam);
        paramCount++;
      }
      return true;
    }
    return false;
  }

  // The main parse loop
  private String reformatDynamicCall(String stmt) throws Exception {

    int paramCount;
    StringBuilder args;
    StringBuilder modes;

    String name;

    parser = new Util(stmt, RTS);

    args = new StringBuilder();
    modes = new StringBuilder("/*");

    // Parse procedure call as a number of tokens as follows
    // { [RetVar = ] CALL <procedure>[(parameters list)] }

    token = parser.parse(false); // Got the first token

    if (!token.equals("{")) {
      return (stmt);
    }

    token = parser.parse(false);

    // looking for "?" followed by "=" followed by CALL
    if (parseParam(0, args, modes, true)) {
      accept("=");
      accept("CALL");
      args.append("{?=call ");
    } else {
      // should find CALL
      if (option("CALL")) {
        args.append("{call ");
      }
    }
    // Consume the call name
    args.append(token);
    acceptSQLIdent();

    option("(");

    // An empty list, '()' or nothing before '}', produces no parentheses in the output.
    paramCount = 0;

    // Consume the parameterlist
    if (!(token.equals(")") || token.equals("}"))) {
      while (true) {
        if (parseParam(paramCount, args, modes, false)) {
          paramCount++;
          if (!option(",")) {
            break;
          }
        } else {

          // Look for <name>=? syntax
          name = accept(); // accept any name
          // 'name = ?' records the name in brackets right after its mode letter; setParamModes
          // turns these into paramNames.
          if (option("=") && parseParam(paramCount, args, modes, false)) {
            paramCount++;
            modes.append("[");
            modes.append(name);
            modes.append("]");
            if (!option(",")) {
              break;
            }
          } else {
            args.append(name);
            if (!option(",")) {
              break;
            }
          }
        }
      }
    }

    option(")");
    accept("}");

    if (paramCount > 0) {
      args.append(")");
    }

    args.append("}");

    modes.append("*/");
    modes.append(args);

    // Dynamic SQL keeps its type; anything else becomes a procedure call.
    if (this.statType != StatementType.dynamicSQL) {
      this.statType = StatementType.procedureCall;
    }

    return modes.toString();
  }

  private String setParamModes(String sqlText, Error error) {

    // A leading comment holds the parameter modes, e.g. /*IOB[name]*/,
    // optionally followed by a comment holding the procedure name.

    int i;
    int q;
    int startOfModes;
    int endOfModes;

    procedureName = "";
    Util m;
    boolean alldOnly;

    m = new Util();
    alldOnly = true;

    StringBuilder s = new StringBuilder();
    i = 0;

    // The text must contain a non-space character.
    while (Character.isWhitespace(sqlText.charAt(i))) {
      ++i;
    }

    if (m.matches(sqlText, i, "/*")) {
      startOfModes = i + 2;
      q = startOfModes;
      while (!m.matches(sqlText, q, "*/")) {
        ++q;
      }

      endOfModes = q;
      paramModes = sqlText.substring(startOfModes, endOfModes);

      int k = 0;
      while (k < paramModes.length()) {
        char ch = paramModes.charAt(k++);

        switch (ch) {

          case '[': // If we find a bracket it must be a parameter name
            StringBuilder paramName = new StringBuilder();

            char c = paramModes.charAt(k++);
            do {
              paramName.append(c);
              c = paramModes.charAt(k++);
            } while (c != ']'); // scan until ']'

            if (paramNames == null) {
              paramNames = new ArrayList<String>();
            }

            while (paramNames.size() < s.length() - 1) {
              paramNames.add("");
            }
            paramNames.add(paramName.toString());
            break;

          default:
            s.append(ch);
            break;
        }
      }

      // D is bound as input. alldOnly stays true only when no I, O or B letter appears.
      for (int j = 0; j < s.length(); j++) {
        switch (s.charAt(j)) {
          case 'I':
          case 'O':
          case 'B':
            alldOnly = false;
            break;
          case 'D':
            s.setCharAt(j, 'I');
            break;
          default:
            break;
        }
      }

      // Only spaces are skipped between the mode comment and an optional procedure-name comment.
      endOfModes = q + 2;
      while (sqlText.charAt(endOfModes) == ' ') {
        endOfModes++;
      }

      // Capture the name of the procedure from the SQL if specified.

      if (m.matches(sqlText, endOfModes, "/*")) {
        i = endOfModes + 2;
        q = i;
        while (!m.matches(sqlText, q, "*/")) {
          ++q;
        }
        procedureName = sqlText.substring(i, q);
        endOfModes = q + 2;
      }

      sqlText = sqlText.substring(endOfModes);
    }
    // For mainframe SQL Server, when only D modes are present and a procedure name is known, the
    // directions are taken from the catalog instead. mapOutputParameters is cleared before the
    // lookup, so it stays cleared even when the lookup fails; in that case the modes from the text
    // are kept.
    if (s.length() > 0 && procedureName.length() > 0 && alldOnly) {
      // Ask SQL Server which parameters of the procedure are output parameters
      if (RTS.dialect == DIALECT.MAINFRAME && this.connection.dbmsType == DBMSType.DBMS_MSSqlServer) {
        PreparedStatement lookup = null;
        try {
          this.mapOutputParameters = false;

          lookup = this.connection.dbConnection.prepareStatement(QUERY_PARAMS,
                  ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
          lookup.setString(1, procedureName);
          ResultSet rs = lookup.executeQuery();

          StringBuilder modes = new StringBuilder();
          while (rs.next()) {
            if (rs.getBoolean(2)) {
              modes.append('O');
            } else {
              modes.append('I');
            }
          }
          s = modes;
          rs.close();
          lookup.close();
        } catch (Exception e) {
          // keep the modes from the statement text
          if (lookup != null) {
            try {
              lookup.close();
            } catch (Exception ignored) {
            }
          }
        }
      }
    }

    if (s.length() > 0) {
      paramModes = s.toString();
    }
    return sqlText;
  }

  protected void setCursorName(String cursorName) {

    // Replaces everything after 'WHERE CURRENT OF' with the given name, so '... WHERE CURRENT OF
    // c1' becomes '... WHERE CURRENT OF MF_Cursor0'. Text after the original name is dropped. On
    // an exception SQLText is left unchanged.
    boolean done;
    String token;
    Util parser;
    int oldIndex;

    try {
      done = false;
      parser = new Util(SQLText, RTS);
      oldIndex = 0;

      // Locate the WHERE CURRENT OF sequence

      while (!done) {
        // Each pass resumes after the previous WHERE, so an earlier WHERE that is not followed by
        // CURRENT OF is passed over.
        parser.setIndex(oldIndex);

        token = parser.parse(false);
        while (!token.equalsIgnoreCase("WHERE")) {
          token = parser.parse(false);
        }

        // Located WHERE verify next part of sequence

        oldIndex = parser.getIndex();

        token = parser.parse(false);
        if (!token.equalsIgnoreCase("CURRENT")) {
          continue; // Look again
        }

        token = parser.parse(false);
        if (!token.equalsIgnoreCase("OF")) {
          continue; // Look again
        }
        done = true;
      }

      parser.skipSpaces(); // get to character after OF
      SQLText = SQLText.substring(0, parser.getIndex()) + cursorName;
    } catch (Exception e) {

    }
  }

  // Replace WHERE CURRENT OF with a row id condition

  protected void setRowId() {

    // Replaces the text after WHERE with a row id condition whose marker is the last '?'. Execute
    // binds it at lastParamNo + 1. On Oracle, '... SET a = ? WHERE CURRENT OF c1' becomes '... SET
    // a = ? WHERE ROWID=?'.
    String t;
    Util parser;
    int oldIndex;

    boolean done;

    try {
      done = false;
      parser = new Util(SQLText, RTS);
      oldIndex = 0;

      // Locate the WHERE CURRENT OF sequence

      while (!done) {
        parser.setIndex(oldIndex);

        t = parser.parse(false);
        while (!t.equalsIgnoreCase("WHERE")) {
          t = parser.parse(false);
        }

        // Located WHERE verify next part of sequence

        oldIndex = parser.getIndex();

        t = parser.parse(false);
        if (!t.equalsIgnoreCase("CURRENT")) {
          continue; // Look again
        }

        t = parser.parse(false);
        if (!t.equalsIgnoreCase("OF")) {
          continue; // Look again
        }
        done = true;
      }

      parser.skipSpaces(); // get to character after OF

      // On Postgres the statement returns the row's new id, which Execute stores back in the
      // cursor's pgRowId. An UPDATE gives the row a new ctid, so later positioned updates need the
      // new value.
      if (connection.dbmsType == DBMSType.DBMS_Postgres) {
        if (relatedStatement.isHold) {
          SQLText = SQLText.substring(0,oldIndex) + " oid = oid(?) RETURNING oid::varchar(39)";
        } else {
          SQLText = SQLText.substring(0,oldIndex) + " ctid = tid(?) RETURNING ctid::varchar(39)";
        }
      } else {
        SQLText = SQLText.substring(0,oldIndex) + " ROWID=?";
      }
    } catch (Exception e) {

    }
  }

  // Rewrite a procedure call as an EXECUTE statement
  private void reformatMSSQLProcedureCall(boolean isServerSide) {

    // Turns the JDBC call escape into an EXECUTE batch. For a server-side cursor the markers
    // become @X<n>, matching GenerateParameterString, with OUTPUT for O and B. For a client-side
    // cursor they stay '?'. A name from paramNames is written as 'name='. Example (server side,
    // modes RIO): '{?=call proc(?,?)}' becomes 'EXECUTE @X0 = proc @X1 , @X2 OUTPUT '. On an
    // exception SQLText keeps its old value.
    try {
      Util t;
      char ch;
      int paramNo;
      StringBuilder b = new StringBuilder("EXECUTE ");

      t = new Util(SQLText, RTS);

      paramNo = 0;
      String tok;
      char modeForParameter;

      while (true) {
        tok = t.parse(false);
        if (tok.length() == 0) {
          SQLText = b.toString();
          return;
        }

        ch = tok.charAt(0);
        switch (ch) {
          case '{':
          case '}':
          case '(':
          case ')':
            continue;
          case '?':
            if (paramModes != null) {
              // paramModes needs one letter per marker, including the return value.
              modeForParameter = paramModes.charAt(paramNo);
            } else {
              modeForParameter = 'I';
            }

            String paramName = null;
            if (paramNames != null && paramNo < paramNames.size()) {
              paramName = paramNames.get(paramNo);
              if (paramName != null && paramName.length() > 0) {
                b.append(paramName);
                b.append("=");
              }
            }

            if (isServerSide) {
              b.append("@X");
              b.append(Integer.toString(paramNo));

              if (modeForParameter == 'O' || modeForParameter == 'B') {
                b.append(" OUTPUT");
              }
            } else {
              b.append("?");
            }
            paramNo++;

            b.append(' ');
            break;
          default: {
            if (!tok.equalsIgnoreCase("CALL")) {
              b.append(tok);
              b.append(' ');
            }
            break;
          }
        }
      }
    } catch (Exception e) {

      // Some sort of transformation error
    }
  }

  // Modify the SQL replacing non-quoted and non comment bind variable markers with @X<n>

  private String replaceParamMarkers(String sqlText, SQLDA SQLDesc, boolean unconditional) {

    // Replaces '?' markers outside quotes and comments with @X0, @X1, ..., prefixed by 'name='
    // when paramNames has a name, and counts them in paramCount. The leading option and mode
    // comments and an opening '{' are copied untouched. "where a = ? and b = 'x?'" becomes "where
    // a = @X0 and b = 'x?'". With unconditional set, each marker becomes the literal '1' and
    // paramCount is not touched.
    String substitute = "@X";
    StringBuilder s = new StringBuilder();

    int i;

    boolean useNumericSuffix = true;
    char cq = ' ';
    boolean inSingleQuote = false;
    boolean inCOMMENT = false;
    char ch;
    if (!unconditional) {
      // Restarting at 0 keeps the numbers in line with GenerateParameterString, which starts at
      // @X0.
      paramCount = 0;
    }
    i = 0;
    int len = sqlText.length();

    // Skip up to two leading comments (cursor options, parameter modes)
    // and an opening '{'

    while (i < len && Character.isWhitespace(sqlText.charAt(i))) {
      i++;
    }

    if (i < len - 1 && sqlText.charAt(i) == '/' && sqlText.charAt(i + 1) == '*') {
      i += 1;
      while (i < len - 1) {
        if (sqlText.charAt(i) == '*' && sqlText.charAt(i + 1) == '/') {
          i += 2;
          break;
        }
        i += 1;
      }
    }

    // Search for next comment sequence

    while (i < len && Character.isWhitespace(sqlText.charAt(i))) {
      i++;
    }

    if (i < len - 1 && sqlText.charAt(i) == '/' && sqlText.charAt(i + 1) == '*') {
      i += 1;
      while (i < len - 1) {
        if (sqlText.charAt(i) == '*' && sqlText.charAt(i + 1) == '/') {
          i += 2;
          break;
        }
        i += 1;
      }
    }

    // Search for {

    while (i < len && Character.isWhitespace(sqlText.charAt(i))) {
      i++;
    }

    if (i < len && sqlText.charAt(i) == '{') {
      i += 1;
    }

    while (i < len && Character.isWhitespace(sqlText.charAt(i))) {
      i += 1;
    }

    s.append(sqlText, 0, i);

    while (i < len) {
      ch = sqlText.charAt(i++);

      if (!inCOMMENT) {
        switch (ch) {
          // Either quote opens a literal that only the same quote character closes.
          case '"':
          case '\'':
            if (inSingleQuote) {
              if (cq == ch) {
                inSingleQuote = false;
              }
            } else {
              inSingleQuote = true;
              cq = ch;
            }
            break;

          case '?':
            if (!inSingleQuote) {
              if (unconditional) {
                s.append("'1'");
                continue;
              }
              String paramName = null;
              if (paramNames != null && paramCount < paramNames.size()) {
                paramName = paramNames.get(paramCount);
                if (paramName != null && paramName.length() > 0) {
                  s.append(paramName);
                  s.append("=");
                }
              }

              s.append(substitute);
              if (useNumericSuffix) {
                s.append(Integer.toString(paramCount));
              } else {
                s.append(ch);
              }
              paramCount++;
              continue;
            }
            break;

          default:
            break;
        }
        s.append(ch);
        if (!inSingleQuote) {
          // A '/' directly followed by '*' outside a literal starts a comment; markers inside it
          // are left alone.
          if (ch == '/' && sqlText.charAt(i) == '*') {
            inCOMMENT = true;
          }
        }
      } else {
        s.append(ch);
        if (ch != '*') {
          continue;
        }

        // A '*' at the very end of the text inside a comment is copied and the scan stops.
        if (i >= len) {
          break;
        }
        ch = sqlText.charAt(i++);
        s.append(ch);
        if (ch == '/') {
          inCOMMENT = false;
        }
      }
    }
    return s.toString();
  }

  // Detect FOR UPDATE in the statement, or append it for LOCK cursors

  protected void checkForUpdate(String sqlText) {

    // Only the last FOR in the text counts. 'FOR UPDATE' there, with only whitespace between the
    // words, marks the cursor LOCK. Otherwise a LOCK cursor gets ' for update' appended. A FOR at
    // position 0 is ignored.
    int k;

    String s = sqlText.toUpperCase();
    int n = s.lastIndexOf("FOR");

    if (n > 0) {

      // look for update after this occurrence of for
      k = s.indexOf("UPDATE", n + 3);

      if (k < 0) {
        if (concurrencyMode == CONCURRENCY.LOCK) {
          SQLText = SQLText + " for update";
        }
        return;
      }

      // verify the characters between FOR and UPDATE to be spaces
      for (int i = n + 3; i < k; i++) {

        // 'FOR x UPDATE' is not treated as a FOR UPDATE clause.
        if (!Character.isWhitespace(sqlText.charAt(i))) {
          return;
        }
      }

      concurrencyMode = CONCURRENCY.LOCK;
    } else if (concurrencyMode == CONCURRENCY.LOCK) {

      SQLText = SQLText + " for update";

    }
  }

  /**
   * Parses and rewrites the statement text, settles the cursor options and prepares cmd. Errors
   * are reported through errorHandler rather than thrown, and after an error cmd may stay null.
   */
  public Statement(
          StatementType statType,
          Connection connection,
          String stmt,
          int timeout,
          String progID,
          int objectID,
          short section,
          SQLDA sqlda,
          RunTime RTS) {

    this.RTS = RTS;
    this.statType = statType;
    this.progID = progID;
    this.objectID = objectID;
    this.section = section;

    this.SQLText = stmt;

    this.scrollOptMode = SCROLLTYPE.UNSPECIFIED;
    this.concurrencyMode = CONCURRENCY.UNSPECIFIED;

    this.connection = connection;
    this.errorHandler = RTS.errorHandler;
    this.jdbcConcurrency = ResultSet.CONCUR_READ_ONLY;
    this.jdbcScrollability = ResultSet.TYPE_FORWARD_ONLY;
    this.jdbcHoldability = ResultSet.HOLD_CURSORS_OVER_COMMIT;

    if (this.statType == StatementType.singleton) {
      isSingleton = true;
    }
    try {

      // Allocated cursors take their text from a locator and skip the call rewrite. In the
      // mainframe dialect with mainframe DBRM a call keeps its text, and when RTS.lastCall is 29
      // it becomes a procedure cursor.
      if (statType != StatementType.allocatedCursor) {
        try {
          if (RTS.dialect == DIALECT.MAINFRAME  && RTS.usedbrm == USEDBRM.MAINFRAME) {
            if (RTS.lastCall == RunTime.SQLA_CURRENT) {
              this.statType = StatementType.staticProcedureCursor;
            }
          } else {
            SQLText = reformatDynamicCall(SQLText);
          }
        } catch (Exception e) {
          errorHandler.setSQLError(-1, "IM097", e.getMessage());
          throw e;
        }
      }

      // Parse out the various options and continue with the options removed

      if (this.statType == StatementType.procedureCall || this.statType == StatementType.dynamicSQL) {
        // Mode comments are produced by reformatDynamicCall, so they are split off only after it
        // has run.
        SQLText = setParamModes(SQLText, errorHandler);
      } else {
        if (SQLText.length() > 0) {
          SQLText = setCursorOptions(SQLText, errorHandler);
          // A mode comment left after the cursor options means the cursor is opened on a procedure
          // call.
          if (SQLText.startsWith("/*")) {
            SQLText = setParamModes(SQLText, errorHandler);
            this.statType = StatementType.staticProcedureCursor;
          }
        }
      }

      // Saved before any FOR UPDATE or row id rewrite. The fallbacks in Execute and
      // OpenServerCursor reopen with this text.
      this.originalSQLText = SQLText; // Save the original SQL text
      this.activeSQLText = SQLText;

      // setCursorOptions reports its errors through errorHandler; cmd is then not prepared.
      if (errorHandler.SQLCode < 0) {
        return;
      }

      if (SQLText.length() > 0) {
        this.isInsertUpdateDelete = checkInsertUpdateDelete(SQLText);
      }

      if (this.statType == StatementType.allocatedCursor) {

        // the locator
        if (sqlda.SQLParams.get(0).sqltype != Types.INTEGER) {
          errorHandler.setSQLError(-20005, "IM995", "IDS_SQL_MSG_WRONG_HVAR_TYPE");
          return;
        }

        int locatorKey = (Integer) sqlda.SQLParams.get(0).sqldata;

        ResultSetLocatorInfo r = null;

        if (RTS.associatedLocators.containsKey(locatorKey)) {
          r = RTS.associatedLocators.get(locatorKey);
        }
        // A locator can be allocated only once: it is removed from the map and marked consumed.
        if (r != null && !r.consumed) {
          RTS.associatedLocators.remove(Integer.valueOf(locatorKey));
          r.consumed = true;
          closed = false;

          this.statementHandle = r.statementHandle;
          this.cursorHandle = r.cursorHandle;

          this.scrollOptMode = r.cursorType;
          this.concurrencyMode = r.concurrency;
          this.isHold = r.holdable;

          Util p = new Util(SQLText, RTS);

          // The second token of the text is taken as the cursor name.
          p.parse(true);
          cursorName = p.parse(true);

          // Server cursor names are MF_Cursor<n>, numbered by the connection's counter and made
          // once per statement.
          if (cursorNameAtServer == null) {
            cursorNameAtServer = "MF_Cursor" + Integer.valueOf(connection.cursorCount++).toString();
          }

          connection.SaveCursor(cursorName, progID, cursorHandle);

          cursorNameSetAtServer = false;

          switch (concurrencyMode) {

            case READONLY:
              // A prefetch setting of 0 is treated as 1 and written back to RTS.
              blockSize = RTS.pf_ro_cursor;
              if (blockSize == 0) {
                blockSize = 1;
                RTS.pf_ro_cursor = 1;
              }
              break;
            default:
              blockSize = RTS.pf_upd_cursor;
              if (blockSize == 0) {
                blockSize = 1;
                RTS.pf_upd_cursor = 1;
              }
              break;
          }

          // -1 forces the first fetch to go to the server.
          currentRow = -1;

        } else {
          errorHandler.setSQLError(-20004, "IM996", "IDS_SQL_MSG_INVALID_LOCATOR");
        }
      }

      this.timeout = timeout;

      switch (this.statType) {
        case positionedUpdate:
          // Set up sql text to include the cursor name or row id

          if (!connection.supportsPositionedUpdate || this.connection.dbmsType == DBMSType.DBMS_MSSqlServer) {
            // Without server support for positioned updates, and always on SQL Server, WHERE
            // CURRENT OF is rewritten. Oracle and Postgres get a row id condition; SQL Server gets
            // the server cursor's name.
            switch (connection.dbmsType) {
              case DBMS_Oracle:
              case DBMS_Postgres:
                setRowId();
                break;
              case DBMS_MSSqlServer:
                setCursorName(relatedStatement.cursorNameAtServer);
                break;
              default:
                break;
            }

          } else {
            // The server supports positioned updates
            relatedStatement.cursorNameAtServer = relatedStatement.resultSet.getCursorName();

            // The JDBC cursor name is stored on the related statement before the text is rewritten
            // to use it.
            setCursorName(relatedStatement.cursorNameAtServer);

          }
          break;

        default:
          break;
      }

      // Singletons default to read-only and forward-only.
      if (isSingleton && concurrencyMode == CONCURRENCY.UNSPECIFIED) {
        concurrencyMode = CONCURRENCY.READONLY;
      }

      if (isSingleton && scrollOptMode == SCROLLTYPE.UNSPECIFIED) {
        scrollOptMode = SCROLLTYPE.FORWARD;
      }

      // Dynamic SQL and singletons default to read-only unless FOR UPDATE made them LOCK.
      if (this.statType == StatementType.dynamicSQL || this.statType == StatementType.singleton) {
        checkForUpdate(SQLText); // Check for an update after a FOR
        if (concurrencyMode == CONCURRENCY.UNSPECIFIED) {
          concurrencyMode = CONCURRENCY.READONLY;
        }
      }

      if (this.connection.dbmsType == DBMSType.DBMS_Postgres
              || this.connection.dbmsType == DBMSType.DBMS_Oracle) {
        // The FOR UPDATE rewrite runs before addRowId, so the row id column is added to the
        // adjusted text.
        SQLText = processForUpdate(SQLText, false);
      }

      if (this.statType != StatementType.dynamicSQL) {
        // addRowId must come after this call. It skips READONLY cursors, and the default
        // concurrency is only settled here.
        setEffectiveCursorOptions(sqlda);
      }
      SQLText = addRowId(SQLText);

      activeSQLText = SQLText;

      if (cmd != null) {
        cmd.close();
      }

      // On Postgres inside a transaction each statement runs after a savepoint. A failing
      // statement can then be rolled back to it without aborting the whole transaction, as Execute
      // does.
      if (this.connection.dbmsType == DBMSType.DBMS_Postgres && this.connection.transactionActive && this
              .statType == StatementType.dynamicSQL) {

        java.sql.Statement pstmt = this.connection.dbConnection.createStatement();

        pstmt.execute("savepoint __mf__stmt__savepoint");

        if (this.connection.stmtSavepointActive){
          pstmt.execute("release __mf__stmt__savepoint; savepoint __mf__stmt__savepoint");
        } else {
          pstmt.execute("savepoint __mf__stmt__savepoint");
        }

        this.connection.stmtSavepointActive = true;
        pstmt.close();
      }


      // The savepoint is also placed in front of the statement text, releasing the previous one
      // first when it is active.
      if (this.connection.dbmsType == DBMSType.DBMS_Postgres && this.connection.transactionActive) {

        if (this.connection.stmtSavepointActive){
          SQLText = String.format("release __mf__stmt__savepoint; savepoint __mf__stmt__savepoint; %s", SQLText);
        } else {
          SQLText = String.format("savepoint __mf__stmt__savepoint; %s", SQLText);
        }
        this.connection.stmtSavepointActive = true;
      }

      // Recorded so Execute can tell when the transaction state has changed and the prefix must be
      // rebuilt.
      transactionActive = this.connection.transactionActive;
      stmtSavepointActive = this.connection.stmtSavepointActive;

      cmd = this.connection.dbConnection.prepareCall(SQLText, jdbcScrollability, jdbcConcurrency,
              jdbcHoldability);

      if (this.statType == StatementType.dynamicSQL) {
        // Dynamic SQL takes its marker count from the driver. Only on Postgres is a failure here
        // reported; elsewhere the count becomes 0.
        try {
          parameterMetaData = cmd.getParameterMetaData();
          paramCount = parameterMetaData.getParameterCount();
        } catch (Exception e) {
          paramCount = 0;
          if (this.connection.dbmsType == DBMSType.DBMS_Postgres) {
            this.errorHandler.ProcessException(e);
          }
        }
      }
    } catch (Exception e) {
      this.errorHandler.ProcessException(e);
    }
  }

  /**
   * Fills an unspecified concurrency and scroll type from the runtime defaults (cursor statements
   * only), then falls back to READONLY and FORWARD, and maps both to JDBC constants. On SQL Server
   * it also chooses between a server and a client cursor and rewrites the parameters to match.
   */
  protected void setEffectiveCursorOptions(SQLDA sqlda) {
    if (concurrencyMode == CONCURRENCY.UNSPECIFIED && (statType == StatementType.staticCursor
            || statType == StatementType.staticProcedureCursor
            || statType == StatementType.dynamicCursor)) {
      if (RTS.defcursor_ro) {
        concurrencyMode = CONCURRENCY.READONLY;
      } else {
        switch (RTS.upd_concurrency) {
          case LOCK:
            concurrencyMode = CONCURRENCY.LOCK;
            break;
          case OPTCC:
            concurrencyMode = CONCURRENCY.OPTCC;
            break;
          case OPTCCVAL:
            concurrencyMode = CONCURRENCY.OPTCCVAL;
            break;
          case PESSIMISTIC:
            concurrencyMode = CONCURRENCY.LOCK;
            break;
          default:
            break;
        }
      }
    }

    if (concurrencyMode == CONCURRENCY.UNSPECIFIED) { // Lowest common denominator
      concurrencyMode = CONCURRENCY.READONLY;
    }

    if (scrollOptMode == SCROLLTYPE.UNSPECIFIED && (statType == StatementType.staticCursor
            || statType == StatementType.staticProcedureCursor
            || statType == StatementType.dynamicCursor)) {
      SCROLLTYPE s;
      if (concurrencyMode == CONCURRENCY.READONLY) {
        s = RTS.ro_cursor;
      } else {
        s = RTS.upd_cursor;
      }

      switch (s) {
        case DYNAMIC:
          scrollOptMode = SCROLLTYPE.DYNAMIC;
          break;
        case SCROLL:
          scrollOptMode = SCROLLTYPE.SCROLL;
          break;
        case KEYSET:
          scrollOptMode = SCROLLTYPE.KEYSET;
          break;
        case FORWARD:
          scrollOptMode = SCROLLTYPE.FORWARD;
          break;
        case STATIC:
          scrollOptMode = SCROLLTYPE.STATIC;
          break;
        case FASTFORWARD:
          scrollOptMode = SCROLLTYPE.FASTFORWARD;
          break;
        case IC_FH:
          scrollOptMode = SCROLLTYPE.FORWARD;
          break;
        default:
          break;
      }
    }

    if (scrollOptMode == SCROLLTYPE.UNSPECIFIED) { // Lowest common denominator
      scrollOptMode = SCROLLTYPE.FORWARD;
    }

    if (connection.dbmsType == DBMSType.DBMS_MSSqlServer) {

      // Read only forward only cursors stay client side unless they are hold cursors

      if (scrollOptMode == SCROLLTYPE.FORWARD && concurrencyMode == CONCURRENCY.READONLY) {
        if (this.isHold) {
          isServerSideCursor = true;
        } else {
          isServerSideCursor = false;
        }
      } else {
        isServerSideCursor = true;
      }

      // Server cursors need named parameters

      if (isServerSideCursor) {
        // Server cursors are opened through sp_cursorprepexec with parameters named @X<n>. Calls
        // are therefore rewritten as EXECUTE, and other statements have their markers replaced.
        switch (this.statType) {

          case procedureCall:
          case staticProcedureCursor:
            reformatMSSQLProcedureCall(true);
            break;

          case dynamicSQL:
          case singleton:
          case dynamicCursor:
          case staticCursor:
            SQLText = replaceParamMarkers(SQLText, sqlda, false);
            break;
          default:
            break;
        }
      } else {
        // Named parameters require the call to be reformatted
        if (this.paramNames != null && this.paramNames.size() > 0) {
          reformatMSSQLProcedureCall(false);
        }
      }

    } else {
      isServerSideCursor = false;

      // Outside SQL Server, an unoptimized hold cursor that would be forward-only is opened
      // scrollable, except on DB2.
      if (isHold && scrollOptMode == SCROLLTYPE.FORWARD) {
        if (RTS.optimizeJdbcCursors == RunTime.JdbcCursorMode.Unoptimized
                && connection.dbmsType != DBMSType.DBMS_DB2) {
          scrollOptMode = SCROLLTYPE.SCROLL;
        }
      }
    }

    switch (scrollOptMode) {
      case FORWARD:
      case FASTFORWARD:
      case UNSPECIFIED:
      case IC_FH:
        jdbcScrollability = ResultSet.TYPE_FORWARD_ONLY;
        break;

      case KEYSET:
      case DYNAMIC:
      case SENSITIVE:
        jdbcScrollability = ResultSet.TYPE_SCROLL_SENSITIVE;
        break;

      case INSENSITIVE:
      case STATIC:
        jdbcScrollability = ResultSet.TYPE_SCROLL_INSENSITIVE;
        // INSENSITIVE is normalised to STATIC.
        scrollOptMode = SCROLLTYPE.STATIC;
        break;

      case SCROLL:
        // DB2 opens SCROLL cursors insensitive; the other databases open them sensitive.
        if (connection.dbmsType == DBMSType.DBMS_DB2) {
          jdbcScrollability = ResultSet.TYPE_SCROLL_INSENSITIVE;
        } else {
          jdbcScrollability = ResultSet.TYPE_SCROLL_SENSITIVE;
        }
        break;

      default:
        break;
    }

    switch (concurrencyMode) {
      case UNSPECIFIED:
      case READONLY:
        jdbcConcurrency = ResultSet.CONCUR_READ_ONLY;
        break;
      case LOCK:
      case PESSIMISTIC:
      case OPTIMISTIC:
      case OPTCC:
      case OPTCCVAL:
        jdbcConcurrency = ResultSet.CONCUR_UPDATABLE;
        break;
      default:
        break;
    }
  }

  /**
   * Applies the options of a dynamic cursor declaration to an already prepared statement. Both
   * modes are reset so that only optString decides them. cmd is prepared again only when the
   * scroll type or concurrency actually changed. The row id column is added at most once.
   */
  public void SetDynamicCursorOptions(String optString, SQLDA sqlda, Error error) {
    try {

      SCROLLTYPE saveScrollMode = scrollOptMode;
      CONCURRENCY saveConCurrencyMode = concurrencyMode;

      scrollOptMode = SCROLLTYPE.UNSPECIFIED;
      concurrencyMode = CONCURRENCY.UNSPECIFIED;

      statType = StatementType.dynamicCursor;

      setCursorOptions(optString, error);

      setEffectiveCursorOptions(sqlda);

      SQLText = addRowId(SQLText);

      if (saveScrollMode != scrollOptMode || saveConCurrencyMode != concurrencyMode) {
        if (cmd != null) {
          cmd.close();
        }
        cmd =
                this.connection.dbConnection.prepareCall(
                        SQLText, jdbcScrollability, jdbcConcurrency, jdbcHoldability);
      }
    } catch (Exception e) {
      error.ProcessException(e);
    }
  }

  // Adjust or remove a FOR UPDATE clause depending on the dbms and cursor options
  protected String processForUpdate(String text, boolean unconditional) {
    // Adjusts the last FOR UPDATE clause. The text is left unchanged for EXPLAIN statements, for
    // text without FOR UPDATE, for Oracle SKIP LOCKED, and for any database but Postgres unless
    // unconditional, a hold cursor or BEHAVIOR.OLD applies. DB2 keeps the clause; databases other
    // than Oracle, Postgres and DB2 have it removed.
    int i;
    int k;
    int n;
    String s;

    s = text.toUpperCase();

    if (s.startsWith("EXPLAIN")) {
      return text;
    }

    if (connection.dbmsType != DBMSType.DBMS_Postgres && !unconditional && !isHold
            && RTS.behavior != BEHAVIOR.OLD) {
      return text;
    }

    n = s.lastIndexOf("FOR");

    if (n > 0) {

      k = s.indexOf("UPDATE", n + 3);

      if (k < 0) {
        return (text); // did not find UPDATE
      }

      // Verify text after FOR and before UPDATE only contain spaces
      for (i = n + 3; i < k; i++) {
        if (!Character.isWhitespace(text.charAt(i))) {
          return (text);
        }
      }

      if (connection.dbmsType == DBMSType.DBMS_Oracle) {
        int skipIdx = s.indexOf("SKIP", k + 6);
        if (skipIdx >= 0 && s.indexOf("LOCKED", skipIdx + 4) >= 0) {
          return text;
        }
      }

      if (connection.dbmsType == DBMSType.DBMS_Postgres || connection.dbmsType == DBMSType.DBMS_Oracle) {

        // need to record existence of NOWAIT
        if (s.indexOf("NOWAIT", k + 6) >= 0) {
          hasNoWait = true;
        }

        // For optimized cursors other than singletons: Oracle loses FOR UPDATE. Postgres without
        // hold keeps the text up to UPDATE, so 'select a from t for update of a nowait' becomes
        // 'select a from t for update nowait'. Postgres with hold loses the clause and gets 'for
        // update nowait' back only when NOWAIT was present.
        if (statType != StatementType.singleton
                && (RTS.optimizeJdbcCursors == RunTime.JdbcCursorMode.OptimizedNoLock
                || RTS.optimizeJdbcCursors == RunTime.JdbcCursorMode.OptimizedForceLock)) {

          if (connection.dbmsType == DBMSType.DBMS_Oracle) {
            text = text.substring(0, n) + text.substring(k + 6);
          } else if (connection.dbmsType == DBMSType.DBMS_Postgres && !isHold) {
            text = text.substring(0, k + 6);
            if (hasNoWait) {
              text += " nowait";
            }
          } else {
            text = text.substring(0, n);
            if (hasNoWait) {
              text += " for update nowait";
            }
          }
        } else if (connection.dbmsType == DBMSType.DBMS_Postgres) {
          // Unoptimized Postgres also cuts the clause right after UPDATE and puts NOWAIT back.
          text = text.substring(0, k + 6);
          if (hasNoWait) {
            text += " nowait";
          }
        }
        return text;

      }
      if (connection.dbmsType != DBMSType.DBMS_DB2) {
        // In these cases we just eliminate the FOR UPDATE part.
        return text.substring(0, n) + text.substring(k + 6);
      }
    }
    return (text);
  }

  // Map date, time and timestamp literals to the formats required by JDBC
  private String mapDateTimeLiteral(SQLParam sp, char dateFormat, char timeFormat) {

    // Recognises a timestamp, date or time written in a character host variable and rewrites it as
    // YYYY-MM-DD, HH:MM:SS or YYYY-MM-DD HH:MM:SS[.f]. The timestamp, the time and the MM/DD/YYYY
    // and YYYY-MM-DD dates also change sp.sqltype. Text that matches nothing is returned with
    // trailing spaces removed.
    String q;
    String trimmedText;
    int i;
    int n;
    int p;
    char state;

    char[] chars;

    String subStr;

    q = (String) sp.sqldata;

    trimmedText = RTS.TrimTrailingSpaces(q);

    n = trimmedText.length();

    chars = trimmedText.toCharArray();

    subStr = trimmedText;

    // Check for timestamp: YYYY-MM-DD{SEP}HH{SEP}MM{SEP}SS followed by fractional digits

    if (n >= 16) {
      // A timestamp needs a four-digit year, a 1-2 digit month, day and hour, two-digit minutes
      // and seconds, and an optional fraction; no field may exceed nine digits. With tstampsep '-'
      // the shape is YYYY-MM-DD-HH.MM.SS.ffffff, with a space, 'T' or ':' also accepted. Otherwise
      // tstampsep separates date and time, and ':' separates the time fields.
      boolean success = true;
      char hourSep;
      char minuteSep;
      char dateTimeSep;

      p = 0;
      i = 0;
      state = 'y';

      if (RTS.tstampsep == '-') {
        hourSep = '.';
        minuteSep = '.';
        dateTimeSep = '-';
      } else {
        hourSep = ':';
        minuteSep = ':';
        dateTimeSep = RTS.tstampsep;
      }

      while (i < n) {
        if (!Character.isDigit(chars[i])) {
          switch (state) {
            case 'y':
              if (p == 4 && chars[i] == '-') {
                i++;
                state = 'm';
                p = 0;
                continue;
              }
              success = false;
              break;
            case 'm':
              if (p > 0 && p <= 2 && chars[i] == '-') {
                i++;
                state = 'd';
                p = 0;
                continue;
              }
              success = false;
              break;
            case 'd':
              if (p > 0 && p <= 2 && (chars[i] == dateTimeSep
                      || (dateTimeSep == '-' && (chars[i] == ' ' || chars[i] == 'T')))) {
                i++;
                state = 'h';
                p = 0;
                continue;
              }
              success = false;
              break;
            case 'h':
              if (p > 0 && p <= 2 && (chars[i] == hourSep || (dateTimeSep == '-' && chars[i] == ':'))) {
                // The minute separator must repeat the one used after the hour.
                minuteSep = chars[i];
                i++;
                state = 'M';
                p = 0;
                continue;
              }
              success = false;
              break;
            case 'M':
              if (p == 2 && chars[i] == minuteSep) {
                i++;
                state = 's';
                p = 0;
                continue;
              }
              success = false;
              break;
            case 's':
              if (p == 2 && chars[i] == '.') {
                i++;
                state = 'f';
                p = 0;
                continue;
              }
              success = false;
              break;
            case 'f':
              success = false;
              break;
            default:
              break;
          }
        }

        if (!success || p > 8) {
          success = false;
          break;
        }
        p++;
        i++;
      }

      // The second pass writes ' ' after the day and ':' after the hour and minute.
      // YYYY-MM-DD-HH.MM.SS.ffffff becomes YYYY-MM-DD HH:MM:SS.ffffff; the date dashes and the
      // fraction point stay.
      if (success) {
        // Normalise the separators to YYYY-MM-DD HH:MM:SS
        i = 0;
        state = 'y';

        while (i < n) {
          if (!Character.isDigit(chars[i])) {
            switch (state) {
              case 'y':
                i++;
                state = 'm';
                continue;
              case 'm':
                i++;
                state = 'd';
                continue;
              case 'd':
                chars[i] = ' ';
                i++;
                state = 'h';
                continue;
              case 'h':
                chars[i] = ':';
                i++;
                state = 'M';
                continue;
              case 'M':
                chars[i] = ':';
                i++;
                state = 's';
                continue;
              case 's':
                i++;
                state = 'f';
                continue;
              default:
                break;
            }
          }
          i++;
        }

        sp.sqltype = Types.TIMESTAMP;
        return new String(chars);
      }
    }

    // Looks like a DATE?
    boolean dateValid = false;
    if (n >= 8) {
      int monthLen = 0;
      int dayLen = 0;
      int yearStart = 0;
      int monthStart = 0;
      int dayStart = 0;
      char datedelim;

      i = 0;
      p = 0;
      dateValid = true;

      // RTS.datedelim, when not a space, replaces the default delimiter of each format. The year
      // must have four digits and every field at most four.
      switch (dateFormat) {
        case '1': {
          // MM/DD/YYYY
          state = 'm';
          if (RTS.datedelim != ' ') {
            datedelim = RTS.datedelim;
          } else {
            datedelim = '/';
          }
          while (i < n) {
            if (!Character.isDigit(chars[i])) {
              switch (state) {
                case 'd':
                  if (p > 0 && p <= 2 && chars[i] == datedelim) {
                    dayLen = p;
                    i++;
                    state = 'y';
                    yearStart = i;
                    p = 0;
                    continue;
                  }
                  dateValid = false;
                  break;
                case 'm':
                  if (p > 0 && p <= 2 && chars[i] == datedelim) {
                    monthLen = p;
                    i++;
                    state = 'd';
                    dayStart = i;
                    p = 0;
                    continue;
                  }
                  dateValid = false;
                  break;
                case 'y':
                  dateValid = false;
                  break;
                default:
                  break;
              }
            }
            if (!dateValid || p > 3) {
              dateValid = false;
              break;
            }
            p++;
            i++;
          }
          if (p == 4 && dateValid) {
            subStr = String.format("%s-%s-%s", trimmedText.substring(yearStart, yearStart + 4),
                    trimmedText.substring(0, monthLen), trimmedText.substring(dayStart, dayStart + dayLen));
            break;
          }
          dateValid = false;
          break;
        }
        case '2': {
          // DD.MM.YYYY
          state = 'd';
          if (RTS.datedelim != ' ') {
            datedelim = RTS.datedelim;
          } else {
            datedelim = '.';
          }
          while (i < n) {
            if (!Character.isDigit(chars[i])) {
              switch (state) {
                case 'd':
                  if (p > 0 && p <= 2 && chars[i] == datedelim) {
                    dayLen = p;
                    i++;
                    state = 'm';
                    monthStart = i;
                    p = 0;
                    continue;
                  }
                  dateValid = false;
                  break;
                case 'm':
                  if (p > 0 && p <= 2 && chars[i] == datedelim) {
                    monthLen = p;
                    i++;
                    state = 'y';
                    yearStart = i;
                    p = 0;
                    continue;
                  }
                  dateValid = false;
                  break;
                case 'y':
                  dateValid = false;
                  break;
                default:
                  break;
              }
            }
            if (!dateValid || p > 3) {
              dateValid = false;
              break;
            }
            p++;
            i++;
          }
          if (p == 4 && dateValid) {
            return String.format("%s-%s-%s", trimmedText.substring(yearStart, yearStart + 4),
                    trimmedText.substring(monthStart, monthStart + monthLen), trimmedText.substring(0, dayLen));
          }
          dateValid = false;
          break;
        }
        case '3':
        case '4':
        case '6': {
          // YYYY-MM-DD with any delimiter
          state = 'y';
          if (RTS.datedelim != ' ') {
            datedelim = RTS.datedelim;
          } else {
            datedelim = '-';
          }
          while (i < n) {
            if (!Character.isDigit(chars[i])) {
              switch (state) {
                case 'd':
                  dateValid = false;
                  break;
                case 'm':
                  if (p > 0 && p <= 2 && chars[i] == datedelim) {
                    chars[i] = '-';
                    i++;
                    state = 'd';
                    p = 0;
                    continue;
                  }
                  dateValid = false;
                  break;
                case 'y':
                  if (p == 4 && chars[i] == datedelim) {
                    chars[i] = '-';
                    i++;
                    state = 'm';
                    p = 0;
                    continue;
                  }
                  dateValid = false;
                  break;
                default:
                  break;
              }
            }
            if (!dateValid || p > 3) {
              dateValid = false;
              break;
            }
            p++;
            i++;
          }
          if (dateValid && (state != 'd' || p == 0 || p > 2)) {
            dateValid = false;
          }
          subStr = new String(chars);
          break;
        }
        default:
          break;
      }
      if (dateValid) {
        sp.sqltype = Types.DATE;
        return subStr;
      }
    }

    // RTS.timedelim wins when set. Otherwise time formats '1', '3' and '4' use ':', and the rest
    // use '.'.
    char timedelim;
    if (RTS.timedelim != ' ') {
      timedelim = RTS.timedelim;
    } else {
      switch (timeFormat) {
        case '1':
        case '3':
        case '4':
          timedelim = ':';
          break;
        default:
          timedelim = '.';
          break;
      }
    }

    // Both separators must match and the seconds are required, at most two digits per field.
    // '10.15.30' becomes '10:15:30', while '10.15' is left as it is.
    if (timeFormat != '1' && n >= 4) {
      // HH{SEP}MM[{SEP}SS]
      int hourSepIdx = 0;
      int minuteSepIdx = 0;
      boolean timeValid = true;
      i = 0;
      p = 0;
      state = 'h';

      while (i < n) {
        if (!Character.isDigit(chars[i])) {
          switch (state) {
            case 'M':
              if (p == 2 && chars[i] == chars[hourSepIdx]) {
                minuteSepIdx = i;
                i++;
                state = 's';
                p = 0;
                continue;
              }
              timeValid = false;
              break;
            case 'h':
              if (p > 0 && p <= 2 && chars[i] == timedelim) {
                hourSepIdx = i;
                i++;
                state = 'M';
                p = 0;
                continue;
              }
              timeValid = false;
              break;
            case 's':
              timeValid = false;
              break;
            default:
              break;
          }
        }
        if (!timeValid || p > 1) {
          timeValid = false;
          break;
        }
        p++;
        i++;
      }

      if (timeValid && p == 2 && state == 's') {
        chars[hourSepIdx] = ':';
        if (minuteSepIdx > 0) {
          chars[minuteSepIdx] = ':';
        }
        sp.sqltype = Types.TIME;
        return new String(chars);
      }
    }

    // Format '1' is 12-hour time: '07:30 PM' becomes '19:30:00'. 12 AM maps to hour 0, and hour 0
    // with PM is rejected. Text without AM or PM is returned trimmed.
    if (timeFormat == '1' && n >= 4) {
      // HH{SEP}MM AM/PM
      boolean timeValid = true;
      int h = 0;
      int m = 0;
      i = 0;
      p = 0;
      state = 'h';

      String t = trimmedText.toUpperCase();

      if (!t.endsWith("AM") && !t.endsWith("PM")) {
        return trimmedText;
      }
      String suffix = t.substring(n - 2, n);
      int end = n - 2;

      while (i < end) {
        if (!Character.isDigit(chars[i])) {
          switch (state) {
            case 'M':
              if (p <= 2 && chars[i] == ' ') {
                if (p == 2) {
                  m = 10 * (chars[i - 2] - '0') + (chars[i - 1] - '0');
                } else if (p == 1) {
                  m = chars[i - 1] - '0';
                }
                if (m > 59) {
                  timeValid = false;
                }
                i++;
                p = 0;
                continue;
              }
              timeValid = false;
              break;
            case 'h':
              if (p > 0 && p <= 2 && (chars[i] == timedelim || chars[i] == ' ')) {
                if (p == 2) {
                  h = 10 * (chars[i - 2] - '0') + (chars[i - 1] - '0');
                } else if (p == 1) {
                  h = chars[i - 1] - '0';
                }
                if (h <= 12 && (h != 0 || !suffix.equals("PM"))) {
                  if (suffix.equals("PM") && h < 12) {
                    h += 12;
                  }
                  if (suffix.equals("AM") && h == 12) {
                    h = 0;
                  }
                  if (h > 24) {
                    timeValid = false;
                    break;
                  }
                  i++;
                  state = 'M';
                  p = 0;
                  continue;
                }
                timeValid = false;
                break;
              }
              timeValid = false;
              break;
            default:
              break;
          }
        }
        if (!timeValid || p > 1) {
          timeValid = false;
          break;
        }
        p++;
        i++;
      }

      if (timeValid) {
        sp.sqltype = Types.TIME;
        return (Integer.toString(h, 10) + ":" + Integer.toString(m, 10) + ":00");
      }
    }

    return trimmedText;
  }

  /**
   * Registers an OUT parameter by the host variable's SQL type. For B parameters fillParam has
   * already bound the input value at the same position.
   */
  private void registerParam(SQLParam parm, int varIndex)
          throws Exception {

    cmd.registerOutParameter(varIndex, parm.sqltype);
  }

  /**
   * Binds one host variable at a one-based position. A null SQLparm binds the related statement's
   * server cursor name. A host variable flagged sqlnull binds SQL NULL of its type.
   */
  private void fillParam(SQLParam SQLparm, int varIndex, boolean outputParam)
          throws Exception {

    PreparedStatement c;

    c = cmd;

    if (SQLparm == null) {

      // Bind the cursor name set at the server for the related statement.

      if (relatedStatement != null) {
        c.setString(varIndex, relatedStatement.cursorNameAtServer);
      }
      return;
    }

    try {

      if (SQLparm.sqlnull) {
        c.setNull(varIndex, SQLparm.sqltype);
        return;
      }

      // Character host variables may hold date/time literals

      switch (SQLparm.COBOLType) {
        case 384:
        case 385:
        case 388:
        case 389:
        case 392:
        case 393:
          // FormatDate '5' turns the date/time mapping off. The second group of types is mapped
          // only when RTS.detectDate is enabled.
          if (SQLparm.sqldata instanceof String && RTS.FormatDate != '5') {
            SQLparm.sqldata = mapDateTimeLiteral(SQLparm, RTS.FormatDate, RTS.FormatTime);
          }
          break;
        case 452:
        case 453:
        case 454:
        case 455:
        case 460:
        case 461:
          if (RTS.detectDate != RunTime.DetectDateMode.None) {
            if (SQLparm.sqldata instanceof String && RTS.FormatDate != '5') {
              SQLparm.sqldata = mapDateTimeLiteral(SQLparm, RTS.FormatDate, RTS.FormatTime);
            }
          }
          break;
        default:
          break;
      }

      // This switch sees the sqltype that the date/time mapping above may have changed.
      switch (SQLparm.sqltype) {

        case Types.LONGNVARCHAR:
        case Types.NCHAR:
        case Types.NVARCHAR:
        case Types.NCLOB:
          c.setString(varIndex, (String) SQLparm.sqldata);
          break;

        case Types.TINYINT:
          c.setByte(varIndex, (Byte) SQLparm.sqldata);
          break;

        case Types.BIGINT:
          c.setLong(varIndex, (Long) SQLparm.sqldata);
          break;

        case Types.LONGVARBINARY:
        case Types.VARBINARY:
        case Types.BINARY:
          byte b[];

          b = (byte[]) SQLparm.sqldata;
          // Binary values are bound as VARBINARY with the array's length.
          c.setObject(varIndex, b, Types.VARBINARY, b.length);
          break;

        case Types.LONGVARCHAR:
          c.setString(varIndex, (String) SQLparm.sqldata);
          break;

        case Types.CHAR:
        case Types.VARCHAR:
          if (connection.dbmsType == DBMSType.DBMS_Oracle) {
            // Oracle fixed length CHAR binding
            c.setObject(varIndex, SQLparm.sqldata, 999);
          } else {
            c.setString(varIndex, (String) SQLparm.sqldata);
          }
          break;

        case Types.DECIMAL:
          c.setBigDecimal(varIndex, (BigDecimal) SQLparm.sqldata);
          break;

        case Types.INTEGER:
          c.setInt(varIndex, (Integer) SQLparm.sqldata);
          break;

        case Types.SMALLINT:
          c.setShort(varIndex, (Short) SQLparm.sqldata);
          break;

        case Types.FLOAT:
        case Types.REAL:
          c.setFloat(varIndex, (Float) SQLparm.sqldata);
          break;

        case Types.DOUBLE:
          c.setDouble(varIndex, (Double) SQLparm.sqldata);
          break;

        case Types.DATE:
          // DB2 uses typed setters and converts text with valueOf. That needs the forms produced
          // by mapDateTimeLiteral.
          if (connection.dbmsType == DBMSType.DBMS_DB2) {
            if (SQLparm.sqldata instanceof String) {
              c.setDate(varIndex, Date.valueOf((String) SQLparm.sqldata));
            } else {
              c.setDate(varIndex, (Date) SQLparm.sqldata);
            }
          } else {
            c.setObject(varIndex, SQLparm.sqldata, SQLparm.sqltype);
          }
          break;

        case Types.TIME:
          if (connection.dbmsType == DBMSType.DBMS_DB2) {
            if (SQLparm.sqldata instanceof String) {
              c.setTime(varIndex, Time.valueOf((String) SQLparm.sqldata));
            } else {
              c.setTime(varIndex, (Time) SQLparm.sqldata);
            }
          } else {
            c.setObject(varIndex, SQLparm.sqldata, SQLparm.sqltype);
          }
          break;

        case Types.TIMESTAMP:
          if (connection.dbmsType == DBMSType.DBMS_DB2) {
            if (SQLparm.sqldata instanceof String) {
              c.setTimestamp(varIndex, Timestamp.valueOf((String) SQLparm.sqldata));
            } else {
              c.setTimestamp(varIndex, (Timestamp) SQLparm.sqldata);
            }
          } else {
            c.setObject(varIndex, SQLparm.sqldata, SQLparm.sqltype);
          }
          break;

        default:
          c.setObject(varIndex, SQLparm.sqldata, SQLparm.sqltype);
          break;
      }
    } catch (Exception e) {
      throw e;
    }
  }

  // Bind input parameters and register output parameters, starting after paramCount

  protected void BindParameters(SQLDA SQLParamsInfo, int paramCount) throws Exception {

    // paramCount is the number of positions already taken by the arguments of a surrounding call,
    // so host variable k goes to position paramCount + k + 1. After sp_cursorprepexec's seven
    // fixed arguments the first host variable is position 8; after sp_cursorexecute's five it is
    // 6. Parameters are cleared only when no fixed arguments come first, so those arguments
    // survive.
    int i;

    if (paramCount == 0) {
      cmd.clearParameters();
    }

    i = paramCount;
    if (SQLParamsInfo == null) {
      return;
    }

    for (int k = 0; k < SQLParamsInfo.sqld; k++) {
      if (paramModes == null) {
        i += 1;
        fillParam(SQLParamsInfo.SQLParams.get(k), i, false);
        continue;
      }

      switch (paramModes.charAt(k)) {
        case 'D':
        case 'I':
          i++;
          fillParam(SQLParamsInfo.SQLParams.get(k), i, false);
          break;
        case 'R':
          i++;
          registerParam(SQLParamsInfo.SQLParams.get(k), i);
          break;
        case 'B':
          i++;
          fillParam(SQLParamsInfo.SQLParams.get(k), i, false);
          registerParam(SQLParamsInfo.SQLParams.get(k), i);
          break;
        case 'O':
          i++;
          registerParam(SQLParamsInfo.SQLParams.get(k), i);
          break;
        case 'U':
          i++;
          registerParam(SQLParamsInfo.SQLParams.get(k), i);
          break;
        default:
          break;
      }
    }
    // Execute binds the row id of a positioned update right after this position.
    lastParamNo = i;
  }

  // Build the parameter declaration list for sp_cursorprepexec

  private String GenerateParameterString(SQLDA ddDesc) {
    // Declares @X0, @X1, ... in host variable order, with a SQL Server type taken from the COBOL
    // type and sqllen, e.g. '@X0 int, @X1 varchar(10) OUTPUT'. O, B and R parameters are marked
    // OUTPUT.
    StringBuilder paramText = new StringBuilder();

    for (int i = 0; i < ddDesc.sqld; i++) {
      char mode = 'I';
      SQLParam sp = ddDesc.SQLParams.get(i);

      if (paramModes != null) {
        mode = paramModes.charAt(i);
      }

      if (paramText.length() > 0) {
        paramText.append(", ");
      }
      paramText.append("@X" + Integer.toString(i));
      paramText.append(' ');
      switch (sp.COBOLType) {
        case 384:
        case 385:
        case 386:
        case 387:
          paramText.append("date");
          break;

        case 388:
        case 389:
        case 390:
        case 391:
          paramText.append("time");
          break;

        case 392:
        case 393:
        case 394:
        case 395:
          paramText.append("datetime2");
          break;

        case 396:
        case 397:
        case 398:
        case 399:
          paramText.append("datetimeoffset");
          break;

        case 404:
        case 405:
        case 446:
        case 447:
          paramText.append("varbinary(");
          paramText.append(Integer.toString(sp.sqllen));
          paramText.append(')');
          break;

        case 408:
        case 409:
        case 448:
        case 449:
        case 450:
        case 451:
        case 452:
        case 453:
        case 456:
        case 457:
        case 460:
        case 461:
        case 462:
        case 463:
        case 464:
        case 465:
        case 468:
        case 469:
        case 472:
        case 473:
        case 476:
        case 477:
        case 1208:
        case 1209:
          paramText.append("varchar(");
          paramText.append(Integer.toString(sp.sqllen));
          paramText.append(')');
          break;

        case 444:
        case 445:
          paramText.append("binary(");
          paramText.append(Integer.toString(sp.sqllen));
          paramText.append(')');
          break;

        case 454:
        case 455:
          paramText.append("char(");
          paramText.append(Integer.toString(sp.sqllen));
          paramText.append(')');
          break;

        case 480:
        case 481:
          paramText.append("float");
          break;

        case 482:
        case 483:
          paramText.append("real");
          break;

        case 484:
        case 485:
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
          int precision = RTS.set_precision(sp.sqllen);
          int scale = RTS.set_scale(sp.sqllen);

          // Precision and scale are swapped when precision comes out smaller.
          if (precision < scale) {
            int q = scale;
            scale = precision;
            precision = q;
          }
          paramText.append("decimal(");
          paramText.append(Integer.toString(precision));
          paramText.append(',');
          paramText.append(Integer.toString(scale));
          paramText.append(')');
          break;

        case 492:
        case 493:
        case 1206:
        case 1207:
          paramText.append("bigint");
          break;

        case 496:
        case 497:
        case 1204:
        case 1205:
          paramText.append("int");
          break;

        case 500:
        case 501:
        case 1202:
        case 1203:
          paramText.append("smallint");
          break;

        case 502:
        case 503:
        case 1200:
        case 1201:
          paramText.append("tinyint");
          break;

        case 600:
        case 601:
        case 604:
        case 605:
        case 606:
        case 607:
        case 608:
        case 609:
        case 610:
        case 611:
        case 612:
        case 613:
        case 614:
        case 615:
        case 616:
        case 617:
        case 618:
        case 619:
        case 620:
        case 621:
        case 622:
        case 623:
        case 624:
        case 625:
          break;

        case 602:
        case 603:
          paramText.append("bit");
          break;

        case 1080:
        case 1081:
          paramText.append("nchar(");
          paramText.append(Integer.toString(sp.sqllen));
          paramText.append(')');
          break;

        case 1090:
        case 1091:
        case 1100:
        case 1101:
          paramText.append("nvarchar(");
          paramText.append(Integer.toString(sp.sqllen));
          paramText.append(')');
          break;

        default:
          paramText.append("UnknownType");
          break;
      }

      switch (mode) {
        case 'O':
        case 'B':
        case 'R':
          paramText.append(" OUTPUT");
          break;

        default:
          break;
      }
    }
    return paramText.toString();
  }

  // Open a SQL Server server side cursor through sp_cursorprepexec / sp_cursorexecute
  private boolean OpenServerCursor(SQLDA sqlda) {

    // Opens a SQL Server server cursor. The first open prepares and executes with
    // sp_cursorprepexec and keeps the returned statement handle; later opens reuse it with
    // sp_cursorexecute. It returns false after falling back to a client forward-only, read-only
    // cursor when no cursor handle came back.
    int paramCount = 0;
    StringBuilder b;
    int fetchType;
    String dynParm;
    String origSQL;
    int operation;
    int n;

    dynParm = null;
    origSQL = SQLText;

    n = 1;

    if (sqlda != null) {
      // Dynamic cursors use the marker count found in the text; the others use the host variable
      // count.
      if (this.statType == StatementType.dynamicCursor) {
        paramCount = this.paramCount;
      } else {
        paramCount = sqlda.sqld;
      }
    }

    switch (scrollOptMode) {
      case DYNAMIC:
        fetchType = 2;
        break;
      case KEYSET:
      case SCROLL:
        fetchType = 1;
        break;
      case STATIC:
        fetchType = 8;
        break;
      case FASTFORWARD:
        fetchType = 16;
        break;
      default:
        fetchType = 4;
        break;
    }

    // The parameter declaration is sent only with the prepare, because sp_cursorexecute reuses it.
    if (paramCount > 0 && statementHandle == 0) {
      fetchType |= 0x1000; // parameterized query
      dynParm = GenerateParameterString(sqlda);
    }

    switch (concurrencyMode) {
      case LOCK:
      case PESSIMISTIC:
        operation = 2;
        break;
      case OPTCC:
        operation = 4;
        break;
      case OPTCCVAL:
      case OPTIMISTIC:
        operation = 8;
        break;
      default:
        operation = 1; // Read only
        break;
    }

    if (statementHandle == 0) {
      try {

        b = new StringBuilder();

        b.append("sp_cursorprepexec ?,?,?,?,?,?,?");

        if (sqlda != null) {
          for (int i = 0; i < paramCount; i++) {
            b.append(",?");
          }
        }

        if (cmd != null) {
          cmd.close();
        }

        cmd = connection.dbConnection.prepareCall(b.toString());

        // Positions: 1 statement handle out, 2 cursor handle out, 3 declaration, 4 statement text,
        // 5 and 6 the derived options, 7 row count out. Host variables follow from 8.
        cmd.registerOutParameter(n++, Types.INTEGER); // statement handle
        cmd.registerOutParameter(n++, Types.INTEGER); // cursor handle

        if (connection.dbmsType == DBMSType.DBMS_MSSqlServer) {
          if (dynParm != null) {
            cmd.setNString(n++, dynParm);
          } else {
            cmd.setNString(n++, "");
          }
          cmd.setNString(n++, origSQL);
        } else {
          if (dynParm != null) {
            cmd.setString(n++, dynParm);
          } else {
            cmd.setString(n++, "");
          }
          cmd.setString(n++, origSQL);
        }

        cmd.setInt(n++, fetchType);
        cmd.setInt(n++, operation);
        cmd.registerOutParameter(n, Types.INTEGER); // row count

        BindParameters(sqlda, n);

        cmd.execute();

        // Retrieve statement and cursor handles

        statementHandle = cmd.getInt(1);
        cursorHandle = cmd.getInt(2);

        if (cursorNameAtServer == null) {
          cursorNameAtServer = "MF_Cursor" + Integer.valueOf(connection.cursorCount++).toString();
        }
        cursorNameSetAtServer = false;

        closed = false;

        // A cursor without a name of its own is registered under its server name.
        if (cursorName == null) {
          cursorName = cursorNameAtServer;
        }
        connection.SaveCursor(cursorName, progID, cursorHandle);

      } catch (Exception e) {
        errorHandler.ProcessException(e);
      }

      if (cursorNameAtServer == null) {
        cursorNameAtServer = "MF_Cursor" + Integer.valueOf(connection.cursorCount++).toString();
      }

      bufferedRowCount = 0;

      switch (concurrencyMode) {
        case READONLY:
          this.blockSize = RTS.pf_ro_cursor;
          if (this.blockSize == 0) {
            this.blockSize = 1;
            RTS.pf_ro_cursor = 1;
          }
          break;
        default:
          this.blockSize = RTS.pf_upd_cursor;
          if (this.blockSize == 0) {
            this.blockSize = 1;
            RTS.pf_upd_cursor = 1;
          }
          break;
      }
      currentRow = -1; // Force a fetch
    } else {
      try {

        b = new StringBuilder();
        b.append("sp_cursorexecute ?,?,?,?,?");

        if (sqlda != null) {
          for (int i = 0; i < sqlda.sqld; i++) {
            b.append(",?");
          }
        }

        if (cmd != null) {
          cmd.close();
        }

        cmd = connection.dbConnection.prepareCall(b.toString());

        // Positions: 1 prepared handle, 2 cursor handle out, 3 and 4 the options, 5 row count out.
        // Host variables follow from 6.
        cmd.setInt(n++, statementHandle);
        cmd.registerOutParameter(n++, Types.INTEGER); // cursor handle
        cmd.setInt(n++, fetchType);
        cmd.setInt(n++, operation);
        cmd.registerOutParameter(n, Types.INTEGER); // row count

        BindParameters(sqlda, n);

        cmd.execute();

        cursorHandle = cmd.getInt(2);

        connection.SaveCursor(cursorName, progID, cursorHandle);

        if (cursorNameAtServer == null) {
          cursorNameAtServer = "MF_Cursor" + Integer.valueOf(connection.cursorCount++).toString();
        }
        cursorNameSetAtServer = false;

        closed = false;
        cmd.close();

      } catch (Exception e) {
        errorHandler.ProcessException(e);
      }
    }

    // A zero cursor handle means the open failed or produced no cursor.
    if (cursorHandle != 0) {
      return true;
    }

    // No server cursor: fall back to a client side forward only read only cursor
    try {
      isServerSideCursor = false;
      if (statementHandle != 0) {
        cmd.close();
      }
      connection.ClearCursor(cursorName, progID);

      scrollOptMode = SCROLLTYPE.FORWARD;
      concurrencyMode = CONCURRENCY.READONLY;
      // The client cursor runs the saved original text, whose '?' markers bind by position again.
      SQLText = originalSQLText;

      if (cmd != null) {
        cmd.close();
      }

      cmd = connection.dbConnection.prepareCall(SQLText, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

      // SQLCODE 0 with SQLSTATE 01S02 tells the program that the cursor type was changed.
      RTS.errorHandler.setSQLError(0, "01S02", "IDS_SQL_MSG_CURSOR_TYPE_CHANGED");

    } catch (Exception e) {
      RTS.errorHandler.ProcessException(e);
    }
    return false;
  }

  private boolean isDDL(String sql) {

    // Statements treated as DDL. On SQL Server, when they have no host variables, they run through
    // a plain Statement. 'SELECT a INTO #t FROM x' counts because its INTO #temp clause before
    // FROM creates a table.
    String s = sql.trim().toUpperCase();

    if (s.startsWith("CREATE")) {
      return true;
    }
    if (s.startsWith("DROP")) {
      return true;
    }
    if (s.startsWith("ALTER")) {
      return true;
    }
    if (s.startsWith("GRANT")) {
      return true;
    }
    if (s.startsWith("REVOKE")) {
      return true;
    }
    if (s.startsWith("SET")) {
      return true;
    }
    if (s.startsWith("SELECT") && s.contains("#")) {
      int idx = s.indexOf(" FROM ");
      if (idx >= 6) {
        String into = (s.substring(6, idx)).replaceAll("\\s+", " ");
        if (into.contains(" INTO #")) {
          return true;
        }
      }
    }
    return false;
  }

  public void Execute(SQLDA sqlda) {
    int count;
    int more;

    // Each execution resets buffering and positioning so the first fetch starts afresh.
    currentRow = -1;
    bufferedRowCount = 0;
    cursorNameSetAtServer = false;
    resultSetMetadata = null;
    execDone = false;
    positionedOnRow = false;

    try {

      // The savepoint prefix depends on the connection's transaction state, so the statement is
      // prepared again when that state has changed since the last prepare.
      if (connection.dbmsType == DBMSType.DBMS_Postgres && (transactionActive != connection.transactionActive || stmtSavepointActive != connection.stmtSavepointActive)) {

        cmd.close();
        SQLText = activeSQLText;
        if (connection.transactionActive) {
          if (connection.stmtSavepointActive) {
            SQLText = String.format("release __mf__stmt__savepoint; savepoint __mf__stmt__savepoint; %s", SQLText);

          } else {
            SQLText = String.format("savepoint __mf__stmt__savepoint; %s", SQLText);
          }
          connection.stmtSavepointActive = true;
        }
        transactionActive = connection.transactionActive;
        stmtSavepointActive = connection.stmtSavepointActive;
        cmd = connection.dbConnection.prepareCall(SQLText, jdbcScrollability, jdbcConcurrency,
                jdbcHoldability);
      }

      switch (statType) {
        case procedureCall:

          BindParameters(sqlda, 0);

          // In the mainframe dialect, a first result set with the five MF$RS$LOC$ columns is a
          // list of result set locators. Each row is recorded in locators, and SQLCODE 466 is set
          // when any were read. The next result set then becomes the procedure's own.
          if (RTS.dialect == DIALECT.MAINFRAME) {

            if (resultSet != null && !resultSet.isClosed()) {
              resultSet.close();
            }
            cmd.execute();
            execDone = true;
            checkWarnings();

            resultSet = cmd.getResultSet();
            if (resultSet != null) {
              closed = false;

              ResultSetMetaData meta;
              meta = resultSet.getMetaData();
              if (meta != null && meta.getColumnCount() >= 5) {
                // A result set of result set locators
                if (meta.getColumnName(1).equals("MF$RS$LOC$StatHandle")
                        && meta.getColumnName(2).equals("MF$RS$LOC$CurHandle")
                        && meta.getColumnName(3).equals("MF$RS$LOC$Holdable")
                        && meta.getColumnName(4).equals("MF$RS$LOC$CursorType")
                        && meta.getColumnName(5).equals("MF$RS$LOC$Concurrency")) {

                  ResultSetLocatorInfo locator;

                  while (resultSet.next()) {
                    canPurge = false;
                    if (locators == null) {
                      locators = new ArrayList<ResultSetLocatorInfo>();
                    }

                    locator = new ResultSetLocatorInfo();
                    // Keys come from a runtime-wide counter so locators of different statements do
                    // not collide.
                    locator.rslLookupKey = RTS.nextRslKey++;
                    locator.statementHandle = resultSet.getInt(1);
                    locator.cursorHandle = resultSet.getInt(2);
                    locator.holdable = resultSet.getBoolean(3);
                    locator.cursorType = SCROLLTYPE.encode(resultSet.getShort(4));
                    locator.concurrency = CONCURRENCY.encode(resultSet.getShort(5));
                    locator.consumed = false;
                    locators.add(locator);
                  }
                  resultSet.close();
                  cmd.getMoreResults();
                  resultSet = cmd.getResultSet();

                  if (locators.size() > 0) {

                    errorHandler.setSQLError(466, "0100C", "IDS_SQL_MSG_GOT_LOCATORS");
                  }
                }
              }
            }

          } else {

            cmd.execute();
            execDone = true;
            checkWarnings();
            // All results are drained. SetNumRows is called for each update count, so the last one
            // remains.
            for (;;) {
              resultSet = cmd.getResultSet();
              if (resultSet == null) {
                if ((count = cmd.getUpdateCount()) == -1) {
                  break;
                }
                errorHandler.SetNumRows(count);
              }
              cmd.getMoreResults();
            }
            canPurge = false;
            closed = false;
          }
          break;

        case staticProcedureCursor:
        case dynamicCursor:
        case staticCursor:
        case singleton:

          if (connection.dbmsType == DBMSType.DBMS_Oracle
                  && jdbcConcurrency == ResultSet.CONCUR_UPDATABLE
                  && jdbcScrollability == ResultSet.TYPE_SCROLL_SENSITIVE) {
            // just fetch one row
            cmd.setFetchSize(1);
          }

          if (isServerSideCursor) {
            // The FOR UPDATE rewrite is applied before the server cursor opens. If the open falls
            // back, execution continues below as a client cursor.
            SQLText = processForUpdate(SQLText, false);
            if (OpenServerCursor(sqlda)) {
              execDone = true;
              break;
            }
          }

          // Singletons on SQL Server and Postgres are prepared again only when the FOR UPDATE
          // rewrite changed the text.
          if (isSingleton && (connection.dbmsType == DBMSType.DBMS_MSSqlServer || connection.dbmsType == DBMSType.DBMS_Postgres)) {
            String processed = processForUpdate(SQLText, false);
            if (!processed.equals(SQLText)) {
              SQLText = processed;
              activeSQLText = SQLText;
              if (cmd != null) {
                cmd.close();
              }
              cmd =
                      connection.dbConnection.prepareCall(
                              SQLText, jdbcScrollability, jdbcConcurrency, jdbcHoldability);
            }
          }

          BindParameters(sqlda, 0);

          // An updatable open that fails is retried once with the original text, without the row
          // id column. On Postgres it first rolls back to the statement savepoint, since a failed
          // statement otherwise aborts the transaction. DB2 also drops to read-only, forward-only
          // and warns with 01S02.
          if ((connection.dbmsType == DBMSType.DBMS_Oracle || connection.dbmsType == DBMSType.DBMS_DB2
                  || connection.dbmsType == DBMSType.DBMS_Postgres)
                  && concurrencyMode != CONCURRENCY.READONLY) {
            try {
              cmd.execute();
              execDone = true;
            } catch (Exception e) {
              // The updatable query failed: retry with the original statement text
              if (connection.dbmsType == DBMSType.DBMS_Postgres && connection.stmtSavepointActive) {
                try {
                  try (java.sql.Statement rb = connection.dbConnection.createStatement()) {
                    rb.execute("rollback to __mf__stmt__savepoint");
                  }
                } catch (Exception ignored) {

                }

              }
              // With rowIdAdded cleared, positioned updates on this cursor report -16929.
              rowIdAdded = false;
              SQLText = originalSQLText;
              activeSQLText = SQLText;

              if (connection.dbmsType == DBMSType.DBMS_DB2) {
                scrollOptMode = SCROLLTYPE.FORWARD;
                concurrencyMode = CONCURRENCY.READONLY;
                jdbcScrollability = ResultSet.TYPE_FORWARD_ONLY;
                jdbcConcurrency = ResultSet.CONCUR_READ_ONLY;

                RTS.errorHandler.setSQLError(0, "01S02", "IDS_SQL_MSG_CURSOR_TYPE_CHANGED");
              }

              if (cmd != null) {
                cmd.close();
              }
              cmd =
                      connection.dbConnection.prepareCall(
                              SQLText, jdbcScrollability, jdbcConcurrency, jdbcHoldability);

              BindParameters(sqlda, 0);
            }
          }

          if (!execDone) {
            cmd.execute();
            execDone = true;
          }

          checkWarnings();

          resultSet = cmd.getResultSet();
          // Update counts before the first result set are skipped.
          while (resultSet == null) {
            if (cmd.getMoreResults() || cmd.getUpdateCount() != -1) {
              resultSet = cmd.getResultSet();
              continue;
            }
            break;
          }
          // Having no result set is not an error for cursors; a singleton gets SQLCODE 100.
          if (resultSet == null) {
            closed = false;
            canPurge = true;
            if (statType == StatementType.singleton) {
              errorHandler.setSQLError(100, "02000");
            }
            break;
          }
          closed = false;
          canPurge = false;
          break;

        case positionedUpdate: // positioned update/delete

          BindParameters(sqlda, 0);

          // The related cursor must have rows: buffered rows on SQL Server, a result set
          // elsewhere.
          if (connection.dbmsType == DBMSType.DBMS_MSSqlServer) {
            if (relatedStatement.rowSet == null) {
              errorHandler.setSQLError(-16931, "24000", "IDS_SQL_MSG_NO_CURRENT_ROW");
              break;
            }
          } else {
            if (relatedStatement.resultSet == null) {
              errorHandler.setSQLError(-16931, "24000", "IDS_SQL_MSG_NO_CURRENT_ROW");
              break;
            }
          }

          if (relatedStatement.resultSetMetadata == null) {
            if (connection.dbmsType == DBMSType.DBMS_MSSqlServer) {
              relatedStatement.resultSetMetadata = relatedStatement.rowSet.getMetaData();
            } else {
              relatedStatement.resultSetMetadata = relatedStatement.resultSet.getMetaData();
            }
          }

          // A server cursor is positioned on its buffered row before the update. The cursor name
          // is set once with sp_cursoroption, then sp_cursor is given currentRow + 1, so buffer
          // row 0 is sent as 1.
          if (relatedStatement.isServerSideCursor) {
            if (relatedStatement.currentRow < 0 || relatedStatement.currentRow >= relatedStatement.rowSet
                    .size()) {
              errorHandler.setSQLError(-16931, "24000", "IDS_SQL_MSG_NO_CURRENT_ROW");
              break;
            }

            // Set up a cursor name if we haven't already done so.
            if (!relatedStatement.cursorNameSetAtServer) {
              try {
                java.sql.Statement stmt1 = connection.dbConnection.createStatement();
                stmt1.execute("sp_cursoroption " + relatedStatement.cursorHandle + ",2,N'"
                        + relatedStatement.cursorNameAtServer + "'");
                relatedStatement.cursorNameSetAtServer = true;
                stmt1.close();
              } catch (Exception e) {
                RTS.errorHandler.ProcessException(e);
                break;
              }
            }
            // Now position the cursor at the current row.
            if (relatedStatement.rowSet.size() > 0) {
              try {
                connection.dbConnection.createStatement().execute(
                        "sp_cursor " + relatedStatement.cursorHandle + ",32,"
                                + Integer.toString(relatedStatement.currentRow + 1));
              } catch (Exception e) {
                errorHandler.ProcessException(e);
                break;
              }
            }
          }

          if (connection.dbmsType == DBMSType.DBMS_Oracle || connection.dbmsType == DBMSType.DBMS_Postgres) {

            PreparedStatement cmd2;
            cmd2 = cmd;

            // Without the row id column the cursor's row cannot be addressed.
            if (!relatedStatement.rowIdAdded) {
              errorHandler.setSQLError(-16929, "24000", "IDS_SQL_MSG_S16929");
              break;
            }

            // The row id is bound after the statement's own parameters
            if (connection.dbmsType == DBMSType.DBMS_Postgres) {
              if (relatedStatement.pgRowId == null) {
                errorHandler.setSQLError(-16931, "24000", "IDS_SQL_MSG_NO_CURRENT_ROW");
                break;
              }
              cmd2.setObject(lastParamNo + 1, relatedStatement.pgRowId);
            } else {
              if (relatedStatement.rowId == null) {
                errorHandler.setSQLError(-16931, "24000", "IDS_SQL_MSG_NO_CURRENT_ROW");
                break;
              }
              cmd2.setRowId(lastParamNo + 1, relatedStatement.rowId);
            }
          }

          // On Postgres the RETURNING row carries the row's new id, which is stored back in the
          // cursor so a second positioned update on the same row still finds it. The number of
          // returned rows serves as the update count.
          if (connection.dbmsType == DBMSType.DBMS_Postgres) {
            count = 0;
            cmd.execute();

            ResultSet rs = cmd.getResultSet();
            while (rs == null) {
              if (cmd.getMoreResults() || cmd.getUpdateCount() != -1) {
                rs = cmd.getResultSet();
                continue;
              }
              break;
            }

            if (rs != null) {
              while (rs.next()) {
                count += 1;
                relatedStatement.pgRowId = rs.getString(1);
              }
            }
            rs.close();
          } else {
            count = cmd.executeUpdate();
            execDone = true;
            checkWarnings();
            // -1 (no count) becomes 0, except on SQL Server, where it becomes 1 after the further
            // counts are added.
            if (count == -1 && connection.dbmsType != DBMSType.DBMS_MSSqlServer) {
              count = 0;
            }

            // The counts of further results are added up; Oracle skips this step.
            if (connection.dbmsType != DBMSType.DBMS_Oracle) {
              while (true) {
                if (!cmd.getMoreResults()) {
                  more = cmd.getUpdateCount();
                  if (more == -1) {
                    break;
                  }
                } else {
                  more = 0;
                }
                if (more > 0) {
                  count += more;
                }
                checkWarnings();
              }
            }
            if (count == -1 && connection.dbmsType == DBMSType.DBMS_MSSqlServer) {
              count = 1;
            }
          }

          // Exactly one row must be hit. None means there was no current row; more than one gives
          // -100 with 01001.
          if (count == 0) {
            errorHandler.setSQLError(-16931, "24000", "IDS_SQL_MSG_NO_CURRENT_ROW");
          } else if (count != 1) {
            errorHandler.setSQLError(-100, "01001");
          }

          errorHandler.SetNumRows(count);

          canPurge = true;
          break;

        case dynamicSQL:
          BindParameters(sqlda, 0);
          count = cmd.executeUpdate();

          execDone = true;

          checkWarnings();

          if (count == -1 && connection.dbmsType != DBMSType.DBMS_MSSqlServer) {
            count = 0;
          }

          if (connection.dbmsType != DBMSType.DBMS_Oracle) {
            while (true) {
              if (!cmd.getMoreResults()) {
                more = cmd.getUpdateCount();
                if (more == -1) {
                  break;
                }
              } else {
                more = 0;
              }
              if (more > 0) {
                count += more;
              }
              checkWarnings();
            }
          }

          if (count == -1 && connection.dbmsType == DBMSType.DBMS_MSSqlServer) {
            count = 1;
          }

          // An INSERT, UPDATE or DELETE that touched no rows returns SQLCODE 100.
          if (count == 0 && isInsertUpdateDelete) {
            errorHandler.setSQLError(100, "02000");
          }
          errorHandler.SetNumRows(count);
          canPurge = true;
          break;

        case nonQuery:

          // && binds tighter than ||. The prepared path is taken when there are host variables,
          // when not on SQL Server, or when the text is not DDL.
          if (sqlda != null && sqlda.sqld >= 1 || connection.dbmsType != DBMSType.DBMS_MSSqlServer
                  || !isDDL(SQLText)) {
            BindParameters(sqlda, 0);

            count = cmd.executeUpdate();

            execDone = true;

            checkWarnings();
            while (true) {
              // Oracle and Sybase are not asked for more results.
              if (connection.dbmsType == DBMSType.DBMS_Oracle || connection.dbmsType == DBMSType.DBMS_Sybase) {
                break;
              }

              if (!cmd.getMoreResults()) {
                more = cmd.getUpdateCount();
                if (more == -1) {
                  break;
                }
              } else {
                more = 0;
              }
              if (more > 0) {
                count += more;
              }
              checkWarnings();
            }
          } else {
            // DDL without parameters is executed directly on SQL Server
            java.sql.Statement stmt1 = connection.dbConnection.createStatement();
            stmt1.execute(SQLText);
            count = stmt1.getUpdateCount();
            stmt1.close();
          }

          if (count == 0 && isInsertUpdateDelete) {
            errorHandler.setSQLError(100, "02000");
          }
          errorHandler.SetNumRows(count);
          canPurge = true;
          break;

        default:
          break;
      }
    } catch (Exception e) {
      errorHandler.ProcessException(e);
    }
  }

  /**
   * Metadata comes from the open result set, or, before execution, from the prepared statement.
   * After an execution without a result set nothing is described.
   */
  public void Describe() {
    if (resultSet != null) {
      if (resultSetMetadata == null) {
        try {
          resultSetMetadata = resultSet.getMetaData();
        } catch (SQLException e) {
          errorHandler.ProcessException(e);
        }
      }
    } else if (resultSetMetadata == null) {
      if (!execDone) {
        try {
          resultSetMetadata = cmd.getMetaData();

        } catch (Exception e) {
          errorHandler.ProcessException(e);
        }
      }
    }
  }

  // Fetch a block of rows from the server cursor into the cached row set

  private void doServerCursorFetch(int fetchType, String fetchOptions, SQLDA sqlda) {

    String options;
    int fetchi = 0;
    int i;
    int n;
    short hostvar;
    Object o;

    // A FOR n ROWS count above 1 wins over the runtime prefetch setting.
    if (blockFetchSize > 1) {
      blockSize = blockFetchSize;
    } else {
      switch (concurrencyMode) {
        case READONLY:
          // With BEHAVIOR.OLD, read-only cursors fetch one row at a time.
          if (RTS.behavior == BEHAVIOR.OLD) {
            this.blockSize = 1;
          } else {
            this.blockSize = RTS.pf_ro_cursor;
            if (this.blockSize == 0) {
              this.blockSize = 1;
              RTS.pf_ro_cursor = 1;
            }
          }
          break;
        default:
          this.blockSize = RTS.pf_upd_cursor;
          if (this.blockSize == 0) {
            this.blockSize = 1;
            RTS.pf_upd_cursor = 1;
          }
          break;
      }
    }
    if (fetchOptions.startsWith("/*")) {
      hostvar = 0;

      options = fetchOptions.substring(fetchOptions.indexOf("/*") + 2, fetchOptions.indexOf("*/"));
      i = 0;

      // Block size: literal (L) or host variable (H)
      if (options.charAt(i) == 'L') {
        i += 1;
        n = i;
        while (Character.isDigit(options.charAt(n))) {
          n += 1;
        }
        this.blockSize = Integer.parseInt(options.substring(i, n));
        i = n;
      } else {
        if (options.charAt(i) == 'H') {

          o = sqlda.SQLParams.get(0).sqldata;
          if (o instanceof Integer) {
            this.blockSize = (Integer) o;
          } else if (o instanceof Short) {
            this.blockSize = ((Short) o).shortValue();
          } else {
            this.errorHandler.setSQLError(-19423, "HY003", "IDS_SQL_MSG_E423A");
          }
          i += 1;
          hostvar += 1;
        }
      }

      // Row position: literal (L) or host variable (H)
      if (options.charAt(i) == 'L') {
        i += 1;
        n = i;
        while (Character.isDigit(options.charAt(n)) || options.charAt(n) == '-') {
          n += 1;
        }
        fetchi = Integer.parseInt(options.substring(i, n));
      } else {
        if (options.charAt(i) == 'H') {

          if (hostvar == 1) {

            o = sqlda.SQLParams.get(1).sqldata;

            if (o instanceof Integer) {
              fetchi = (Integer) o;
            } else if (o instanceof Short) {
              fetchi = ((Short) o).shortValue();
            } else {
              this.errorHandler.setSQLError(-19423, "HY003", "IDS_SQL_MSG_E423A");
            }
          } else {
            if (hostvar == 0) {
              o = sqlda.SQLParams.get(0).sqldata;

              if (o instanceof Integer) {
                fetchi = (Integer) o;
              } else if (o instanceof Short) {
                fetchi = ((Short) o).shortValue();
              } else {
                this.errorHandler.setSQLError(-19423, "HY003", "IDS_SQL_MSG_E423A");
              }
            }
          }
        }
      }

      // Position 1 uses the FIRST fetch value, and position 0 the same with zero rows. Other
      // positions move the cursor with resetServerCursorPosition and then use the RELATIVE value.
      if (fetchType == 16 && scrollOptMode == SCROLLTYPE.DYNAMIC) {
        // Dynamic cursors do not support absolute fetches
        if (fetchi == 1) {
          fetchType = 1;
        } else {
          if (fetchi == 0) {
            fetchType = 1;
            blockSize = 0;
          } else {
            resetServerCursorPosition(fetchi);
            fetchType = 32;
          }
        }
      }
    }
    java.sql.Statement stmt2 = null;
    try {
      stmt2 = connection.dbConnection.createStatement();

      stmt2.execute("sp_cursorfetch " + Integer.toString(cursorHandle) + "," + Integer.toString(fetchType)
              + ", " + Integer.toString(fetchi) + ", " + Integer.toString(blockSize));
      resultSet = stmt2.getResultSet();

      if (resultSet != null) {
        // Rows are copied into a disconnected CachedRowSet, so Fetch can move within the block
        // without a server call.
        rowSet = RowSetProvider.newFactory().createCachedRowSet();

        rowSet.populate(resultSet);

        bufferedRowCount = rowSet.size();
      }
    } catch (Exception e) {
      errorHandler.ProcessException(e);
    } finally {
      if (stmt2 != null) {
        try {
          stmt2.close();
        } catch (Exception ignored) {
        }
      }
    }
  }

  private void decodeFetchOptions(String fetchOptions) throws Exception {

    int p;
    Util tok;

    tok = new Util(fetchOptions, RTS);

    p = 0;

    while (fetchOptions.charAt(p) == ' ') {
      p++;
    }
    if (tok.matches(fetchOptions, p, "/*")) {
      p += 2;

      switch (fetchOptions.charAt(p++)) {
        case 'A': {
          tok.setIndex(p);
          int newForCount = Integer.parseInt(tok.parse(true));
          newForCount = Math.min(newForCount, Math.max(newForCount, RTS.forCount));
          RTS.forCount = newForCount;
          break;
        }
        default:
          break;
      }
    }
    blockFetchSize = RTS.forCount;

    if (blockFetchSize <= 0) {
      blockFetchSize = 1;
      RTS.forCount = 1;
    }
  }

  private void setServerCursorPosition(int rowNumber) {

    // Moves the server cursor with a one-row fetch using the RELATIVE fetch value and discards the
    // row.
    try {
      java.sql.Statement stmt2 = connection.dbConnection.createStatement();
      stmt2.execute("sp_cursorfetch " + Integer.toString(cursorHandle) + "," + Integer.toString(32)
              + ", " + rowNumber + ", " + Integer.toString(1));
      stmt2.getResultSet().close();
    } catch (Exception e) {
      errorHandler.ProcessException(e);
    }
  }

  private void resetServerCursorPosition(int rowNumber) {
    // Repositions with a zero-row fetch, using the FIRST value for row numbers of 0 or more and
    // the LAST value for negative ones.
    String fetchType = "1";

    if (rowNumber < 0) {
      fetchType = "8";
    }
    try {
      java.sql.Statement stmt2 = connection.dbConnection.createStatement();
      stmt2.execute(
              "sp_cursorfetch "
                      + Integer.toString(cursorHandle)
                      + ","
                      + fetchType
                      + ", "
                      + rowNumber
                      + ", "
                      + Integer.toString(0));
      stmt2.getResultSet().close();
    } catch (Exception e) {
      errorHandler.ProcessException(e);
    }
  }

  // Lock the current row with a SELECT ... FOR UPDATE NOWAIT on its row id

  protected void LockRow(Error error, String sql) {

    // Locks the cursor's current row with lockSQL and the row id read with it; lockCmd is prepared
    // once per statement. The lock result set, moved onto its row, then stands in for resultSet,
    // so column data comes from the locked row until CleanUpForcedLocking restores the cursor's
    // result set.
    try {
      if (connection.dbmsType == DBMSType.DBMS_Oracle || connection.dbmsType == DBMSType.DBMS_Postgres) {
        if (lockCmd == null) {
          lockCmd = connection.dbConnection.prepareStatement(lockSQL);
        }

        if ((connection.dbmsType == DBMSType.DBMS_Oracle || connection.dbmsType == DBMSType.DBMS_Postgres) && resultSet != null) {
          switch (connection.dbmsType) {

            case DBMS_Oracle:
              lockCmd.setRowId(1, rowId);
              break;

            case DBMS_Postgres:
              lockCmd.setObject(1, pgRowId);
              break;

            default:
              break;
          }
        }
        lockResultSet = lockCmd.executeQuery();

        switch (connection.dbmsType) {
          default:
            lockResultSet.next();
            cursorResultSet = resultSet;
            resultSet = lockResultSet;
            break;
        }
      }
    } catch (Exception e) {
      error.ProcessException(e);
    }
  } // LockRow

  // Switch back from the lock result set to the cursor result set

  protected void CleanUpForcedLocking() {

    // Does nothing when no lock result set is held.
    if (lockResultSet != null) {

      try {
        lockResultSet.close();
        lockResultSet = null;
        resultSet = cursorResultSet;
        cursorResultSet = null;
      } catch (Exception e) {

      }
    }
  }

  /**
   * Positions on the next row or block. Server cursors move within rowSet and go to the server
   * only when the wanted row lies outside the buffer or the block size changed. Client cursors
   * move the JDBC result set. SQLCODE 100 means there is no row at that position.
   */
  public void Fetch(FETCHTYPE fetchType, String fetchOptions, SQLDA sqlda) throws Exception {

    boolean b;
    int fetchi;

    String options;

    previousBlockFetchSize = blockFetchSize;
    previousFetchType = this.fetchType;

    this.fetchType = fetchType;

    // Row ids belong to the previous row and are cleared before moving.
    rowId = null;
    pgRowId = null;

    // After the first iteration of a repeated call, every fetch is a NEXT and the options are not
    // decoded again.
    if (RTS.xCallIterationCount <= 1) {
      if (fetchOptions != null && fetchOptions.length() > 0) {
        decodeFetchOptions(fetchOptions); // Sets this.blockFetchSize
      }
    } else {
      fetchType = FETCHTYPE.NEXT;
    }

    try {

      if (isServerSideCursor) {

        int fetchFlags = 0;
        boolean fetchRequired = false;

        switch (fetchType) {
          case FIRST:
            fetchFlags = 1;
            currentRow = 0;
            fetchRequired = true;
            break;

          case NEXT:
            fetchFlags = 2;
            this.currentRow += 1;
            // With 10 rows buffered, NEXT walks currentRow from 0 to 9 without a server call. The
            // eleventh NEXT finds 10 > 9 and fetches the next block into row 0.
            if (bufferedRowCount == 0 || this.currentRow < 0 || this.currentRow > bufferedRowCount - 1
                    || previousBlockFetchSize != this.blockFetchSize) {
              this.currentRow = 0;
              fetchRequired = true;
            }

            // Switching from single-row to block fetching first moves the server cursor with
            // setServerCursorPosition(0).
            if (fetchRequired && previousBlockFetchSize <= 1 && this.blockFetchSize > 1) {
              setServerCursorPosition(0);
            }
            break;

          case PRIOR:
            if (previousBlockFetchSize > 1) {
              this.currentRow = 0;
            }
            // Single-row PRIOR and block PRIOR use different fetch values.
            if (blockFetchSize <= 1) {
              fetchFlags = 512;
            } else {
              fetchFlags = 4;
            }
            this.currentRow -= 1;
            if (bufferedRowCount == 0 || this.currentRow < 0 || previousBlockFetchSize != this.blockFetchSize) {
              fetchRequired = true;
            }
            if (fetchRequired && previousBlockFetchSize <= 1 && this.blockFetchSize > 1) {
              setServerCursorPosition(currentRow + 1);
            }

            break;

          case LAST:
            fetchFlags = 8;
            fetchRequired = true;
            break;

          case ABSOLUTE:
            fetchFlags = 16;
            currentRow = 0;
            fetchRequired = true;
            break;

          case RELATIVE:
            fetchFlags = 32;
            currentRow = 0;
            fetchRequired = true;
            setServerCursorPosition(0);
            break;

          default:
            break;
        }

        if (fetchRequired) {
          doServerCursorFetch(fetchFlags, fetchOptions, sqlda);
          if (errorHandler.SQLCode < 0 || errorHandler.SQLCode == 100) {
            return;
          }
        }
        switch (fetchType) {
          case PRIOR:
          case LAST:
            if (fetchRequired) {
              // After a backward or LAST block fetch, reading starts forCount rows before the end
              // of the buffer; 10 rows buffered with forCount 10 start at row 0.
              currentRow = bufferedRowCount - RTS.forCount;
            }

            break;

          default:
            break;
        }

        if (currentRow >= 0 && currentRow < bufferedRowCount) {
          // rowSet positions are one-based.
          rowSet.absolute(currentRow + 1);
          errorHandler.SetNumRows(1);
          return;
        }
        errorHandler.setSQLError(100, "02000");
        return;
      }

      switch (this.statType) {
        case procedureCall:
        case staticProcedureCursor:
        case dynamicCursor:
        case staticCursor:
        case singleton:
          // A missing result set on an open statement means no rows; on a closed one it is an
          // error.
          if (resultSet == null) {
            if (!closed) {
              errorHandler.setSQLError(100, "02000");
            } else {
              errorHandler.setSQLError(-19514, "42000", "IDS_SQL_MSG_E514");
            }
            return;
          }

          b = false;

          fetchi = 0;
          // Same option syntax as in doServerCursorFetch. Only the position, fetchi, is used
          // below, by ABSOLUTE and RELATIVE.
          if (fetchOptions.startsWith("/*")) {
            short hostvar = 0;
            int i;
            int n;

            options = fetchOptions.substring(fetchOptions.indexOf("/*") + 2, fetchOptions.indexOf("*/"));

            i = 0;

            // Block size: literal (L) or host variable (H)
            if (options.charAt(i) == 'L') {
              i += 1;
              n = i;
              while (Character.isDigit(options.charAt(n))) {
                n += 1;
              }
              blockSize = Integer.parseInt(options.substring(i, n));
              i = n;
            } else {
              if (options.charAt(i) == 'H') {

                Object o = sqlda.SQLParams.get(0).sqldata;

                if (o instanceof Integer) {
                  blockSize = (Integer) o;
                } else if (o instanceof Short) {
                  blockSize = ((Short) o).shortValue();
                } else {
                  this.errorHandler.setSQLError(-19423, "HY003", "IDS_SQL_MSG_E423A");
                }
                i += 1;
                hostvar += 1;
              }
            }

            // Row position: literal (L) or host variable (H)
            if (options.charAt(i) == 'L') {
              i += 1;
              n = i;
              while (Character.isDigit(options.charAt(n)) || options.charAt(n) == '-') {
                n += 1;
              }
              fetchi = Integer.parseInt(options.substring(i, n));
            } else {
              if (options.charAt(i) == 'H') {

                if (hostvar == 1) {

                  Object o = sqlda.SQLParams.get(1).sqldata;

                  if (o instanceof Integer) {
                    fetchi = (Integer) o;
                  } else if (o instanceof Short) {
                    fetchi = ((Short) o).shortValue();
                  } else {
                    this.errorHandler.setSQLError(-19423, "HY003", "IDS_SQL_MSG_E423A");
                  }
                } else {
                  if (hostvar == 0) {
                    Object o = sqlda.SQLParams.get(0).sqldata;

                    if (o instanceof Integer) {
                      fetchi = (Integer) o;
                    } else if (o instanceof Short) {
                      fetchi = ((Short) o).shortValue();
                    } else {
                      this.errorHandler.setSQLError(-19423, "HY003", "IDS_SQL_MSG_E423A");
                    }
                  }
                }
              }
            }
          }

          switch (fetchType) {
            case FIRST:
              b = resultSet.first();
              break;

            case NEXT:
              if (!resultSet.isClosed()) {
                b = resultSet.next();
              }
              break;

            case PRIOR:
              // Block PRIOR steps back over the previous block and then a further blockFetchSize -
              // 1 rows, so the new block ends just before the old one. From the last row of a
              // 10-row block 11..20 it moves to row 10 and then row 1, covering rows 1..10. If
              // that passes the start, the block begins at the first row.
              if (blockFetchSize == 1) {
                if (previousBlockFetchSize == 1) {
                  b = resultSet.previous();
                } else {
                  b = resultSet.relative(-previousBlockFetchSize);
                }
              } else {
                b = resultSet.relative(-previousBlockFetchSize);
                if (b) {
                  if (resultSet.isFirst()) {
                    break;
                  }
                  b = resultSet.relative(-(blockFetchSize - 1));
                  if (!b) {
                    b = resultSet.first();
                  }
                }
              }
              break;

            case LAST:
              b = resultSet.last();
              // Block LAST starts blockFetchSize - 1 rows before the last row; with 100 rows and
              // blocks of 10 it starts at row 91.
              if (b && blockFetchSize > 1) {
                b = resultSet.relative(-(blockFetchSize - 1));
              }
              break;

            case ABSOLUTE:
              b = resultSet.absolute(fetchi);
              break;

            case RELATIVE:
              b = resultSet.relative(fetchi);
              break;

            default:
              break;
          }

          if (!b) {
            errorHandler.setSQLError(100, "02000");
            break;
          }
          errorHandler.SetNumRows(1);
          break;
        default:
          break;
      }
    } catch (Exception e) {
      errorHandler.ProcessException(e);
    }
  }

  // Move to the next result set

  public void NextResult() {
    // Only cursor statements can move to another result set. The current one is closed first; when
    // there is no further one, resultSet is cleared and 100 is returned.
    boolean b;

    try {
      switch (this.statType) {
        case staticProcedureCursor:
        case dynamicCursor:
        case staticCursor:
          if (resultSet == null) {
            errorHandler.setSQLError(-19514, "42000", "IDS_SQL_MSG_E514");
            break;
          }

          if (cmd.isClosed()) {
            errorHandler.setSQLError(100, "02000");
            break;
          }
          resultSet.close();
          b = cmd.getMoreResults();
          if (!b) {
            errorHandler.setSQLError(100, "02000");
            resultSet = null;
            break;
          }
          resultSet = cmd.getResultSet();
          break;
        default:
          errorHandler.setSQLError(-10000, "HY106", "IDS_SQLSTATE_HY106");
      }
    } catch (Exception e) {
      errorHandler.ProcessException(e);
    }
  }

  public void Close() {
    Close(false);
  }

  /**
   * Closes the result set and, for server cursors, the server cursor. closeCommand also closes cmd
   * but then leaves the server cursor without sp_cursorclose or ClearCursor. The state is marked
   * closed even when closing throws.
   */
  public void Close(boolean closeCommand) {

    if (cmd == null) {
      return;
    }

    try {
      switch (this.statType) {
        case procedureCall:
        case dynamicSQL:
        case dynamicCursor:
          if (resultSet != null) {
            resultSet.close();
            resultSet = null;
          }
          break;
        case staticProcedureCursor:
        case staticCursor:
        case singleton:
        case allocatedCursor:
          if (resultSet != null) {
            resultSet.close();
            resultSet = null;
            resultSetMetadata = null;

            // Output parameters are copied back only after the procedure cursor's result set is
            // closed.
            if (statType == StatementType.staticProcedureCursor) {
              // Pass the output parameter values back to the program
              RTS.statementForData = this;
              if (outParams != null) {
                for (OutputParameterInfo p : outParams) {
                  RTS.adoagetvpgmref((short) -1, p.paramNo, p.sqltype, p.sqllen,
                          p.sqldata, p.sqlind, 1);
                }
              }
            }
          }
          if (isServerSideCursor && !closed) {
            if (!closeCommand) {
              try {
                connection.dbConnection.createStatement().execute("sp_cursorclose " + Integer.toString(cursorHandle));
              } catch (Exception e) {
                errorHandler.ProcessException(e);
              }
              connection.ClearCursor(cursorName, progID);
            }
          }
          break;
        default:
          break;
      }
      if (closeCommand) {
        cmd.close();
        cmd = null;
      }
    } catch (Exception e) {
      RTS.errorHandler.ProcessException(e);
    }

    canPurge = true;
    closed = true;
    // Only cursorHandle is reset. statementHandle is kept, so a reopen can reuse it and Dispose
    // can unprepare it.
    cursorHandle = 0;
  }

  /**
   * Advances the client result set to the next row of a block. It stops once the last call ended
   * in an error or 100.
   */
  public boolean GotAnotherRow() {
    if (errorHandler.SQLCode < 0 || errorHandler.SQLCode == 100) {
      return false;
    }
    try {
      if (resultSet != null && resultSet.next()) {
        return true;
      }
    } catch (Exception e) {
      errorHandler.ProcessException(e);
    }
    return false;
  }

  /**
   * Closes the statement, unprepares its server statement handle, and closes and unprepares every
   * locator this statement received, ignoring failures of each single step.
   */
  public void Dispose() {

    Close();
    if (isServerSideCursor) {

      if (statementHandle != 0) {
        try {
          connection.dbConnection.createStatement().execute("sp_cursorunprepare " + Integer.toString(statementHandle));
        } catch (Exception e) {

        }
      }
    }

    if (locators.size() > 0) {
      try {
        java.sql.Statement stmt2 = connection.dbConnection.createStatement();

        for (ResultSetLocatorInfo rsl : locators) {
          try {
            stmt2.execute("sp_cursorclose " + Integer.toString(rsl.cursorHandle));
          } catch (Exception e) {

          }
          try {
            stmt2.execute("sp_cursorunprepare " + Integer.toString(rsl.statementHandle));
          } catch (Exception e) {

          }
        }
      } catch (Exception e) {
        RTS.errorHandler.ProcessException(e);

      }
    }

    cmd = null;
  }

  // Format dateVal, timeVal or timestampVal into stringVal using the runtime date/time formats

  void formatDateTime(int sysType, int dataLen, String targetDBTypeName, HVDirection d) {

    // A DATE column, a 10-byte host variable, or an Oracle DATE or SQL Server DATETIME read into 9
    // to 18 bytes is formatted as a date. The same two types read into 8 bytes or less are
    // formatted as a time.
    boolean isDate = sysType == Types.DATE
            || (connection.dbmsType == DBMSType.DBMS_Oracle && dataLen >= 9 && dataLen < 19 && targetDBTypeName.equalsIgnoreCase("DATE"))
            || (connection.dbmsType == DBMSType.DBMS_MSSqlServer && dataLen >= 9 && dataLen < 19 && targetDBTypeName.equalsIgnoreCase("DATETIME"))
            || dataLen == 10;

    boolean isTime = sysType == Types.TIME
            || (connection.dbmsType == DBMSType.DBMS_Oracle && dataLen <= 8 && targetDBTypeName.equalsIgnoreCase("DATE"))
            || (connection.dbmsType == DBMSType.DBMS_MSSqlServer && dataLen <= 8 && targetDBTypeName.equalsIgnoreCase("DATETIME"));

    if (isDate) {
      // RTS.datedelim replaces the delimiter of each date format when it is not a space.
      switch (RTS.FormatDate) {
        case '1': {
          if (dateVal != null) {
            if (RTS.datedelim != ' ') {
              stringVal = String.format("%tm%s%td%s%tY", dateVal, RTS.datedelim, dateVal, RTS.datedelim, dateVal);
            } else {
              stringVal = String.format("%tm/%td/%tY", dateVal, dateVal, dateVal);
            }
          } else {
            if (timeVal != null) {
              timestampVal = new Timestamp(0, 0, 1, 0, 0, 0, 0);
              if (RTS.datedelim != ' ') {
                stringVal = String.format("%tm%s%td%s%tY", timestampVal, RTS.datedelim, timestampVal, RTS.datedelim, timestampVal);
              } else {
                stringVal = String.format("%tm/%td/%tY", timestampVal, timestampVal, timestampVal);
              }
            } else {
              if (RTS.datedelim != ' ') {
                stringVal = String.format(
                        "%tm%s%td%s%tY",
                        timestampVal,
                        RTS.datedelim,
                        timestampVal,
                        RTS.datedelim,
                        timestampVal);
              } else {
                stringVal = String.format("%tm/%td/%tY", timestampVal, timestampVal, timestampVal);
              }
            }
          }
          break;
        }

        case '2': {
          if (dateVal != null) {
            if (RTS.datedelim != ' ') {
              stringVal = String.format("%td%s%tm%s%tY", dateVal, RTS.datedelim, dateVal, RTS.datedelim, dateVal);
            } else {
              stringVal = String.format("%td.%tm.%tY", dateVal, dateVal, dateVal);
            }
          } else {
            if (timeVal != null) {
              timestampVal = new Timestamp(0, 0, 1, 0, 0, 0, 0);
              if (RTS.datedelim != ' ') {
                stringVal = String.format("%td%s%tm%s%tY", timestampVal, RTS.datedelim, timestampVal, RTS.datedelim, timestampVal);
              } else {
                stringVal = String.format("%td.%tm.%tY", timestampVal, timestampVal, timestampVal);
              }
            } else {
              if (RTS.datedelim != ' ') {
                stringVal = String.format(
                        "%td%s%tm%s%tY",
                        timestampVal,
                        RTS.datedelim,
                        timestampVal,
                        RTS.datedelim,
                        timestampVal);
              } else {
                stringVal = String.format("%td.%tm.%tY", timestampVal, timestampVal, timestampVal);
              }
            }
          }
          break;
        }

        case '3':
        case '4':
        case '5':
        case '6': {
          if (dateVal != null) {
            if (RTS.datedelim != ' ') {
              stringVal = String.format("%tY%s%tm%s%td", dateVal, RTS.datedelim, dateVal, RTS.datedelim, dateVal);
            } else {
              stringVal = dateVal.toString();
            }
          } else {
            if (timeVal != null) {
              timestampVal = new Timestamp(0, 0, 1, 0, 0, 0, 0);
              if (RTS.datedelim != ' ') {
                stringVal = String.format("%tY%s%tm%s%td", timestampVal, RTS.datedelim, timestampVal, RTS.datedelim, timestampVal);
              } else {
                stringVal = String.format("%tY-%tm-%td", timestampVal, timestampVal, timestampVal);
              }
            } else {
              if (RTS.datedelim != ' ') {
                stringVal = String.format("%tY%s%tm%s%td", timestampVal, RTS.datedelim, timestampVal, RTS.datedelim, timestampVal);
              } else {
                stringVal = String.format("%tY-%tm-%td", timestampVal, timestampVal, timestampVal);
              }
            }
          }
          break;
        }

        default:
          break;
      }
    } else if (isTime) {

      // Time format '1' is hh:mm AM/PM, '2' and '6' are HH.MM.SS, and '3' to '5' are HH:MM:SS.
      // RTS.timedelim replaces the delimiter when it is not a space.
      switch (RTS.FormatTime) {

        case '1': {
          if (dateVal != null) {
            timestampVal = new Timestamp(1900, 1, 1, 0, 0, 0, 0);
            if (RTS.timedelim != ' ') {
              stringVal = String.format("%tI%s%tM %Tp", timestampVal, RTS.timedelim, timestampVal, timestampVal);
            } else {
              stringVal = String.format("%tI:%tM %Tp", timestampVal, timestampVal, timestampVal);
            }
          } else {
            if (timeVal != null) {
              if (RTS.timedelim != ' ') {
                stringVal = String.format("%tI%s%tM %Tp", timeVal, RTS.timedelim, timeVal, timeVal);
              } else {
                stringVal = String.format("%tI:%tM %Tp", timeVal, timeVal, timeVal);
              }
            } else {
              if (RTS.timedelim != ' ') {
                stringVal = String.format("%tI%s%tM %Tp", timestampVal, RTS.timedelim, timestampVal, timestampVal);
              } else {
                stringVal = String.format("%tI:%tM %Tp", timestampVal, timestampVal, timestampVal);
              }
            }
          }
          break;
        }

        case '2':
        case '6': {
          if (dateVal != null) {
            timestampVal = new Timestamp(1900, 1, 1, 0, 0, 0, 0);
            if (RTS.timedelim != ' ') {
              stringVal = String.format("%tH%s%tM%s%tS", timestampVal, RTS.timedelim, timestampVal, RTS.timedelim, timestampVal);
            } else {
              stringVal = String.format("%tH.%tM.%tS", timestampVal, timestampVal, timestampVal);
            }
          } else {
            if (timeVal != null) {
              if (RTS.timedelim != ' ') {
                stringVal = String.format("%tH%s%tM%s%tS", timeVal, RTS.timedelim, timeVal, RTS.timedelim, timeVal);
              } else {
                stringVal = String.format("%tH.%tM.%tS", timeVal, timeVal, timeVal);
              }
            } else {
              if (RTS.timedelim != ' ') {
                stringVal = String.format("%tH%s%tM%s%tS", timestampVal, RTS.timedelim, timestampVal, RTS.timedelim, timestampVal);
              } else {
                stringVal = String.format("%tH.%tM.%tS", timestampVal, timestampVal, timestampVal);
              }
            }
          }
          break;
        }

        case '3':
        case '4':
        case '5': {
          if (dateVal != null) {
            timestampVal = new Timestamp(1900, 1, 1, 0, 0, 0, 0);
            if (RTS.timedelim != ' ') {
              stringVal = String.format("%tH%s%tM%s%tS", timestampVal, RTS.timedelim, timestampVal, RTS.timedelim, timestampVal);
            } else {
              stringVal = String.format("%tH:%tM:%tS", timestampVal, timestampVal, timestampVal);
            }
          } else {
            if (timeVal != null) {
              if (RTS.timedelim != ' ') {
                stringVal = String.format("%tH%s%tM%s%tS", timeVal, RTS.timedelim, timeVal, RTS.timedelim, timeVal);
              } else {
                stringVal = timeVal.toString();
              }
            } else {
              if (RTS.timedelim != ' ') {
                stringVal = String.format("%tH%s%tM%s%tS", timestampVal, RTS.timedelim, timestampVal, RTS.timedelim, timestampVal);
              } else {
                stringVal = String.format("%tH:%tM:%tS", timestampVal, timestampVal, timestampVal);
              }
            }
          }
          break;
        }

        default:
          break;
      }
    } else if (sysType == Types.TIMESTAMP) {
      String q;
      // The mainframe dialect, like tstampsep '-', writes YYYY-MM-DD-HH.MM.SS. followed by the
      // nanosecond digits, cut to 27 characters.
      if (RTS.dialect == DIALECT.MAINFRAME) {
        stringVal =
                String.format(
                        "%TF-%tH.%tM.%tS.%S",
                        timestampVal,
                        timestampVal,
                        timestampVal,
                        timestampVal,
                        Integer.toString(timestampVal.getNanos()));
        q = "000000000";
        q = q.substring(0, 29 - stringVal.length());
        stringVal = stringVal + q;
        stringVal = stringVal.substring(0, 27);
      } else {
        if (RTS.tstampsep == '-') {
          stringVal =
                  String.format(
                          "%TF-%tH.%tM.%tS.%S",
                          timestampVal,
                          timestampVal,
                          timestampVal,
                          timestampVal,
                          Integer.toString(timestampVal.getNanos()));
          q = "000000000";
          q = q.substring(0, 29 - stringVal.length());
          stringVal = stringVal + q;
          stringVal = stringVal.substring(0, 27);
        } else {
          stringVal =
                  String.format(
                          "%TF%s%TT.%S",
                          timestampVal,
                          RTS.tstampsep,
                          timestampVal,
                          Integer.toString(timestampVal.getNanos()));
          if ((connection.dbmsType == DBMSType.DBMS_MSSqlServer && targetDBTypeName.equalsIgnoreCase("DATETIME") && dataLen > 23 && d == HVDirection.OUTPUTHV)) {
            // SQL Server DATETIME is padded or cut to 23 characters
            if (stringVal.length() < 23) {
              int n = stringVal.length();
              String pad = "0";
              while (n < 23) {
                n += 1;
                pad = pad + "0";
              }
              stringVal = stringVal + pad;
            }
            if (stringVal.length() > 23) {
              stringVal = stringVal.substring(0, 23);
            }
            q = "";
          } else {
            q = "000000000";
            q = q.substring(0, 29 - stringVal.length());
          }

          stringVal = stringVal + q;
          if (RTS.tstampsep != ' ') {
            // tstampsep replaces the character between the date and the time.
            stringVal = stringVal.substring(0, 10) + RTS.tstampsep + stringVal.substring(11);
          }
        }
      }
      // Drop trailing zeros and spaces that don't fit the host variable
      while (stringVal.length() > dataLen && stringVal.length() > 19) {
        // A 19-byte host variable receiving 'YYYY-MM-DD HH:MM:SS.000000' loses the zeros and then,
        // at 20 characters, the point. A non-zero digit stops the trimming and leaves the text
        // longer than the host variable.
        char ch = stringVal.charAt(stringVal.length() - 1);
        if (ch == '0' || ch == ' ' || stringVal.length() == 20) {
          stringVal = stringVal.substring(0, stringVal.length() - 1);
        } else {
          break;
        }
      }
    }
  }

  /** Retrieve column data of the current row into the value fields and indicatorValue.
   *
   * @param column - Column index
   * @param hostVarType - COBOL type of the target host variable
   * @param dataLen - Host data length
   */
  void getColumnData(short column, int hostVarType, int dataLen) {

    int columnType;
    ResultSet rs;
    int maxDataLen;
    String targetDBTypeName;
    int len;

    indicatorValue = 0;
    maxDataLen = dataLen;
    dateVal = null;
    timeVal = null;
    timestampVal = null;

    // Buffered server cursor rows take precedence over the JDBC result set.
    if (rowSet != null) {
      rs = rowSet;
    } else {
      rs = resultSet;
    }

    if (resultSetMetadata == null && rs != null) {
      try {
        resultSetMetadata = rs.getMetaData();
      } catch (SQLException e) {

      }
    }
    if (rs == null) {
      return;
    }

    try {
      int numAdditionalFields = 0;
      // When a row id column was added, and for server cursors, the last column is hidden from the
      // program. Asking for it, or for anything beyond, gives indicator -2.
      if (rowIdAdded || isServerSideCursor) {
        numAdditionalFields = 1;
      }
      if (column > resultSetMetadata.getColumnCount() - numAdditionalFields) {
        indicatorValue = -2;
        return;
      }

      switch (hostVarType) {
        case 384:
        case 385:
        case 388:
        case 389:
        case 392:
        case 393:
        case 408:
        case 409:
        case 448:
        case 449:
        case 450:
        case 451:
        case 452:
        case 453:
        case 454:
        case 455:
        case 456:
        case 457:
        case 460:
        case 461:
        case 462:
        case 463:
        case 476:
        case 477:
        case 1208:
        case 1209: {
          // Character host variable: format according to the column type
          columnType = resultSetMetadata.getColumnType(column);
          targetDBTypeName = resultSetMetadata.getColumnTypeName(column).toUpperCase();

          switch (columnType) {
            case -155: {
              // SQL Server DATETIMEOFFSET
              timestampOffsetVal = rs.getString(column);
              // Offset text shorter than 36 characters gets zeros before its 7-character offset. A
              // 30-character value with three fraction digits gets 6 zeros, giving nine digits and
              // 36 characters in all. Character 10 is replaced by tstampsep.
              if (timestampOffsetVal != null && timestampOffsetVal.length() < 36) {
                String q = "000000000".substring(0, 36 - timestampOffsetVal.length());
                timestampOffsetVal =
                        timestampOffsetVal.substring(0, 10)
                                + RTS.tstampsep
                                + timestampOffsetVal.substring(11, timestampOffsetVal.length() - 7)
                                + q
                                + timestampOffsetVal.substring(timestampOffsetVal.length() - 7);
              }
              stringVal = timestampOffsetVal.toString();
              len = stringVal.length();
              if (len < 32000 && len >= 0) {
                indicatorValue = (short) len;
              } else {
                indicatorValue = 32000;
              }
              break;
            }
            case Types.DATE:
              stringVal = "";
              dateVal = rs.getDate(column);
              if (dateVal != null) {
                formatDateTime(columnType, maxDataLen, targetDBTypeName, HVDirection.OUTPUTHV);
              }
              if (stringVal != null) {
                indicatorValue = (short) stringVal.length();
              }
              break;
            case Types.TIME:
              stringVal = "";
              timeVal = rs.getTime(column);
              if (timeVal != null) {
                formatDateTime(columnType, maxDataLen, targetDBTypeName, HVDirection.OUTPUTHV);
              }
              if (stringVal != null) {
                indicatorValue = (short) stringVal.length();
              }
              break;
            case Types.TIMESTAMP:
              stringVal = null;
              timestampVal = rs.getTimestamp(column);
              if (timestampVal != null) {
                formatDateTime(columnType, maxDataLen, targetDBTypeName, HVDirection.OUTPUTHV);
                indicatorValue = (short) stringVal.length();
              }
              break;
            default:
              stringVal = rs.getString(column);
              if (stringVal != null) {
                // Both the indicator and the truncation test use the byte length, and the
                // indicator is capped at 32000.
                len = stringVal.getBytes().length;
                if (len < 32000 && len >= 0) {
                  indicatorValue = (short) len;
                } else {
                  indicatorValue = 32000;
                }
                if (stringVal.getBytes().length > maxDataLen) {
                  stringVal = stringVal.substring(0, Math.min(maxDataLen, stringVal.length()));
                }
              }
              break;
          }
          break;
        }

        case 386:
        case 387:
          dateVal = rs.getDate(column);
          break;

        case 390:
        case 391:
          timeVal = rs.getTime(column);
          break;

        case 394:
        case 395:
          timestampVal = rs.getTimestamp(column);
          break;

        case 396:
        case 397: {
          timestampOffsetVal = rs.getString(column);
          if (timestampOffsetVal != null && timestampOffsetVal.length() < 36) {
            String q = "000000000".substring(0, 36 - timestampOffsetVal.length());
            timestampOffsetVal =
                    timestampOffsetVal.substring(0, timestampOffsetVal.length() - 7)
                            + q
                            + timestampOffsetVal.substring(timestampOffsetVal.length() - 7);
          }
          stringVal = timestampOffsetVal.toString();
          len = stringVal.length();
          if (len < 32000 && len >= 0) {
            indicatorValue = (short) len;
          } else {
            indicatorValue = 32000;
          }
          break;
        }

        case 398:
        case 399:
          timestampOffsetVal = rs.getString(column);
          break;

        case 404:
        case 405:
        case 444:
        case 445:
        case 446:
        case 447:
          binaryVal = rs.getBytes(column);
          break;

        case 412:
        case 413:
        case 464:
        case 465:
        case 468:
        case 469:
        case 472:
        case 473:
        case 1080:
        case 1081:
        case 1090:
        case 1091:
        case 1100:
        case 1101:
          stringVal = rs.getString(column);
          if (stringVal != null) {
            len = stringVal.length();
            if (len < 32000 && len >= 0) {
              indicatorValue = (short) len;
            } else {
              indicatorValue = 32000;
            }
            if (len > maxDataLen) {
              stringVal = stringVal.substring(0, maxDataLen);
            }
          }
          break;

        case 480:
        case 481:
          doubleVal = rs.getDouble(column);
          break;

        case 482:
        case 483:
          floatVal = rs.getFloat(column);
          break;

        case 484:
        case 485:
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
          if (connection.dbmsType == DBMSType.DBMS_Oracle) {
            decimalVal = (BigDecimal) rs.getObject(column);
          } else {
            decimalVal = rs.getBigDecimal(column);
          }
          break;

        case 492:
        case 493:
        case 1206:
        case 1207:
          columnType = resultSetMetadata.getColumnType(column);
          if (columnType != Types.BIT && columnType != Types.BOOLEAN) {
            longVal = rs.getLong(column);
          } else {
            boolVal = rs.getBoolean(column);
            longVal = boolVal ? 1L : 0L;
          }
          break;

        case 496:
        case 497:
        case 1204:
        case 1205:
          columnType = resultSetMetadata.getColumnType(column);
          if (columnType != Types.BIT && columnType != Types.BOOLEAN) {
            intVal = rs.getInt(column);
          } else {
            boolVal = rs.getBoolean(column);
            intVal = boolVal ? 1 : 0;
          }
          break;

        case 500:
        case 501:
        case 1202:
        case 1203:
          columnType = resultSetMetadata.getColumnType(column);
          if (columnType != Types.BIT && columnType != Types.BOOLEAN) {
            shortVal = rs.getShort(column);
          } else {
            boolVal = rs.getBoolean(column);
            shortVal = (short) (boolVal ? 1 : 0);
          }
          break;

        case 502:
        case 503:
        case 1200:
        case 1201:
          columnType = resultSetMetadata.getColumnType(column);
          if (columnType != Types.BIT && columnType != Types.BOOLEAN) {
            byteVal = (byte) rs.getShort(column);
          } else {
            boolVal = rs.getBoolean(column);
            byteVal = (byte) (boolVal ? 1 : 0);
          }
          break;

        case 600:
        case 601:
        case 604:
        case 605:
        case 606:
        case 607:
        case 608:
        case 609:
        case 610:
        case 611:
        case 612:
        case 613:
        case 614:
        case 615:
        case 624:
        case 625:
          objectVal = rs.getObject(column);
          break;

        case 602:
        case 603:
          boolVal = rs.getBoolean(column);
          objectVal = boolVal;
          break;

        case 616:
        case 617:
        case 618:
        case 619:
        case 620:
        case 621:
        case 622:
        case 623:
          indicatorValue = -1;
          break;

        case 972:
        case 973:
          return;

        default:
          break;
      }

      if (rs.wasNull()) {
        indicatorValue = -1;
      }
    } catch (Exception e) {
      errorHandler.ProcessException(e);
      indicatorValue = -1;
    }

    // A positive indicator survives only when the value was longer than the host variable. It then
    // holds the full length, and a 01004 warning is raised with SQLCODE 1 outside the mainframe
    // dialect and ACU, or 0 otherwise.
    if (indicatorValue > 0) {
      if (indicatorValue > maxDataLen) {
        // Data was truncated
        if (RTS.dialect != DIALECT.MAINFRAME && !RTS.isACU) {
          errorHandler.setSQLError(1, "01004", "IDS_SQL_MSG_1401");
        } else {
          errorHandler.setSQLError(0, "01004", "IDS_SQL_MSG_1401");
        }
        errorHandler.setSQLWarn0('W');
        errorHandler.setSQLWarn1('W');
      } else {
        indicatorValue = 0;
      }
    }

    // A null value for a host variable type that cannot hold null
    if (indicatorValue == -1 && (hostVarType & 1) == 0) {
      // The low bit of hostVarType decides this. The SQLCODE depends on the ANSI92 setting, the
      // ESQL version and the dialect.
      int code;
      if (RTS.ansi92) {
        code = -19425;
      } else if (RTS.esqlversion == '2') {
        code = -1;
      } else if (RTS.dialect == DIALECT.MAINFRAME) {
        code = -305;
      } else {
        code = 1;
      }
      errorHandler.setSQLError(code, "22002", "IDS_SQL_MSG_E425");
      errorHandler.setSQLWarn2('W');
      errorHandler.setSQLWarn0('W');
    }
  }

  // Map an output variable number to its parameter position

  public short CorrectVarIndex(short var) {
    // Maps the n-th output variable to its parameter position by skipping the input letters C, D
    // and I. With modes 'IOIB', variable 1 is position 2, variable 2 is position 4, and variable 3
    // gives -1. Positions are returned unchanged for singletons, without modes, when
    // mapOutputParameters is cleared, and for statements that are not calls.
    short i;
    short newVar;

    i = 0;
    newVar = 1;
    if (!this.mapOutputParameters || isSingleton) {
      return var;
    }

    if (paramModes == null) {
      return var;
    }

    if (this.statType != StatementType.staticProcedureCursor && this.statType != StatementType.procedureCall) {
      return var;
    }

    while (i < paramModes.length()) {
      switch (paramModes.charAt(i)) {

        case 'C':
        case 'D':
        case 'I': // Input parameter
          break;

        default: {
          if (newVar == var) {
            return (short) (i + 1);
          }
          newVar += 1;
          break;
        }
      }
      i += 1;
    }
    return -1;
  }

  // Retrieve an output parameter value into the value fields and indicatorValue

  void getParamData(short var, int hostVarType, int dataLen) {
    int len;
    Object o;

    // Output parameters are read from cmd at the remapped position. Any exception yields indicator
    // -1 without an SQL error.
    short paramIndex = CorrectVarIndex(var);

    dateVal = null;
    timeVal = null;
    timestampVal = null;

    try {

      switch (hostVarType) {
        case 384:
        case 385:
        case 388:
        case 389:
        case 392:
        case 393:
        case 408:
        case 409:
        case 448:
        case 449:
        case 450:
        case 451:
        case 452:
        case 453:
        case 454:
        case 455:
        case 456:
        case 457:
        case 460:
        case 461:
        case 462:
        case 463:
        case 464:
        case 465:
        case 468:
        case 469:
        case 472:
        case 473:
        case 476:
        case 477:
        case 1208:
        case 1209: {
          int sqltype = Types.VARCHAR;
          String typeName = "VARCHAR";
          o = cmd.getObject(paramIndex);
          if (o instanceof Timestamp) {
            sqltype = Types.TIMESTAMP;
            // On Oracle the declared parameter type name, such as DATE, is passed to
            // formatDateTime. That lets the host variable length decide between date and time
            // formatting.
            if (connection.dbmsType == DBMSType.DBMS_Oracle) {
              if (this.parameterMetaData == null) {
                this.parameterMetaData = cmd.getParameterMetaData();
              }
              if (this.parameterMetaData != null) {
                typeName = this.parameterMetaData.getParameterTypeName(paramIndex).toUpperCase();
              } else {
                typeName = "DATE";
              }
            } else {
              typeName = "TIMESTAMP";
            }
          } else if (o instanceof Time) {
            sqltype = Types.TIME;
            typeName = "TIME";
          } else if (o instanceof Date) {
            sqltype = Types.DATE;
            typeName = "DATE";
          }

          switch (sqltype) {
            case -155: {
              // SQL Server DATETIMEOFFSET
              timestampOffsetVal = resultSet.getString(paramIndex);
              if (timestampOffsetVal != null && timestampOffsetVal.length() < 36) {
                String q = "000000000".substring(0, 36 - timestampOffsetVal.length());
                timestampOffsetVal =
                        timestampOffsetVal.substring(0, 10)
                                + RTS.tstampsep
                                + timestampOffsetVal.substring(11, timestampOffsetVal.length() - 7)
                                + q
                                + timestampOffsetVal.substring(timestampOffsetVal.length() - 7);
              }
              stringVal = timestampOffsetVal.toString();
              len = stringVal.length();
              if (len < 32000 && len >= 0) {
                indicatorValue = (short) len;
              } else {
                indicatorValue = 32000;
              }
              break;
            }
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
              stringVal = null;
              timestampVal = cmd.getTimestamp(paramIndex);
              if (timestampVal != null) {
                formatDateTime(sqltype, dataLen, typeName, HVDirection.INPUTHV);
                indicatorValue = (short) stringVal.length();
              } else {
                stringVal = null;
              }
              break;
            default:
              stringVal = cmd.getString(paramIndex);
              if (stringVal != null) {
                len = stringVal.length();
                if (len < 32000 && len >= 0) {
                  indicatorValue = (short) len;
                } else {
                  indicatorValue = 32000;
                }
              }
              break;
          }
          break;
        }

        case 386:
        case 387:
          dateVal = cmd.getDate(paramIndex);
          break;

        case 390:
        case 391:
          timeVal = cmd.getTime(paramIndex);
          break;

        case 394:
        case 395:
          timestampVal = cmd.getTimestamp(paramIndex);
          break;

        case 396:
        case 397: {
          timestampOffsetVal = cmd.getString(paramIndex);
          if (timestampOffsetVal != null && timestampOffsetVal.length() < 36) {
            String q = "000000000".substring(0, 36 - timestampOffsetVal.length());
            timestampOffsetVal =
                    timestampOffsetVal.substring(0, timestampOffsetVal.length() - 7)
                            + q
                            + timestampOffsetVal.substring(timestampOffsetVal.length() - 7);
          }
          stringVal = timestampOffsetVal;
          len = stringVal.length();
          if (len < 32000 && len >= 0) {
            indicatorValue = (short) len;
          }
          break;
        }

        case 398:
        case 399:
          timestampOffsetVal = cmd.getString(paramIndex);
          break;

        case 404:
        case 405:
        case 444:
        case 445:
        case 446:
        case 447:
          binaryVal = cmd.getBytes(paramIndex);
          break;

        case 412:
        case 413:
        case 1080:
        case 1081:
        case 1090:
        case 1091:
        case 1100:
        case 1101:
          stringVal = cmd.getString(paramIndex);
          if (stringVal != null) {
            len = stringVal.length();
            if (len < 32000 && len >= 0) {
              indicatorValue = (short) len;
            } else {
              indicatorValue = 32000;
            }
          }
          break;

        case 480:
        case 481:
          doubleVal = cmd.getDouble(paramIndex);
          break;

        case 482:
        case 483:
          floatVal = cmd.getFloat(paramIndex);
          break;

        case 484:
        case 485:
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
          decimalVal = cmd.getBigDecimal(paramIndex);
          break;

        case 492:
        case 493:
        case 1206:
        case 1207:
          objectVal = cmd.getObject(paramIndex);
          if (objectVal instanceof Boolean) {
            boolVal = (Boolean) objectVal;
            longVal = boolVal ? 1L : 0L;
          } else {
            longVal = (Long) objectVal;
          }
          break;

        case 496:
        case 497:
        case 1204:
        case 1205:
          objectVal = cmd.getObject(paramIndex);
          if (objectVal instanceof Boolean) {
            boolVal = (Boolean) objectVal;
            intVal = boolVal ? 1 : 0;
          } else {
            intVal = (Integer) objectVal;
          }
          break;

        case 500:
        case 501:
        case 1202:
        case 1203:
          objectVal = cmd.getObject(paramIndex);
          if (objectVal instanceof Boolean) {
            boolVal = (Boolean) objectVal;
            shortVal = (short) (boolVal ? 1 : 0);
          } else {
            shortVal = (Short) objectVal;
          }
          break;

        case 502:
        case 503:
        case 1200:
        case 1201:
          objectVal = cmd.getObject(paramIndex);
          if (objectVal instanceof Boolean) {
            boolVal = (Boolean) objectVal;
            byteVal = (byte) (boolVal ? 1 : 0);
          } else {
            byteVal = (Byte) objectVal;
          }
          break;

        case 600:
        case 601:
        case 604:
        case 605:
        case 606:
        case 607:
        case 608:
        case 609:
        case 610:
        case 611:
        case 612:
        case 613:
        case 614:
        case 615:
        case 624:
        case 625:
          objectVal = cmd.getObject(paramIndex);
          break;

        case 602:
        case 603:
          boolVal = cmd.getBoolean(paramIndex);
          objectVal = boolVal;
          break;

        case 616:
        case 617:
        case 618:
        case 619:
        case 620:
        case 621:
        case 622:
        case 623:
          indicatorValue = -1;
          break;

        case 972:
        case 973:
          return;

        default:
          break;
      }

      if (cmd.wasNull()) {
        indicatorValue = -1;
      }
    } catch (Exception e) {
      indicatorValue = -1;
    }
  }

  // Get parameter data for output calls, column data otherwise

  void getData(short var, int sysType, int dataLen) {

    // var is zero-based; both readers take one-based positions.
    indicatorValue = 0;
    gotBinaryData = false;

    short index = (short) (var + 1); // one-based index

    switch (RTS.lastCall) {

      case RunTime.SQLA_CLOSE:
      case RunTime.SQLA_OPEN:
      case RunTime.SQLA_EXECSP:
      case RunTime.SQLA_EXECUTE_PREP:
        getParamData(index, sysType, dataLen);
        break;

      default:
        getColumnData(index, sysType, dataLen);
        break;
    }
  }

  // Report the last warning of the statement (or the connection) unless its state is 01504

  void checkWarnings() {
    // Only the last warning of the chain is reported, and connection warnings are consulted only
    // when the statement has none. SQLSTATE 01504 and classes other than 01 are ignored.
    SQLWarning warning;

    if (cmd == null) {
      return;
    }

    try {

      warning = cmd.getWarnings();
      if (warning == null) {
        warning = connection.dbConnection.getWarnings();
        if (warning == null) {
          return;
        }
      }

      while (true) {
        SQLWarning next = warning.getNextWarning();
        if (next == null) {
          break;
        } else {
          warning = next;
        }
      }

      String sqlState = warning.getSQLState();
      if (!sqlState.equalsIgnoreCase("01504")
              && sqlState.substring(0, 2).equals("01")) {
        this.errorHandler.ProcessWarning(warning);
      }

    } catch (Exception e) {

    }
  }
}
