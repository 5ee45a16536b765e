package com.norberen.openesql;
import java.sql.RowId;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * This class implements the the embedded SQL functionality.
 *
 */
public class RunTime {
	
	/**
	 * Indexed directly by the SQLDA number, so numbers outside 0..399 throw.
	 */
	protected SQLDA[]	SQLDAs = new SQLDA[400];
		
	protected boolean dontCloseOnCommit;		// don't close non-hold cursors on commit if true
	protected JdbcCursorMode optimizeJdbcCursors;
	protected boolean nist;						// true if we are doing NIST compliance testing
	
	protected Connection currentConnection;		// connection used in last statement
	protected HashMap<String, Connection> connections; // the map of name/Connection entries
	protected Error errorHandler;	// the error handler
	
	protected String currentProg; 	// The name of the current program being executed.
	
	// these are updated by EXEC calls
	protected SCROLLTYPE instScrolloption = SCROLLTYPE.FORWARD;
	protected CONCURRENCY instConcurrency = CONCURRENCY.READONLY;
	protected boolean instOptionsAreDefault = true;
	
	protected boolean ansi92;

	protected BEHAVIOR behavior = BEHAVIOR.OLD;
	protected DIALECT  dialect = DIALECT.DEFAULT;
	protected int StatementTimeout = -1;
	protected Statement statementForData;	// used to make the last SQL statement implicitly run through DESCRIBE and GET DATA
	
	protected int currentObject;
	protected String SQLText;
	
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
  
    protected enum ScrollToken {
    	DYNAMIC, FAST, FASTFORWARD, FORWARD, KEYSET, SCROLL, STATIC, NOVALUE;
        public static ScrollToken encode(String value) {
            try {
                return ScrollToken.valueOf(value.toUpperCase());
            } catch (Exception e) {
                return NOVALUE;
            }
        }
    }
  
    protected enum IsolationToken {
    	SET, TRANSACTION, ISOLATION, UNCOMMITTED, COMMITTED, REPEATABLE, SERIALIZABLE, NOVALUE;
        public static IsolationToken encode(String value) {
            try {
                return IsolationToken.valueOf(value.toUpperCase());
            } catch (Exception e) {
                return NOVALUE;
            }
        }
    }
  
	public static enum JdbcCursorMode {Unoptimized, Optimized, OptimizedNoLock, OptimizedForceLock}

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

}
