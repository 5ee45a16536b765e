/*
 * Stand-in for the native data-file utility library (cobdfutil2), which these machines lack:
 * showing and typing into a field's value (see DFFieldValue for the forms). The shown text is
 * written to the caller's display buffer, space padded, in ANSI.
 */
package com.norberen.cobol.nativestubs;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class DF2FTDB {

    private DF2FTDB() {
    }

    static void show(String text, byte[] display) {
        Arrays.fill(display, (byte) ' ');
        byte[] t = text.getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(t, 0, display, 0, Math.min(t.length, display.length));
    }

    /** (field, data, display, charset, valid): 1 in valid when the data is a value of the picture. */
    public static int DF2FTDB_DATA_TO_DISPLAY(Object[] args) throws Exception {
        DFField field = DFField.read(DFArgs.area(args[0]));
        byte[] data = DFArgs.bytes(args[1]);
        String shown = new DFFieldValue(field, DFArgs.number(args[3])).display(data);
        boolean valid = shown != null;
        if (!valid) {
            char[] stars = new char[field.displayLength()];
            Arrays.fill(stars, '*');
            shown = new String(stars);
        }
        show(shown, DFArgs.bytes(args[2]));
        DFArgs.number(args[4], valid ? 1 : 0);
        return valid ? 0 : 1;
    }

    /**
     * (field, data, display, charset, position, key, second key byte, key type, insert flag):
     * one key at the position (in bytes of the shown text); a key that does not fit the picture
     * is refused with 1 and leaves data, text and position as they were. Items are edited in
     * place, so the insert flag does not move characters.
     */
    public static int DF2FTDB_KEY_INPUT(Object[] args) throws Exception {
        DFField field = DFField.read(DFArgs.area(args[0]));
        byte[] data = DFArgs.bytes(args[1]);
        byte[] display = DFArgs.bytes(args[2]);
        DFFieldValue value = new DFFieldValue(field, DFArgs.number(args[3]));
        String shown = value.display(data);
        if (shown == null) {
            return 1;
        }
        int type = DFArgs.number(args[7]);
        Object[] result = value.key(data, shown, DFArgs.number(args[4]), DFArgs.number(args[5]), type == 1);
        if (result == null) {
            return 1;
        }
        byte[] changed = (byte[]) result[0];
        System.arraycopy(changed, 0, data, 0, Math.min(changed.length, data.length));
        show(value.display(data), display);
        DFArgs.number(args[4], (Integer) result[1]);
        return 0;
    }
}
