/*
 * Bundles one structure's node with the per-field data read for a record, the validity verdict for
 * that record and the record's byte size. All values are fixed at construction, and the name and
 * default flag are read from the node.
 */
package com.norberen.dtools.components.structureio.components.data;

import com.norberen.dtools.components.structureio.components.nodes.str.StructureNode;

import java.util.ArrayList;

public class StructureData {

    private final StructureNode _structure;
    protected final ArrayList<FieldData> _fields;
    private final StructureValidity _structureValidity;
    private final int _recordSize;

    public StructureData(StructureNode structureNode, ArrayList<FieldData> fields, StructureValidity structureValidity, int recordSize) {
        _structure = structureNode;
        _fields = fields;
        _structureValidity = structureValidity;
        _recordSize = recordSize;
    }

    public StructureNode getStructure() {
        return _structure;
    }

    /**
     * Returns the same list passed to the constructor, so changes made to it are seen by every
     * holder.
     */
    public ArrayList<FieldData> getFields() {
        return _fields;
    }

    public String getName() {
        return _structure.getName();
    }

    public String toString() {
        return getName();
    }

    public StructureValidity getValidity() {
        return _structureValidity;
    }

    public int getRecordSize(){
        return _recordSize;
    }

    public boolean isDefault(){
        return _structure.isDefault();
    }


}
