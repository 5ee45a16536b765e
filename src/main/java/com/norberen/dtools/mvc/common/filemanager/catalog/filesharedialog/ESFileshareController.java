/*
 * Connects the fileshare dialog pieces: the constructor builds the model from the force flag, then
 * creates a Swing view when ApplicationStartup.useGUI is true or a do-nothing view otherwise, then
 * the user-events object. The public methods forward straight to the model, so the controller
 * keeps no dialog state of its own.
 */
package com.norberen.dtools.mvc.common.filemanager.catalog.filesharedialog;

import com.norberen.dtools.applicationstartup.ApplicationStartup;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.common.filemanager.catalog.filesharedialog.view.ESFileshareDummyView;
import com.norberen.dtools.mvc.common.filemanager.catalog.filesharedialog.view.ESFileshareView;

public class ESFileshareController extends
		AbstractPropertyChangeSupportController<ESFileshareModel, ESFileshareUserEvents, IESFileshareView> {

	public ESFileshareController(boolean forceUseFileshare) {
		super(new ESFileshareModel(forceUseFileshare));
		initialiseView();
		initialiseUserEvents();
	}

	@Override
	protected void initialiseView() {
		// The dummy view never reports user actions, so without a GUI the model changes only
		// through direct calls to this controller.
		if (ApplicationStartup.useGUI)
			_view = new ESFileshareView(this, _model.isForceUseFileshare());
		else
			_view = new ESFileshareDummyView();

	}

	@Override
	protected void initialiseUserEvents() {
		_userEvents = new ESFileshareUserEvents(this);
	}

	public void handleOkButtonClicked(String name) {
		_model.handleOkButtonClicked(name);
	}

	public void setUseFileshare(boolean useFileshare) {
		_model.setUseFileshare(useFileshare);
	}

	public boolean isFileshareUsed() {
		return _model.isFileshareUsed();
	}

	public String getFileshareServerName() {
		return _model.getFileshareServerName();
	}

	/**
	 * @return true if the user clicks on ok on the fileshare dialog, and false if they click on cancel
	 */
	public boolean wasFileshareConfiguredSuccessfully() {
		return _model.wasFileshareConfiguredSuccessfully();
	}

}
