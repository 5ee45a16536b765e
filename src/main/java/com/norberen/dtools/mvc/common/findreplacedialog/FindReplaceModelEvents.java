/*
 * Holds the property name used for find/replace change notifications.
 */
package com.norberen.dtools.mvc.common.findreplacedialog;

public class FindReplaceModelEvents {

	public static final String FINDREPLACE_CHANGE = "FINDREPLACE_CHANGE";
}
