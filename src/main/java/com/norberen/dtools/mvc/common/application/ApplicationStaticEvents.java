/*
 * Gives menus, toolbars, timers and dialogs one static entry point into the running application,
 * so that they need no reference to the controller. Each event method first checks that
 * ApplicationController._instance exists. It then either forwards to that controller's
 * ApplicationUserEvents object or, for a few actions, calls the controller directly. When no
 * controller exists yet, void methods do nothing and showSaveFileChooser returns null.
 * openDataFileFromSpool is the one method without the guard. The class holds no state of its own;
 * everything runs through the shared static controller instance.
 */
package com.norberen.dtools.mvc.common.application;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.FileType;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.mvc.compare.instance.enums.ComparePerspective;
import com.norberen.dtools.mvc.spool.instance.model.SpoolCatalogRecord;

public class ApplicationStaticEvents {
	/**
	 * Every guarded method below uses this check, so a callback that fires before the controller
	 * is created is dropped instead of throwing a NullPointerException.
	 */
	private static boolean isApplicationInitialized() {
		return (ApplicationController._instance != null);
	}

	/**
	 * Reaches the controller's create-data-file dialog by way of
	 * ApplicationUserEvents.event_newDataFileButtonClicked.
	 */
	public static void event_file_new_dataFileButtonClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_newDataFileButtonClicked();
		}
	}

	/**
	 * Leads to a file chooser for a new structure file rather than to a dialog
	 * (showCreateStructureFileChooser in the user events).
	 */
	public static void event_file_new_newStructureFileClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_newStructureFileButtonClicked();
		}
	}

	public static void event_file_open_openFileClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_fileMenu_openFileButtonClicked();
		}
	}

	/**
	 * The user events handler calls showOpenDataFileDialog(null), so the dialog opens with no file
	 * preselected; openDataFileFromSpool at the end of this class fills the same kind of dialog
	 * from a spool record instead.
	 */
	public static void event_file_open_openDatasetClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_fileMenu_openDatasetButtonClicked();
		}
	}

	public static void event_file_open_openSpoolFileClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_fileMenu_openSpoolFileButtonClicked();
		}
	}

	/**
	 * Ends in toggleFileManager, so a second click hides the file manager that the first one
	 * showed.
	 */
	public static void event_file_showFileManagerClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_fileMenu_showFileManagerButtonClicked();
		}
	}

	public static void event_structure_loadStructureFileClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_structureMenu_loadStructureFileClicked();
		}
	}

	/**
	 * Clears the loaded structure file through unloadDFEDStructureFile; the load counterpart above
	 * only opens a chooser.
	 */
	public static void event_structure_unloadStructureFileClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_structureMenu_unloadStructureFileClicked();
		}
	}

	/**
	 * The static name says file menu, but the target is the print-menu handler, which calls
	 * handlePrintButtonClicked.
	 */
	public static void event_file_printClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_PrintMenu_printButtonClicked();
		}
	}

	public static void event_file_saveFileClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_fileMenu_saveFileButtonClicked();
		}
	}

	public static void event_file_saveFileAsClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_fileMenu_saveAsFileButtonClicked();
		}
	}

	public static void event_file_revertFileClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_fileMenu_revertFileButtonClicked();
		}
	}

	/**
	 * Closes only the current tab: the handler calls closeCurrentFile(false).
	 */
	public static void event_file_closeFileClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_fileMenu_closeFileButtonClicked();
		}
	}

	public static void event_file_exitClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_fileMenu_exitButtonClicked();
		}
	}

	/**
	 * Goes straight to the controller and skips ApplicationUserEvents, so the recent-files list
	 * needs no handler there; the controller's attemptToOpenUnknownFile receives the file without
	 * any stated file type.
	 */
	public static void event_file_recentFileClicked(MFFile file) {
		if (isApplicationInitialized()) {
			ApplicationController._instance.attemptToOpenUnknownFile(file);
		}
	}

	/**
	 * The only method here that returns a value. Before initialization it returns null, so callers
	 * must treat null as "no file chosen".
	 */
	public static MFFile showSaveFileChooser(FileType fileType) {
		if (isApplicationInitialized()) {
			return ApplicationController._instance.showSaveFileChooser(fileType);
		}

		return null;
	}

	/**
	 * A double click on a record has its own handler (handleRecordDoubleClicked), separate from
	 * the edit-menu action below, which sets FileState.EDIT on the current tab.
	 */
	public static void event_edit_recordDoubleClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_edit_recordDoubleClicked();
		}
	}

	public static void event_edit_editRecordClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_editMenu_editButtonClicked();
		}
	}

	public static void event_edit_deleteRecordClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_editMenu_deleteButtonClicked();
		}
	}

	/**
	 * The "indexed" insert runs the controller's handleInsertButtonClicked, while the before and
	 * after variants only switch the current tab to FileState.INSERT_BEFORE or INSERT_AFTER.
	 */
	public static void event_edit_insertIndexedRecordClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_editMenu_insertButtonClicked();
		}
	}

	public static void event_edit_insertRecordAfterClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_editMenu_insertAfterButtonClicked();
		}
	}

	public static void event_edit_insertRecordBeforeClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_editMenu_insertBeforeButtonClicked();
		}
	}

	public static void event_edit_duplicateRecordClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_editMenu_duplicateRecordButtonClicked();
		}
	}

	public static void event_edit_cutRecordButtonClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_editMenu_cutRecordButtonClicked();
		}
	}

	public static void event_edit_copyRecordButtonClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_editMenu_copyRecordButtonClicked();
		}
	}

	/**
	 * Copies through handleCopyHexRecordButtonClicked, which is kept apart from the plain record
	 * copy above.
	 */
	public static void event_edit_copyHexRecordButtonClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_editMenu_copyHexRecordButtonClicked();
		}
	}

	public static void event_edit_pasteButtonClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_editMenu_pasteButtonClicked();
		}
	}

	/**
	 * The three paste variants map to three distinct controller handlers:
	 * handlePasteButtonClicked, handlePasteBeforeButtonClicked and handlePasteAfterButtonClicked.
	 */
	public static void event_edit_pasteBeforeButtonClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_editMenu_pasteBeforeButtonClicked();
		}
	}

	public static void event_edit_pasteAfterButtonClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_editMenu_pasteAfterButtonClicked();
		}
	}

	public static void event_edit_selectAllButtonClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_editMenu_selectAllButtonClicked();
		}
	}

	/**
	 * Commits the pending record edit through saveRecordChanges; the cancel action below discards
	 * it through cancelRecordChanges.
	 */
	public static void event_edit_saveRecordClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_editMenu_saveRecordButtonClicked();
		}
	}

	public static void event_edit_cancelChangesClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_editMenu_cancelButtonClicked();
		}
	}

	public static void event_view_fileInfoClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_viewMenu_fileInfoButtonClicked();
		}
	}

	/**
	 * The chosen encoding reaches handleEncodingSelected unchanged.
	 */
	public static void event_view_encodingSelected(EncodingName encodingName) {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_viewMenu_encodingSelected(encodingName);
		}
	}

	public static void event_view_hexButtonClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_viewMenu_hexButtonClicked();
		}
	}
	
	public static void event_view_rulerButtonClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_viewMenu_rulerButtonClicked();
		}
	}

	/**
	 * Opens the filter dialog in its normal mode, with the controller's old-filter flag left
	 * false.
	 */
	public static void event_search_filterClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_searchMenu_filterButtonClicked();
		}
	}

	/**
	 * The user events handler sets the controller's old-filter flag to true just for this dialog
	 * and then sets it back to false.
	 */
	public static void event_search_oldFilterClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_searchMenu_oldFilterButtonClicked();
		}
	}

	public static void event_search_replaceClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_searchMenu_replaceButtonClicked();
		}
	}

	/**
	 * The output file is picked by the caller and passed as is to
	 * handleExportRecordsButtonClicked.
	 */
	public static void event_search_exportFilteredResultsClicked(MFFile outputFile) {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_exportFilterButtonClicked(outputFile);
		}
	}

	public static void event_search_goToClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_searchMenu_goToButtonClicked();
		}
	}

	public static void event_search_goToFilteredRecordClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_search_goToFilteredRecordButtonClicked();
		}
	}

	/**
	 * The five paging actions each reach their own controller handler (next, previous, first,
	 * last, reload) by way of ApplicationUserEvents.
	 */
	public static void event_search_nextPageClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_searchMenu_nextPageButtonClicked();
		}
	}

	public static void event_search_prevPageClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_searchMenu_prevPageButtonClicked();
		}
	}

	public static void event_search_firstPageClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_searchMenu_firstPageButtonClicked();
		}
	}

	public static void event_search_lastPageClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_searchMenu_lastPageButtonClicked();
		}
	}

	public static void event_search_reloadPageClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_searchMenu_reloadPageButtonClicked();
		}
	}

	/**
	 * In the user events this bypasses the controller logic and calls showConvertDialog on the
	 * view directly.
	 */
	public static void event_tools_convertClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_toolsMenu_convertButtonClicked();
		}
	}
	
	public static void event_tools_compareClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_toolsMenu_compareClicked();
		}
	}

	public static void event_tools_preferencesClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_toolsMenu_preferencesButtonClicked();
		}
	}

	public static void event_help_helpTopicsClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_helpMenu_helpButtonClicked();
		}
	}
	
	public static void event_help_aboutClicked() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_helpMenu_aboutButtonClicked();
		}
	}
	
	/**
	 * The four timer entry points map one to one to the controller's startActivityListener,
	 * restartInactivityTimer, stopActivityListener and handleInactivityTimedOut.
	 */
	public static void event_timer_startActivityListener() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_startActivityListener();
		}
	}
	
	public static void event_timer_restartInactivityTimer() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_restartInactivityTimer();
		}
	}
	
	public static void event_timer_stopActivityListener() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_stopActivityListener();
		}
	}

	public static void event_timer_inactivityTimedOut() {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_inactivityTimedOut();
		}
	}
	
	/**
	 * The perspective value reaches comparePerspectiveChanged unchanged.
	 */
	public static void event_view_setComparePerspective(ComparePerspective comparePerspective) {
		if (isApplicationInitialized()) {
			ApplicationController._instance.getUserEvents().event_viewMenu_comparePerspectiveChanged(comparePerspective);
		}
	}

	/**
	 * Unlike the methods above, this one has no initialization check, so the controller must exist
	 * and record must be non-null. It copies the file, file organisation, maximum record length
	 * and encoding of the spool entry into the open-data-file dialog.
	 */
	public static void openDataFileFromSpool(SpoolCatalogRecord record) {
		ApplicationController._instance.showOpenDataFileDialog(
			record.getFile(),
			record.getFileOrg(),
			record.getMaxRecordLength(),
			record.getEncodingName()
		);
	}	
}
