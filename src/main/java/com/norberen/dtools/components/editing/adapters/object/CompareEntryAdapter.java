/*
 * Passes the whole current compare entry between callers and the editing model without conversion.
 */
package com.norberen.dtools.components.editing.adapters.object;

import com.norberen.dtools.components.compare.objects.entries.record.AbstractRecordCompareEntry;
import com.norberen.dtools.components.editing.common.AdapterType;
import com.norberen.dtools.components.editing.models.AbstractEditingModel;

/*
 * Adapter for {@link AbstractRecordCompareEntry} objects
 */
public class CompareEntryAdapter extends AbstractObjectAdapter<AbstractRecordCompareEntry> {
    public CompareEntryAdapter(AbstractEditingModel<AbstractRecordCompareEntry> model) {
        super(model);
    }

    /** @return the current {@link AbstractRecordCompareEntry} */
    @Override
    public AbstractRecordCompareEntry getCurrent() {
        // No null check is made here, though other adapters treat a missing current value as
        // possible.
        return _editingModel.getCurrent();
    }

    /** Set the current {@link AbstractRecordCompareEntry} */
    @Override
    public void setCurrent(Object sender, AbstractRecordCompareEntry entry)
        throws IllegalArgumentException {

        // Tags the change as an object update and forwards the sender with it; the entry is passed
        // on without any check.
        _editingModel.setCurrent(AdapterType.OBJECT, sender, entry);
    }
}
