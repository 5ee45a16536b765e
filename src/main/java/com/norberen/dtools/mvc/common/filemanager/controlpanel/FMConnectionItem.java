package com.norberen.dtools.mvc.common.filemanager.controlpanel;

import com.norberen.dtools.components.filesystem.ConnectionInfo;
import com.norberen.dtools.nls.NLS;

/**
 * Class item for the add/new connection {@code JComboBox}. The item will be owning
 * either a new connection string or the add option branch.
 */
public class FMConnectionItem {

	/** The type of the new item. */
	public enum Type {
		/** The new item related to adding a new connection. */
		ADD,

		/** The new item related to an existing connection. */
		CONNECTION
	}

	/** The type of the new item, add connection or another connection. */
	private final Type _type;

	/** The connection information associated to the item, if not an add. */
	private final ConnectionInfo _connectionInfo;

	/**
	 * Construct a new item related to a connection.
	 * 
	 * @param connectionInfo_ the connection info.
	 */
	public FMConnectionItem(ConnectionInfo connectionInfo_) {
		// Such an item shows the connection's text, or the localized "new connection" text when
		// that is missing.
		this(Type.CONNECTION, connectionInfo_);
	}

	/**
	 * Construct a new item of the supplied type without a connection.
	 * 
	 * @param type_ the type of the new item.
	 */
	public FMConnectionItem(Type type_) {
		// Used for the ADD item, which carries no connection. Its getConnectionInfo returns null.
		this(type_, null);
	}

	/**
	 * Construct a new item with the supplied type.
	 * 
	 * @param type_ the type of the new item.
	 * @param connectionInfo_ the connection info if related to a connection type.
	 */
	public FMConnectionItem(Type type_, ConnectionInfo connectionInfo_) {
		// set type
		_type = type_;
		// set connection
		_connectionInfo = connectionInfo_;
	}

	/**
	 * Return the type of the item.
	 * 
	 * @return the item type.
	 */
	public Type getType() {
		return _type;
	}

	/**
	 * Return the connection information.
	 * 
	 * @return the connection information related to this item.
	 */
	public ConnectionInfo getConnectionInfo() {
		// Null for ADD items, so callers of getSelectedConnection get null for the trailing add
		// entry.
		return _connectionInfo;
	}

	/**
	 * Return a description of the item:
	 * <ul>
	 * <li>the connection string or "New Connection", if a {@code ConnectionInfo} item
	 * has been added to the list.</li>
	 * <li>the "Add connection..." text in case of {@code Type.ADD}</li>
	 * </ul>
	 * 
	 * @return the item text.
	 */
	@Override
	public String toString() {
		// _type must not be null, because switching on a null enum throws NullPointerException.
		// The combo box shows this string as the item label.
		switch (_type) {
		case ADD:
			return NLS.get("FileManager.Connection.Add");
		// Falls back to the localized new-connection text when the connection info is null or its
		// toString returns null.
		case CONNECTION: {
			// return connection string related to this item
			return (_connectionInfo != null && _connectionInfo.toString() != null) ? _connectionInfo.toString()
					: NLS.get("FileManager.Connection.New");
		}
		// Not reached with the two current types. A type added without a case gets an empty label.
		default:
			return "";
		}
	}
}
