package com.norberen.cobol.runtime.core;

public enum RTSTraceFlags
{
	/**
	 * Each flag is one bit of the trace flags mask.
	 */
	None(0x0),

	/**
	 * Program entry /exit log
	 */
	Programs(0x1),

	/**
	 * Internal RTS program entry /exit log
	 */
	SystemPrograms(0x2),

	/**
	 * Container trace
	 */
	Container(0x4),

	/**
	 * CDZ output for memory allocation, deallocation and other related
	 * diagnostics
	 */
	Memory(0x8),

	/**
	 * Program load info
	 */
	ProgramLoad(0x10),

	/**
	 * ED trace, NZ trace and other diagnotics
	 */
	ExternalData(0x20),

	/**
	 * Log memory alloc, free at reg/dereg time
	 */
	MFPM(0x40),

	/**
	 * JSEM function calls log
	 */
	JSEM(0x80),

	Signal(0x100),

	/**
	 * RTS File System calls
	 */
	FileSystem(0x200),

	MFENTMAP(0x400),

	/**
	 * APIs
	 */
	API(0x800),

	/**
	 * Searchers
	 */
	Search(0x1000),

	/**
	 * Environment
	 */
	Environment(0x2000),

	/**
	 * Thread info
	 */
	Thread(0x4000),

	/**
	 * Config
	 */
	Config(0x8000),

	/**
	 * Process Exec info
	 */
	Process(0x10000),

	/**
	 * Sets every bit except the sign bit.
	 */
	AllFlags(0x7FFFFFFF);

	public final int value;

	private RTSTraceFlags(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}

	public boolean isSetOn(int mask)
	{
		// True when any bit of the flag is in the mask; None is therefore never set on.
		return ((mask & value) != 0);
	}
}
