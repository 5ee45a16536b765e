package com.norberen.dtools.components.editing.adapters.field;

import com.norberen.dtools.components.editing.models.AbstractEditingModel;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;

/**
 * Is used when adapter focuses on a specific field in the {@link Record}
 */
public class StandaloneFieldAdapter extends RecordFieldAdapter {
    public StandaloneFieldAdapter(AbstractEditingModel<Record> model, UserDefinedNode userDefinedNode) {
        super(model, userDefinedNode);
    }

    /**
     * Here the field bytes begin at the first byte of the record, so no one-based offset
     * conversion applies.
     */
    @Override
    protected int getFieldStartOffset() {
        return 0;
    }
}
