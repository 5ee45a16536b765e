package com.norberen.openesql;

import com.norberen.cobol.api.SOSIAPI;
import com.norberen.cobol.program.DBCS;
import com.norberen.cobol.program.Display;
import com.norberen.cobol.program.Helper;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.PackedDecimal;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.RunUnit;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class RunTime
{
	protected String ConvertDBCS;
	protected boolean abortStatement;
	protected SQLDA[] SQLDAs = new SQLDA[400];
	protected IObjectControl currentInstance;
	protected boolean isEBCDIC;
	protected boolean portableUnicode;
	protected char esqlversion;
	protected Connection currentConnection;
	protected Error errorHandler;
	protected RunUnit runUnit;
	protected boolean ansi92;
	protected DIALECT dialect = DIALECT.DEFAULT;
	protected Statement statementForData;
	protected short lastCall;
	protected HashMap<Integer, Statement.ResultSetLocatorInfo> associatedLocators = new HashMap<>();
	protected SOSIAPI sosiapi = new SOSIAPI();

	protected enum EBCDIC_Mode
	{
		convert_EBCDIC_to_ASCII,
		convert_ASCII_to_EBCDIC,
		convert_EBCDIC_to_ASCII_fixed,
		convert_ASCII_to_EBCDIC_fixed,
		convert_DBCS_EBCDIC_to_DBCS_PC,
		convert_DBCS_PC_to_DBCS_EBCDIC
	}

	/**
	 * Copies the current column value of statementForData into a COBOL host variable at hvBufRef,
	 * laid out by hvType, and sets the indicator at hvIndRef. contextNo is the host variable's
	 * length (characters, bytes or digits) and also yields precision and scale for numeric types.
	 * For lastCall 30 or 449 a connection string is written first.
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

		if (lastCall == 30 || lastCall == 449)
		{
			if (abortStatement)
				return;
			// Call 449 takes its string from the SQLDA, so it needs no current connection. Any
			// earlier negative SQLCODE also aborts, and abortStatement makes later calls return at
			// once.
			if ((currentConnection == null && lastCall != 449) || errorHandler.SQLCode < 0)
			{
				abortStatement = true;
				errorHandler.setSQLError(-19702, "IM001", "IDS_SQL_MSG_E702a");
				return;
			}
			String ConnStr;
			if (lastCall == 30)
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
					short L = (short)statementForData.stringVal.length();
					// Varying layout: a 2-byte length prefix, then the text.
					hvBufRef.put2Comp5((short)L);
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
		if ( lastCall == 60 && ( statementForData.paramModes == null || statementForData.paramModes.length() == 0) ){
			// we do not need to register out params for Non Procedures. 
			return;
		}

		// we are checking the previous lastCall made
		if ( lastCall == 26 && currentConnection.dbmsType == DBMSType.DBMS_MSSqlServer){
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
			if (lastCall == 64 && hvType != 972)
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
					hvBufRef.put2Comp5(0, Short.valueOf(offset.substring(0,4)).shortValue());

					hvBufRef.put2Comp5(2, Short.valueOf(offset.substring(5, 7)).shortValue());
					hvBufRef.put2Comp5(4, Short.valueOf(offset.substring(8,10)).shortValue());
					hvBufRef.put2Comp5(6, Short.valueOf(offset.substring(11,13)).shortValue());
					hvBufRef.put2Comp5(8, Short.valueOf(offset.substring(14,16)).shortValue());
					hvBufRef.put2Comp5(10, Short.valueOf(offset.substring(17,19)).shortValue());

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
						hvBufRef.put2Comp5(16, (short)-Short.valueOf(offset.substring(offset.length()-5, offset.length()-3)).shortValue());
						hvBufRef.put2Comp5(18, (short)-Short.valueOf(offset.substring(offset.length()-2, offset.length())).shortValue());
					}
					else 
					{
						hvBufRef.put2Comp5(16, Short.valueOf(offset.substring(offset.length()-5, offset.length()-3)).shortValue());
						hvBufRef.put2Comp5(18, Short.valueOf(offset.substring(offset.length()-2, offset.length())).shortValue());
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
					if ((SQLDATypes & 0x2000) == 0)
						hvBufRef.put8Comp5(statementForData.longVal);
					else
						hvBufRef.put8CompX(statementForData.longVal);
				break;

			case 496:
			case 497:
				if (statementForData.indicatorValue != -1)
					if ((SQLDATypes & 0x2000) == 0)
						hvBufRef.put4Comp5(statementForData.intVal);
					else
						hvBufRef.put4CompX(statementForData.intVal);

				break;

			case 500:
			case 501:
				if (statementForData.indicatorValue != -1)
					if ((SQLDATypes & 0x2000) == 0)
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
					if ((SQLDATypes & 0x2000) == 0)
						hvBufRef.put2Comp5(statementForData.shortVal);
					else
						hvBufRef.put2CompX(statementForData.shortVal);
				break;

			case 1204:
			case 1205:
				if (statementForData.indicatorValue != -1)
					if ((SQLDATypes & 0x2000) == 0)
						hvBufRef.put4Comp5(statementForData.intVal);
					else
						hvBufRef.put4CompX(statementForData.intVal);
				break;

			case 1206:
			case 1207:
				if (statementForData.indicatorValue != -1)
					if ((SQLDATypes & 0x2000) == 0)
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
				if ((SQLDATypes & 0x1000) == 0)
					hvIndRef.put2Comp5((short)statementForData.indicatorValue);
				else
					hvIndRef.put2CompX((short)statementForData.indicatorValue);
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

}
