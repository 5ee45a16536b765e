/*
 * Stand-in for the native data-file utility library (cobdfutil2), which these machines lack:
 * showing and typing into a field's value (see DFFieldValue for the forms). The shown text is
 * written to the caller's display buffer, space padded, in ANSI.
 */
package com.norberen.cobol.nativestubs;

import com.norberen.cobol.api.SystemProgram;
import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.references.byteRef;
import com.norberen.cobol.references.shortRef;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class DF2FTDB extends SystemProgram {

    public DF2FTDB() {
    }

    static void show(String text, byte[] display) {
        Arrays.fill(display, (byte) ' ');
        byte[] t = text.getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(t, 0, display, 0, Math.min(t.length, display.length));
    }

    /** (field, data, display, charset, valid): 1 in valid when the data is a value of the picture. */
    @Callable
    public int DF2FTDB_DATA_TO_DISPLAY(Reference fieldRecord, byte[] data, byte[] display, byteRef charset, byteRef validFlag, byteRef descriptor) throws Exception {
        DFField field = DFField.read(DFArgs.area(fieldRecord));
        String shown = new DFFieldValue(field, DFArgs.number(charset)).display(data);
        boolean valid = shown != null;
        if (!valid) {
            char[] stars = new char[field.displayLength()];
            Arrays.fill(stars, '*');
            shown = new String(stars);
        }
        show(shown, display);
        DFArgs.number(validFlag, valid ? 1 : 0);
        return valid ? 0 : 1;
    }

    /**
     * (field, data, display, charset, position, key, second key byte, key type, insert flag):
     * one key at the position (in bytes of the shown text); a key that does not fit the picture
     * is refused with 1 and leaves data, text and position as they were. Items are edited in
     * place, so the insert flag does not move characters.
     */
    @Callable
    public int DF2FTDB_KEY_INPUT(Reference fieldRecord, byte[] data, byte[] display, byteRef charset, shortRef position, byteRef key, byteRef key2, byteRef keyType, byteRef insert, byteRef descriptor) throws Exception {
        DFField field = DFField.read(DFArgs.area(fieldRecord));
        DFFieldValue value = new DFFieldValue(field, DFArgs.number(charset));
        String shown = value.display(data);
        if (shown == null) {
            return 1;
        }
        int type = DFArgs.number(keyType);
        Object[] result = value.key(data, shown, DFArgs.number(position), DFArgs.number(key), type == 1);
        if (result == null) {
            return 1;
        }
        byte[] changed = (byte[]) result[0];
        System.arraycopy(changed, 0, data, 0, Math.min(changed.length, data.length));
        show(value.display(data), display);
        DFArgs.number(position, (Integer) result[1]);
        return 0;
    }
}
