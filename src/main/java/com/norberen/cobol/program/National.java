/*
 * Runs COBOL operations on national data, two bytes per character in byte arrays: class tests,
 * moves, comparisons, numeric validity checks, numeric loads and stores, edited moves and
 * NUMVAL-style conversions. Byte order is chosen per call. The high byte comes first when
 * useCOBOLOrder or the global BitConverter.isCOBOLOrder is set, and the low byte comes first
 * otherwise. Numeric loads, numeric stores and the NUMVAL group all work the same way: NToD
 * narrows national data to one byte per character, the Display, Edited or BigDecimal single-byte
 * routines do the work, and DToN widens results back. Alphanumeric sources are converted to
 * national form through the code page of the run unit found from ctx.
 */
package com.norberen.cobol.program;

import com.norberen.cobol.runtime.core.BitConverter;
import com.norberen.cobol.runtime.core.CodePage;
import com.norberen.cobol.runtime.core.RunUnit;

/**
 * Holds only static methods and no fields, so each call depends only on its arguments, the
 * BitConverter.isCOBOLOrder flag and, for code-page conversions, the run unit reached through ctx.
 */
public class National {
    /**
     * Decodes the bytes with the Unicode code page for the chosen byte order. Returns true only if
     * each decoded character is upper or lower case, so spaces, digits and punctuation make it
     * false. When nothing is decoded, the loop never runs and the result is true.
     */
    public static boolean isAlphaUpperOrLower(byte[] buf, int i, int cpos, boolean useCOBOLOrder) {
        char[] s = CodePage.getUnicode(useCOBOLOrder).getChars(buf, i, cpos);
        for (int x = 0; x < s.length; x++) {
            if (!Character.isLowerCase(s[x]) && !Character.isUpperCase(s[x])) return false;
        }
        return true;
    }

    /**
     * Same decode-and-scan as isAlphaUpperOrLower, but each character must be upper case; the
     * first lower-case letter or space returns false at once.
     */
    public static boolean isAlphaUpper(byte[] buf, int i, int cpos, boolean useCOBOLOrder) {
        char[] s = CodePage.getUnicode(useCOBOLOrder).getChars(buf, i, cpos);
        for (int x = 0; x < s.length; x++) {
            if (!Character.isUpperCase(s[x])) return false;
        }
        return true;
    }

    /**
     * Lower-case counterpart of isAlphaUpper; any upper-case letter or non-letter stops the scan
     * with false.
     */
    public static boolean isAlphaLower(byte[] buf, int i, int cpos, boolean useCOBOLOrder) {
        char[] s = CodePage.getUnicode(useCOBOLOrder).getChars(buf, i, cpos);
        for (int x = 0; x < s.length; x++) {
            if (!Character.isLowerCase(s[x])) return false;
        }
        return true;
    }

    /**
     * Maps the boolean test to an int status: 0 when every character passes, 1 otherwise.
     * testAlphaUpper and testAlphaLower use the same mapping.
     */
    public static int testAlphaUpperOrLower(byte[] buf, int i, int cpos, boolean useCOBOLOrder) {
        return isAlphaUpperOrLower(buf, i, cpos, useCOBOLOrder) == true ? 0 : 1;
    }

    public static int testAlphaUpper(byte[] buf, int i, int cpos, boolean useCOBOLOrder) {
        return isAlphaUpper(buf, i, cpos, useCOBOLOrder) == true ? 0 : 1;
    }

    public static int testAlphaLower(byte[] buf, int i, int cpos, boolean useCOBOLOrder) {
        return isAlphaLower(buf, i, cpos, useCOBOLOrder) == true ? 0 : 1;
    }

    /**
     * Left-justified national move with lengths in bytes. A source that is longer or equal is
     * truncated on the right; a shorter one is copied and the rest is padded with national spaces.
     * For example, slen 4 and dlen 8 copy 4 bytes, and spaceFill writes two two-byte spaces at i1
     * + 4.
     */
    public static void moveNatToNat(byte src[], int i0, byte dst[], int i1,
                             int slen, int dlen, boolean useCOBOLOrder) {
        if (slen >= dlen) {
            System.arraycopy(src, i0, dst, i1, dlen);
        } else {
            System.arraycopy(src, i0, dst, i1, slen);
            spaceFill(dst, i1 + slen, dlen - slen, useCOBOLOrder);
        }
    }

    /**
     * Right-justified variant: truncation drops the leftmost source bytes and padding goes on the
     * left. With slen 8 and dlen 4 the copy starts at i0 + 4, keeping the last two characters.
     * With slen 4 and dlen 8 the data lands at i1 + 4 and the first four bytes become two spaces.
     */
    public static void moveNatToNatJ(byte src[], int i0, byte dst[], int i1,
                                     int slen, int dlen, boolean useCOBOLOrder) {
        if (slen >= dlen) {
            System.arraycopy(src, i0 + slen - dlen, dst, i1, dlen);
        } else {
            System.arraycopy(src, i0, dst, i1 + dlen - slen, slen);
            spaceFill(dst, i1, dlen - slen, useCOBOLOrder);
        }
    }

    /**
     * DBCS sources take the same path as alphanumeric ones: code-page conversion to national
     * bytes, then a national move; the ALL and justified variants below delegate the same way.
     */
    public static void moveDbcsToNat(byte str[], int i0, byte sName[], int i1,
                                     int slen, int dlen, boolean useCOBOLOrder, IObjectControl ctx) {
        moveAlphaToNat(str, i0, sName, i1, slen, dlen, useCOBOLOrder, ctx);
    }

    public static void moveAllDbcsLitToNat(byte str[], int i0, byte sName[], int i1, int slen, int dlen, boolean useCOBOLOrder, IObjectControl ctx) {
        moveAllAlphaLitToNat(str, i0, sName, i1, slen, dlen, useCOBOLOrder, ctx);
    }

    public static void moveDbcsToNatJ(byte str[], int i0, byte sName[], int i1, int slen, int dlen, boolean useCOBOLOrder, IObjectControl ctx) {
        moveAlphaToNatJ(str, i0, sName, i1, slen, dlen, useCOBOLOrder, ctx);
    }

    /**
     * Converts slen alphanumeric bytes with the current run unit's code page. The national move
     * then takes the converted array's length, not slen, as its source length, so padding and
     * truncation are measured on national bytes against dlen.
     */
    public static void moveAlphaToNat(byte src[], int i0, byte dst[], int i1,
                               int slen, int dlen, boolean useCOBOLOrder, IObjectControl ctx) {
        byte[] tmpbuf = RunUnit.getCurrentRunUnit(ctx).currentCodePage.getNational (src, i0, slen, useCOBOLOrder);
        moveNatToNat(tmpbuf, 0, dst, i1, tmpbuf.length, dlen, useCOBOLOrder);
    }

    /**
     * After conversion, the literal's bytes, its converted length and dlen go to
     * Alphanumeric.moveAllAlphaToAlpha, so the ALL fill is done by the alphanumeric routine over
     * the national byte pairs.
     */
    public static void moveAllAlphaLitToNat(byte str[], int i0, byte buffer[], int i, int slen, int dlen, boolean useCOBOLOrder, IObjectControl ctx) {
        byte[] tmpBuf = RunUnit.getCurrentRunUnit(ctx).currentCodePage.getNational (str, i0, slen, useCOBOLOrder);
        Alphanumeric.moveAllAlphaToAlpha (tmpBuf, 0, buffer, i, tmpBuf.length, dlen);
    }

    /**
     * Same code-page conversion as moveAlphaToNat, followed by the right-justified national move.
     */
    public static void moveAlphaToNatJ(byte src[], int i0, byte dst[], int i1, int slen, int dlen, boolean useCOBOLOrder, IObjectControl ctx) {
        byte[] tmpbuf = RunUnit.getCurrentRunUnit(ctx).currentCodePage.getNational (src, i0, slen, useCOBOLOrder);
        moveNatToNatJ(tmpbuf, 0, dst, i1, tmpbuf.length, dlen, useCOBOLOrder);

    }

    /**
     * Always throws runtime error 107 for the current run unit without touching either buffer; the
     * other two E variants below behave the same.
     */
    public static void moveAlphaToNatE(byte str[], int i0, byte buffer[], int i,
                                int slen, int dlen, boolean useCOBOLOrder, IObjectControl ctx) throws COBOLRuntimeException {
        throw new COBOLRuntimeException(RunUnit.getCurrentRunUnit(ctx), 107);
    }

    public static void moveAllAlphaLitToNatE(byte str[], int i0, byte buffer[], int i, int slen, int dlen, boolean useCOBOLOrder, IObjectControl ctx) throws COBOLRuntimeException {
        throw new COBOLRuntimeException(RunUnit.getCurrentRunUnit(ctx), 107);
    }

     public static void moveAlphaToNatJE(byte str[], int i0, byte buffer[], int i,
                                  int slen, int dlen, boolean useCOBOLOrder, IObjectControl ctx) throws COBOLRuntimeException {
         throw new COBOLRuntimeException(RunUnit.getCurrentRunUnit(ctx), 107);
     }

    /**
     * getNData first puts both operands in high-byte-first order, so that comparing unsigned bytes
     * one by one orders characters by their 16-bit code values. The result is negative, zero or
     * positive as defined by compareItems.
     */
    public static int compareNatToNat(byte buf1[], int i1, byte buf2[], int i2,
                                      int len1, int len2, boolean useCOBOLOrder) {
        return compareNat(
                getNData(buf1, i1, len1, useCOBOLOrder),
                getNData(buf2, i2, len2, useCOBOLOrder));
    }

    /**
     * The alphanumeric operand is converted with byte order forced to high byte first (true). This
     * matches the order getNData gives the national operand, whatever useCOBOLOrder says.
     */
    public static int compareAlphaLitToNat(byte buf1[], int i1, byte strLit[], int i2, int len, int slen, boolean useCOBOLOrder, IObjectControl ctx) {
        return compareNat(RunUnit.getCurrentRunUnit(ctx).currentCodePage.getNational (buf1, i1, len, true), 
                getNData(strLit, i2, slen, useCOBOLOrder));
    }

    /**
     * Mirror of compareAlphaLitToNat with the national operand on the left. Here slen is the
     * national length in bytes and len the literal's length.
     */
    public static int compareNatToAlphaLit(byte buf[], int i1, byte strLiteral[], int i2, int slen, int len, boolean useCOBOLOrder, IObjectControl ctx) {
        return compareNat(getNData(buf, i1, slen, useCOBOLOrder),
                RunUnit.getCurrentRunUnit(ctx).currentCodePage.getNational (strLiteral, i2, len, true));
    }

    /**
     * Both literals are converted to high-byte-first national form and compared as national data,
     * so trailing national spaces on the longer one do not change equality.
     */
    public static int compareAlphaLitToAlphaLit(byte str[], int i0, byte str2[], int i2,
                                                int slen1, int slen2, boolean useCOBOLOrder, IObjectControl ctx) {
        return compareNat(
                RunUnit.getCurrentRunUnit(ctx).currentCodePage.getNational (str, i0, slen1, true),
                RunUnit.getCurrentRunUnit(ctx).currentCodePage.getNational (str2, i2, slen2, true));
    }

    /**
     * len counts characters, and 2 * len bytes are read from off. A character is a digit only if
     * its high byte is zero and its low byte is an ASCII '0' to '9'. That high byte is at off when
     * the high byte comes first, otherwise at off + 1. A len of zero returns true.
     */
    public static boolean isNumericU(byte buf[], int off, int len, boolean useCOBOLOrder) {
        byte c1, c0;
        int i = 0;
        if (useCOBOLOrder || BitConverter.isCOBOLOrder == true) {
            for (i = 0; i < len; i++, off += 2) {
                c0 = buf[off];
                c1 = buf[off + 1];
                if (c0 != 0) return false;
                if (c1 < '0' || c1 > '9') return false;
            }
        } else {
            for (i = 0; i < len; i++, off += 2) {
                c0 = buf[off + 1];
                c1 = buf[off];
                if (c0 != 0) return false;
                if (c1 < '0' || c1 > '9') return false;
            }
        }
        return true;
    }

    /**
     * Trailing separate sign: the len digits start at off and the sign character follows them at
     * off + 2 * len.
     */
    public static boolean isNumericTS(byte buf[], int off, int len, boolean useCOBOLOrder) {
        return isNumericSeparate(buf, off, off + 2 * len, len, useCOBOLOrder);
    }

    /**
     * Leading separate sign: the sign character sits at off and the digits start one character
     * later, at off + 2.
     */
    public static boolean isNumericLS(byte buf[], int off, int len, boolean useCOBOLOrder) {
        return isNumericSeparate(buf, off + 2, off, len, useCOBOLOrder);
    }

    /**
     * Builds the sign character's 16-bit value in the active byte order. With high byte first, i
     * is 1 and w is buf[offSign] << 8 plus buf[offSign + 1]; otherwise the two bytes swap roles.
     * Only '+' or '-' lead on to the digit check; any other sign character returns false.
     */
    private static boolean isNumericSeparate(byte buf[], int off, int offSign, int len, boolean useCOBOLOrder) {
        int i = (useCOBOLOrder || BitConverter.isCOBOLOrder == true) ? 1 : 0;
        int w = (buf[offSign + 1 - i] << 8) + buf[offSign + i];
        if (w == '+' || w == '-')
            return isNumericU(buf, off, len, useCOBOLOrder);
        else
            return false;
    }

    /**
     * Calls COBOLException.check_COBSW_F with ctx only when the digits fail isNumericU; checkLS
     * and checkTS do the same after their sign-aware checks.
     */
    public static void checkU(byte buf[], int off, int len, IObjectControl ctx, boolean useCOBOLOrder) {
        if (!isNumericU(buf, off, len, useCOBOLOrder)) COBOLException.check_COBSW_F (ctx);
    }

    public static void checkLS(byte buf[], int off, int len, IObjectControl ctx, boolean useCOBOLOrder) {
        if (!isNumericLS(buf, off, len, useCOBOLOrder)) COBOLException.check_COBSW_F (ctx);
    }

    public static void checkTS(byte buf[], int off, int len, IObjectControl ctx, boolean useCOBOLOrder) {
        if (!isNumericTS(buf, off, len, useCOBOLOrder)) COBOLException.check_COBSW_F (ctx);
    }

    /**
     * Narrows slen national characters to one byte each and lets Display.load32bitU parse them.
     * NToD keeps only each character's low byte, so that is all the parser sees.
     */
    public static int load32bitU(byte src[], int i0, int slen, boolean useCOBOLOrder) {
        byte[] dNational = NToD(src, i0, slen, useCOBOLOrder);
        return Display.load32bitU(dNational, 0, slen);
    }

    /**
     * slen counts digits, so slen + 1 characters are narrowed to take in the trailing separate
     * sign, while Display.load32bitTS still receives slen.
     */
    public static int load32bitTS(byte src[], int i0, int slen, boolean useCOBOLOrder) {
        byte[] dNational = NToD(src, i0, slen + 1, useCOBOLOrder);
        return Display.load32bitTS(dNational, 0, slen);
    }

    /**
     * As in load32bitTS, slen + 1 characters cover the digits plus the separate sign, which
     * isNumericLS places first.
     */
    public static int load32bitLS(byte src[], int i0, int slen, boolean useCOBOLOrder) {
        byte[] dNational = NToD(src, i0, slen + 1, useCOBOLOrder);
        return Display.load32bitLS(dNational, 0, slen);
    }

    /**
     * The 64-bit loads narrow the same lengths as the 32-bit ones: slen for unsigned fields, slen
     * + 1 for separately signed fields.
     */
    public static long load64bitU(byte src[], int i0, int slen, boolean useCOBOLOrder) {
        byte[] dNational = NToD(src, i0, slen, useCOBOLOrder);
        return Display.load64bitU(dNational, 0, slen);
    }

    public static long load64bitTS(byte src[], int i0, int slen, boolean useCOBOLOrder) {
        byte[] dNational = NToD(src, i0, slen + 1, useCOBOLOrder);
        return Display.load64bitTS(dNational, 0, slen);
    }

    public static long load64bitLS(byte src[], int i0, int slen, boolean useCOBOLOrder) {
        byte[] dNational = NToD(src, i0, slen + 1, useCOBOLOrder);
        return Display.load64bitLS(dNational,0,slen);
    }

    /**
     * Decimal loads use the same narrowing lengths; decimals passes through unchanged to the
     * BigDecimal display loader.
     */
    public static BigDecimal loadDisplayU(byte src[], int i0, int slen, int decimals, boolean useCOBOLOrder) {
        byte[] dNational = NToD (src, i0, slen, useCOBOLOrder);
        return BigDecimal.loadDisplayU (dNational, 0, slen, decimals);
    }

    public static BigDecimal loadDisplayTS(byte src[], int i0, int slen, int decimals, boolean useCOBOLOrder) {
        byte[] dStr = NToD (src, i0, slen + 1, useCOBOLOrder);
        return BigDecimal.loadDisplayTS (dStr, 0, slen, decimals);
    }

    public static BigDecimal loadDisplayLS(byte src[], int i0, int slen, int decimals, boolean useCOBOLOrder) {
        byte[] dStr = NToD (src, i0, slen + 1, useCOBOLOrder);
        return BigDecimal.loadDisplayLS (dStr, 0, slen, decimals);
    }

    /**
     * Stores build single-byte display text in a scratch array of slen bytes, then widen it with
     * DToN. The destination therefore receives 2 * slen bytes, each character with a zero high
     * byte.
     */
    public static void store32bitU(int src, byte dst[], int i0, int slen, boolean useCOBOLOrder) {
        byte[] dNational = new byte[slen];
        Display.store32bitU (src, dNational, 0, slen);
        DToN (dNational, 0, dst, i0, slen, useCOBOLOrder);
    }

    /**
     * Same scratch-and-widen pattern as store32bitU; only the display routine that fills the
     * scratch array differs.
     */
    public static void store32bitUU(int src, byte dst[], int i0, int slen, boolean useCOBOLOrder) {
        byte[] dNational = new byte[slen];
        Display.store32bitUU (src, dNational, 0, slen);
        DToN (dNational, 0, dst, i0, slen, useCOBOLOrder);
    }

    /**
     * A separate sign needs one more character, so both the scratch array and the widened copy use
     * slen + 1; for slen 5 that writes 12 bytes at i0.
     */
    public static void store32bitTS(int src, byte dst[], int i0, int slen, boolean useCOBOLOrder) {
        byte[] dNational = new byte[slen + 1];
        Display.store32bitTS (src, dNational, 0, slen);
        DToN (dNational, 0, dst, i0, slen + 1, useCOBOLOrder);
    }

    public static void store32bitLS(int src, byte dst[], int i0, int slen, boolean useCOBOLOrder) {
        byte[] dNational = new byte[slen + 1];
        Display.store32bitLS (src, dNational, 0, slen);
        DToN (dNational, 0, dst, i0, slen + 1, useCOBOLOrder);
    }

    /**
     * The 64-bit stores mirror the 32-bit ones: slen bytes of scratch for unsigned fields, slen +
     * 1 for separately signed fields.
     */
    public static void store64bitU(long src, byte dst[], int i0, int slen, boolean useCOBOLOrder) {
        byte[] dNational = new byte[slen];
        Display.store64bitU (src, dNational, 0, slen);
        DToN (dNational, 0, dst, i0, slen, useCOBOLOrder);
    }

    public static void store64bitUU(long src, byte dst[], int i0, int slen, boolean useCOBOLOrder) {
        byte[] dNational = new byte[slen];
        Display.store64bitUU (src, dNational, 0, slen);
        DToN (dNational, 0, dst, i0, slen, useCOBOLOrder);
    }

    public static void store64bitTS(long src, byte dst[], int i0, int slen, boolean useCOBOLOrder) {
        byte[] dNational = new byte[slen + 1];
        Display.store64bitTS (src, dNational, 0, slen);
        DToN (dNational, 0, dst, i0, slen + 1, useCOBOLOrder);
    }

    public static void store64bitLS(long src, byte dst[], int i0, int slen, boolean useCOBOLOrder) {
        byte[] dNational = new byte[slen + 1];
        Display.store64bitLS (src, dNational, 0, slen);
        DToN (dNational, 0, dst, i0, slen + 1, useCOBOLOrder);
    }

    /**
     * Decimal stores follow the same scratch-and-widen pattern, with decimals handed straight to
     * the BigDecimal display writer.
     */
    public static void storeDisplayU(BigDecimal bdv, byte dst[], int i0, int slen, int decimals, boolean useCOBOLOrder) {
        byte[] dNational = new byte[slen];
        BigDecimal.storeDisplayU (bdv, dNational, 0, slen, decimals);
        DToN (dNational, 0, dst, i0, slen, useCOBOLOrder);
    }

    public static void storeDisplayTS(BigDecimal bdv, byte dst[], int i0, int slen, int decimals, boolean useCOBOLOrder) {
        byte[] dNational = new byte[slen + 1];
        BigDecimal.storeDisplayTS (bdv, dNational, 0, slen, decimals);
        DToN (dNational, 0, dst, i0, slen + 1, useCOBOLOrder);
    }

    public static void storeDisplayLS(BigDecimal bdv, byte dst[], int i0, int slen, int decimals, boolean useCOBOLOrder) {
        byte[] dNational = new byte[slen + 1];
        BigDecimal.storeDisplayLS (bdv, dNational, 0, slen, decimals);
        DToN (dNational, 0, dst, i0, slen + 1, useCOBOLOrder);
    }

    /**
     * Edited loads narrow the slen-character edited field and pass the single-byte copy to Edited
     * together with ctx. The picture and currency arrays pass through as they are, without
     * narrowing.
     */
    public static int load32bitNumericEdited(byte src[], int i0, int slen,
                                             byte dPicture[], int i2, int flen, byte dCur[], int i3,
                                             IObjectControl ctx, boolean useCOBOLOrder) {
        byte[] dNational = NToD (src, i0, slen, useCOBOLOrder);
        return Edited.load32bitNumericEdited (dNational, 0, slen, dPicture, i2, flen, dCur, i3, ctx);
    }

    public static long load64bitNumericEdited(byte src[], int i0, int slen,
                                              byte dPicture[], int i2, int flen, byte dCur[], int i3, IObjectControl ctx, boolean useCOBOLOrder) {
        byte[] dNational = NToD (src, i0, slen, useCOBOLOrder);
        return Edited.load64bitNumericEdited (dNational, 0, slen,
                dPicture, i2, flen, dCur, i3, ctx);
    }

    /**
     * Same narrowing as the edited integer loads; dec and rnd pass to BigDecimal.loadEdited
     * unchanged, and loadCheckEdited below does likewise.
     */
    public static BigDecimal loadEdited(byte src[], int i0, int slen,
                                        byte dPic[], int i2, int flen, byte dCur[], int i3, int dec, int rnd,
                                        IObjectControl ctx, boolean useCOBOLOrder) {
        byte[] dNational = NToD (src, i0, slen, useCOBOLOrder);
        return BigDecimal.loadEdited (dNational, 0, slen,
                dPic, i2, flen, dCur, i3, dec, rnd, ctx);
    }

    public static BigDecimal loadCheckEdited(byte src[], int i0, int slen,
                                             byte dPic[], int i2, int flen, byte dCur[], int i3, int dec, int rnd,
                                             IObjectControl ctx, boolean useCOBOLOrder) {
        byte[] dNational = NToD (src, i0, slen, useCOBOLOrder);
        return BigDecimal.loadCheckEdited (dNational, 0, slen,
                dPic, i2, flen, dCur, i3, dec, rnd, ctx);
    }

    public static int loadCheck32bitNumericEdited(byte[] src, int i0, int slen,
                                                  byte dPic[], int i2, int flen, byte[] dCurr, int i3, IObjectControl ctx, boolean useCOBOLOrder) {
        byte[] dNational = NToD (src, i0, slen, useCOBOLOrder);
        return Edited.loadCheck32bitNumericEdited (dNational, 0, slen,
                dPic, i2, flen, dCurr, i3, ctx);
    }

    public static long loadCheck64bitNumericEdited(byte[] src, int i0, int slen,
                                                   byte dPic[], int i2, int flen, byte[] dCurr, int i3,
                                                   IObjectControl ctx, boolean useCOBOLOrder) {
        byte[] dNational = NToD (src, i0, slen, useCOBOLOrder);
        return Edited.loadCheck64bitNumericEdited (dNational, 0, slen,
                dPic, i2, flen, dCurr, i3, ctx);
    }

    /**
     * Edited stores format into an slen-byte scratch buffer with the single-byte routine. Every
     * byte, including insertion characters taken from the picture, is then widened into a two-byte
     * character.
     */
    public static void store32bitNumericEdited(int src, byte dst[], int i0, int slen,
                                               byte dPic[], int i2, int flen, byte dCur[], int i3, boolean useCOBOLOrder) {
        byte[] dNational = new byte[slen];
        Edited.store32bitNumericEdited (src, dNational, 0, slen,
                dPic, i2, flen, dCur, i3);
        DToN (dNational, 0, dst, i0, slen, useCOBOLOrder);
    }

    public static void store64bitNumericEdited(long src, byte dst[], int i0, int slen,
                                               byte dPic[], int i2, int flen, byte dCur[], int i3, boolean useCOBOLOrder) {
        byte[] dNational = new byte[slen];
        Edited.store64bitNumericEdited (src, dNational, 0, slen,
                dPic, i2, flen, dCur, i3);
        DToN (dNational, 0, dst, i0, slen, useCOBOLOrder);
    }

    /**
     * The String-based overload uses the same pattern: the scratch buffer is always slen bytes,
     * and DToN writes 2 * slen bytes at i0.
     */
    public static void storeEdited(byte dst[],
                                   int i0, int slen, String str, IObjectControl ctx, byte dPic[], int i2, int flen,
                                   byte in[], int in2, int picLen, int in3, boolean useCOBOLOrder) {
        byte[] dNational = new byte[slen];
        BigDecimal.storeEdited (dNational, 0, slen, str, ctx, dPic, i2, flen, in, in2, picLen, in3);
        DToN (dNational, 0, dst, i0, slen, useCOBOLOrder);
    }

    public static void storeEdited(BigDecimal bdv, byte dst[], int i0, int slen,
                                   byte dPic[], int i2, int flen, byte dCur[], int i3, int nCusencyLen,
                                   int rnd, boolean useCOBOLOrder) {
        byte[] dNational = new byte[slen];
        BigDecimal.storeEdited (bdv, dNational, 0, slen,
                dPic, i2, flen, dCur, i3, nCusencyLen, rnd);
        DToN (dNational, 0, dst, i0, slen, useCOBOLOrder);
    }

    /**
     * An external float field spans mantLen + expoLen digit characters plus four more characters,
     * and that many characters are narrowed; slen is passed on unchanged. For mantLen 5 and
     * expoLen 2 this reads 11 characters, 22 bytes.
     */
    public static BigDecimal loadExternalFloat(byte src[], int i0, int slen,
                                               int mantLen, int expoLen, int decimals, boolean useCOBOLOrder) {
        byte[] buf = NToD (src, i0, mantLen + expoLen + 4, useCOBOLOrder);
        return BigDecimal.loadExternalFloat (buf, 0, slen, mantLen, expoLen, decimals);
    }

    /**
     * The scratch buffer is sized the same way, mantLen + expoLen + 4 bytes, and all of it is
     * widened whatever slen is.
     */
    public static void storeExternalFloat(BigDecimal bdv, byte dst[], int i0,
                                          int slen, int mantLen, int expoLen, int decimals, byte rounding, boolean useCOBOLOrder) {
        byte buf[] = new byte[mantLen + expoLen + 4];
        BigDecimal.storeExternalFloat (bdv, buf, 0, slen, mantLen, expoLen, decimals, rounding);
        DToN (buf, 0, dst, i0, mantLen + expoLen + 4, useCOBOLOrder);
    }

    /**
     * Argument roles shift in this call: src holds the edit code bytes, the array named dst
     * supplies national data, and the array named pic receives the output. src_len becomes the
     * data length in characters, and pic_len is not used.
     */
    public static void moveAlphaToEdited(byte[] src, int src_off, byte[] dst, int dst_off, byte[] pic, int pic_off, int src_len, int pic_len, int copies, boolean useCOBOLOrder) {
        moveAlphaToEditedN(src, src_off, dst, dst_off, pic, pic_off, src_len, copies, Edited.ed_ascii, false, useCOBOLOrder);
    }

    /**
     * Runs the single-byte Edited.moveAlphaToEdited with the array named dst as single-byte data
     * into a pic_len scratch buffer, then widens that buffer into pic at pic_off.
     */
    public static void moveAlphaXToEdited(byte[] src, int src_off, byte[] dst, int dst_off, byte[] pic,
            int pic_off, int src_len, int pic_len, int copies, boolean useCOBOLOrder) {
        byte[] dst0 = new byte[pic_len];
        Edited.moveAlphaToEdited(src, src_off, dst, dst_off, dst0, 0, src_len, copies);
        DToN(dst0, 0, pic, pic_off, pic_len, useCOBOLOrder);
    }

    /**
     * Converts src_len alphanumeric bytes from the array named dst to national form with the run
     * unit's code page. The edit then reads from offset 0 of that converted copy and writes into
     * pic.
     */
    public static void moveAlphaXToEdited(byte[] src, int src_off, byte[] dst, int dst_off, byte[] pic,
            int pic_off, int src_len, int pic_len, int copies, boolean useCOBOLOrder, IObjectControl ctx) {
        byte[] src1 = RunUnit.getCurrentRunUnit(ctx).currentCodePage.getNational (dst, dst_off, src_len, useCOBOLOrder);
        moveAlphaToEditedN(src, src_off, src1, 0, pic, pic_off, src_len, copies, Edited.ed_ascii, false, useCOBOLOrder);
    }

    /**
     * Helper.moveAlphaEToByteArray first turns the src_len bytes at dst_off into a byte array.
     * That array is then converted to national form and edited like the other alphanumeric
     * sources.
     */
    public static void moveAlphaEToEdited(byte[] src, int src_off, byte[] dst, int dst_off, byte[] pic,
            int pic_off, int src_len, int pic_len, int copies, boolean useCOBOLOrder, IObjectControl ctx) {
        byte[] bb = Helper.moveAlphaEToByteArray(dst, dst_off, src_len, ctx);
        byte[] src1 = RunUnit.getCurrentRunUnit(ctx).currentCodePage.getNational (bb, 0, src_len, useCOBOLOrder);
        moveAlphaToEditedN(src, src_off, src1, 0, pic, pic_off, src_len, copies, Edited.ed_ascii, false, useCOBOLOrder);
    }

    /**
     * Same as moveAlphaToEdited except that repeat is true. When the data runs out,
     * moveAlphaToEditedN cycles back through it instead of emitting fill characters.
     */
    public static void moveAllAlphaToEdited(byte[] src, int src_off, byte[] dst, int dst_off, byte[] pic, int pic_off, int src_len, int pic_len, int copies, boolean useCOBOLOrder) {
        moveAlphaToEditedN(src, src_off, dst, dst_off, pic, pic_off, src_len, copies, Edited.ed_ascii, true, useCOBOLOrder);
    }

    /**
     * Single-byte ALL edit into a pic_len scratch buffer, widened into pic afterwards.
     */
    public static void moveAllAlphaXToEdited(byte[] src, int src_off, byte[] dst, int dst_off, byte[] pic,
            int pic_off, int src_len, int pic_len, int copies, boolean useCOBOLOrder) {
        byte[] dst0 = new byte[pic_len];
        Edited.moveAllAlphaToEdited(src, src_off, dst, dst_off, dst0, 0, src_len, copies);
        DToN(dst0, 0, pic, pic_off, pic_len, useCOBOLOrder);
    }

    /**
     * Same code-page conversion as the ctx overload of moveAlphaXToEdited, but with repeat set so
     * the converted data cycles.
     */
    public static void moveAllAlphaXToEdited(byte[] src, int src_off, byte[] dst, int dst_off, byte[] pic,
            int pic_off, int src_len, int pic_len, int copies, boolean useCOBOLOrder, IObjectControl ctx) {
        byte[] src1 = RunUnit.getCurrentRunUnit(ctx).currentCodePage.getNational (dst, dst_off, src_len, useCOBOLOrder);
        moveAlphaToEditedN(src, src_off, src1, 0, pic, pic_off, src_len, copies, Edited.ed_ascii, true, useCOBOLOrder);
    }

    /**
     * Narrows src_len national characters and edits them with the single-byte display-to-edited
     * routine into a pic_len scratch buffer. The result is widened into pic; the decimal-point and
     * currency arrays are passed through without narrowing.
     */
    public static void moveDisplayToEdited(byte[] src, int src_off, int src_len, byte[] pic, int pic_off, int pic_len, byte[] dec_pt, int dec_off, int dec_len, byte[] ct, int ct_off, int ct_len, boolean useCOBOLOrder) {
        byte[] src1 = NToD(src, src_off, src_len, useCOBOLOrder);
        byte[] dst0 = new byte[pic_len];
        Edited.moveDisplayToEdited(src1, 0, src_len, dst0, 0, pic_len, dec_pt, dec_off, dec_len, ct, ct_off, ct_len);
        DToN(dst0, 0, pic, pic_off, pic_len, useCOBOLOrder);
    }

    /**
     * Here src_len is a byte length, so src_len >> 1 is the number of characters narrowed and
     * parsed; for src_len 10, five characters are read.
     */
    public static BigDecimal numVal(byte[] src, int src_off, int src_len, byte[] pic, int pic_off, boolean useCOBOLOrder) {
        byte[] dst0 = NToD(src, src_off, src_len >> 1, useCOBOLOrder);
        return BigDecimal.numVal(dst0, 0, src_len >> 1, pic, pic_off);
    }

    /**
     * The currency bytes are national too, so ct_len is halved and ct narrowed the same way before
     * both go to BigDecimal.numValC.
     */
    public static BigDecimal numValC(byte[] src, int src_off, int src_len, byte[] pic, int pic_off, byte[] ct,
            int ct_off, int ct_len, boolean useCOBOLOrder) {
        byte[] dst0 = NToD(src, src_off, src_len >> 1, useCOBOLOrder);
        byte[] dst1 = NToD(ct, ct_off, ct_len >> 1, useCOBOLOrder);
        return BigDecimal.numValC(dst0, 0, src_len >> 1, pic, pic_off, dst1, 0, ct_len >> 1);
    }

    /**
     * Unlike numValC, this passes the currency array and ct_len to BigDecimal.numValC unchanged,
     * so ct is read as single-byte data.
     */
    public static BigDecimal numValCA(byte[] src, int src_off, int src_len, byte[] pic, int pic_off, byte[] ct,
            int ct_off, int ct_len, boolean useCOBOLOrder) {
        byte[] dst0 = NToD(src, src_off, src_len >> 1, useCOBOLOrder);
        return BigDecimal.numValC(dst0, 0, src_len >> 1, pic, pic_off, ct, ct_off, ct_len);
    }

    /**
     * Same halving and narrowing as numVal, delegating to BigDecimal.numValF.
     */
    public static BigDecimal numValF(byte[] src, int src_off, int src_len, byte[] pic, int pic_off, boolean useCOBOLOrder) {
        byte[] dst0 = NToD(src, src_off, src_len >> 1, useCOBOLOrder);
        return BigDecimal.numValF(dst0, 0, src_len >> 1, pic, pic_off);
    }

    /**
     * The test variants narrow exactly as their numVal counterparts and return BigDecimal's int
     * result unchanged.
     */
    public static int testNumVal(byte[] src, int src_off, int src_len, byte[] pic, int pic_off, boolean useCOBOLOrder) {
        byte[] dst0 = NToD(src, src_off, src_len >> 1, useCOBOLOrder);
        return BigDecimal.testNumVal(dst0, 0, src_len >> 1, pic, pic_off);
    }

    public static int testNumValC(byte[] src, int src_off, int src_len, byte[] pic, int pic_off, byte[] ct,
            int ct_off, int ct_len, boolean useCOBOLOrder) {
        byte[] dst0 = NToD(src, src_off, src_len >> 1, useCOBOLOrder);
        byte[] dst1 = NToD(ct, ct_off, ct_len >> 1, useCOBOLOrder);
        return BigDecimal.testNumValC(dst0, 0, src_len >> 1, pic, pic_off, dst1, 0, ct_len >> 1);
    }

    /**
     * As in numValCA, ct stays single-byte while only the source is narrowed.
     */
    public static int testNumValCA(byte[] src, int src_off, int src_len, byte[] pic, int pic_off, byte[] ct,
            int ct_off, int ct_len, boolean useCOBOLOrder) {
        byte[] dst0 = NToD(src, src_off, src_len >> 1, useCOBOLOrder);
        return BigDecimal.testNumValC(dst0, 0, src_len >> 1, pic, pic_off, ct, ct_off, ct_len);
    }

    public static int testNumValF(byte[] src, int src_off, int src_len, byte[] pic, int pic_off, boolean useCOBOLOrder) {
        byte[] dst0 = NToD(src, src_off, src_len >> 1, useCOBOLOrder);
        return BigDecimal.testNumValF(dst0, 0, src_len >> 1, pic, pic_off);
    }

    /**
     * The numValIBM group uses the same halving and narrowing as numVal; numValCAIBM likewise
     * leaves ct unnarrowed.
     */
    public static BigDecimal numValIBM(byte[] src, int src_off, int src_len, byte[] pic, int pic_off, boolean useCOBOLOrder) {
        byte[] dst0 = NToD(src, src_off, src_len >> 1, useCOBOLOrder);
        return BigDecimal.numValIBM(dst0, 0, src_len >> 1, pic, pic_off);
    }

    public static BigDecimal numValCIBM(byte[] src, int src_off, int src_len, byte[] pic, int pic_off, byte[] ct,
            int ct_off, int ct_len, boolean useCOBOLOrder) {
        byte[] dst0 = NToD(src, src_off, src_len >> 1, useCOBOLOrder);
        byte[] dst1 = NToD(ct, ct_off, ct_len >> 1, useCOBOLOrder);
        return BigDecimal.numValCIBM(dst0, 0, src_len >> 1, pic, pic_off, dst1, 0, ct_len >> 1);
    }

    public static BigDecimal numValCAIBM(byte[] src, int src_off, int src_len, byte[] pic, int pic_off, byte[] ct,
            int ct_off, int ct_len, boolean useCOBOLOrder) {
        byte[] dst0 = NToD(src, src_off, src_len >> 1, useCOBOLOrder);
        return BigDecimal.numValCIBM(dst0, 0, src_len >> 1, pic, pic_off, ct, ct_off, ct_len);
    }

    public static BigDecimal numValFIBM(byte[] src, int src_off, int src_len, byte[] pic, int pic_off, boolean useCOBOLOrder) {
        byte[] dst0 = NToD(src, src_off, src_len >> 1, useCOBOLOrder);
        return BigDecimal.numValFIBM(dst0, 0, src_len >> 1, pic, pic_off);
    }

    /**
     * Narrows len national characters, 2 * len bytes from off, to len bytes by keeping each
     * character's low byte: off + 1 when the high byte comes first, off otherwise. High bytes are
     * dropped without any check.
     */
    private static byte[] NToD(byte buf[], int off, int len, boolean useCOBOLOrder) {
        byte b[] = new byte[len];
        int i = (useCOBOLOrder || BitConverter.isCOBOLOrder == true) ? 1 : 0;
        int j = 0;
        for (int x = 0; x < len; x++) {
            b[j++] = (i != 0) ? buf[off + 1] : buf[off];
            off += 2;
        }
        return b;
    }

    /**
     * Inverse of NToD: widens len single bytes from buf2 into 2 * len bytes at i. The zero high
     * byte goes before the value in high-byte-first order and after it otherwise.
     */
    private static void DToN (byte buf2[], int off, byte buf[], int i,
                              int len, boolean useCOBOLOrder) {
        int j = (useCOBOLOrder || BitConverter.isCOBOLOrder == true) ? 1 : 0;
        for (int x = 0; x < len; x++) {
            if (j != 0) {
                buf[i] = 0;
                buf[i + 1] = buf2[off];
            } else {
                buf[i] = buf2[off];
                buf[i + 1] = 0;
            }
            off++;
            i += 2;
        }
    }

    /**
     * len counts bytes and each pass writes one two-byte space, so an odd len still writes len + 1
     * bytes.
     */
    public static void spaceFill(byte[] buf, int off, int len, boolean useCOBOLOrder) {
        int i = (useCOBOLOrder || BitConverter.isCOBOLOrder == true) ? 1 : 0;
        while (len > 0) {
            if (i != 0) {
                buf[off++] = 0;
                buf[off++] = ' ';
            } else {
                buf[off++] = ' ';
                buf[off++] = 0;
            }
            len -= 2;
        }
    }

    /**
     * Copies len bytes into a new array in high-byte-first order, swapping each byte pair when the
     * data is stored low byte first. len is in bytes and must be even, since each step writes
     * tmp[i + 1].
     */
    private static byte[] getNData(byte[] b, int off, int len, boolean bigEndian) {
        byte tmp[] = new byte[len];
        boolean be = (bigEndian || BitConverter.isCOBOLOrder);
        if (be) {
            for (int i = 0; i < len; i += 2) {
                tmp[i] = b[off];
                tmp[i + 1] = b[off + 1];
                off += 2;
            }
        } else {
            for (int i = 0; i < len; i += 2) {
                tmp[i] = b[off + 1];
                tmp[i + 1] = b[off];
                off += 2;
            }
        }
        return tmp;
    }

    /**
     * Puts the longer array first for compareItems and negates the result when the operands were
     * swapped, so the sign always reflects i1 against i2. Equal lengths go straight through.
     */
    private static int compareNat(byte[] i1, byte[] i2) {
        if (i1.length >= i2.length) {
           return compareItems(i1, i2);
        }
        return -compareItems(i2, i1);
    }

    /**
     * Compares the shorter array's length as unsigned bytes and returns 1 or -1 at the first
     * difference. If that prefix matches, the longer array's remaining bytes are compared, two at
     * a time, against repeated {0, 32}: a national space in high-byte-first order. So AB against
     * AB followed by two spaces compares equal. An empty shorter operand returns 0 without looking
     * at the other.
     */
    private static int compareItems(byte[] btLargest, byte[] btShort) {
        int iResult;
        if (btShort.length == 0) {
            return 0;
        }
        for (int i = 0, slen = btShort.length; i < slen; i++) {
            iResult = (btLargest[i] & 0xFF) - (btShort[i] & 0xFF);
            if (iResult != 0) {
                return iResult > 0 ? 1 : -1;
            }
        }
        byte pad1[] ={0, 32};
        return Alphanumeric.compareAlphaToAllAlpha(btLargest, btShort.length, pad1, 0, btLargest.length - btShort.length, 2);
    }

    /**
     * Drives national editing from a stream of code bytes in src. Each outer pass reads one code
     * byte, so copies is the number of code bytes consumed, and at least one is consumed because
     * the loop tests at the end. i counts the data characters left in src2 out of pic_len, and
     * dec_pt[kind] supplies the single-byte character for insertion kinds.
     */
    private static void moveAlphaToEditedN(byte[] src, int src_off, byte[] src2, int src2_off, byte[] dst, int dst_off, int pic_len, int copies, byte[] dec_pt, boolean repeat, boolean useCOBOLOrder) {
        int i, j, ct;
        byte datb, ch1, ch0;
        boolean native_be = useCOBOLOrder || BitConverter.isCOBOLOrder;

        i = pic_len;
        j = copies;
        do {
            // high nibble selects the symbol kind, low nibble holds the repeat count
            datb = src[src_off++];
            // The inner loop runs ct + 1 times, so code byte 0x13 gives kind 1 and four
            // characters.
            ct = datb & 15;
            datb = (byte)((datb >> 4) & 15);
            do {
                switch (datb) {
                    // Kinds 0, 3 and 9 insert dec_pt[kind] with a zero high byte and consume no
                    // data.
                    case 0:
                    case 3:
                    case 9:
                        ch1 = 0;
                        ch0 = dec_pt[datb];
                        break;
                    // Kinds 1, 4 and 8 take the next two-byte character from src2.
                    case 1:
                    case 4:
                    case 8:
                        i--;
                        // When data runs out and repeat is off, kind becomes 0 for the rest of
                        // this code byte. Its remaining repetitions, and every later data position
                        // whose count drives i further below zero, emit dec_pt[0].
                        if (i < 0) {
                            if (!repeat)
                            {
                                datb=0;
                                ch1 = 0;
                                ch0 = dec_pt[datb];
                                break;
                            }
                            // With repeat on, the data restarts: src2_off moves back pic_len
                            // characters (pic_len * 2 bytes) and i resets to pic_len - 1, which
                            // already counts the character about to be read.
                            i=pic_len-1;
                            src2_off -= (pic_len<<1);
                        }
                        // Reads into ch1 (high) and ch0 (low) according to the byte order so the
                        // write below restores the same order; data and output share one byte
                        // order.
                        if (native_be)
                        {
                            ch1 = src2[src2_off++];
                            ch0 = src2[src2_off++];
                        }
                        else
                        {
                            ch0 = src2[src2_off++];
                            ch1 = src2[src2_off++];
                        }
                        break;
                    // Other kinds emit nothing: continue in a do-while jumps to the --ct test, so
                    // the repeat count is still used up without output.
                    default:
                        continue;
                }

                if (native_be)
                {
                    dst[dst_off++] = ch1;
                    dst[dst_off++] = ch0;
                }
                else
                {
                    dst[dst_off++] = ch0;
                    dst[dst_off++] = ch1;
                }
            } while (--ct >= 0);
        } while (--j > 0);
    }

}
