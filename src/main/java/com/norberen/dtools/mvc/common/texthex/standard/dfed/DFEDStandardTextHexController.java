package com.norberen.dtools.mvc.common.texthex.standard.dfed;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.editing.source.RecordEditingModelSource;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.mvc.common.texthex.standard.AbstractStandardTextHexController;

/**
 * Represents a Text/Hex view in standard (not edit) mode for DFED.
 */
public class DFEDStandardTextHexController extends AbstractStandardTextHexController<DFEDStandardTextHexModel, Record>
{
    /**
     * Constructs a text/hex controller for DFED.
     * @param editingModelSource the editing model source representing the DFED model
     * @param encodingName the encoding of the text
     * @param filterHexEnabled <code>true</code> to show filtered hex on startup, <code>false</code> otherwise
     */
    public DFEDStandardTextHexController(RecordEditingModelSource editingModelSource,
                                         EncodingName encodingName,
                                         boolean filterHexEnabled)
    {
        // Each controller builds and owns its own DFEDStandardTextHexModel around the given
        // editing source.
        super(new DFEDStandardTextHexModel(editingModelSource, encodingName, filterHexEnabled));
    }

    /**
     * Constructs a text/hex controller for DFED with a new DFED model and the hex filter enabled by default.
     * @param encodingName the encoding of the text
     */
    public DFEDStandardTextHexController(EncodingName encodingName)
    {
        // Uses a new RecordEditingModelSource that no other view shares, and starts with hex
        // filtering on.
        this(new RecordEditingModelSource(), encodingName, true);
    }
}
