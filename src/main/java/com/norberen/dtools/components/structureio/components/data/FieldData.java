/*
 * Holds one field's raw bytes together with its display text, validity and completeness, all
 * derived from the field's node and encoding. Bytes enter through setFieldBytes or
 * reinitializeDataField. Both hand them to StaticFieldConverter and store the bytes and display
 * text it returns. keyInput likewise replaces both with the converter's key-input result. Many of
 * the other methods forward to the node, so a FieldData is only as usable as its node's field
 * info.
 */
package com.norberen.dtools.components.structureio.components.data;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.structureio.components.nodes.common.NodeType;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedFieldNode;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.components.structureio.fieldconverter.FieldConversionResult;
import com.norberen.dtools.components.structureio.fieldconverter.KeyInput;
import com.norberen.dtools.components.structureio.fieldconverter.KeyInputResult;
import com.norberen.dtools.components.structureio.fieldconverter.StaticFieldConverter;

import java.util.Arrays;

/**
 * This class stores data for one field of a structure.
 * All data array offsets are 0-based.
 */
public class FieldData {
    private final UserDefinedNode _fieldNode;
    private byte[] _fieldBytes;
    private String _displayValue;
    private EncodingName _encodingName;
    /**
     * Set only by setFieldBytes: true when the bytes had exactly the expected size and went
     * through conversion.
     */
    private boolean _isComplete = false;
    private boolean _isValid;

    public FieldData(UserDefinedNode fieldNode, byte[] fieldBytes, EncodingName encodingName) {
        _fieldNode = fieldNode;
        _encodingName = encodingName;
        setFieldBytes(fieldBytes);
    }

    /**
     * Group nodes get no bytes here, so their bytes stay null, getActualByteSize reports 0 and
     * isValid stays false; data fields start from the converter's reinitialized value.
     */
    public FieldData(UserDefinedNode fieldNode, EncodingName encodingName) {
        _fieldNode = fieldNode;
        _encodingName = encodingName;
        if (fieldNode.getFieldType() == NodeType.DATA_FIELD) {
            reinitializeDataField();
        }
    }

    /**
     * Rebuilds the copy by running the source's bytes, when set, through setFieldBytes again, so the
     * display, validity and completeness are recalculated.
     */
    public FieldData(final FieldData fieldData) {
        _fieldNode = fieldData.getFieldNode();
        _encodingName = fieldData.getEncodingName();
        if (fieldData._fieldBytes != null) {
            setFieldBytes(fieldData._fieldBytes);
        }
    }

    /**
     * Bytes of exactly the expected length are converted, and the converter's bytes replace the
     * argument. Any other length is kept as given and shown as a row of asterisks, e.g. an
     * expected display size of 5 gives "*****", with the field marked invalid and incomplete. A
     * null array fails when its length is read.
     */
    public void setFieldBytes(byte[] fieldBytes) {
        if (fieldBytes.length == _fieldNode.getExpectedByteSize()) {
            FieldConversionResult conversionResult = StaticFieldConverter.dataToDisplay(_fieldNode, fieldBytes, _encodingName);
            this._fieldBytes = conversionResult.getFieldBytes();
            this._displayValue = conversionResult.getDisplayValue();
            _isValid = conversionResult.isValid();
            _isComplete = true;
        } else {
            this._fieldBytes = fieldBytes;
            char[] stars = new char[_fieldNode.getExpectedDisplaySize()];
            Arrays.fill(stars, '*');
            this._displayValue = String.valueOf(stars);
            _isValid = false;
            _isComplete = false;
        }
    }


    /**
     * Resets the field to the converter's initial bytes and display text and marks it valid;
     * completeness is left as it was.
     */
    public void reinitializeDataField() {
        FieldConversionResult result = StaticFieldConverter.reinitializeField(_fieldNode, _encodingName);
        this._fieldBytes = result.getFieldBytes();
        this._displayValue = result.getDisplayValue();
        _isValid = true;
    }

    /**
     * Needs bytes to be set, since they are cloned first. Passes this object to the converter,
     * which reads its current state, then adopts the returned bytes and display text; validity and
     * completeness are not touched here.
     */
    public KeyInputResult keyInput(KeyInput input, boolean overWrite) {
        byte[] display = _fieldBytes.clone();
        StaticFieldConverter.dataToDisplay(_fieldNode, display, _encodingName);
        KeyInputResult result = StaticFieldConverter.keyInput(this, input, overWrite);
        this._fieldBytes = result.getFieldBytes();
        this._displayValue = result.getDisplayValue();
        return result;
    }


    public byte[] getFieldBytes() {
        return _fieldBytes;
    }

    public String getDisplayValue() {
        return _displayValue;
    }


    public UserDefinedNode getFieldNode() {
        return _fieldNode;
    }

    public String getName() {
        return _fieldNode.getName();
    }

    public int getLevel() {
        return _fieldNode.getLevel();
    }


    public String getLevelAndName() {
        return _fieldNode.getLevelAndName();
    }

    /**
     * Only data-field nodes have a picture; the cast assumes a DATA_FIELD node is a
     * UserDefinedFieldNode, and any other type yields an empty string.
     */
    public String getPictureString() {
        return (_fieldNode.getFieldType() == NodeType.DATA_FIELD) ? ((UserDefinedFieldNode) _fieldNode).getPicture() : "";
    }

    /**
     * Reports the bytes actually held, which can differ from getExpectedByteSize after
     * setFieldBytes kept a wrong-sized array; 0 when no bytes were set.
     */
    public int getActualByteSize() {
        return _fieldBytes != null ? _fieldBytes.length : 0;
    }

    public int getExpectedByteSize() {
        return _fieldNode.getExpectedByteSize();
    }

    public int getExpectedDisplaySize() {
        return _fieldNode.getExpectedDisplaySize();
    }

    public boolean isValid() {
        return _isValid;
    }

    public boolean isSigned() {
        return _fieldNode.isSigned();
    }

    public boolean isGroup() {
        return _fieldNode.getFieldType() == NodeType.GROUP_FIELD;
    }

    public boolean isComplete() {
        return _isComplete;
    }

    public EncodingName getEncodingName() {
        return _encodingName;
    }


    /**
     * The node's offset is 1-based, so one is subtracted to match this class's 0-based convention,
     * e.g. 1 becomes 0.
     */
    public int getOffsetInStructure() {
        return _fieldNode.getFieldInfo().getFieldOffset() - 1;
    }

    @Override
    public String toString() {
        return String.format("%s: %s", _fieldNode.getLevelAndName(), _displayValue);
    }

}
