package com.norberen.dtools.mvc.common.filemanager.datasource.escwa.settings;

import com.norberen.dtools.common.Utils.conversion.ConversionUtil;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.filesystem.ConnectionInfo;
import com.norberen.dtools.components.filesystem.ConnectionSource;
import com.norberen.dtools.components.filesystem.escwa.ESCWAConnectionInfo;
import com.norberen.dtools.components.preferences.PreferenceManager;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;
import com.norberen.dtools.nls.NLS;

/**
 * Holds the ESCWA connection form fields. Setters fire no events; only setConnectionInfo fires
 * FORM_UPDATED and validation fires FORM_VALIDATION_ERROR.
 */
public class ESCWASettingsModel extends AbstractPropertyChangeSupportModel
{
    private String _hostName;
    private String _port;
    private String _userID;
    private char[] _userPassword;
    private boolean _sslEnabled;

    public ESCWASettingsModel()
    {
        // Host and port start as empty strings rather than null because validateForm calls isEmpty
        // on them.
        _hostName = "";
        _port = "";
        _userID = "";
        _userPassword = null;
        _sslEnabled = false;
    }

    public void setConnectionInfo(ConnectionInfo info)
    {
        if(info != null)
        {
            // Info from any other source leaves the fields unchanged, yet FORM_UPDATED is still
            // fired below.
            if(info.getDataSource() == ConnectionSource.ESCWA)
            {
                final ESCWAConnectionInfo escwaConn = (ESCWAConnectionInfo)info;
                _hostName = escwaConn.getHostname();
                _port = escwaConn.getPort();
                _userID = escwaConn.getUserId();
                // A null password stays null; getConnectionInfo turns it back into an empty
                // string.
                _userPassword = escwaConn.getPassword() != null ? escwaConn.getPassword().toCharArray() : null;
                _sslEnabled = escwaConn.isSSLEnabled();
            }
        }
        else
        {
            // Null info resets every field to the constructor defaults.
            _hostName = "";
            _port = "";
            _userID = "";
            _userPassword = null;
            _sslEnabled = false;
        }
        // Fired in every branch so the view refills all its fields from the model.
        setProperty(ESCWASettingsModelEvents.FORM_UPDATED);
    }

    /**
     * Gets the host name value, which is the host of your Enterprise Server.
     * @return The host name of the Enterprise Server.
     */
    public String getHostName()
    {
        return _hostName;
    }

    /**
     * Sets the host name value, which is the host of your Enterprise Server.
     * @param hostName The host name to set.
     */
    public void setHostName(String hostName)
    {
        this._hostName = hostName;
    }

    /**
     * Gets the port value, which is the port number of your Enterprise Server.
     * @return The port number of the Enterprise Server.
     */
    public String getPort()
    {
        return _port;
    }

    /**
     * Sets the port value, which is the port number of your Enterprise Server.
     * @param port The port to set.
     */
    public void setPort(String port)
    {
        this._port = port;
    }

    /**
     * Gets the user ID value, which is the user ID which will be used to authenticate when contacting the Enterprise Server.
     * @return The user ID which will be used to authenticate when contacting the Enterprise Server.
     */
    public String getUserID()
    {
        return _userID;
    }

    /**
     * Sets the user ID value, which is the user ID which will be used to authenticate when contacting the Enterprise Server.
     * @param userID The user ID to set.
     */
    public void setUserID(String userID)
    {
        this._userID = userID;
    }

    /**
     * Gets the user password value, which is the password which will be used to authenticate when contacting the Enterprise Server.
     * @return The user password which will be used to authenticate when contacting the Enterprise Server.
     */
    public char[] getUserPassword()
    {
        return _userPassword;
    }

    /**
     * Sets the user password value, which is the password which will be used to authenticate when contacting the Enterprise Server.
     * @param userPassword The user password to set.
     */
    public void setUserPassword(char[] userPassword)
    {
        this._userPassword = userPassword;
    }

    public boolean isSSLEnabled()
    {
        return _sslEnabled;
    }

    public void setSSLEnabled(boolean sslEnabled)
    {
        this._sslEnabled = sslEnabled;
    }

    /**
     * Checks whether the trust store directory is set and exists.
     * @return True if the trust store directory exists.
     */
    public boolean isTrustStoreConfiguredCorrectly()
    {
        final MFFile trustStoreDirectory = PreferenceManager.getTrustStoreDirectory();
        return trustStoreDirectory != null && trustStoreDirectory.exists();
    }

    public ConnectionInfo getConnectionInfo()
    {
        if(validateForm())
        {
            // A new object is built on each call, with the password carried as a String.
            return new ESCWAConnectionInfo(_hostName, _port, _userID, _userPassword == null ? "" : new String(_userPassword), _sslEnabled);
        }
        else
        {
            return null;
        }
    }

    /**
     * Validates the data within the form fields.
     * @return False if an error was detected.
     */
    protected boolean validateForm()
    {
        // Checks stop at the first failure, so only one error message is raised per call.
        if(_hostName.isEmpty())
        {
            setProperty(ESCWASettingsModelEvents.FORM_VALIDATION_ERROR, String.format(NLS.get("PopUp.FieldCannotBeEmpty"), NLS.get("FileManager.SettingDialog.ESCWA.Host")));
            return false;
        }
        else if(_port.isEmpty())
        {
            setProperty(ESCWASettingsModelEvents.FORM_VALIDATION_ERROR, String.format(NLS.get("PopUp.FieldCannotBeEmpty"), NLS.get("FileManager.SettingDialog.ESCWA.Port")));
            return false;
        }
        else if(!ConversionUtil.isNumber(_port) || (Integer.parseInt(_port) > 65535 || Integer.parseInt(_port) < 0))
        {
            // Reached for non-numeric text or a value outside 0 to 65535: "8080" passes, "70000"
            // and "80a" land here; an empty port is caught above with its own message.
            setProperty(ESCWASettingsModelEvents.FORM_VALIDATION_ERROR, NLS.get("PopUp.InvalidPortNumber"));
            return false;
        }
        return true;
    }

    public void submitForm()
    {
        // This name is not among ESCWASettingsModelEvents, so the view's updateView ignores it.
        setProperty("IMPL_FORM_SUBMITTED");
    }
}
