package com.norberen.cobol.runtimeservices.servlet;

import com.norberen.cobol.runtimeservices.IRunUnit;
import com.norberen.cobol.runtimeservices.IRunUnitManager;
import com.norberen.cobol.runtimeservices.RunUnitManager;
import com.norberen.cobol.runtimeservices.RunUnitStartupOptions;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * An implementation of IRunUnitManager that associates run units with HttpSession.
 * Ends the run unit when its binding is removed from the HttpSession, e.g. when the session is invalidated.
 */
public class ServletRunUnitManager implements IRunUnitManager<HttpSession> {
    public static final String BINDING_NAME = "_MF_RUN_UNIT_BINDING";
    private static final RunUnitStartupOptions options = RunUnitStartupOptions.UseSingleThreadedRuntime;
    private final RunUnitManager<String> stringManager = new RunUnitManager<String>();

    private ServletRunUnitManager() {
    }

    /**
     * Gets the run unit instance for the given session. A new run unit is created if it doesn't already exist for the session key.
     *
     * @param session key
     * @return run unit for the given session
     */
    public IRunUnit GetSessionRunUnit(final HttpSession session) {
        // Checked before the run unit is created, so only the call that creates it for this
        // session id attaches the binding.
        boolean setupBinding = !SessionRegistered(session);
        // Keyed by session id rather than the HttpSession object, so any HttpSession with the same
        // id shares one run unit.
        final IRunUnit result = stringManager.GetSessionRunUnit(session.getId(), options);
        if (setupBinding) {
            // The container calls valueUnbound when this attribute is removed or the session is
            // invalidated, ending the run unit with exit code 0.
            synchronized (this) {
                if (session.getAttribute(BINDING_NAME) == null) {
                    session.setAttribute(BINDING_NAME, new RunUnitSessionBinding());
                }
            }
        }
        return result;
    }

    /**
     * Ends the session, removes the run unit mapping, and calls StopRun on associated run unit instance.
     *
     * @param session the HTTP session
     */
    public void EndSession(final HttpSession session) {
        EndSession(session, 0);
    }

    /**
     * Ends the session, removes the run unit mapping, and calls StopRun on associated run unit instance, passing the supplied exitCode.
     *
     * @param session the HTTP session
     * @param exitCode the return code passed to StopRun
     */
    public void EndSession(final HttpSession session, final int exitCode) {
        stringManager.EndSession(session.getId(), exitCode);
    }

    /**
     * Check if the supplied session key has an associated run unit instance.
     *
     * @param session the HTTP session
     * @return true if the supplied session key is active, false otherwise.
     */
    public boolean SessionRegistered(final HttpSession session) {
        return stringManager.SessionRegistered(session.getId());
    }

    private static class RunUnitSessionBinding implements HttpSessionBindingListener {
        public void valueBound(HttpSessionBindingEvent event) {
        }

        public void valueUnbound(HttpSessionBindingEvent event) {
            // The listener is static and holds no manager reference, so it ends the session
            // through the shared instance.
            staticManager.EndSession(event.getSession());
        }
    }

    /**
     * Single shared instance. The private constructor leaves getManager as the only way to reach
     * it.
     */
    private static final ServletRunUnitManager staticManager = new ServletRunUnitManager();

    public static ServletRunUnitManager getManager() {
        return staticManager;
    }
}
