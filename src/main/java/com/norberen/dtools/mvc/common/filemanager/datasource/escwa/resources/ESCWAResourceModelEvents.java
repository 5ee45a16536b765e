/*
 * Names the property the model fires after resetting or pre-filling the form.
 */
package com.norberen.dtools.mvc.common.filemanager.datasource.escwa.resources;

import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

public class ESCWAResourceModelEvents extends AbstractUserEvents {

	public static final String FORM_UPDATED = "FORM_UPDATED";
	
}
