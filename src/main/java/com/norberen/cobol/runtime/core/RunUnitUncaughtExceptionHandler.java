/*
 * Records how an uncaught throwable ended a run unit's thread. A COBOL exception sets exit code 32
 * and clears the run-unit flags, and a runtime error also copies its error number. Any other
 * throwable gets its stack adjusted and sets exit code 16 with the abort flag. Registered error
 * procedures then receive the throwable's text.
 */
package com.norberen.cobol.runtime.core;

import com.norberen.cobol.api.RunUnitAPI;
import com.norberen.cobol.program.COBOLException;
import com.norberen.cobol.program.COBOLRuntimeException;

public class RunUnitUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private RunUnit _runUnit;

    public RunUnitUncaughtExceptionHandler(RunUnit runUnit) {
        super();
        _runUnit = runUnit;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        if (e instanceof COBOLException) {
            if (e instanceof COBOLRuntimeException) {
                COBOLRuntimeException rte =  (COBOLRuntimeException)e;
                _runUnit.errorCode = rte.getRuntimeErrorNumber();
            }
            _runUnit.exitCode = 32;
            _runUnit.ruFlags =0;
        } else {
            COBOLException.adjustStackForBias(e);
            _runUnit.exitCode = 16;
            _runUnit.ruFlags = RunUnit.EIAbortRun;
        }
        RunUnitAPI.invokeAllErrorProcs(_runUnit, e.toString());
        if (!_runUnit.errorList().getAbortedStatus()) {
            e.printStackTrace();
        }
    }
}
