/*
 * Stand-in for the native data-file utility library (cobdfutil2), which these machines lack.
 * Reading and writing of the arguments its entries get from the run-time's program lookup: a
 * Reference over the caller's own bytes, the number references (shortRef, intRef, byteRef) and
 * byte arrays as the caller's own objects. Text fields are single-byte, space padded; binary
 * fields are native (COMP-5) except where the caller's record builds them high byte first.
 */
package com.norberen.cobol.nativestubs;

import com.norberen.cobol.program.Comp5;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.references.byteRef;
import com.norberen.cobol.references.intRef;
import com.norberen.cobol.references.shortRef;

import java.nio.charset.StandardCharsets;

final class DFArgs {

    private DFArgs() {
    }

    /** The caller's storage of a by-reference argument and where it starts. */
    static final class Area {
        final byte[] bytes;
        final int offset;

        Area(byte[] bytes, int offset) {
            this.bytes = bytes;
            this.offset = offset;
        }

        String text(int at, int length) {
            return new String(bytes, offset + at, length, StandardCharsets.ISO_8859_1).trim();
        }

        void text(int at, int length, String value) {
            byte[] v = value == null ? new byte[0] : value.getBytes(StandardCharsets.ISO_8859_1);
            for (int i = 0; i < length; i++) {
                bytes[offset + at + i] = i < v.length ? v[i] : (byte) ' ';
            }
        }

        int u8(int at) {
            return bytes[offset + at] & 0xFF;
        }

        void u8(int at, int value) {
            bytes[offset + at] = (byte) value;
        }

        short s16(int at) {
            return (short) Comp5.load32bitU(bytes, offset + at, 2);
        }

        void s16(int at, int value) {
            Comp5.store16bit((short) value, bytes, offset + at);
        }

        int s32(int at) {
            return Comp5.load32bitU(bytes, offset + at, 4);
        }

        void s32(int at, int value) {
            Comp5.store32bit(value, bytes, offset + at);
        }

        /** A four-byte number stored high byte first. */
        void b32(int at, int value) {
            for (int i = 0; i < 4; i++) {
                bytes[offset + at + i] = (byte) (value >> (24 - 8 * i));
            }
        }

        int b32(int at) {
            int value = 0;
            for (int i = 0; i < 4; i++) {
                value = (value << 8) | (bytes[offset + at + i] & 0xFF);
            }
            return value;
        }

        void fill(int at, int length, byte value) {
            for (int i = 0; i < length; i++) {
                bytes[offset + at + i] = value;
            }
        }
    }

    static Area area(Object argument) throws Exception {
        if (argument instanceof Reference) {
            Reference data = (Reference) argument;
            return new Area(data.bytes, data.index);
        }
        if (argument instanceof byte[]) {
            return new Area((byte[]) argument, 0);
        }
        throw new IllegalArgumentException("Not a by-reference argument: " + argument);
    }

    static int number(Object argument) throws Exception {
        if (argument instanceof shortRef) {
            return ((shortRef) argument).value;
        }
        if (argument instanceof intRef) {
            return ((intRef) argument).value;
        }
        if (argument instanceof byteRef) {
            return ((byteRef) argument).value & 0xFF;
        }
        if (argument instanceof Number) {
            return ((Number) argument).intValue();
        }
        // a heap handle: its id in the first two bytes
        return area(argument).s16(0) & 0xFFFF;
    }

    static void number(Object argument, int value) throws Exception {
        if (argument instanceof shortRef) {
            ((shortRef) argument).value = (short) value;
        } else if (argument instanceof intRef) {
            ((intRef) argument).value = value;
        } else if (argument instanceof byteRef) {
            ((byteRef) argument).value = (byte) value;
        } else {
            area(argument).s16(0, value);
        }
    }

    /** A file name passed as bytes, up to the given length, its first NUL or its trailing spaces. */
    static String name(byte[] bytes, int length) {
        int end = 0;
        while (end < length && end < bytes.length && bytes[end] != 0) {
            end++;
        }
        return new String(bytes, 0, end, StandardCharsets.ISO_8859_1).trim();
    }
}
