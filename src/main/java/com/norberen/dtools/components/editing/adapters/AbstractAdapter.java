/*
 * Base for adapters that read and write one editing model's current value in a particular form.
 */
package com.norberen.dtools.components.editing.adapters;

import com.norberen.dtools.components.editing.models.AbstractEditingModel;

public abstract class AbstractAdapter<EditingT> {

    protected final AbstractEditingModel<EditingT> _editingModel;

    public AbstractAdapter(AbstractEditingModel<EditingT> model) {
        _editingModel = model;
    }
}
