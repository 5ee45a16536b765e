/*
 * Reads one field's bytes from either side's record of the current compare entry held by the
 * editing model. Writes are ignored.
 */
package com.norberen.dtools.components.editing.adapters.field;

import com.norberen.dtools.components.compare.enums.CompareSide;
import com.norberen.dtools.components.compare.objects.entries.record.AbstractRecordCompareEntry;
import com.norberen.dtools.components.editing.models.AbstractEditingModel;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;

/**
 * Is used when adapter focuses on a specific field in the record part of the {@link AbstractRecordCompareEntry}
 */
public class CompareFieldAdapter extends AbstractFieldAdapter<AbstractRecordCompareEntry> {
    public CompareFieldAdapter(AbstractEditingModel<AbstractRecordCompareEntry> model,
                               UserDefinedNode userDefinedNode) {
        super(model, userDefinedNode);
    }

    /**
     * Returns null when no entry is current or the chosen side has no record, unlike the record
     * field adapter's zero-filled array.
     */
    public byte[] getCurrent(CompareSide side) {
        byte[] result = null;
        AbstractRecordCompareEntry entry = _editingModel.getCurrent();
        if (entry != null) {
            Record record = entry.getRecord(side);
            if (record != null) {
                byte[] data = record.getDataByteArray();
                result = new byte[_userDefinedNode.getExpectedByteSize()];
                int startOffset = getFieldStartOffset();
                // If the record is too short to hold the whole field, the field-sized array comes
                // back all zeros; e.g. with one-based offset 5 and size 3, the start is 4, so at
                // least 7 data bytes are needed.
                if (startOffset + result.length <= data.length) {
                    System.arraycopy(data, startOffset, result, 0, result.length);
                }
            }
        }
        return result;
    }

    // Updating compare entries is not supported; does nothing
    public void setCurrent(Object sender, byte[] bytes) throws IllegalArgumentException {
    }
}
