/*
 * Immutable result of StaticFieldConverter.keyInput: the field bytes and display text after the
 * keys were applied, and the cursor position counted in display characters rather than bytes.
 */
package com.norberen.dtools.components.structureio.fieldconverter;

public class KeyInputResult {
    private final byte[] _fieldBytes;
    private final String _displayValue;
    private final int _cursorPosition;

    public KeyInputResult(byte[] fieldBytes, String displayValue, int cursorPosition) {
        _fieldBytes = fieldBytes;
        _displayValue = displayValue;
        _cursorPosition = cursorPosition;
    }

    public byte[] getFieldBytes() {
        return _fieldBytes;
    }

    public String getDisplayValue() {
        return _displayValue;
    }

    public int getCursorPosition() {
        return _cursorPosition;
    }
}
