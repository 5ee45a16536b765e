/*
 * Forwards each form change from the view to the controller, which writes it into the model.
 * submitForm is the one action event and stores the entered logon on the connection.
 */
package com.norberen.dtools.mvc.common.filemanager.datasource.escwa.resources;

import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

public class ESCWAResourceUserEvents extends AbstractUserEvents {

	private ESCWAResourceController _controller;

	public ESCWAResourceUserEvents(ESCWAResourceController controller) {
		_controller = controller;
	}

	////
	// Events from the view
	////

	public void userIdFieldChanged(String userId) {
		_controller.setUserId(userId);
	}

	public void groupFieldChanged(String group) {
		_controller.setGroup(group);
	}

	public void passwordFieldChanged(char[] password) {
		_controller.setPassword(password);
	}

	public void reuseCredentialsChanged(boolean selected) {
		_controller.setReuseCredentials(selected);
	}

	////
	// Other events
	////

	public void submitForm() {
		// Called by the dialog just before it closes on Enter or Logon.
		_controller.submitForm();
	}

}
