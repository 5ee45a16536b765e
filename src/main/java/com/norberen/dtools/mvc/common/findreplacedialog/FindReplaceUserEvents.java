/*
 * Maps each find/replace dialog button to a controller call with the matching FindReplaceType.
 * Close sends CLEAR, which removes highlights in every tab's instance, not just the selected one.
 */
package com.norberen.dtools.mvc.common.findreplacedialog;

import com.norberen.dtools.components.findreplace.FindReplaceType;

public class FindReplaceUserEvents {

	FindReplaceController _controller;
	
	public FindReplaceUserEvents(FindReplaceController controller) {
		_controller = controller;
	}

	public void event_findButtonClicked() {
		_controller.startFindReplace(FindReplaceType.FIND_NEXT);
	}

	public void event_findAllButtonClicked() {
		_controller.startFindReplace(FindReplaceType.FIND_ALL);
	}

	public void event_replaceNextButtonClicked() {
		_controller.startFindReplace(FindReplaceType.REPLACE_NEXT);
	}

	public void event_replaceAllButtonClicked() {
		_controller.startFindReplace(FindReplaceType.REPLACE_ALL);
	}

	public void event_closeButtonClicked() {
		_controller.startFindReplace(FindReplaceType.CLEAR);
	}
}
