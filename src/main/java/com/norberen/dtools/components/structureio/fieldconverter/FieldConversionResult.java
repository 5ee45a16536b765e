/*
 * Immutable result of a StaticFieldConverter call: the field's data bytes, the text displayed for
 * them, and whether the converter judged the data valid; reinitializeField always reports valid.
 */
package com.norberen.dtools.components.structureio.fieldconverter;

public class FieldConversionResult {
    private final byte[] _fieldBytes;
    private final String _displayValue;
    private final boolean _isValid;

    public FieldConversionResult(byte[] fieldBytes, String displayValue, boolean isValid) {
        _fieldBytes = fieldBytes;
        _displayValue = displayValue;
        _isValid = isValid;
    }

    public byte[] getFieldBytes() {
        return _fieldBytes;
    }

    public String getDisplayValue() {
        return _displayValue;
    }

    public boolean isValid() {
        return _isValid;
    }
}
