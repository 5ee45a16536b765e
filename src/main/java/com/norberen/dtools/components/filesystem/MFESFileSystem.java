/*
 * A file system base that also supports the ES locking operations.
 */
package com.norberen.dtools.components.filesystem;

public abstract class MFESFileSystem extends MFFileSystem implements ISupportESLocking
{
	public MFESFileSystem(ConnectionInfo connInfo) {
		super(connInfo);
	}
}
