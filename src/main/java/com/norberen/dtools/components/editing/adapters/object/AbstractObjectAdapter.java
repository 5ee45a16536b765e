/*
 * Base for adapters that read and replace the editing model's current value as a whole object,
 * with no conversion; subclasses pass it straight to the model.
 */
package com.norberen.dtools.components.editing.adapters.object;

import com.norberen.dtools.components.editing.adapters.AbstractAdapter;
import com.norberen.dtools.components.editing.models.AbstractEditingModel;

/*
 * Common base for all adapters supporting updates by object
 */
public abstract class AbstractObjectAdapter<EditingT> extends AbstractAdapter<EditingT> {
    public AbstractObjectAdapter(AbstractEditingModel<EditingT> model) {
        super(model);
    }

    public abstract EditingT getCurrent();

    public abstract void setCurrent(Object sender, EditingT object) throws IllegalArgumentException;
}
