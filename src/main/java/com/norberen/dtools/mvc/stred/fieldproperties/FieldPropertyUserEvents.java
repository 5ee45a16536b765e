/*
 * Receives the field properties dialog's user actions and passes each one unchanged to the
 * matching FieldPropertyController method, which updates FieldPropertyModel.
 */
package com.norberen.dtools.mvc.stred.fieldproperties;

import com.norberen.dtools.components.structureio.components.nodes.str.condition.ConditionType;
import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

public class FieldPropertyUserEvents extends AbstractUserEvents {
	
	/**
	 * Set once in the constructor; every event method calls through it.
	 */
	private FieldPropertyController _controller;

	public FieldPropertyUserEvents(FieldPropertyController controller) {
		_controller = controller;
	}

	public void event_convertBoxStateChanged(boolean convertFieldSelected) {
		_controller.setConvertFieldChanged(convertFieldSelected);
	}

	public void event_conditionBoxStateChanged(boolean conditionalFieldSelected) {
		_controller.setConditionalFieldChanged(conditionalFieldSelected);
	}

	public void event_OKButtonClicked() {
		_controller.setOKButtonClicked();
	}

	public void event_conditionTypeChanged(ConditionType conditionType) {
		_controller.setConditionType(conditionType);
	}
	
}
