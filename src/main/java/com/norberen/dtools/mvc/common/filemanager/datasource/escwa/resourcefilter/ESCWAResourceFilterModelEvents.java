package com.norberen.dtools.mvc.common.filemanager.datasource.escwa.resourcefilter;

import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

/**
 * Property names fired by the model and matched by the view in updateView.
 */
public class ESCWAResourceFilterModelEvents extends AbstractUserEvents {
	// Here we can add all properties that our model has. They should have the same name as they are named in the
	// model.

	public static final String FILTER_VALUE_CHANGED = "FILTER_VALUE_CHANGED";

	public static final String DAQ_VALUE_CHANGED = "DAQ_VALUE_CHANGED";
}
