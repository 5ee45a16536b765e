/*
 * Holds the compare controller for user events and adds no handlers of its own.
 */
package com.norberen.dtools.mvc.compare.instance;

import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

public class CompareInstanceUserEvents extends AbstractUserEvents
{
	private CompareInstanceController _controller;

	public CompareInstanceUserEvents(CompareInstanceController controller)
	{
		super();
		_controller = controller;
	}
}
