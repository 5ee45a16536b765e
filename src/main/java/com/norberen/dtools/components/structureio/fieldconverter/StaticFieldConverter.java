/*
 * Converts a field between its stored bytes and its display text through one shared
 * jvmFieldConverter, wrapping arrays and scalars in reference objects the converter writes back
 * into. reinitializeField and dataToDisplay each make a single converter call; keyInput calls it
 * once per key character, feeding each call's bytes, text and cursor into the next. Display
 * buffers are one byte longer than the field's expected display size, and that byte is dropped
 * when text is read back. The cursor is counted in characters here and in bytes by the converter,
 * so it is converted both ways around each call.
 */
package com.norberen.dtools.components.structureio.fieldconverter;

import com.norberen.cobol.references.shortRef;
import com.norberen.cobol.user_references.array.byteRef;
import com.norberen.dtools.common.Utils.conversion.ConversionUtil;
import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.editing.codeset.DTCodePage;
import com.norberen.dtools.components.structureio.components.data.FieldData;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.jvmdfutilbridge.fieldconverter.jvmFieldConverter;

import java.util.Arrays;

public class StaticFieldConverter {
    private static final jvmFieldConverter _jvmFieldConverter = new jvmFieldConverter();

    public static FieldConversionResult reinitializeField(UserDefinedNode field, EncodingName encoding) {
        // Both buffers start zero-filled; the converter fills them with the field's reset value
        // and its display text.
        byte[] fieldBytes = new byte[field.getExpectedByteSize()];
        byte[] displayBytes = new byte[field.getExpectedDisplaySize() + 1];

        byteRef fieldBytesRef = convertToArrayByteRef(fieldBytes);
        byteRef displayBytesRef = convertToArrayByteRef(displayBytes);
        com.norberen.cobol.references.byteRef encodingRef = getEncodingByteRef(encoding);
        com.norberen.cobol.references.byteRef descTypeRef = convertIntToByteRef(field.getDescriptorType());
        _jvmFieldConverter.df2ftdio_reset_field(field.getFieldInfo().get_Reference(), fieldBytesRef, displayBytesRef,
                encodingRef, descTypeRef);

        String displayValue = convertReturnedDisplayBytesToDisplayValue(field, displayBytesRef);

        // Returns the array held by the reference after the call, the decoded text, and a validity
        // flag that is always true.
        return new FieldConversionResult(fieldBytesRef.value, displayValue, true);
    }

    public static FieldConversionResult dataToDisplay(UserDefinedNode field, byte[] fieldBytes, EncodingName encoding) {
        byteRef fieldBytesRef = convertToArrayByteRef(fieldBytes);
        byteRef displayBytesRef = convertToArrayByteRef(new byte[field.getExpectedDisplaySize() + 1]);
        com.norberen.cobol.references.byteRef encodingRef = getEncodingByteRef(encoding);
        com.norberen.cobol.references.byteRef validRef = new com.norberen.cobol.references.byteRef((byte) 0);
        com.norberen.cobol.references.byteRef descTypeRef = convertIntToByteRef(field.getDescriptorType());
        _jvmFieldConverter.df2ftdio_data_to_display(field.getFieldInfo().get_Reference(), fieldBytesRef,
                displayBytesRef, encodingRef, validRef, descTypeRef);

        String displayValue = convertReturnedDisplayBytesToDisplayValue(field, displayBytesRef);
        // The converter reports validity as a byte, and only the value 1 counts as valid.
        boolean isValid = (validRef.value == 1);

        // The result carries the caller's fieldBytes array, not the reference's value.
        return new FieldConversionResult(fieldBytes, displayValue, isValid);
    }

    /**
     * Enter one or more key inputs into a field.
     * 
     * @param field the field to put the key input in
     * @param keyInput Input text or system key
     * @param overwrite Whether to overwrite the characters if <b>keyInput</b> is a normal character (not system key).
     * @return the field bytes and the display value, along with the cursor position
     */
    public static KeyInputResult keyInput(FieldData field, KeyInput keyInput, boolean overwrite) {
        byte[] fieldBytes = field.getFieldBytes();
        String displayValue = field.getDisplayValue();
        int cursor = keyInput.getPosition(); // Cursor pos in # of characters
        
        UserDefinedNode node = field.getFieldNode();
        // Float numeric fields ignore key input: bytes, text and cursor come back exactly as
        // passed in.
        if (node.isFloatNumeric()) {
            // The field contents will not change for float numeric
            return new KeyInputResult(fieldBytes, displayValue, cursor);
        }
        
        for (int i = 0; i < keyInput.length(); i++) {
            // Printable keys stop once the cursor reaches the end of the display text, dropping
            // the rest of the string, while system keys such as backspace are still sent.
            if (cursor >= displayValue.length() && keyInput.getKeyType(i) != KeyInput.SYSTEM_KEY_INPUT) {
                break; // No more space for key input
            }
            
            // Rebuilt on every pass so each character sees the bytes and text produced by the
            // previous one.
            byteRef fieldBytesRef = convertToArrayByteRef(fieldBytes);
            byteRef displayBytesRef = convertDisplayValueToDisplayBytes(node, displayValue);
            // The character cursor is widened past each multi-byte character to the byte offset
            // the converter expects.
            short dataCursor = (short)stringToDataCursor(displayValue, cursor);
            shortRef cursorRef = new shortRef(dataCursor);
            com.norberen.cobol.references.byteRef key1Ref = new com.norberen.cobol.references.byteRef(keyInput.getKeyBytes(i)[0]);
            com.norberen.cobol.references.byteRef key2Ref = new com.norberen.cobol.references.byteRef(keyInput.getKeyBytes(i)[1]);
            com.norberen.cobol.references.byteRef keyTypeRef = new com.norberen.cobol.references.byteRef((byte)keyInput.getKeyType(i));
            com.norberen.cobol.references.byteRef overwriteRef = new com.norberen.cobol.references.byteRef((byte)(overwrite ? 1 : 0));
            com.norberen.cobol.references.byteRef descTypeRef = convertIntToByteRef(node.getDescriptorType());
            _jvmFieldConverter.df2ftdio_key_input(node.getFieldInfo().get_Reference(), fieldBytesRef, displayBytesRef, 
                        getEncodingByteRef(field.getEncodingName()), cursorRef, key1Ref, key2Ref, keyTypeRef, overwriteRef, descTypeRef);
            
            fieldBytes = fieldBytesRef.value;
            displayValue = convertReturnedDisplayBytesToDisplayValue(node, displayBytesRef);
            // Maps the byte cursor moved by the converter back to a character index in the new
            // display text.
            int newCursor = dataToStringCursor(displayValue, cursorRef.value);
            cursor = (short)newCursor;
        }
        
        return new KeyInputResult(fieldBytes, displayValue, cursor);
    }

    private static com.norberen.cobol.references.byteRef getEncodingByteRef(EncodingName encodingName) {
        // ANSI maps to 1 and every other encoding maps to 2.
        byte byteEncoding = encodingName == EncodingName.ANSI ? (byte) 1 : (byte) 2;
        return new com.norberen.cobol.references.byteRef(byteEncoding);
    }

    private static byteRef convertToArrayByteRef(byte[] value) {
        return new byteRef(value);
    }

    private static com.norberen.cobol.references.byteRef convertIntToByteRef(int value) {
        return new com.norberen.cobol.references.byteRef((byte) value);
    }

    private static byteRef convertDisplayValueToDisplayBytes(UserDefinedNode field, String displayValue) {
        // The text's ANSI bytes must fit in expectedDisplaySize + 1 bytes or arraycopy throws;
        // shorter text leaves zeros behind it, and the last byte is then set to a space.
        byte[] valueBytes = ConversionUtil.StringToBytes(displayValue, EncodingName.ANSI);
        byte[] displayBytes = new byte[field.getExpectedDisplaySize() + 1];
        System.arraycopy(valueBytes, 0, displayBytes, 0, valueBytes.length);
        displayBytes[field.getExpectedDisplaySize()] = (byte) ' ';

        return convertToArrayByteRef(displayBytes);
    }

    private static String convertReturnedDisplayBytesToDisplayValue(UserDefinedNode field, byteRef displayBytes) {
        // Keeps the first expectedDisplaySize bytes, dropping the extra trailing byte.
        byte[] returnedDisplayBytes = Arrays.copyOfRange(displayBytes.value, 0, field.getExpectedDisplaySize());
        return ConversionUtil.bytesToString(returnedDisplayBytes, EncodingName.ANSI);
    }
    
    private static int stringToDataCursor(String displayValue, int cursor) {
        int dataCursor = 0;
        // Stops at the end of the text, so a cursor beyond it counts only existing characters.
        // Example: "aXb" with X double-byte and cursor 2 gives 1 + 2 = 3.
        for (int i = 0; i < cursor && i < displayValue.length(); i++) {
            dataCursor += isMultiByte(displayValue.substring(i, i+1)) ? 2 : 1;
        }
        return dataCursor;
    }

    private static int dataToStringCursor(String displayValue, int dataCursor) {
        int cursor = 0;
        int i = 0;
        // Consumes two bytes per multi-byte character, so a byte cursor inside one rounds up past
        // it. Example: "aXb" with X double-byte gives 2 for dataCursor 3 and also for dataCursor
        // 2.
        while (i < dataCursor && cursor < displayValue.length()) {
            int step = isMultiByte(displayValue.substring(cursor, cursor+1)) ? 2 : 1; 
            i += step;
            cursor++;
        }
        return cursor;
    }
    
    private static boolean isMultiByte(String str) {
        // A character counts as multi-byte when DTCodePage encodes it to more than one ANSI byte.
        byte[] bytes = DTCodePage.getBytesFromString(str, EncodingName.ANSI);
        return (bytes.length > 1);
    }
}
