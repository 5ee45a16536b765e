/*
 * Base for adapters that read and write the editing model's current value as text in an encoding
 * fixed at construction.
 */
package com.norberen.dtools.components.editing.adapters.string;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.editing.adapters.AbstractAdapter;
import com.norberen.dtools.components.editing.models.AbstractEditingModel;

/*
 * Common base for all adapters supporting updates by string
 */
public abstract class AbstractStringAdapter<EditingT> extends AbstractAdapter<EditingT> {

    /**
     * Encoding the subclasses use for every conversion between bytes and text.
     */
    protected final EncodingName _encodingName;

    public AbstractStringAdapter(AbstractEditingModel<EditingT> model, EncodingName encodingName) {
        super(model);
        _encodingName = encodingName;
    }

    public abstract void setCurrent(Object sender, String inputString);
}
