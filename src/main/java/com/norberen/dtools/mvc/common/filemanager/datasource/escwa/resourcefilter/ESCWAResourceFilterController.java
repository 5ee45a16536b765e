package com.norberen.dtools.mvc.common.filemanager.datasource.escwa.resourcefilter;

import com.norberen.dtools.applicationstartup.ApplicationStartup;
import com.norberen.dtools.components.filesystem.ConnectionInfo;
import com.norberen.dtools.components.filesystem.escwa.ESCWAConnectionInfo;
import com.norberen.dtools.components.filesystem.resources.ResourceInfo;
import com.norberen.dtools.mvc.common.filemanager.datasource.AbstractFMFilterController;

/**
 * Controller class for the GUI part of the filter. Its method will be invoked by the user event handler
 * (ESCWAResourceFilterUserEvents) and invoke the view.
 */
public class ESCWAResourceFilterController
		extends AbstractFMFilterController<ESCWAResourceFilterModel, ESCWAResourceFilterUserEvents, IESCWAResourceFilterView> {

	/**
	 * Constructor for ESCWAResourceFilterController. It creates its own ESCWAResourceFilterModel, the user events
	 * and the view.
	 */
	public ESCWAResourceFilterController() {
		// The controller creates its own model, so each controller keeps separate filter and DAQ
		// values.
		super(new ESCWAResourceFilterModel());
		// User events must exist before the view is shown, because the view's listeners call
		// getUserEvents.
		initialiseUserEvents();
		initialiseView();
		// Now we show the view.
		_view.showInitialView();
	}

	@Override
	protected void initialiseView() {
		// Without a GUI the dummy view is used, so the model and user events still work without
		// Swing components.
		if (ApplicationStartup.useGUI) {
			_view = new ESCWAResourceFilterView(this);
		} else {
			_view = new ESCWAResourceFilterDummyView(this);
		}
	}

	@Override
	protected void initialiseUserEvents() {
		_userEvents = new ESCWAResourceFilterUserEvents(this);
	}

	// The following methods are used to set model values.
	public void setActiveConnection(ESCWAConnectionInfo connection, ResourceInfo resource) {
		// Loads the filter and DAQ values stored for the resource into the model, or the defaults
		// when there are none.
		_model.setActiveConnection(connection, resource);
	}

	@Override
	public ConnectionInfo getFilteredConnection() {
		return _model.getFilteredConnection();
	}

	public String getFilter() {
		return _model.getFilter();
	}

	public void setFilter(String filter) {
		_model.setFilter(filter);
	}

	public boolean isDaqEnabled() {
		return _model.getDaq();
	}

	public void setDaqEnabled(boolean isDaqEnabled) {
		_model.setDaq(isDaqEnabled);
	}

	public void submitForm() {
		_model.submitForm();
	}

}
