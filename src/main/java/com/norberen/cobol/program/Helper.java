package com.norberen.cobol.program;

import com.norberen.cobol.runtime.core.CodePage;
import com.norberen.cobol.runtime.core.CodeSetFunction;
import com.norberen.cobol.runtime.core.RunUnit;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Moves between Java strings and COBOL data. Alphanumeric data is converted with the run unit's
 * current code page; a move into an item truncates on the right and pads with spaces. National
 * data is UTF-16 in the byte order CodePage.getUnicode picks for the flag.
 */
public final class Helper {

    private static final byte SPACE = 0x20;

    private Helper() {
    }

    // ---- alphanumeric item to string; ctx is the program (IObjectControl), a RunUnit or null ----
    public static String moveAlphaToString(byte[] src, int offset, int length, Object ctx) {
        return codePage(ctx).getString(src, offset, length);
    }

    // ---- string to alphanumeric item, truncated or space padded to length ----
    public static void moveStringToAlpha(byte[] dst, int offset, int length, String value, IObjectControl ctx) {
        stringToAlpha(dst, offset, length, value, RunUnit.getCurrentRunUnit(ctx));
    }

    /**
     * As moveStringToAlpha; returns the number of data bytes written before the padding.
     */
    public static int stringToAlpha(byte[] dst, int offset, int length, String value, RunUnit runUnit) {
        byte[] b = value == null ? new byte[0] : codePage(runUnit).getBytes(value);
        int n = Math.min(b.length, length);
        System.arraycopy(b, 0, dst, offset, n);
        Arrays.fill(dst, offset + n, offset + length, SPACE);
        return n;
    }

    public static String moveNationalToString(byte[] src, int offset, int length, boolean nativeOrder) {
        return CodePage.getUnicode(nativeOrder).getString(src, offset, length);
    }

    // ---- string to national item of length bytes, padded with national spaces ----
    public static void moveStringToNational(byte[] dst, int offset, int length, String value, boolean nativeOrder) {
        CodePage cp = CodePage.getUnicode(nativeOrder);
        byte[] b = value == null ? new byte[0] : cp.getBytes(value);
        int n = Math.min(b.length, length) & ~1;
        System.arraycopy(b, 0, dst, offset, n);
        byte[] space = cp.getBytes(" ");
        for (int i = n; i < length; i++) {
            dst[offset + i] = space[(i - n) % space.length];
        }
    }

    public static String moveDbcsToString(byte[] src, int offset, int length, IObjectControl ctx) {
        return RunUnit.getCurrentRunUnit(ctx).currentCodePage.getString(src, offset, length);
    }

    // ---- byte array into an item: truncated or space padded to length ----
    public static void moveByteArrayToAlpha(byte[] dst, int offset, int length, byte[] src) {
        int n = src == null ? 0 : Math.min(src.length, length);
        if (n > 0) {
            System.arraycopy(src, 0, dst, offset, n);
        }
        Arrays.fill(dst, offset + n, offset + length, SPACE);
    }

    public static byte[] moveAlphaToByteArray(byte[] src, int offset, int length) {
        return Arrays.copyOfRange(src, offset, offset + length);
    }

    // ---- EBCDIC item to a new array converted to the native character set ----
    public static byte[] moveAlphaEToByteArray(byte[] src, int offset, int length, IObjectControl ctx) {
        return CodePage.codeSetConvert(CodeSetFunction.CS_EBCDIC_SB, src, offset, length, RunUnit.getCurrentRunUnit(ctx));
    }

    public static byte[] asAscii(byte[] src, int offset, int length, IObjectControl ctx) {
        return moveAlphaEToByteArray(src, offset, length, ctx);
    }

    public static void moveArray(byte[] src, int srcOffset, int srcLength, byte[] dst, int dstOffset, int dstLength) {
        System.arraycopy(src, srcOffset, dst, dstOffset, Math.min(srcLength, dstLength));
    }

    /**
     * Fills a program's literal block from the resource named after the class with the suffix
     * ".lit", beside the class. Without that resource the block is left as allocated.
     */
    public static void initBytes(Class<?> programClass, byte[] block) {
        try (InputStream in = programClass.getResourceAsStream(programClass.getSimpleName() + ".lit")) {
            if (in == null) {
                return;
            }
            int n = 0;
            int r;
            while (n < block.length && (r = in.read(block, n, block.length - n)) > 0) {
                n += r;
            }
        } catch (IOException e) {
            throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 200, e);
        }
    }

    /**
     * Compares a string with a figurative constant or literal, which repeats over the length of the
     * string (so " " stands for SPACES). Returns -1, 0 or 1.
     */
    public static int compareStringFig(String value, String fig) {
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            char f = fig.isEmpty() ? ' ' : fig.charAt(i % fig.length());
            if (c != f) {
                return c < f ? -1 : 1;
            }
        }
        return 0;
    }

    public static String unsignedToString(int value) {
        return Integer.toUnsignedString(value);
    }

    public static String unsignedToString(long value) {
        return Long.toUnsignedString(value);
    }

    private static CodePage codePage(Object ctx) {
        RunUnit ru = ctx instanceof RunUnit ? (RunUnit) ctx
                : ctx instanceof IObjectControl ? RunUnit.getCurrentRunUnit((IObjectControl) ctx)
                : RunUnit.getCurrentRunUnitOrDefault();
        return ru.currentCodePage;
    }
}
