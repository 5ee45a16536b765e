/*
 * Static @Extension helpers that take the receiving String as their first argument and forward to
 * the matching java.lang.String method; TrimEnd is built on a regular expression instead.
 */
package com.norberen.cobol.mfunit.framework.extensions;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Extension;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;

@Extension
@Charset("ASCII")
@Settings(value1 = 49155, value2 = 5124, value3 = 0)
public final class StringExtensions {
    static {
        Control.init(StringExtensions.class);
    }
    
    @Extension
    public static boolean StartsWith(String thisObject, String prefix) {

        return thisObject.startsWith(prefix);

    }

    @Extension
    public static boolean EndsWith(String thisObject, String suffix) {

        return thisObject.endsWith(suffix);
    }

    @Extension
    public static boolean Contains(String thisObject,String sequence) {

        return thisObject.contains(sequence);

    }

    @Extension
    public static String Substring(String thisObject, int beginIndex) {

        // Substring("abc", 1) gives bc, and a beginIndex that is negative or past the length
        // throws IndexOutOfBoundsException.
        return thisObject.substring(beginIndex);

    }
    @Extension
    public static int Length(String thisObject){

        return thisObject.length();
    }
    /**
     * For "ab  " the result is "ab", and since $ may also match just before a final line break,
     * spaces ahead of a closing newline are removed as well.
     */
    @Extension
    public static String TrimEnd(String thisObject){
        
        // only trailing spaces are removed, other whitespace stays
        return thisObject.replaceAll(" +$","");
    }    
    
    @Extension
    public static String ToString(String thisObject){
        
        return thisObject.toString();
    }    

    @Extension
    public static String Trim(String thisObject){
        return thisObject.trim();
    }     

    /**
     * Returns the start of the last match, or -1 when there is none; LastIndexOf("a.b.c", ".")
     * gives 3.
     */
    @Extension
    public static int LastIndexOf(String thisObject,String target){
        return thisObject.lastIndexOf(target);
    }   

}
