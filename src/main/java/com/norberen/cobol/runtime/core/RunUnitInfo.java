package com.norberen.cobol.runtime.core;

/**
 * Basic information about a run unit; the GUID string is created on first
 * use.
 */
public class RunUnitInfo
{
	public long runUnitId;
	public String sessionName;
	private String guid;
	private RunUnit runUnit;

	public RunUnitInfo(RunUnit ru)
	{
		runUnit = ru;
		// The id and session name are copied once at construction.
		runUnitId = ru.getId();
		sessionName = ru.userName;
	}

	/**
	 * Synchronized so concurrent callers see a single GUID string that is built only once.
	 */
	public synchronized String getGuid()
	{
		if (this.guid == null)
		{
			this.guid = this.runUnit.getGUID().toString();
		}

		return this.guid;
	}
}
