package com.norberen.dtools.mvc.common.filemanager.datasource.escwa.settings;

import com.norberen.dtools.applicationstartup.ApplicationStartup;
import com.norberen.dtools.components.filesystem.ConnectionInfo;
import com.norberen.dtools.components.filesystem.ConnectionSource;
import com.norberen.dtools.mvc.common.filemanager.datasource.AbstractFMSettingsController;

/**
 * This class is associated with the ESCWASettingsView allowing the view to interact with the model of the
 * ESCWASettingsModel.  It functions as both the click handler for the interface as well as responding to any
 * changes in the model.  It also provides a simplified API for interacting with the model data.
 */
public class ESCWASettingsController extends AbstractFMSettingsController<ESCWASettingsModel, ESCWASettingsUserEvents, IESCWASettingsView>
{

    /**
     * The model is handed to the superclass first, then user events are created before the view,
     * so they already exist when the view's listeners call getUserEvents().
     */
    public ESCWASettingsController()
    {
        super(new ESCWASettingsModel());
        initialiseUserEvents();
        initialiseView();

    }

    protected void initialiseView()
    {
        // Without a GUI a do-nothing view is used, so events fired by the model are simply
        // dropped.
        if(ApplicationStartup.useGUI)
        {
            _view = new ESCWASettingsView(this);
        }
        else
        {
            _view = new ESCWASettingsDummyView(this);
        }
    }

    @Override
    protected void initialiseUserEvents()
    {
        _userEvents = new ESCWASettingsUserEvents(this);
    }

    public ConnectionSource getDataSource()
    {
        return ConnectionSource.ESCWA;
    }

    public ConnectionInfo getConnectionInfo()
    {
        // Null when validation fails; the reason is sent as a FORM_VALIDATION_ERROR event instead.
        return _model.getConnectionInfo();
    }

    public void setConnectionInfo(ConnectionInfo connectionInfo)
    {
        _model.setConnectionInfo(connectionInfo);
    }

    /**
     * Returns the host name value stored in this model.
     * @return Returns the host name value stored in this model.
     */
    public String getHostName()
    {
        return _model.getHostName();
    }

    /**
     * Sets the host name value stored in this model.
     * @param hostName The host name to set.
     */
    public void setHostName(String hostName)
    {
        _model.setHostName(hostName);
    }

    /**
     * Returns the port value stored in this model.
     * @return Returns the port value stored in this model.
     */
    public String getPort()
    {
        return _model.getPort();
    }

    /**
     * Sets the port value stored in this model.
     * @param port The port to set.
     */
    public void setPort(String port)
    {
        _model.setPort(port);
    }

    /**
     * Returns the user id value stored in this model.
     * @return Returns the user id value stored in this model.
     */
    public String getUserId()
    {
        return _model.getUserID();
    }

    /**
     * Sets the user id value stored in this model.
     * @param userId The user id to set.
     */
    public void setUserId(String userId)
    {
        _model.setUserID(userId);
    }

    /**
     * Returns the password value stored in this model.
     * @return Returns the password value stored in this model.
     */
    public char[] getPassword()
    {
        // Returns the model's own array, not a copy, and may be null when no password is set.
        return _model.getUserPassword();
    }

    /**
     * Sets the password value stored in this model.
     * @param Password The password to set.
     */
    public void setPassword(char[] Password)
    {
        // The array is stored as given, so the caller shares it with the model from then on.
        _model.setUserPassword(Password);
    }

    public boolean isSSLEnabled()
    {
        return _model.isSSLEnabled();
    }

    public void setSSLEnabled(boolean sslEnabled)
    {
        _model.setSSLEnabled(sslEnabled);
    }

    public boolean isTrustStoreConfiguredCorrectly()
    {
        // Only checks that the trust store directory is set and exists, not what it contains.
        return _model.isTrustStoreConfiguredCorrectly();
    }

    public void submitForm()
    {
        // Fires IMPL_FORM_SUBMITTED from the model; no validation happens here.
        _model.submitForm();
    }

}
