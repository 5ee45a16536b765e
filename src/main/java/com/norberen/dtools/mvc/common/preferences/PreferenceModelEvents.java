/*
 * String keys for preference change notifications; each constant's value equals its own name, so a
 * key can be matched by plain string comparison.
 */
package com.norberen.dtools.mvc.common.preferences;

public class PreferenceModelEvents {
	public static final String PREFERENCEMODEL_TEMP_DIRECTORY_CHANGE = "PREFERENCEMODEL_TEMP_DIRECTORY_CHANGE";
	public static final String PREFERENCEMODEL_ANSI_PADDING_CHANGE = "PREFERENCEMODEL_ANSI_PADDING_CHANGE";
	public static final String PREFERENCEMODEL_EBCDIC_PADDING_CHANGE = "PREFERENCEMODEL_EBCDIC_PADDING_CHANGE";
	public static final String PREFERENCEMODEL_RECORDS_PER_PAGE_CHANGE = "PREFERENCEMODEL_RECORDS_PER_PAGE_CHANGE";
	public static final String PREFERENCEMODEL_OVERWRITE_MODE_CHANGE = "PREFERENCEMODEL_OVERWRITE_MODE_CHANGE";
}
