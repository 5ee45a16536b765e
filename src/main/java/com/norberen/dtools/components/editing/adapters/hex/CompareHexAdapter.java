/*
 * Shows either side's record of the current compare entry as hex text. Hex input is ignored, so
 * this adapter cannot edit compare entries.
 */
package com.norberen.dtools.components.editing.adapters.hex;

import com.norberen.dtools.common.Utils.conversion.ConversionUtil;
import com.norberen.dtools.components.compare.enums.CompareSide;
import com.norberen.dtools.components.compare.objects.entries.record.AbstractRecordCompareEntry;
import com.norberen.dtools.components.editing.models.AbstractEditingModel;
import com.norberen.dtools.components.fileio.components.Record;

/*
 * Adapter for {@link AbstractRecordCompareEntry} objects
 */
public class CompareHexAdapter extends AbstractHexAdapter<AbstractRecordCompareEntry> {

    public CompareHexAdapter(AbstractEditingModel<AbstractRecordCompareEntry> model) {
        super(model);
    }

    /**
     * Returns the whole record as hex, or an empty string when no entry is current or the chosen
     * side has no record.
     */
    public String getCurrent(CompareSide side) {
        String result = "";
        AbstractRecordCompareEntry entry = _editingModel.getCurrent();
        if (entry != null) {
            Record record = entry.getRecord(side);
            if (record != null) {
                result = ConversionUtil.bytesToHex(record.getDataByteArray());
            }
        }
        return result;
    }

    /**
     * Discards the input without validating it, so no IllegalArgumentException is thrown here.
     */
    @Override
    public void setCurrent(Object sender, String hexString) throws IllegalArgumentException {
        // Updating compare entries is not supported; does nothing
    }

}
