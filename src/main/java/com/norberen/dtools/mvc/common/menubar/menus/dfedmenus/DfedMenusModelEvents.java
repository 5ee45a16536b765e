package com.norberen.dtools.mvc.common.menubar.menus.dfedmenus;

/**
 * The model class may send the model events defined here to trigger an update
 * in the corresponding view class
 * 
 * Naming conventions for Model Events: <Control>_<EventDescription>_ <Control>:
 * the GUI Control that gets triggered <EventDescription>: reaction that should
 * take place
 *
 */
public class DfedMenusModelEvents {

	/* Controls GUI elements of the menu button Edit ("EditMenuBar") */
	public static final String EDITMENUBAR_EDIT_TOGGLE = "EDITMENUBAR_EDIT_TOGGLE";
	/**
	 * These values are the property names that DfedEditMenu.updateView matches as switch case
	 * labels. They must stay compile-time String constants, and no two matched in that switch may
	 * share a value, or it will not compile.
	 */
	public static final String EDITMENUBAR_DELETE_TOGGLE = "EDITMENUBAR_DELETE_TOGGLE";
	/**
	 * A visibility event, not an enable one. Its boolean shows the single Insert item and hides
	 * the Insert Before/After pair, or the reverse.
	 */
	public static final String EDITMENUBAR_INSERT_VISIBLE = "EDITMENUBAR_INSERT_VISIBLE";
	public static final String EDITMENUBAR_INSERT_TOGGLE = "EDITMENUBAR_INSERT_TOGGLE";
	public static final String EDITMENUBAR_INSERTBEFORE_TOGGLE = "EDITMENUBAR_INSERTBEFORE_TOGGLE";
	public static final String EDITMENUBAR_INSERTAFTER_TOGGLE = "EDITMENUBAR_INSERTAFTER_TOGGLE";
	public static final String EDITMENUBAR_DUPLICATERECORD_TOGGLE = "EDITMENUBAR_DUPLICATERECORD_TOGGLE";
	public static final String EDITMENUBAR_CUT_TOGGLE = "EDITMENUBAR_CUT_TOGGLE";
	public static final String EDITMENUBAR_COPY_TOGGLE = "EDITMENUBAR_COPY_TOGGLE";
	public static final String EDITMENUBAR_COPY_HEX_TOGGLE = "EDITMENUBAR_COPY_HEX_TOGGLE";
	/**
	 * A visibility event like EDITMENUBAR_INSERT_VISIBLE. True shows the plain Paste item and
	 * hides Paste Before/After; false does the opposite.
	 */
	public static final String EDITMENUBAR_PASTE_VISIBLE = "EDITMENUBAR_PASTE_VISIBLE";
	public static final String EDITMENUBAR_PASTE_TOGGLE = "EDITMENUBAR_PASTE_TOGGLE";
	public static final String EDITMENUBAR_PASTEBEFORE_TOGGLE = "EDITMENUBAR_PASTEBEFORE_TOGGLE";
	public static final String EDITMENUBAR_PASTEAFTER_TOGGLE = "EDITMENUBAR_PASTEAFTER_TOGGLE";
	public static final String EDITMENUBAR_SELECTALL_TOGGLE = "EDITMENUBAR_SELECTALL_TOGGLE";
	public static final String EDITMENUBAR_SAVERECORD_TOGGLE = "EDITMENUBAR_SAVERECORD_TOGGLE";
	public static final String EDITMENUBAR_CANCEL_TOGGLE = "EDITMENUBAR_CANCEL_TOGGLE";

	/* Controls GUI elements of the menu button Search ("SearchMenuBar") */
	public static final String SEARCHMENUBAR_FILTER_TOGGLE = "SEARCH_MENUBAR_FILTER_TOGGLE";
	/**
	 * Listeners match the value, not the field name. This value has no underscore after SEARCH,
	 * unlike the other search values, so senders and receivers must both use the constant rather
	 * than a typed literal.
	 */
	public static final String SEARCHMENUBAR_EXPORTFILTEREDRESULTS_TOGGLE = "SEARCHMENUBAR_EXPORTFILTEREDRESULTS_TOGGLE";
	public static final String SEARCHMENUBAR_REPLACE_TOGGLE = "SEARCH_MENUBAR_REPLACE_TOGGLE";
	public static final String SEARCHMENUBAR_GOTO_TOGGLE = "SEARCH_MENUBAR_GOTO_TOGGLE";
	public static final String SEARCHMENUBAR_NEXT_TOGGLE = "SEARCH_MENUBAR_NEXT_TOGGLE";
	public static final String SEARCHMENUBAR_PREV_TOGGLE = "SEARCH_MENUBAR_PREV_TOGGLE";
	public static final String SEARCHMENUBAR_FIRST_TOGGLE = "SEARCH_MENUBAR_FIRST_TOGGLE";
	public static final String SEARCHMENUBAR_LAST_TOGGLE = "SEARCH_MENUBAR_LAST_TOGGLE";
	public static final String SEARCHMENUBAR_RELOAD_TOGGLE = "SEARCH_MENUBAR_RELOAD_TOGGLE";

	/* Controls GUI elements of the menu button View ("ViewMenuBar") */
	public static final String VIEWMENUBAR_ANSI_TOGGLE = "VIEWMENUBAR_ANSI_TOGGLE";
	public static final String VIEWMENUBAR_EBCDIC_TOGGLE = "VIEWMENUBAR_EBCDIC_TOGGLE";
	public static final String VIEWMENUBAR_HEX_TOGGLE = "VIEWMENUBAR_HEX_TOGGLE";
	public static final String VIEWMENUBAR_RULER_TOGGLE = "VIEWMENUBAR_RULER_TOGGLE";

	/* Controls GUI elements of the menu button Structure ("StructureMenuBar") */
	public static final String STRUCTUREMENUBAR_LOADSTRUCTURE_TOGGLE = "STRUCTUREMENUBAR_LOADSTRUCTURE_TOGGLE";
	/**
	 * Any new event needs a value distinct from all the others here, because receivers tell events
	 * apart by this string alone.
	 */
	public static final String STRUCTUREMENUBAR_UNLOADSTRUCTURE_TOGGLE = "STRUCTUREMENUBAR_UNLOADSTRUCTURE_TOGGLE";

}
