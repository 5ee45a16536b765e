/*
 * Turns each click on a common menu item into a call to the matching static handler in
 * ApplicationStaticEvents, handing on the only argument any of them takes, the recent-file MFFile.
 * The class holds no fields and makes no decisions, so each method returns as soon as the static
 * handler does, and the effect of a click lives in that handler. Handler names do not always
 * mirror the method names: several edit and view items forward to handlers with "Record" or
 * "Button" in their names, and two different methods share the compare handler.
 */
package com.norberen.dtools.mvc.common.menubar.menus.commonmenus;

import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;
import com.norberen.dtools.mvc.common.application.ApplicationStaticEvents;

/**
 * UserEvents for common File menu component menu items
 * 
 * 
 */
public class CommonMenusUserEvents extends AbstractUserEvents
{

	// ==========================================================
	// Event Methods
	// ==========================================================
	public void event_file_new_newDataFileClicked()
	{
		// The new-data-file item forwards to the handler named for the data-file button rather
		// than one named for a menu item.
		ApplicationStaticEvents.event_file_new_dataFileButtonClicked();
	}
	
	public void event_file_new_newStructureFileClicked()
	{
		ApplicationStaticEvents.event_file_new_newStructureFileClicked();
	}
	
    public void event_file_open_openFileClicked()
    {
        ApplicationStaticEvents.event_file_open_openFileClicked();
    }

    public void event_file_open_openDatasetClicked()
    {
        ApplicationStaticEvents.event_file_open_openDatasetClicked();
    }

    public void event_file_open_openSpoolFileClicked()
    {
        ApplicationStaticEvents.event_file_open_openSpoolFileClicked();
    }

    public void event_file_showFileManagerClicked()
    {
        ApplicationStaticEvents.event_file_showFileManagerClicked();
    }
    
    public void event_file_open_openDiffClicked()
    {
    	// Opening a diff from the File menu runs the same handler as Tools > Compare, so a change
    	// to event_tools_compareClicked affects both.
    	ApplicationStaticEvents.event_tools_compareClicked();
    }
    
    public void event_file_saveFileClicked()
    {
        ApplicationStaticEvents.event_file_saveFileClicked();
    }
    
	public void event_file_saveFileAsClicked()
    {
        ApplicationStaticEvents.event_file_saveFileAsClicked();
    }
	
    public void event_file_revertFileClicked()
    {
    	ApplicationStaticEvents.event_file_revertFileClicked();
    }
    
    public void event_file_closeFileClicked()
    {
        ApplicationStaticEvents.event_file_closeFileClicked();
    }

    public void event_file_exitClicked()
    {
        ApplicationStaticEvents.event_file_exitClicked();
    }

    public void event_file_recentFileClicked(MFFile file)
    {
        // The chosen MFFile is handed on unchanged; nothing here checks it, so a null file reaches
        // the static handler as it is.
        ApplicationStaticEvents.event_file_recentFileClicked(file);
    }
    
    public void event_edit_insertBeforeClicked()
    {
    	// Each edit method here maps its short item name onto a record-level handler, for example
    	// insertBefore to insertRecordBefore and cancel to cancelChanges.
    	ApplicationStaticEvents.event_edit_insertRecordBeforeClicked();    
    }
    
    public void event_edit_insertIndexedClicked()
    {
    	ApplicationStaticEvents.event_edit_insertIndexedRecordClicked();    
    }
    
    public void event_edit_insertAfterClicked()
    {
    	ApplicationStaticEvents.event_edit_insertRecordAfterClicked();    
    }
    
    public void event_edit_editClicked()
    {
    	ApplicationStaticEvents.event_edit_editRecordClicked();    
    }
    
    public void event_edit_deleteClicked()
    {
    	ApplicationStaticEvents.event_edit_deleteRecordClicked();    
    }
    
    public void event_edit_saveRecordClicked()
    {
    	ApplicationStaticEvents.event_edit_saveRecordClicked();
    }
    
    public void event_edit_cancelClicked()
    {
    	ApplicationStaticEvents.event_edit_cancelChangesClicked();    
    }
    
    public void event_view_fileInfoClicked()
    {
    	ApplicationStaticEvents.event_view_fileInfoClicked();    
    }
    
    public void event_view_hexClicked()
    {
    	// Forwards to the handler named for the hex button.
    	ApplicationStaticEvents.event_view_hexButtonClicked();    
    }
    
    public void event_search_filterClicked()
    {
    	ApplicationStaticEvents.event_search_filterClicked();
    }
    
    public void event_search_goToClicked()
    {
    	ApplicationStaticEvents.event_search_goToClicked();    
    }
    
    public void event_tools_convertClicked()
    {
    	ApplicationStaticEvents.event_tools_convertClicked();
    }
    
    public void event_tools_compareClicked()
    {
    	ApplicationStaticEvents.event_tools_compareClicked();
    }
    
    public void event_tools_preferencesClicked()
    {
    	ApplicationStaticEvents.event_tools_preferencesClicked();    
    }
    
    public void event_help_helpTopicsClicked()
    {
        ApplicationStaticEvents.event_help_helpTopicsClicked();
    }

    public void event_help_aboutClicked()
    {
        ApplicationStaticEvents.event_help_aboutClicked();
    }
    
    public void event_file_print_clicked()
	{
		// CommonFileMenuView's print item calls this method by its exact name,
		// event_file_print_clicked, so renaming it means changing that listener too.
		ApplicationStaticEvents.event_file_printClicked();
	}
}
