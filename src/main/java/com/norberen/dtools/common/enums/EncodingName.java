/*
 * Pairs the two supported encodings with localized display names, which are looked up once when
 * the enum is initialized. toString returns that name, and parsing a string falls back to ANSI.
 */
package com.norberen.dtools.common.enums;

import com.norberen.dtools.nls.NLS;

/**
 * Enum for defining supported encoding names.
 */
public enum EncodingName {

    ANSI(NLS.get("Encoding.ANSI")), 
    EBCDIC(NLS.get("Encoding.EBCDIC"));

    private String _displayName;

    private EncodingName(String displayName) {
        _displayName = displayName;
    }

    public static EncodingName convertStringToEncodingName(String encodingString)
    {
        // Matching ignores case, so "ebcdic" gives EBCDIC. Any other text, including an empty
        // string, gives ANSI, and a null argument throws before the switch.
        switch (encodingString.toUpperCase()) {
            case "ANSI":
                return EncodingName.ANSI;
            case "EBCDIC":
                return EncodingName.EBCDIC;
            default:
                return EncodingName.ANSI;
        }
    }

    @Override
    public String toString() {
        return _displayName;
    }

    /**
     * Get an array of encoding types 
     */
    public static EncodingName[] getSupportedEncodings() {
        return new EncodingName[] {ANSI, EBCDIC};
    }
}
