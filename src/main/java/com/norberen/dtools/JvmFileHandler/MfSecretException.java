/*
 * Unchecked exception whose message is the text of a BigDecimal return code. The static
 * createMessageString builds that text so it can be computed inside the super call.
 */
package com.norberen.dtools.JvmFileHandler;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.DebugIDYFile;
import com.norberen.cobol.info.DebugNameID;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;

import java.math.BigDecimal;

@Settings(value1 = 0, value2 = 5124, value3 = 0)
@Charset("ASCII")
@DebugIDYFile("d:\\packages\\pkg_348841\\bln_873\\FILERECORDEDITOR\\src\\jvmFileHandler\\built\\x86\\bin\\MfSecretException.idy")
public class MfSecretException extends RuntimeException {

    static {
        Control.init(MfSecretException.class);
    }

    @DebugNameID("00000862")
    public MfSecretException(BigDecimal rc) {
        super(createMessageString(rc));
    }
    @DebugNameID("0000151F")
    public static String createMessageString(BigDecimal rc) {
        String result = null;
        // BigDecimal.toString may use exponent notation, as in 1E+3, and a null rc throws
        // NullPointerException here.
        result = rc.toString();
        return result;
    }
}
