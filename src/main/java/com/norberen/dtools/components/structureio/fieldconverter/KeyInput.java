/*
 * Turns one system keystroke or a typed string into the byte pairs and key-type codes that
 * StaticFieldConverter.keyInput sends to the converter one character at a time. Character i owns
 * slots 2*i and 2*i+1 of keyBytes and entry i of keyType. The second slot stays zero unless the
 * character converts to more than one ANSI byte.
 */
package com.norberen.dtools.components.structureio.fieldconverter;

import com.norberen.dtools.common.Utils.conversion.ConversionUtil;
import com.norberen.dtools.common.enums.EncodingName;

import java.util.Arrays;

public class KeyInput {
    
    private int position;
    private String text; // Original text
    private int sysChar; // System character if <text> is null
    private int length; // Length of <text>, will be 1 if <sysChar> is used
    private byte[] keyBytes; // Length will be 2*<length>
    private int[] keyType; // Length will be <length>
    
    /**
     * Key-type codes passed to the converter; StaticFieldConverter.keyInput still sends
     * SYSTEM_KEY_INPUT when the cursor is already at the end of the display text.
     */
    public static final int SYSTEM_KEY_INPUT = 1;
    public static final int DATA_KEY_INPUT = 3;
    public static final int DBCS_KEY_INPUT = 4;

    public KeyInput(int position, String text) {
        this.position = position;
        this.text = text;
        length = text.length();

        initKey();
    }

    public KeyInput(int position, int sysChar) {
        this.position = position;
        this.sysChar = sysChar;
        this.length = 1;

        initKey();
    }

    private void initKey() {
        keyBytes = new byte[length*2];
        keyType = new int[length];
        
        // The text constructor leaves sysChar at 0, so only the int constructor with a positive
        // code takes this branch. Codes other than 8 and 127 leave both bytes zero but are still
        // typed as system keys.
        if (sysChar > 0) {
            // System character
            switch (sysChar) {
            case 8: // Backspace
                keyBytes[0] = (byte)sysChar;
                break;
                
            case 127: // Delete
                keyBytes[0] = (byte)'.';
                break;
                
            default:
                break;
                
            }
            keyType[0] = SYSTEM_KEY_INPUT;
            
        } else {
            // String of one or more characters
            for (int i = 0; i < length; i++) {
                // Example: two characters that each convert to one byte b0 and b1 give keyBytes
                // {b0, 0, b1, 0} and keyType {3, 3}.
                byte[] bytes = ConversionUtil.StringToBytes(text.substring(i, i+1), EncodingName.ANSI);
                keyBytes[i*2] = bytes[0];
                if (bytes.length == 1) {
                    keyType[i] = DATA_KEY_INPUT;
                } else {
                    keyBytes[i*2 + 1] = bytes[1];
                    keyType[i] = DBCS_KEY_INPUT;
                }
            }
        }
    }
    
    public int getPosition() { return position; }
    
    public String getText() { return text; }
    
    public int getSysChar() { return sysChar; }
    
    public int length() { return length; }
    
    public byte[] getKeyBytes() { return keyBytes; }
    
    public byte[] getKeyBytes(int pos) {
        // Returns a new two-byte array holding the pair for character pos.
        return Arrays.copyOfRange(keyBytes, pos*2, pos*2+2);
    }
    
    public int[] getKeyType() { return keyType; }

    public int getKeyType(int pos) { return keyType[pos]; }
}
