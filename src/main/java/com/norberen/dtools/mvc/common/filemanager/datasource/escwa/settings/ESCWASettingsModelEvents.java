package com.norberen.dtools.mvc.common.filemanager.datasource.escwa.settings;

import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

/**
 * This class contains the property names fired by the model so the view can be notified of changes.
 */
public class ESCWASettingsModelEvents extends AbstractUserEvents
{

    /**
     * A list of events for the View to interpret and handle from the Model.
     */
    public static final String FORM_UPDATED = "FORM_UPDATED";
    /**
     * Carries the localized error message as the event's new value; the view shows it in an error
     * popup.
     */
    public static final String FORM_VALIDATION_ERROR = "FORM_VALIDATION_ERROR";
}
