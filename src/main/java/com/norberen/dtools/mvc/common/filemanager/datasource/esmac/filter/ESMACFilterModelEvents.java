/*
 * Property names the filter model publishes and ESMACFilterView.updateView switches on.
 */
package com.norberen.dtools.mvc.common.filemanager.datasource.esmac.filter;

import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

public class ESMACFilterModelEvents extends AbstractUserEvents
{
	public static final String FILTER_VALUE_CHANGED = "FILTER_VALUE_CHANGED";
	public static final String DAQ_VALUE_CHANGED = "DAQ_VALUE_CHANGED";
}
