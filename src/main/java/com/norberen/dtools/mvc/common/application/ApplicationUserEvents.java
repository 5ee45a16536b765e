/*
 * Turns named user actions into calls on one ApplicationController, which this object receives at
 * construction. Most methods pass their argument straight through to a single controller method.
 * Insert-before, insert-after and edit set a FileState on the current tab. The old-filter action
 * wraps the filter dialog between two flag changes. Convert and help go to the controller's view.
 * The static facade ApplicationStaticEvents reaches these methods through getUserEvents(), and
 * some events, such as tab close, key selection and dragged files, are only reachable here.
 */
package com.norberen.dtools.mvc.common.application;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.FileState;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.filter.tree.FilterTreeBranch;
import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;
import com.norberen.dtools.mvc.compare.instance.enums.CompareFilter;
import com.norberen.dtools.mvc.compare.instance.enums.ComparePerspective;
import com.norberen.dtools.mvc.dfed.listing.models.common.FilterModelType;

import java.io.File;
import java.util.List;

public class ApplicationUserEvents extends AbstractUserEvents {
	/**
	 * Every handler in this class goes through this controller; it is assigned once in the
	 * constructor and never reassigned.
	 */
	ApplicationController _controller;
	
	public ApplicationUserEvents(ApplicationController controller) {
		_controller = controller;
	}

	public void event_newFileButtonClicked() {
		_controller.showNewFileDialog();
	}
	
	public void event_newDataFileButtonClicked() {
		_controller.showCreateDataFileDialog();
	}
	
	public void event_newStructureFileButtonClicked() {
		_controller.showCreateStructureFileChooser();
	}

	public void event_fileMenu_openFileButtonClicked() {
		_controller.showOpenFileChooser();
	}

	/**
	 * Passing null opens the data-file dialog with nothing preselected.
	 */
	public void event_fileMenu_openDatasetButtonClicked() {
		_controller.showOpenDataFileDialog(null);
	}

	public void event_fileMenu_openSpoolFileButtonClicked() {
		_controller.showOpenSpoolFileChooser();
	}

	public void event_fileMenu_showFileManagerButtonClicked() {
		_controller.toggleFileManager();
	}

	public void event_fileMenu_saveFileButtonClicked() {
		_controller.saveFile();
	}

	public void event_fileMenu_saveAsFileButtonClicked() {
		_controller.saveAsFile();
	}

	public void event_fileMenu_revertFileButtonClicked() {
		_controller.revertFile();
	}

	/**
	 * Both single-file close paths pass false as the second argument; only event_closeAllFiles
	 * lets its caller choose its boolean, saveBeforeClose.
	 */
	public void event_fileMenu_closeFileButtonClicked() {
		_controller.closeCurrentFile(false);
	}
	
	/**
	 * The tab index goes to closeFileAtIndex without any range check here.
	 */
	public void event_closeSpecificFileButtonClicked(int tabIndex) {
		_controller.closeFileAtIndex(tabIndex, false);
	}	
	
	public void event_toolsMenu_preferencesButtonClicked() {
		_controller.showPreferenceDialog();
	}
	
	public void event_viewMenu_fileInfoButtonClicked() {
		_controller.showFileInfoDialog();
	}
	
	public void event_searchMenu_filterButtonClicked() {
		_controller.showFilterDialog();
	}
	
	/**
	 * The old-filter flag is true only while showFilterDialog runs and is set back to false
	 * afterwards, so a later plain filter click sees false. If showFilterDialog throws, the reset
	 * line is not reached and the flag stays true.
	 */
	public void event_searchMenu_oldFilterButtonClicked() {
		_controller.setUseOldFilter(true);
		
		_controller.showFilterDialog();
		
		_controller.setUseOldFilter(false);
	}
	
	public void event_searchMenu_nextPageButtonClicked() {
		_controller.handleNextPageClicked();
	}
	
	public void event_searchMenu_prevPageButtonClicked() {
		_controller.handlePrevPageClicked();
	}
	
	public void event_searchMenu_firstPageButtonClicked() {
		_controller.handleFirstPageClicked();
	}
	
	public void event_searchMenu_lastPageButtonClicked() {
		_controller.handleLastPageClicked();
	}	

	public void event_searchMenu_reloadPageButtonClicked() {
		_controller.handleReloadPageClicked();
	}
	
	/**
	 * Applies the given filter tree to the current tab only.
	 */
	public void event_filterPerformed(FilterTreeBranch rootBranch) {
		_controller.performFilterOnCurrentTab(rootBranch);
	}
	
	public void event_switchOpenModeButtonClicked() {
		_controller.handleSwitchOpenModeButtonClicked();
	}

	public void event_editMenu_insertButtonClicked() {
		_controller.handleInsertButtonClicked();
	}
	
	/**
	 * Unlike event_editMenu_insertButtonClicked, the before and after inserts perform no action of
	 * their own; they only change the file state of the current tab.
	 */
	public void event_editMenu_insertBeforeButtonClicked() {
		_controller.setFileStateForCurrentTab(FileState.INSERT_BEFORE);
	}
	
	public void event_editMenu_insertAfterButtonClicked() {
		_controller.setFileStateForCurrentTab(FileState.INSERT_AFTER);
	}
	
	public void event_editMenu_duplicateRecordButtonClicked() {
		_controller.handleDuplicateRecordButtonClicked();
	}

	public void event_editMenu_deleteButtonClicked() {
		_controller.deleteRecord();
	}

	public void event_editMenu_editButtonClicked() {
		_controller.setFileStateForCurrentTab(FileState.EDIT);
	}
	
	public void event_editMenu_cutRecordButtonClicked() {
		_controller.handleCutRecordButtonClicked();
	}
	
	public void event_editMenu_copyRecordButtonClicked() {
		_controller.handleCopyRecordButtonClicked();
	}
	
	public void event_editMenu_copyHexRecordButtonClicked() {
		_controller.handleCopyHexRecordButtonClicked();
	}

	public void event_editMenu_pasteButtonClicked() {
		_controller.handlePasteButtonClicked();
	}

	public void event_editMenu_pasteBeforeButtonClicked() {
		_controller.handlePasteBeforeButtonClicked();
	}
	
	public void event_editMenu_pasteAfterButtonClicked() {
		_controller.handlePasteAfterButtonClicked();
	}
	
	public void event_editMenu_selectAllButtonClicked() {
		_controller.handleSelectAllButtonClicked();
	}
	
	public void event_editMenu_saveRecordButtonClicked() {
		_controller.saveRecordChanges();
	}
	
	public void event_editMenu_cancelButtonClicked() {
		_controller.cancelRecordChanges();
	}
	
	public void event_viewMenu_hexButtonClicked() {
		_controller.handleHexButtonClicked();
	}
	
	public void event_viewMenu_rulerButtonClicked() {
		_controller.rulerButtonclicked();
	}
	
	public void event_fileMenu_exitButtonClicked() {
		_controller.exitApplication();
	}
	
	public void event_viewMenu_encodingSelected(EncodingName encodingName) {
		_controller.handleEncodingSelected(encodingName);
	}
	
	/**
	 * The key index is forwarded as received, without filtering here.
	 */
	public void event_keySelected(int keyIndex) {
		_controller.handleKeySelected(keyIndex);
	}
	
	public void event_toolsMenu_convertButtonClicked() {
		// Convert and help go straight to the view returned by getView(); the other menu actions
		// go through controller methods.
		_controller.getView().showConvertDialog();
	}
	
	public void event_toolsMenu_compareClicked() {
		_controller.showCompareDialog();
	}

	public void event_helpMenu_helpButtonClicked() {
		_controller.getView().showHelp();
	}
	
	public void event_helpMenu_aboutButtonClicked() {
		_controller.showAboutDialog();		
	}
	
	public void event_filterSelected(FilterModelType selectedFilter) {
		_controller.handleFilterSelected(selectedFilter);		
	}
	
	public void event_searchMenu_goToButtonClicked() {
		_controller.showGoToRecordDialog();
	}
	
	public void event_searchMenu_replaceButtonClicked() {
		_controller.showReplaceRecordDialog();
	}

	public void event_search_goToFilteredRecordButtonClicked() {
		_controller.handleGoToFilteredRecordButtonClicked();		
	}

	public void event_exportFilterButtonClicked(MFFile outputFile) {
		_controller.handleExportRecordsButtonClicked(outputFile);
	}
	
	/**
	 * The list of dragged files is handed over whole to handleOpenDraggedFiles.
	 */
	public void event_openDraggedFiles(List<File> files) {
		_controller.handleOpenDraggedFiles(files);
	}

	/**
	 * The Insert key switches overwrite mode through toggleOverwrite.
	 */
	public void event_insertKeyPressed() {
		_controller.toggleOverwrite();		
	}
	
	public void event_edit_recordDoubleClicked() {
		_controller.handleRecordDoubleClicked();
	}

	/**
	 * Start, restart, stop and timeout of the activity tracking each map to one controller method.
	 */
	public void event_startActivityListener() {
		_controller.startActivityListener();
	}
	
	public void event_restartInactivityTimer() {
		_controller.restartInactivityTimer();
	}
	
	public void event_stopActivityListener() {
		_controller.stopActivityListener();
	}
	
	public void event_inactivityTimedOut() {
		_controller.handleInactivityTimedOut();
	}	
	
	/**
	 * The caller decides whether files are saved first; the flag is passed to closeAllFiles
	 * unchanged.
	 */
	public void event_closeAllFiles(boolean saveBeforeClose) {
		_controller.closeAllFiles(saveBeforeClose);
	}
	
	public void event_viewMenu_compareFilterChanged(CompareFilter modifiedCompareFilter) {
		_controller.compareFilterChanged(modifiedCompareFilter);
	}
	
	public void event_viewMenu_comparePerspectiveChanged(ComparePerspective perspective) {
		_controller.comparePerspectiveChanged(perspective);
	}

	/**
	 * Only opens a chooser; loading happens in the controller after a file is picked.
	 */
	public void event_structureMenu_loadStructureFileClicked() {
		_controller.showLoadDFEDStructureFileChooser();
	}
	
	public void event_structureMenu_unloadStructureFileClicked() {
		_controller.unloadDFEDStructureFile();
	}

	public void event_PrintMenu_printButtonClicked() {
		_controller.handlePrintButtonClicked();
	}	
}
