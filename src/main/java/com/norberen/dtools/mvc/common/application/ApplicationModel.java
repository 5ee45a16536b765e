/*
 * Holds application-wide state: the window title, overwrite mode, the cursor, an internal list of
 * records and an inactivity timer. The title, overwrite and cursor setters fire a property change
 * named by ApplicationModelEvents, with the old and new values, so listeners can refresh.
 * Overwrite mode is not stored here. It is read from and written to PreferenceManager. The record
 * list is returned as is, so callers edit it in place.
 */
package com.norberen.dtools.mvc.common.application;

import com.norberen.dtools.components.activity.ApplicationInactivityTimer;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.preferences.PreferenceManager;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;
import com.norberen.dtools.nls.NLS;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.List;

public class ApplicationModel extends AbstractPropertyChangeSupportModel {

  /*******************************
   * private attributes
   */
  private String                        _applicationTitle;

  private ApplicationInactivityTimer    _inactivityTimer;
  
  /**
   * Starts empty and is never replaced, so every caller of the getter shares one list.
   */
  private List<Record>                  _dfedInternalClipboard = new ArrayList<>();

  /** The cursor used throughout the application **/
  private Cursor                        _applicationCursor = new Cursor(Cursor.DEFAULT_CURSOR);

  /*****************************************************************************
   * Constructor
   ****************************************************************************/
  public ApplicationModel() {
    // Null gives the bare application name as the title. On this first call the old value in the
    // event is null.
    setApplicationTitle(null);
    _inactivityTimer = new ApplicationInactivityTimer();
  }

  /*******************************
   * Public methods
   */
  public String getApplicationTitle() {
    return _applicationTitle;
  }

  public void setApplicationTitle(String newTitle) {
    final String oldValue = _applicationTitle;
    if (null == newTitle) {
      _applicationTitle = NLS.get("ApplicationName");
    }
    else {
      // For example, a newTitle of "data.txt" gives "<application name> - data.txt".
      _applicationTitle = String.format("%s - %s", NLS.get("ApplicationName"), newTitle);
    }
    setProperty(ApplicationModelEvents.APPLICATION_TITLE_CHANGE, oldValue, _applicationTitle);
  }

  public boolean isOverwrite() {
    return PreferenceManager.isOverwrite();
  }

  public void setOverwrite(boolean newValue) {
    // The old value is read before the write, so the event carries the preference as it was.
    final boolean oldValue = PreferenceManager.isOverwrite();
    PreferenceManager.setOverwrite(newValue);
    setProperty(ApplicationModelEvents.APPLICATION_OVERWRITE_CHANGED, oldValue, newValue);
  }
  
  public List<Record> getDFEDInternalClipboard() {
    return _dfedInternalClipboard; 
  }
  
  public void restartInactivityTimer() {
    // Restarting the timer begins its inactivity interval again.
    _inactivityTimer.restart();
  }
  
  public void stopInactivityTimer() {
    _inactivityTimer.stop();
  }
  
  public Cursor getCursor() {
    return _applicationCursor;
  }
  
  public void setCursor(Cursor value) {
    final Cursor oldValue = _applicationCursor;
    _applicationCursor = value;
    // The new cursor is stored without checks, so a null value is kept and sent as is.
    setProperty(ApplicationModelEvents.APPLICATION_CURSOR_CHANGED, oldValue, value);
  }
}
