/*
 * Turns each DFED toolbar action into a call on the application controller's user events, so the
 * toolbar itself handles nothing. Every method looks up the application controller through
 * _controller on each call and forwards to one handler. Most handlers carry a menu-group prefix,
 * such as fileMenu, editMenu, viewMenu, searchMenu, toolsMenu or helpMenu. The few that take a
 * value pass it on unchanged.
 */
package com.norberen.dtools.mvc.common.toolbar.toolbars.dfed;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;
import com.norberen.dtools.mvc.dfed.listing.models.common.FilterModelType;

public class DFEDToolBarUserEvents extends AbstractUserEvents
{

  /**
   * Only used to reach the application controller; it is set once in the constructor.
   */
  DFEDToolBarController _controller;

  public DFEDToolBarUserEvents(DFEDToolBarController controller_)
  {
    _controller = controller_;
  }

  public void event_newFileButtonClicked()
  {
    _controller.getApplicationController().getUserEvents().event_newFileButtonClicked();
  }

  public void event_openFileButtonClicked()
  {
    // Opening a file goes to the file-menu open handler.
    _controller.getApplicationController().getUserEvents().event_fileMenu_openFileButtonClicked();
  }

  public void event_openESFileButtonClicked()
  {
    // This button is routed to the file-menu open-dataset handler, not to the open-file handler.
    _controller.getApplicationController().getUserEvents().event_fileMenu_openDatasetButtonClicked();
  }

  public void event_saveFileButtonClicked()
  {
    _controller.getApplicationController().getUserEvents().event_fileMenu_saveFileButtonClicked();
  }

  public void event_closeFileButtonClicked()
  {
    _controller.getApplicationController().getUserEvents().event_fileMenu_closeFileButtonClicked();
  }

  public void event_preferencesButtonClicked()
  {
    _controller.getApplicationController().getUserEvents().event_toolsMenu_preferencesButtonClicked();
  }

  public void event_fileInfoButtonClicked()
  {
    _controller.getApplicationController().getUserEvents().event_viewMenu_fileInfoButtonClicked();
  }

  public void event_helpButtonClicked()
  {
    _controller.getApplicationController().getUserEvents().event_helpMenu_helpButtonClicked();
  }

  public void event_filterButtonClicked()
  {
    // The filter button goes to the search-menu handler, while a filter type chosen in the box
    // goes through event_filterSelected below.
    _controller.getApplicationController().getUserEvents().event_searchMenu_filterButtonClicked();
  }

  public void event_switchOpenModeButtonClicked()
  {
    // Forwarded to a handler without a menu prefix.
    _controller.getApplicationController().getUserEvents().event_switchOpenModeButtonClicked();
  }

  public void event_insertButtonClicked()
  {
    // A single insert handler is called here, with no choice between kinds of insert.
    _controller.getApplicationController().getUserEvents().event_editMenu_insertButtonClicked();
  }

  public void event_deleteButtonClicked()
  {
    _controller.getApplicationController().getUserEvents().event_editMenu_deleteButtonClicked();
  }

  public void event_editButtonClicked()
  {
    _controller.getApplicationController().getUserEvents().event_editMenu_editButtonClicked();
  }

  public void event_saveRecordButtonClicked()
  {
    // Saving a record is an edit-menu action, separate from event_saveFileButtonClicked, which
    // goes to the file menu.
    _controller.getApplicationController().getUserEvents().event_editMenu_saveRecordButtonClicked();
  }

  public void event_cancelButtonClicked()
  {
    _controller.getApplicationController().getUserEvents().event_editMenu_cancelButtonClicked();
  }

  public void event_hexButtonClicked()
  {
    _controller.getApplicationController().getUserEvents().event_viewMenu_hexButtonClicked();
  }

  public void event_encodingSelected(EncodingName encoding_)
  {
    // The encoding is passed on as given, with no check here.
    _controller.getApplicationController().getUserEvents().event_viewMenu_encodingSelected(encoding_);
  }

  public void event_filterSelected(FilterModelType filterModelType_)
  {
    // The filter type goes to a handler without a menu prefix.
    _controller.getApplicationController().getUserEvents().event_filterSelected(filterModelType_);
  }

  public void event_goToButtonClicked()
  {
    _controller.getApplicationController().getUserEvents().event_searchMenu_goToButtonClicked();
  }

  public void event_keySelected(int keyIndex_)
  {
    // The key index is not range-checked here; the receiving handler gets it as chosen.
    _controller.getApplicationController().getUserEvents().event_keySelected(keyIndex_);
  }

  public void event_rulerButtonClicked()
  {
    // The ruler toggle goes to the view-menu handler, like the hex and file-info buttons.
    _controller.getApplicationController().getUserEvents().event_viewMenu_rulerButtonClicked();
  }

}
