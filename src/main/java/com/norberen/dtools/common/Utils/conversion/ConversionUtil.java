package com.norberen.dtools.common.Utils.conversion;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.editing.codeset.DTCodePage;
import com.norberen.dtools.components.editing.source.RecordEditingModelSource;

import java.util.regex.Pattern;

import org.apache.commons.lang3.math.NumberUtils;

public class ConversionUtil {

    final static String hexRegex = "[a-fA-F0-9]+";
    /**
     * One shared model source serves every call, so setting one adapter and reading the other must
     * run under the same lock, or another thread could replace the value in between.
     */
    final static RecordEditingModelSource _editingModelSource = new RecordEditingModelSource();

    // Convert a hex string to a string using the specified encoding
    public static String hexToString(String hex, EncodingName encoding) {
        synchronized (_editingModelSource) {
            _editingModelSource.getHexAdapter().setCurrent(null, hex);
            return _editingModelSource.getStringAdapter(encoding).getCurrent();
        }
    }
    
    // Convert a string to hex using the specified encoding
    public static String stringToHex(String str, EncodingName encoding) {
        synchronized (_editingModelSource) {
            _editingModelSource.getStringAdapter(encoding).setCurrent(null, str);
            return _editingModelSource.getHexAdapter().getCurrent();
        }
    }
    
    // Convert bytes to a string using the specified encoding
    public static String bytesToString(final byte[] bytes, EncodingName encoding) {
    	return DTCodePage.getStringFromBytes(bytes, encoding);
    }
    
    // Convert a string to bytes using the specified encoding
    public static byte[] StringToBytes(final String str, EncodingName encoding) {
    	return DTCodePage.getBytesFromString(str, encoding);
    }

    // Convert byte to int (used when manipulating individual bytes)
    public static int byteUnsignedToIntValue(byte b) {
    	// Masking stops sign extension: byte 0xFF (-1) becomes 255, not -1.
    	return ((int)b) & 0xff ;
    }

    // Convert hex string to bytes
    public static byte[] hexToBytes(String hex) {
        // Odd-length or non-hex input returns null instead of being parsed, so callers must handle
        // null.
        if (!isValidByteAlignedHex(hex)) return null;
        return MFDatatypeConverter.parseHexBinary(hex);
    }
    
    // Convert bytes to hex string
    public static String bytesToHex(byte[] bytes) {
        return MFDatatypeConverter.printHexBinary(bytes);
    }

    // Check if string is a number (any format including decimal point)
    public static boolean isNumber(String str) {
    	return NumberUtils.isNumber(str);
    }

    // Convert long to int (will truncate)
    public static int longToInt(long l) {
    	// Only the low 32 bits are kept: 4294967297L becomes 1.
    	return (int)l;
    }
    
    // Convert string to camel case
    public static String toCamelCase(String string) {
        StringBuffer result = new StringBuffer();
        boolean capitalize = true;
        string = string.toLowerCase();
        for (int i = 0; i < string.length(); i++) {
            String ch = String.valueOf(string.charAt(i));
            if (capitalize) {
                ch = ch.toUpperCase();
            }
            result.append(ch);
            capitalize = false;
            // A hyphen, whitespace or underscore is kept and makes the next character upper case:
            // "FOO_bar" becomes "Foo_Bar".
            if (Pattern.matches("[\\-\\s_]+", ch)) {
                capitalize = true;
            }
        }
        return result.toString();
    }
    
    // Check if hex string is valid and byte aligned
    public static boolean isValidByteAlignedHex(String hex) {
        // An empty string has even length but fails the regex, because "+" needs at least one
        // character.
        return ((hex.length() % 2) == 0 && isValidHex(hex));
    }

    // Check if string is valid hex
    public static boolean isValidHex(String hex) {
        return Pattern.matches(hexRegex, hex);
    }

    // Check if string contains multi-byte characters
    public static boolean isMultiByte(String s) {
        // The byte count is for the whole string in ANSI, so any encoding longer than one byte
        // gives true.
        return DTCodePage.getBytesFromString(s, EncodingName.ANSI).length > 1;
    }
    
}
