/*
 * Kinds of node in the structure tree, each paired with an integer code that getCode returns.
 */
package com.norberen.dtools.components.structureio.components.nodes.common;

public enum NodeType {
    DATA_FIELD(1), GROUP_FIELD(20), CDI_FIELD(0xFF), STRUCTURE_HEADER(-1);

    private final int _code;

    NodeType(int fieldTypeCode) {
        _code = fieldTypeCode;
    }

    public int getCode() {
        return _code;
    }


}
