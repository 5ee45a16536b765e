package com.norberen.dtools.mvc.common.filemanager.controlpanel;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

/**
 * Interface to ensure the necessary methods are provided for a control panel view plugged
 * into the DTS application to either be a dummy view or an actual view.
 */
public interface IFMControlPanelView extends IBaseView {

	/** Shows the view with the provided model. */
	public void showInitialView(IBaseView modelView_);
}
