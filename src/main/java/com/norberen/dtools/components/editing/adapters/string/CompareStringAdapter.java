/*
 * Decodes either side's record of the current compare entry as text in the adapter's encoding.
 * Text input is ignored, so compare entries cannot be edited through this adapter.
 */
package com.norberen.dtools.components.editing.adapters.string;

import com.norberen.dtools.common.Utils.conversion.ConversionUtil;
import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.compare.enums.CompareSide;
import com.norberen.dtools.components.compare.objects.entries.record.AbstractRecordCompareEntry;
import com.norberen.dtools.components.editing.models.AbstractEditingModel;
import com.norberen.dtools.components.fileio.components.Record;

/*
 * Adapter for {@link AbstractRecordCompareEntry} objects
 */
public class CompareStringAdapter extends AbstractStringAdapter<AbstractRecordCompareEntry> {

    public CompareStringAdapter(AbstractEditingModel<AbstractRecordCompareEntry> model,
                                EncodingName encodingName) {
        super(model, encodingName);
    }

    /**
     * Decodes the whole record rather than a single field, and returns an empty string when no
     * entry is current or the chosen side has no record.
     */
    public String getCurrent(CompareSide side) {
        AbstractRecordCompareEntry entry = _editingModel.getCurrent();
        String result = "";
        if (entry != null) {
            Record record = entry.getRecord(side);
            if (record != null) {
                result = ConversionUtil.bytesToString(record.getDataByteArray(), _encodingName);
            }
        }
        return result;
    }

    /**
     * Discards the input without encoding or checking it.
     */
    @Override
    public void setCurrent(Object sender, String inputString) {
        // Updating compare entries is not supported; does nothing
    }

}
