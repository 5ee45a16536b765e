/*
 * Static @Extension helpers that take a StringBuilder as their first argument and either return
 * its text or append a line to it.
 */
package com.norberen.cobol.mfunit.framework.extensions;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Extension;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;

@Extension
@Charset("ASCII")
@Settings(value1 = 49155, value2 = 5124, value3 = 0)
public final class StringBuilderExtensions {
    static {
        Control.init(StringBuilderExtensions.class);
    }

    @Extension
    public static String ToString(StringBuilder thisObject)

    {
        return thisObject.toString();
    }

    @Extension
    public static void AppendLine(StringBuilder thisObject, String value){
        thisObject.append(value);
        // Each line ends with a carriage return and then a line feed, whatever the platform, so
        // AppendLine(sb, "x") adds three characters.
        thisObject.append("\r\n");
    }
}
