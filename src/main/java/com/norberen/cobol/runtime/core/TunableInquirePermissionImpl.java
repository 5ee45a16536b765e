/*
 * Answers each runtime permission query by reading one named boolean tunable from
 * RuntimePlatformTuneables, so the answers come from configuration rather than from code.
 * canUseNativeByteStreamAPI is the one compound check: it needs the native file handler permission
 * as well as its own key.
 */
package com.norberen.cobol.runtime.core;

class TunableInquirePermissionImpl implements IInquirePermission {

	@Override
	public boolean canExitVM() {
		return RuntimePlatformTuneables.getBoolTuneable("jvm.internal.runtimePermission_stoprun_can_exitvm");
	}

	@Override
	public boolean canControlThread() {
		return RuntimePlatformTuneables.getBoolTuneable("jvm.internal.runtimePermission_can_control_thread");
	}

	@Override
	public boolean canControlThreadGroup() {
		return RuntimePlatformTuneables.getBoolTuneable("jvm.internal.runtimePermission_can_control_threadgroup");
	}
	
	@Override
	public boolean canInvokePrivateMethods() {
		return RuntimePlatformTuneables.getBoolTuneable("jvm.internal.runtimePermission_can_use_private_methods");
	}

	@Override
	public boolean canGetCurrentDirectory() {
		return RuntimePlatformTuneables.getBoolTuneable("jvm.internal.runtimePermission_can_find_cwd");
	}

	@Override
	public boolean canUseCES() {
		return RuntimePlatformTuneables.getBoolTuneable("jvm.internal.runtimePermission_can_use_ces");
	}

	@Override
	public boolean canUseNativeFileHandler() {
		return RuntimePlatformTuneables.getBoolTuneable("jvm.internal.runtimePermission_can_use_native_filehandler");
	}

	@Override
	public boolean canUseNativeByteStreamAPI() {
		// Short-circuits: when the native file handler permission is off, the byte stream key is
		// never read and the result is false.
		return canUseNativeFileHandler() &&
			   RuntimePlatformTuneables.getBoolTuneable("jvm.internal.runtimePermission_can_use_native_bytestreamapi");
	}
}
