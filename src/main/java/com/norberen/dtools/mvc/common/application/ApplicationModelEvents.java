/*
 * Property names that ApplicationModel passes when firing changes. Listeners match on these exact
 * strings.
 */
package com.norberen.dtools.mvc.common.application;

public class ApplicationModelEvents {
  public final static String APPLICATION_TITLE_CHANGE = "APPLICATION_TITLE_CHANGE";
  public final static String APPLICATION_OVERWRITE_CHANGED = "APPLICATION_OVERWRITE_CHANGED";
  public final static String APPLICATION_CURSOR_CHANGED = "APPLICATION_CURSOR_CHANGED";
}
