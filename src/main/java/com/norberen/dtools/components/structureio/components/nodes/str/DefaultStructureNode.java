package com.norberen.dtools.components.structureio.components.nodes.str;

import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;

import java.util.ArrayList;

/**
 * The plain structure. It only fixes the type to DEFAULT, so isDefault() returns true; everything
 * else comes from StructureNode.
 */
public class DefaultStructureNode extends StructureNode {

    /**
     * @param name
     * @param rootNode
     * @param structureNumber
     * @param offset
     * @param size
     * @param length
     */
    public DefaultStructureNode(String name, UserDefinedNode rootNode, short structureNumber, int offset, int size,
            int length) {
        super(StructureType.DEFAULT, name, rootNode, structureNumber, offset, size, length);
    }

    /**
     * @param name
     * @param fieldList
     * @param structureNumber
     * @param offset
     * @param size
     * @param length
     */
    public DefaultStructureNode(String name, ArrayList<UserDefinedNode> fieldList, short structureNumber, int offset,
            int size, int length) {
        super(StructureType.DEFAULT, name, fieldList, structureNumber, offset, size, length);
    }
}
