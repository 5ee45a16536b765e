package com.norberen.cobol.runtimeservices.servlet;

import com.norberen.cobol.runtimeservices.IRunUnit;
import com.norberen.cobol.runtimeservices.IRunUnitManager;
import com.norberen.cobol.runtimeservices.RunUnitManager;
import com.norberen.cobol.runtimeservices.RunUnitStartupOptions;

import java.io.Serializable;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Maps each HttpSession to a run unit by session id through a RunUnitManager keyed by String. It
 * also stores a listener in the session, so the run unit is ended when the session drops that
 * attribute.
 */
public class ServletRunUnitManager implements IRunUnitManager<HttpSession> {
    
    /**
     * The name to which the HttpSessionBindingListener is bound in the session.
     */
    public static final String BINDING_NAME = "_MF_RUN_UNIT_BINDING";
    
    /**
     * The default startup options used when none are given
     */
    private static final RunUnitStartupOptions options = RunUnitStartupOptions.UseSingleThreadedRuntime;
    
    /**
     * The delegate manager, keyed by session id
     */
    private final RunUnitManager<String> stringManager = new RunUnitManager<String>();
    
    /**
     * The single shared manager instance
     */
    private static final ServletRunUnitManager manager = new ServletRunUnitManager();
    
    /**
     * This is private because getManager() hands out the one instance, and the binding listener
     * always ends sessions through that instance.
     */
    private ServletRunUnitManager(){}
    
    @Override
    public IRunUnit GetSessionRunUnit(HttpSession session) { 
        return GetSessionRunUnit(session, ServletRunUnitManager.options) ; 
    }
    
    @Override
    public IRunUnit GetSessionRunUnit(HttpSession session, RunUnitStartupOptions options) {
        // The session id is also used as the run unit name.
        return GetSessionRunUnit( session, session.getId() , options);
    }
    
    @Override
    public synchronized IRunUnit GetSessionRunUnit(HttpSession session, String name, RunUnitStartupOptions options) {
        // This is read once before anything changes, so both the stale-binding clear and the later
        // attach act on the state at entry.
        boolean sessionRegistered = SessionRegistered( session ) ;
        
        //ensure that a valid binding is made only after the GetSessionRunUnit has been called.
        //the IRunUnit retrieved by this call must not be pre-terminated if the session has just been reused and the binding not yet cleared
        if( !sessionRegistered && session.getAttribute( BINDING_NAME ) != null ) { session.setAttribute( BINDING_NAME , null ); }
        
        //this is the actual hand over of the retrieved IRunUnit to the application
        IRunUnit result = stringManager.GetSessionRunUnit( session.getId() , name, options );
        
        //on first registration attach the binding, so the run unit is ended when it is removed from the session
        if( !sessionRegistered ) {
            // The binding is added only after the run unit is obtained. Servlet containers call
            // valueUnbound when this attribute is replaced or removed, or when the session is
            // invalidated, and that ends the run unit for this id.
            session.setAttribute( BINDING_NAME , new RunUnitSessionBinding() );
        }
        return result;
    }
    
    @Override
    public void EndSession(HttpSession session) { 
        // Termination code 0 is used when none is given.
        EndSession(session,0); 
    }
    
    @Override
    public void EndSession(HttpSession session , int terminationCode) {
        // This ends the run unit by session id only. The binding attribute stays in the session.
        stringManager.EndSession( session.getId() , terminationCode );
    }
    
    /**
     * the delegate manager stringManager matches the HttpSession to the IRunUnit using the session id
     */
    @Override
    public boolean SessionRegistered(HttpSession session) { 
        return stringManager.SessionRegistered( session.getId() ); 
    }
    
    /**
     * @return - return the shared servlet run unit manager
     */
    public static ServletRunUnitManager getManager() { 
        return manager; 
    }
    
    //ends the session's run unit when the binding is removed from the session
    private static class RunUnitSessionBinding implements HttpSessionBindingListener, Serializable {
        /**
         * The binding is Serializable so it can go with a session the container stores or moves.
         * The fixed id keeps stored copies readable.
         */
        private static final long serialVersionUID = 4162874652149804256L;
        /**
         * the do nothing method
         */
        public void valueBound(HttpSessionBindingEvent event) {
        }
        
        /**
         * at unbind time the code ends the associated run unit
         */
        public void valueUnbound(HttpSessionBindingEvent event) {
            // This uses the shared manager and the id of the session being unbound, so the run
            // unit keyed by that id ends with code 0.
            manager.EndSession( event.getSession() );
        }
    }
}
