package com.norberen.dtools.mvc.common.filemanager.datasource.escwa.settings;

import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

/**
 * Handles user interface interactions within the View and passes the information into the controller for processing.
 */
public class ESCWASettingsUserEvents extends AbstractUserEvents
{
    /**
     * The owning controller of this class.
     */
    private ESCWASettingsController _controller;

    /**
     * Each handler forwards one view change to the controller, which writes it straight into the
     * model; none of them validates.
     */
    public ESCWASettingsUserEvents(ESCWASettingsController controller)
    {
        _controller = controller;
    }

    public void hostNameFieldChanged(String hostName)
    {
        _controller.setHostName(hostName);
    }

    public void portFieldChanged(String port)
    {
        _controller.setPort(port);
    }

    public void userIdFieldChanged(String userId)
    {
        _controller.setUserId(userId);
    }

    public void passwordFieldChanged(char[] password)
    {
        _controller.setPassword(password);
    }

    public void sslEnabledFieldChanged(boolean set)
    {
        _controller.setSSLEnabled(set);
    }

    /**
     * Submitting does not validate; validation only runs when the connection info is requested.
     */
    public void submitForm()
    {
        _controller.submitForm();
    }
}
