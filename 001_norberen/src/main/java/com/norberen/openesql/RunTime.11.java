package com.norberen.openesql;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.RunUnit;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;

public class RunTime
{
    static public enum JdbcCursorMode
    {
        Unoptimized,
        Optimized,
        OptimizedNoLock,
        OptimizedForceLock
    };

    static public enum picxBindingMode
    {
        Default,
        Fixed,
        Variable,
        TrimAll
    };

    static public enum DetectDateMode
    {
        Client,
        Server,
        None
    };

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

    protected SQLDA[] SQLDAs = new SQLDA[400];
    protected JdbcCursorMode optimizeJdbcCursors;
    protected boolean nist;

    protected char esqlversion;

    protected Connection currentConnection;

    protected HashMap<String, Connection> connections;

    protected Error errorHandler;
    protected String currentProg;
    protected RunUnit runUnit;

    protected boolean ansi92;
    protected boolean autocommit;

    protected boolean checksingleton;
    protected boolean nochecksingleton;
    protected DIALECT dialect = DIALECT.DEFAULT;
    protected Statement statementForData;

    protected int currentObject;

    protected boolean firstTime;
    protected short lastSection;

    /**
     * Connection to restore as current at statement stop.
     */
    protected Connection savedConnection;
    /**
     * Statement whose result set is closed, and checked for extra rows, at statement stop.
     */
    protected Statement closeOnStop = null;
    /**
     * Isolation level handed to every new connection.
     */
    protected int Isolation = 0;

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
        String port = "";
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
            String[] things = dsn.split("[;]+");
            for (String word : things)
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
                    port = word.substring(4);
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
                else if ((driver != "") && (port != ""))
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
                    currentConnection.dbConnection.createStatement().execute("rollback to __mf__stmt__savepoint");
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
                            // FMTONLY ON makes SQL Server return metadata only, so Execute does
                            // not change data.
                            temp.execute("SET FMTONLY ON");
                            s.Execute(SQLDAs[ 1 ]);
                            temp.execute("SET FMTONLY OFF");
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
            ss.execute(sql);
            ss.close();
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

    static protected enum ConcurrencyToken
    {
        LOCK,
        LOCKCC,
        READ,
        READONLY,
        OPTCC,
        OPTCCVAL,
        OPTIMISTIC,
        NOVALUE;

        public static ConcurrencyToken encode(String id)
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

    static protected enum EBCDIC_Mode
    {
        convert_EBCDIC_to_ASCII,
        convert_ASCII_to_EBCDIC,
        convert_EBCDIC_to_ASCII_fixed,
        convert_ASCII_to_EBCDIC_fixed,
        convert_DBCS_EBCDIC_to_DBCS_PC,
        convert_DBCS_PC_to_DBCS_EBCDIC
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

            errorHandler = null;
            SQLDAs = null;
        }

        connections.clear();
        currentConnection = null;
    }
}
