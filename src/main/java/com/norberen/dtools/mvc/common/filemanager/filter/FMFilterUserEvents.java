/*
 * Stores the filter controller it was built for; it defines no input reactions beyond those it
 * inherits from AbstractUserEvents.
 */
package com.norberen.dtools.mvc.common.filemanager.filter;

import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

/**
 * File Manager filter user event listener.
 */
public class FMFilterUserEvents extends AbstractUserEvents
{
	private FMFilterController _controller;

	public FMFilterUserEvents(final FMFilterController controller)
	{
		super();
		_controller = controller;
	}
}
