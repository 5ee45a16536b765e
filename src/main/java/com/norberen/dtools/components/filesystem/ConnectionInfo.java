/*
 * Base for a saved server connection: it holds the ConnectionSource and a has-password flag and
 * stores them in a Preferences node. serialize writes the source name and the flag, and subclasses
 * add their own keys. The static deserialize reads the source back, passes the node to the
 * matching subclass's deserialize, then restores the flag on the result. Subclasses supply the
 * password-reset rule, the security check and toString.
 */
package com.norberen.dtools.components.filesystem;

import com.norberen.dtools.components.filesystem.escwa.ESCWAConnectionInfo;
import com.norberen.dtools.components.filesystem.esmac.ESMACConnectionInfo;
import com.norberen.dtools.components.filesystem.mfdbfh.MFDBFHConnectionInfo;

import java.util.prefs.Preferences;

public abstract class ConnectionInfo
{
	//Serialized Node Names
	public static final String NODE_HOST = "host";
	public static final String NODE_PORT = "port";
	public static final String NODE_GROUP = "group";
	public static final String NODE_SSL_ENABLED = "sslEnabled";
	public static final String NODE_USER_ID = "userId";
	public static final String NODE_SERVER = "server";
	public static final String NODE_DATASTORE_NAME = "datastoreName";
	public static final String NODE_SOURCE = "source";
	public static final String NODE_HAS_PASSWORD = "hasPassword";

	/*
	 * Shared Preference values
	 */
	protected final ConnectionSource _dataSource;
	protected boolean _hasPassword;

	public ConnectionInfo(ConnectionSource dataSource)
	{
		_dataSource = dataSource;
	}

	public ConnectionSource getDataSource()
	{
		return _dataSource;
	}

	public abstract boolean shouldResetPassword();

	public void setHasPassword(boolean hasPassword)
	{
		_hasPassword = hasPassword;
	}

	public abstract boolean isSecuredConnection();

	public boolean hasCasMffh()
	{
		return false;
	}

	@Override
	public abstract String toString();

	public void serialize(Preferences node)
	{
		node.put(NODE_SOURCE, _dataSource.name());
		node.putBoolean(NODE_HAS_PASSWORD, _hasPassword);
	}

	public static ConnectionInfo deserialize(Preferences node)
	{
		ConnectionInfo connInfo = null;
		// A node with no source key yields the string "null", which names no constant, so valueOf
		// would throw IllegalArgumentException; ConnectionManager.load screens such nodes out
		// before calling here.
		switch (ConnectionSource.valueOf(node.get(NODE_SOURCE, ConnectionManager.NULL)))
		{
		case ESCWA:
		{
			connInfo = ESCWAConnectionInfo.deserialize(node);
			break;
		}
		case ESMAC:
		{
			connInfo = ESMACConnectionInfo.deserialize(node);
			break;
		}
		case MFDBFH:
			connInfo = MFDBFHConnectionInfo.deserialize(node);
			break;
		// TEST, and any source without a case, leaves connInfo null, so the method returns null.
		default:
			break;
		}
		if (connInfo != null)
		{
			connInfo.setHasPassword(node.getBoolean(NODE_HAS_PASSWORD, false));
			return connInfo;
		}
		else
			return null;
	}
}
