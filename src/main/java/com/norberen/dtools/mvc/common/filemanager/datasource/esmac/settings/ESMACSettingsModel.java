/*
 * Holds the ESMAC connection settings form state and turns it into an ESMACConnectionInfo.
 * setConnectionInfo loads fields from an existing connection and publishes FORM_UPDATED. The plain
 * setters store edits without publishing anything. getConnectionInfo validates host and port
 * before building a new connection, and publishes FORM_VALIDATION_ERROR with a localised message
 * when a check fails.
 */
package com.norberen.dtools.mvc.common.filemanager.datasource.esmac.settings;

import com.norberen.dtools.common.Utils.conversion.ConversionUtil;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.filesystem.ConnectionInfo;
import com.norberen.dtools.components.filesystem.ConnectionSource;
import com.norberen.dtools.components.filesystem.esmac.ESMACConnectionInfo;
import com.norberen.dtools.components.preferences.PreferenceManager;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;
import com.norberen.dtools.nls.NLS;

/**
 * Connection settings model implementation class: ESMACSettingsModel
 */
public class ESMACSettingsModel extends AbstractPropertyChangeSupportModel
{
	private String _hostName = "";
	private String _port = "";
	private String _userID = "";
	private String _userGroup = "";
	private String _filter = "*";
	/**
	 * Starts null; a null password becomes an empty string when the connection is built.
	 */
	private char[] _userPassword;
	private boolean _daqEnabled = false;
	private boolean _sslEnabled = false;

	@SuppressWarnings("boxing")
	public void setConnectionInfo(ConnectionInfo connectionInfo)
	{
		// If this data source is valid then populate form fields. Otherwise just blank them.
		if (connectionInfo != null)
		{
			// A non-null connection from another data source leaves every field as it was, though
			// FORM_UPDATED is still published.
			if (connectionInfo.getDataSource() == ConnectionSource.ESMAC)
			{
				ESMACConnectionInfo esmacInfo = (ESMACConnectionInfo) connectionInfo;
				_hostName = esmacInfo.getHostname();
				_port = esmacInfo.getPort();
				_userID = esmacInfo.getUserId();
				_userGroup = esmacInfo.getGroup();
				_filter = esmacInfo.getFilter();
				// The connection holds the password as a String; a null one stays null here.
				_userPassword = (esmacInfo.getPassword() == null) ? null : esmacInfo.getPassword().toCharArray();
				_sslEnabled = esmacInfo.isSSLEnabled();
				_daqEnabled = esmacInfo.isDisableAdditionalQualifiersEnabled();
			}
		}
		else
		{
			// Clearing on null resets every field except the filter and the DAQ flag, which keep
			// their current values.
			_hostName = "";
			_port = "";
			_userID = "";
			_userGroup = "";
			_userPassword = null;
			_sslEnabled = false;
		}

		setProperty(ESMACSettingsModelEvents.FORM_UPDATED);
	}

	public String getHostName()
	{
		return _hostName;
	}

	public void setHostName(String hostName)
	{
		_hostName = hostName;
	}

	public String getPort()
	{
		return _port;
	}

	public void setPort(String port)
	{
		_port = port;
	}

	public String getUserID()
	{
		return _userID;
	}

	public void setUserID(String userID)
	{
		_userID = userID;
	}

	public String getUserGroup()
	{
		return _userGroup;
	}

	public void setUserGroup(String userGroup)
	{
		_userGroup = userGroup;
	}

	public String getFilter()
	{
		return _filter;
	}

	public void setFilter(String value)
	{
		_filter = value;
	}

	public char[] getUserPassword()
	{
		return _userPassword;
	}

	public void setUserPassword(char[] userPassword)
	{
		_userPassword = userPassword;
	}

	public boolean isSSLEnabled()
	{
		return _sslEnabled;
	}

	public void setSSLEnabled(boolean enabled)
	{
		_sslEnabled = enabled;
	}

	public boolean isDaqEnabled()
	{
		return _daqEnabled;
	}

	public void setDaqEnabled(boolean daqEnabled)
	{
		_daqEnabled = daqEnabled;
	}

	public boolean isTrustStoreConfiguredCorrectly()
	{
		MFFile trustStore = PreferenceManager.getTrustStoreDirectory();
		// True only when the preferences name a trust store directory and its exists check passes.
		return trustStore != null && trustStore.exists();
	}

	public ConnectionInfo getConnectionInfo()
	{
		// Builds a fresh connection on each call when validation passes, otherwise returns null.
		return validateForm() ? (new ESMACConnectionInfo(_hostName, _port, _userID, _userGroup, _userPassword == null ? "" : new String(
			_userPassword), _sslEnabled, _filter, _daqEnabled)) : null;
	}

	protected boolean validateForm()
	{
		// Checks run in order (host, port presence, port range) and stop at the first failure, so
		// only one error is published. Host and port must be non-null here.
		if (_hostName.isEmpty())
		{
			setProperty(ESMACSettingsModelEvents.FORM_VALIDATION_ERROR, String.format(NLS.get("PopUp.FieldCannotBeEmpty"),
				NLS.get("FileManager.SettingDialog.ESMAC.Host")));
			return false;
		}

		if (_port.isEmpty())
		{
			setProperty(ESMACSettingsModelEvents.FORM_VALIDATION_ERROR, String.format(NLS.get("PopUp.FieldCannotBeEmpty"),
				NLS.get("FileManager.SettingDialog.ESMAC.Port")));
			return false;
		}

		// The || chain parses only after isNumber succeeds. For example, 8080 passes, while 70000
		// fails the 65535 upper bound and publishes the invalid port message.
		if (!ConversionUtil.isNumber(_port) || !(Integer.parseInt(_port) <= 65535) || !(Integer.parseInt(_port) >= 0))
		{
			setProperty(ESMACSettingsModelEvents.FORM_VALIDATION_ERROR, NLS.get("PopUp.InvalidPortNumber"));
			return false;
		}

		return true;
	}

	public void submitForm()
	{
		setProperty("IMPL_FORM_SUBMITTED");
	}
}
