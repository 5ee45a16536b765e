/*
 * Base for adapters that set the editing model's current value from a hex string; subclasses
 * decide how the string is parsed or whether it is ignored.
 */
package com.norberen.dtools.components.editing.adapters.hex;

import com.norberen.dtools.components.editing.adapters.AbstractAdapter;
import com.norberen.dtools.components.editing.models.AbstractEditingModel;

/*
 * Common base for all adapters supporting updates as hex string
 */
public abstract class AbstractHexAdapter<EditingT> extends AbstractAdapter<EditingT> {

    public AbstractHexAdapter(AbstractEditingModel<EditingT> model) {
        super(model);
    }

    public abstract void setCurrent(Object sender, String hexString) throws IllegalArgumentException;
}
