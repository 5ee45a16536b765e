/*
 * Wraps a JDBC connection for embedded SQL programs: it detects the database product, adjusts the
 * shared RunTime options to match it, and tracks transaction state, cursor names and a bounded
 * cache of Statement objects. Instances come only from BindConnection, which adopts an open JDBC
 * connection, or CreateConnection2, which opens one through a JDBC URL or a JNDI data source. Both
 * factories finish in initConnection, which must run after dbConnection is set because it reads
 * driver metadata and applies session settings. Statements are keyed by program ID, object ID and
 * section, and every create or find stamps them with an increasing counter so the least recently
 * used purgeable one can be evicted. Commit, rollback and auto-commit changes keep
 * transactionActive and stmtSavepointActive consistent with the JDBC connection's mode.
 */
package com.norberen.openesql;

import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.sql.DataSource;

/** Embedded SQL database connection. Contains all containers for statement instances, result set
 * locators, RunTime options, and operation status.
 */
public class Connection {
	protected char init_setting = ' ';
	protected String connectionString;
	/**
	 * Set by the factories before initConnection runs; Unbind sets it to null without closing it.
	 */
	public java.sql.Connection dbConnection;
	protected String name;
	/**
	 * The mode the embedded program asked for, which Begin, Commit and Rollback use to decide
	 * whether JDBC auto-commit must be turned back on.
	 */
	private boolean autoCommitMode;
	/**
	 * Statement cache keyed by progID followed by the decimal objectID and section, as built in
	 * CreateStatement.
	 */
	public Hashtable<String, Statement> statements;
	// Current list of ResultSetLocators.
	protected List<Statement> resultsetLocators = new ArrayList<Statement>();
	/**
	 * Stays DBMS_Unknown when neither the driver name, the product name nor the URL matches a
	 * known product, and then no product-specific options are applied.
	 */
	public DBMSType dbmsType = DBMSType.DBMS_Unknown;
	public String driverName;
	/**
	 * Copied from DatabaseMetaData.supportsPositionedUpdate in initConnection.
	 */
	boolean supportsPositionedUpdate;;
	public BINDMODE bindMode = BINDMODE.NOTSET;
	public String szPlan;
	public String member;
	public String szMember;
	public String conToken;
	public String szSchema;
	public String SQLText;
	public String qualifier;
	public char dynamicrules;
	public String currentPath;
	public String currentPackagePath;
	public String currentPackageset;
	public String currentQualifier;
	public List<AccessPlanRow> planLookup;
	public List<AccessPlanRow> pathLookup;
	protected char dateOption = ' ';
	protected char timeOption = ' ';
	protected RunTime.DetectDateMode detectDateOption = RunTime.DetectDateMode.None;;
	protected char dateDelimOption = ' ';
	protected char timeDelimOption = ' ';
	protected char tstampSepOption = ' ';
	/**
	 * Counter stamped into Statement.lastUse on each create or find; a lower value means less
	 * recently used, which drives eviction in CreateStatement.
	 */
	public int cacheTimestamp = 1;
	/**
	 * Maximum number of cached statements before CreateStatement tries to evict; taken from
	 * RunTime.stmtcache when the connection is initialized.
	 */
	public int cacheLimit;
	protected int cursorCount = 1;
	protected boolean isContextConnection = false;
	public Hashtable<String,String> tempTables;
	protected RunTime RTS;
	/**
	 * Left at 0 by BindConnection; 0 equals JDBC TRANSACTION_NONE, so initConnection then leaves
	 * the driver's isolation level unchanged.
	 */
	protected int isolationLevel;
	/**
	 * True while the JDBC connection runs with auto-commit off, so statements run inside an open
	 * transaction.
	 */
	protected boolean transactionActive = false;
	/**
	 * Cleared at every commit, rollback, mode change or isolation change; the savepoint methods
	 * read it on Postgres to release and re-create the statement savepoint around their own SQL.
	 */
	protected boolean stmtSavepointActive = false;

	/** Cursor Table. Maps cursor names to statement IDs. */
	protected HashMap<String,Integer> cursorTbl;

	/**
	 * Holder for one access-plan row; planLookup and pathLookup hold these.
	 */
	static class AccessPlanRow {
 		String schema;
		String name;
		String contoken;
		String qualifier;
		char dynamicrules;
	}
	
	/** Private constructor. Connections can only be created through the static methods. */
	private Connection() {
		cursorTbl = new HashMap<String,Integer>();
		tempTables = new Hashtable<String,String>();
	}
	
	/**
	 * Runs only when the JDBC connection is open; a closed connection leaves everything except RTS
	 * and dbmsType untouched. It mutates the shared RunTime options as well as the connection, so
	 * its results affect every later statement that reads those options.
	 */
	private static void initConnection(Connection connection, RunTime RTS) throws SQLException{
		connection.RTS = RTS;
		DatabaseMetaData metaData;
		connection.dbmsType = DBMSType.DBMS_Unknown;
		
		if (!connection.dbConnection.isClosed()) {
			connection.cacheLimit = RTS.stmtcache;
			
			// Driver-name checks run in sequence and a later match overwrites an earlier one;
			// matching is on the upper-cased prefix.
			connection.driverName = connection.dbConnection.getMetaData().getDriverName().toUpperCase();
			if (connection.driverName.startsWith("IBM DB2 JDBC")) {
				connection.dbmsType = DBMSType.DBMS_DB2;
			}

			if (connection.driverName.startsWith("ORACLE JDBC DRIVER")) {
				connection.dbmsType = DBMSType.DBMS_Oracle;
			}
			
			if (connection.driverName.startsWith("MICROSOFT SQL SERVER JDBC DRIVER")) {
				connection.dbmsType = DBMSType.DBMS_MSSqlServer;
			}
			
			if (connection.driverName.startsWith("POSTGRESQL")) {
				connection.dbmsType = DBMSType.DBMS_Postgres;
			}

			if (connection.driverName.startsWith("MYSQL") || connection.driverName.startsWith("MARIADB")) {
				connection.dbmsType = DBMSType.DBMS_MYSQL;
			}
			
			if (connection.driverName.startsWith("JCONNECT")) {
				connection.dbmsType = DBMSType.DBMS_Sybase;
			}
			
			metaData = connection.dbConnection.getMetaData();
			
			// The product name is consulted only when the driver name matched nothing; the URL is
			// the last resort, and only for Sybase.
			if (connection.dbmsType == DBMSType.DBMS_Unknown) {
				String productName = metaData.getDatabaseProductName().toUpperCase();
				if (productName.indexOf("ORACLE") >= 0) {
					connection.dbmsType = DBMSType.DBMS_Oracle;
				} else {
					if (productName.indexOf("DB2") >= 0) {
						connection.dbmsType = DBMSType.DBMS_DB2;
					} else {
						if (productName.indexOf("MICROSOFT SQL SERVER") >= 0) {
							connection.dbmsType = DBMSType.DBMS_MSSqlServer;
						} else {
							if (productName.indexOf("POSTGRESQL") >= 0) {
								connection.dbmsType = DBMSType.DBMS_Postgres;
							} else {
								if (productName.indexOf("MYSQL") >= 0) {
									connection.dbmsType = DBMSType.DBMS_MYSQL;
								} else {
									if (metaData.getURL().toUpperCase().indexOf("SYBASE") >= 0) {
										connection.dbmsType = DBMSType.DBMS_Sybase;
									}
								}
							}
						}
					}
				}
			}
			
			// Product defaults replace the instance concurrency and scroll options only while they
			// are still at their defaults; an unknown product leaves them as they are.
			if (RTS.instOptionsAreDefault) {
				switch (connection.dbmsType) {

					case DBMS_Oracle:
						RTS.instConcurrency = CONCURRENCY.LOCK;
						RTS.instScrolloption = SCROLLTYPE.KEYSET;
						break;
					case DBMS_MSSqlServer:
						RTS.instConcurrency = CONCURRENCY.LOCK;
						RTS.instScrolloption = SCROLLTYPE.DYNAMIC;
						break;
					case DBMS_Postgres:
						RTS.instConcurrency = CONCURRENCY.LOCK;
						RTS.instScrolloption = SCROLLTYPE.KEYSET;
						break;
					case DBMS_MYSQL:
						RTS.instConcurrency = CONCURRENCY.LOCK;
						RTS.instScrolloption = SCROLLTYPE.DYNAMIC;
						break;
					case DBMS_DB2:
						RTS.instConcurrency = CONCURRENCY.LOCK;
						RTS.instScrolloption = SCROLLTYPE.KEYSET;
						break;
					default:
						break;
				}
			}
			// Cursor types and the target database are derived here only when no target was
			// configured and behavior is not OLD. Both branches set a forward-only read-only
			// cursor; they differ in the update cursor, for example DB2 gets FORWARD when
			// unoptimized but keeps FORWARD from the outer reset otherwise, while MySQL gets
			// DYNAMIC only when unoptimized.
			if (RTS.targetdb == TARGETDB.NONE && RTS.behavior != BEHAVIOR.OLD) 
			{
				RTS.ro_cursor = SCROLLTYPE.FORWARD;
				RTS.upd_cursor = SCROLLTYPE.KEYSET;
				RTS.pf_ro_cursor = 8;
				RTS.pf_upd_cursor = 8;
				if (RTS.optimizeJdbcCursors == RunTime.JdbcCursorMode.Unoptimized) {
					switch (connection.dbmsType) {
		
						case DBMS_Oracle:
							RTS.targetdb = TARGETDB.ORACLE7;
							break;
						case DBMS_MSSqlServer:
							RTS.targetdb = TARGETDB.MSSQLSERVER;
							RTS.upd_cursor = SCROLLTYPE.DYNAMIC;
							break;
						case DBMS_Postgres:
							RTS.targetdb = TARGETDB.POSTGRES;
							break;
						case DBMS_MYSQL:
							RTS.targetdb = TARGETDB.MYSQL;
							RTS.upd_cursor = SCROLLTYPE.DYNAMIC;
							break;
						case DBMS_DB2:
							RTS.targetdb = TARGETDB.DB2;
							RTS.upd_cursor = SCROLLTYPE.FORWARD;
							break;
						default:
							RTS.targetdb = TARGETDB.NONE;
							break;
					}
				}else {
					RTS.ro_cursor = SCROLLTYPE.FORWARD;
					RTS.upd_cursor = SCROLLTYPE.FORWARD;
					switch (connection.dbmsType) {
		
						case DBMS_Oracle:
							RTS.targetdb = TARGETDB.ORACLE7;
							break;
						case DBMS_MSSqlServer:
							RTS.targetdb = TARGETDB.MSSQLSERVER;
							RTS.upd_cursor = SCROLLTYPE.DYNAMIC;
							break;
						case DBMS_Postgres:
							RTS.targetdb = TARGETDB.POSTGRES;
							break;
						case DBMS_MYSQL:
							RTS.targetdb = TARGETDB.MYSQL;
							break;
						case DBMS_DB2:
							RTS.targetdb = TARGETDB.DB2;
							break;
						default:
							RTS.targetdb = TARGETDB.NONE;
							break;
					}				}
			}

			// Set some indicators and session-settings.
			connection.supportsPositionedUpdate = metaData.supportsPositionedUpdate();
			// For Oracle, any FormatDate other than '5' forces fixed year-month-day session
			// formats for date, timestamp and zoned timestamp; with '5' the formats come from the
			// environment variables of the same names, each applied only when set.
			if (connection.dbmsType == DBMSType.DBMS_Oracle && RTS.FormatDate != '5') {
				java.sql.Statement cmd = connection.dbConnection.createStatement();
				cmd.execute("alter session set nls_date_format = 'YYYY-MM-DD HH24:MI:SS'");
				cmd.execute("alter session set NLS_TIMESTAMP_FORMAT = 'YYYY-MM-DD HH24:MI:SS.FF'");
				cmd.execute("alter session set NLS_TIMESTAMP_TZ_FORMAT = 'YYYY-MM-DD HH24:MI:SS.FF TZH:TZM'");
			} else
			if (connection.dbmsType == DBMSType.DBMS_Oracle ) {
				java.sql.Statement cmd = connection.dbConnection.createStatement();
				String NLS_DATE_FORMAT = System.getenv("NLS_DATE_FORMAT");
				if (NLS_DATE_FORMAT != null)  {
					cmd.execute("alter session set nls_date_format = '" + NLS_DATE_FORMAT + "'");
				}
				String NLS_TIMESTAMP_FORMAT = System.getenv("NLS_TIMESTAMP_FORMAT");
				if (NLS_TIMESTAMP_FORMAT != null)  {
					cmd.execute("alter session set NLS_TIMESTAMP_FORMAT = '" + NLS_TIMESTAMP_FORMAT +"'");
				}
				String NLS_TIMESTAMP_TZ_FORMAT = System.getenv("NLS_TIMESTAMP_TZ_FORMAT");
				if (NLS_TIMESTAMP_TZ_FORMAT != null)  {
					cmd.execute("alter session set NLS_TIMESTAMP_TZ_FORMAT = '" + NLS_TIMESTAMP_TZ_FORMAT +"'");
				}
			}else
			if (connection.dbmsType == DBMSType.DBMS_MSSqlServer) {
				// Reached when the block above was skipped (for example behavior OLD), so SQL
				// Server, Postgres and MySQL still get a target database and a dynamic update
				// cursor when none was configured.
				if (RTS.targetdb == TARGETDB.NONE) {
					RTS.upd_cursor = SCROLLTYPE.DYNAMIC;
					RTS.targetdb = TARGETDB.MSSQLSERVER;
				}
			}else
			if (connection.dbmsType == DBMSType.DBMS_Postgres) {
				if (RTS.targetdb == TARGETDB.NONE) {
					RTS.upd_cursor = SCROLLTYPE.DYNAMIC;
					RTS.targetdb = TARGETDB.POSTGRES;
				}
			}else
			if (connection.dbmsType == DBMSType.DBMS_MYSQL) {
				if (RTS.targetdb == TARGETDB.NONE) {
					RTS.upd_cursor = SCROLLTYPE.DYNAMIC;
					RTS.targetdb = TARGETDB.MYSQL;
				}
			}
			
			if (connection.isolationLevel != java.sql.Connection.TRANSACTION_NONE) {
				connection.dbConnection.setTransactionIsolation(connection.isolationLevel);
			}

			// In manual-commit mode the connection opens its first transaction immediately, so
			// transactionActive starts true.
			if (connection.autoCommitMode == false) {
				connection.dbConnection.setAutoCommit(false);
				connection.transactionActive = true;
				connection.stmtSavepointActive = false;
			}
		}
	}
	
	/** 
	 * Create a connection instance from an existing JDBC connection.
	 * @param name Connection Name
	 * @param dbConnection JDBC Connection to hold within.
	 * @param autoCommitMode Start in Auto-Commit Mode?
	 * @param options Run-Time Options
	 * @return New Connection object
	 */
	public static Connection BindConnection(String name, java.sql.Connection dbConnection, boolean autoCommitMode, RunTime options) throws SQLException {
		Connection retVal = new Connection();
		retVal.dbConnection = dbConnection;
		
		// esqlversion is a char, so the test is on character order; '3' and any later digit
		// upper-case the connection name.
		if(options.esqlversion >= '3'){
			name = name.toUpperCase();
		}
		retVal.name = name;
		retVal.statements = new Hashtable<String,Statement>();
		retVal.autoCommitMode = autoCommitMode;
		// Runs after dbConnection, name and autoCommitMode are set because initConnection reads
		// the mode when configuring the JDBC connection.
		Connection.initConnection(retVal, options);		
		return retVal;
	}
	/**
	 * Walks a JNDI context recursively and fills dsnList with every binding whose class name
	 * contains "DataSource", keyed by the upper-cased composed name so lookups ignore case.
	 * Non-data-source bindings are descended into only when they are themselves contexts. A
	 * NamingException ends the walk of the current context with whatever was gathered so far.
	 */
	private static final void makeDSNList (Context context, String root, HashMap<String,String> dsnList) {
		try {
	        NamingEnumeration contents = context.listBindings("");
	        while (contents.hasMore()) {
	          Binding binding = (Binding) contents.next();
	          String ClassName = binding.getClassName();
	          String BindingName = binding.getName();
	          String DS = context.composeName(BindingName, root);
	          if (ClassName.contains("DataSource")) {
	        	  dsnList.put(DS.toUpperCase(), DS);
	          } else {
	        	  Object o = binding.getObject();
	        	  if (o instanceof Context) {
	        		  DS = ((Context)o).composeName(BindingName, root);
	        		  makeDSNList((Context)o, DS, dsnList);
	        	  }
	          }
	        }
		} catch (NamingException e) {
			
		}
	}
	
	/**
	 * Resolves a data source name to a DataSource, returning null and recording an SQL error on
	 * failure. The JNDI context is created once and cached in RTS.JNDIContext: a factory class is
	 * used when RTS.jndi is non-empty, and the sub-context named by RTS.jndienc replaces the
	 * initial context when that lookup succeeds.
	 */
	private static DataSource FindDSN(String DSN, RunTime RTS) {
		DataSource retVal = null;
		if (RTS.JNDIContext == null) {
			try {
				Context initialContext = null;
				Context jndiContext = null;
				Hashtable<String, String> jndiProp = new Hashtable<>();
		        if (RTS.jndi.length() > 0) {
		        	jndiProp.put(Context.INITIAL_CONTEXT_FACTORY, RTS.jndi);
		        	initialContext = new InitialContext(jndiProp);
		        } else {		                
		        	initialContext = new InitialContext();
		        }
		        try {
		            if (RTS.jndienc.length() > 0) {
		                jndiContext = (Context) initialContext.lookup(RTS.jndienc);
		            }
		        } catch (Exception e2) {
	            	jndiContext = null;
	            }
		        if (jndiContext != null){
		        	RTS.JNDIContext = jndiContext;
		        } else {
		        	RTS.JNDIContext = initialContext;
		        }
			} catch (NamingException e) {
	            RTS.errorHandler.setSQLError(-99, "IM099", "IDS_SQL_MSG_JNDI_INIT_ERROR", DSN);
	            return null;
	        } catch (IllegalArgumentException e) {
	            RTS.errorHandler.setSQLError(-99, "IM099", "IDS_SQL_MSG_JNDI_PROPERTIES_BAD", DSN);
	            return null;
	        } catch (java.lang.NullPointerException e) {
	            RTS.errorHandler.setSQLError(-99, "IM099", "IDS_SQL_MSG_JNDI_DSN_BAD", DSN);
				return null;
	        } catch (Exception e) {
	            RTS.errorHandler.setSQLError(-99, "IM099", "IDS_SQL_MSG_JNDI_OTHER_ERROR", DSN);
	            return null;
	        } 	
		}
		// Exact-name lookup is tried only before the case-insensitive table has been built, so
		// after the first fallback every later call goes through the table.
		if (RTS.DSNLookup == null) {
			DataSource dataSource = null;
			try {
				dataSource = (DataSource) RTS.JNDIContext.lookup(DSN);
			} catch (Exception e) {
				dataSource = null;
			}
			if (dataSource != null){
				return dataSource;
			}
		}
		// The table is built once per RunTime and reused, so data sources bound later are found
		// only by the exact lookup, which is no longer attempted once the table exists.
		if (RTS.DSNLookup == null) {
			RTS.DSNLookup = new HashMap<String,String> ();
			makeDSNList(RTS.JNDIContext,"",RTS.DSNLookup);
		}
		// Example: asking for "jdbc/orders" matches a binding stored as "JDBC/ORDERS" and is
		// looked up again by its original spelling.
		String DS = RTS.DSNLookup.get(DSN.toUpperCase());
		if (DS != null){
			try {
				retVal = (DataSource) RTS.JNDIContext.lookup(DS);
			} catch (NamingException e) {
				RTS.errorHandler.setSQLError(-19702, "IM001", "IDS_SQL_MSG_E701b", DSN);
			}
		}else {
			RTS.errorHandler.setSQLError(-19702, "IM001", "IDS_SQL_MSG_E701b", DSN);
		}
		return retVal;
	}

	/**
	 * Create a connection instance from a URL, plus login credentials.
	 * @param name Connection Name
	 * @param connectString URL string, or DSN
	 * @param userID A user-id
	 * @param passwd password-phrase
	 * @param jndiLookup Look the connect string up as a JNDI data source name rather than using it as a JDBC URL
	 * @param autoCommitMode Start in auto-commit mode?
	 * @param Isolation Transaction isolation Level.
	 * @param options Run=Time Options
	 * @return new Connection
	 */
	public static Connection CreateConnection2( String name,
												String connectString, 
												String userID, 
												String passwd, 
												boolean jndiLookup, 
												boolean autoCommitMode, 
												int Isolation, 
												String driverClass,
												RunTime options) {
		// Returns null on any failure, with the reason recorded in options.errorHandler; the
		// caller must check for null rather than catch an exception.
		Connection retVal = new Connection();
		
		// Do some quick logistics.  Most of this is housekeeping.
		retVal.connectionString = connectString;
		if(options.esqlversion >= '3'){
			name = name.toUpperCase();
		}
		retVal.name = name;
		retVal.driverName = driverClass;
		retVal.statements = new Hashtable<String,Statement>();
		retVal.autoCommitMode = autoCommitMode;
		retVal.isolationLevel = Isolation;
		retVal.RTS = options;

		// MicroSoft JDBC Driver has extra connect options.  Add things here if
		// we see something is not already there.
		if (retVal.driverName.equals("com.microsoft.sqlserver.jdbc.SQLServerDriver")){
			if ((retVal.connectionString.indexOf("Connect Timeout") < 0) && (options.LoginTimeout != -1)){
				retVal.connectionString += ";Connect Timeout="+Integer.toString(options.LoginTimeout);
			}
			if ((retVal.connectionString.indexOf("Application Name") < 0) && (options.ApplicationID.length() > 0)){
				retVal.connectionString += ";Application Name=\""+options.ApplicationID+"\"";
			}
			if ((retVal.connectionString.indexOf("Workstation ID") < 0) && (options.WorkstationID.length() > 0)){
				retVal.connectionString += ";Workstation ID=\""+options.WorkstationID+"\"";
			}
			if (retVal.connectionString.indexOf("sendStringParametersAsUnicode") < 0){
				retVal.connectionString += ";sendStringParametersAsUnicode=false";
			}
		}
		// OK.  Let's fire one up
		try {
			// When jndiLookup is true, connectString is a data source name resolved through JNDI, not
			// a JDBC URL.
			if (jndiLookup) {
				DataSource dataSource = null;
				dataSource = FindDSN(connectString, options);
				// FindDSN normally records its own error; this sets a generic one only if none was
				// recorded.
				if (dataSource == null ){
					if (options.errorHandler.SQLCode == 0) {
						options.errorHandler.setSQLError(-19702, "IM001", "IDS_SQL_MSG_E701b", connectString);
					}
					return null;
				} else {
					// A user ID of "/" with an empty password means connecting without explicit
					// credentials.
					if (userID.equals("/")  && passwd.length() == 0) {
						userID = "";
					}
					try {
						// The configured login timeout is applied only when the data source has
						// none of its own; failures here are ignored so the connection attempt
						// still proceeds.
						if (dataSource.getLoginTimeout() <= 0) {
							if (options.LoginTimeout > 0) {
								dataSource.setLoginTimeout(options.LoginTimeout);
							}
						}
					} catch (Exception nope) {
					}
					if (userID.length() > 0) {
						retVal.dbConnection = dataSource.getConnection(userID, passwd);
					}else {
						retVal.dbConnection = dataSource.getConnection();
					}
					Connection.initConnection(retVal, options);
					if (dataSource != null) {
						try {
							java.sql.Driver driver = java.sql.DriverManager.getDriver(retVal.dbConnection.getMetaData().getURL());
							String dataSourceDetail = dataSource.toString();
							String normalized;
							// Rebuilds a connection description from the data source's text form:
							// "::" and ";:" become ";" and runs of ";" collapse, repeated until
							// the text stops changing, then everything up to the first ";" is
							// dropped. Example: "ds::url=x;;user=y" becomes "ds;url=x;user=y" and
							// then "url=x;user=y".
							do {
								normalized = dataSourceDetail.replace("::", ";").replace(";:", ";");
								while (normalized.contains(";;")) {
									normalized = normalized.replace(";;", ";");
								}
								if (dataSourceDetail.equals(normalized)) {
									break;
								}
								dataSourceDetail = normalized;
							} while (true);
							int n = dataSourceDetail.indexOf(';');
							if (n > 0) {
								dataSourceDetail = dataSourceDetail.substring(n+1);
							}
							// Failures while building this description are ignored and leave
							// connectionString as the data source name.
							retVal.connectionString = "DRIVER="+driver.getClass().getName() +";URL=" + dataSourceDetail;
						} catch (Exception e) {
						}
					}
				}
			}else {
				// Loads the driver class so DriverManager can find it; a missing class is reported
				// as a connection error below.
				Class.forName(driverClass);
				if (userID == null || userID.length() == 0) {
					// Connects with the possibly amended connection string, with or without
					// credentials depending on whether a user ID was given.
					retVal.dbConnection = DriverManager.getConnection(retVal.connectionString);
				}else {
					retVal.dbConnection = DriverManager.getConnection(retVal.connectionString, userID, passwd);
				}
				Connection.initConnection(retVal, options);
				// Overwrites the amended string with a description built from the caller's
				// original URL plus any user ID and password.
				retVal.connectionString = "DRIVER="+driverClass +";URL=" + connectString + ";";
				if (userID != null && userID.length() > 0) {
					retVal.connectionString +=  "userName=" + userID + ";";
				}
				if (passwd != null && passwd.length() > 0) {
					retVal.connectionString +=  "password=" + passwd + ";";
				}
			}
		} catch (ClassNotFoundException nf) {
			options.errorHandler.setSQLError(-19702, "IM001", "IDS_SQL_MSG_E701b", connectString);
			return null;
		} catch (Exception e) {
			options.errorHandler.ProcessException(e);
			return null;
		}
		return retVal;
	}

	/**
	 * Closes the connection.
	 * 
	 * @param errorInfo Object to return error information, if any.
	 */
	public void Close(Error errorInfo) {
		// In manual-commit mode uncommitted work is rolled back and all statements purged before
		// closing; a failure here is recorded but the JDBC close is still attempted.
		try {
			if (autoCommitMode == false) {
				RollbackTransaction(true, errorInfo);
			}
		} catch (Exception e) {
			errorInfo.ProcessException(e);
		}
		// Close the underlying JDBC Connection
		try {
			dbConnection.close();
			transactionActive = false;
			stmtSavepointActive = false;
		} catch (Exception e) {
			errorInfo.ProcessException(e);
		}
	}

	/** 
	 * Unbinds the connection. 
	 */
	public void Unbind(Error errorInfo) {
		// Remove all statements 
		PurgeAllStatements(errorInfo);
		try {
			// Only drops the reference; the JDBC connection is not closed here, so its owner
			// remains responsible for it.
			dbConnection = null;
		} catch (Exception e) {
			errorInfo.ProcessException(e);
		}
	}

	/** 
	 * Creates a Statement object in the associated statements table. 
	 * 
	 * @param stmtType Type of statement to create
	 * @param sqlString The SQL String for this call
	 * @param progID Program ID
	 * @param objectID Object ID
	 * @param section Section Number
	 * @return Statement
	 */
	public Statement CreateStatement( StatementType stmtType,
										  String sqlString, 
										  String progID, 
										  int objectID, 
										  short section, 
										  int noStalStmts,
										  SQLDA SQLDA) {
		// Evict least recently used purgeable statements while the cache is full.
		while (statements.size() >= this.cacheLimit) {
			int purges = 0;
			boolean single = true;
			Statement selected = null;
			for (Statement s : statements.values()) {
				if (selected != null && s.lastUse >= selected.lastUse) {
					continue;
				}
				if (!s.canPurge) {
					continue;
				}
				if (selected != null) {
					single = false;
				}
				selected = s;
			}
			if (selected == null) {
				break;
			}
			this.RemoveStatement(selected.progID,selected.objectID, selected.section);
			if (single) {
				break;
			}
			purges = 0;
		}
		// Create the Statement object.
		Statement stmtObj = new Statement(stmtType, this, sqlString, noStalStmts, progID, objectID, section, SQLDA, this.RTS);
		// Insert it into the connection statement table.
		stmtObj.lastUse = this.cacheTimestamp++;
		// Example key: progID "PROG", objectID 12, section 3 gives "PROG123"; FindStatement and
		// RemoveStatement build the same key.
		statements.put(progID + Integer.toString(objectID) + Short.toString(section), stmtObj);

		return stmtObj;
	}

	/**
	 * Cursor keys are program ID plus cursor name, trimmed and upper-cased, so lookups ignore case
	 * and surrounding blanks. The first registration for a name wins; later calls with another
	 * objectID are ignored until ClearCursor removes it.
	 */
	public void SaveCursor(String cursor, String ProgID, int objectID) {
		String fullName = (ProgID.trim() + cursor.trim()).toUpperCase();
		if (cursorTbl.containsKey(fullName) == false) {
			cursorTbl.put(fullName, objectID);
		}
	}
	
	public void ClearCursor(String cursor, String ProgID) {
		String fullName = (ProgID.trim() + cursor.trim()).toUpperCase();
		if (cursorTbl.containsKey(fullName) == true) {
			cursorTbl.remove(fullName);
		}
	}

	/**
	 * Returns 0 when the cursor is not registered.
	 */
	public int GetCursor(String cursor, String ProgID) {
		int cursorNum = 0;
		String fullName = (ProgID.trim() + cursor.trim()).toUpperCase();
		if (cursorTbl.containsKey(fullName) == true) {
			cursorNum = cursorTbl.get(fullName);
		}
		return cursorNum;
	}

	/**
	 * Find a statement in the Statements hash table
	 * 
	 * @param progID Program name (CSOURCE)
	 * @param objectID Object ID
	 * @param section Section Number
	 * @return null if not found
	 */
	public Statement FindStatement(String progID, int objectID, short section) {
		Statement stmtObj;
		String key = progID + Integer.toString(objectID) + Short.toString(section);
		if (statements.containsKey(key) == true) {
			stmtObj = statements.get(key);
			// A hit refreshes lastUse so recently used statements survive eviction in
			// CreateStatement.
			stmtObj.lastUse = this.cacheTimestamp++;
			return stmtObj;
		} else {
			return null;
		}
	}

	/**
	 * Remove statement from the Statements table by Object ID
	 * 
	 * @param progID Name of C-SOURCE 
	 * @param objectID Object ID
	 * @param section Section Number
	 */
	public void RemoveStatement(String progID, int objectID, short section) {
		Statement stmtObj;
		String key = progID + Integer.toString(objectID) + Short.toString(section);
		// Result set, row set and command are closed in that order; any failure is ignored so
		// Dispose and removal from the table still happen.
		if (statements.containsKey(key) == true) {
			stmtObj = statements.get(key);
			// Close and release the data connection statement
			try {
				if (stmtObj.resultSet != null) {
					stmtObj.resultSet.close();
					stmtObj.resultSet = null;
				}
				if (stmtObj.rowSet != null) {
					stmtObj.rowSet.close();
					stmtObj.rowSet = null;
				}
				stmtObj.cmd.close();
				stmtObj.cmd = null;
			} catch (Exception e) {
			}
			stmtObj.Dispose();
			stmtObj.resultSet = null;
			stmtObj.cmd = null;
			stmtObj.rowSet = null;
			// Remove the object from the hash table
			statements.remove(key);
		}
	}

	/**
	 * Begin a new transaction by turning auto-commit off (only when in auto-commit mode).
	 * 
	 * @param errObj Error handling container.
	 * @throws SQLException 
	 */
	public void BeginTransaction(Error errObj) throws SQLException {
		// Has effect only in auto-commit mode; autoCommitMode itself stays true, which is how
		// Commit and Rollback know to turn auto-commit back on afterwards.
		if (autoCommitMode == true) {
			dbConnection.setAutoCommit(false);
			this.transactionActive = true;
			stmtSavepointActive = false;
		}
	}

	/**
	 * Dispose of all statements associated with the connection
	 * 
	 * @param errorInfo Error handling.
	 */
	protected void PurgeAllStatements(Error errorInfo) {
		// Go through the statements dictionary and close and dispose
		// of each member
		for (Statement s : statements.values()) {
			// Each statement is closed and detached from the runtime and error handler before the
			// table is cleared.
			s.Close(true);
			s.RTS = null;
			s.errorHandler = null;
		}
		statements.clear();
	}

	/**
	 * Actuates the re-binding of the current Data Connection and all of contained statements.
	 * 
	 * @param freestmts Free statement resources
	 * @param errObj Error handling
	 */
	public void Rebind(boolean freestmts, Error errObj) {
		if (freestmts) {
			PurgeAllStatements(errObj);
		}
	}

	/**
	 * Optionally purges all statements, then commits. In manual-commit mode a new transaction
	 * starts implicitly, so transactionActive stays true; in auto-commit mode, after
	 * BeginTransaction, auto-commit is restored and the transaction is marked inactive.
	 */
	public void CommitTransaction(boolean freestmts, Error errObj) throws SQLException {
		if ( freestmts ) {
			PurgeAllStatements(errObj);
		}
		// and commits the transaction
		dbConnection.commit();
		this.transactionActive = true;
		stmtSavepointActive = false;
		// Auto commit mode need to be turned back on
		if (autoCommitMode == true) {
			dbConnection.setAutoCommit(true);
			this.transactionActive = false;
		}
	}

	/**
	 * Mirrors CommitTransaction with a rollback; Close relies on it with freestmts true to discard
	 * pending work.
	 */
	public void RollbackTransaction(boolean freestmts, Error errObj) throws SQLException {
		if (freestmts) {
			PurgeAllStatements(errObj);

		}
		dbConnection.rollback();
		this.transactionActive = true;
		stmtSavepointActive = false;
		if (autoCommitMode == true) {
			dbConnection.setAutoCommit(true);
			this.transactionActive = false;
		}
	}
	

	/**
	 * Issues the product's savepoint syntax: SQL Server uses save transaction, DB2 retains cursors
	 * on rollback, others use the standard form. On Postgres with a statement savepoint active,
	 * that savepoint is released before and re-created after the named one. Errors are routed to
	 * the runtime error handler rather than thrown.
	 */
	public void setNamedSavepoint(String saveName){
		try {
			java.sql.Statement stmt;
			stmt = dbConnection.createStatement();
			String sql;
			switch (this.dbmsType) {
				case DBMS_MSSqlServer:
					sql = "save transaction " + saveName;
					break;
				case DBMS_DB2:
					sql = "savepoint " + saveName + " on rollback retain cursors";
					break;
				case DBMS_Postgres:
					sql = "savepoint " + saveName;
					if (stmtSavepointActive == true) {
						sql = String.format("release __mf__stmt__savepoint; %s; savepoint __mf__stmt__savepoint", sql);
					}
					break;
				default:
					sql = "savepoint " + saveName;
					break;
			}
			try {
				stmt.execute(sql);
			} finally {
				stmt.close();
			}
		} catch (Exception e) {
			RTS.errorHandler.ProcessException(e);
		}
	}

	public void rollbackToNamedSavepoint(String saveName){
		try {
			java.sql.Statement stmt;
			stmt = dbConnection.createStatement();
			String sql;
			// SQL Server names the savepoint in rollback transaction; all other products use
			// rollback to savepoint.
			if (this.dbmsType == DBMSType.DBMS_MSSqlServer) {
				sql = "rollback transaction " + saveName;
			} else {
				sql = "rollback to savepoint " + saveName;
			}
			// The same release and re-create wrapping as in setNamedSavepoint keeps the Postgres
			// statement savepoint in place after the rollback.
			if (this.dbmsType == DBMSType.DBMS_Postgres && stmtSavepointActive == true) {
				sql = String.format("release __mf__stmt__savepoint; %s; savepoint __mf__stmt__savepoint", sql);
			}
			try {
				stmt.execute(sql);
			} finally {
				stmt.close();
			}
		} catch (Exception e) {
			RTS.errorHandler.ProcessException(e);
		}
	}
	
	public boolean getAutoCommit() {
		return autoCommitMode;
	}

	/**
	 * Switching on from manual mode commits pending work before enabling auto-commit; switching
	 * off starts a transaction. Setting the current mode again changes nothing on the JDBC
	 * connection.
	 */
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		if (autoCommit) {
			if (autoCommitMode  == false) {
				dbConnection.commit();
				dbConnection.setAutoCommit(true);
				this.transactionActive = false;
				stmtSavepointActive = false;
			}
		}else {
			if (autoCommitMode  == true) {
				dbConnection.setAutoCommit(false);
				this.transactionActive = true;
				stmtSavepointActive = false;
			}
		}
		this.autoCommitMode = autoCommit;
	}

	public int getTransactionIsolation() throws SQLException {
		return dbConnection.getTransactionIsolation();
	}

	/**
	 * In manual-commit mode pending work is committed first, so the new isolation level applies
	 * from a fresh transaction.
	 */
	public void setTransactionIsolation(int isolation) throws SQLException {
		if (autoCommitMode == false) {
			dbConnection.commit();
			stmtSavepointActive = false;
		}
		dbConnection.setTransactionIsolation(isolation);
	}

}
