/*
 * Stores one enabled flag per shared File or Tools menu item and reports each change as a property
 * event. setInstanceState copies every flag from an instance state in a fixed order. Each setter
 * records the old value, stores the new one and fires its own CommonMenusModelEvents name, so a
 * listener can react per item. Recent files are not held here; they are read from preferences.
 */
package com.norberen.dtools.mvc.common.menubar.menus.commonmenus;

import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.preferences.PreferenceManager;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;
import com.norberen.dtools.mvc.common.instancestate.AbstractInstanceState;

import java.util.List;

public class CommonMenusModel
	extends AbstractPropertyChangeSupportModel {

  /**
   * Flags default to false, leaving every shared item disabled until setInstanceState first runs.
   */
  private boolean _newDataFileButtonEnabled;
  private boolean _newStructureFileButtonEnabled;
  private boolean _openFileButtonEnabled;
  private boolean _openDatasetButtonEnabled;
  private boolean _openSpoolFileButtonEnabled;
  private boolean _closeFileButtonEnabled;
  private boolean _showFileManagerButtonEnabled;
  private boolean _infoButtonEnabled;
  private boolean _saveFileButtonEnabled;
  private boolean _saveAsFileButtonEnabled;
  private boolean _revertFileButtonEnabled;
  private boolean _printButtonEnabled;
  /**
   * Backs the Tools compare item; it is read and written through the OpenDiff accessors, not a
   * compare-named pair.
   */
  private boolean _toolsCompareButtonEnabled;

  public boolean isNewDataFileButtonEnabled() {
    return this._newDataFileButtonEnabled;
  }

  /**
   * Each setter follows this pattern: keep the old value, assign the new one, then pass both to
   * setProperty under the item's event name.
   */
  public void setNewDataFileButtonEnabled(boolean flag) {
    boolean flagOld = this._newDataFileButtonEnabled;
    this._newDataFileButtonEnabled = flag;
    setProperty(CommonMenusModelEvents.FILEMENUBAR_NEWDATAFILE_TOGGLE, flagOld, this._newDataFileButtonEnabled);
  }

  public boolean isNewStructureFileButtonEnabled() {
    return this._newStructureFileButtonEnabled;
  }

  public void setNewStructureFileButtonEnabled(boolean flag) {
    boolean flagOld = this._newStructureFileButtonEnabled;
    this._newStructureFileButtonEnabled = flag;
    setProperty(CommonMenusModelEvents.FILEMENUBAR_NEWSTRUCTUREFILE_TOGGLE, flagOld, this._newStructureFileButtonEnabled);
  }

  public boolean isOpenFileButtonEnabled() {
    return this._openFileButtonEnabled;
  }

  public void setOpenFileButtonEnabled(boolean flag) {
    boolean flagOld = this._openFileButtonEnabled;
    this._openFileButtonEnabled = flag;
    setProperty(CommonMenusModelEvents.FILEMENUBAR_OPENFILE_TOGGLE, flagOld, this._openFileButtonEnabled);
  }

  public boolean isOpenDatasetButtonEnabled() {
    return this._openDatasetButtonEnabled;
  }

  public void setOpenDatasetButtonEnabled(boolean flag) {
    boolean flagOld = this._openDatasetButtonEnabled;
    this._openDatasetButtonEnabled = flag;
    setProperty(CommonMenusModelEvents.FILEMENUBAR_OPENDATASET_TOGGLE, flagOld, this._openDatasetButtonEnabled);
  }

  public boolean isOpenSpoolFileButtonEnabled() {
    return this._openSpoolFileButtonEnabled;
  }

  /**
   * The setter name drops "File" while the matching getter keeps it
   * (isOpenSpoolFileButtonEnabled).
   */
  public void setOpenSpoolButtonEnabled(boolean flag) {
    boolean flagOld = this._openSpoolFileButtonEnabled;
    this._openSpoolFileButtonEnabled = flag;
    setProperty(CommonMenusModelEvents.FILEMENUBAR_OPENSPOOL_TOGGLE, flagOld, this._openSpoolFileButtonEnabled);
  }

  /**
   * Returns the compare flag; the accessor name differs from both the field and the event.
   */
  public boolean isOpenDiffButtonEnabled() {
    return this._toolsCompareButtonEnabled;
  }

  public void setOpenDiffButtonEnabled(boolean flag) {
    boolean flagOld = this._toolsCompareButtonEnabled;
    this._toolsCompareButtonEnabled = flag;
    setProperty(CommonMenusModelEvents.TOOLSMENUBAR_COMPARE_TOGGLE, flagOld, this._toolsCompareButtonEnabled);
  }

  public boolean isCloseButtonEnabled() {
    return this._closeFileButtonEnabled;
  }

  public void setCloseButtonEnabled(boolean flag) {
    boolean flagOld = this._closeFileButtonEnabled;
    this._closeFileButtonEnabled = flag;
    setProperty(CommonMenusModelEvents.FILEMENUBAR_CLOSEFILE_TOGGLE, flagOld, this._closeFileButtonEnabled);
  }

  public boolean isInfoButtonEnabled() {
    return this._infoButtonEnabled;
  }

  public void setInfoButtonEnabled(boolean flag) {
    boolean flagOld = this._infoButtonEnabled;
    this._infoButtonEnabled = flag;
    setProperty(CommonMenusModelEvents.FILEMENUBAR_FILEINFO_TOGGLE, flagOld, this._infoButtonEnabled);
  }

  /**
   * This getter lacks the usual "is" prefix, so look for it under this name.
   */
  public boolean showFileManagerButtonEnabled() {
    return this._showFileManagerButtonEnabled;
  }

  public void setShowFileManagerButtonEnabled(boolean flag) {
    boolean flagOld = this._showFileManagerButtonEnabled;
    this._showFileManagerButtonEnabled = flag;
    setProperty(CommonMenusModelEvents.FILEMENUBAR_FILEMANAGER_TOGGLE, flagOld, this._showFileManagerButtonEnabled);
  }

  public boolean isSaveFileButtonEnabled() {
    return this._saveFileButtonEnabled;
  }

  public void setSaveFileButtonEnabled(boolean flag) {
    boolean flagOld = this._saveFileButtonEnabled;
    this._saveFileButtonEnabled = flag;
    setProperty(CommonMenusModelEvents.FILEMENUBAR_SAVEFILE_TOGGLE, flagOld, this._saveFileButtonEnabled);
  }

  public boolean isSaveAsFileButtonEnabled() {
    return this._saveAsFileButtonEnabled;
  }

  public void setSaveAsFileButtonEnabled(boolean flag) {
    boolean flagOld = this._saveAsFileButtonEnabled;
    this._saveAsFileButtonEnabled = flag;
    setProperty(CommonMenusModelEvents.FILEMENUBAR_SAVEASFILE_TOGGLE, flagOld, this._saveAsFileButtonEnabled);
  }

  public boolean isRevertFileButtonEnabled() {
    return this._revertFileButtonEnabled;
  }

  public void setRevertFileButtonEnabled(boolean flag) {
    boolean flagOld = this._revertFileButtonEnabled;
    this._revertFileButtonEnabled = flag;
    setProperty(CommonMenusModelEvents.FILEMENUBAR_REVERTFILE_TOGGLE, flagOld, this._revertFileButtonEnabled);
  }

  public boolean isPrintButtonEnabled() {
    return this._printButtonEnabled;
  }

  public void setPrintButtonEnabled(boolean flag) {
    boolean flagOld = this._printButtonEnabled;
    this._printButtonEnabled = flag;
    setProperty(CommonMenusModelEvents.FILEMENUBAR_PRINTFILE_TOGGLE, flagOld, this._printButtonEnabled);
  }

  public List<MFFile> getRecentFiles() {
    // Not cached: each call asks PreferenceManager, and no event is fired when the list changes.
    return PreferenceManager.getRecentFileList();
  }

  /**
   * Calls thirteen setters, one per flag, each firing its own event, so a view sees the items
   * update one at a time. The state must be non-null. Some getter names differ from the flags they
   * feed: getFileInformationButtonEnabled sets the info flag and getToolsDiffButtonEnabled sets
   * the compare flag.
   */
  public void setInstanceState(AbstractInstanceState instanceState) {
    this.setNewDataFileButtonEnabled(instanceState.getNewDataFileButtonEnabled());
    this.setNewStructureFileButtonEnabled(instanceState.getNewStructureFileButtonEnabled());
    this.setOpenFileButtonEnabled(instanceState.getOpenFileButtonEnabled());
    this.setOpenDatasetButtonEnabled(instanceState.getOpenDatasetButtonEnabled());
    this.setOpenSpoolButtonEnabled(instanceState.getOpenSpoolButtonEnabled());
    this.setCloseButtonEnabled(instanceState.getCloseFileButtonEnabled());
    this.setShowFileManagerButtonEnabled(instanceState.getShowFileManagerButtonEnabled());
    this.setInfoButtonEnabled(instanceState.getFileInformationButtonEnabled());
    this.setSaveFileButtonEnabled(instanceState.getSaveFileButtonEnabled());
    this.setSaveAsFileButtonEnabled(instanceState.getSaveAsFileButtonEnabled());
    this.setRevertFileButtonEnabled(instanceState.getRevertFileButtonEnabled());
    this.setPrintButtonEnabled(instanceState.getPrintButtonEnabled());
    // The instance state's diff flag drives the Tools compare item.
    this.setOpenDiffButtonEnabled(instanceState.getToolsDiffButtonEnabled());
  }

}
