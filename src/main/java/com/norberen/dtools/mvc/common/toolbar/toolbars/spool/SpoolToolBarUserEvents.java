/*
 * Receives the spool tool bar's button and selection actions and forwards each one unchanged to
 * the application controller's user events, reached through the owning controller. Most calls
 * target a handler whose name carries a menu prefix such as file, edit, view, search or help, and
 * nothing is handled here.
 */
package com.norberen.dtools.mvc.common.toolbar.toolbars.spool;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;
import com.norberen.dtools.mvc.dfed.listing.models.common.FilterModelType;

//User events related to the Spool types toolbar, forwarded to the application controller
public class SpoolToolBarUserEvents
	extends AbstractUserEvents
{

	SpoolToolBarController _controller;

	/**
	 * Only the controller is stored; the application controller and its user events are looked up
	 * again on each call, so they are not fixed at construction.
	 */
	public SpoolToolBarUserEvents(SpoolToolBarController controller)
	{
		_controller = controller;
	}

	public void event_newFileButtonClicked()
	{
		_controller.getApplicationController()
				.getUserEvents()
				.event_newFileButtonClicked();

	}

	public void event_openFileButtonClicked()
	{
		_controller.getApplicationController()
				.getUserEvents()
				.event_fileMenu_openFileButtonClicked();
	}

	/**
	 * The ES file button is routed to the file menu's dataset-opening handler rather than the
	 * plain open-file one.
	 */
	public void event_openESFileButtonClicked()
	{
		_controller.getApplicationController()
				.getUserEvents()
				.event_fileMenu_openDatasetButtonClicked();
	}

	public void event_saveFileButtonClicked()
	{
		_controller.getApplicationController()
				.getUserEvents()
				.event_fileMenu_saveFileButtonClicked();

	}

	public void event_closeFileButtonClicked()
	{
		_controller.getApplicationController()
				.getUserEvents()
				.event_fileMenu_closeFileButtonClicked();
	}

	public void event_preferencesButtonClicked()
	{
		_controller.getApplicationController()
				.getUserEvents()
				.event_toolsMenu_preferencesButtonClicked();
	}

	public void event_fileInfoButtonClicked()
	{
		_controller.getApplicationController()
				.getUserEvents()
				.event_viewMenu_fileInfoButtonClicked();
	}

	public void event_helpButtonClicked()
	{
		_controller.getApplicationController()
				.getUserEvents()
				.event_helpMenu_helpButtonClicked();
	}

	public void event_filterButtonClicked()
	{
		_controller.getApplicationController()
				.getUserEvents()
				.event_searchMenu_filterButtonClicked();
	}

	/**
	 * Along with new file, filter selection and key selection, this forwards to a handler without
	 * a menu prefix.
	 */
	public void event_switchOpenModeButtonClicked()
	{
		_controller.getApplicationController()
				.getUserEvents()
				.event_switchOpenModeButtonClicked();
	}

	public void event_insertButtonClicked()
	{
		_controller.getApplicationController()
				.getUserEvents()
				.event_editMenu_insertButtonClicked();
	}

	public void event_deleteButtonClicked()
	{
		_controller.getApplicationController()
				.getUserEvents()
				.event_editMenu_deleteButtonClicked();
	}

	public void event_editButtonClicked()
	{
		_controller.getApplicationController()
				.getUserEvents()
				.event_editMenu_editButtonClicked();
	}

	public void event_saveRecordButtonClicked()
	{
		_controller.getApplicationController()
				.getUserEvents()
				.event_editMenu_saveRecordButtonClicked();
	}

	public void event_cancelButtonClicked()
	{
		_controller.getApplicationController()
				.getUserEvents()
				.event_editMenu_cancelButtonClicked();
	}

	public void event_hexButtonClicked()
	{
		_controller.getApplicationController()
				.getUserEvents()
				.event_viewMenu_hexButtonClicked();
	}

	/**
	 * The encoding enum is passed straight through to the view-menu handler.
	 */
	public void event_encodingSelected(EncodingName encodingName)
	{
		_controller.getApplicationController()
				.getUserEvents()
				.event_viewMenu_encodingSelected(encodingName);
	}

	public void event_filterSelected(FilterModelType filterModelType)
	{
		_controller.getApplicationController()
				.getUserEvents()
				.event_filterSelected(filterModelType);
	}

	public void event_goToButtonClicked()
	{
		_controller.getApplicationController()
				.getUserEvents()
				.event_searchMenu_goToButtonClicked();
	}

	/**
	 * keyIndex is the key box's selected index, which the view sends only when it is not itself
	 * updating the box; a JComboBox reports -1 when nothing is selected, and that value is
	 * forwarded unchecked.
	 */
	public void event_keySelected(int keyIndex)
	{
		_controller.getApplicationController()
				.getUserEvents()
				.event_keySelected(keyIndex);
	}

	public void event_rulerButtonClicked()
	{
		_controller.getApplicationController()
				.getUserEvents()
				.event_viewMenu_rulerButtonClicked();
	}

}
