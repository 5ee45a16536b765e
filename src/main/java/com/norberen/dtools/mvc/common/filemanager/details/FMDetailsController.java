package com.norberen.dtools.mvc.common.filemanager.details;

import com.norberen.dtools.applicationstartup.ApplicationStartup;
import com.norberen.dtools.components.filesystem.resources.ResourceInfo;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.common.filemanager.details.view.FMDetailsDummyView;
import com.norberen.dtools.mvc.common.filemanager.details.view.FMDetailsView;

public class FMDetailsController extends
AbstractPropertyChangeSupportController<FMDetailsModel, FMDetailsUserEvents, IFMDetailsView> {

	public FMDetailsController() {
		super(new FMDetailsModel());
		initialiseView();
		initialiseUserEvents();
		// initialiseView must run before this call, since it is what assigns _view.
		_view.showInitialView();
	}


	@Override
	protected void initialiseView() {
		// If user specified in applicationStartup that we are using default GUI then initialise default view
		if(ApplicationStartup.useGUI){
			_view = new FMDetailsView(this);
		}
		else{
			// Without a GUI a dummy view is used, so setDCBSelected and clearDCBSelected always
			// have a non-null view to call.
			_view = new FMDetailsDummyView();
		}
	}

	@Override
	protected void initialiseUserEvents() {
		_userEvents = new FMDetailsUserEvents(this);
	}
	
	/**
	 * Set Details View with information on selected DatasetCopybook
	 */
	public void setDCBSelected(ResourceInfo resourceInfo) {
		_view.setDCBSelected(resourceInfo);
	}
	
	/**
	 * Clear selected DataSetCopybook from Details View
	 */
	public void clearDCBSelected() {
		_view.clearDCBSelected();
	}
}
