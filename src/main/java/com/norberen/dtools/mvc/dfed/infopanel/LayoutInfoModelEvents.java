/*
 * Property keys that LayoutInfoModel passes to setProperty, one for each of its six values.
 */
package com.norberen.dtools.mvc.dfed.infopanel;

/**
 * LayoutInfoModelEvents.java
 * 
 */
public class LayoutInfoModelEvents
{
	public static final String DEFAULT_LAYOUT_TEXT_CHANGED = "DEFAULT_LAYOUT_TEXT_CHANGED";

	public static final String LAYOUT_COUNT_CHANGED = "LAYOUT_COUNT_CHANGED";

	public static final String CONDITIONAL_LAYOUT_COUNT_CHANGED = "CONDITIONAL_LAYOUT_COUNT_CHANGED";

	/**
	 * The value is "LAYOUT_CONDITION_CHANGED", which does not include the "COUNT" in the constant
	 * name.
	 */
	public static final String LAYOUT_CONDITION_COUNT_CHANGED = "LAYOUT_CONDITION_CHANGED";

	public static final String IDY_LABEL_TEXT_CHANGED = "IDY_LABEL_TEXT_CHANGED";

	public static final String IDY_VISIBILITY_CHANGED = "IDY_VISIBILITY_CHANGED";
}
