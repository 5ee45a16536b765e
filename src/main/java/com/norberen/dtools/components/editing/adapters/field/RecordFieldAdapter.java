/*
 * Reads and writes one field's bytes inside the editing model's current record, placing the field
 * by the node's offset and expected size. A write builds a modified copy of the record and hands
 * it back to the model as a field update, keeping the record's offset.
 */
package com.norberen.dtools.components.editing.adapters.field;

import com.norberen.dtools.components.editing.common.AdapterType;
import com.norberen.dtools.components.editing.models.AbstractEditingModel;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;

import java.util.Arrays;

/**
 * Is used when adapter focuses on a specific field in the {@link Record}
 */
public class RecordFieldAdapter extends AbstractFieldAdapter<Record> {
    public RecordFieldAdapter(AbstractEditingModel<Record> model, UserDefinedNode userDefinedNode) {
        super(model, userDefinedNode);
    }

    public byte[] getCurrent() {
        Record current = _editingModel.getCurrent();
        // Always sized to the field, so callers get zeros when no record is current or the record
        // ends before the field.
        byte[] result = new byte[_userDefinedNode.getExpectedByteSize()];
        if (current == null) {
            return result;
        }
        byte[] data = current.getDataByteArray();
        int startOffset = getFieldStartOffset();
        if (startOffset + result.length <= data.length) {
            System.arraycopy(data, startOffset, result, 0, result.length);
        }
        return result;
    }

    public void setCurrent(Object sender, byte[] bytes) throws IllegalArgumentException {
        Record record = _editingModel.getCurrent();
        byte[] currentByteArray = record.getDataByteArray();
        // Edits a clone, so the array taken from the current record stays untouched until the
        // model receives the new record.
        byte[] newByteArray = currentByteArray.clone();

        int startOffset = getFieldStartOffset();
        // Input shorter than the field overwrites only the field's leading bytes; the rest keep
        // their old values.
        if (bytes.length > _userDefinedNode.getExpectedByteSize()) {
            throw new IllegalArgumentException("Field bytes do not fit in the field");
        }
        // A record too short to hold the field grows to its end, zero filled like getCurrent.
        if (startOffset + bytes.length > newByteArray.length) {
            newByteArray = Arrays.copyOf(newByteArray, startOffset + bytes.length);
        }
        System.arraycopy(bytes, 0, newByteArray, startOffset, bytes.length);  // apply update in field range

        _editingModel.setCurrent(AdapterType.FIELD, sender, new Record(newByteArray, record.getOffset()));
    }
}
