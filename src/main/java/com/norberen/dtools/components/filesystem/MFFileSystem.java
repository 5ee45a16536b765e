/*
 * Base for a file system reached through one ConnectionInfo: subclasses verify the connection,
 * authorize resources, list a catalog at the top level or under a resource, read resource
 * attributes, and release their state in cleanup.
 */
package com.norberen.dtools.components.filesystem;

import com.norberen.dtools.components.filesystem.exceptions.MFFileSystemException;
import com.norberen.dtools.components.filesystem.exceptions.ResourceAuthException;
import com.norberen.dtools.components.filesystem.resources.ResourceInfo;

import java.io.IOException;
import java.util.List;

public abstract class MFFileSystem
{
	protected ConnectionInfo _connection;

	public MFFileSystem(ConnectionInfo connInfo)
	{
		_connection = connInfo;
	}

	public abstract void verifyConnection() throws ResourceAuthException, MFFileSystemException, IOException;

	/**
	 * FileSystemFactory's shutdown hook calls this on every cached instance and ignores any
	 * exception it throws.
	 */
	public abstract void cleanup() throws ResourceAuthException, MFFileSystemException, IOException;

	public abstract void authResource(ResourceInfo resource) throws ResourceAuthException, MFFileSystemException, IOException;

	public abstract List<ResourceInfo> getCatalog() throws ResourceAuthException, MFFileSystemException, IOException;

	public abstract List<ResourceInfo> getCatalog(ResourceInfo resource) throws ResourceAuthException, MFFileSystemException, IOException;

	public abstract void readAttributes(ResourceInfo resource) throws ResourceAuthException, MFFileSystemException, IOException;
}
