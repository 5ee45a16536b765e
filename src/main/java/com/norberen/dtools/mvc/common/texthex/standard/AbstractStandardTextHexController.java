package com.norberen.dtools.mvc.common.texthex.standard;

import com.norberen.dtools.mvc.common.texthex.abstracttexthex.AbstractTextHexController;

/**
 * The superclass for the standard TextHex controllers
 * 
 *
 * @param <ModelT>      The model type that this should expect to use. Needs to
 *                      extend from AbstractStandardTextHexModel
 * 
 * @param <EditingType> The type the editing model source and its adapters are
 *                      parameterised with, e.g. Record or a compare entry
 */

public abstract class AbstractStandardTextHexController<ModelT extends AbstractStandardTextHexModel<EditingType>, EditingType>
		extends AbstractTextHexController<ModelT, EditingType> {

	/**
	 * Subclasses build the model and pass it in here. This level never creates a model.
	 */
	public AbstractStandardTextHexController(ModelT model) {
		super(model);
	}
}
