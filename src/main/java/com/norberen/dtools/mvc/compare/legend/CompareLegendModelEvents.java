/*
 * Property names fired by CompareLegendModel; each value is the class name plus the constant's
 * name, so listeners must match these exact strings.
 */
package com.norberen.dtools.mvc.compare.legend;

public class CompareLegendModelEvents
{
  public static final String COMPARE_PERSPECTIVE_CHANGED = "CompareLegendModelEvents.COMPARE_PERSPECTIVE_CHANGED";
  public static final String RECORD_COMPARELIST_UPDATE = "CompareLegendModelEvents.RECORD_COMPARELIST_UPDATE";
  public static final String OVERLAY_COMPARELIST_UPDATE = "CompareLegendModelEvents.OVERLAY_COMPARELIST_UPDATE";
  public static final String SELECTED_RECORD_UPDATE = "CompareLegendModelEvents.SELECTED_RECORD_UPDATE";

}
