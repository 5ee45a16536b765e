/*
 * Defines the common base for file-manager settings controllers: a property-change controller
 * built on a model. Subclasses must expose a connection source and a connection info, which can be
 * both read and replaced.
 */
package com.norberen.dtools.mvc.common.filemanager.datasource;

import com.norberen.dtools.components.filesystem.ConnectionInfo;
import com.norberen.dtools.components.filesystem.ConnectionSource;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.abstractbase.IPropertyChangeSupportModel;

public abstract class AbstractFMSettingsController<ModelT extends IPropertyChangeSupportModel, UserEventsT, ViewT extends IBaseView>
		extends AbstractPropertyChangeSupportController<ModelT, UserEventsT, ViewT> {

	/**
	 * Creates the controller for the given model.
	 */
	public AbstractFMSettingsController(ModelT model) {
		super(model);
	}

	/**
	 * Returns the source behind the connection that these settings configure.
	 */
	public abstract ConnectionSource getDataSource();

	public abstract ConnectionInfo getConnectionInfo();

	/**
	 * Replaces the connection info these settings operate on, paired with getConnectionInfo.
	 */
	public abstract void setConnectionInfo(ConnectionInfo connectionInfo);
}
