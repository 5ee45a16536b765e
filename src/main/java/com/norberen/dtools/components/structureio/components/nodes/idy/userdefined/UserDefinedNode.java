/*
 * Shared base of data and group nodes. It adds a level, a field number and a descriptor type to
 * the tree node, and reads sizes, sign, numeric flags and offsets from the field info structure it
 * wraps. Every getter that reads the field info needs a node built with one.
 */
package com.norberen.dtools.components.structureio.components.nodes.idy.userdefined;

import com.norberen.dtools.components.structureio.components.nodes.common.AbstractNode;
import com.norberen.dtools.components.structureio.components.nodes.common.NodeType;
import com.norberen.dtools.components.structureio.components.nodes.idy.cdi.CDIDataDescriptorType;
import com.norberen.dtools.jvmdfutilbridge.structureeditor.JvmStructureEditorSL;

public abstract class UserDefinedNode extends AbstractNode {
    protected final int _level;
    // CDI FieldInfo
    protected final JvmStructureEditorSL.StedeField _fieldInfo;
    protected final int _fieldNumber;//Not offset, ID
    /**
     * Read only by getDescriptorType; kept apart from the datatype code that isFloatNumeric looks
     * up.
     */
    private int _descriptorType;

    /**
     * walkerOffset becomes the heap offset of AbstractNode.
     */
    public UserDefinedNode(NodeType fieldType, String name, int fieldNumber, int level, int walkerOffset, int nextNodeHeapOffset, JvmStructureEditorSL.StedeField fieldInfoStruct, int descriptorType) {
        super(fieldType, name, walkerOffset, nextNodeHeapOffset);
        _fieldNumber = fieldNumber;
        _level = level;
        _fieldInfo = fieldInfoStruct;
        _descriptorType = descriptorType;
    }

    public int getFieldNumber() {
        return _fieldNumber;
    }

    public int getLevel() {
        return _level;
    }

    public JvmStructureEditorSL.StedeField getFieldInfo() {
        return _fieldInfo;
    }

    public int getExpectedByteSize() {
        return _fieldInfo.getFieldSize();
    }

    public int getExpectedDisplaySize() {
        return _fieldInfo.getFieldFullDspLen();
    }


    /**
     * A sign flag of exactly 1 means signed; any other value means unsigned.
     */
    public boolean isSigned() {
        return _fieldInfo.getFieldSigned() == 1;
    }

    /**
     * True when either the numeric-check flag or the comp flag equals 1.
     */
    public boolean isNumeric() {
        return (_fieldInfo.getFieldNumericChkReqd() == 1) || (_fieldInfo.getFieldNumericIsComp() == 1);
    }

    /**
     * Only I2T_COMP_1, I2T_COMP_2 and I2T_FLOAT count as floating. A datatype code with no
     * constant gives null from the lookup, and switching on null throws NullPointerException.
     */
    public boolean isFloatNumeric(){
        return switch (CDIDataDescriptorType.getTypeFromCode(_fieldInfo.getFieldDatatype())) {
            case I2T_COMP_1, I2T_COMP_2, I2T_FLOAT -> true;
            default -> false;
        };
    }

    /**
     * Raw offset from the field info, not reduced by one as it is in
     * FieldData.getOffsetInStructure.
     */
    public short getFieldOffsetInRec() {
        return _fieldInfo.getFieldOffset();
    }

    public int getRedefineOffset() {
        return _fieldInfo.getFieldRedefsOset();
    }

    public int getDescriptorType() {
        return _descriptorType;
    }

    /**
     * Pads the level to two digits, e.g. level 5 and name AMOUNT give "05 AMOUNT".
     */
    public String getLevelAndName() {
        return String.format("%02d %s", getLevel(), getName());
    }

}
