package com.norberen.dtools.mvc.common.statuspanel.common;

import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

/**
 * The actions for the status panel shared between viewer implementations.
 */
public class StatusPanelUserEvents extends AbstractUserEvents {
	/**
	 * Created in the controller's initialiseUserEvents, before the controller creates its view.
	 */
	protected AbstractStatusPanelController<?, ?> _controller;

	public StatusPanelUserEvents(AbstractStatusPanelController<?, ?> controller) {
		_controller = controller;
	}
}
