package com.norberen.dtools.components.structureio.components.nodes.str;

/**
 * An enumeration for storing whether it is a default or conditional structure.
 * 
 */
public enum StructureType {
    /**
     * StructureNode stores one of these; only DEFAULT makes isDefault() return true.
     */
    DEFAULT, CONDITIONAL;
}
