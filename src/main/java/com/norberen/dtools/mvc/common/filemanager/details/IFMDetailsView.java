/*
 * Contract for the details view: it can be shown inside an enclosing view, and it can display or
 * clear the selected resource's information.
 */
package com.norberen.dtools.mvc.common.filemanager.details;

import com.norberen.dtools.components.filesystem.resources.ResourceInfo;
import com.norberen.dtools.mvc.abstractbase.IBaseView;

public interface IFMDetailsView extends IBaseView {

	public void showInitialView(IBaseView enclosingView);
	
	public void setDCBSelected(ResourceInfo resourceInfo);

	public void clearDCBSelected();
}
