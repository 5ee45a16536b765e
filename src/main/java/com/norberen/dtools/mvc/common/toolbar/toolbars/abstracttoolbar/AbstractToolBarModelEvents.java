/*
 * String constants naming the toolbar model's change events, shared by the model that reports a
 * change and the listeners that tell which button or selection it concerns.
 */
package com.norberen.dtools.mvc.common.toolbar.toolbars.abstracttoolbar;

/**
 * Model events for the toolbar
 */
public class AbstractToolBarModelEvents {
    
  /**
   * Listeners match on these string values, not on the constant names; the new-file, open-file,
   * save-file, close-file and file-info values equal those in CommonToolBarModelEvents, so either
   * class's constant matches the same event.
   */
  public static final String NEWFILE_STRING_TOGGLE = "NEWFILE_TOGGLE"; //$NON-NLS-1$
  public static final String OPENFILE_STRING_TOGGLE = "OPENFILE_TOGGLE"; //$NON-NLS-1$
  public static final String OPENESFILE_STRING_TOGGLE = "OPENESFILE_STRING_TOGGLE"; //$NON-NLS-1$
  public static final String SAVEFILE_ENABLE_TOGGLE = "SAVEFILE_TOGGLE"; //$NON-NLS-1$
  public static final String CLOSEFILE_ENABLE_TOGGLE = "CLOSEFILE_TOGGLE"; //$NON-NLS-1$
  public static final String FILEINFO_ENABLE_TOGGLE = "FILEINFO_TOGGLE"; //$NON-NLS-1$
  public static final String PREFERENCES_ENABLE_TOGGLE = "PREFERENCES_TOGGLE"; //$NON-NLS-1$
  public static final String HELP_ENABLE_TOGGLE = "HELP_TOGGLE"; //$NON-NLS-1$
  public static final String NEXTRECORD_ENABLE_TOGGLE = "NEXTRECORD_TOGGLE"; //$NON-NLS-1$
  public static final String PREVRECORD_ENABLE_TOGGLE = "PREVRECORD_TOGGLE"; //$NON-NLS-1$
  /**
   * The button toggle, kept apart from the filter box enable toggle and the filter box selection
   * and model-list names below.
   */
  public static final String FILTERBUTTON_ENABLE_TOGGLE = "FILTER_TOGGLE"; //$NON-NLS-1$
  public static final String FILTERBOX_ENABLE_TOGGLE = "FILTERBOX_ENABLE_TOGGLE"; //$NON-NLS-1$
  public static final String FILTERBOX_SELECTION = "FILTERBOX_SELECTION"; //$NON-NLS-1$
  public static final String FILTERBOX_AVAILABLE_MODELS = "FILTERBOX_AVAILABLE_MODELS"; //$NON-NLS-1$
  /**
   * These two values also equal the matching constants in CommonToolBarModelEvents.
   */
  public static final String SWITCH_OPEN_MODE_ENABLE_TOGGLE="SWITCH_OPEN_MODE_ENABLE_TOGGLE";
  public static final String OPEN_MODE_CHANGED="OPEN_MODE_CHANGED";
  public static final String INSERT_ENABLE_TOGGLE = "INSERT_TOGGLE"; //$NON-NLS-1$
  public static final String EDIT_ENABLE_TOGGLE = "EDIT_TOGGLE"; //$NON-NLS-1$
  public static final String DELETE_ENABLE_TOGGLE = "DELETE_TOGGLE"; //$NON-NLS-1$
  /**
   * Record save uses SAVE_TOGGLE, a separate name from the file save toggle SAVEFILE_TOGGLE above.
   */
  public static final String SAVERECORD_ENABLE_TOGGLE = "SAVE_TOGGLE"; //$NON-NLS-1$
  public static final String CANCEL_ENABLE_TOGGLE = "CANCEL_TOGGLE"; //$NON-NLS-1$
  public static final String HEX_ENABLE_TOGGLE = "HEX_TOGGLE"; //$NON-NLS-1$
  /**
   * Encoding has two names: one for the chosen encoding, one for whether the control is enabled.
   */
  public static final String ENCODING_SELECTION_CHANGE = "ENCODING_SELECTION_CHANGE"; //$NON-NLS-1$
  public static final String ENCODING_ENABLE_TOGGLE = "ENCODING_ENABLE_TOGGLE"; //$NON-NLS-1$
  public static final String GOTO_ENABLE_TOGGLE = "GOTO_ENABLE_TOGGLE"; //$NON-NLS-1$
  public static final String KEYBOX_ENABLE_TOGGLE = "KEYBOX_ENABLE_TOGGLE"; //$NON-NLS-1$
  /**
   * Keys follow the same split: definition and selection changes, separate from the KEYBOX enable
   * toggle.
   */
  public static final String KEY_DEFINITION_CHANGE="KEY_DEFINITION_CHANGE"; //$NON-NLS-1$
  public static final String KEY_SELECTION_CHANGE="KEY_SELECTION_CHANGE"; //$NON-NLS-1$
  
  
}
