/*
 * Carries the settings a caller passes when requesting a connection: optional credentials, a
 * stateful-session flag, a session id and a transactional flag. The authentication mechanism
 * records whether credentials apply. The credential constructor and any credential setter set it
 * to USE_USERPWD, and every other constructor sets it to NO_AUTHINFO. The factory reads it to
 * decide whether to send the user, password and realm on.
 */
package com.norberen.cobol.connector.cci;

import java.io.Serializable;

import javax.resource.cci.ConnectionSpec;

public class CobolConnectionSpec implements ConnectionSpec, Serializable {
    private static final long serialVersionUID = 1L;

    private String user;
    private String password;
    private String realm;
    /**
     * Only USE_USERPWD makes the factory pass credentials; any other value, including one set
     * directly, is treated as no credentials.
     */
    private int authenticationMechanism;
    private boolean statefulSession;
    private String sessionId;
    private boolean transactional;
    public final static int USE_USERPWD = 1;
    public final static int NO_AUTHINFO = 2;

    public CobolConnectionSpec(String user, String password, String realm) {
        this.user = user;
        this.password = password;
        this.realm = realm;
        this.statefulSession = false;
        this.setTransactional(false);
        this.authenticationMechanism = USE_USERPWD;
        this.setSessionId(null);
    }

    public CobolConnectionSpec() {
        this.authenticationMechanism = NO_AUTHINFO;
        this.statefulSession = false;
        this.setTransactional(false);
    }

    public CobolConnectionSpec(boolean stateful) {
        this.authenticationMechanism = NO_AUTHINFO;
        this.statefulSession = stateful;
        this.setTransactional(false);
    }


    public CobolConnectionSpec(boolean stateful, String sessionId) {
        this.authenticationMechanism = NO_AUTHINFO;
        this.statefulSession = stateful;
        this.sessionId = sessionId;
        this.setTransactional(false);
    }

    public CobolConnectionSpec(boolean stateful, boolean transactional, String sessionId) {
        this.authenticationMechanism = NO_AUTHINFO;
        this.statefulSession = stateful;
        this.sessionId = sessionId;
        this.setTransactional(transactional);
    }

    /**
     * The stateful flag keeps its default of false here.
     */
    public CobolConnectionSpec(String sessionId) {
        this.authenticationMechanism = NO_AUTHINFO;
        this.setSessionId(sessionId);
        this.setTransactional(false);
    }

    public void setStatefulSession(boolean stateful) {
        this.statefulSession = stateful;
    }

    public boolean getStatefulSession() {
        return statefulSession;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public String getRealm() {
        return realm;
    }

    public int getAuthenticationMechanism() {
        return authenticationMechanism;
    }

    /**
     * Setting any credential switches the mechanism to USE_USERPWD, so a spec built without
     * credentials starts sending them once one is set.
     */
    public void setPassword(String password) {
        this.password = password;
        this.authenticationMechanism = USE_USERPWD;
    }

    public void setUser(String user) {
        this.user = user;
        this.authenticationMechanism = USE_USERPWD;
    }

    public void setRealm(String realm) {
        this.realm = realm;
        this.authenticationMechanism = USE_USERPWD;
    }

    /**
     * Setting NO_AUTHINFO after credentials keeps the stored values but stops the factory from
     * sending them.
     */
    public void setAuthenticationMechanism(int authenticationMechanism) {
        this.authenticationMechanism = authenticationMechanism;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isTransactional() {
        return transactional;
    }

    public void setTransactional(boolean transactional) {
        this.transactional = transactional;
    }
}
