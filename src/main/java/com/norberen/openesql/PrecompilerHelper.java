/*
 * Static entry points through which a precompiler drives one shared RunTime. preCompHelp
 * dispatches an integer operation code (the JDBC_Operation constants) to connect, disconnect,
 * syntax-check or execute SQL, set JNDI values, allocate an sqlda, or report the connected DBMS as
 * a number. preCompParamDetails registers a typed sample value for a numbered parameter. Every
 * public entry first calls checkRTS, which builds the RunTime lazily, so no setup call is needed.
 * Error text and SQL state from failing operations land in static fields that preCompGetString
 * returns later, so a caller reads them after the failing call and before another failure
 * overwrites them.
 */
package com.norberen.openesql;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class PrecompilerHelper{
	  
	private static Date NewDate(short year, short month, short day)
	{
		// GregorianCalendar months are zero-based, hence month-1; e.g. (1900,1,1) becomes January
		// 1 1900 at midnight in the default time zone.
		GregorianCalendar calendar = new GregorianCalendar(year, month-1, day);
		return new Date( calendar.getTimeInMillis() );
	}
	private static Time NewTime(short hour, short minute, short second)
	{
		GregorianCalendar calendar = new GregorianCalendar();
		 /* offset for current time zone */
        int offset;  
        offset = calendar.get(Calendar.ZONE_OFFSET);
		// Builds milliseconds since midnight and subtracts only the zone's Calendar.ZONE_OFFSET,
		// so the Time reads as the given clock time in the default zone; e.g. 12:00:00 is
		// 43,200,000 ms, and at an offset of +1 hour the stored value is 39,600,000.
		return new Time(((((hour*60)+minute)*60+second)*1000-offset));
	}
	
	private static String NewDateTimeOffset(short year, short month, short day, short hour, short minute, short second, int nanoSecond, short timezoneHour, short timezoneMinute)
	{
		String timestamp;
		// Both fields must be non-negative for the '+' form; otherwise both are negated and
		// written after '-'. Numbers are not zero-padded, so the sample used below yields
		// "1900-1-1 12:0:0.0 +0:0".
		if ((timezoneHour >= 0) && (timezoneMinute >= 0))
		{
			timestamp = String.format("%d-%d-%d %d:%d:%d.%d +%d:%d", year, month, day, hour, minute, second, nanoSecond, timezoneHour, timezoneMinute);
		}
		else
		{
			timestamp = String.format("%d-%d-%d %d:%d:%d.%d -%d:%d", year, month, day, hour, minute, second, nanoSecond, (short)-timezoneHour, (short)-timezoneMinute);
		}
		return timestamp;
	}
	
	protected static String FixedLengthString(int len)
	{
		// Right-aligns one space in a field of len characters, which gives len spaces; e.g. len 4
		// gives four spaces.
		return String.format("%" + Integer.toString(len) + "s", " ");
	}
	
	private static Timestamp NewTimestamp(short year, short month, short day, short hour, short minute, short second, int nanosecond)
	{
		// The month is zero-based here too; the calendar sets whole seconds, and setNanos then
		// replaces the fractional part, so nanosecond must lie in 0..999,999,999.
		GregorianCalendar calendar = new GregorianCalendar(year, month-1, day, hour, minute, second);
		Timestamp date = new Timestamp(calendar.getTimeInMillis());
		date.setNanos(nanosecond);
		return date;
	}

	// builds a placeholder host variable value of the given length
	private static String generateHvValue(int stringLength)
	{
		String result =  FixedLengthString(stringLength);
		// Chooses by length: 19 gives the date-time literal, and more than 19 pads it with spaces
		// to the full length (25 gives the literal plus 6 spaces). 10 gives the date alone, 11 to
		// 18 pads the date (14 gives the date plus 4 spaces), and below 10 the value stays all
		// spaces.
		if (stringLength == 19)
		{
			result = "1900-01-01 10:11:12";
		}
		else if (stringLength > 19)
		{
			result = "1900-01-01 10:11:12" + result.substring(19);
		}
		else if (stringLength == 10)
		{
			result = "1900-01-01";
		}
		else if (stringLength >= 10)
		{
			result = "1900-01-01" + result.substring(10);
		}
        return result;   
	}
	/**
	 * One runtime shared by every static method here; it stays null until checkRTS first runs.
	 */
	private static RunTime rts = null;
	/**
	 * Picks a sample value whose Java type follows dbType (string, Date, Time, Timestamp or a
	 * number of some width) and passes it to rts.adoasetvcommon with the parameter number and
	 * length. A dbType not listed does nothing. stringLength is narrowed to short for the call,
	 * and it also sets the length of the string samples.
	 */
	public static void preCompParamDetails(short paramNo, short dbType, int stringLength)
	{
		checkRTS();
		// Most codes come in adjacent pairs, such as 384 and 385, that share a branch and so
		// receive the same sample.
		switch(dbType)
		{
		case 384:
		case 385:
		case 392:
		case 393:
		case 450:
		case 451:
			rts.adoasetvcommon((short)1, paramNo, dbType, (short)stringLength, generateHvValue(stringLength), (short)0);
			break;
		case 386:
		case 387:
			rts.adoasetvcommon((short)1, paramNo, dbType, (short)stringLength, NewDate((short)1900, (short)1, (short)1), (short)0);
			break;
		case 388:
		case 389:
			rts.adoasetvcommon((short)1, paramNo, dbType, (short)stringLength, "10:11:12", (short)0);
			break;
		case 390:
		case 391:
			rts.adoasetvcommon((short)1, paramNo, dbType, (short)stringLength, NewTime((short)12, (short)0, (short)0), (short)0);
			break;
		case 394:
		case 395:
			// The parameter receives a single Timestamp value.
			rts.adoasetvcommon((short)1, paramNo, dbType, (short)stringLength, NewTimestamp((short)1900, (short)1, (short)1, (short)12, (short)0, (short)0, 0), (short)0);
			break;
		case 554:
		case 555:
			rts.adoasetvcommon((short)1, paramNo, dbType, (short)stringLength, NewTime((short)0, (short)0, (short)0), (short)0);
			break;
		case 408:
		case 409:
			rts.adoasetvcommon((short)1, paramNo, dbType, (short)stringLength, " ", (short)0);
			break;
		case 448:
		case 449:
		case 456:
		case 457:
			rts.adoasetvcommon((short)1, paramNo, dbType, (short)stringLength, " ", (short)0);
			break;
		case 452:
		case 453:
		case 460:
		case 461:
			rts.adoasetvcommon((short)1, paramNo, dbType, (short)stringLength, generateHvValue(stringLength), (short)0);
			break;
		case 454:
		case 455:
			rts.adoasetvcommon((short)1, paramNo, dbType, (short)stringLength, generateHvValue(stringLength), (short)0);
			break;
		case 464:
		case 465:
		case 468:
		case 469:
			rts.adoasetvcommon((short)1, paramNo, dbType, (short)stringLength, " ", (short)0);
			break;
		case 472:
		case 473:
			rts.adoasetvcommon((short)1, paramNo, dbType, (short)stringLength, " ", (short)0);
			break;
		case 480:
		case 481:
			rts.adoasetvcommon((short)1, paramNo, dbType, (short)stringLength, (double)0, (short)0);
			break;
		case 482:
		case 483:
			rts.adoasetvcommon((short)1, paramNo, dbType, (short)stringLength, (float)0, (short)0);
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
			rts.adoasetvcommon((short)1, paramNo, dbType, (short)stringLength, new BigDecimal(0), (short)0);
			break;
		case 492:
		case 493:
			// The zero literals are cast so each branch passes its own boxed type: Long here, then
			// Integer, Short and Byte below.
			rts.adoasetvcommon((short)1, paramNo, dbType, (short)stringLength, (long)0, (short)0);
			break;
		case 496:
		case 497:
			rts.adoasetvcommon((short)1, paramNo, dbType, (short)stringLength, 0, (short)0);
			break;
		case 500:
		case 501:
			rts.adoasetvcommon((short)1, paramNo, dbType, (short)stringLength, (short)0, (short)0);
			break;
		case 502:
		case 503:
			rts.adoasetvcommon((short)1, paramNo, dbType, (short)stringLength, (byte)0, (short)0);
			break;
		case 556:
		case 557:
			rts.adoasetvcommon(
							(short)1,
							paramNo,
							dbType,
							(short)stringLength,
							NewDateTimeOffset((short)1900, (short)1, (short)1, (short)12, (short)0, (short)0, 0, (short)0, (short)0),
							(short)0);
			break;
		case 600:
		case 604:
		case 606:
			rts.adoasetvcommon((short)1, paramNo, dbType, (short)stringLength, " ", (short)0);
			break;
		case 1080:	// BIGINT
		case 1081:
		case 1090:	// BIT
		case 1091:
		case 1100:	// GUID
		case 1101:
			rts.adoasetvcommon((short)1, paramNo, dbType, (short)stringLength, " ", (short)0);
			break;
		default:
			break;
		}
	}
	
	private static short statNo = 0;
	/**
	 * Later calls find rts set and return at once. Resetting statNo here makes the first
	 * JDBC_INIT_SQLDA pass 1.
	 */
	private static void checkRTS()
	{
		if(rts==null)
		{
			// create the runtime on first use
  			rts = new RunTime(-11L);
  			statNo = 0;

			// allocate the initial sqlda
			rts.sqlaaloc((short) 1, (short)1000, (short) 10, rts.SessionId);

		}
	}
	/**
	 * Last error text, shared by all callers. A successful call does not clear it, so
	 * preCompGetString may return text from an earlier failure.
	 */
	static String errorText;
	/**
	 * Set only when JDBC_CHECK_SQL fails; null until the first such failure.
	 */
	static String sqlstate;
	/**
	 * Returns 0 on success, or the runtime's code from ExecuteSQL or SyntaxCheck, or the
	 * connection error's SQLCode, or a DBMS number. It returns -1 when JDBC_GET_DB_TYPE finds no
	 * connection or when any exception is thrown. An unknown op does nothing and returns 0.
	 */
	public static int preCompHelp(int op, String param1, String param2)
	{
		int rc = 0;
		try
		{
			checkRTS();
			switch(op)
			{
				case JDBC_Operation.JDBC_SET_JNDI:
				{
					rts.jndi=param2;
					break;
				}
				case JDBC_Operation.JDBC_SET_JNDIENC:
				{
					rts.jndienc=param2;
					break;
				}
				case JDBC_Operation.JDBC_GET_DB_TYPE:
				{
					if (rts.currentConnection == null) 
  						return -1;
  					// Maps Oracle to 1, DB2 to 2, SQL Server to 3, Postgres to 4 and MySQL to 5;
  					// every other type breaks out and the call returns 0.
  					switch (rts.currentConnection.dbmsType) 
					{
		            	case DBMS_Access:
		                	break;
		            	case DBMS_DB2: 
		            		return 2;
		            	case DBMS_Informix:
		                	break;
		            	case DBMS_Ingres:
		                	break;
		            	case DBMS_Oracle: 
		            		return 1;
		            	case DBMS_MSSqlServer: 
		            		return 3;
		            	case DBMS_Postgres:
		            		return 4;
		            	case DBMS_SQLAnywhere:
		                	break;
		            	case DBMS_Sybase:
		                	break;
		            	case DBMS_XDB:
		               		break;
		            	case DBMS_MYSQL: 
		            		return 5;
		            	default:
		            		break;
					}     					
					break;
				}
				case JDBC_Operation.JDBC_INIT_SQLDA:
				{
			     	// param1 must hold a number in short range; otherwise Short.valueOf throws,
			     	// the catch records the message and the call returns -1. Each call advances
			     	// statNo first, so successive calls pass 1, 2, 3 and so on.
			     	rts.sqlaaloc((short) 1, Short.valueOf(param1), ++statNo, rts.SessionId);
			     	break;
				}
				case JDBC_Operation.JDBC_DISCONNECT:
				{
					rts.doDisconnect("DISCONNECT");
					break;
				}
				case JDBC_Operation.JDBC_EXECUTE_SQL:
				{
					rc=rts.ExecuteSQL(param2);
					if(rc!=0)
		            	errorText=rts.errorHandler.SQLMessage;
					break;
				}
				case JDBC_Operation.JDBC_CHECK_SQL:
				{
					rc=rts.SyntaxCheck(param1, param2);
					if(rc!=0)
					{
						errorText=rts.errorHandler.SQLMessage;
						sqlstate = rts.errorHandler.SQLState;
						// strip the generic wrapper text from the message
						if(errorText.startsWith("A processing error \""))
						{
							// Example: 'A processing error "bad token" has occurred.' becomes 'bad
							// token'. Because pos must be above 0, a message that lacks the suffix
							// loses only the prefix.
							errorText=errorText.substring("A processing error \"".length());
							int pos=errorText.lastIndexOf("\" has occurred.");
							if(pos>0)
								errorText=errorText.substring(0, pos);
						}
					}
					break;
				}
				case JDBC_Operation.JDBC_CONNECT:
				{
					// With no user the command is "connect to " plus param2; otherwise " user '"
					// plus param1 plus "'" is appended, e.g. "connect to mydb user 'sa'".
					if(param1 == null || param1.length()==0)
		                rts.currentConnection = rts.CreateConnection("connect to " + param2);
					else
						rts.currentConnection = rts.CreateConnection("connect to " + param2 + " user '" + param1 +"'");

					// A null connection signals failure, and the method returns the handler's
					// SQLCode directly instead of rc.
					if(rts.currentConnection == null)
					{
						errorText=rts.errorHandler.SQLMessage;
				        return rts.errorHandler.SQLCode;
					}
  					break;
				}
				case JDBC_Operation.JDBC_CHECK_JDBC:
				case JDBC_Operation.JDBC_PROGRAM_BOUNDARY:
					break;


			}
		}
		catch(Exception e)
		{
			// Any exception, including a number format error, ends here with its toString as the
			// error text.
			errorText=e.toString();
			rc=-1;
		}
		return rc;
	}
	public static String preCompGetString(String cmd)
	{
		checkRTS();
		// The comparison ignores case, and cmd must not be null. A null errorText comes back as
		// "null\n".
		if(cmd.equalsIgnoreCase("ERRORMESSAGE"))
			return errorText + '\n';
		else if(cmd.equalsIgnoreCase("SQLSTATE"))
			return sqlstate;
		
		else
			return "???";
	}
	/**
	 * Operation codes for preCompHelp. They are compile-time constants, which is what lets them
	 * serve as case labels there.
	 */
	public class JDBC_Operation 
	{
		/**
		 * Check the JDBC
		 */
		protected static final int JDBC_CHECK_JDBC = 1;
		/**
		 * Check the SQL
		 */
		protected static final int JDBC_CHECK_SQL = 2;

		/**
		 * Program Boundary
		 */
		protected static final int JDBC_PROGRAM_BOUNDARY = 3;
		/**
		 * Make the connection to the Database.
		 */
		protected static final int JDBC_CONNECT = 4;
		/**
		 * Disconnect the database connection
		 */
		protected static final int JDBC_DISCONNECT = 5;

		/**
		 * Makes preCompHelp pass the number in param1 to rts.sqlaaloc together with the next
		 * statNo.
		 */
		protected static final int JDBC_INIT_SQLDA = 6;
		/**
		 * Execute the SQL command
		 */
		protected static final int JDBC_EXECUTE_SQL = 7;

		/**
		 * JDBC_SET_JNDI and JDBC_SET_JNDIENC copy param2 into rts.jndi and rts.jndienc; param1 is
		 * ignored.
		 */
		protected static final int JDBC_SET_JNDI = 8;
		protected static final int JDBC_SET_JNDIENC = 9;
		
		/**
		 * Asks preCompHelp for the connected DBMS as a small number instead of an error code.
		 */
		protected static final int JDBC_GET_DB_TYPE = 10;

		    
	}

}
