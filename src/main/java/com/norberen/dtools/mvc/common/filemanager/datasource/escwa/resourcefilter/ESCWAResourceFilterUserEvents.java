/*
 * Translates the filter view's field changes and Enter-key submissions into calls on the
 * controller, which forwards them to the model.
 */
package com.norberen.dtools.mvc.common.filemanager.datasource.escwa.resourcefilter;

import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

public class ESCWAResourceFilterUserEvents extends AbstractUserEvents {

	private ESCWAResourceFilterController _controller;

	public ESCWAResourceFilterUserEvents(ESCWAResourceFilterController controller) {
		_controller = controller;
	}

	public void filterFieldChanged(String newValue) {
		_controller.setFilter(newValue);
	}

	public void daqEnabledChanged(boolean newValue) {
		_controller.setDaqEnabled(newValue);
	}

	public void submitForm() {
		_controller.submitForm();
	}
}
