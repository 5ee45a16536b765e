/*
 * Wraps a Java Charset to convert COBOL byte data to and from Strings, UTF-16 national data and
 * other code pages, and holds process-wide DBCS settings. The static initializer at the bottom
 * runs once at class load. It picks a charset from a tuneable, then from the MF_DBCS_CP variable,
 * else the VM default, and fills ANSI, OEM, the coding type, the double-byte space and the
 * space-mapping table. The static queries isDbcsCharset, isFirstDbcs, getCharCoding, getDbcsSpace
 * and getDBChar read those results, and every instance conversion goes through the wrapped
 * charset.
 */
package com.norberen.cobol.runtime.core;

import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.ConsoleIO;
import com.norberen.cobol.program.ProcedurePointer;
import com.norberen.cobol.program.Reference;

import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Logger;

public class CodePage {
	private static final Logger logger = java.util.logging.Logger.getLogger(CodePage.class.getName());
	
	/**
	 * Set once by the static initializer: true when the test character encodes to more than one
	 * byte in the chosen charset.
	 */
	private static final boolean isDbcsEnabled;
	
	// Code Page definitions
	public static final String OEM_STR = "OEM";
	public static final String ANSI_STR = "ANSI";
	public static final String ASCII_STR = "ASCII";
	public static final String UTF8_STR = "UTF8";
	
	// Default OEM and ANSI codepages
	public static CodePage OEM = null;
	/**
	 * Assigned in the static initializer; in DBCS mode both names refer to the same instance,
	 * otherwise OEM wraps IBM850.
	 */
	public static CodePage ANSI = null;
	
	private static final CodePage UTF8 = null;
	private static final CodePage UTF16BE = null;
	private static final CodePage UTF16LE = null;
	
	private final static byte[]	noDbSpace = {' ',' '};
	/**
	 * The encoded test character when DBCS is on, otherwise noDbSpace.
	 */
	private final static byte[] dbSpace;
	/**
	 * One of the CC constants below, set once at class load; only CCASCII, CCShiftJis, CCBig5,
	 * CCGBCode, CCKSCode and CCEUCOther are ever assigned.
	 */
	private static final int codingType;
	private static final int CCASCII		= 0;
	private static final int CCShiftJis		= 1;
	private static final int CCEUCJapan		= 2;
	private static final int CCBig5			= 3;
	private static final int CC5550			= 4;
	private static final int CCGBCode		= 5;
	private static final int CCKSCode		= 6;
	private static final int CCPCCode		= 7;
	private static final int CCEUCTaiwan	= 8;
	private static final int CCEUCOther		= 9;
	
	private final Charset charset;
	
	/**
	 * Per-byte table of two-byte entries, with the entry for byte b at offset 2*b; it stays null
	 * unless a DBCS table was found and the encoded test character does not begin with an ASCII
	 * space.
	 */
	private static byte[]	dbspc_maptab	= null;
	
	public CodePage(Charset charset) {
		this.charset = charset;
	}
	
	public String getName() {
		return charset.displayName();
	}

	public static CodePage getDefault() {
		return ANSI;
	}
	
	@Override
    public int hashCode() {
		// Hash and equality depend only on the charset, so separate instances wrapping the same
		// charset act as the same key.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((charset == null) ? 0 : charset.hashCode());
		return result;
	}

	@Override
    public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CodePage other = (CodePage) obj;
		if (charset == null) {
			if (other.charset != null) {
				return false;
			}
		} else {
			if (!charset.equals(other.charset))
				return false;
		}
		return true;
	}

    public static CodePage getUnicode(boolean nativeData)
    {
		CodePage ret;
		
		// Little-endian only when the runtime is not in COBOL byte order and nativeData is false;
		// every other combination gives UTF-16BE.
		if (!BitConverter.isCOBOLOrder && !nativeData) {
			// UTF16LE and UTF16BE are final and null, so a new CodePage is built on every call.
			if ((ret = UTF16LE) == null) {
				ret = new CodePage(Charset.forName("UTF-16LE"));
			}
		} else {
			if ((ret = UTF16BE) == null) {
				ret = new CodePage(Charset.forName("UTF-16BE"));
			}
		}
		
		return ret;
    }
    
	public static CodePage getUTF8() {
    	CodePage ret;
    	        	
    	if ((ret = UTF8) == null) {
			ret = new CodePage(Charset.forName("UTF-8"));
		}
    	
    	return ret;
    }
    
	public static boolean isDbcsCharset() {
		return isDbcsEnabled;
	}
    
	public String getString(byte[] data, int index, int count)
	{
		return new String(data, index, count, charset);
	}
	
	public byte[] getBytes(String data)
	{
		return data.getBytes(charset);
	}
    
    public int getByteCount(String data) {
    	return getBytes(data).length;
    }
    
    public char getChar(byte[] data, int index, boolean isDBCS)
	{
		// Decodes one byte, or two when isDBCS, and keeps the first decoded char; the index must
		// leave that many bytes in the array.
		return getString(data, index, isDBCS ? 2 : 1).charAt(0);
	}
	
    public byte[] putChar(char c)
	{
    	char[] d = new char[] { c };
    	return new String(d).getBytes(charset);
	}
    
    public byte[] getNational(byte[] data, int index, int count, boolean nativeData)
	{
		// Decodes with this code page, then re-encodes as UTF-16 in the byte order chosen by
		// getUnicode.
		return getString(data, index, count).getBytes(getUnicode(nativeData).charset);
	}
	
    public char[] getChars(byte[] data, int index, int count)
	{
		return getString(data, index, count).toCharArray();
	}
	
    public byte[] getDisplay(byte[] data, int index, int count, boolean nativeData)
	{
		// Reverse of getNational: the bytes are read as UTF-16 and re-encoded in this code page.
		return new String(data, index, count, getUnicode(nativeData).charset).getBytes(charset);
	}
    
    /**
     * Gets bytes representing the DB char space
     * @param dbSpacesOk true for the DBCS space, false for two single-byte spaces
     */
	public static byte[] getDbcsSpace(boolean dbSpacesOk)
	{
		return dbSpacesOk ? dbSpace : noDbSpace;
	}

	public int getCharSize(byte[] data, int index, int count, RunUnit runUnit) {
		// An empty range has no first character, so -1 signals that case to callers.
		if (count == 0)
			return -1;
		
		String	s = getString(data, index, count);
		
		// Decodes the whole range and re-encodes only its first char, so a Shift-JIS kanji yields
		// 2 and an ASCII letter yields 1.
		byte[] d = s.substring(0, 1).getBytes(charset);
		
		return d.length;
	}
  
	public static boolean isFirstDbcs(byte[] data, int index, RunUnit runUnit) {
		if (! isDbcsEnabled)
			return false;
		
		// Masks to 0..255 so a signed byte such as -127 is tested as 0x81, which counts as a lead
		// byte in every coding.
		int code = 0xff & data[index];
	    // Shift-JIS lead bytes are 0x81..0x9F and 0xE0..0xFC; other codings accept 0x81..0xFE, so
	    // 0xA0 is a lead byte only outside Shift-JIS.
	    if (codingType == CCShiftJis) {
	    	return ((code >= 0x81 && code <= 0x9F) || (code >= 0xe0 && code <= 0xfc));
	    } else {
	    	return ((code >= 0x81 && code <= 0xfe));
	    }
	}

	public static boolean isShiftJis()
	{
		return getCharCoding() == CCShiftJis;
	}

	public static int getCharCoding()
	{
		return codingType;
	}

	public static byte [] convert(CodePage sourceCp, CodePage targetCp, byte [] value, int offset, int length) {
		return targetCp.getBytes(sourceCp.getString(value, offset, length));
	}

	public static byte[] getDBChar(int b, boolean isDbs) {
		byte[]	x = new byte[2];
		// Each byte value owns a two-byte entry, so b = 0x21 reads offsets 0x42 and 0x43; masking
		// keeps negative bytes in range.
		int index = (b & 0xff) * 2;
		// The space-mapped table is used only when requested and built at class load; otherwise
		// the base table is read.
		if (isDbs && (dbspc_maptab != null)) {
			x[0] = dbspc_maptab[index++];
			x[1] = dbspc_maptab[index];
		} else {
			x[0] = _nodbspc.nodbspc_maptab[index++];
			x[1] = _nodbspc.nodbspc_maptab[index];
		}
		return x;
	}

	public static void codeSetConvert(CodeSetFunction csf, Reference result, int size, RunUnit runUnit)
	{
		//Make sure that the codeset callback for the filehandler has been registered
		ProcedurePointer pp = ProcedurePointer.getProcedurePointer(runUnit, "com.norberen.cobol.filehandler.CODESET");
	
		// With no CODESET callback registered the call does nothing and result keeps its bytes.
		if (pp != null)
		{
			byte cms = (byte)csf.value();
			// Eight-byte parameter block that holds size twice as a 4-byte COMP-X value, the
			// second copy at offset 4.
			Reference cds = new Reference(8);
			cds.put4CompX(size);
			cds.put4CompX(4, size);
			// Arguments are the function code as a byte, the parameter block and the data to
			// convert.
			pp.call(0, new Object[] { cms, cds, result });
		}
	}
	
	public static byte[] codeSetConvert(CodeSetFunction csf, byte[] s, int offset, int length, RunUnit runUnit)
	{
		// Copies the slice so the callback never receives the caller's array; the converted bytes
		// come back in r.
		byte[] r = new byte[length];
		System.arraycopy(s, offset, r, 0, length);
		codeSetConvert(csf, new Reference(r, 0, length), length, runUnit);
		return r;
	}
	
	static {
		String charset = null;
		
		Charset dbcsCodePage = null;
		
		// The ANSI charset tuneable comes first; an illegal name is logged, an unknown one is
		// ignored, and both leave dbcsCodePage null.
		charset = RuntimePlatformTuneables.getANSICharsetOrNull();
		
		if (charset != null) {
			try {
				dbcsCodePage = Charset.forName(charset);
			} catch (IllegalCharsetNameException e3) {
				logger.finest(String.format("ansi_charset property is invalid, no Charset is found with the name [%s]", charset));
			} catch (IllegalArgumentException e4) {
				
			}
		}
		
		// MF_DBCS_CP overrides the tuneable only when it is 932, 936, 950 or 949; any other number
		// leaves chsetName null, so Charset.forName throws, the message is printed and the earlier
		// choice is kept.
		charset = RuntimePlatform.getEnvironmentVariable("MF_DBCS_CP");
		
		if (charset != null) {
			try {
    			int cp = Integer.parseInt(charset);
    			String chsetName = null;
    			
    			switch (cp) {
    			case 932:		// DBCS Japan
    				chsetName = "windows-31j";
    				break;
    			case 936:		// DBCS Simplified Chinese
    				chsetName = "GBK";
    				break;
    			case 950:		// DBCS Traditional Chinese
    				chsetName = "Big5";
    				break;
    			case 949:		// DBCS Korean
    				chsetName = "KS_C_5601-1987";
    				break;
    			}
    			
    			dbcsCodePage = Charset.forName(chsetName);

			} catch (Exception e2) {
				ConsoleIO.writeLine("Invalid setting for MF_DBCS_CP");
			}
		}
		
		if (dbcsCodePage == null) {
			// Use VMs default codepage
			dbcsCodePage = Charset.defaultCharset();
		}
		
		// The two test bytes are decoded as UTF-16 and re-encoded in the chosen charset; DBCS mode
		// is enabled only when the result is longer than one byte.
		byte[] testData = new byte[]{0x30, 0x00};
				
		byte[] dbTestSp = new String(testData, Charset.forName("UTF-16")).getBytes(dbcsCodePage);
		
		isDbcsEnabled = dbTestSp.length > 1;
		
		int	ct;

		byte[] db_sp = null;
		
		if (isDbcsEnabled) {
			ANSI = OEM = new CodePage(dbcsCodePage);
			
			byte[] dbTable = null;
			byte[] kanaTable = null;
			ct = CCEUCOther;
			int de_con = 0;
			
			Charset defaultSet = dbcsCodePage;
			
			String encoding = defaultSet.displayName();
			Set<String> encodings = defaultSet.aliases();
			
			// EUC-JP is refused with error 40, whether it is found in the chosen charset's
			// display name or in any of its aliases.
			if ((encoding.contains("euc") || encoding.contains("EUC")) && (encoding.contains("jp") || encoding.contains("JP")))
				throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(),
						40,
						"Selected Charset is not supported");
			
			// The same test is repeated on every alias; either throw escapes class initialization,
			// so CodePage fails to load.
			for (String s : encodings) {
				if ((s.contains("euc") || s.contains("EUC")) && (s.contains("jp") || s.contains("JP"))) {
					throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(),
							40,
							"Selected Charset is not supported");
				}
			}
			
			// The encoded test character selects the coding: 0x81 0x40 gives Shift-JIS with its
			// kana table, 0xA1 0x40 gives Big5, and 0xA1 0xA1 uses the a3 table and becomes
			// CCGBCode for locale language zho, CCKSCode for kor, else stays CCEUCOther.
			if ((dbTestSp[0] & 0xff) == 0x81 && dbTestSp[1] == (byte)0x40) {
				ct = CCShiftJis;
				dbTable = _sj.sj_tbl;
				kanaTable = _sj.sj_kana_tbl;
				de_con = 0xa1;
			} else if ((dbTestSp[0] & 0xff) == 0xa1 && dbTestSp[1] == (byte)0x40) {
				ct = CCBig5;
				dbTable = _big5.big5_tbl;
			} else if ((dbTestSp[0] & 0xff) == 0xa1 && (dbTestSp[1] & 0xff) == 0xa1) {
				String l = Locale.getDefault().getISO3Language();
				if (l.equals("zho")) {
					ct = CCGBCode;
				} else if (l.equals("kor")) {
					ct = CCKSCode;
				}
			
				dbTable = _a3.a3_tbl;
			}
			
			if (dbTable != null) {
				// The table is written into the shared base table from offset 0x42, the entry for
				// byte 0x21; the kana table lands at de_con * 2 = 0x142, the entry for byte 0xA1.
				System.arraycopy(dbTable, 0, _nodbspc.nodbspc_maptab, 0x42, dbTable.length);
				if (kanaTable != null)
					System.arraycopy(kanaTable, 0, _nodbspc.nodbspc_maptab, de_con * 2, kanaTable.length);
				// When the encoded test character starts with a non-space byte, a copy of the base
				// table is made in which each of the first 256 entries whose first byte is an
				// ASCII space is replaced by the two encoded bytes.
				if (dbTestSp[0] != (byte)' ') {
					dbspc_maptab = new byte[_nodbspc.nodbspc_maptab.length];
					
					System.arraycopy(_nodbspc.nodbspc_maptab, 0, dbspc_maptab, 0, _nodbspc.nodbspc_maptab.length);
					
					for (int j = 0; j < 0x200; j += 2) {
						if (dbspc_maptab[j] == (byte)' ') {
							dbspc_maptab[j] = dbTestSp[0];
							dbspc_maptab[j + 1] = dbTestSp[1];
						}
					}
				} 
			}
			
			db_sp = dbTestSp;
		} else {
			ANSI = new CodePage(dbcsCodePage);
			// Without DBCS, OEM wraps IBM850 and the double-byte space falls back to two ASCII
			// spaces.
			OEM = new CodePage(Charset.forName("IBM850"));
			ct = CCASCII;
			db_sp = noDbSpace;
		}
		
		// The blank finals are assigned once here from locals, because Java allows exactly one
		// assignment on every path of the initializer.
		codingType = ct;
		dbSpace = db_sp;
	}
}
