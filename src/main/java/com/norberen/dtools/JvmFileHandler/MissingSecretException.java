/*
 * Unchecked exception naming a data file that has no secret. A static helper builds the message
 * because a constructor must call super before any other statement.
 */
package com.norberen.dtools.JvmFileHandler;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.DebugIDYFile;
import com.norberen.cobol.info.DebugNameID;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;

@Settings(value1 = 0, value2 = 5124, value3 = 0)
@Charset("ASCII")
@DebugIDYFile("d:\\packages\\pkg_348841\\bln_873\\FILERECORDEDITOR\\src\\jvmFileHandler\\built\\x86\\bin\\MissingSecretException.idy")
public class MissingSecretException extends RuntimeException {

    static {
        Control.init(MissingSecretException.class);
    }

    @DebugNameID("00000871")
    public MissingSecretException(String dataFileName) {
        super(createMessageString(dataFileName));
    }
    @DebugNameID("00001538")
    public static String createMessageString(String dataFileName) {
        String message = null;
        // Keeps only the text before the first space, so "DATA.DAT   " gives "DATA.DAT" and a name
        // without spaces stays whole. A null name throws NullPointerException.
        message = "Secret not found for: " + dataFileName.substring(0, (dataFileName.indexOf(" ") >= 0 ? dataFileName.indexOf(" ") : dataFileName.length()));
        return message;
    }
}
