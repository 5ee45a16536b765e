/*
 * Declares what the application window must provide to the controller: file choosers that return
 * the chosen MFFile, dialogs for conversion, help, filtering, file info and compare statistics,
 * information and error popups, and start and stop of an activity listener. It extends IBaseView.
 */
package com.norberen.dtools.mvc.common.application;

import com.norberen.dtools.common.enums.FileType;
import com.norberen.dtools.components.compare.statistics.CompareStatistics;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.fileio.fh.common.AbstractFileHandler;
import com.norberen.dtools.components.filter.tree.FilterTreeBranch;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;
import com.norberen.dtools.mvc.abstractbase.IBaseView;

public interface IApplicationView extends IBaseView {
	int[] getSizeOfWindow();
	
	/**
	 * Only files of the listed FileType values are offered, starting from initialFile.
	 */
	public MFFile showOpenFileChooser(MFFile initialFile, FileType[] acceptableFileTypes);
	
	public MFFile showNewStructureFileChooser(MFFile suggestedFile);

	public MFFile showSaveFileChooser(MFFile initialFile, FileType fileType);

	public void showConvertDialog();	
	
	public void showHelp();

	/**
	 * rootBranch is handed over so the dialog can start from an existing filter tree;
	 * maximumRecordSize makes a new row's default reference cover the whole record, "1:80" for
	 * 80 bytes.
	 */
	public void showFilterDialog(StructureManager structureManager, FilterTreeBranch rootBranch, int maximumRecordSize);

	public void showFileInfoDialog(String fileInfoTitle, MFFile file, AbstractFileHandler currFileHandler);

	public void showCompareStatistics(CompareStatistics compareStatistics);

	public void showTempDirectoryInvalidPopup();

	public void showInfoMessage(String message);

	void showErrorExceptionMessage(Exception ex);

	/**
	 * Shows a countdown popup and reports the outcome as a boolean.
	 */
	public boolean showInactivityCountDownPopup();

	void startActivityListener();

	void stopActivityListener();

	boolean isWindowMaximized();		
}
