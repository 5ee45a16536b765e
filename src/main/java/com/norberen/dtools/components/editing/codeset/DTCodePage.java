package com.norberen.dtools.components.editing.codeset;

import com.norberen.cobol.runtime.core.CodePage;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.dtools.common.enums.EncodingName;

import java.nio.charset.Charset;

/**
 * Static helpers that convert between bytes and strings through one process-wide codepage,
 * optionally passing through EBCDIC.
 */
public class DTCodePage
{
	private static final CodePage CODEPAGE;
	private static CodePageRegion REGION;
	
	// One RunUnit is shared by all callers
	private static final RunUnit _runUnit = new RunUnit();

	static
	{
		// Get the "default" codepage
		CodePage codepage = CodePage.ANSI;

		// Replace windows-1252 and UTF-8 with a codepage using ISO-8859-1
		if (codepage.getName().equals("windows-1252") || codepage.getName().equals("UTF-8"))
		{
			// ISO-8859-1 assigns a character to every one of the 256 byte values, so any byte
			// sequence decodes and encodes back unchanged.
			codepage = new CodePage(Charset.forName("ISO-8859-1"));
		}

		// Finally set the codepage
		CODEPAGE = codepage;

		// Set the region
		switch (CODEPAGE.getName())
		{
			// Japanese
			case "windows-31j":
				REGION = CodePageRegion.JAPANESE;
				break;

			// Traditional Chinese
			case "Big5":
			case "MS950":
			case "x-windows-950":
				REGION = CodePageRegion.CHINESE_TRADITIONAL;
				break;

			// Simplified Chinese
			case "GBK":
				REGION = CodePageRegion.CHINESE_SIMPLIFIED;
				break;

			// Korean
			case "KS_C_5601-1987":
				REGION = CodePageRegion.KOREAN;
				break;

			// The switch reads the codepage after replacement, so windows-1252 and UTF-8 both land
			// here.
			default:
				REGION = CodePageRegion.DEFAULT_REGION;
		}
	}
	
	/**
	 * The clone leaves the caller's array unchanged; a null array throws. EBCDIC input is
	 * converted to the ASCII side before decoding.
	 */
	public static String getStringFromBytes(byte[] bytes, EncodingName encodingName)
	{
		// Make a copy so we don't update the original array
		byte[] rtsBytes = bytes.clone();
		
		if (encodingName == EncodingName.EBCDIC)
		{
			rtsBytes = CodePage.codeSetConvert(DTCodeSetFunction.EBCDIC_TO_ASCII.getRTSValue(), rtsBytes, 0, rtsBytes.length, _runUnit);
		}
		return CODEPAGE.getString(rtsBytes, 0, rtsBytes.length);
	}
	
	/**
	 * This is the reverse order of getStringFromBytes: encode with the codepage first, then
	 * convert the result to EBCDIC.
	 */
	public static byte[] getBytesFromString(String str, EncodingName encodingName)
	{
		byte[] bytes = CODEPAGE.getBytes(str);
		if (encodingName == EncodingName.EBCDIC)
		{
			bytes = CodePage.codeSetConvert(DTCodeSetFunction.ASCII_TO_EBCDIC.getRTSValue(), bytes, 0, bytes.length, _runUnit);
		}
		return bytes;
	}
	
	public static boolean isDbcsCharset()
	{
		return CodePage.isDbcsCharset();
	}

	/**
	 * Returns the current codepage region.
	 * @return
	 * {@code CodePageRegion}
	 */
	public static CodePageRegion getRegion()
	{
		return REGION;
	}
}
