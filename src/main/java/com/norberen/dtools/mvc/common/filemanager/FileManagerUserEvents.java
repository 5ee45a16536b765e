/*
 * Passes each user action from the view to the controller through the method of the same name,
 * adding no logic of its own. The controller given to the constructor is used for every call.
 */
package com.norberen.dtools.mvc.common.filemanager;

import com.norberen.dtools.components.filesystem.resources.ResourceInfo;
import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

public class FileManagerUserEvents extends AbstractUserEvents {

	private FileManagerController _controller;

	public FileManagerUserEvents( FileManagerController theController ) {
		_controller = theController;
	}

	public void settingsApplyConnection() {
		_controller.settingsApplyConnection();	
	}

	public void settingsDeleteConnection(){
		_controller.settingsDeleteConnection();
	}

	public void filterConfirmClicked(ResourceInfo resourceInfo) {
		_controller.filterConfirmClicked(resourceInfo);
	}

	public void stopCurrentTask() {
		_controller.stopCurrentTask();
	}
}
