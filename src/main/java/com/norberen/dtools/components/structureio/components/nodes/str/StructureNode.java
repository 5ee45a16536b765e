package com.norberen.dtools.components.structureio.components.nodes.str;

import com.norberen.dtools.components.structureio.components.nodes.common.AbstractNode;
import com.norberen.dtools.components.structureio.components.nodes.common.NodeType;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.components.structureio.components.treeflattener.TreeFlattener;

import java.util.ArrayList;

/**
 * Header node for one structure. It keeps the fields in flattened order, with the first of them
 * attached as its only child.
 */
public abstract class StructureNode extends AbstractNode {

    /** Whether this is a default or conditional structure */
    private final StructureType _structureType;
    /** The structure number */
    private short _structureNumber;
    /** The 'first' field in the structure - immediately under the structure node */
    private final UserDefinedNode _rootField;
    /** The size of this structure */
    private final int _size;

    /** A list of the structure fields in order */
    private ArrayList<UserDefinedNode> _flattenedList;

    /**
     * @param type - whether this is a default or conditional structure.
     * @param name - name of the Structure, PRIMARY or some other custom name.
     * @param rootNode
     * @param structureNumber
     * @param offset
     * @param size
     * @param length
     */
    public StructureNode(StructureType type, String name, UserDefinedNode rootNode, short structureNumber, int offset,
            int size, int length) {
        // The tree is flattened depth-first in child order, so the root itself is element 0 and
        // becomes the root field in the other constructor.
        this(type, name, new TreeFlattener(rootNode).getFieldList(), structureNumber, offset, size, length);
    }

    /**
     * @param type - whether this is a default or conditional structure.
     * @param name - name of the Structure, PRIMARY or some other custom name.
     * @param fieldList
     * @param structureNumber
     * @param offset
     * @param size
     * @param length
     */
    public StructureNode(StructureType type, String name, ArrayList<UserDefinedNode> fieldList, short structureNumber,
            int offset, int size, int length) {
        super(NodeType.STRUCTURE_HEADER, name, offset, length);

        _structureType = type;
        _structureNumber = structureNumber;
        // The field list must not be empty, or get(0) throws IndexOutOfBoundsException. Its first
        // entry is taken as the root, so the list must start with the top field.
        _rootField = fieldList.get(0);
        // The caller's list is stored, not copied. Later changes made through it or through
        // getFlattenedFieldList() show up in this node.
        _flattenedList = fieldList;

        _size = size;

        // add root field as child of structure
        addChild(_rootField);
    }

    /**
     * @return the root field of the structure (the first field under the structure node).
     */
    public UserDefinedNode getRootField() {
        return _rootField;
    }

    /**
     * @return the size of this structure.
     */
    public int getSize() {
        return _size;
    }

    /**
     * @return whether this structure is the default structure or not.
     */
    public boolean isDefault() {
        return _structureType == StructureType.DEFAULT;
    }

    /**
     * @return the structure type (default or conditional).
     */
    public StructureType getStructureType() {
        return _structureType;
    }

    /**
     * @return the structure number assigned to this structure.
     */
    public short getStructureNumber() {
        return _structureNumber;
    }

    /**
     * @return a list of the structure fields.
     */
    public ArrayList<UserDefinedNode> getFlattenedFieldList() {
        return _flattenedList;
    }


}
