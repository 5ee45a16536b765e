package com.norberen.openesql;

/**
 * Holds the per-program state used to dispatch embedded SQL calls to the current connection.
 * SQLDAs has 400 fixed slots indexed by the SQLDA numbers passed in. The checks below treat number
 * 0 as no SQLDA, yet SQLDAs[0] is still passed to statement creation.
 */
public class RunTime
{   protected USEDBRM	usedbrm = USEDBRM.NONE;			// How to handle USEDBRM
    protected DIALECT	dialect = DIALECT.DEFAULT;		// Dialect in use.
    protected String	pidPlanName;
    protected int		StatementTimeout = -1;			// Statement timeout, -1 when not set
    protected char	init_setting;
    protected boolean UsingES;
    protected boolean abortStatement;
    protected SQLDA[] SQLDAs = new SQLDA[400];
    protected boolean nist;
    protected Connection currentConnection;
    protected Error errorHandler;
    protected String currentProg;
    protected boolean ansi92;
    protected boolean checkdupcursor;
    protected int xCallIterationCount;
    protected String pendingCursorOptions = null;
    protected boolean sqlStatementReplaced = false;
    protected int forCount;
    protected boolean doneForCorrection;
    protected boolean atDBFlag;
    protected Statement statementForData;
    protected int currentObject;
    protected int arrayCount;
    protected boolean firstTime;
    protected String dynamicCursoroptions = null;
    protected short lastSection;
    protected short lastCall;
    protected Statement closeOnStop = null;
    protected String SQLText;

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
                    case 24:
                    case 26:
                    case 29:
                    case 62:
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
                                       if ( calltype == 29 )
                                       {
                                            if (sqldaIn > 0)
                                                    param.append(",?");	// extra parameter for the output
                                            else
                                                    param.append("?");	// extra parameter for the output
                                       }
                                       param.append(")");
                                }
                                else if ( calltype == 29 )
                                       param.append("?");	// extra parameter for the output

                                param.append("}");
                                SQLText = param.toString();
                                sqlStatementReplaced = true;

                                // the replaced statement is run as a procedure call
                                if (calltype != 26)
                                {
                                    if (calltype == 29)
                                        lastCall = 29;
                                    else
                                        lastCall = 55;
                                    calltype = 55;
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
               case 20:
               case 66:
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
               case 30:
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

               case 36:
                    if (sqldaIn != 0)
                        SQLText = replaceParams(SQLText, sqldaIn);
                    doDisconnect(SQLText);
                   break;

               case 23:
               case 24:
               case 29:
               case 60:
               case 62:
               case 490:
               {
                     if (currentConnection == null)
                     {  errorHandler.setSQLError(-19702,"IM001","IDS_SQL_MSG_E702a");
                         break;
                     }

                     stmt = currentConnection.FindStatement(currentProg, currentObject, stmt_area);
                     if (stmt == null)
                     {  if (calltype == 60)	// no open statement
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
                           if (calltype == 23 )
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
                                	  	if ( sqldaIn > 0 || calltype == 29 )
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
                              if ( calltype == 60)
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
               case 26:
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
               case 27:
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
                case 25:
                   doFetch(lastSection, FETCHTYPE.NEXT, SQLDAs[sqldaIn], SQLDAs[sqldaout]);
                   break;

                case 45:
                   doFetch(lastSection, FETCHTYPE.PRIOR, SQLDAs[sqldaIn], SQLDAs[sqldaout]);
                   break;

                case 46:
                   doFetch(lastSection, FETCHTYPE.FIRST, SQLDAs[sqldaIn], SQLDAs[sqldaout]);
                   break;
                   
                   case 47:
                          doFetch(lastSection, FETCHTYPE.LAST, SQLDAs[sqldaIn], SQLDAs[sqldaout]);
                          break;
                   
                case 79:
                case 97:
                {	String options = SQLText.substring(SQLText.indexOf("/*")+2, SQLText.indexOf("*/") );
                   if (options.trim().endsWith("R"))	   
                           doFetch(lastSection, FETCHTYPE.RELATIVE, SQLDAs[sqldaIn], SQLDAs[sqldaout]);
                   else if (options.trim().endsWith("A"))
                       doFetch(lastSection, FETCHTYPE.ABSOLUTE, SQLDAs[sqldaIn], SQLDAs[sqldaout]);
                }
                break;

                case 31:
                   doBeginTransaction(SQLText);
                   break;

                case 21:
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

                case 28:
                    // Rollback is refused while UsingES is set.
                    if (UsingES)
                     { 	errorHandler.setSQLError(-19984, "IM001", "IDS_SQL_MSG_E984");
                    }
                    else
                    	doRollback(SQLText);
                  break;

                case 56:
                    doAutoCommit(SQLText);
                    break;

                case 58:
                   doSetIsolation(SQLText);
                   break;

                // Both types are accepted and do nothing.
                case 41:
				case 52:
                break;

                case 32:
                case 33:
                case 37:
                case 39:
                case 48:
                case 50:
                case 51:
                case 57:
                case 59:
					  // These call types are rejected as not implemented rather than ignored.
					  errorHandler.setSQLError(-20000, "IM001", "IDS_ODBC_NOTIMP");
                      break;

                case 63:
                {	doAllocate(lastSection, sqldaIn, SQLText);
                   break;
                }

                case 67:
                 	try 
                 	{	   doBindConnection((java.sql.Connection)SQLDAs[sqldaIn].SQLParams.get(0).sqldata, SQLText);
                 	} catch (Exception e)
                 	{
     					errorHandler.setSQLError(-19514, "24000", "IDS_SQL_MSG_E514");
                 	}
                   break;

                case 64:
                	doAssociate(SQLText);
                    break;

                case 65:
                 	doNextResult(lastSection);
	                break;

                case 68:
                    doUnbindConnection(SQLText);
                    break;

                case 40:
                    doSetConcurrency(SQLText);
                    break;

                case 38:
                    doSetScrolloption(SQLText);
                    break;

                case 35:

                   if ( sqldaIn != 0 )
                       SQLText = replaceParams(SQLText, sqldaIn);

                   doSetConnection(SQLText);
                   break;
                   
                case 488:

                   if ( sqldaIn != 0 )
                       SQLText = replaceParams(SQLText, sqldaIn);

                   doSetDirective(SQLText);
                   break;
                   
               case 34:
            	if ( sqldaIn != 0 )
                    SQLText = replaceParams(SQLText, sqldaIn);
                  doSetOption(SQLText);
                  break;

                case 110:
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

                case 111:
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

                   case 449:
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

                case 450:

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

                            case 447:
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
	                            
                            case 448:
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

                   case 453:
                		if (currentConnection == null)
                		{	errorHandler.setSQLError(-19702,"IM001","IDS_SQL_MSG_E702a");
                			break;
                		}
                		currentConnection.PurgeAllStatements(errorHandler);
                		break;
                           
        			case 468:
        				if (currentConnection == null)
        				{	errorHandler.setSQLError(-19702,"IM001","IDS_SQL_MSG_E702a");
        					break;
        				}
        				currentConnection.setNamedSavepoint(SQLText);
        				break;
        				
        			case 469:
        				if (currentConnection == null)
        				{	errorHandler.setSQLError(-19702,"IM001","IDS_SQL_MSG_E702a");
        					break;
        				}
        				currentConnection.rollbackToNamedSavepoint(SQLText);
        				break;
                           
                        case 390:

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

                case 55:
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

                case 22:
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

                case 53:
                    // Only sets the flag. The next call rewrites its text through doAt.
                    atDBFlag = true;
                    break;
    
                        // Any call type not listed is reported as not implemented.
                        default:
					errorHandler.setSQLError(-20000, "IM001", "IDS_ODBC_NOTIMP" );
                     break;
               }
    }
}
