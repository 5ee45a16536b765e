package com.norberen.cobol.runtimeservices.servlet.jakarta;

import com.norberen.cobol.runtimeservices.IRunUnit;
import com.norberen.cobol.runtimeservices.IRunUnitManager;
import com.norberen.cobol.runtimeservices.RunUnitManager;
import com.norberen.cobol.runtimeservices.RunUnitStartupOptions;

import jakarta.servlet.http.HttpSession;
import jakarta.servlet.http.HttpSessionBindingEvent;
import jakarta.servlet.http.HttpSessionBindingListener;

import java.io.Serializable;

/**
 * Manages the life-time of the RunUnit.  The RunUnit is a COBOL concept meaning
 * it identifies the lifetime of a COBOL run unit launching COBOL program.
 * This class provides a way to manage the lifetime of one for an http session.
 */
public class ServletRunUnitManager implements IRunUnitManager<HttpSession>
{
	/**
	 * Creates an instance of ServletRunUnitManager.
	 */
	private ServletRunUnitManager() 
	{}
	/**
	 * Gets or creates run-unit for a session.
	 * @param session input session
	 * @return run unit associated with the session
	 */
	public IRunUnit GetSessionRunUnit(HttpSession session)
	{
		// Without explicit options, a single-threaded runtime is requested.
		return GetSessionRunUnit(session, options);
	}
	/**
	 * Gets or creates run-unit for a session.
	 * If startup options are specified, they are honored.
	 * @param session instance of HttpSession
	 * @param startupOptions startup options
	 * @return run unit associated with the session
	 */
	public IRunUnit GetSessionRunUnit(HttpSession session, RunUnitStartupOptions startupOptions)
	{
		return GetSessionRunUnit(session, session.getId(), startupOptions);
	}
	/**
	 * Gets or creates run-unit for a session.
	 * If startup options are specified, they are honored.
	 * 
	 * @param session instance of HttpSession
	 * @param sessionId sessionId corresponding to the session
	 * @param startupOptions startup options
	 * @return run unit associated with the sessionId
	 */
	public synchronized IRunUnit GetSessionRunUnit(HttpSession session, String sessionId, RunUnitStartupOptions startupOptions)
	{
		// Capture this before the lookup below, so the lifetime watcher is bound only when the
		// session first gets a run unit.
		boolean isNewSession = ! SessionRegistered(session);
		if (isNewSession) 
		{
			// Removing a stale watcher fires its valueUnbound, which ends the run unit for this
			// session id. That must happen before the run unit is created below, or the new run
			// unit would be ended at once.
			Object existingWatcher = session.getAttribute(BINDING_NAME);
			if (existingWatcher != null)
			{
				// discard a binding left over from an earlier registration
				session.setAttribute(BINDING_NAME, null);
			}
		}

		// The run unit is keyed on session.getId(); the separate sessionId argument is only passed
		// through.
		IRunUnit ru = stringManager.GetSessionRunUnit(session.getId(), sessionId, startupOptions);

		if(isNewSession)
		{
			// Binding the watcher makes the container call valueUnbound when the session is
			// invalidated or times out, which ends this run unit.
			RunUnitSessionBinding lifetimeWatcher = new RunUnitSessionBinding();
			session.setAttribute(BINDING_NAME, lifetimeWatcher);
		}

		return ru;
	}
	/**
	 * Terminates the runtime associated with the session.
	 * @param session input session
	 */
	public void EndSession(HttpSession session)
	{
		// Exit option 0 is used when the caller gives none.
		EndSession(session, 0);
	}
	/**
	 * Terminates the runtime associated with the session.
	 * @param session input session
	 * @param runCOBOLExitOption RunCOBOLExitOption
	 */
	public void EndSession(HttpSession session, int runCOBOLExitOption)
	{
		stringManager.EndSession(session.getId(), runCOBOLExitOption);
	}
	/**
	 * Determines if a session is registered
	 * @param session input session
	 */
	public boolean SessionRegistered(HttpSession session) 
	{
		return stringManager.SessionRegistered(session.getId());
	}
	
	/**
	 * Obtain the singleton
	 * @return singleton
	 */
	public static ServletRunUnitManager getManager()
	{
		return staticManager;
	}

	/**
	 * This is used to automatically call EndSession
	 * when the session is unbound for any reason (timeout, etc). 
	 */

	private static class RunUnitSessionBinding 
	implements HttpSessionBindingListener, Serializable
	{
		/**
		 * The watcher is stored in the session, so it must be serializable; keep this value fixed
		 * so stored sessions still deserialize.
		 */
		private static final long serialVersionUID = 4162874652149804256L;
		/**
		 * Do nothing
		 */
		public void valueBound(HttpSessionBindingEvent event)
		{
			// do nothing
		}
		/**
		 * when the object we are bound to is unbound, call EndSession on the manager
		 */
		public void valueUnbound(HttpSessionBindingEvent event)
		{
			// the session is going away, so end its run unit
			staticManager.EndSession(event.getSession());
		}
	};
	
	/** 
	 * the name under which we bind ourself to the session
	 */
	public final static String BINDING_NAME = "_MF_RUN_UNIT_BINDING";
	
	private static final RunUnitStartupOptions options 
	= RunUnitStartupOptions.UseSingleThreadedRuntime;
	
	private final RunUnitManager<String> stringManager = new  RunUnitManager<String>();
	
	/**
	 * The only instance, since the constructor is private; the watcher calls back through it.
	 */
	private final static ServletRunUnitManager staticManager = new ServletRunUnitManager();
}
