/*
 * Three outcomes of a confirmation dialog, mapped from option-pane result codes.
 */
package com.norberen.dtools.common.gui;

public enum PopUpResponse {
	YES_OK, NO, CANCEL;
}
