/*
 * Implements IFileManagerView with empty bodies for running without a GUI. Dialogs, loading-bar
 * updates and error messages are all dropped, so the controller can drive this view exactly as it
 * drives the GUI one.
 */
package com.norberen.dtools.mvc.common.filemanager.view;

import com.norberen.dtools.components.filesystem.exceptions.MFFileSystemException;
import com.norberen.dtools.components.filesystem.resources.ResourceInfo;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.common.filemanager.IFileManagerView;

import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class FileManagerDummyView extends JPanel implements IFileManagerView {
    public void initComponents() {
    }

    /** {@inheritDoc} */
    @Override
    public void showInitialView() {
    }

    /** {@inheritDoc} */
    @Override
    public void updateView(PropertyChangeEvent evt) {
    }

    /** {@inheritDoc} */
    @Override
    public void showInitialView(IBaseView splashScreenView) {
    }

    /** {@inheritDoc} */
    @Override
    public void showSettingsDialog(JPanel settingsPanel) {
    }

    /** {@inheritDoc} */
    @Override
    public void settingsSubmitted() {
    }

    /** {@inheritDoc} */
    @Override
    public void showFilterDialog(JPanel filterPanel) {
    }

    /** {@inheritDoc} */
    @Override
    public void showResourceFilterDialog(JPanel filterPanel, ResourceInfo resource) {
    }

    /** {@inheritDoc} */
    @Override
    public void filterSubmitted() {
    }

    /** {@inheritDoc} */
    @Override
    public void showErrorMessage(String errorMessage) {
    }

    /** {@inheritDoc} */
    @Override
    public boolean promptUsingInsecureConnection() {
        // Returns false where the GUI view would ask the user, so any caller that goes on only
        // after a true answer will not go on in this mode.
        return false;
    }

    /**
     * The GUI view shows a popup for this error; here it is discarded.
     */
    @Override
    public void showFileSystemError(MFFileSystemException e) {
    }
}
