/*
 * Creates the MFFileSystem implementation that matches a connection's source and caches one
 * instance per ConnectionInfo for reuse. A shutdown hook registered when the class loads calls
 * cleanup on every cached file system.
 */
package com.norberen.dtools.components.filesystem;

import com.norberen.dtools.components.filesystem.escwa.ESCWAFileSystem;
import com.norberen.dtools.components.filesystem.esmac.ESMACFileSystem;
import com.norberen.dtools.components.filesystem.exceptions.MFFileSystemException;
import com.norberen.dtools.components.filesystem.exceptions.ResourceAuthException;
import com.norberen.dtools.components.filesystem.mfdbfh.MFDBFHFileSystem;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileSystemFactory
{
	private static final Map<ConnectionInfo, MFFileSystem> _fileSystems = new ConcurrentHashMap<ConnectionInfo, MFFileSystem>();

	/*
	 * Clean up every managed file system when the JVM shuts down
	 */
	static
	{
		// Each cleanup failure is caught on its own, so one failing file system does not stop the
		// rest from being cleaned up.
		Runtime.getRuntime().addShutdownHook(new Thread()
		{
			@Override
			public void run()
			{
				for (Map.Entry<ConnectionInfo, MFFileSystem> connEntry : _fileSystems.entrySet())
				{
					try
					{
						connEntry.getValue().cleanup();
					}
					catch (ResourceAuthException | MFFileSystemException | IOException e)
					{
					}
				}
			}
		});
	}

	/**
	 * Synchronized so two threads asking for the same connection cannot both create and cache an
	 * instance; a null result is not cached, so the next call tries again.
	 */
	public static synchronized MFFileSystem getFileSystem(ConnectionInfo connInfo)
	{
		if (connInfo == null)
			return null;
		if (_fileSystems.containsKey(connInfo))
			return _fileSystems.get(connInfo);
		else
		{
			MFFileSystem fs = getFileSystemUnmanaged(connInfo);
			if (fs != null)
			{
				_fileSystems.put(connInfo, fs);
				return fs;
			}
		}
		return null;
	}

	/**
	 * Unmanaged instances are new on every call and never enter the cache, so the shutdown hook
	 * does not clean them up.
	 */
	public static MFFileSystem getFileSystemUnmanaged(ConnectionInfo connInfo)
	{
		if (connInfo == null)
			return null;
		switch (connInfo.getDataSource())
		{
		case ESCWA:
		{
			return new ESCWAFileSystem(connInfo);
		}
		case ESMAC:
		{
			return new ESMACFileSystem(connInfo);
		}
		case MFDBFH:
			return new MFDBFHFileSystem(connInfo);
		default:
			break;
		}
		return null;
	}
}
