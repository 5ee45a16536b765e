package com.norberen.dtools.mvc.common.filemanager.filter;

import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

/**
 * File Manager filter model event names.
 */
public class FMFilterModelEvents extends AbstractUserEvents
{
	/** Filter form submitted */
	public static final String FILTER_FORM_SUBMITTED = "FILTER_FORM_SUBMITTED";

	/**
	 * Handled by FMFilterController, which answers by firing FILTER_FORM_SUBMITTED on its own
	 * model.
	 */
	public static final String FILTER_IMPL_FORM_SUBMITTED = "FILTER_IMPL_FORM_SUBMITTED";
}
