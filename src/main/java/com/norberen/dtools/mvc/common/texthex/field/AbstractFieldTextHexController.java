/*
 * A text/hex controller whose model keeps a user-defined node; the getter and setter pass straight
 * to the model, and setting a node makes the model rebuild its text, hex, byte limits and
 * editability.
 */
package com.norberen.dtools.mvc.common.texthex.field;

import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.mvc.common.texthex.abstracttexthex.AbstractTextHexController;

/**
 * @param <ModelT>
 * @param <EditingType>
 */
public abstract class AbstractFieldTextHexController<ModelT extends AbstractFieldTextHexModel<EditingType>, EditingType> extends
        AbstractTextHexController<ModelT, EditingType> {

    public AbstractFieldTextHexController(ModelT model) {
        super(model);
    }

    public UserDefinedNode getUserDefinedNode() {
        return ((AbstractFieldTextHexModel<EditingType>) _model).getUserDefinedNode();
    }

    /**
     * The model refreshes right away, and with a null node the field shows empty.
     */
    public void setUserDefinedNode(UserDefinedNode userDefinedNode) {
        ((AbstractFieldTextHexModel<EditingType>) _model).setUserDefinedNode(userDefinedNode);
    }
}
