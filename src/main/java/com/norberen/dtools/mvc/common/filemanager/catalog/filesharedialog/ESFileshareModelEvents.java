/*
 * Property names the model fires after OK: accepted, or failed validation.
 */
package com.norberen.dtools.mvc.common.filemanager.catalog.filesharedialog;

public class ESFileshareModelEvents {

	public static final String OK_BUTTON_CLICKED = "OK_BUTTON_CLICKED";
	public static final String FORM_VALIDATION_ERROR = "FORM_VALIDATION_ERROR";

}
