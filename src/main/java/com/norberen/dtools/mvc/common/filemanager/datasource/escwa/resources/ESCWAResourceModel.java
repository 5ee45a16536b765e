/*
 * Holds the credentials for one resource and moves them between the form and the connection's
 * stored logons. setConnection clears every field, copies in a stored MFDS or region logon if the
 * connection has one, and fires FORM_UPDATED so the view can refresh. The setters take each edit
 * from the form. submitForm builds the matching logon request from those fields, stores it on the
 * connection and sets the proceed flag.
 */
package com.norberen.dtools.mvc.common.filemanager.datasource.escwa.resources;

import com.norberen.dtools.components.escwa.models.authorization.ESMACLogonRequest;
import com.norberen.dtools.components.escwa.models.authorization.MFDSLogonRequest;
import com.norberen.dtools.components.filesystem.escwa.ESCWAConnectionInfo;
import com.norberen.dtools.components.filesystem.resources.MFDSInfo;
import com.norberen.dtools.components.filesystem.resources.RegionInfo;
import com.norberen.dtools.components.filesystem.resources.ResourceInfo;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;

public class ESCWAResourceModel extends AbstractPropertyChangeSupportModel {

	/**
	 * The connection receives the logon on submit; the resource's type decides which kind of logon
	 * is read and written.
	 */
	private ESCWAConnectionInfo _connection;
	private ResourceInfo _resource;

	private String _userID = "";
	/**
	 * Null until pre-filled or typed; submitForm turns null into an empty password.
	 */
	private char[] _userPassword;
	private String _userGroup = "";
	private boolean _reuseCredentials = false;
	private boolean _proceedLogon = false;

	public void setConnection(ESCWAConnectionInfo connection,
			ResourceInfo resource) {
		_connection = connection;
		_resource = resource;

		// Every field is cleared first, so values typed for an earlier resource do not carry over
		// when no stored logon exists.
		_userID = "";
		_userPassword = null;
		_userGroup = "";
		_reuseCredentials = false;
		_proceedLogon = false;

		if (_resource instanceof MFDSInfo) {
			MFDSInfo mfdsInfo = (MFDSInfo) _resource;

			// An MFDS logon is keyed by the MFDS uid and supplies user, password and the
			// reuse-session flag, but no group.
			if (_connection.hasMFDSLogon(mfdsInfo.getUid())) {
				MFDSLogonRequest mfdsLogon = _connection.getMFDSLogon(mfdsInfo
						.getUid());

				_userID = mfdsLogon.getMfUser();
				_userPassword = mfdsLogon.getMfPassword().toCharArray();
				_reuseCredentials = mfdsLogon.getMfUseSession();
			}
		} else if (_resource instanceof RegionInfo) {
			RegionInfo regionInfo = (RegionInfo) _resource;
			MFDSInfo mfdsInfo = regionInfo.getMFDS();

			// A region logon is keyed by its MFDS uid plus the region DSN, and supplies a group
			// instead of a reuse flag.
			if (_connection.hasRegionLogon(mfdsInfo.getUid(), regionInfo.getDSN())) {
				ESMACLogonRequest regionLogon = _connection.getRegionLogon(
						mfdsInfo.getUid(), regionInfo.getDSN());

				_userID = regionLogon.getMfUser();
				_userPassword = regionLogon.getMfPassword().toCharArray();
				_userGroup = regionLogon.getMfGroup();
			}

		}

		// Fired after all fields are set, so a listening view copies the complete state in one
		// pass.
		setProperty(ESCWAResourceModelEvents.FORM_UPDATED);
	}

	// User ID
	
	public String getUserID() {
		return _userID;
	}

	public void setUserID(String userID) {
		_userID = userID;
	}

	// User Password
	
	public char[] getUserPassword() {
		return _userPassword;
	}

	public void setUserPassword(char[] userPassword) {
		_userPassword = userPassword;
	}

	// User Group
	
	public String getUserGroup() {
		return _userGroup;
	}
	
	public void setUserGroup(String userGroup) {
		_userGroup = userGroup;
	}
	
	// Reuse Credentials
	
	public boolean getReuseCredentials() {
		return _reuseCredentials;
	}

	public void setReuseCredentials(boolean selected) {
		_reuseCredentials = selected;
	}

	// Proceed Logon
	
	public boolean isProceedLogon() {
		return _proceedLogon;
	}

	// Other methods
	
	public void submitForm() {
		// Set appropriate credentials
		if (_resource instanceof MFDSInfo) {
			MFDSInfo mfdsInfo = (MFDSInfo) _resource;

			// With reuse chosen, the typed user and password are dropped and an empty pair with
			// the flag set is stored.
			if (_reuseCredentials) {
				// It will try and run it without having to logon (assuming
				// session existing)
				_connection.setMFDSLogon(mfdsInfo.getUid(),
						new MFDSLogonRequest("", "", _reuseCredentials));
			} else {
				// For example, user "u1" with a null password stores MFDSLogonRequest("u1", "",
				// false).
				_connection.setMFDSLogon(mfdsInfo.getUid(),
						new MFDSLogonRequest(_userID,
								_userPassword == null ? "" : new String(
										_userPassword), _reuseCredentials));
			}
		} else if (_resource instanceof RegionInfo) {
			RegionInfo regionInfo = (RegionInfo) _resource;
			MFDSInfo mfdsInfo = regionInfo.getMFDS();

			// Region logons ignore the reuse flag; the group is passed as it stands in the model.
			_connection.setRegionLogon(mfdsInfo.getUid(),
					regionInfo.getDSN(),
					new ESMACLogonRequest(_userID,
							_userPassword == null ? ""
									: new String(_userPassword), _userGroup));
		}

		// Set even when the resource is neither MFDS nor region and nothing was stored.
		_proceedLogon = true;
	}

}
