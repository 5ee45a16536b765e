package com.norberen.dtools.mvc.common.filemanager.filter;

import com.norberen.dtools.components.filesystem.ConnectionInfo;
import com.norberen.dtools.components.filesystem.ConnectionSource;
import com.norberen.dtools.components.filesystem.esmac.ESMACConnectionInfo;
import com.norberen.dtools.components.filesystem.mfdbfh.MFDBFHConnectionInfo;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.common.filemanager.datasource.AbstractFMFilterController;
import com.norberen.dtools.mvc.common.filemanager.datasource.esmac.filter.ESMACFilterController;
import com.norberen.dtools.mvc.common.filemanager.datasource.mfdbfh.filter.MFDBFHFilterController;
import com.norberen.dtools.mvc.common.filemanager.filter.view.FMFilterView;

import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;

/**
 * Handles the user interaction of the File Manager filter and updates its model
 * which in turn auto updates its view components whenever required.
 * <p>
 * In addition, it processes all model events and makes use of a user events
 * class listener to react to user input (e.g. mouse clicks, key strokes etc).
 */
@SuppressWarnings("rawtypes")
public class FMFilterController
		extends AbstractPropertyChangeSupportController<FMFilterModel, FMFilterUserEvents, IFMFilterView>
{
	/**
	 * This is the filter controller for the current connection's data source. It stays null until
	 * a connection with an ESMAC or MFDBFH source is selected.
	 */
	AbstractFMFilterController<?, ?, ?>	_dsHandler;

	public FMFilterController()
	{
		// The model must exist before the view and user events are created, and the view must
		// exist before showInitialView is called on it.
		super(new FMFilterModel());
		initialiseView();
		initialiseUserEvents();
		_view.showInitialView();
	}

	/**
	 * Constructs an activates the File Manager filter view used with this
	 * controller.
	 * <p>
	 * The view is used by the controller to display data on the GUI using the
	 * observer pattern.
	 */
	@Override
	protected void initialiseView()
	{
		_view = new FMFilterView(this);
	}

	/**
	 * Sets up a user events class containing all user input reaction definitions
	 * specific to this controller.
	 */
	@Override
	protected void initialiseUserEvents()
	{
		_userEvents = new FMFilterUserEvents(this);
	}

	@Override
	protected void processModelEvent(final PropertyChangeEvent evt)
	{
		super.processModelEvent(evt);

		// Only the data source form submission is handled here. It is passed on as
		// FILTER_FORM_SUBMITTED on this controller's own model.
		switch (evt.getPropertyName())
		{
			case FMFilterModelEvents.FILTER_IMPL_FORM_SUBMITTED:
				_model.submitForm();
				break;
		}
	}

	/**
	 * Replaces the data source specific filter handler with one for the given
	 * connection and shows its panel.
	 */
	public void setSelectedConnection(final ConnectionInfo selectedConnection)
	{
		// Stop listening to the previous handler so that its events no longer reach this
		// controller once it is replaced.
		if (_dsHandler != null)
			_dsHandler.removeModelListener(this);

		// selectedConnection must not be null.
		ConnectionSource ds = selectedConnection.getDataSource();

		// For a null or unlisted data source, _dsHandler and the shown panel stay as they were,
		// but this controller no longer listens to that handler.
		if (ds != null)
		{
			switch (ds)
			{
				case ESMAC:
					// The cast relies on an ESMAC data source always coming with an
					// ESMACConnectionInfo.
					_dsHandler = new ESMACFilterController((ESMACConnectionInfo) selectedConnection);
					_dsHandler.registerAdditionalModelListener(this);
					_view.setDataSource((JPanel) _dsHandler.getView());
					break;
				case MFDBFH:
					_dsHandler = new MFDBFHFilterController((MFDBFHConnectionInfo) selectedConnection);
					_dsHandler.registerAdditionalModelListener(this);
					_view.setDataSource((JPanel) _dsHandler.getView());
					break;
			}
		}
	}
	
	public ConnectionInfo getFilteredConnection()
	{
		// This throws a NullPointerException if no connection with a known data source has been
		// selected yet.
		return _dsHandler.getFilteredConnection();
	}
}
