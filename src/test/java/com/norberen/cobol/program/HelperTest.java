package com.norberen.cobol.program;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class HelperTest {

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    @Test
    public void movesPadWithSpacesAndTruncate() {
        byte[] dst = ascii("########");
        Alphanumeric.moveAlphaToAlpha(ascii("AB"), 0, dst, 1, 2, 5);
        assertArrayEquals(ascii("#AB   ##"), dst);
        Alphanumeric.moveAlphaToAlpha(ascii("ABCDEF"), 0, dst, 0, 6, 3);
        assertArrayEquals(ascii("ABC   ##"), dst);
        // JUSTIFIED RIGHT pads and truncates on the left; the E forms pad with the EBCDIC space.
        Alphanumeric.moveAlphaToAlphaJ(ascii("AB"), 0, dst, 0, 2, 4);
        assertArrayEquals(ascii("  AB  ##"), dst);
        Alphanumeric.moveAlphaToAlphaJ(ascii("ABCDEF"), 0, dst, 0, 6, 4);
        assertArrayEquals(ascii("CDEF  ##"), dst);
        Alphanumeric.moveAlphaToAlphaE(ascii("A"), 0, dst, 0, 1, 3);
        assertArrayEquals(new byte[] { 'A', 0x40, 0x40, 'F', ' ', ' ', '#', '#' }, dst);

        byte[] item = ascii("########");
        assertEquals(2, Helper.stringToAlpha(item, 0, 5, "AB", null));
        assertArrayEquals(ascii("AB   ###"), item);
        Helper.moveStringToAlpha(item, 0, 3, "WXYZ", null);
        assertEquals("WXY  ###", Helper.moveAlphaToString(item, 0, 8, null));
    }

    @Test
    public void numberMovedToJustifiedAlphaKeepsItsRightmostDigits() {
        byte[] dst = new byte[3];
        BigDecimal.storeAlphaJ(BigDecimal.loadInt(12345), dst, 0, 3, 5);
        assertArrayEquals(ascii("345"), dst);
        Display.store32bitAlphaJ(12345, dst, 0, 3, 5);
        assertArrayEquals(ascii("345"), dst);
        Display.store64bitUAlphaJ(-1L, dst, 0, 3, 20);
        assertArrayEquals(ascii("615"), dst);
    }

    @Test
    public void comparesPadShorterOperandWithSpaces() {
        assertEquals(0, Alphanumeric.compareAlphaToAlpha(ascii("AB  "), 0, ascii("AB"), 0, 4, 2));
        assertEquals(-1, Alphanumeric.compareAlphaToAlpha(ascii("AB"), 0, ascii("AB!"), 0, 2, 3));
        assertEquals(1, Alphanumeric.compareAlphaToAlpha(ascii("AB"), 0, ascii("AB\u0000"), 0, 2, 3));
        // bytes compare unsigned
        assertEquals(1, Alphanumeric.compareAlphaToAlpha(new byte[] { (byte) 0x80 }, 0, ascii("A"), 0, 1));
        assertEquals(0, Alphanumeric.compareAlphaToAllAlpha(ascii("ababab"), 0, ascii("ab"), 0, 6, 2));
        assertEquals(0, Helper.compareStringFig("   ", " "));
        assertEquals(-1, Helper.compareStringFig("!", "\""));
    }

    @Test
    public void packedDecimalRoundTripAndSign() {
        byte[] b = new byte[3];
        PackedDecimal.store32bitS(-1234, b, 0, 5);
        assertArrayEquals(new byte[] { 0x01, 0x23, 0x4d }, b);
        assertEquals(-1234, PackedDecimal.load32bit(b, 0, 5));
        // even precision leaves the first nibble zero; high-order digits are dropped
        PackedDecimal.store64bitS(98765L, b, 0, 4);
        assertArrayEquals(new byte[] { 0x08, 0x76, 0x5c }, b);
        assertEquals(8765L, PackedDecimal.load64bit(b, 0, 4));
        // a value that truncates to zero is stored positive
        PackedDecimal.store32bitS(-10000, b, 0, 4);
        assertEquals(0x0c, b[2]);

        byte[] minusZero = { 0x00, 0x0d };
        byte[] plusZero = { 0x0c };
        assertEquals(0, PackedDecimal.compare(minusZero, 0, 2, plusZero, 0, 1));
        byte[] minus5 = { 0x5d };
        byte[] plus12 = { 0x01, 0x2f };
        assertEquals(-1, PackedDecimal.compare(minus5, 0, 1, plus12, 0, 2));
        assertEquals(1, PackedDecimal.compare(new byte[] { 0x5d }, 0, 1, new byte[] { 0x01, 0x2d }, 0, 2));
    }

    @Test
    public void displaySignConventions() {
        byte[] b = new byte[3];
        Display.store32bitTI(-125, b, 0, 3);
        assertArrayEquals(ascii("12u"), b);
        assertEquals(-125, Display.load32bitTI(b, 0, 3));
        Display.store32bitTH(-125, b, 0, 3);
        assertArrayEquals(ascii("12N"), b);
        assertEquals(-125, Display.load32bitTH(b, 0, 3));
        Display.store32bitTH(120, b, 0, 3);
        assertArrayEquals(ascii("12{"), b);
        assertEquals(120, Display.load32bitTH(b, 0, 3));
        assertTrue(Display.isNumericTH(b, 0, 3));
        b[2] = (byte) 0xC1;
        assertFalse(Display.isNumericTH(b, 0, 3));
    }
}
