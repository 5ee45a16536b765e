/*
 * Applies bitwise operations byte by byte over the first length bytes, writing results in place.
 * CBL_NOT changes source itself; the others store source OP destination into destination and leave
 * source unchanged. A length of zero or less changes nothing, and every method returns 0.
 */
package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.Reference;

@Callable
public class Logical extends SystemProgram {
    @Callable
    public int CBL_NOT(Reference source, int length) {
        for (int index = 0; index < length; index++) {
            // A byte widens to a sign-extended int before ~, and the cast keeps the low 8 bits;
            // 0x5A becomes 0xA5.
            source.putByte(index, (byte)(~source.getByte(index)));
        }
        return 0;
    }

    @Callable
    public int CBL_AND(Reference source, Reference destination, int length) {
        for (int index = 0; index < length; index++) {
            byte destVal = destination.getByte(index);
            destination.putByte(index, (byte) (source.getByte(index) & destVal));
        }
        return 0;
    }

    @Callable
    public int CBL_OR(Reference source, Reference destination, int length) {
        for (int index = 0; index < length; index++) {
            byte destVal = destination.getByte(index);
            destination.putByte(index, (byte) (source.getByte(index) | destVal));
        }
        return 0;
    }

    @Callable
    public int CBL_EQ(Reference source, Reference destination, int length) {
        for (int index = 0; index < length; index++) {
            byte sourceVal = source.getByte(index);
            // Bitwise equivalence: source 0x0F and destination 0x3C XOR to 0x33, and inverting
            // that stores 0xCC.
            destination.putByte(index, (byte)(~(destination.getByte(index) ^ sourceVal)));
        }
        return 0;
    }

    @Callable
    public int CBL_XOR(Reference source, Reference destination, int length) {
        for (int index = 0; index < length; index++) {
            byte destVal = destination.getByte(index);
            destination.putByte(index, (byte)(source.getByte(index) ^ destVal));
        }
        return 0;
    }

    @Callable
    public int CBL_IMP(Reference source, Reference destination, int length) {
        for (int index = 0; index < length; index++) {
            byte destVal = destination.getByte(index);
            // Bitwise implication: source 0x0F inverts to 0xF0, and OR with destination 0x3C
            // stores 0xFC.
            destination.putByte(index, (byte)((~source.getByte(index)) | destVal));
        }
        return 0;
    }
}
