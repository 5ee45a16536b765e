/*
 * Callable program that frees the SQL runtime held for the current session. It enters through
 * Control, loads SessionAPI once per instance, reads the session id, hands it to GetRts.FreeSqlRts
 * and then exits.
 */
package com.norberen.openesql;

import com.norberen.cobol.api.SessionAPI;
import com.norberen.cobol.info.Callable;
import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.program.RunUnitThread;

/**
 * Frees all resources associated with the SQL runtime of the current session.
 */
@Callable
@Charset("ASCII")
@Settings(value1 = 16387, value2 = 7172, value3 = 0)
public class ReleaseRts implements IObjectControl {
    
    /**
     * Per-call working storage, built fresh on every ReleaseRts call and zeroed by initData.
     */
    private static final class LocalState {
        public long sessionId;

        public LocalState() {
        }
    }

    static {
        // Registers the class with Control when the class is loaded, before any instance runs.
        Control.init(ReleaseRts.class);
    }

    public void set__MF_CONTROL(ObjectControl control) {
        this.objectControl = control;
    }

    @Override
    public ObjectControl get__MF_CONTROL() {
        return objectControl;
    }

    private transient ObjectControl objectControl;
    protected IObjectControl sessionApi;

    /**
     * Returns 0 on success. If any step throws, the catch still calls Control.programExit before
     * rethrowing, so entry and exit stay paired.
     */
    @Callable
    public int ReleaseRts() {
        LocalState local = new LocalState();
        RunUnitThread parentThread = null;
        try {
            parentThread = Control.programEnter(this);

            initData(local);

            // The loaded SessionAPI is kept in the field, so later calls on the same instance
            // reuse it.
            if (sessionApi == null) {
                sessionApi = Control.load(SessionAPI.class, this);
            }
            local.sessionId = ((SessionAPI) sessionApi).CBL_DOTNET_SESSION_ID();

            GetRts.FreeSqlRts(local.sessionId);

            Control.programExit(parentThread);
        }
        catch (Throwable acuCobolException) {
            Control.programExit(parentThread);
            throw acuCobolException;
        }

        return 0;
    }


	private void initData(LocalState local) {
        // Initialize data division
        local.sessionId = 0;
    }

    public void _MF_CANCEL() {
    }
}
