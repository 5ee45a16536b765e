package com.norberen.openesql;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.program.ScaledInteger;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.sql.Blob;

public class RunTime
{
	// runtime options
	protected boolean nist;
	protected Connection currentConnection;		// current open connection
	protected Error errorHandler;
	protected Statement statementForData;
	protected short lastCall;
	
	// -----------------------------------------------------------------------------------------------
	// Getting ADO Data methods
	// -----------------------------------------------------------------------------------------------
	
	// get ADO values - object orientated
	public Object adoagetvobject(short	stmt, short sqlid, short dataType, int stmtId, Reference outputData, int udwsize)
	{
		
		// if connection value is required
		if (lastCall == 41) 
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
		if (lastCall == 41) 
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
					val.compareTo(pMax[maxdigits - fractdigits]) < 0 
					)
				return val;// no problem


			String s = val.toPlainString() ; // No Exponent in string
			int n = 0 ;
			if ( s.charAt(0) == '-' )
				n = 1 ;

			// Counts the digits before the point; with no point, indexOf gives -1 and the whole
			// string length is used.
			int l = s.indexOf('.',n) - n;
			if ( l < 0 )
				l = s.length();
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
			return retval.setScale(fractdigits,RoundingMode.DOWN);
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
}
