package com.norberen.dtools.applicationstartup;

import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.platform.INativePlatform;
import com.norberen.cobol.runtime.platform.NativePlatform;

/**
 * Performs checks relating to whether or not the product is appropriately
 * licensed.
 * <p>
 * We ensure that one or more licenses are available.
 */
public class LicenseCheck {

    /**
     * Only success is cached, so a failed check is retried on every call.
     */
    private static boolean hasLicense = false;

    /*************************************************************************
     * Ensure we are licensed to use this piece of software
     * 
     * @return Whether we are licensed to use the product
     ************************************************************************/
    public static boolean checkLicense() {
        if (!hasLicense) {
            try {
                RunUnit runUnit = new RunUnit();
                NativePlatform nativePlatform = new NativePlatform();
                ((INativePlatform) nativePlatform).getLicense(runUnit);
                hasLicense = true;
            } catch (Throwable t) {
            }
        }
        return hasLicense;
    }
}
