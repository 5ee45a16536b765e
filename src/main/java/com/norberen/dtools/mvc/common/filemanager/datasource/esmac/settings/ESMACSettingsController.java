/*
 * Controller for the ESMAC connection settings form, wiring an ESMACSettingsModel, an
 * ESMACSettingsUserEvents and an ESMACSettingsView. Each field edit reaches the setters here
 * through the user events object, and the setters pass the values to the model unchanged.
 * getConnectionInfo and setConnectionInfo likewise hand off to the model, which builds and
 * validates the connection. Construction builds everything and shows the view at once.
 */
package com.norberen.dtools.mvc.common.filemanager.datasource.esmac.settings;

import com.norberen.dtools.components.filesystem.ConnectionInfo;
import com.norberen.dtools.components.filesystem.ConnectionSource;
import com.norberen.dtools.mvc.common.filemanager.datasource.AbstractFMSettingsController;

/**
 * Connection settings implementation class: ESMACSettingsController
 */
public class ESMACSettingsController extends AbstractFMSettingsController<ESMACSettingsModel, ESMACSettingsUserEvents, IESMACSettingsView>
{
	public ESMACSettingsController()
	{
		super(new ESMACSettingsModel());
		initialiseUserEvents();
		initialiseView();

		// Called last, once the model, user events and view all exist.
		_view.showInitialView();
	}

	@Override
	protected void initialiseView()
	{
		_view = new ESMACSettingsView(this);
	}

	@Override
	protected void initialiseUserEvents()
	{
		_userEvents = new ESMACSettingsUserEvents(this);
	}

	@Override
	public ConnectionSource getDataSource()
	{
		return ConnectionSource.ESMAC;
	}

	/**
	 * Returns null when the model's form validation fails, after the model has published the
	 * validation error.
	 */
	@Override
	public ConnectionInfo getConnectionInfo()
	{
		return _model.getConnectionInfo();
	}

	@Override
	public void setConnectionInfo(ConnectionInfo connectionInfo)
	{
		_model.setConnectionInfo(connectionInfo);
	}

	public String getHostName()
	{
		return _model.getHostName();
	}

	public void setHostName(String hostName)
	{
		_model.setHostName(hostName);
	}

	public String getPort()
	{
		return _model.getPort();
	}

	public void setPort(String port)
	{
		_model.setPort(port);
	}

	public String getUserId()
	{
		return _model.getUserID();
	}

	public void setUserId(String userId)
	{
		_model.setUserID(userId);
	}

	/**
	 * Returns the model's array itself, not a copy.
	 */
	public char[] getPassword()
	{
		return _model.getUserPassword();
	}

	public void setPassword(char[] password)
	{
		_model.setUserPassword(password);
	}

	public String getGroup()
	{
		return _model.getUserGroup();
	}

	public void setGroup(String group)
	{
		_model.setUserGroup(group);
	}

	public String getFilter()
	{
		return _model.getFilter();
	}

	public void setFilter(String filter)
	{
		_model.setFilter(filter);
	}

	public boolean isSSLEnabled()
	{
		return _model.isSSLEnabled();
	}

	public void setSSLEnabled(boolean value)
	{
		_model.setSSLEnabled(value);
	}

	public boolean isTrustStoreConfiguredCorrectly()
	{
		return _model.isTrustStoreConfiguredCorrectly();
	}

	public boolean isDaqEnabled()
	{
		return _model.isDaqEnabled();
	}

	public void setDaqEnabled(boolean value)
	{
		_model.setDaqEnabled(value);
	}

	public void submitForm()
	{
		_model.submitForm();
	}
}
