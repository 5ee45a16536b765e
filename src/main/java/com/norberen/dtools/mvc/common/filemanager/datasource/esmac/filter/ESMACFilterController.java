/*
 * Controller for the ESMAC connection filter form. It owns an ESMACFilterModel, an
 * ESMACFilterUserEvents that routes input back here, and a view chosen by whether the application
 * runs with a GUI. The filter and DAQ accessors delegate to the model, and getFilteredConnection
 * returns the model's active connection with the edited values written into it.
 */
package com.norberen.dtools.mvc.common.filemanager.datasource.esmac.filter;

import com.norberen.dtools.applicationstartup.ApplicationStartup;
import com.norberen.dtools.components.filesystem.ConnectionInfo;
import com.norberen.dtools.components.filesystem.esmac.ESMACConnectionInfo;
import com.norberen.dtools.mvc.common.filemanager.datasource.AbstractFMFilterController;

/**
 * Filter for connection implementation class: ESMACFilterController
 */
public class ESMACFilterController extends AbstractFMFilterController<ESMACFilterModel, ESMACFilterUserEvents, IESMACFilterView>
{
	public ESMACFilterController(ESMACConnectionInfo activeConnection)
	{
		// Runs the full set-up first, then loads the connection's filter and DAQ flag into the
		// model; the connection must not be null.
		this();
		_model.setActiveConnection(activeConnection);
	}

	public ESMACFilterController()
	{
		super(new ESMACFilterModel());
		initialiseUserEvents();
		initialiseView();
	}

	@Override
	protected void initialiseView()
	{
		if (ApplicationStartup.useGUI)
		{
			_view = new ESMACFilterView(this);
		}
		else
		{
			_view = new ESMACFilterDummyView(this);
		}
	}

	@Override
	protected void initialiseUserEvents()
	{
		_userEvents = new ESMACFilterUserEvents(this);
	}

	@Override
	public ConnectionInfo getFilteredConnection()
	{
		return _model.getFilteredConnection();
	}

	public String getFilter()
	{
		return _model.getFilter();
	}

	public void setFilter(String filter)
	{
		_model.setFilter(filter);
	}

	public boolean isDaqEnabled()
	{
		return _model.getDaq();
	}

	public void setDaqEnabled(boolean daqEnabled)
	{
		_model.setDaq(daqEnabled);
	}

	public void submitForm()
	{
		_model.submitForm();
	}
}
