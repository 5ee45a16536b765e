package com.norberen.dtools.mvc.common.filemanager.datasource.mfdbfh.settings;

import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

/**
 * These are the property names fired by MFDBFHSettingsModel. FORM_VALIDATION_ERROR carries the
 * localised message as its new value.
 */
public class MFDBFHSettingsModelEvents extends AbstractUserEvents {

    /**
     * Signals that the form values have been modified.
     */
    public static final String FORM_UPDATED = "FORM_UPDATED";

    /**
     * Signals that a form validation error has been raised.
     */
    public static final String FORM_VALIDATION_ERROR = "FORM_VALIDATION_ERROR";

}
