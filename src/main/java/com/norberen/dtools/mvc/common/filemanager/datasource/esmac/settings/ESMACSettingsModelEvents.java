/*
 * Property names ESMACSettingsModel publishes: one after a connection is loaded into the form, one
 * carrying a validation message.
 */
package com.norberen.dtools.mvc.common.filemanager.datasource.esmac.settings;

import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

/**
 * Connection settings model events class: ESMACSettingsModelEvents
 */
public class ESMACSettingsModelEvents extends AbstractUserEvents
{
	public static final String FORM_UPDATED = "FORM_UPDATED";
	public static final String FORM_VALIDATION_ERROR = "FORM_VALIDATION_ERROR";
}
