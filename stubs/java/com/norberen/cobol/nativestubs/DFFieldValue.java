/*
 * Stand-in for the native data-file utility library (cobdfutil2), which these machines lack.
 * A field's bytes and the text shown for them, by the field's picture and usage, in ANSI
 * (character set 1) or EBCDIC (2):
 *  - numeric items show as an optional sign (+/-, signed pictures only), the integer digits and,
 *    with decimals, a point and the decimals: PIC S9(3)V99 holding -12.5 shows "-012.50";
 *    display numeric holds one digit a byte with the sign in the last byte (ANSI: 'p'-'y' for
 *    negative; EBCDIC: zone C positive, D negative, F unsigned), COMP/COMP-X binary high byte
 *    first, COMP-5 binary in the machine's order, COMP-3 two digits a byte with a last sign
 *    nibble (C positive, D negative, F unsigned);
 *  - alphanumeric items show their characters.
 * Bytes that are not a value of the picture (a letter in a numeric item, a number of more digits
 * than the picture has, a bad sign) make the field not valid; typed text that does not fit the
 * picture is refused and leaves the field as it was.
 */
package com.norberen.cobol.nativestubs;

import java.math.BigInteger;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

final class DFFieldValue {

    private static final Charset EBCDIC = Charset.isSupported("IBM037") ? Charset.forName("IBM037") : StandardCharsets.ISO_8859_1;

    private final DFField field;
    private final boolean ebcdic;

    DFFieldValue(DFField field, int charset) {
        this.field = field;
        this.ebcdic = charset == 2;
    }

    private Charset charset() {
        return ebcdic ? EBCDIC : StandardCharsets.ISO_8859_1;
    }

    /** The field's value as a signed digit string of before+after digits, or null when not valid. */
    private String digits(byte[] data) {
        int all = field.before + field.after;
        StringBuilder d = new StringBuilder();
        boolean negative = false;
        switch (field.datatype) {
        case DFField.NUMERIC_DISPLAY:
            for (int i = 0; i < data.length; i++) {
                int b = data[i] & 0xFF;
                int zone = b & 0xF0;
                int digit = b & 0x0F;
                boolean last = i == data.length - 1;
                if (digit > 9) {
                    return null;
                }
                if (zone == (ebcdic ? 0xF0 : 0x30)) {
                    d.append((char) ('0' + digit));
                } else if (last && field.signed && zone == (ebcdic ? 0xD0 : 0x70)) {
                    negative = true;
                    d.append((char) ('0' + digit));
                } else if (last && field.signed && ebcdic && zone == 0xC0) {
                    d.append((char) ('0' + digit));
                } else {
                    return null;
                }
            }
            break;
        case DFField.COMP_3:
            for (int i = 0; i < data.length; i++) {
                int hi = (data[i] >> 4) & 0x0F;
                int lo = data[i] & 0x0F;
                if (hi > 9) {
                    return null;
                }
                d.append((char) ('0' + hi));
                if (i < data.length - 1) {
                    if (lo > 9) {
                        return null;
                    }
                    d.append((char) ('0' + lo));
                } else if (lo == 0x0D) {
                    negative = true;
                } else if (lo != 0x0C && lo != 0x0F) {
                    return null;
                }
            }
            if (negative && !field.signed) {
                return null;
            }
            break;
        case DFField.COMP:
        case DFField.COMP_X:
        case DFField.COMP_5:
            byte[] big = data.clone();
            if (field.datatype == DFField.COMP_5 && ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
                for (int i = 0; i < big.length / 2; i++) {
                    byte t = big[i];
                    big[i] = big[big.length - 1 - i];
                    big[big.length - 1 - i] = t;
                }
            }
            BigInteger value = field.signed ? new BigInteger(big) : new BigInteger(1, big);
            negative = value.signum() < 0;
            d.append(value.abs().toString());
            break;
        default:
            return null;
        }
        String s = d.toString();
        while (s.length() > all && s.charAt(0) == '0') {
            s = s.substring(1);
        }
        if (s.length() > all) {
            return null;
        }
        while (s.length() < all) {
            s = "0" + s;
        }
        return (negative ? "-" : "+") + s;
    }

    /** The bytes for a signed digit string of before+after digits. */
    private byte[] encode(String signed) {
        boolean negative = signed.charAt(0) == '-' && !signed.substring(1).matches("0*");
        String d = signed.substring(1);
        byte[] out = new byte[field.size];
        switch (field.datatype) {
        case DFField.NUMERIC_DISPLAY:
            for (int i = 0; i < out.length; i++) {
                out[i] = (byte) ((ebcdic ? 0xF0 : 0x30) | (d.charAt(i) - '0'));
            }
            if (field.signed && out.length > 0) {
                int last = out.length - 1;
                int zone = negative ? (ebcdic ? 0xD0 : 0x70) : (ebcdic ? 0xC0 : 0x30);
                out[last] = (byte) (zone | (out[last] & 0x0F));
            }
            return out;
        case DFField.COMP_3:
            String p = d;
            while (p.length() < out.length * 2 - 1) {
                p = "0" + p;
            }
            p = p + (field.signed ? (negative ? 'D' : 'C') : 'F');
            for (int i = 0; i < out.length; i++) {
                out[i] = (byte) Integer.parseInt(p.substring(2 * i, 2 * i + 2), 16);
            }
            return out;
        default:
            BigInteger value = new BigInteger(d);
            if (negative) {
                value = value.negate();
            }
            byte[] raw = value.toByteArray();
            Arrays.fill(out, (byte) (value.signum() < 0 ? 0xFF : 0));
            int n = Math.min(raw.length, out.length);
            System.arraycopy(raw, raw.length - n, out, out.length - n, n);
            if (field.datatype == DFField.COMP_5 && ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
                for (int i = 0; i < out.length / 2; i++) {
                    byte t = out[i];
                    out[i] = out[out.length - 1 - i];
                    out[out.length - 1 - i] = t;
                }
            }
            return out;
        }
    }

    private String show(String signed) {
        String d = signed.substring(1);
        return (field.signed ? signed.substring(0, 1) : "") + d.substring(0, field.before)
                + (field.after > 0 ? "." + d.substring(field.before) : "");
    }

    /** The text shown for the bytes; null when they are not a value of the field's picture. */
    String display(byte[] data) {
        if (data.length != field.size) {
            return null;
        }
        if (field.isNumeric()) {
            String d = digits(data);
            return d == null ? null : show(d);
        }
        String text = new String(data, charset());
        if (field.datatype == DFField.ALPHABETIC && !text.matches("[A-Za-z ]*")) {
            return null;
        }
        StringBuilder shown = new StringBuilder();
        for (char c : text.toCharArray()) {
            shown.append(c < ' ' || c == 0x7F ? '.' : c);
        }
        return shown.toString();
    }

    /** What a field holds when it is set up: zero, or spaces. */
    byte[] initial() {
        if (field.isNumeric()) {
            char[] zeros = new char[field.before + field.after];
            Arrays.fill(zeros, '0');
            return encode("+" + new String(zeros));
        }
        byte[] spaces = new byte[field.size];
        Arrays.fill(spaces, ebcdic ? (byte) 0x40 : (byte) ' ');
        return spaces;
    }

    /** The bytes for a numeric text as shown; null when it does not fit the picture. */
    byte[] parse(String text) {
        String t = text.trim();
        boolean negative = false;
        if (t.startsWith("+") || t.startsWith("-")) {
            if (!field.signed) {
                return null;
            }
            negative = t.startsWith("-");
            t = t.substring(1);
        }
        int point = t.indexOf('.');
        String whole = (point < 0 ? t : t.substring(0, point)).replace(' ', '0');
        String decimals = (point < 0 ? "" : t.substring(point + 1)).replace(' ', '0');
        if (!whole.matches("[0-9]*") || !decimals.matches("[0-9]*") || decimals.length() > field.after) {
            return null;
        }
        whole = whole.replaceFirst("^0+", "");
        if (whole.length() > field.before) {
            return null;
        }
        StringBuilder d = new StringBuilder();
        for (int i = whole.length(); i < field.before; i++) {
            d.append('0');
        }
        d.append(whole);
        d.append(decimals);
        for (int i = decimals.length(); i < field.after; i++) {
            d.append('0');
        }
        return encode((negative ? "-" : "+") + d);
    }

    /**
     * One key typed at a position of the shown text (a character; backspace 8 as a system key;
     * delete as a system key '.'). Returns the new bytes and position, or null when refused.
     */
    Object[] key(byte[] data, String shown, int cursor, int key, boolean systemKey) {
        char[] text = shown.toCharArray();
        int length = text.length;
        int pos = cursor;
        if (!field.isNumeric()) {
            byte[] out = data.clone();
            byte blank = ebcdic ? (byte) 0x40 : (byte) ' ';
            if (systemKey) {
                if (key == 8 && pos > 0) {
                    out[--pos] = blank;
                } else if (key == '.' && pos < length) {
                    out[pos] = blank;
                } else {
                    return null;
                }
                return new Object[] { out, pos };
            }
            char c = (char) (key & 0xFF);
            if (pos >= length || (field.datatype == DFField.ALPHABETIC && !Character.isLetter(c) && c != ' ')) {
                return null;
            }
            out[pos] = String.valueOf(c).getBytes(charset())[0];
            return new Object[] { out, pos + 1 };
        }
        int first = field.signed ? 1 : 0;
        int point = field.after > 0 ? first + field.before : -1;
        if (systemKey) {
            if (key == 8 && pos > first) {
                pos--;
                if (pos == point) {
                    pos--;
                }
            } else if (!(key == '.' && pos >= first && pos < length)) {
                return null;
            }
            if (pos >= first && pos != point) {
                text[pos] = '0';
            }
        } else {
            char c = (char) (key & 0xFF);
            if (c == '+' || c == '-') {
                if (!field.signed) {
                    return null;
                }
                text[0] = c;
                pos = Math.max(pos, first);
            } else if (c == '.' || c == ',') {
                if (point < 0) {
                    return null;
                }
                pos = point + 1;
            } else if (c >= '0' && c <= '9') {
                pos = Math.max(pos, first);
                if (pos == point) {
                    pos++;
                }
                if (pos >= length) {
                    return null;
                }
                text[pos++] = c;
                if (pos == point) {
                    pos++;
                }
            } else {
                return null;
            }
        }
        byte[] out = parse(new String(text));
        return out == null ? null : new Object[] { out, Math.min(pos, length) };
    }
}
