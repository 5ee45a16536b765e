/*
 * Receives each settings view edit and forwards it unchanged to the matching controller setter,
 * which stores it in the model. Nothing is validated here; validation happens only when the model
 * builds a connection.
 */
package com.norberen.dtools.mvc.common.filemanager.datasource.esmac.settings;

import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

/**
 * Connection settings User events implementation class: ESMACSettingsUserEvents
 */
public class ESMACSettingsUserEvents extends AbstractUserEvents
{
	private ESMACSettingsController _controller;

	public ESMACSettingsUserEvents(ESMACSettingsController controller)
	{
		_controller = controller;
	}

	public void hostNameFieldChanged(String newValue)
	{
		_controller.setHostName(newValue);
	}

	public void portFieldChanged(String newValue)
	{
		_controller.setPort(newValue);
	}

	public void userIdFieldChanged(String newValue)
	{
		_controller.setUserId(newValue);
	}

	public void groupFieldChanged(String newValue)
	{
		_controller.setGroup(newValue);
	}

	public void filterFieldChanged(String filter)
	{
		_controller.setFilter(filter);
	}

	/**
	 * The array is passed by reference, and the model keeps that same array.
	 */
	public void passwordFieldChanged(char[] newValue)
	{
		_controller.setPassword(newValue);
	}

	public void sslEnabledFieldChanged(boolean enabled)
	{
		_controller.setSSLEnabled(enabled);
	}

	public void daqFieldChanged(boolean enabled)
	{
		_controller.setDaqEnabled(enabled);
	}

	/**
	 * Leads to the model publishing IMPL_FORM_SUBMITTED.
	 */
	public void submitForm()
	{
		_controller.submitForm();
	}
}
