package com.norberen.dtools.components.editing.adapters.hex;

import com.norberen.dtools.common.Utils.conversion.ConversionUtil;
import com.norberen.dtools.components.editing.common.AdapterType;
import com.norberen.dtools.components.editing.models.AbstractEditingModel;
import com.norberen.dtools.components.fileio.components.Record;

/*
 * Adapter for {@link Record} full access
 */
public class RecordHexAdapter extends AbstractHexAdapter<Record> {
    public RecordHexAdapter(AbstractEditingModel<Record> model) {
        super(model);
    }

    /**
     * Returns an empty string when no record is current.
     */
    public String getCurrent() {
        Record record = _editingModel.getCurrent();
        if (record == null) {
            return "";
        }
        return ConversionUtil.bytesToHex(record.getDataByteArray());
    }

    @Override
    public void setCurrent(Object sender, String hexString) throws IllegalArgumentException {
        // Validation runs before the model is touched, so input that is not byte-aligned hex
        // leaves the current record unchanged.
        if (!ConversionUtil.isValidByteAlignedHex(hexString)) {
            throw new IllegalArgumentException(
                String.format("Illegal value for hex input: '%s'.", hexString));
        }
        Record record = _editingModel.getCurrent();
        byte[] newByteArray = ConversionUtil.hexToBytes(hexString);

        // The new record's length follows the hex input rather than the previous record, while the
        // offset is kept. When no record is current, the new record is placed at offset 0.
        Record newRecord = new Record(newByteArray, (record != null) ? record.getOffset() : 0L);

        _editingModel.setCurrent(AdapterType.HEX, sender, newRecord);
    }

}
