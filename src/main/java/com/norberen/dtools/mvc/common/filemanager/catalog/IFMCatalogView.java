/*
 * Calls the controller makes on its catalog view, implemented by both the GUI view and the dummy
 * view.
 */
package com.norberen.dtools.mvc.common.filemanager.catalog;

import com.norberen.dtools.components.filesystem.resources.ResourceInfo;
import com.norberen.dtools.mvc.abstractbase.IBaseView;

import java.util.List;

public interface IFMCatalogView extends IBaseView {

	public void showInitialView(IBaseView parentView);
	public void setCatalog(List<ResourceInfo> catalog);
	public void updateSubCatalog(ResourceInfo updatedCatalog);

}
