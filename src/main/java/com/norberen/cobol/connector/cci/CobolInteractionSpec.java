package com.norberen.cobol.connector.cci;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.resource.cci.InteractionSpec;

/**
 * <p>
 * The <code>CobolInteractionSpec</code> class implements a CCI InteractionSpec
 * interface.
 * </p>
 * <p>
 * The usage for this class is for the eis application developers to set the
 * program name and its arguments.
 * </p>
 * 
 * @see javax.resource.cci.InteractionSpec
 */

public class CobolInteractionSpec implements InteractionSpec, Serializable {
    /**
     * Arguments and usages are parallel vectors of [position, value] and [position, usage] pairs.
     * Lookups return the first pair for a position. Setting a position again keeps the first
     * value, yet argumentCount still grows.
     */
    private static final long serialVersionUID = 1;
    // cobol function name
    protected String functionName;
    // synchronous or asynchronous
    protected int interactionVerb;
    // execution timeout
    protected int executionTimeout;
    // error code
    protected int returnCode;
    // number of arguments
    protected int argumentCount;
    // arguments as position/value pairs
    protected Vector arguments;
    // arguments usage types
    protected Vector usages;

    protected String userName;

    protected String password;

    protected String realm;

    protected int authenticationMechanism;

    protected PropertyChangeSupport changes = new PropertyChangeSupport(this);
    protected Principal callerPrincipal = null;

    /**
     * UNINITIALIZED is the default. setAuthenticationMechanism ignores any value other than these
     * three.
     */
    public static final int USE_USERPWD = 1;
    public static final int UNINITIALIZED = 2;
    public static final int CALLER_PRINCIPAL = 3;

    /**
     * Constructor method. All variables are set to their default value.
     */
    public CobolInteractionSpec() {
        interactionVerb = SYNC_SEND_RECEIVE;
        executionTimeout = 10000000;
        arguments = new Vector();
        usages = new Vector();

        authenticationMechanism = UNINITIALIZED;
        argumentCount = 0;
    }

    /**
     * returns the cobol function
     * 
     * @return the name of the cobol function
     */
    public String getFunctionName() {
        return functionName;
    }

    /**
     * set the function name
     * 
     * @param name
     *            name of the cobol program
     */
    public void setFunctionName(String name) {
        String old = functionName;
        functionName = name;
        changes.firePropertyChange("functionName", old, functionName);
    }

    /**
     * returns the type of call that is being made
     * 
     * @return synchronous or asynchronous
     */
    public int getInteractionVerb() {
        return interactionVerb;
    }

    /**
     * returns the execution timeout value
     * 
     * @return the execution timeout value
     */
    public int getExecutionTimeout() {
        return executionTimeout;
    }

    /**
     * set the error code
     * 
     * @param code
     *            the error code has been set
     */
    public void setReturnCode(int code) {
        // PropertyChangeSupport skips the event when the old and new codes are equal.
        int old = returnCode;
        returnCode = code;
        changes.firePropertyChange("returnCode", old, returnCode);
    }

    /**
     * get the error code
     * 
     * @return the error code
     */
    public int getReturnCode() {
        return returnCode;
    }

    /**
     * set the value of the argument, passed with usage 1
     * 
     * @param position
     *            position of the argument
     * @param value
     *            value of the argument
     */
    public void setArgument(int position, Object value) {
        // A negative position is ignored silently. Nothing is stored and argumentCount is
        // unchanged.
        if (position < 0) {
            return;
        }

        ArrayList posValue = new ArrayList();
        posValue.add(new Integer(position));
        posValue.add(value);

        arguments.add(posValue);

        ArrayList args1 = new ArrayList();
        args1.add(new Integer(position));
        // This overload always records usage 1.
        args1.add(new Integer(1));

        usages.add(args1);
        argumentCount++;
    }

    /**
     * set the value of the argument together with its usage
     * 
     * @param position
     *            position of the argument
     * @param value
     *            value of the argument
     * @param usage
     *            call used - value or reference
     */
    public void setArgument(int position, Object value, int usage) {
        if (position < 0) {
            return;
        }

        ArrayList posValue = new ArrayList();
        posValue.add(new Integer(position));
        posValue.add(value);

        arguments.add(posValue);

        ArrayList args1 = new ArrayList();
        args1.add(new Integer(position));
        args1.add(new Integer(usage));

        usages.add(args1);
        argumentCount++;
    }

    /**
     * set the argument for a connection parameter
     * 
     * @param position
     *            position of the argument
     * @param usage
     *            usage of the argument
     */
    public void setArgument(int position, int usage) {
        if (position < 0) {
            return;
        }

        ArrayList posValue = new ArrayList();
        posValue.add(new Integer(position));
        // The stored value is null. Only arguments with usage other than 3 get their value from
        // the input record.
        posValue.add(null);

        arguments.add(posValue);

        ArrayList args1 = new ArrayList();
        args1.add(new Integer(position));
        args1.add(new Integer(usage));

        usages.add(args1);
        argumentCount++;
    }

    /**
     * get the value of the argument at the specified position
     * 
     * @param position
     *            position of the argument
     * @return the argument value
     */
    public Object getArgument(int position) {
        Enumeration e = arguments.elements();
        ArrayList posValue;
        while (e.hasMoreElements()) {
            posValue = (ArrayList) e.nextElement();
            if (((Integer) posValue.get(0)).intValue() == position)
                return posValue.get(1);
        }

        // Returns null both for an unknown position and for a stored null value.
        return null;
    }

    /**
     * get the usage of the argument at the specified position
     * 
     * @param position
     *            position of the argument
     * @return the usage of the argument, or -1 if none is set
     */
    public int getUsage(int position) {
        Enumeration e = usages.elements();
        ArrayList posValue;
        while (e.hasMoreElements()) {
            posValue = (ArrayList) e.nextElement();
            if (((Integer) posValue.get(0)).intValue() == position)
                return ((Integer) posValue.get(1)).intValue();
        }

        return -1;
    }

    /**
     * get the number of arguments
     * 
     * @return the number of arguments
     */
    public int getArgumentCount() {
        // prepareForCobCall loops over positions 0 to this count - 1. Positions should therefore
        // run contiguously from 0, or gaps get a null value and usage -1.
        return argumentCount;
    }

    /**
     * set the number of arguments
     * 
     * @param count
     *            argument count
     */
    public void setArgumentCount(int count) {
        // This overrides the count kept by setArgument, and no stored pairs are added or removed.
        argumentCount = count;
    }

    /**
     * Setting any credential switches the mechanism to USE_USERPWD, replacing CALLER_PRINCIPAL.
     * Call setAuthenticationMechanism afterwards to change it back.
     */
    public void setUserName(String userName) {
        this.userName = userName;
        this.authenticationMechanism = CobolInteractionSpec.USE_USERPWD;
    }

    public void setPassword(String password) {
        this.password = password;
        this.authenticationMechanism = CobolInteractionSpec.USE_USERPWD;
    }

    public void setRealm(String realm) {
        this.realm = realm;
        this.authenticationMechanism = CobolInteractionSpec.USE_USERPWD;
    }

    public String getUserName() {
        return userName;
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

    public void setAuthenticationMechanism(int authMechanism) {
        if (authMechanism == CobolInteractionSpec.UNINITIALIZED || authMechanism == CobolInteractionSpec.USE_USERPWD
                || authMechanism == CobolInteractionSpec.CALLER_PRINCIPAL) {
            authenticationMechanism = authMechanism;
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        changes.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        changes.removePropertyChangeListener(l);
    }

    public CobolInteractionSpecMetaData getMetaData() {
        return new CobolInteractionSpecMetaData(this);
    }

    /**
     * exec uses this principal only while the mechanism is CALLER_PRINCIPAL.
     */
    public void setCallerPrincipal(Principal principal) {
        callerPrincipal = principal;

    }

    public Principal getCallerPrincipal() {
        return callerPrincipal;
    }


}
