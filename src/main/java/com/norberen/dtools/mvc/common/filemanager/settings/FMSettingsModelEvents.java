package com.norberen.dtools.mvc.common.filemanager.settings;

import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

/**
 * Constants for FileManagerSetting Model events.
 */
public class FMSettingsModelEvents extends AbstractUserEvents {
    /** Notify listeners of form submission. */
    public static final String FORM_SUBMITTED = "FORM_SUBMITTED";

    /** Form submission event. Fired by data source implementation models. */
    public static final String IMPL_FORM_SUBMITTED = "IMPL_FORM_SUBMITTED";
}
