package com.norberen.dtools.mvc.template;

import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

/**
 * User Event for the modal view
 * 
 */
public class TempUserEvents extends AbstractUserEvents
{
	// Controller
	private TempController _controller;

	/**
	 * Created by TempController.initialiseUserEvents with the owning controller.
	 */
	public TempUserEvents(TempController controller)
	{
		_controller = controller;
	}
}
