/*
 * Adds a name filter and the disable-additional-qualifiers flag to a connection, implementing
 * ISupportFilter and storing both under that interface's keys after the base fields.
 */
package com.norberen.dtools.components.filesystem;

import java.util.prefs.Preferences;

public abstract class FilteredConnectionInfo extends ConnectionInfo implements ISupportFilter
{
	/**
	 * The "*" default is always replaced by the constructor argument, which may be null.
	 */
	protected String _filter = "*";
	protected boolean _daqEnabled = false;

	public FilteredConnectionInfo(ConnectionSource dataSource, String filter, boolean daqEnabled)
	{
		super(dataSource);
		_filter = filter;
		_daqEnabled = daqEnabled;
	}

	@Override
	public String getFilter()
	{
		return _filter;
	}

	@Override
	public void setFilter(String filter)
	{
		_filter = filter;
	}

	@Override
	public boolean isDisableAdditionalQualifiersEnabled()
	{
		return _daqEnabled;
	}

	@Override
	public void setDisableAdditionalQualifiersEnabled(boolean enabled)
	{
		_daqEnabled = enabled;
	}

	@Override
	public void serialize(Preferences node)
	{
		super.serialize(node);
		node.put(FILTER, _filter);
		node.putBoolean(DAQ_ENABLED, _daqEnabled);
	}
}
