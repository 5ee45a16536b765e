/*
 * Collects the logon details for one ESCWA resource and stores them on its connection. The model
 * is built first, then the user events and a view, which is either the Swing dialog or a headless
 * no-op. handleResource and handleResourceException reset the model from the connection, adapt the
 * view to the resource and show it. The view's edits flow through the user events into the setters
 * below, and submitForm writes the result back to the connection.
 */
package com.norberen.dtools.mvc.common.filemanager.datasource.escwa.resources;

import com.norberen.dtools.applicationstartup.ApplicationStartup;
import com.norberen.dtools.components.filesystem.escwa.ESCWAConnectionInfo;
import com.norberen.dtools.components.filesystem.exceptions.ResourceAuthException;
import com.norberen.dtools.components.filesystem.resources.ResourceInfo;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;

public class ESCWAResourceController
		extends
		AbstractPropertyChangeSupportController<ESCWAResourceModel, ESCWAResourceUserEvents, IESCWAResourceView> {

	/**
	 * Builds the model, then the user-event object and the view, both of which keep a reference
	 * back to this controller.
	 */
	public ESCWAResourceController() {
		super(new ESCWAResourceModel());

		initialiseUserEvents();
		initialiseView();
	}

	@Override
	protected void initialiseView() {
		// A headless run gets the no-op dummy view, so no dialog is built and nothing in it
		// submits the form.
		if (ApplicationStartup.useGUI) {
			_view = new ESCWAResourceView(this);
		} else {
			_view = new ESCWAResourceDummyView(this);
		}

	}

	@Override
	protected void initialiseUserEvents() {
		_userEvents = new ESCWAResourceUserEvents(this);
	}

	public void handleResource(ESCWAConnectionInfo connection,
			ResourceInfo resource) {
		// Runs before the view is shown; it clears old values, pre-fills any logon already stored
		// on the connection and raises FORM_UPDATED.
		_model.setConnection(connection, resource);

		_view.handleResource(resource);

    _view.showInitialView();
	}

	/**
	 * Same flow as handleResource, with the resource taken from the exception and its message
	 * shown in the view's error area.
	 */
	public void handleResourceException(ESCWAConnectionInfo connection,
			ResourceAuthException resourceAuthException) {
		_model.setConnection(connection, resourceAuthException.getResource());

		_view.handleResourceException(resourceAuthException);

    _view.showInitialView();
	}

	////
	// Events
	////

	public String getUserId() {
		return _model.getUserID();
	}

	public void setUserId(String id) {
		_model.setUserID(id);
	}

	public char[] getPassword() {
		return _model.getUserPassword();
	}

	public void setPassword(char[] password) {
		_model.setUserPassword(password);
	}

	public String getGroup() {
		return _model.getUserGroup();
	}

	public void setGroup(String group) {
		_model.setUserGroup(group);
	}

	public boolean getReuseCredentials() {
		return _model.getReuseCredentials();
	}

	public void setReuseCredentials(boolean selected) {
		_model.setReuseCredentials(selected);
	}

	////
	// Other methods
	////

	public boolean isProceedLogon() {
		// True only after submitForm since the last handleResource or handleResourceException,
		// because setConnection clears the flag; cancelling the dialog leaves it false.
		return _model.isProceedLogon();
	}

	public void submitForm() {
		// Stores the current credentials as a logon on the connection and sets the proceed flag.
		_model.submitForm();
	}

}
