/*
 * Implements the application view contract without any user interface. Every display method
 * returns immediately, and each chooser returns null, which is what the real view returns when its
 * dialog is cancelled. The inactivity prompt reports false and the window reports itself as not
 * maximized. The window size is a fixed 300 by 300.
 */
package com.norberen.dtools.mvc.common.application.view;

import com.norberen.dtools.common.enums.FileType;
import com.norberen.dtools.components.compare.statistics.CompareStatistics;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.fileio.fh.common.AbstractFileHandler;
import com.norberen.dtools.components.filter.tree.FilterTreeBranch;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;
import com.norberen.dtools.mvc.common.application.IApplicationView;

import java.beans.PropertyChangeEvent;

/**
 * Application view that does nothing
 * 
 */
public class ApplicationDummyView implements IApplicationView {

    /**
     * Nothing is shown, so a caller that expects a visible window after this call gets none.
     */
    @Override
    public void showInitialView() {
        // Do nothing

    }

    @Override
    public void updateView(PropertyChangeEvent evt) {
        // Do nothing

    }

    /**
     * Returns null regardless of the directory and filters, so the caller treats the request as a
     * chooser dismissed without a selection.
     */
    @Override
    public MFFile showOpenFileChooser(MFFile currentDirectory, FileType[] filters) {
        // Do nothing

        return null;
    }

    @Override
    public void showConvertDialog() {
        // Do nothing

    }

    @Override
    public void showHelp() {
        // Do nothing

    }

    @Override
    public void showFilterDialog(StructureManager structureManager, FilterTreeBranch filterBranch, int maximumRecordSize) {
        // Do nothing

    }

    @Override
    public int[] getSizeOfWindow() {
        // Fixed width and height in the same [width, height] order as the real view, independent
        // of any window or preference.
        return new int[] { 300, 300 };
    }

    @Override
    public void showFileInfoDialog(String title, MFFile file, AbstractFileHandler fileHandler) {
        // Do nothing

    }

    @Override
    public void showCompareStatistics(CompareStatistics compareStatistics) {
        // Do nothing
    }

    @Override
    public MFFile showNewStructureFileChooser(MFFile currentDirectory) {
        // Do nothing

        return null;
    }

    @Override
    public void showTempDirectoryInvalidPopup() {
        // Do nothing

    }

    @Override
    public MFFile showSaveFileChooser(MFFile currentDirectory, FileType fileType) {
        // Do nothing

        return null;
    }

    /**
     * False is the same answer the real popup gives when the user cancels, so no files are closed.
     */
    @Override
    public boolean showInactivityCountDownPopup() {
        // Do nothing

        return false;
    }

    @Override
    public void showInfoMessage(String message) {
        // Do nothing

    }

    @Override
    public void startActivityListener() {
        // Do nothing

    }

    @Override
    public void stopActivityListener() {
        // Do nothing

    }

    /**
     * Always reports a normal window state, since there is no frame to inspect.
     */
    @Override
    public boolean isWindowMaximized() {
        // Do nothing

        return false;
    }

    @Override
    public void showErrorExceptionMessage(Exception ex) {
        // Do nothing

    }

}
