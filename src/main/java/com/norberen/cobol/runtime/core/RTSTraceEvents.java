/*
 * Assigns each runtime trace event a fixed int code, which trace writers read through value();
 * ProgramFinder emits SearcherEntry and SearcherExit. Codes 0-74 run consecutively, then AdHoc is
 * 127, lifecycle events use 128-141, and error events use 245-255.
 */
package com.norberen.cobol.runtime.core;

public enum RTSTraceEvents
{
	RHSTART_RC(0), RHRESP_RC(1), RHEND_RC(2),

	MainProgramLoadFail(3), PackageLoadFail(4), SyncpointFail(5),

	//
	// RunUnit
	//
	ProgramEntry(6), ProgramExit(7),

	//
	// debugging
	//
	ProgramChain(8), PreExec(9), StartApp(10), PostExec(11), DebugKill(12),

	//
	// RTS
	//
	MemoryAlloc(13), MemoryFree(14), MemoryRealloc(15), MemoryFreeRealloc(16), MemoryNotFreed(17),

	ProgramLink(18), ProgramLoad(19), LogicalCancel(20), PhysicalCancel(21), Uncancel(22), DllLoad(23), DllUnload(24),

	RH_TRACE_POINT(25),

	/* External Data tracing */
	ExternalDataCreated(26), ExternalDataDestroyed(27), ExternalDataMismatch(28),

	//
	// MFPM
	//
	MFPM_REGISTER_ABSMEM(29), MFPM_REGISTER_EXTMEM(30), MFPM_REGISTER_MEM(31), MFPM_REGISTER_WS(32), MFPM_DEREGISTER_EXTMEM(33), MFPM_DEREGISTER_MEM(
			34), MFPM_CANCEL(35), MFPM_REGISTER_LOCALSTG(36), MFPM_DEREGISTER_LOCALSTG(37),

	LibraryLoad(38), LibraryUnload(39),

	SRV_INIT(40), SRV_DEINIT(41), SRV_CXT_INIT(42), SRV_CALLBACK(43),

	JSEM_FUNC_ENTRY(44), JSEM_FUNC_EXIT(45),

	ContainerLoadService(46),

	AllocPLILowMemory(47), NoPLILowMemory(48),

	RequestHandlerFunc(49),

	Subsystem(50),

	ExecRunUnit(51),

	FsysFunctionEntry(52), FsysFunctionExit(53), FsysFunction(54),

	MFENTMAP(55),

	APIEntry(56), APIExit(57), SearcherEntry(58), SearcherExit(59), Environment(60),

	TraceEventConfig(61), JsemFunc(62),

	ProcessExec(63), ProcessWait(64),

	LicensingError(65), Licensing(66),

	MemoryStrategy(67), MemoryInfo(68),

	CommandLine(69),

	ContextAdded(70), ContextDeleted(71),

	DbgFifo(72), RunUnitResource(73), RtsVersionInfo(74),

	AdHoc(127),

	//
	// RTS Events start
	//
	RTSInitialising(128), RTSInitialised(129), RTSDeinitialising(130), RTSDeinitialised(131),
	ContainerEntered(132), ContainerExited(133),
	LinkLevelEntered(134), LinkLevelExited(135),
	MemoryValidating(136), MemoryValidated(137), RunUnitCreated(138),
	EnvironmentExit(139), SectionEntered(140), SectionExited(141),

	//
	// RTS Errors
	//
	DeInitReason(245), ShmemError(246), SignalSigInfo(247), NoMemory(248), MemoryStomp(249),
	MFPMError(250), ProgramLoadError(251), SignalHoldApply(252), Signal(253), StopRun(254),
	RTSError(255);

	/**
	 * Set only by the constructor.
	 */
	private int _value;

	RTSTraceEvents(int value)
	{
		this._value = value;
	}

	public int value()
	{
		return _value;
	}

	/**
	 * Tests whether the code shares any bit with the mask. For example, SearcherEntry is 58
	 * (32+16+8+2), so a mask of 0x10 gives 16 & 58 = 16, which is true.
	 */
	public boolean isSetOn(int mask)
	{
		return ((mask & _value) != 0);
	}
}
