package com.norberen.dtools.mvc.common.toolbar.toolbars.dfed;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.fileio.components.Key;
import com.norberen.dtools.components.fileio.components.KeyDefinition;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;
import com.norberen.dtools.mvc.common.instancestate.FileInstanceState;
import com.norberen.dtools.mvc.dfed.listing.models.common.FilterModelType;

/**
 * Toolbar state for DFED files. Every setter fires a property change with the old and new value,
 * which the view uses to update itself. All flags start false, the selections start null and the
 * key ID starts at 0 until setInstanceState is called.
 */
public class DFEDToolBarModel extends AbstractPropertyChangeSupportModel
{

  private boolean                             _filterButtonEnabled      = false;

  private boolean                             _filterBoxEnabled         = false;

  private boolean                             _hasFilterModel           = false;

  private FilterModelType                     _selectedFilterType;

  private boolean                             _gotoButtonEnabled        = false;

  private boolean                             _keyBoxEnabled            = false;

  private boolean                             _insertButtonEnabled      = false;

  private boolean                             _editButtonEnabled        = false;

  private boolean                             _deleteRecordButtonEnabled = false;

  private boolean                             _saveButtonEnabled        = false;

  private boolean                             _cancelButtonEnabled      = false;

  private boolean                             _encodingBoxEnabled       = false;

  private boolean                             _hexButtonEnabled         = false;

  private boolean                             _rulerButtonEnabled       = false;

  /**
   * The selected encoding
   */
  private EncodingName                        _selectedEncodingName;

  /**
   * The KeyDefinition
   */
  private KeyDefinition                       _keyDefinition;

  /**
   * Used as the argument to _keyDefinition.getKey, so it is only meaningful together with the
   * current key definition.
   */
  private int                                 _selectedKeyID;

  /**
   * Getter method for save file button enabled state.
   * 
   * @return boolean value indicating whether the save file button is enabled
   */
  public boolean isSaveFileButtonEnabled()
  {
    return false;
  }

  /**
   * Getter method for filter button enabled state.
   * 
   * @return boolean value indicating whether the filter button is enabled
   */
  public boolean isFilterButtonEnabled()
  {
    return _filterButtonEnabled;
  }

  /**
   * Private, like most setters here, so this state changes only through setInstanceState.
   */
  private void setFilterButtonEnabled(boolean yesNo_)
  {
    // The old value is captured before assignment so the event carries both values.
    boolean oldEvalue = _filterButtonEnabled;
    _filterButtonEnabled = yesNo_;
    setProperty(DFEDToolBarModelEvents.FILTERBUTTON_ENABLE_TOGGLE, Boolean.valueOf(oldEvalue), Boolean.valueOf(_filterButtonEnabled));
  }

  /**
   * Setter method for filter box enabled state.
   * 
   * @param yesNo_
   *          the enabled state.
   */
  private void setFilterBoxEnabled(boolean yesNo_)
  {
    boolean oldEvalue = _filterBoxEnabled;
    _filterBoxEnabled = yesNo_;
    setProperty(DFEDToolBarModelEvents.FILTERBOX_ENABLE_TOGGLE, Boolean.valueOf(oldEvalue), Boolean.valueOf(_filterBoxEnabled));
  }

  /**
   * Getter method for filter box enabled state.
   * 
   * @return boolean value indicating that the filter box is enabled
   */
  public boolean isFilterBoxEnabled()
  {
    return _filterBoxEnabled;
  }

  /**
   * Sets the selected FilterType {@link FilterModelType}
   * 
   * @param fmt_
   *          {@link FilterModelType}
   */
  public void setSelectedFilterType(FilterModelType fmt_)
  {
    // Accepts null, which clears the selection.
    FilterModelType old = _selectedFilterType;
    _selectedFilterType = fmt_; 
    // FILTER raises hasFilterModel to true, firing FILTERBOX_AVAILABLE_MODELS before
    // FILTERBOX_SELECTION. Selecting another type never resets it to false.
    if (_selectedFilterType == FilterModelType.FILTER && !hasFilterModel()) {
      // if a filter is selected and was not set before
      // then set has FilterModel 'true'
      setHasFilterModel(true);
    }
    setProperty(DFEDToolBarModelEvents.FILTERBOX_SELECTION, old, _selectedFilterType);
  }

  /**
   * Gets the selected FilterType {@link FilterModelType}
   * 
   * @return FilterModelType The selected {@link FilterModelType}
   */
  public FilterModelType getSelectedFilterType()
  {
    return _selectedFilterType;
  }
  public boolean hasFilterModel() { 
    return _hasFilterModel; 
  }
  /**
   * Public, so the available-models state can also be changed outside setInstanceState.
   */
  public void setHasFilterModel(boolean yesNo) { 
    boolean oldEvalue = _hasFilterModel;
    _hasFilterModel = yesNo; 
    setProperty(DFEDToolBarModelEvents.FILTERBOX_AVAILABLE_MODELS, Boolean.valueOf(oldEvalue), Boolean.valueOf(_hasFilterModel));
  }

  /**
   * Getter method for insert button enabled state.
   * 
   * @return boolean value indicating whether the insert button is enabled
   */
  public boolean isInsertButtonEnabled()
  {
    return _insertButtonEnabled;
  }

  /**
   * Setter method for insert button enabled state.
   * 
   * @param yesNo_
   *          the enabled state.
   */
  private void setInsertButtonEnabled(boolean yesNo_)
  {
    boolean oldEvalue = _insertButtonEnabled;
    _insertButtonEnabled = yesNo_;
    setProperty(DFEDToolBarModelEvents.INSERT_ENABLE_TOGGLE, Boolean.valueOf(oldEvalue), Boolean.valueOf(_insertButtonEnabled));
  }

  /**
   * Getter method for edit button enabled state.
   * 
   * @return boolean value indicating whether the edit button is enabled
   */
  public boolean isEditButtonEnabled()
  {
    return _editButtonEnabled;
  }

  /**
   * Setter method for edit button enabled state.
   * 
   * @param yesNo_
   *          the enabled state.
   */
  private void setEditButtonEnabled(boolean yesNo_)
  {
    boolean oldEvalue = _editButtonEnabled;
    _editButtonEnabled = yesNo_;
    setProperty(DFEDToolBarModelEvents.EDIT_ENABLE_TOGGLE, Boolean.valueOf(oldEvalue), Boolean.valueOf(_editButtonEnabled));
  }

  /**
   * Getter method for delete record button enabled state.
   * 
   * @return boolean value indicating whether the delete record button is enabled
   */
  public boolean isDeleteRecordButtonEnabled()
  {
    return _deleteRecordButtonEnabled;
  }

  /**
   * Setter method for delete record button enabled state.
   * 
   * @param yesNo_
   *          the enabled state.
   */
  private void setDeleteRecordButtonEnabled(boolean yesNo_)
  {
    boolean oldEvalue = _deleteRecordButtonEnabled;
    _deleteRecordButtonEnabled = yesNo_;
    setProperty(DFEDToolBarModelEvents.DELETE_ENABLE_TOGGLE, Boolean.valueOf(oldEvalue), Boolean.valueOf(_deleteRecordButtonEnabled));
  }

  /**
   * Getter method for save record button enabled state.
   * 
   * @return boolean value indicating whether the save record button is enabled
   */
  public boolean isSaveButtonEnabled()
  {
    return _saveButtonEnabled;
  }

  /**
   * Setter method for save record button enabled state.
   * 
   * @param yesNo_
   *          the enabled state.
   */
  private void setSaveRecordButtonEnabled(boolean yesNo_)
  {
    boolean oldEvalue = _saveButtonEnabled;
    _saveButtonEnabled = yesNo_;
    setProperty(DFEDToolBarModelEvents.SAVERECORD_ENABLE_TOGGLE, Boolean.valueOf(oldEvalue), Boolean.valueOf(_saveButtonEnabled));
  }

  /**
   * Getter method for cancel button enabled state.
   * 
   * @return boolean value indicating whether the cancel button is enabled
   */
  public boolean isCancelButtonEnabled()
  {
    return _cancelButtonEnabled;
  }

  /**
   * Setter method for cancel button enabled state.
   * 
   * @param yesNo_
   *          the enabled state.
   */

  private void setCancelButtonEnabled(boolean yesNo_)
  {
    boolean oldEvalue = _cancelButtonEnabled;
    _cancelButtonEnabled = yesNo_;
    setProperty(DFEDToolBarModelEvents.CANCEL_ENABLE_TOGGLE, Boolean.valueOf(oldEvalue), Boolean.valueOf(_cancelButtonEnabled));
  }

  /**
   * Getter method for encoding box enabled state.
   * 
   * @return boolean value indicating whether the encoding box is enabled
   */
  public boolean isEncodingBoxEnabled()
  {
    return _encodingBoxEnabled;
  }

  /**
   * Setter method for encoding box enabled state.
   * 
   * @param yesNo_
   *          the enabled state.
   */
  private void setEncodingBoxEnabled(boolean yesNo_)
  {
    boolean oldEvalue = _encodingBoxEnabled;
    _encodingBoxEnabled = yesNo_;
    setProperty(DFEDToolBarModelEvents.ENCODING_ENABLE_TOGGLE, Boolean.valueOf(oldEvalue), Boolean.valueOf(_encodingBoxEnabled));
  }

  /**
   * Getter method for hex view button enabled state.
   * 
   * @return boolean value indicating whether the hex view button is enabled
   */
  public boolean isHexButtonEnabled()
  {
    return _hexButtonEnabled;
  }

  private void setHexButtonEnabled(boolean yesNo_)
  {
    boolean oldEvalue = _hexButtonEnabled;
    _hexButtonEnabled = yesNo_;
    setProperty(DFEDToolBarModelEvents.HEX_ENABLE_TOGGLE, Boolean.valueOf(oldEvalue), Boolean.valueOf(_hexButtonEnabled));

  }

  /**
   * Setter method for selected encoding name. Fires a property change event with the old and the new selected encoding name.
   * 
   * @param newEncodingName
   *          The new selected encoding name.
   */
  public void setSelectedEncodingName(final EncodingName newEncodingName)
  {
    // Accepts null, and the event then carries null as the new value.
    EncodingName oldEncodingName = _selectedEncodingName;

    _selectedEncodingName = newEncodingName;

    setProperty(DFEDToolBarModelEvents.ENCODING_SELECTION_CHANGE, oldEncodingName, _selectedEncodingName);

  }

  /**
   * Getter method for selected encoding name.
   * 
   * @return The selected encoding name.
   */
  public EncodingName getSelectedEncoding()
  {
    return _selectedEncodingName;
  }

  /**
   * Getter method for goTo button enabled state.
   * 
   * @return boolean value indicating whether the goTo button is enabled
   */
  public boolean isGoToButtonEnabled()
  {
    return _gotoButtonEnabled;
  }

  public void setGoToButtonEnabled(boolean yesNo_)
  {
    boolean oldEvalue = _gotoButtonEnabled;
    _gotoButtonEnabled = yesNo_;
    setProperty(DFEDToolBarModelEvents.GOTO_ENABLE_TOGGLE, Boolean.valueOf(oldEvalue), Boolean.valueOf(_gotoButtonEnabled));
  }

  /**
   * Setter method for key box enabled state.
   * 
   * @param yesNo_
   *          the enabled state.
   */
  private void setKeyBoxEnabled(boolean yesNo_)
  {
    boolean oldEvalue = _keyBoxEnabled;
    _keyBoxEnabled = yesNo_;
    setProperty(DFEDToolBarModelEvents.KEYBOX_ENABLE_TOGGLE, Boolean.valueOf(oldEvalue), Boolean.valueOf(_keyBoxEnabled));
  }

  /**
   * Getter method for key box enabled state.
   * 
   * @return keyBoxEnabled The enabled state of the key box.
   */
  public boolean getKeyBoxEnabled()
  {
    return _keyBoxEnabled;
  }

  /**
   * Getter method for key definitions.
   * 
   * @return KeyDefinition
   */
  public KeyDefinition getKeyDefinition()
  {
    return _keyDefinition;
  }

  /**
   * Setter method for key definition. Fires a property change event with the old and the new key definition.
   * 
   * @param newKeyDefinition_
   *          The new key definition.
   */
  private void setKeyDefinition(KeyDefinition newKeyDefinition_)
  {

    // The old definition is kept for the event before being replaced.
    KeyDefinition oldKeyDefinition = _keyDefinition;

    _keyDefinition = newKeyDefinition_;

    setProperty(DFEDToolBarModelEvents.KEY_DEFINITION_CHANGE, oldKeyDefinition, _keyDefinition);

  }

  /**
   * Getter method for selected key.
   * 
   * @return Key The selected key.
   */
  public Key getSelectedKey()
  {
    // Throws NullPointerException while no key definition is set. The ID is passed on without any
    // range check.
    return _keyDefinition.getKey(_selectedKeyID);
  }

  /**
   * Getter method for selected key id.
   * 
   * @return selectedKeyID
   */
  public int getSelectedKeyID()
  {
    return _selectedKeyID;
  }

  /**
   * Setter method for selected key id.
   * 
   * @param newSelectedKeyId_
   *          The new selected key id.
   */
  public void setSelectedKeyID(int newSelectedKeyId_)
  {
    // Not validated against the key definition. Any int is stored and announced.
    int oldKeyID = _selectedKeyID;

    _selectedKeyID = newSelectedKeyId_;
    setProperty(DFEDToolBarModelEvents.KEY_SELECTION_CHANGE, Integer.valueOf(oldKeyID), Integer.valueOf(_selectedKeyID));
  }

  /**
   * @return whether the ruler button is enabled
   */
  public boolean isRulerButtonEnabled()
  {
    return _rulerButtonEnabled;
  }

  /**
   * @param rulerButtonEnabled_
   *          the enabled state.
   */
  public void setRulerButtonEnabled(boolean rulerButtonEnabled_)
  {
    boolean oldEvalue = _rulerButtonEnabled;
    _rulerButtonEnabled = rulerButtonEnabled_;
    setProperty(DFEDToolBarModelEvents.VIEW_RULER_TOGGLE, Boolean.valueOf(oldEvalue), Boolean.valueOf(_rulerButtonEnabled));
  }

  /**
   * Sets the values of the instance state to all elements in the tool bar
   * 
   * @param instanceState_
   *          The instance state to set as new instance state
   */
  public void setInstanceState(final FileInstanceState instanceState_)
  {

    // A null instance state throws NullPointerException at the first call. The order of the calls
    // matters for listeners, because each setter fires immediately.
    this.setCancelButtonEnabled(instanceState_.getCancelChangesButtonEnabled());
    this.setDeleteRecordButtonEnabled(instanceState_.getDeleteRecordButtonEnabled());
    this.setEditButtonEnabled(instanceState_.getEditRecordButtonEnabled());
    this.setEncodingBoxEnabled(instanceState_.getEncodingEnabled());
    this.setKeyBoxEnabled(instanceState_.getKeyBoxEnabled());
    // The key definition is set before the selected key ID. A listener reacting to
    // KEY_SELECTION_CHANGE then reads the new definition through getSelectedKey.
    this.setKeyDefinition(instanceState_.getKeyDefinition());
    this.setSelectedKeyID(instanceState_.getSelectedKeyID());
    this.setSelectedEncodingName(instanceState_.getSelectedEncoding());
    this.setFilterButtonEnabled(instanceState_.getFilterButtonEnabled());
    this.setFilterBoxEnabled(instanceState_.getFilterBoxEnabled());
    // Set before the filter type. If the type is FILTER, setSelectedFilterType turns a false value
    // here back to true, e.g. hasFilter() false with type FILTER ends as true.
    this.setHasFilterModel(instanceState_.hasFilter());
    this.setSelectedFilterType(instanceState_.getSelectedFilterType());
    this.setGoToButtonEnabled(instanceState_.getGotoEnabled());
    this.setHexButtonEnabled(instanceState_.getHexButtonEnabled());
    this.setRulerButtonEnabled(instanceState_.getRulerButtonEnabled());
    this.setSaveRecordButtonEnabled(instanceState_.getSaveRecordButtonEnabled());
    this.setSelectedEncodingName(instanceState_.getSelectedEncoding());
  

    // the insert button is enabled if either insert action is available
    if(instanceState_.getInsertRecordButtonEnabled()||instanceState_.getInsertAfterButtonEnabled())
    {
      // Example: insert record false and insert after true gives an enabled button.
      this.setInsertButtonEnabled(true);
    }
    else
    {
      this.setInsertButtonEnabled(false);
    }
    

  }

}
