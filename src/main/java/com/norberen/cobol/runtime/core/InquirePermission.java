/*
 * Defines the property-name keys used for runtime permission inquiries, along with two static
 * checks. One check tests a Java system property on Unix, and the other asks the installed
 * security manager whether a permission is granted.
 */
package com.norberen.cobol.runtime.core;

import java.security.BasicPermission;

public class InquirePermission
{
	public static final String IQP_RESTRICT_RUNTIME = "jvm.internal.restrict_runtime";
	
	public static final String IQP_CAN_STOPRUN_EXITVM = "jvm.internal.runtimePermission_stoprun_can_exitvm";
	
	public static final String IQP_CAN_CONTROL_THREAD = "jvm.internal.runtimePermission_can_control_thread";
	public static final String IQP_CAN_CONTROL_THREAD_GROUP = "jvm.internal.runtimePermission_can_control_threadgroup";
	public static final String IQP_CAN_USE_PRIVATE_METHODS = "jvm.internal.runtimePermission_can_use_private_methods";
	
	public static final String IQP_CAN_GET_CURRENT_WORKING_DIRECTORY = "jvm.internal.runtimePermission_can_find_cwd";
	
	public static final String IQP_CAN_USE_CES = "jvm.internal.runtimePermission_can_use_ces";
	
	public static final String IQP_CAN_USE_NATIVE_FILEHANDLER = "jvm.internal.runtimePermission_can_use_native_filehandler";
	public static final String IQP_CAN_USE_NATIVE_BYTESTREAMAPI = "jvm.internal.runtimePermission_can_use_native_bytestreamapi";
	
	/**
	 * True only on Unix, and only when com.norberen.cobol.allowLoadLibrary holds any value other
	 * than exactly false, so FALSE counts as true. A SecurityException counts as false.
	 */
	public static boolean isUsingCobjrunTrigger()
	{
		// On any platform other than Unix the property is not read, and the result is false.
		if (RuntimePlatform.isUnix())
		{
			try
			{
				if (System.getProperty("com.norberen.cobol.allowLoadLibrary", "false").equals("false"))
					return false;
				else
					return true;
			}
			catch (SecurityException e)
			{
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Grants the permission when no security manager is installed. Otherwise it returns false only
	 * when checkPermission throws a SecurityException.
	 */
	public static boolean testPermission(BasicPermission permission)
	{
		try
		{
			SecurityManager mgr = System.getSecurityManager();
			if (mgr != null)
				mgr.checkPermission(permission);
		}
		catch (SecurityException e)
		{
			return false;
		}
		return true;
	}

}
