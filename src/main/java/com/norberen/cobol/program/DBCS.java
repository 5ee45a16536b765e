package com.norberen.cobol.program;

import com.norberen.cobol.runtime.core.CodePage;
import com.norberen.cobol.runtime.core.RunUnit;

/**
 * Moves into DBCS (PIC G) items, two bytes a character. The padding is the double-byte space when
 * dbSpace is set, otherwise two single-byte spaces (CodePage.getDbcsSpace).
 */
public final class DBCS {

    private DBCS() {
    }

    /**
     * True when the byte at index leads a double-byte character of the current code page and the
     * pair lies within the length left.
     */
    public static boolean testdb(byte[] buf, int index, int length, RunUnit runUnit) {
        return length >= 2 && CodePage.isFirstDbcs(buf, index, runUnit);
    }

    /**
     * Mixed data to DBCS: double-byte characters are copied, each single-byte one is widened with
     * CodePage.getDBChar. The result is truncated to whole characters and padded to dstLength.
     */
    public static void moveAlphaToDbcs(byte[] src, int srcOffset, byte[] dst, int dstOffset, int srcLength, int dstLength,
            boolean dbSpace, IObjectControl ctx) {
        RunUnit runUnit = RunUnit.getCurrentRunUnit(ctx);
        int i = 0;
        int o = 0;
        while (i < srcLength && o + 2 <= dstLength) {
            if (testdb(src, srcOffset + i, srcLength - i, runUnit)) {
                dst[dstOffset + o] = src[srcOffset + i];
                dst[dstOffset + o + 1] = src[srcOffset + i + 1];
                i += 2;
            } else {
                byte[] dc = CodePage.getDBChar(src[srcOffset + i], dbSpace);
                dst[dstOffset + o] = dc[0];
                dst[dstOffset + o + 1] = dc[1];
                i++;
            }
            o += 2;
        }
        pad(dst, dstOffset, o, dstLength, dbSpace);
    }

    public static void moveDbcsToDbcs(byte[] src, int srcOffset, byte[] dst, int dstOffset, int srcLength, int dstLength,
            boolean dbSpace) {
        int n = Math.min(srcLength, dstLength) & ~1;
        System.arraycopy(src, srcOffset, dst, dstOffset, n);
        pad(dst, dstOffset, n, dstLength, dbSpace);
    }

    private static void pad(byte[] dst, int dstOffset, int from, int dstLength, boolean dbSpace) {
        byte[] space = CodePage.getDbcsSpace(dbSpace);
        for (int o = from; o < dstLength; o++) {
            dst[dstOffset + o] = space[(o - from) % space.length];
        }
    }
}
