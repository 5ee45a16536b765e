/*
 * Defines the fixed colour palette for text, tables, the display and edit panels and the compare
 * views, with static getters for some of the values. Most entries are constants or hex literals
 * decoded once at class load. The default table colour instead comes from the look and feel's
 * UIManager entry, read when the class first loads, so a look and feel set later does not change
 * it.
 */
package com.norberen.dtools.common.gui;

import java.awt.Color;

import javax.swing.UIManager;

public class Colours {

  // general text components
  public static final Color GENERAL_TEXT_COLOUR = Color.BLACK;

  // general table colors
  public static final Color GENERAL_TABLE_COLOUR = UIManager.getColor("Table.dropCellBackground");
  /**
   * Uses the same hex value as DFED_ALT_ROW_COLOUR, but the two are decoded separately, so
   * changing one does not change the other.
   */
  public static final Color GENERAL_GROUP_ROW_COLOUR = Color.decode("#F5F5FF");

  // general colors for display - edit panels
  public static final Color DFED_SELECTION_COLOUR = Color.decode("#80E7F2");
  public static final Color DFED_EDIT_COLOUR = Color.decode("#94E994");
  public static final Color DFED_ROW_COLOUR = Color.decode("#FFFFFF");
  public static final Color DFED_ALT_ROW_COLOUR = Color.decode("#F5F5FF");

  // Compare
  public static final Color KEY_SELECTED_COLOUR = Color.RED;
  public static final Color KEY_ALT_COLOUR = Color.BLUE;

  public static final Color COMPARE_INSERTED_DELETED_REC_COLOUR = Color.ORANGE;
  public static final Color COMPARE_NO_REC_COLOUR = Color.LIGHT_GRAY;

  public static final Color COMPARE_MATCHED_REC_BACKGROUND_COLOUR = Color.WHITE;
  public static final Color COMPARE_CHANGED_REC_BACKGROUND_COLOUR = Color.decode("#DCDCFF");
  public static final Color COMPARE_CHANGED_REC_HIGHLIGHT_COLOUR = Color.YELLOW;

  public static Color getTextColour() {
    return GENERAL_TEXT_COLOUR;
  }

  public static Color getDefaultTableColour() {
    return GENERAL_TABLE_COLOUR;
  }

  public static Color getGroupColour() {
    return GENERAL_GROUP_ROW_COLOUR;
  }

  public static Color getSelectionColour() {
    return DFED_SELECTION_COLOUR;
  }

  public static Color getEditColour() {
    return DFED_EDIT_COLOUR;
  }

  /**
   * @return the hard-coded alternating row colour
   */
  public static Color getRowAltColour() {
    return DFED_ALT_ROW_COLOUR;
  }

}
