package com.norberen.dtools.common.jvm;

import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.runtimeservices.IRunUnit;
import com.norberen.cobol.runtimeservices.RunUnit;

/**
 * Helper that creates Cobol objects within a run unit.
 */
public abstract class JvmCobolHelper
{

    //~ Instance fields ----------------------------------------------------------------------------------------------

    /** Run unit controlling the Cobol scope. */
    private final IRunUnit _runUnit;


    //~ Constructors -------------------------------------------------------------------------------------------------

    /**
     * Default Constructor.
     */
    public JvmCobolHelper()
    {
        // Both constructors call initJVMClass, so a subclass built from an existing run unit
        // also gets the initialization hook.
        _runUnit = new RunUnit();
        // This call runs inside the constructor, before any subclass field initializers have run.
        initJVMClass();
    }


    /**
     * Constructor.
     *
     * @param  runUnit  Existing run unit for the current Cobol execution scope.
     */
    public JvmCobolHelper(IRunUnit runUnit)
    {
        _runUnit = runUnit;
        initJVMClass();
    }


    //~ Methods ------------------------------------------------------------------------------------------------------

    /**
     * Perform any required initialization on the JVM class helper object.
     */
    protected void initJVMClass()
    {
    }


    /**
     * Creates instance of cls and adds it to the run unit.
     *
     * @return  Object of cls. This will never be null.
     */
    protected <T extends IObjectControl> T getObject(Class<T> cls)
    {
        T retVal;

        try {
            // Needs an accessible no-argument constructor. Any failure here or in Add, Errors
            // included, is rethrown unchecked, so the method returns only a registered object.
            retVal = cls.newInstance();
            _runUnit.Add(retVal);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
        return retVal;
    }


    /**
     * Getter for the run unit.
     *
     * @return  Run unit for the current Cobol execution scope.
     */
    protected IRunUnit getRunUnit()
    {
        return _runUnit;
    }
}
