package com.norberen.cobol.datatypes.util;

import com.norberen.cobol.runtime.core.CodePage;
import com.norberen.cobol.runtime.core.CodeSetFunction;
import com.norberen.cobol.runtime.core.RunUnit;

/**
 * Holds the newline as a Java char, derived once at class load from the EBCDIC newline byte.
 */
public class NewLine
{
    private static final byte[] nl_byte =
            {   0x15    };       /* Newline */

    public static final char nl_char;

    static
    {
        RunUnit runUnit = RunUnit.getCurrentRunUnitOrDefault();
        final CodePage utf8 = CodePage.getUTF8();

        // The Java side of the conversion uses UTF-8
        final CodePage jdkCharset = utf8;

        // Use the runUnit code set function to convert the EBCDIC newline byte
        final byte[] ebcdicBytes = CodePage.codeSetConvert(CodeSetFunction.CS_EBCDIC_SB, nl_byte, 0, nl_byte.length, runUnit);

        byte[] targetBytes = CodePage.convert(runUnit.getCurrentCodePage(), jdkCharset, ebcdicBytes, 0, ebcdicBytes.length);
        String outString = jdkCharset.getString(targetBytes, 0, targetBytes.length);

        // Only the first char is kept, and later code page changes do not affect it.
        nl_char = outString.charAt(0);
    }
}
