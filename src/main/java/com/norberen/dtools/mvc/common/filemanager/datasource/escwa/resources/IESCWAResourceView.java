/*
 * View contract shared by the Swing logon dialog and the headless dummy: showing with an owner,
 * adapting to a resource, and showing an authentication error.
 */
package com.norberen.dtools.mvc.common.filemanager.datasource.escwa.resources;

import com.norberen.dtools.components.filesystem.exceptions.ResourceAuthException;
import com.norberen.dtools.components.filesystem.resources.ResourceInfo;
import com.norberen.dtools.mvc.abstractbase.IBaseView;

public interface IESCWAResourceView extends IBaseView {

	public void showInitialView(IBaseView view);

	public void handleResource(ResourceInfo resource);

	public void handleResourceException(
			ResourceAuthException resourceAuthException);

}
