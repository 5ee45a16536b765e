/*
 * Defines what the file manager's Swing view must do. It shows the settings and filter dialogs in
 * panels built elsewhere, and reports file system errors and plain messages.
 */
package com.norberen.dtools.mvc.common.filemanager;

import com.norberen.dtools.components.filesystem.exceptions.MFFileSystemException;
import com.norberen.dtools.components.filesystem.resources.ResourceInfo;
import com.norberen.dtools.mvc.abstractbase.IBaseView;

import javax.swing.JPanel;

public interface IFileManagerView extends IBaseView {
    void showInitialView(IBaseView mf31RemoteDebugView);
    
    public void showSettingsDialog(JPanel mainPanel);
	public void settingsSubmitted();
	
	public void showFilterDialog(JPanel panel);
	
	public void showResourceFilterDialog(JPanel mainPanel, ResourceInfo resourceInfo);
	
	public void filterSubmitted();

	/**
	 * Returns whether the user agrees to go on over a connection that is not secured.
	 */
	public boolean promptUsingInsecureConnection();

	public void showFileSystemError(MFFileSystemException mfexcep);
	
	public void showErrorMessage(String errorMsg);
	
	
}
