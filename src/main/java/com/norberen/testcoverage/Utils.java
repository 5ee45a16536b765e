/*
 * Static string helpers: a case-insensitive equality test run through the COBOL runtime, trimming
 * a path to its final name, dropping trailing spaces and NUL characters, and formatting a
 * six-field binary timestamp as digits. The methods are independent; only
 * CaseInsensitiveComparison enters the runtime and allocates working storage.
 */
package com.norberen.testcoverage;

import com.norberen.cobol.api.CharAPI;
import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Alphanumeric;
import com.norberen.cobol.program.Comp5;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.Helper;
import com.norberen.cobol.program.Preloads;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.program.RunUnitThread;

@Charset("ASCII")
@Settings(value1=0x00004003,value2=0x00001404,value3=0x00000000)
public final class Utils {
    static { Control.init(Utils.class); }

    /**
     * Returns false when either argument is null or the reduced lengths differ. Both strings go
     * into space-filled 255-byte buffers, the first len bytes of each are uppercased with
     * CBL_TOUPPER and compared, so at most 255 characters matter; for abc and ABC both become ABC
     * and the result is true.
     */
    public static boolean CaseInsensitiveComparison(final String in_first_string, final String in_second_string) {
        boolean value = false;
        RunUnitThread glbl = null;
        try {
            glbl = Control.programEnter(Utils.class);
            // source string buffer at offset 0, target string buffer at offset 256
            final byte[] storage = Control.allocateLocalStorage(glbl, 1 * 512);
            final int source_offset = 0;
            final int target_offset = 256;
            Alphanumeric.initBlock(storage, source_offset, (byte) 32, 255);
            Alphanumeric.initBlock(storage, target_offset, (byte) 32, 255);
            if (in_first_string != null && in_second_string != null) {
                int source_len_buff = (int)((long)((in_first_string.length() % 1000)) & 0xffff);
                int target_len_buff = (int)((long)((in_second_string.length() % 1000)) & 0xffff);
                if (source_len_buff == target_len_buff) {
                    source_len_buff = Math.min(source_len_buff, 255);
                    target_len_buff = Math.min(target_len_buff, 255);
                    Helper.moveStringToAlpha(storage, source_offset, 255, in_first_string, null);
                    Helper.moveStringToAlpha(storage, target_offset, 255, in_second_string, null);
                    ((CharAPI) Control.load(CharAPI.class, null)).CBL_TOUPPER(new Reference(storage, source_offset, 255, -1744830464), source_len_buff);
                    ((CharAPI) Control.load(CharAPI.class, null)).CBL_TOUPPER(new Reference(storage, target_offset, 255, -1744830464), target_len_buff);
                    if (Alphanumeric.compareAlphaToAlpha(storage, source_offset, storage, target_offset, source_len_buff, target_len_buff) == 0) {
                        value = true;
                    }
                }
            }
        } finally {
            // Runs in finally so the exit pairs with programEnter even when a call above throws.
            Control.programExit(glbl);
        }
        return value;
    }
  
    /**
     * Returns the text after the last file separator, matched one character at a time, or the
     * whole string when none is found; for dir/prog.cbl with a slash separator the result is
     * prog.cbl. Null gives null.
     */
    public static String TrimPath(final String in_path) {
        int i = 0;
        Object value = null;
        if (in_path != null) {
            int length = in_path.length();
            for(i = length; i != 0; --i) {
                if (Preloads.op_Equality(in_path.substring(i - 1, (i - 1) + (1)),
                    FileAccess.getFileSeparator())) {
                    break;
                }
            }
            value = in_path.substring(i, i + (length - i));
        }
        return (String)value;
    }
  
    /**
     * Scans back to the last character that is neither a space nor NUL and cuts there; a string
     * made only of those gives an empty string, and null gives null.
     */
    public static String TrimString(final String in_to_trim) {
        Object value = null;
        if (in_to_trim != null) {
            int i = 0;
            for(i=in_to_trim.length(); i >= 1; --i) {
                if (((Helper.compareStringFig(in_to_trim.substring(i - 1, (i - 1) + (1)), " ") != 0)) && (Preloads.op_Inequality(in_to_trim.substring(i - 1, (i - 1) + (1)), "\0"))) {
                    break;
                }
            }
            value = in_to_trim.substring(0, i);
        }
        return (String)value;
    }
  
    /**
     * Each unsigned field is narrowed to short and printed without separators, the year padded to
     * four digits and the rest to two, giving 14 characters when every value fits its width.
     */
    public static String ConvertTimestampToString(Reference in_raw_timestamp) {
        // six consecutive 2-byte fields: year, month, day, hours, minutes, seconds
        byte[] bytes = in_raw_timestamp.bytes;
        int offset = in_raw_timestamp.index;
        short ms_year=(short)Comp5.load32bitU(bytes, offset, 2);
        short ms_month=(short)Comp5.load32bitU(bytes, offset + 2, 2);
        short ms_day=(short)Comp5.load32bitU(bytes, offset + 4, 2);
        short ms_hours=(short)Comp5.load32bitU(bytes, offset + 6, 2);
        short ms_mins=(short)Comp5.load32bitU(bytes, offset + 8, 2);
        short ms_secs=(short)Comp5.load32bitU(bytes, offset + 10, 2);
        return String.format("%04d%02d%02d%02d%02d%02d", new Object[] { ms_year, ms_month, ms_day, ms_hours, ms_mins, ms_secs });
    }
}
