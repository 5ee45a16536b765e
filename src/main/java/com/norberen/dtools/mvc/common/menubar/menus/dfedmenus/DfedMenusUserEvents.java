/*
 * Forwards each action of the DFED menus to a static handler in ApplicationStaticEvents. A view
 * such as DfedEditMenu reaches this class through its controller's getUserEvents(). No method here
 * keeps state or returns a value. The two parameters, the encoding and the export file, are passed
 * on unchanged. Calls happen in whatever order the user clicks.
 */
package com.norberen.dtools.mvc.common.menubar.menus.dfedmenus;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;
import com.norberen.dtools.mvc.common.application.ApplicationStaticEvents;

/*
 * 4. Communication from the view to the controller is possible via the UserEvents class:
 * --------------------------------------------------------------------------------------
 * This class holds all the events that can be triggered by the GUI by pressing or moving
 * mouse wheel. The respective methods in this class will be called from the Views' class
 * when a particular GUI control is pressed. The methods at least have to commit the userinput
 * to the model.
 */
public class DfedMenusUserEvents extends AbstractUserEvents {
	/*
	 * ********************************************************************** Edit
	 * Menu Bar
	 * **********************************************************************
	 */

	// ----------------------------------------------------- Insert/Delete/Edit
	// submenu

	public void event_insertBeforeMenuItemClicked() {
		// Called by the Insert Before item (Ctrl+F3) in DfedEditMenu, which is shown only while
		// the single Insert item is hidden.
		ApplicationStaticEvents.event_edit_insertRecordBeforeClicked();
	}

	public void event_insertIndexedMenuItemClicked() {
		// The single Insert item in DfedEditMenu (Ctrl+I) calls this method, so inserts from that
		// item go through the indexed-record handler rather than the before or after events.
		ApplicationStaticEvents.event_edit_insertIndexedRecordClicked();
	}

	public void event_insertAfterMenuItemClicked() {
		// Paired with the Insert Before method: DfedEditMenu shows or hides these two items
		// together, always opposite to the single Insert item.
		ApplicationStaticEvents.event_edit_insertRecordAfterClicked();
	}

	public void event_duplicateRecordMenuItemClicked() {
		ApplicationStaticEvents.event_edit_duplicateRecordClicked();
	}

	public void event_editMenuItemClicked() {
		ApplicationStaticEvents.event_edit_editRecordClicked();
	}

	public void event_deleteMenuItemClicked() {
		ApplicationStaticEvents.event_edit_deleteRecordClicked();
	}

	// -------------------------------------------- Copy&Paste&SelectAll submenu

	public void event_cutMenuItemClicked() {
		ApplicationStaticEvents.event_edit_cutRecordButtonClicked();
	}

	public void event_copyMenuItemClicked() {
		ApplicationStaticEvents.event_edit_copyRecordButtonClicked();
	}

	public void event_copyHexMenuItemClicked() {
		// Reached from the Copy Hex item, whose visibility DfedEditMenu recomputes each time the
		// menu opens.
		ApplicationStaticEvents.event_edit_copyHexRecordButtonClicked();
	}

	public void event_pasteMenuItemClicked() {
		// Paste, Paste Before and Paste After follow the insert pattern: the menu shows either the
		// single Paste item or the before/after pair, never both forms.
		ApplicationStaticEvents.event_edit_pasteButtonClicked();
	}
	
	public void event_pasteBeforeMenuItemClicked() {
		ApplicationStaticEvents.event_edit_pasteBeforeButtonClicked();
	}

	public void event_pasteAfterMenuItemClicked() {
		ApplicationStaticEvents.event_edit_pasteAfterButtonClicked();
	}
	
	public void event_selectAllMenuItemClicked() {
		ApplicationStaticEvents.event_edit_selectAllButtonClicked();
	}

	// ----------------------------------------------------------- Save&Cancel

	public void event_saveRecordMenuItemClicked() {
		ApplicationStaticEvents.event_edit_saveRecordClicked();
	}

	public void event_cancelMenuItemClicked() {
		ApplicationStaticEvents.event_edit_cancelChangesClicked();
	}

	/*
	 * ********************************************************************** View
	 * Menu Bar
	 * **********************************************************************
	 */

	public void event_view_hexClicked() {
		ApplicationStaticEvents.event_view_hexButtonClicked();
	}

	public void event_view_rulerClicked() {
		ApplicationStaticEvents.event_view_rulerButtonClicked();
	}

	public void event_view_encodingSelected(EncodingName encoding) {
		// The chosen encoding goes through as given; nothing here checks it for null, so any such
		// rule lies with the static handler.
		ApplicationStaticEvents.event_view_encodingSelected(encoding);

	}

	/*
	 * ********************************************************************** Structure
	 * Menu Bar
	 * **********************************************************************
	 */

	public void event_structure_loadStructureFileClicked() {
		ApplicationStaticEvents.event_structure_loadStructureFileClicked();

	}

	public void event_structure_unloadStructureFileClicked() {
		ApplicationStaticEvents.event_structure_unloadStructureFileClicked();

	}

	/*
	 * ********************************************************************** Search
	 * Menu Bar
	 * **********************************************************************
	 */

	public void event_search_goToClicked() {
		ApplicationStaticEvents.event_search_goToClicked();
	}

	public void event_search_filterClicked() {
		ApplicationStaticEvents.event_search_filterClicked();
	}

	public void event_search_oldFilterClicked() {
		ApplicationStaticEvents.event_search_oldFilterClicked();
	}

	public void event_search_replaceClicked() {
		ApplicationStaticEvents.event_search_replaceClicked();
	}

	public void event_search_exportFilteredResultsClicked(MFFile file) {
		// The target file is handed on unchanged; this class neither opens nor checks it.
		ApplicationStaticEvents.event_search_exportFilteredResultsClicked(file);
	}

	public void event_search_next() {
		// The five navigation methods from here on map one to one onto the page-level events:
		// next, previous, first, last and reload page.
		ApplicationStaticEvents.event_search_nextPageClicked();		
	}

	public void event_search_prev() {
		ApplicationStaticEvents.event_search_prevPageClicked();			
	}

	public void event_search_first() {
		ApplicationStaticEvents.event_search_firstPageClicked();		
	}

	public void event_search_last() {
		ApplicationStaticEvents.event_search_lastPageClicked();				
	}

	public void event_search_reload() {
		ApplicationStaticEvents.event_search_reloadPageClicked();				
	}

}
