/*
 * Keeps the list of saved connections in memory and mirrors it into child nodes of the connection
 * Preferences node, where the child named "i" holds list entry i. A null entry is stored as a node
 * whose source is the string "null". load rebuilds the list from those nodes; add, update and
 * remove change the list first, then write and flush the nodes.
 */
package com.norberen.dtools.components.filesystem;

import com.norberen.dtools.components.preferences.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class ConnectionManager
{
	private static Preferences _connectionNode = PreferenceManager.getConnectionNode();
	private static List<ConnectionInfo> _connections = Collections.synchronizedList(new ArrayList<ConnectionInfo>());

	private final static int CONNECTION_MAX = 1000;
	public final static String NULL = "null";

	public static List<ConnectionInfo> getConnections()
	{
		return _connections;
	}

	public static List<ConnectionInfo> load()
	{
		int total = 0;
		_connections.clear();
		try
		{
			// Reads children "0", "1" and so on in order, stopping at the first missing name or
			// after 1000; for example, nodes 0, 1 and 3 load only entries 0 and 1.
			while (total < CONNECTION_MAX)
			{
				if (_connectionNode.nodeExists(Integer.toString(total)))
				{
					Preferences node = _connectionNode.node(Integer.toString(total));
					if (node.get(ConnectionInfo.NODE_SOURCE, NULL).equals(NULL))
						_connections.add(null);
					else
						_connections.add(ConnectionInfo.deserialize(node));
					total++;
				}
				else
				{
					break;
				}
			}
		}
		catch (BackingStoreException e)
		{
		}
		return _connections;
	}

	public static void add(ConnectionInfo connInfo)
	{
		_connections.add(connInfo);
		try
		{
			// The new child is named after the current child count, so three children 0 to 2 give
			// "3"; this matches the list index only while the names stay contiguous.
			int total = _connectionNode.childrenNames().length;
			Preferences node = _connectionNode.node(Integer.toString(total));
			if (connInfo == null)
				node.put(ConnectionInfo.NODE_SOURCE, NULL);
			else
				connInfo.serialize(node);
			_connectionNode.flush();
		}
		catch (BackingStoreException e)
		{

		}
	}

	public static void update(int index, ConnectionInfo connInfo)
	{
		_connections.set(index, connInfo);
		try
		{
			Preferences node = _connectionNode.node(Integer.toString(index));
			//Blip this entry if connection null
			if (connInfo == null)
				node.put(ConnectionInfo.NODE_SOURCE, NULL);
			else
				connInfo.serialize(node);
			_connectionNode.flush();
		}
		catch (BackingStoreException e)
		{

		}
	}

	public static void remove(int index)
	{
		_connections.remove(index);
		try
		{
			//Reset the entire connection node and write the remaining connections again
			_connectionNode.removeNode();
			_connectionNode = PreferenceManager.getConnectionNode();
			for (int i = 0; i < _connections.size(); i++)
			{
				Preferences node = _connectionNode.node(Integer.toString(i));
				if (_connections.get(i) == null)
					node.put(ConnectionInfo.NODE_SOURCE, NULL);
				else
					_connections.get(i).serialize(node);
			}
			_connectionNode.flush();
		}
		catch (BackingStoreException e)
		{
		}
	}

	public static void clear()
	{
		_connections.clear();
		try
		{
			_connectionNode.removeNode();
			_connectionNode = PreferenceManager.getConnectionNode();
		}
		catch (BackingStoreException e)
		{
		}
	}
}
