package com.norberen.cobol.runtimeservices;

import com.norberen.cobol.info.UserCallable;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;

/**
 * Abstract base class for a program that is to be called from COBOL code.
 */
@UserCallable
public abstract class CallableProgram implements IObjectControl {

    /**
     * A CallableProgram subclass may implement this interface to be told when it is cancelled.
     */
    public interface ICancelProgramCallback {
        /**
         * Called when the program is cancelled.
         *
         * @param stopRunExecuted
         *            true if a stop run is in progress on the owning RunUnit.
         */
        void OnCancelProgram(boolean stopRunExecuted);
    }

    /**
     * Set by the runtime through set__MF_CONTROL, and null until then.
     */
    @SuppressWarnings("deprecation")
    private ObjectControl objectControl = null;

    /**
     * Used by the runtime. This method should not be used by user code.
     *
     * @return The {@link ObjectControl} associated with this COBOL program.
     */
    @Override
    @SuppressWarnings("deprecation")
    @Deprecated
    public final ObjectControl get__MF_CONTROL() {
        return objectControl;
    }

    /**
     * Used by the runtime to give the {@link CallableProgram} a reference to the associated {@link ObjectControl}.
     * This method should not be used by user code.
     *
     * @param control
     *            The {@link ObjectControl} associated with this COBOL program.
     */
    @Override
    @Deprecated
    @SuppressWarnings("deprecation")
    public final void set__MF_CONTROL(ObjectControl control) {
        this.objectControl = control;
    }

    /**
     * Called by the runtime when this COBOL program is cancelled. It only has an effect if the CallableProgram
     * implements the {@link ICancelProgramCallback}.
     *
     * @deprecated This method should not be used by user code.
     */
    @Deprecated
    public final void _MF_CANCEL() {
        // Programs that do not implement ICancelProgramCallback ignore cancellation. Reading
        // stopRunInProgress needs objectControl, so set__MF_CONTROL must have been called first.
        if (this instanceof ICancelProgramCallback) {
            ((ICancelProgramCallback) this).OnCancelProgram(this.objectControl.getRunUnit().stopRunInProgress);
        }
    }
}
