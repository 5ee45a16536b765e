/*
 * Answers runtime capability questions by probing Java security checks. For exit, thread and
 * thread-group access, an installed SecurityManager is asked directly and a SecurityException
 * means no; without one, InquirePermission.testPermission decides. canUseCES and
 * canUseNativeFileHandler combine the thread checks with a property read and a link check on one
 * platform-specific library name, and canUseNativeByteStreamAPI builds on canUseNativeFileHandler.
 */
package com.norberen.cobol.runtime.core;

import java.util.PropertyPermission;

class DefaultInquirePermissionImpl implements IInquirePermission {

	@Override
    public boolean canExitVM() {
		boolean value = false;
		SecurityManager securityManager = System.getSecurityManager();
		if (securityManager != null) {
			try {
				// Status 0 is only a probe; checkExit throws when exiting is refused and does not
				// exit itself.
				securityManager.checkExit(0);
				value = true;
			} catch (SecurityException e) {
				value = false;
			}
		} else {
			value = InquirePermission.testPermission(new RuntimePermission("exitVM", null));
		}
		return value;
	}
	
	@Override
    public boolean canUseCES() {
		boolean value = true;
		// On Unix the allowLoadLibrary property must be set to something other than exactly false;
		// its default is false, and a refused read also means no.
		if (RuntimePlatform.isUnix()) {
			try {
				String strValue = System.getProperty("com.norberen.cobol.allowLoadLibrary", "false");
				if (strValue.equals("false"))
					value = false;
			} catch (SecurityException e) {
				value = false;
			}
		}
		if (value) {
			SecurityManager securityManager = System.getSecurityManager();
			// With no SecurityManager installed, every remaining check is skipped.
			if (securityManager == null) {
				return true;
			} else {
				if (canControlThread() && canControlThreadGroup()) {
					try {
						// The returned value is discarded; the call only tests whether reading the
						// property is allowed.
						System.getProperty("sun.arch.data.model", "32");
					} catch (SecurityException e) {
						value = false;
					}
	                if (securityManager != null)
	                {
	                    // Only one library name is checked, chosen by platform.
	                    String[] links = new String[] { RuntimePlatform.isWindows() ? "cblrtsm" : "cobjtypeinfo" };
	                    for (String link : links)
	                    {
	                        try
	                        {
	                            securityManager.checkLink(link);
	                        }
	                        catch (SecurityException e)
	                        {
	                            value = false;
	                            break;
	                        }
	                    }
	                }
				} else {
					value = false;
				}
			}
		}
		return value;
	}
	
	@Override
	public boolean canControlThread() {
		boolean value = false;
		SecurityManager securityManager = System.getSecurityManager();
		if (securityManager != null) {
			try {
				securityManager.checkAccess(java.lang.Thread.currentThread());
				value = true;
			} catch (SecurityException e) {
				value = false;
			}
		} else {
			value = InquirePermission.testPermission(new RuntimePermission("modifyThread"));
		}
		return value;
	}
	
	@Override
	public boolean canControlThreadGroup() {
		boolean value = false;
		SecurityManager securityManager = System.getSecurityManager();
		if (securityManager != null) {
			try {
				securityManager.checkAccess(java.lang.Thread.currentThread().getThreadGroup());
				value = true;
			} catch (SecurityException e) {
				value = false;
			}
		} else {
			value =InquirePermission.testPermission(new RuntimePermission("modifyThreadGroup"));
		}
		return value;
	}
	
    @Override
    public boolean canInvokePrivateMethods() {
        return InquirePermission.testPermission(new RuntimePermission("suppressAccessChecks"));
    }
	
	@Override
	public boolean canGetCurrentDirectory() {
		return InquirePermission.testPermission(new PropertyPermission("user.dir", "read"));
	}

	@Override
	public boolean canUseNativeFileHandler() {
		// The managed-file-handler tuneable overrides every permission and forces false.
		if (RuntimePlatformTuneables.useManagedFileHandler()) {
			return false;
		}

		SecurityManager securityManager = System.getSecurityManager();
		if (securityManager == null) {
			return true;
		}

		// Same checks as canUseCES after its Unix property test, but each failure returns false at
		// once.
		if (!(this.canControlThread() && this.canControlThreadGroup())) {
			return false;
		}

		try {
			System.getProperty("sun.arch.data.model", "32");
		} catch (SecurityException e) {
			return false;
		}

		if (securityManager != null) {
			String[] links = new String[] { RuntimePlatform.isWindows() ? "cblrtsm" : "cobjtypeinfo" };
			for (String link : links) {
				try {
					securityManager.checkLink(link);
				} catch (SecurityException e) {
					return false;
				}
			}
		}

		return true;
	}

	@Override
	public boolean canUseNativeByteStreamAPI() {
		// Needs both the native file handler and the byte-stream tuneable; the permission checks
		// run first.
		if (!this.canUseNativeFileHandler()) {
			return false;
		}

		if (!RuntimePlatformTuneables.useNativeByteStreamAPI()) {
			return false;
		}

		return true;
	}

}
