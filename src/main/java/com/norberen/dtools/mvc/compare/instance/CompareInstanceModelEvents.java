/*
 * Property names the compare instance model fires through setProperty; the controller switches on
 * COMPARELIST_UPDATE.
 */
package com.norberen.dtools.mvc.compare.instance;

public class CompareInstanceModelEvents
{
	public static final String DIFF_MODE_CHANGED = "DIFF_MODE_CHANGED";
	public static final String COMPAREPERSPECTIVE_CHANGED = "COMPAREPERSPECTIVE_CHANGED";
	public static final String COMPAREFILTER_CHANGED = "COMPAREFILTER_CHANGED";
	public static final String COMPARELIST_UPDATE = "COMPARELIST_UPDATE";
}
