/*
 * Property names that CompareMenusModel fires changes under and that CompareViewMenu.updateView
 * matches on.
 */
package com.norberen.dtools.mvc.common.menubar.menus.comparemenus;

public class CompareMenusModelEvents
{

  public static final String COMPAREMENUBAR_VIEW_SHOWRECORDPERSPECTIVE_TOGGLE = "COMPAREMENUBAR_VIEW_SHOWRECORDPERSPECTIVE_TOGGLE";

  public static final String COMPAREMENUBAR_VIEW_SHOWSTRUCTUREPERSPECTIVE_TOGGLE = "COMPAREMENUBAR_VIEW_SHOWSTRUCTUREPERSPECTIVE_TOGGLE";

  public static final String COMPAREMENUBAR_VIEW_SHOWALL_TOGGLE = "COMPAREMENUBAR_VIEW_SHOWALL_TOGGLE";

  /**
   * The constant names say CHANGED and UNCHANGED, but their string values say DIFFS and SAME, so
   * code must compare against the constants and not the literal text.
   */
  public static final String COMPAREMENUBAR_VIEW_SHOWCHANGED_TOGGLE = "COMPAREMENUBAR_VIEW_SHOWDIFFS_TOGGLE";

  public static final String COMPAREMENUBAR_VIEW_SHOWUNCHANGED_TOGGLE = "COMPAREMENUBAR_VIEW_SHOWSAME_TOGGLE";
}
