/*
 * Defines the common base for file-manager filter controllers: a property-change controller built
 * on a model. Each subclass must supply the connection with its filter applied.
 */
package com.norberen.dtools.mvc.common.filemanager.datasource;

import com.norberen.dtools.components.filesystem.ConnectionInfo;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.abstractbase.IPropertyChangeSupportModel;

/**
 * Base-class of a FMfilterController.
 */
public abstract class AbstractFMFilterController<ModelT extends IPropertyChangeSupportModel, UserEventsT, ViewT extends IBaseView>
		extends AbstractPropertyChangeSupportController<ModelT, UserEventsT, ViewT> {

	/**
	 * Creates the controller for the given model.
	 */
	public AbstractFMFilterController(ModelT model) {
		super(model);
	}

	/**
	 * Returns the connection after the subclass has applied its filter settings.
	 */
	public abstract ConnectionInfo getFilteredConnection();

}
