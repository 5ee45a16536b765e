/*
 * A data field node: a user-defined node fixed to type DATA_FIELD that adds a picture string and
 * field properties.
 */
package com.norberen.dtools.components.structureio.components.nodes.idy.userdefined;

import com.norberen.dtools.components.structureio.components.nodes.common.NodeType;
import com.norberen.dtools.components.structureio.components.nodes.str.properties.FieldProperties;
import com.norberen.dtools.jvmdfutilbridge.structureeditor.JvmStructureEditorSL;

public class UserDefinedFieldNode extends UserDefinedNode {

    protected final String _picture;
    protected final FieldProperties _fieldProperties;

    public UserDefinedFieldNode(String name, int fieldNumber, int level, String picture, int walkerOffset, int nextNodeHeapOffset, FieldProperties fieldProperties, JvmStructureEditorSL.StedeField fieldInfoStruct, int descriptorType) {
        super(NodeType.DATA_FIELD, name, fieldNumber, level, walkerOffset, nextNodeHeapOffset, fieldInfoStruct, descriptorType);
        _picture = picture;
        _fieldProperties = fieldProperties;
    }

    /**
     * Shortcut for nodes built without field info or properties. Both are null, so the size and
     * offset getters inherited from UserDefinedNode cannot be used on the result.
     */
    public UserDefinedFieldNode(String name, int fieldNumber, int level, String picture, int walkerOffset, int nextNodeHeapOffset, int fieldTypeInt) {
        this(name, fieldNumber, level, picture, walkerOffset, nextNodeHeapOffset, null, null, fieldTypeInt);
    }

    public String getPicture() {
        return _picture;
    }

    public FieldProperties getFieldProperties() {
        return _fieldProperties;
    }

    /**
     * Builds an HTML label for display, e.g. level 3, name AMOUNT and picture X(5) give "<html>03
     * AMOUNT &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<i>X(5)</i></html> " with a trailing space.
     */
    public String getLevelAndNameAndPic() {
        return String.format("<html>%s &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<i>%s</i></html> ", getLevelAndName(), _picture);
    }
}
