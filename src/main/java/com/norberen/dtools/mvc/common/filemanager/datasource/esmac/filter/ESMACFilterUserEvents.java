/*
 * Entry points for filter view input; each call goes straight to the controller, which passes the
 * value on to the model.
 */
package com.norberen.dtools.mvc.common.filemanager.datasource.esmac.filter;

import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

public class ESMACFilterUserEvents extends AbstractUserEvents
{
	private ESMACFilterController _controller;

	public ESMACFilterUserEvents(ESMACFilterController controller)
	{
		_controller = controller;
	}

	public void filterFieldChanged(String newValue)
	{
		_controller.setFilter(newValue);
	}

	public void daqEnabledChanged(boolean newValue)
	{
		_controller.setDaqEnabled(newValue);
	}

	public void submitForm()
	{
		_controller.submitForm();
	}
}
