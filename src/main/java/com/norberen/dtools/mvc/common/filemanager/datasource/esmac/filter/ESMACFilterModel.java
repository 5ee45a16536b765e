/*
 * Holds the filter text and DAQ flag being edited for one ESMAC connection. setActiveConnection
 * copies both values out of the connection. Each setter reports its old and new value through
 * setProperty under its own event name. getFilteredConnection writes the edited values back into
 * that same connection object.
 */
package com.norberen.dtools.mvc.common.filemanager.datasource.esmac.filter;

import com.norberen.dtools.components.filesystem.ConnectionInfo;
import com.norberen.dtools.components.filesystem.esmac.ESMACConnectionInfo;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;

/**
 * Filter for connection implementation class: ESMACFilterModel
 */
public class ESMACFilterModel extends AbstractPropertyChangeSupportModel
{
	private ESMACConnectionInfo _activeConnection;
	private String _filter = "*";
	private boolean _disableAdditionalModifiers = false;

	public ConnectionInfo getActiveConnection()
	{
		return _activeConnection;
	}

	public void setActiveConnection(ESMACConnectionInfo connection)
	{
		_activeConnection = connection;
		setFilter(connection.getFilter());
		setDaq(connection.isDisableAdditionalQualifiersEnabled());
	}

	/**
	 * Changes and returns the active connection itself rather than a new one, so
	 * setActiveConnection must have been called first.
	 */
	public ConnectionInfo getFilteredConnection()
	{
		_activeConnection.setFilter(_filter);
		_activeConnection.setDisableAdditionalQualifiersEnabled(_disableAdditionalModifiers);
		return _activeConnection;
	}

	public String getFilter()
	{
		return _filter;
	}

	public void setFilter(String filter)
	{
		String oldValue = _filter;
		_filter = filter;
		setProperty(ESMACFilterModelEvents.FILTER_VALUE_CHANGED, oldValue, _filter);
	}

	public boolean getDaq()
	{
		return _disableAdditionalModifiers;
	}

	public void setDaq(boolean disableAdditionalModifiers)
	{
		boolean oldValue = _disableAdditionalModifiers;
		_disableAdditionalModifiers = disableAdditionalModifiers;
		setProperty(ESMACFilterModelEvents.DAQ_VALUE_CHANGED, Boolean.valueOf(oldValue), Boolean.valueOf(_disableAdditionalModifiers));
	}

	public void submitForm()
	{
		// Publishes a FILTER_IMPL_FORM_SUBMITTED notice without values; the model records no
		// submitted state.
		setProperty("FILTER_IMPL_FORM_SUBMITTED");
	}
}
