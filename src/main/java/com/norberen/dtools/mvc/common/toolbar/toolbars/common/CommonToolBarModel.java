/*
 * Holds the enabled flag of each common toolbar button and the current open mode, and reports
 * every change through setProperty with the old and new value under a CommonToolBarModelEvents
 * name. Seven of the ten setters are private, so outside code changes state through
 * setInstanceState, which copies all ten values from an instance-state object in a fixed order, or
 * through the public open-mode, switch-button and print setters.
 */
package com.norberen.dtools.mvc.common.toolbar.toolbars.common;

import com.norberen.dtools.common.enums.OpenMode;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;
import com.norberen.dtools.mvc.common.instancestate.AbstractInstanceState;

public class CommonToolBarModel extends AbstractPropertyChangeSupportModel {
  /**
   * Each flag starts false and the open mode null, the Java defaults, until the first
   * setInstanceState.
   */
  private boolean _newFileButtonEnabled;
  private boolean _saveFileButtonEnabled;
  private boolean _revertFileButtonEnabled;
  private boolean _openButtonEnabled;
  private boolean _isShowFileManagerButtonEnabled;
  private boolean _closeButtonEnabled;
  private boolean _infoButtonEnabled;
  private boolean _switchOpenModeButtonEnabled;
  private OpenMode _openMode;
  private boolean _printButtonEnabled = false;


  public CommonToolBarModel() {

  }
  
  public boolean isNewFileButtonEnabled() {
      return _newFileButtonEnabled;
    }
    
  public boolean isOpenButtonEnabled() {
    return _openButtonEnabled;
  }
  
  public boolean isShowFileManagerButtonEnabled() {
      return _isShowFileManagerButtonEnabled;
    }
  
  /**
   * Every setter saves the old value first so setProperty gets both old and new, and writes the
   * field before that call, so the getter already returns the new value when setProperty runs.
   */
  private void setShowFileManagerButtonEnabled(boolean value) {
    boolean oldValue = _isShowFileManagerButtonEnabled;
    _isShowFileManagerButtonEnabled = value;
    this.setProperty(CommonToolBarModelEvents.SHOWFILEMANAGER_STRING_TOGGLE, oldValue, _isShowFileManagerButtonEnabled);
  }


  public boolean isSaveFileButtonEnabled() {
    return _saveFileButtonEnabled;
  }

  private void setSaveFileButtonEnabled(boolean value) {
    boolean oldValue = _saveFileButtonEnabled;
    _saveFileButtonEnabled = value;
    this.setProperty(CommonToolBarModelEvents.SAVEFILE_ENABLE_TOGGLE, oldValue, _saveFileButtonEnabled);
  }

  public boolean isRevertFileButtonEnabled() {
    return _revertFileButtonEnabled;
  }

  private void setRevertFileButtonEnabled(boolean value) {
    boolean oldValue = _revertFileButtonEnabled;
    _revertFileButtonEnabled = value;
    this.setProperty(CommonToolBarModelEvents.REVERTFILE_ENABLE_TOGGLE, oldValue, _revertFileButtonEnabled);
  }

  public boolean isCloseButtonEnabled() {
    return _closeButtonEnabled;
  }

  private void setCloseButtonEnabled(boolean value) {
    boolean oldValue = _closeButtonEnabled;
    _closeButtonEnabled = value;
    this.setProperty(CommonToolBarModelEvents.CLOSEFILE_ENABLE_TOGGLE, oldValue, _closeButtonEnabled);
  }

  public boolean isInfoButtonEnabled() {
    return _infoButtonEnabled;
  }

  private void setInfoButtonEnabled(boolean value) {
    boolean oldValue = _infoButtonEnabled;
    _infoButtonEnabled = value;
    this.setProperty(CommonToolBarModelEvents.FILEINFO_ENABLE_TOGGLE, oldValue, _infoButtonEnabled);
  }

  public boolean isSwitchOpenModeButtonEnabled() {
    return _switchOpenModeButtonEnabled;
  }

  /**
   * Public, unlike the other button setters apart from print, so callers can toggle this flag
   * outside setInstanceState.
   */
  public void setSwitchOpenModeButtonEnabled(boolean value) {
    boolean oldValue = _switchOpenModeButtonEnabled;
    _switchOpenModeButtonEnabled = value;
    this.setProperty(CommonToolBarModelEvents.SWITCH_OPEN_MODE_ENABLE_TOGGLE, oldValue, _switchOpenModeButtonEnabled);
  }
  
  public OpenMode getOpenMode() {
    return _openMode;
  }

  /**
   * Set the open mode. This function does not care about the switch open mode button enabled status.
   * 
   * @param value
   *          The value
   */
  public void setOpenMode(OpenMode value) {
    // Null is stored as given; setInstanceState passes on whatever the state object returns.
    final OpenMode oldValue = _openMode;
    _openMode = value;
    this.setProperty(CommonToolBarModelEvents.OPEN_MODE_CHANGED, oldValue, _openMode);
  }
  
  private void setOpenFileButtonEnabled(boolean value) {
    boolean oldValue = _openButtonEnabled;
    _openButtonEnabled = value;
    this.setProperty(CommonToolBarModelEvents.OPENFILE_STRING_TOGGLE, oldValue, _openButtonEnabled);
  }
  
  private void setNewFileButtonEnabled(boolean value) {
    boolean oldValue = _newFileButtonEnabled;
    _newFileButtonEnabled = value;
    this.setProperty(CommonToolBarModelEvents.NEWFILE_STRING_TOGGLE, oldValue, _newFileButtonEnabled);
  }
  
  /**
   * Unlike the other flags, CommonToolBarController has no pass-through getter for this one.
   */
  public boolean getPrintButtonEnabled() {
    return _printButtonEnabled;
  }
  
  /**
   * Also called from setInstanceState, so the print flag follows the instance state like the
   * private setters.
   */
  public void setPrintButtonEnabled(boolean enabled) {
    boolean oldValue = _printButtonEnabled;
    _printButtonEnabled= enabled;
    this.setProperty(CommonToolBarModelEvents.PRINT_ENABLE_TOGGLE, oldValue, _printButtonEnabled);
  }
  
  /**
   * The order sets the sequence of change events: the open mode is set before its switch flag, so
   * a listener handling OPEN_MODE_CHANGED still sees the previous switch-button value, and info
   * and print come last. If a new state differs from the old only in open mode, the other nine
   * setters still call setProperty, with equal old and new values. A null state fails on the first
   * line, before any field changes.
   */
  public void setInstanceState(AbstractInstanceState instanceStateObject) { 
    this.setNewFileButtonEnabled(instanceStateObject.getNewDataFileButtonEnabled());
    this.setOpenFileButtonEnabled(instanceStateObject.getOpenFileButtonEnabled());     
    this.setShowFileManagerButtonEnabled(instanceStateObject.getShowFileManagerButtonEnabled());
    this.setSaveFileButtonEnabled(instanceStateObject.getSaveFileButtonEnabled());
    this.setRevertFileButtonEnabled(instanceStateObject.getRevertFileButtonEnabled());
    this.setCloseButtonEnabled(instanceStateObject.getCloseFileButtonEnabled());
    this.setOpenMode(instanceStateObject.getOpenMode());
    this.setSwitchOpenModeButtonEnabled(instanceStateObject.getSwitchOpenModeButtonEnabled());
    this.setInfoButtonEnabled(instanceStateObject.getInfoButtonEnabled());
    this.setPrintButtonEnabled(instanceStateObject.getPrintButtonEnabled());
  }

}
