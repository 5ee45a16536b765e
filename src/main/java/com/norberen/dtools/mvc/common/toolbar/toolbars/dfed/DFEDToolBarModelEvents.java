package com.norberen.dtools.mvc.common.toolbar.toolbars.dfed;

/**
 * Property names fired by DFEDToolBarModel. Listeners match the string values, not the constant
 * names, and several values differ from their names, e.g. FILTERBUTTON_ENABLE_TOGGLE is
 * "FILTER_TOGGLE". Every value has to stay distinct, or a listener would take one change for
 * another. Renaming a value breaks any listener that compares against the old string.
 */
public class DFEDToolBarModelEvents
{
  /**
   * used to enable/disable the filterButton
   */
  public static final String FILTERBUTTON_ENABLE_TOGGLE        = "FILTER_TOGGLE";
  /**
   * used to enable/disable the filterBox
   */
  public static final String FILTERBOX_ENABLE_TOGGLE           = "FILTERBOX_ENABLE_TOGGLE";
  /**
   * user selected a different combo box option
   */
  public static final String FILTERBOX_SELECTION               = "FILTERBOX_SELECTION";
  /**
   * available models changed
   */
  public static final String FILTERBOX_AVAILABLE_MODELS        = "FILTERBOX_AVAILABLE_MODELS";
  /**
   * used to enable/disable switching the open mode
   */
  public static final String SWITCH_OPEN_MODE_ENABLE_TOGGLE    = "SWITCH_OPEN_MODE_ENABLE_TOGGLE";
  /**
   * used to enable/disable the insertButton.
   */
  public static final String INSERT_ENABLE_TOGGLE              = "INSERT_TOGGLE";
  /**
   * used to enable/disable the editButton.
   */
  public static final String EDIT_ENABLE_TOGGLE                = "EDIT_TOGGLE";
  /**
   * used to enable/disable the deleteButton.
   */
  public static final String DELETE_ENABLE_TOGGLE              = "DELETE_TOGGLE";
  /**
   * used to enable/disable the saveRecord button.
   */
  public static final String SAVERECORD_ENABLE_TOGGLE          = "SAVE_TOGGLE";
  /**
   * used to enable/disable the cancelButton.
   */
  public static final String CANCEL_ENABLE_TOGGLE              = "CANCEL_TOGGLE";
  /**
   * used to enable/disable the hexButton.
   */
  public static final String HEX_ENABLE_TOGGLE                 = "HEX_TOGGLE";
  /**
   * used to enable/disable the rulerButton.
   */
  public static final String VIEW_RULER_TOGGLE                 = "VIEW_RULER_TOGGLE";
  /**
   * used to indicate that the selection of the encoding box should change
   */
  public static final String ENCODING_SELECTION_CHANGE         = "ENCODING_SELECTION_CHANGE";
  /**
   * used to enable/disable the encodingBox.
   */
  public static final String ENCODING_ENABLE_TOGGLE            = "ENCODING_ENABLE_TOGGLE";
  /**
   * used to enable/disable the goto button
   */
  public static final String GOTO_ENABLE_TOGGLE                = "GOTO_ENABLE_TOGGLE";
  /**
   * used to enable/disable the keyBox.
   */
  public static final String KEYBOX_ENABLE_TOGGLE              = "KEYBOX_ENABLE_TOGGLE";
  /**
   * used to indicate that a different key definition is selected
   */
  public static final String KEY_DEFINITION_CHANGE             = "KEY_DEFINITION_CHANGE";
  /**
   * used to indicate that a different key is selected
   */
  public static final String KEY_SELECTION_CHANGE              = "KEY_SELECTION_CHANGE";

}
