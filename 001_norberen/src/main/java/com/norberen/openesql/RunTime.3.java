package com.norberen.openesql;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.program.ScaledInteger;
import com.norberen.cobol.runtime.core.RunUnit;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteOrder;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class RunTime
{
	public short getSQLLEN(Reference line, short sqlda_num)
	{
		if (use64BitCOBOLPointers)
			return line.get2Comp5(16 + 56 * sqlda_num + 2);
		else
			return line.get2Comp5(16 + 44 * sqlda_num + 2);
	}

	public void putSQLLEN(Reference line, short sqlda_num, short value)
	{
		if (use64BitCOBOLPointers)
			line.put2Comp5(16 + 56 * sqlda_num + 2, value);
		else
			line.put2Comp5(16 + 44 * sqlda_num + 2, value);
	}

	public Reference getSQLDATA(Reference line, short sqlda_num)
	{
		Reference ret;

		if (use64BitCOBOLPointers)
			ret = Reference.getReference(line.get8Comp5(16 + 56 * sqlda_num + 8), currentInstance);
		else
			ret = Reference.getReference(line.get4Comp5(16 + 44 * sqlda_num + 4), currentInstance);

		return ret;
	}

	public Reference getSQLIND(Reference line, short sqlda_num)
	{
		Reference ret;

		// a pointer made of spaces means there is no indicator variable
		if (use64BitCOBOLPointers)
		{
			long res = line.get8Comp5(16 + 56 * sqlda_num + 16);
			if (res == 0x2020_2020_2020_2020L)
				return null;
			ret = Reference.getReference(res, currentInstance);
		}
		else
		{
			int res = line.get4Comp5(16 + 44 * sqlda_num + 8);
			if (res == 0x2020_2020)
				return null;
			ret = Reference.getReference(res, currentInstance);
		}

		if (ret.bytes == null)
			ret = null;
		return ret;
	}

	public void putSQLNAME_LENGTH(Reference line, short sqlda_num, short value)
	{
		if (use64BitCOBOLPointers)
			line.put2Comp5(16 + 56 * sqlda_num + 24, value);
		else
			line.put2Comp5(16 + 44 * sqlda_num + 12, value);
	}

	public void putSQLNAME_DATA(Reference line, short sqlda_num, String value)
	{
		if (use64BitCOBOLPointers)
		{
			line.putString(16 + 56 * sqlda_num + 26, value, 30, runUnit);
			if (isEBCDIC)
			{
				Reference temp = new Reference(line.bytes, line.index + (16 + 56 * sqlda_num + 26), 30);
				oesqlebc(EBCDIC_Mode.convert_ASCII_to_EBCDIC, 30, temp);
			}
		}
		else
		{
			line.putString(16 + 44 * sqlda_num + 14, value, 30, runUnit);
			if (isEBCDIC)
			{
				Reference temp = new Reference(line.bytes, line.index + (16 + 44 * sqlda_num + 14), 30);
				oesqlebc(EBCDIC_Mode.convert_ASCII_to_EBCDIC, 30, temp);
			}
		}
	}

	public void adoausda(short num, Reference line, Reference name)
	{
		short sqld = getSQLD(line);
		short sqln = getSQLN(line);

		if (sqld < 0 || sqln < 0)
		{
			errorHandler.setSQLError(-19822, "IM001", "IDS_SQL_MSG_E822");
		}
		sqlaaloc(num, sqld, (short)-1, SessionId);
	}

	public void sqlaaloc(short num, short number_records, short size_of_cusors_num, long sessid)
	{
		if (abortStatement)
			return;
		if (SQLDAs[num] == null)
		{
			SQLDAs[num] = new SQLDA();
			SQLDAs[num].sqln = number_records;
			SQLDAs[num].SQLParams = new ArrayList<>();
			for (int i = 0; i < number_records; i++)
			{
				SQLParam param = new SQLParam();
				SQLDAs[num].SQLParams.add(param);
			}
		}
		else
		{
			List<SQLParam> sqlparams = SQLDAs[num].SQLParams;

			for (int i = 0; i < Math.min(number_records, SQLDAs[num].sqln); i++)
			{
				sqlparams.get(i).sqlcolname = null;
			}

			while (SQLDAs[num].sqln < number_records)
			{
				SQLDAs[num].SQLParams.add(new SQLParam());
				SQLDAs[num].sqln++;
			}
		}
		SQLDAs[num].sqld = number_records;
		SQLDAs[num].dataSource = DATASOURCE.SRC_STATEMENT;
		SQLDAs[num].arraySize = 0;
	}

	public void adoaaloc(short num, short number_records, short size_of_cusors_num, Reference ref)
	{
		sqlaaloc(num, number_records, size_of_cusors_num, SessionId);
	}

	public void adoasets(String query)
	{
		isDynamicSQL = true;

		Sb.append(query.trim());
	}

	public void CreateSqlStmt(String str)
	{
		if (Sb == null)
			Sb = new StringBuilder();
		Sb.append(str);
	}

	protected String getSQLText()
	{
		String ret = "";

		if (Sb != null)
		{
			ret = Sb.toString();
			Sb.setLength(0);
		}

		return ret;
	}

	protected short swap_bytes(short in)
	{
		if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN)
		{
			return (short)(((in & 0x00ff) << 8) | (in >> 8 & 0x00ff));
		}

		return in;
	}

	protected int swap_bytes(int in)
	{
		if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN)
		{
			return ((in & 0x0000_00ff) << 24) | ((in & 0x0000_ff00) << 8) |
				   ((in >> 8) & 0x00ff_0000) | ((in >> 24) & 0x0000_00ff);
		}
		return in;
	}

	protected long swap_bytes(long in)
	{
		if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN)
		{
			long aa = swap_bytes((int)(in & 0xffffffffL)) & 0xffffffffL;
			long bb = swap_bytes((int)((in >> 32) & 0xffffffffL)) & 0xffffffffL;

			return aa << 32 | bb;
		}
		return in;
	}

	protected int set_precision(int len)
	{
		int ret = len;

		if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN)
			ret = ret & 0xff;
		else
			ret = (ret >> 8) & 0xff;

		return ret;
	}

	protected int set_scale(int len)
	{
		int ret = len;

		if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN)
			ret = (ret >> 8) & 0xff;
		else
			ret = ret & 0xff;

		return ret;
	}

	public void adoasetvcommon(short sqlda_num, short sqlda_var_num, short datatype, int datalen, Object data, short sqlnind)
	{
		if (abortStatement)
			return;

		if (SQLDAs[sqlda_num] != null)
		{
			SQLParam par = SQLDAs[sqlda_num].SQLParams.get(sqlda_var_num);
			par.COBOLType = datatype;
			par.sqltype = datatype;
			par.sqllen = datalen;
			par.sqlnullable = ((datatype & 0x1) != 0);
			par.sqlnull = (sqlnind == -1);

			if (data == null)
			{
				par.sqlnull = true;
			}
			else if (!allownull)
			{
				if (data instanceof String)
				{
					int ind = ((String)data).indexOf('\u0000');
					if (ind > 0)
						data = ((String)data).substring(0, ind);
				}
			}

			par.sqldata = data;

			// map the COBOL data type code to a JDBC SQL type code
			switch (datatype)
			{
				case 384:
				case 385:
				{
					if (currentConnection.dbmsType == DBMSType.DBMS_Oracle)
					{
						par.sqltype = 1;
					}
					else
					{
						par.sqltype = 91;
					}
				}
				break;

				case 386:
				case 387:
				{
					par.sqltype = 91;
				}
				break;

				case 388:
				case 389:
				case 390:
				case 391:
				{
					par.sqltype = 92;
				}
				break;

				case 392:
				case 393:
				case 394:
				case 395:
				{
					par.sqltype = 93;
				}
				break;

				case 396:
				case 397:
				case 398:
				case 399:
				{
					par.sqltype = -155;
				}
				break;

				case 404:
				case 405:
				{
					par.sqltype = -4;
				}
				break;

				case 408:
				case 409:
				case 456:
				case 457:
				{
					par.sqltype = -1;
				}
				break;

				case 412:
				case 413:
				case 1100:
				case 1101:
				{
					par.sqltype = 2011;
				}
				// falls through

				case 472:
				case 473:
				{
					par.sqltype = -1;
				}
				break;

				case 444:
				case 445:
				{
					par.sqltype = -2;
				}
				break;

				case 446:
				case 447:
				{
					par.sqltype = -3;
				}
				break;

				case 448:
				case 449:
				case 1208:
				case 1209:
				{
					par.sqltype = 12;
				}
				break;

				case 450:
				case 451:
				case 452:
				case 453:
				case 460:
				case 461:
				{
					par.sqltype = 12;
					checkDetectDate(par);
				}
				break;

				case 454:
				case 455:
				{
					par.sqltype = 1;
					checkDetectDate(par);
				}
				break;

				case 1090:
				case 1091:
				{
					par.sqltype = -9;
				}
				// falls through

				case 464:
				case 465:
				{
					par.sqltype = 12;
				}
				break;

				case 468:
				case 469:
				case 1080:
				case 1081:
				{
					par.sqltype = -9;
				}
				break;

				case 480:
				case 481:
				{
					par.sqltype = 8;
				}
				break;

				case 482:
				case 483:
				{
					par.sqltype = 7;
				}
				break;

				case 484:
				case 485:
				{
					par.sqltype = 3;
				}
				break;

				case 492:
				case 493:
				case 1206:
				case 1207:
				{
					par.sqltype = -5;
				}
				break;

				case 496:
				case 497:
				case 1204:
				case 1205:
				{
					par.sqltype = 4;
				}
				break;

				case 500:
				case 501:
				case 1202:
				case 1203:
				{
					par.sqltype = 5;
				}
				break;

				case 502:
				case 503:
				case 1200:
				case 1201:
				{
					par.sqltype = -6;
				}
				break;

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
				{
					par.sqlprec = set_precision(datalen);
					par.sqlscale = set_scale(datalen);
					if (par.sqlprec < par.sqlscale)
					{
						int temp = par.sqlscale;
						par.sqlscale = par.sqlprec;
						par.sqlprec = temp;
					}
					((BigDecimal)par.sqldata).setScale(par.sqlscale);
					par.sqltype = 3;
				}
				break;

				default:
					break;
			}
		}
	}

	public void adoasetv(short sqlda_num, short sqlda_var_num, short datatype, int datalen, Object data, short sqlnind, int idx)
	{
		if (abortStatement)
			return;

		if (SQLDAs[sqlda_num] != null)
		{
			SQLParam par = SQLDAs[sqlda_num].SQLParams.get(sqlda_var_num);
			par.sqldata = data;
			par.COBOLType = datatype;
			par.sqlnullable = ((datatype & 0x1) != 0);
			par.sqlnull = (sqlnind == -1);

			if (data == null)
				par.sqlnull = true;

			switch (datatype)
			{
				case 600:
				case 601:
				{
					if (data instanceof String)
					{
						par.sqltype = -9;
					}
					else if (data instanceof byte[])
					{
						par.sqltype = -3;
					}
					else if (data instanceof BigDecimal)
					{
						par.sqltype = 3;
					}
					else if (data instanceof BigInteger)
					{
						par.sqltype = -5;
					}
					else if (data instanceof byte[])
					{
						par.sqltype = -3;
					}
					else
					{
						par.sqltype = -3;
					}
				}
				break;

				case 602:
				case 603:
				{
					par.sqltype = 16;
				}
				break;

				case 604:
				case 605:
				{
					par.sqltype = -9;
				}
				break;

				case 606:
				case 607:
				{
					par.sqltype = -2;
				}
				break;

				case 608:
				case 609:
				{
					par.sqltype = 16;
				}
				break;

				case 610:
				case 611:
				{
					par.sqltype = 1;
				}
				break;

				case 612:
				case 613:
				{
					par.sqltype = 93;
				}
				break;

				case 614:
				case 615:
				{
					par.sqltype = 3;
				}
				break;

				case 624:
				case 625:
				{
					par.sqltype = 1;
				}
				break;

				default:
					break;
			}
		}
	}

	public void adoasetvobject(short sqlda_num, short sqlda_var_num, short datatype, int datalen, Object data, short sqlnind)
	{
		if (abortStatement)
			return;

		if (SQLDAs[sqlda_num] != null)
		{
			SQLParam par = SQLDAs[sqlda_num].SQLParams.get(sqlda_var_num);
			par.sqldata = data;

			if (datatype != 606 && datatype != 607)
				par.sqltype = -2;
			else
				par.sqltype = -2;

			if (data instanceof String)
			{
				par.sqltype = 12;
				par.sqllen = ((String)data).length();
			}
			else if (data instanceof Byte[])
			{
				par.sqltype = -2;
				par.sqllen = ((Byte[])data).length;
			}
			else if (data instanceof Character)
			{
				par.sqltype = 1;
				par.sqllen = 1;
				par.sqldata = data.toString();
			}
			else if (data instanceof ScaledInteger)
			{
				par.sqltype = 3;
				ScaledInteger si = (ScaledInteger)data;
				BigDecimal bd = new BigDecimal(si.value);
				par.sqldata = bd.scaleByPowerOfTen(si.scaling);
			}
			else
			{
				if (datalen == 4)
				{
					if (currentConnection != null && currentConnection.dbmsType == DBMSType.DBMS_Oracle)
						par.sqllen = 65000;
					else
						par.sqllen = -1;
				}
				else
				{
					par.sqllen = datalen;
				}
			}

			par.sqlnullable = ((datatype & 0x1) != 0);
			par.sqlnull = (sqlnind == -1);

			if (data == null)
				par.sqlnull = true;

			if (par.sqltype == 12 && !par.sqlnull)
			{
				if (data instanceof Timestamp || data instanceof Time)
				{
					par.sqldata = data.toString();
				}
			}
		}
	}

	protected enum EBCDIC_Mode
	{
		convert_EBCDIC_to_ASCII,
		convert_ASCII_to_EBCDIC,
		convert_EBCDIC_to_ASCII_fixed,
		convert_ASCII_to_EBCDIC_fixed,
		convert_DBCS_EBCDIC_to_DBCS_PC,
		convert_DBCS_PC_to_DBCS_EBCDIC
	}

	protected boolean allownull;
	protected IObjectControl currentInstance;

	protected Error errorHandler;
	protected RunUnit runUnit;
	protected boolean isDynamicSQL;
	protected boolean isEBCDIC;
	protected boolean abortStatement;

	protected boolean use64BitCOBOLPointers;

	protected Connection currentConnection;

	protected long SessionId;

	protected SQLDA[] SQLDAs = new SQLDA[400];
	StringBuilder Sb;

}
