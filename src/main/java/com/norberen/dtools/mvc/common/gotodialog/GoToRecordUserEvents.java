/*
 * Turns the OK action into model updates: the record-number overload and the key-bytes overload
 * each store their value and flag the request on the controller's model.
 */
package com.norberen.dtools.mvc.common.gotodialog;

import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

public class GoToRecordUserEvents extends AbstractUserEvents {

	GoToRecordController _controller;
	
	public GoToRecordUserEvents(GoToRecordController controller) {
		_controller = controller;
	}

	public void event_okButtonClicked(Long recordNumber) {
		_controller.getModel().setRecordNumber(recordNumber);
	}

	public void event_okButtonClicked(byte[] gotoKey) {
		_controller.getModel().setKeyValue(gotoKey);
	}
}
