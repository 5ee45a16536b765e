package com.norberen.cics.connector.cci;

import java.io.Serializable;

import javax.resource.cci.ConnectionSpec;

/**
 * This class encapsulates the authentication information in
 * a single MFECIConnection instance.
 */
public class MFECIConnectionSpec implements ConnectionSpec, Serializable
{
    /**
     * Version id for serializable class.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * The user's name for authentication
     *
     * @serial
     */
    private String user;

    /**
     * The password for authentication
     *
     * @serial
     */
    private String password;

    /**
     * The realm or host of the authentication request
     *
     * @serial
     */
    private String realm;
    
    /**
     *  A number that identifies the authentication mechanism used for this 
     *  connection. 
     */
    private int authenticationMechanism;
    
    /**
     * A flag to indicate if this object identifies a 
     * stateful or stateless session
     *
     * @serial
     */
    private boolean statefulSession;

    /**
     * A unique identifier associated with the 
     * client connection entity for a stateful session.
     *
     * @serial
     */
    private String sessionId ;
    
    /**
     * The transactional attribute of the connection
     * 
     * @serial
     */
    private boolean transactional;
    

    /**
     * Only these two values are named. Constructors that do not set the mechanism leave it at 0,
     * which matches neither.
     */
    public static final int USE_USERPWD = 1;
    public static final int NO_AUTHINFO = 2;

    public MFECIConnectionSpec(String user, String password, String realm)
    {
        this.user     = user;
        this.password = password;
        this.realm    = realm;
        statefulSession = false;
        setTransactional(false);
        // Setting the mechanism makes the connection factory pass user, password and realm through
        // to the connection request.
        authenticationMechanism = USE_USERPWD;
        setSessionId(null);
    }
    
    public MFECIConnectionSpec()
    {
        authenticationMechanism = NO_AUTHINFO;
        statefulSession = false;
        setTransactional(false);
    }
    
    // Constructor for a stateful session identified by the srvr
    public MFECIConnectionSpec(boolean   stateful) {
        // The mechanism stays 0 here, so the connection factory treats this spec as carrying no
        // credentials.
        this.statefulSession = stateful;
        setTransactional(false);
    }
    
    // Constructor for a stateful session identified by the client
    public MFECIConnectionSpec(boolean   stateful, String sId) {
        this.statefulSession = stateful;
        this.sessionId = sId;
        setTransactional(false);
    }
    
    // Constructor for a stateful session identified by the client
    public MFECIConnectionSpec(boolean stateful, boolean transactional, String sId) {
        this.statefulSession = stateful;
        this.sessionId = sId;
        this.setTransactional(transactional);
    }
    
    /**
     * Only the session id is set. The spec is stateless, non-transactional and carries no
     * credentials.
     */
    public MFECIConnectionSpec(String sId){
        setSessionId(sId);
    }
    
    /**
     * Set the session type for this instance to be stateful.
     *
     * @param aSession the value of the session type
     */
    public void setStatefulSession(boolean aSession)
    {
        statefulSession = aSession;
    }

    /**
     * Checks if this is a stateful session.
     *
     * @return
     * true   means this is stateful
     * false  means it is stateless
     */
    public boolean getStatefulSession()
    {
        return this.statefulSession;
    }

    /**
     * Get the user name associated with this ConnectionSpec.
     *
     * @return User name for authentication
     */
    public String getUser()
    {
        return user;
    }

    /**
     * Get the password associated with this ConnectionSpec.
     *
     * @return Password for authentication
     */
    public String getPassword()
    {
        return password;
    }
    
    /**
     * Get the realm associated with this ConnectionSpec.
     *
     * @return the realm
     */
    public String getRealm()
    {
        return realm;
    }
    
    /*
     * A number that identifies the Authentication mechanism used for this
     * Connection request
     */
    public int getAuthenticationMechanism()
    {
        return authenticationMechanism;
    }
    
    /**
     * Set the password associated with this ConnectionSpec.
     *
     * @return none
     */
    public void setPassword(String passwd)
    {
        // Setting any credential switches the mechanism to USE_USERPWD, even if another mechanism
        // was set earlier. setUser and setRealm behave the same way.
        password = passwd;
        authenticationMechanism = USE_USERPWD;
    }

    /**
     * Set the user associated with this ConnectionSpec.
     *
     * @return none
     */
    public void setUser(String usr)
    {
        user = usr;
        authenticationMechanism = USE_USERPWD;
    }

    /**
     * Set the realm associated with this ConnectionSpec.
     *
     * @return none
     */
    public void setRealm(String areaOfAuth)
    {
        realm = areaOfAuth;
        authenticationMechanism = USE_USERPWD;
    }
    
    /*
     * Set the authentication mechanism
     */
    public void setAuthenticationMechanism(int mechanism)
    {
        // The value is not checked. Anything but USE_USERPWD makes the factory drop the
        // credentials.
        authenticationMechanism = mechanism;
    }
    

    public void setSessionId(String sid){
        sessionId = sid;
    }
    public String getSessionId(){
        return sessionId;
    }

    /**
     * Returns true if this is a transactional connection
     */
    public boolean isTransactional()
    {
        return transactional;
    }

    /**
     * Specifies that this connection spec is used to obtain a transactional connection
     */
    public void setTransactional(boolean transactional)
    {
        this.transactional = transactional;
    }
    
}
