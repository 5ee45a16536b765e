package com.norberen.openesql;

import com.norberen.cobol.api.SOSIAPI;
import com.norberen.cobol.program.Display;
import com.norberen.cobol.program.Helper;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.PackedDecimal;
import com.norberen.cobol.program.Reference;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Holds per-session conversion settings (character set, DBCS handling, PIC X trimming, current
 * connection) used when binding COBOL host variables as SQL parameter values.
 */
public class RunTime
{
    protected boolean isEBCDIC;
    protected boolean portableUnicode;
    protected Connection currentConnection;
    protected String ConvertDBCS;
    protected IObjectControl currentInstance;
    protected picxBindingMode picxBinding;
    /**
     * One SOSIAPI instance serves every DBCS conversion made through this object.
     */
    protected SOSIAPI sosiapi = new SOSIAPI();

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
        				Reference temp1 = new Reference(sqldata.bytes, sqldata.index, l);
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
    			if ((rawTypeCode & 0x2000) == 0) value = sqldata.get8Comp5();
    			else value = sqldata.get8CompX(); 
    			
	    		adoasetvcommon(dataFlags, nullFlags, typeCode, length, value, indicator);
    		}
    		break;    		
			
    		case 496:
    		case 497:
    		{
    			int value;
    			if ((rawTypeCode & 0x2000) == 0) value = sqldata.get4Comp5();
    			else value = sqldata.get4CompX(); 
    			
	    		adoasetvcommon(dataFlags, nullFlags, typeCode, length, value, indicator);
    		}
    		break;
    			
    		case 500:
    		case 501:
    		{
    			short value;
    			if ((rawTypeCode & 0x2000) == 0) value = sqldata.get2Comp5();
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
    			if ((rawTypeCode & 0x2000) == 0) value = sqldata.get2Comp5();
    			else value = (short)sqldata.get2CompX();     
    					    			
	    		adoasetvcommon(dataFlags, nullFlags, typeCode, length, value, indicator);
    		}
    		break;
    			
    		case 1204:
    		case 1205:
    		{
    			int value;
    			if ((rawTypeCode & 0x2000) == 0) value = sqldata.get4Comp5();
    			else value = sqldata.get4CompX();     
    			
	    		adoasetvcommon(dataFlags, nullFlags, typeCode, length, value, indicator);
    		}
    		break;
    			
    		case 1206:
    		case 1207:
    		{
    			long value;
    			if ((rawTypeCode & 0x2000) == 0) value = sqldata.get8Comp5();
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
}
