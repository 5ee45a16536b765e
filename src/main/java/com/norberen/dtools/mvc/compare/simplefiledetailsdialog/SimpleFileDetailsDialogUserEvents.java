/*
 * Turns the dialog's OK click into a controller call. The model stores the values and marks OK as
 * pressed in the same step.
 */
package com.norberen.dtools.mvc.compare.simplefiledetailsdialog;

import com.norberen.dtools.common.enums.FileOrganization;

public class SimpleFileDetailsDialogUserEvents {
	
	SimpleFileDetailsDialogController _controller;

	public SimpleFileDetailsDialogUserEvents(SimpleFileDetailsDialogController controller) {
		_controller = controller;
	}

	public void event_OkClicked(FileOrganization fileOrg, int maxLength) {
		_controller.setFileDetails(fileOrg, maxLength);
	}
}
