/*
 * Stand-in for the native data-file utility library (cobdfutil2), which these machines lack:
 * setting up a field's value: zero for numeric items, spaces for the others.
 */
package com.norberen.cobol.nativestubs;

public final class DF2FTB {

    private DF2FTB() {
    }

    /** (field, data, display, charset) */
    public static int DF2FTB_RESET_FIELD(Object[] args) throws Exception {
        DFField field = DFField.read(DFArgs.area(args[0]));
        byte[] data = DFArgs.bytes(args[1]);
        DFFieldValue value = new DFFieldValue(field, DFArgs.number(args[3]));
        byte[] initial = value.initial();
        System.arraycopy(initial, 0, data, 0, Math.min(initial.length, data.length));
        DF2FTDB.show(value.display(initial), DFArgs.bytes(args[2]));
        return 0;
    }
}
