package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.Helper;
import com.norberen.cobol.program.ProcedurePointer;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.references.byteRef;
import com.norberen.cobol.references.intRef;
import com.norberen.cobol.runtime.core.APIEvents;
import com.norberen.cobol.runtime.core.CCSID;
import com.norberen.cobol.runtime.core.CTFTraceLevel;
import com.norberen.cobol.runtime.core.CodePage;
import com.norberen.cobol.runtime.core.CodeSetFunction;
import com.norberen.cobol.runtime.core.RTSTraceBinaryData;
import com.norberen.cobol.runtime.core.RTSTraceFlags;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimeTracing;

/**
 * This class is used to implement character conversion runtime
 */
@Callable
public class CharAPI extends SystemProgram
{
	/** Maximum buffer size */
	static final int BUFF_MAX = 30;

	/**
	 * Convert an input String to lowercase.
	 * @param string The String, on input a pointer to the String, on output
	 *        a pointer to the converted String.
	 * @param length Length of the input String
	 * @return status
	 */
	@Callable
	public int CBL_TOLOWER(Reference string, int length)
	{
        // return data item
        int retv = 0;
        RunUnit xp = RunUnit.getCurrentRunUnit(this);

        // put out a trace of the API if active
        RuntimeTracing trace = xp.rtsTrace();
        boolean bDoTrace = RTSTraceFlags.API.isSetOn(trace.flags());
        if (bDoTrace)
            bDoTrace = CTFTraceLevel.Info.value() >= trace.level.value();

        // trace entry if needed
        if (bDoTrace)
            trace.apiEntry(APIEvents.CBL_TOLOWER, length, new RTSTraceBinaryData(string, length));

        // convert the data under the pointer
        String data = string.getString(length, xp);
        // String.toLowerCase() follows the JVM default locale, so the result can vary with the
        // locale.
        data = data.toLowerCase();
        string.putString(data, length, xp);

        // trace exit if needed
        if (bDoTrace)
            trace.apiExit(APIEvents.CBL_TOLOWER, retv, new RTSTraceBinaryData(string, length));

        // and always 0
        return retv;
	}

	/**
	 * Convert an input String to uppercase.
	 * @param string The input String, on input a pointer to the String, on output
	 *        a pointer to the converted String.
	 * @param length Length of the input String
	 * @return status
	 */
	@Callable
	public int CBL_TOUPPER(Reference string, int length)
	{
        // return data item
        int retv = 0;
        RunUnit xp = RunUnit.getCurrentRunUnit(this);

        // put out a trace of the API if active
        RuntimeTracing trace = xp.rtsTrace();
        boolean bDoTrace = RTSTraceFlags.API.isSetOn(trace.flags());
        if (bDoTrace)
            bDoTrace = CTFTraceLevel.Info.value() >= trace.level.value();

        // trace entry if needed
        if (bDoTrace)
            trace.apiEntry(APIEvents.CBL_TOUPPER, length, new RTSTraceBinaryData(string, length));

        // convert the data under the pointer
        String data = string.getString(length, xp);
        // As with lowercase, the default locale decides the mapping.
        data = data.toUpperCase();
        string.putString(data, length, xp);

        // trace exit if needed
        if (bDoTrace)
            trace.apiExit(APIEvents.CBL_TOUPPER, retv, new RTSTraceBinaryData(string, length));

        // and always 0
        return retv;
	}

	@Callable
	public int PC_WIN_CHAR_TO_OEM(Reference src, Reference dst, int srclen, int dstlen)
	{
        // status (for trace)
        int status = 0;

        // put out a trace of the API if active
        RuntimeTracing trace = RunUnit.getCurrentRunUnit(this).rtsTrace();
        boolean bDoTrace = RTSTraceFlags.API.isSetOn(trace.flags());
        if (bDoTrace)
            bDoTrace = CTFTraceLevel.Info.value() >= trace.level.value();

        // trace entry if required
        if (bDoTrace)
            trace.apiEntry(APIEvents.PC_WIN_CHAR_TO_OEM, srclen, dstlen,
                           new RTSTraceBinaryData(src, srclen));

        // copy from ANSI to OEM from source to destination references
        int mlength = src.length > dst.length ? dst.length : src.length;
        // The whole source reference is converted, but only the smaller of the two reference
        // lengths is written to dst. srclen and dstlen are used for tracing only.
        String transString = CodePage.ANSI.getString(src.bytes, src.index, src.length);
        dst.putBytes(CodePage.OEM.getBytes(transString), mlength);

        // trace exit if needed
        if (bDoTrace)
            trace.apiExit(APIEvents.PC_WIN_CHAR_TO_OEM, status,
                          new RTSTraceBinaryData(dst, dstlen));

        // return
        return 0;
	}

	@Callable
	public int PC_WIN_OEM_TO_CHAR(Reference src, Reference dst, int srclen, int dstlen)
	{
        // status (for trace)
        int status = 0;

        // put out a trace of the API if active
        RuntimeTracing trace = RunUnit.getCurrentRunUnit(this).rtsTrace();
        boolean bDoTrace = RTSTraceFlags.API.isSetOn(trace.flags());
        if (bDoTrace)
            bDoTrace = CTFTraceLevel.Info.value() >= trace.level.value();

        // trace entry if required
        if (bDoTrace)
            trace.apiEntry(APIEvents.PC_WIN_OEM_TO_CHAR, srclen, dstlen,
                           new RTSTraceBinaryData(src, srclen));

        // set the destination text
        int mlength = src.length > dst.length ? dst.length : src.length;
        // Same length rules as PC_WIN_CHAR_TO_OEM, with the code pages swapped.
        String transString = CodePage.OEM.getString(src.bytes, src.index, src.length);
        dst.putBytes(CodePage.ANSI.getBytes(transString), mlength);

        // trace exit if needed
        if (bDoTrace)
            trace.apiExit(APIEvents.PC_WIN_OEM_TO_CHAR, status,
                          new RTSTraceBinaryData(dst, dstlen));

        // return
        return 0;
	}

	@Callable
	public void CBL_ASC_2_EBC(Reference src, Reference dst, int count)
	{
		RunUnit xp = RunUnit.getCurrentRunUnit(this);
		// Copies count bytes into dst and converts them there, leaving src unchanged. A count
		// beyond either array makes System.arraycopy throw IndexOutOfBoundsException.
		System.arraycopy(src.bytes, src.index, dst.bytes, dst.index, count);
		CodePage.codeSetConvert(CodeSetFunction.CS_SB_EBCDIC, dst, count, xp);
	}

	@Callable
	public void CBL_EBC_2_ASC(Reference src, Reference dst, int count)
	{
		RunUnit xp = RunUnit.getCurrentRunUnit(this);
		System.arraycopy(src.bytes, src.index, dst.bytes, dst.index, count);
		CodePage.codeSetConvert(CodeSetFunction.CS_EBCDIC_SB, dst, count, xp);
	}

	@Callable
	public void CBL_PURE_DBCS_ASC_2_EBC(Reference src, Reference dst, int count)
	{
		RunUnit xp = RunUnit.getCurrentRunUnit(this);
		System.arraycopy(src.bytes, src.index, dst.bytes, dst.index, count);
		CodePage.codeSetConvert(CodeSetFunction.CS_DB_EBCDIC, dst, count, xp);
	}

	@Callable
	public void CBL_PURE_DBCS_EBC_2_ASC(Reference src, Reference dst, int count)
	{
		RunUnit xp = RunUnit.getCurrentRunUnit(this);
		System.arraycopy(src.bytes, src.index, dst.bytes, dst.index, count);
		CodePage.codeSetConvert(CodeSetFunction.CS_EBCDIC_DB, dst, count, xp);
	}

	@Callable
	public void CBL_GET_E2A_TABLE(Reference ref)
	{
		RunUnit xp = RunUnit.getCurrentRunUnit(this);
		// The table has one byte per byte value, so ref must hold at least 256 bytes.
		CodePage.codeSetConvert(CodeSetFunction.CS_GET_E2A, ref, 256, xp);
	}

	@Callable
	public void CBL_GET_A2E_TABLE(Reference ref)
	{
		RunUnit xp = RunUnit.getCurrentRunUnit(this);
		CodePage.codeSetConvert(CodeSetFunction.CS_GET_A2E, ref, 256, xp);
	}

	/**
	 * Get the size of the next character in a given String.
	 * @return 0 on success, 1 if the character size is invalid, 2 if flags is non-zero
	 */
	@Callable
	public int CBL_MBCS_CHAR_LEN(Reference outbuf, Reference inbuf, int inlen, int flags)
	{
		RunUnit xp = RunUnit.getCurrentRunUnit(this);
		byte candidate, result;
		// The input is read before flags is checked.
		byte[] input = inbuf.getBytes(inlen);
		// Any non-zero flags value returns 2 and leaves outbuf untouched.
		if (flags != 0)
			return 2;
		if (inlen != 0) {
			candidate = (byte)xp.currentCodePage.getCharSize(input, 0, inlen, xp);
			// A negative size also returns without writing outbuf.
			if (candidate < 0)
				return 1;
			result = candidate;
		} else {
			// An empty input reports size 0 in both output bytes.
			candidate = 0;
			result = 0;
		}
		// Both output bytes always receive the same value.
		outbuf.putByte(0, candidate);
		outbuf.putByte(1, result);
		return 0;
	}

	/**
	 * Given a piece of text and a set of indexes, classify the chars
	 * indicated in the text according to their DBCS definitions.
	 * @param text The text to check
	 * @param start Start point for the check
	 * @param end End point for the check
	 * @param stop Classification of the character found
	 * @return always 0
	 */
	@Callable
	public int CBL_CLASSIFY_DBCS_CHAR(Reference text, Reference start, Reference end, byteRef stop)
	{
		int c1 = 0x1;

		// if we don't support dbcs in this codepage we always return a non-DBCS value
		if (!CodePage.isDbcsCharset())
			c1 = 1;
		else {
			// sort out start and end positions and pick up the data passed in text as
			//   a byte array to process
			int s = start.get2CompX() - 1;
			// Start and end are 1-based 2-byte COMP-X positions made 0-based. If end comes before
			// start the loop never runs and the result stays 1.
			int e = end.get2CompX() - 1;
			RunUnit xp = RunUnit.getCurrentRunUnit(this);
			byte[] cArr = text.getBytes(text.length);
			int count = s;
			int size = e - s + 1;

			// loop through the characters seeking the match
			while (size-- > 0) {
				// Each pass takes one character, and a double-byte one consumes an extra byte. For
				// example, start 1, end 2 and a double-byte character at position 1 give size 2
				// and one pass, with size 0 afterwards, so the result is 2 and end is written back
				// as 2.
				c1 = xp.currentCodePage.getCharSize(cArr,count++,2,xp);
				if (c1 == 2) {
					count++;
					size--;
				}
			}
			// at and not past the end -- first char of DBCS here
			if (c1 == 2) {
				// next character
				size++;
				// we're exactly on the next character
				// i.e. it's the right-most side of the DBCS char
				//   we're pointing to
				if (size == 0)
					end.put2CompX((short)count);
			}
			else if (c1 < 1)
			{
				// classify from the preceding byte
				c1 = CodePage.isFirstDbcs(cArr, count-1, xp) ? 2 : 1;
			}
			// set properly
			if (c1 < 1)
				c1 = 1;
		}
		// The result is never below 1: 1 for single-byte data or a code page without DBCS, 2 for a
		// double-byte character.
		stop.value = (byte)c1;
		return 0;
	}

	/**
	 * Validate a DBCS string whose length is given in a byteRef
	 * @param len string length
	 * @param ptr the string
	 * @param flag control flag
	 * @return status
	 */
	@Callable
	public int CBL_VALIDATE_DBCS_STR(byteRef len, Reference ptr, byteRef flag)
	{
		// Lets a one-byte length be passed by value and handled by the Reference overload.
		return CBL_VALIDATE_DBCS_STR(new Reference(1, len.value), ptr, flag);
	}

	/**
	 * Do a scan of the DBCS string to make sure that the bytes
	 * actually happen to represent a valid DBCS string.
	 * @param len string length (1 byte, or 4 bytes when flag is 2)
	 * @param ptr the string
	 * @param flag control flag; set to 0 on return if the string is invalid
	 * @return 0 on success, 181 on a bad length or flag
	 */
	@Callable
	public int CBL_VALIDATE_DBCS_STR(Reference len, Reference ptr, byteRef flag)
	{
        int status = 0;
		boolean valid = true;
		RunUnit xp = RunUnit.getCurrentRunUnit(this);

		// length
        int length = 0;
        // Flag 2 means a 4-byte COMP-X length. The flag is then reset to 1 so the check below
        // runs.
        if (flag.value != 2)
            length = len.getByte(0) & 0xff;
        else
        {
            length = len.get4CompX();
            flag.value = 1;
        }

        // validate for sanity
        if (length > ptr.length) {
        	// A length longer than the string returns 181 before any bytes are checked.
        	return 181;
        }
        // setup from the pointer passed in
        byte[] chk = ptr.getBytes(length);
        int index = 0;

        // flag stays set when there are no invalid chars
        if (flag.value == 1 && length > 0) {
	        while (length > 1 && valid) {
	        	byte byte1; byte byte2;
	        	// Bytes are taken in pairs. A pair that is not a double-byte character is accepted
	        	// only as 00 00 or FF FF.
	        	if (xp.getCurrentCodePage().getCharSize(chk, index, 2, xp) != 2) {
	        		byte1 = chk[index];
	        		byte2 = chk[index + 1];
	        		if (byte1 != 0x0 || byte2 != 0x0) {
	        			if ((byte1 & 0xff) != 255 || (byte2 & 0xff) != 255)
	        				valid = false;
	        		}
	        	}
	        	index +=2;
	        	length -= 2;
	        }
	        status = 0;
	        // An odd length leaves one byte unpaired and counts as invalid; for example length 5
	        // checks two pairs and then clears the flag. Status stays 0, so the result is reported
	        // only through flag.
	        if (length == 1 || ! valid) {
	            flag.value = 0;
	        }
        }
        else {
        	// unsupported flag or empty string
        	status = 181;
        }

        // well is it?
        return status;
	}

    /**
     * Not supported; always raises run-time error 107.
     * @param p1 Input parameter
     * @param p2 Return value
     */
	@Callable
	public void CBL_XA1(Reference p1, Reference p2)
	{
        throw new COBOLRuntimeException(RunUnit.getCurrentRunUnit(this), 107);
	}

	/**
	 * Set the character set. Note that this only supports the ANSI and OEM options
	 * @param charset The character set to use (1 = OEM, ANSI otherwise)
	 * @return 1 if the previous character set was OEM, otherwise 0
	 */
	@Callable
	public int PC_WIN_SET_CHARSET(int charset)
	{
		// pick up initial and default data for enable
        int previousCharset = 0;
		RunUnit xp = RunUnit.getCurrentRunUnit(this);

        // put out a trace of the API if active
        RuntimeTracing trace = xp.rtsTrace();
        boolean bDoTrace = RTSTraceFlags.API.isSetOn(trace.flags());
        if (bDoTrace)
            bDoTrace = CTFTraceLevel.Info.value() >= trace.level.value();

        // trace entry if needed
        if (bDoTrace)
            trace.apiEntry(APIEvents.PC_WIN_SET_CHARSET, charset);

        // old value check at function start
		if (xp.currentCodePage.equals(CodePage.OEM))
			previousCharset = 1;

		// set from the range available at the moment
		switch (charset)
		{
			case 1:	// pick up OEM code page
				xp.currentCodePage = CodePage.OEM;
				break;
			// Any value other than 1, including 0 and negatives, selects ANSI.
			default:
				// rest map to the ANSI code page
				xp.currentCodePage = CodePage.ANSI;
				break;
		}

        // trace exit if needed
        if (bDoTrace)
            trace.apiExit(APIEvents.PC_WIN_SET_CHARSET, previousCharset);

        // return the previous setting
		return previousCharset;
	}

	/**
	 * Passes a mapping table on to the CODESET module
	 */
	@Callable
	public void CBL_CODESET_SET_MAPPING(Reference ctltab)
	{
		RunUnit xp = RunUnit.getCurrentRunUnit(this);
        // make sure the CODESET module is loaded
        ProcedurePointer.getProcedurePointer(xp, "com.norberen.cobol.filehandler.CODESET");
        ProcedurePointer entry = ProcedurePointer.getProcedurePointer(xp, "CODESET_SET_MAPPING");
        // If the entry point can't be resolved the table is ignored and no status is returned.
        if (entry != null)
    		entry.call(0, new Object[] { ctltab });
	}

	@Callable
	public int CBL_CCSID_CONVERT(int option, Reference inbuff, int inlen,
			                     int icode, Reference outbuff, int outlen,
			                     int flags, Reference new_on)
	{
		int retval;
		intRef new_length = new intRef(0);
		RunUnit runUnit = RunUnit.getCurrentRunUnit(this);
        // put out a trace of the API if active
        RuntimeTracing trace = runUnit.rtsTrace();
        boolean bDoTrace = RTSTraceFlags.API.isSetOn(trace.flags());
        if (bDoTrace)
            bDoTrace = CTFTraceLevel.Info.value() >= trace.level.value();

        // trace entry if needed
        if (bDoTrace)
        {
            trace.apiEntry(APIEvents.CBL_CCSID_CONVERT, option, icode, flags,
                           inlen, outlen, new RTSTraceBinaryData(inbuff, inlen));
        }
        // new_on receives the new length as 4-byte COMP-5 whatever retval is, and the exit trace
        // shows that many output bytes.
        retval = CCSID.convertCCSID(option, inbuff.bytes, inbuff.index, inlen, icode,
                                    outbuff.bytes, outbuff.index, outlen, flags, new_length, runUnit);
		new_on.put4Comp5(new_length.value);
        if (bDoTrace)
        {
            trace.apiExit(APIEvents.CBL_CCSID_CONVERT, retval, new_length,
                          new RTSTraceBinaryData(outbuff, new_length.value));
        }
		return retval;
	}

	/**
	 * Resolves an ASCII representation of a code set number.
	 * @param chrset ASCII representation of code-set to resolve
	 * @param ccsid Matching code set, set only on success
	 * @return 0 for success, otherwise an error (10 for an invalid name)
	 */
	@Callable
	public int CBL_CCSID_FROM_IANA(Reference chrset, Reference ccsid)
	{
		intRef count = new intRef(0);
		int i, len;
		int status = 0;
		RunUnit runUnit = RunUnit.getCurrentRunUnit(this);
        // put out a trace of the API if active
        RuntimeTracing trace = runUnit.rtsTrace();
        boolean bDoTrace = RTSTraceFlags.API.isSetOn(trace.flags());
        if (bDoTrace)
            bDoTrace = CTFTraceLevel.Info.value() >= trace.level.value();
		
		// The name ends at the first space, NUL or the end of the reference. Scanning 30 bytes
		// without a terminator gives status 10, so names of 30 or more characters are rejected.
		for (i = 0, len = 0; i < BUFF_MAX && i < chrset.length && chrset.getByte(i) != ' ' && chrset.getByte(i) != 0; i++)
			len++;
        // trace entry if needed
        if (bDoTrace)
        {
            trace.apiEntry(APIEvents.CBL_CCSID_FROM_IANA, chrset);
        }
		if (i == BUFF_MAX)
			status = 10;
		else {
			String set_name = Helper.moveAlphaToString(chrset.getBytes(), chrset.index, len, runUnit);
			/* the 'set' passed in in this case may be a number */
			if (chrset.getByte(0) >= '0' && chrset.getByte(0) <= '9')
			{
				try {
					// A leading digit means a numeric code set. Text that doesn't parse as a
					// decimal int, such as "12x", gives status 10.
					count.value = Integer.parseInt(set_name);
				}
				catch (Exception e) {
					status = 10;
				}
			}
			else 
			{
				status = CCSID.lookupIANA(set_name, count, runUnit);
			}
			// ccsid is written only on success and keeps its previous contents on error.
			if (status == 0)
				ccsid.put4Comp5(count.value);
		}
        if (bDoTrace)
            trace.apiExit(APIEvents.CBL_CCSID_FROM_IANA, status, ccsid);
		return status;
	}
	
	/**
	 * Return the CCSID type.
	 */
	@Callable
	public static int CBL_CCSID_GET_TYPE(int ccsid)
	{
		return CCSID.ccsid_get_type(ccsid);
	}
}
