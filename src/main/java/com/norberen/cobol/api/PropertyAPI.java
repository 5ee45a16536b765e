/*
 * A @Callable system program whose property-store entry points accept store handles, names and
 * buffers but never read or write them. No status code is ever returned: each call raises a
 * COBOLRuntimeException bound to the run unit found for this instance.
 */
package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.RunUnit;

// None of the property store calls are supported; each raises runtime error 107
@Callable
public class PropertyAPI extends SystemProgram
{
    @Callable
    public int CBL_PROPERTY_STORE_CREATE(Reference storeHandle, int numBuckets)
    {
        // The error is raised against the caller's current run unit, so it surfaces as a runtime
        // error in that run unit rather than as a return value the COBOL caller could test.
        throw new COBOLRuntimeException(RunUnit.getCurrentRunUnit(this), 107);
    }

    @Callable
    public int CBL_PROPERTY_STORE_CLOSE(int storeHandle, int numBuckets)
    {
        throw new COBOLRuntimeException(RunUnit.getCurrentRunUnit(this), 107);
    }

    @Callable
    public int CBL_PROPERTY_STORE_LOCK(int storeHandle)
    {
        throw new COBOLRuntimeException(RunUnit.getCurrentRunUnit(this), 107);
    }

    @Callable
    public int CBL_PROPERTY_STORE_UNLOCK(int storeHandle)
    {
        throw new COBOLRuntimeException(RunUnit.getCurrentRunUnit(this), 107);
    }

    /**
     * propertyName and propertyValue are left untouched, so nothing is stored whatever length is
     * passed.
     */
    @Callable
    public int CBL_PROPERTY_SET(int module, int handle, int storeHandle, Reference propertyName, Reference propertyValue, int length)
    {
        throw new COBOLRuntimeException(RunUnit.getCurrentRunUnit(this), 107);
    }

    /**
     * Neither propertyValue nor buffer is written before the exception, so the caller's storage
     * keeps its prior contents.
     */
    @Callable
    public int CBL_PROPERTY_GET(int module, int handle, Reference propertyName, Reference propertyValue, Reference buffer)
    {
        throw new COBOLRuntimeException(RunUnit.getCurrentRunUnit(this), 107);
    }

    @Callable
    public int CBL_PROPERTY_NOTIFY(int storeHandle, int notifyHandle, Reference notifyName)
    {
        throw new COBOLRuntimeException(RunUnit.getCurrentRunUnit(this), 107);
    }

    @Callable
    public int CBL_PROPERTY_NOTIFY_P(int storeHandle, int notifyHandle, int flags)
    {
        throw new COBOLRuntimeException(RunUnit.getCurrentRunUnit(this), 107);
    }
}
