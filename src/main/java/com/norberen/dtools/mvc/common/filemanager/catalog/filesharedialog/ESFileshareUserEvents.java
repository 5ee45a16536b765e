/*
 * Entry points the view calls on user actions; each passes the checkbox state or server name to
 * the controller, which hands it to the model.
 */
package com.norberen.dtools.mvc.common.filemanager.catalog.filesharedialog;

public class ESFileshareUserEvents {

	private ESFileshareController _controller;

	public ESFileshareUserEvents(ESFileshareController controller) {
		_controller = controller;
	}

	public void event_useFileshareCheckBoxSelected(boolean useFileshare) {
		_controller.setUseFileshare(useFileshare);
	}

	public void event_okButtonClicked(String fileshareServerName) {
		_controller.handleOkButtonClicked(fileshareServerName);
	}

}
