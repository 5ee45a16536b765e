/*
 * Keeps a reference to the owning details controller but defines no event methods of its own.
 */
package com.norberen.dtools.mvc.common.filemanager.details;

import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

public class FMDetailsUserEvents extends AbstractUserEvents {

	private FMDetailsController _controller;

	public FMDetailsUserEvents(FMDetailsController controller) {
		this._controller = controller;
	}
}
