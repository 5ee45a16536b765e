package com.norberen.dtools.mvc.common.toolbar.toolbars.dfed;

import com.norberen.dtools.applicationstartup.ApplicationStartup;
import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.fileio.components.Key;
import com.norberen.dtools.components.fileio.components.KeyDefinition;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.common.application.ApplicationController;
import com.norberen.dtools.mvc.common.instancestate.FileInstanceState;
import com.norberen.dtools.mvc.common.toolbar.toolbars.abstracttoolbar.view.IToolBarView;
import com.norberen.dtools.mvc.common.toolbar.toolbars.abstracttoolbar.view.ToolBarDummyView;
import com.norberen.dtools.mvc.common.toolbar.toolbars.dfed.view.DFEDToolBarView;
import com.norberen.dtools.mvc.dfed.listing.models.common.FilterModelType;

/**
 * Controller of the DFED toolbar. It owns a DFEDToolBarModel, feeds it from a FileInstanceState
 * and answers the view's queries by delegating to the model.
 */
public class DFEDToolBarController
    extends AbstractPropertyChangeSupportController<DFEDToolBarModel, DFEDToolBarUserEvents, IToolBarView>
{

  ApplicationController _applicationController;

  /**
   * Constructs the controller, initialises the user events and the view and shows the initial view.
   * 
   * @param applicationController_
   *          the controller of the relevant application.
   */
  public DFEDToolBarController(ApplicationController applicationController_)
  {
    // The application controller is stored before the view exists, so the view can reach it
    // through getApplicationController as soon as it is built.
    super(new DFEDToolBarModel());
    _applicationController = applicationController_;

    // User events are created before the view so that listeners attached by the view can reach
    // them. showInitialView runs last because _view is only assigned in initialiseView.
    initialiseUserEvents();
    initialiseView();
    _view.showInitialView();

  }

  /**
   * Creates a <code>DFEDToolBarView</code> if the GUI is used, otherwise a dummy view.
   */
  @Override
  protected void initialiseView()
  {
    // useGUI is read once, at construction. Changing it later does not swap the view of an
    // existing controller.
    if (ApplicationStartup.useGUI) // in console mode the view is not needed
    {
      _view = new DFEDToolBarView(this);
    }
    else
    {
      _view = new ToolBarDummyView();
    }

  }

  @Override
  protected void initialiseUserEvents()
  {
    _userEvents = new DFEDToolBarUserEvents(this);

  }

  /**
   * Checks whether the saveFileButton is enabled.
   * 
   * @return true if enabled otherwise false.
   */
  public boolean isSaveFileButtonEnabled()
  {
    return _model.isSaveFileButtonEnabled();
  }

  /**
   * Checks whether the filterButton is enabled.
   * 
   * @return true if enabled otherwise false.
   */
  public boolean isFilterButtonEnabled()
  {
    return _model.isFilterButtonEnabled();
  }

  /**
   * Checks whether the filterBox is enabled.
   * 
   * @return true if enabled otherwise false.
   */
  public boolean isFilterBoxEnabled()
  {
    return _model.isFilterBoxEnabled();
  }

  /**
   * Checks whether the goToButton is enabled.
   * 
   * @return true if enabled otherwise false.
   */
  public boolean isGoToButtonEnabled()
  {
    return _model.isGoToButtonEnabled();
  }

  /**
   * Checks whether the insertButton is enabled.
   * 
   * @return true if enabled otherwise false.
   */
  public boolean isInsertButtonEnabled()
  {
    return _model.isInsertButtonEnabled();
  }

  /**
   * Checks whether the editButton is enabled.
   * 
   * @return true if enabled otherwise false.
   */
  public boolean isEditButtonEnabled()
  {
    return _model.isEditButtonEnabled();
  }

  /**
   * Checks whether the deleteRecordButton is enabled.
   * 
   * @return true if enabled otherwise false.
   */
  public boolean isDeleteRecordButtonEnabled()
  {
    return _model.isDeleteRecordButtonEnabled();
  }

  /**
   * Checks whether the Save Button is enabled. In opposite to @see saveFileButton this button is to save changes by edit / insert.
   * 
   * @return true if enabled otherwise false.
   */
  public boolean isSaveButtonEnabled()
  {
    return _model.isSaveButtonEnabled();
  }

  /**
   * Checks whether the Cancel Button is enabled. The cancel button is needed to stop all edit operations.
   * 
   * @return true if enabled otherwise false.
   */
  public boolean isCancelButtonEnabled()
  {
    return _model.isCancelButtonEnabled();
  }

  /**
   * Checks whether the EncodingBox is enabled.
   * 
   * @return true if enabled otherwise false.
   */
  public boolean isEncodingBoxEnabled()
  {
    return _model.isEncodingBoxEnabled();
  }

  /**
   * Returns the selected encoding from the <code>DFEDToolBarModel</code>
   * 
   * @return encodingName of the selected encoding
   */
  public EncodingName getSelectedEncoding()
  {
    return _model.getSelectedEncoding();
  }

  /**
   * Checks whether the hexButton is enabled.
   * 
   * @return true if enabled otherwise false.
   */
  public boolean isHexButtonEnabled()
  {
    return _model.isHexButtonEnabled();
  }

  /**
   * Returns the applicationController, which is the relevant controller.
   */
  public ApplicationController getApplicationController()
  {
    return _applicationController;
  }

  /**
   * Sets the value of the instance state of the relevant instance
   * 
   * @param instanceState_
   *          New value of the instance state
   */
  public void setInstanceState(FileInstanceState instanceState_)
  {
    // Copies every toolbar state of the instance into the model in one call. Each changed value
    // fires its own property change.
    _model.setInstanceState(instanceState_);
  }

  /**
   * Sets the selected encoding in the <code>DFEDToolBarModel</code>
   * 
   * @param encodingName_
   *          The encoding name to set as selected encoding
   * 
   */
  public void setSelectedEncoding(EncodingName encodingName_)
  {
    _model.setSelectedEncodingName(encodingName_);
  }

  /**
   * Returns the selected filter type from the <code>DFEDToolBarModel</code>
   * 
   * @return {@link FilterModelType} the selected filter type
   */
  public FilterModelType getSelectedFilterType()
  {
    return _model.getSelectedFilterType();
  }

  /**
   * Checks whether the RulerButton is enabled.
   * 
   * @return true if enabled otherwise false.
   */
  public boolean isRulerEnabled()
  {
    return _model.isRulerButtonEnabled();
  }

  /**
   * Set Ruler Button enabled
   * 
   * @param yesNo_
   *          the enabled state.
   */
  public void setRulerEnabled(boolean yesNo_)
  {
    _model.setRulerButtonEnabled(yesNo_);
  }

  /**
   * Sets the selected filter type in the <code>DFEDToolBarModel</code>
   * 
   * @param filterType_
   *          the filter type to select
   */
  public void setSelectedFilter(FilterModelType filterType_)
  {
    // Selecting FilterModelType.FILTER also marks the model as having a filter model.
    _model.setSelectedFilterType(filterType_);
  }

  public boolean isKeyBoxEnabled()
  {
    return _model.getKeyBoxEnabled();
  }

  /**
   * @return KeyDefinition
   */
  public KeyDefinition getKeyDefinition()
  {
    return _model.getKeyDefinition();
  }

  public Key getSelectedKey()
  {
    // Needs a key definition set through setInstanceState first. Before that, the model's key
    // definition is null and this throws NullPointerException.
    return _model.getSelectedKey();
  }

  public int getSelectedKeyID()
  {
    // Returns 0 until a key ID has been set.
    return _model.getSelectedKeyID();
  }

  /**
   * @param selectedKeyID_
   *          the id of the key to select
   */
  public void setSelectedKeyID(int selectedKeyID_)
  {
    // The ID is not checked against the current key definition.
    _model.setSelectedKeyID(selectedKeyID_);
  }

}
