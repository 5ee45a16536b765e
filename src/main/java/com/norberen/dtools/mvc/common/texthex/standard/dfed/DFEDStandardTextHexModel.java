package com.norberen.dtools.mvc.common.texthex.standard.dfed;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.editing.adapters.hex.RecordHexAdapter;
import com.norberen.dtools.components.editing.adapters.string.RecordStringAdapter;
import com.norberen.dtools.components.editing.source.RecordEditingModelSource;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.mvc.common.texthex.standard.AbstractStandardTextHexModel;

/**
 * Text/hex model whose text and hex are read from the Record held by the editing source.
 */
public class DFEDStandardTextHexModel extends AbstractStandardTextHexModel<Record>
{
    /**
     * Constructs a model with the given parameters.
     * @param editingSource the editing model source
     * @param encoding the encoding used
     * @param filterHexEnabled <code>true</code> to show filtered hex on startup, <code>false</code> otherwise
     */
    public DFEDStandardTextHexModel(RecordEditingModelSource editingSource, EncodingName encoding, boolean filterHexEnabled)
    {
        super(editingSource, encoding, filterHexEnabled);
    }

    @Override
    protected String getModelText()
    {
        // The cast requires the source to return a RecordStringAdapter for this encoding. Any
        // other adapter type throws ClassCastException.
        RecordStringAdapter stringAdapter = (RecordStringAdapter) _editingModelSource.getStringAdapter(_encodingName);
        return stringAdapter.getCurrent();
    }

    @Override
    protected String getModelHex()
    {
        // The same cast rule applies to the hex adapter. No encoding is passed, so the hex is the
        // same whatever text encoding is chosen.
        RecordHexAdapter hexAdapter = (RecordHexAdapter) _editingModelSource.getHexAdapter();
        return hexAdapter.getCurrent();
    }
}
