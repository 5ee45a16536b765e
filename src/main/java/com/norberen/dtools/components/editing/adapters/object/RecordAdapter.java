/*
 * Passes the current record as a whole between callers and the editing model, tagging writes as
 * object updates.
 */
package com.norberen.dtools.components.editing.adapters.object;

import com.norberen.dtools.components.editing.common.AdapterType;
import com.norberen.dtools.components.editing.models.AbstractEditingModel;
import com.norberen.dtools.components.fileio.components.Record;

/*
 * Adapter for {@link Record} objects
 */
public class RecordAdapter extends AbstractObjectAdapter<Record> {

    public RecordAdapter(AbstractEditingModel<Record> model) {
        super(model);
    }

    @Override
    public Record getCurrent() {
        return _editingModel.getCurrent();
    }

    @Override
    public void setCurrent(Object sender, Record record) throws IllegalArgumentException {
        // The record is handed over as given, so its offset and length come entirely from the
        // caller.
        _editingModel.setCurrent(AdapterType.OBJECT, sender, record);
    }

}
