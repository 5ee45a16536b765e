package com.norberen.dtools.mvc.common.filemanager.filter;

import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;

/**
 * The model that holds all the data for the File Manager filter. It also has
 * the responsibility for triggering model PropertyChangeEvents in order to
 * automatically update its view components whenever required.
 */
public class FMFilterModel extends AbstractPropertyChangeSupportModel
{
	/**
	 * Fires FILTER_FORM_SUBMITTED to this model's listeners. The controller calls this method when
	 * it sees FILTER_IMPL_FORM_SUBMITTED.
	 */
	public void submitForm()
	{
		setProperty(FMFilterModelEvents.FILTER_FORM_SUBMITTED);
	}
}
