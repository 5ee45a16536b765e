/*
 * Extends the runtime session manager so that each session reports its start and end to the
 * collector of RunUnitBeanAggregator. Every constructor registers the new run unit under its
 * session name and id. The first add of an object control also adds a RunUnitStopRunEvent, which
 * reports the end when a program is cancelled spontaneously. stopRun reports the end directly only
 * when no such listener was ever added.
 */
package com.norberen.runtimeservices.management;

import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.runtime.core.IRuntimeSessionManager;
import com.norberen.cobol.runtime.core.RuntimeSessionManager;
import com.norberen.cobol.runtimeservices.CallableProgram;
import com.norberen.cobol.runtimeservices.CallableProgram.ICancelProgramCallback;

public class RuntimeSessionManagerProxy extends RuntimeSessionManager {


    static {
        // Runs once when the class loads, so the aggregator is set up before any constructor calls
        // Collector().
        RunUnitBeanAggregator.Init();
    }

    private final String sessionName;
    private final StartupInformation startupInformation;
    /**
     * Set once, under the lock on startupInformation, when the first control is added.
     */
    private boolean addedStopRunHandler = false;

    public RuntimeSessionManagerProxy(boolean isolated) {
        super(isolated, "");
        startupInformation = new StartupInformation();
        sessionName = "";
        RunUnitBeanAggregator.Collector().NewRunUnit(this, sessionName, super.getId());
    }

    public RuntimeSessionManagerProxy(boolean isolated, String sessionName) {
        super(isolated, sessionName);
        this.sessionName = sessionName;
        startupInformation = new StartupInformation();
        RunUnitBeanAggregator.Collector().NewRunUnit(this, this.sessionName, super.getId());
    }

    public RuntimeSessionManagerProxy(boolean isolated, String sessionName, boolean isSetsJobCodeOnTrace) {
        super(isolated, sessionName, isSetsJobCodeOnTrace);
        this.sessionName = sessionName;
        startupInformation = new StartupInformation();
        RunUnitBeanAggregator.Collector().NewRunUnit(this, this.sessionName, super.getId());
    }

    @Override
    public void add(IObjectControl control) {
        super.add(control);
        // The final, per-instance startupInformation serves as the lock, so concurrent adds still
        // add only one stop-run listener.
        synchronized (startupInformation) {
            if (!addedStopRunHandler) {
                super.add(new RunUnitStopRunEvent(this, sessionName, super.getId()));
                addedStopRunHandler = true;
            }
        }
    }

    @Override
    public void stopRun(int retCode) {
        // Without a listener nothing else would record the end, so it is reported here before the
        // session stops.
        if (!addedStopRunHandler) {
            RunUnitBeanAggregator.Collector().EndRunUnit(this, sessionName, getId());
        }

        super.stopRun(retCode);
    }

    @Override
    public StartupInformation getStartupInformation() {
        return startupInformation;
    }


    /**
     * Type used to record the end of the runtime session
     */
    class RunUnitStopRunEvent extends CallableProgram implements ICancelProgramCallback {

        private final String sessionName;
        private final long id;
        private final RuntimeSessionManager rsm;

        public RunUnitStopRunEvent(RuntimeSessionManager rsm, String sessionName, long id) {
            this.sessionName = sessionName;
            this.id = id;
            this.rsm = rsm;
        }

        @Override
        public void OnCancelProgram(boolean isSpontaneous) {
            // Non-spontaneous cancels record nothing here.
            if (isSpontaneous) {
                RunUnitBeanAggregator.Collector().EndRunUnit(rsm, sessionName, this.id);
            }
        }
    }


}
