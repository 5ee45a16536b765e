/*
 * Names the property keys that MFDBFHFilterModel fires when its filter or DAQ value changes;
 * MFDBFHFilterView switches on them.
 */
package com.norberen.dtools.mvc.common.filemanager.datasource.mfdbfh.filter;

import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

public class MFDBFHFilterModelEvents extends AbstractUserEvents {

    /**
     * Signals that the filter has been modified.
     */
    public static final String FILTER_VALUE_CHANGED = "FILTER_VALUE_CHANGED";

    public static final String DAQ_VALUE_CHANGED = "DAQ_VALUE_CHANGED";

}
