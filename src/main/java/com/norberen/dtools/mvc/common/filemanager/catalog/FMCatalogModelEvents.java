/*
 * Property names the catalog model publishes, which the controller switches on when deciding what
 * to pass to the view. Each value is identical to its constant's name.
 */
package com.norberen.dtools.mvc.common.filemanager.catalog;

import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

public class FMCatalogModelEvents extends AbstractUserEvents {

	public static final String OPEN_ENABLED_TOGGLE = "OPEN_ENABLED_TOGGLE";
	public static final String OPEN_ES_ENABLED_TOGGLE = "OPEN_ES_ENABLED_TOGGLE";

	public static final String SELECTION_CHANGED = "SELECTION_CHANGED";
	public static final String OPENED_CHANGED = "OPENED_CHANGED";
	
	public static final String RESOURCE_SETTING_CLICKED = "RESOURCE_SETTING_CLICKED";
	public static final String RESOURCE_FILTER_CLICKED = "RESOURCE_FILTER_CLICKED";
}
