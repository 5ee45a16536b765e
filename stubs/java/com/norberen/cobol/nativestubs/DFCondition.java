/*
 * Stand-in for the native data-file utility library (cobdfutil2), which these machines lack.
 * The condition on a field of a conditional structure: a comparison (1 =, 2 <, 4 >, 8 <=, 16 >=,
 * 32 between), a not flag, and the low and high values as the field's own bytes. A record takes
 * a conditional structure when the bytes of the field in the record satisfy it, compared byte by
 * byte as unsigned values.
 */
package com.norberen.cobol.nativestubs;

final class DFCondition {

    final int type;
    final int not;
    final byte[] low;
    final byte[] high;

    DFCondition(int type, int not, byte[] low, byte[] high) {
        this.type = type;
        this.not = not;
        this.low = low;
        this.high = high;
    }

    boolean matches(byte[] record, DFField field) {
        int start = field.offset - 1;
        if (start < 0 || start + field.size > record.length) {
            return false;
        }
        int lo = compare(record, start, field.size, low);
        int hi = compare(record, start, field.size, high);
        boolean result;
        switch (type) {
        case 1:
            result = lo == 0;
            break;
        case 2:
            result = lo < 0;
            break;
        case 4:
            result = lo > 0;
            break;
        case 8:
            result = lo <= 0;
            break;
        case 16:
            result = lo >= 0;
            break;
        case 32:
            result = lo >= 0 && hi <= 0;
            break;
        default:
            result = false;
        }
        return not == 1 ? !result : result;
    }

    /** The record's field against a value; a value shorter than the field counts as space padded. */
    private static int compare(byte[] record, int start, int length, byte[] value) {
        for (int i = 0; i < length; i++) {
            int a = record[start + i] & 0xFF;
            int b = value == null ? ' ' : i < value.length ? value[i] & 0xFF : ' ';
            if (a != b) {
                return a < b ? -1 : 1;
            }
        }
        return 0;
    }
}
