/*
 * Lists the connection kinds, each with a display name looked up through NLS, except TEST, which
 * uses a literal.
 */
package com.norberen.dtools.components.filesystem;

import com.norberen.dtools.nls.NLS;

public enum ConnectionSource
{
	ESCWA(NLS.get("FileSystem.Sources.ESCWA")), ESMAC(NLS.get("FileSystem.Sources.ESMAC")), MFDBFH(NLS.get("FileSystem.Sources.MFDBFH")), TEST("TEST");

	protected String _displayName;

	private ConnectionSource(String dname)
	{
		_displayName = dname;
	}

	public String getDisplayName()
	{
		return _displayName;
	}
}
