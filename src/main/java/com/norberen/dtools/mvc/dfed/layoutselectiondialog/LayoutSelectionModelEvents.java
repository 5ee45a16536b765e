package com.norberen.dtools.mvc.dfed.layoutselectiondialog;

/**
 * Property names the layout selection model can publish to its views.
 */
public class LayoutSelectionModelEvents {

	/**
	 * The table data has been loaded.
	 */
	public static final String TABLE_DATA_LOADED = "TABLE_DATA_LOADED";

}
