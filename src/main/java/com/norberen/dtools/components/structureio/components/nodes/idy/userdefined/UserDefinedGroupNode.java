/*
 * A group node: a user-defined node fixed to type GROUP_FIELD, with no picture, so FieldData
 * reports an empty picture for it.
 */
package com.norberen.dtools.components.structureio.components.nodes.idy.userdefined;

import com.norberen.dtools.components.structureio.components.nodes.common.NodeType;
import com.norberen.dtools.jvmdfutilbridge.structureeditor.JvmStructureEditorSL;

public class UserDefinedGroupNode extends UserDefinedNode {

    public UserDefinedGroupNode(String name, int fieldNumber, int level, int walkerOffset, int nextNodeHeapOffset, JvmStructureEditorSL.StedeField fieldInfoStruct, int descriptorType) {
        super(NodeType.GROUP_FIELD, name, fieldNumber, level, walkerOffset, nextNodeHeapOffset, fieldInfoStruct, descriptorType);
    }

    /**
     * Builds the node with null field info and passes fieldTypeInt on as the descriptor type.
     */
    public UserDefinedGroupNode(String name, int fieldNumber, int level, int walkerOffset, int nextNodeHeapOffset, int fieldTypeInt) {
        this(name, fieldNumber, level, walkerOffset, nextNodeHeapOffset, null, fieldTypeInt);
    }
}
