/*
 * Shows the editing model's current record as text and replaces it from text, converting both ways
 * through the adapter's encoding.
 */
package com.norberen.dtools.components.editing.adapters.string;

import com.norberen.dtools.common.Utils.conversion.ConversionUtil;
import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.editing.common.AdapterType;
import com.norberen.dtools.components.editing.models.AbstractEditingModel;
import com.norberen.dtools.components.fileio.components.Record;

/*
 * Adapter for {@link Record} full access
 */
public class RecordStringAdapter extends AbstractStringAdapter<Record> {

    public RecordStringAdapter(AbstractEditingModel<Record> model, EncodingName encodingName) {
        super(model, encodingName);
    }

    public String getCurrent() {
        Record record = _editingModel.getCurrent();
        if (record == null) {
            return "";
        }
        return ConversionUtil.bytesToString(record.getDataByteArray(), _encodingName);
    }

    /**
     * The encoded input becomes the record's whole content, so its length follows the text rather
     * than the old record. The old offset is kept, or 0 is used when no record is current, and the
     * model receives the change as a string update.
     */
    @Override
    public void setCurrent(Object sender, String inputString) {
        Record record = _editingModel.getCurrent();
        byte[] newByteArray = ConversionUtil.StringToBytes(inputString, _encodingName);

        long offset = (record != null) ? record.getOffset() : 0L;  // avoid nullPtr on record

        Record newRecord = new Record(newByteArray, offset);

        _editingModel.setCurrent(AdapterType.STRING, sender, newRecord);
    }

}
