package com.norberen.cics.client.transport;

import com.norberen.cobol.connector.transport.GUID;

import com.norberen.cobol.CobolException;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.transaction.xa.Xid;

/**
 * CobolConnection
 *
 * Base class for connections to cobol programs. A connection is created by createConnection() from the
 * URL prefix of the service name, using the registered connection handlers.
 *
 *
 */
public abstract class CobolConnection implements Serializable {
    /**
     * Platform resource reference to com.norberen.cics.client.transport.Resources
     *
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.norberen.cics.client.transport.Resources");
    /**
     * Set by connect and cleared by disconnect
     *
     */
    private boolean active = false;
    // all the run 'types' of a particular connection
    /**
     * Internal Operation type Ping
     */
    public final static int OPTYPE_PING = 0;
    /**
     * Internal Operation type Cobol Call
     */
    public final static int OPTYPE_COBCALL = 1;
    /**
     * Internal Operation type Cobol Load
     */
    public final static int OPTYPE_COBLOAD = 2;
    /**
     * Internal Operation type Cobol Dispose
     */
    public final static int OPTYPE_DISPOSE = 3;
    /**
     * Internal Operation type Cobol Cancel
     */
    public final static int OPTYPE_CANCEL = 4;
    /**
     * Internal Operation type Set Bean Is Initial
     */
    public final static int OPTYPE_SETISINITIAL = 100;
    /**
     * Internal Operation type Start Transaction
     */
    public final static int OPTYPE_TRAN_LOCAL_START = 101;
    /**
     * Internal Operation type Rollback Local Transaction
     */
    public final static int OPTYPE_TRAN_LOCAL_ROLLBACK = 102;
    /**
     * Internal Operation type Commit Local Transaction
     */
    public final static int OPTYPE_TRAN_LOCAL_COMMIT = 103;
    /**
     * Internal Operation type Prepare XA Transaction
     */
    public final static int OPTYPE_TRAN_XA_PREPARE = 110;
    /**
     * Internal Operation type Commit XA Transaction
     */
    public final static int OPTYPE_TRAN_XA_COMMIT = 111;
    /**
     * Internal Operation type Rollback XA Transaction
     */
    public final static int OPTYPE_TRAN_XA_ROLLBACK = 112;
    /**
     * Internal Operation type end XA Transaction
     */
    public final static int OPTYPE_TRAN_XA_END = 113;
    /**
     * Internal Operation type forget XA Transaction
     */
    public final static int OPTYPE_TRAN_XA_FORGET = 114;
    /**
     * Internal Operation type recover XA Transaction
     */
    public final static int OPTYPE_TRAN_XA_RECOVER = 115;
    /**
     * Internal Operation type start XA Transaction
     */
    public final static int OPTYPE_TRAN_XA_START = 116;

    /**
     * Depending on derived classes a set of connection properties
     * can be applied. All derived classes should use this property pool rather than
     * declare individual members.
     *
     */
    private Hashtable propertyPool = new Hashtable();

    /**
     * Internal routine to set connection information
     *
     */
    private final void setConnectionInfo(String serviceName) throws CobolException {
        // Called by createConnection straight after instantiation, before the connection is handed
        // to the caller.
        this.serviceName = serviceName;
    }

    /**
     * Get the Server's name, i.e. the service name the connection was created with.
     *
     *  @return java.lang.String
     */
    public final String getServerURN() {
        return serviceName;
    }

    /**
     * These are not available to subclasses
     *
     */
    private String serviceName = null;
    /**
     * Set when the object is constructed, so each connection instance carries its own GUID string,
     * independent of the service name.
     */
    private String connectionID = new GUID().toString();

    /**
     * Get the session ID. Every connection will have a different session ID. The session ID is generated when the connection object is created
     *
     *  @return java.lang.String
     */
    public final String getSessionID() {
        return connectionID;
    }

    public final static CobolConnection createConnection(String serviceName) throws CobolException {
        int firstColon = serviceName.indexOf(":");
        String preFix = null;
        if (firstColon != -1) {
            preFix = serviceName.substring(0, firstColon);
        } else {
            preFix = serviceName;
        }
        Object match = null;
        synchronized (handlerTable) {
            match = handlerTable.get(preFix);
        }

        // The two messages separate a name with no URL prefix at all from a prefix that has no
        // registered handler.
        if (match == null && firstColon == -1) {
            throw new CobolException(res.getString("Remote_bean_url_does") + serviceName + ")");
        } else if (match == null) {
            throw new CobolException(res.getString("Unknown_remote_bean") + serviceName + ")");
        } else if (match instanceof Class) {
            try {
                Class dynClass = (Class) match;
                CobolConnection dynConnection = ((CobolConnection) dynClass.newInstance());
                dynConnection.setConnectionInfo(serviceName);
                return dynConnection;

            } // assumes a no args constuctor
            catch (IllegalAccessException e) {
                e.printStackTrace(System.out); /* an uncommon exception */
                throw new CobolException("Unable to create connection handler " + match + " (" + e + ")");
            } catch (InstantiationException e) {
                e.printStackTrace(System.out); /* an uncommon exception */
                throw new CobolException("Unable to create connection handler " + match + " (" + e + ")");
            }
        } else if (match instanceof String) {
            try {
                // Class.forName loads the named class only now, on the first connection for this
                // prefix. A missing class therefore surfaces here as a CobolException rather than at
                // startup.
                Class dynClass = Class.forName((String) match);
                CobolConnection dynConnection = ((CobolConnection) dynClass.newInstance());
                dynConnection.setConnectionInfo(serviceName);
                return dynConnection;

            } // assumes a no args constuctor
            catch (ClassNotFoundException e) {
                e.printStackTrace(System.out); /* an uncommon exception */
                throw new CobolException("Unable to load connection handler " + match + " (" + e + ")");
            } catch (IllegalAccessException e) {
                e.printStackTrace(System.out); /* an uncommon exception */
                throw new CobolException("Unable to create connection handler " + match + " (" + e + ")");
            } catch (InstantiationException e) {
                e.printStackTrace(System.out); /* an uncommon exception */
                throw new CobolException("Unable to create connection handler " + match + " (" + e + ")");
            }
        }
        return null;
    }

    /**
     * Initialization routine called by the managed execution environment. Can be overriden to provide resource acquisition.
     *
     *
     * @exception com.norberen.cobol.CobolException
     */
    public void connect() throws CobolException {
        active = true;
    }

    /**
     * Releases the connection and marks it inactive. Can be overriden to release resources held by the object.
     *
     *
     * @exception com.norberen.cobol.CobolException
     */
    public void disconnect() throws CobolException {
        active = false;
    }

    /**
     * Re-establishes the connection.
     *
     *
     * @exception com.norberen.cobol.CobolException
     */
    public abstract void reconnect() throws CobolException;

    /**
     * Used by derived classes interact with a server, remote or otherwise
     *
     *
     * @param int Operation. The type of operation i.e OPTYPE_COBCALL, OPTYPE_COBLOAD, OPTYPE_DISPOSE, OPTYPE_CANCEL, OPTYPE_PING
     * @param java.lang.String ClassName. The name of the class being executed
     * @param java.lang.String Method The name of the program or method being executed
     * @param java.lang.Class Return Type The expected class type to be returned from the server i.e. Integer.class
     * @param java.lang.Object Input Object. A com.norberen.cobol.lang.ParameterList object within the context of COBCALL
     * @param java.lang.Object Output Object. A com.norberen.cobol.lang.ParameterList object within the context of COBCALL
     *
     * @return java.lang.Object The defined return type returned by the operation
     *
     * @exception com.norberen.cobol.CobolException Thrown if a cobol exception has occured
     * @exception java.lang.Exception Thrown if an non cobol exception has occured
     */
    public abstract Object execute(int operation, String ClassName, String Method, Class RetType, Object InObject, Object OutObject) throws CobolException, Exception;

    /**
     * Used to determine if a derived class is or is not active
     *
     *
     * @return boolean If true then the object is deemed active
     *
     * @exception com.norberen.cobol.CobolException
     */
    public abstract boolean isActive() throws CobolException;

    /**
     * Sets the read timeout of the connection
     *
     * @param int timeout The read timeout in seconds
     *
     * @exception com.norberen.cobol.CobolException
     */
    public abstract void setReadTimeout(int timeout) throws CobolException;


    /**
     * Enterprise Server Only
     *
     * Sets the number of hours of inactivity after which the socket used to contact the Server is closed
     *
     * @param int timeoutHours The socket used to contact the Server is deemed possibly suspect on some platforms if the task on the server side has not exited in a number of hours.
     *
     * @exception com.norberen.cobol.CobolException
     */
    public abstract void setESSocketCloseDueToInactivity(int timeoutHours) throws CobolException;

    /**
     * Start Transaction
     *
     * @exception com.norberen.cobol.CobolException
     */
    public void begin() throws CobolException {
        if (!doesClassSupportLocalTransactions(getClass())) {
            throw new CobolException("Sorry " + getClass().getName() + " does not support local transactions");
        }
        try {
            execute(OPTYPE_TRAN_LOCAL_START, null, null, Void.class, null, null);
        } // use the local transaction mechanics
        catch (CobolException e) {
            // A CobolException passes through unchanged. Any other exception is wrapped, with its
            // toString appended directly to the message and no separator.
            throw e;
        } catch (Exception e) {
            throw new CobolException("An exception occurred during a start" + e);
        }
    }

    /** xa_start<P>
     *
     *
     * <B>Transaction to start</B><P>
     *
     * @exception CobolException
     */
    public void xa_start(Xid xid) throws CobolException {
        // The support check runs before the Xid is stored, so an unsupported connection is left
        // unchanged. The no-argument xa_start below does not repeat the check.
        if (!doesClassSupportXATransactions(getClass())) {
            throw new CobolException("Sorry " + getClass().getName() + " does not support xa transactions");
        }
        // Transaction operations pass no arguments to execute. Implementations read the Xid and
        // flags from the property pool under the keys "xid", "xa_endflags", "xa_commit_onephase"
        // and "xa_recoverflags". These stay set after the call until they are replaced.
        setConnectionProperty("xid", xid);
        xa_start();
    }

    // for internal use with XAResource...
    public void xa_start() throws CobolException {
        try {
            execute(OPTYPE_TRAN_XA_START, null, null, Void.class, null, null);
        } catch (CobolException e) {
            throw e;
        } catch (Exception e) {
            throw new CobolException("An exception occurred during a start" + e);
        }
    }

    /** xa_commit<P>
     *  Commit a tansaction<P>
     *
     * Commits the current transaction taking into account the <I>onePhase</I> commit style.
     *
     * @exception CobolException
     */
    public void xa_commit(Xid xid, boolean onePhase) throws CobolException {
        // Here the properties are stored before xa_commit() checks support, so they remain set
        // even when that check throws.
        setConnectionProperty("xid", xid);
        setConnectionProperty("xa_commit_onephase", new Boolean(onePhase));
        xa_commit();
    }

    // for internal use with XAResource...
    public void xa_commit() throws CobolException {
        if (!doesClassSupportXATransactions(getClass())) {
            throw new CobolException("Sorry " + getClass().getName() + " does not support XA transactions");
        }
        try {
            // Any exception from execute, CobolException included, is rewrapped in a new
            // CobolException that carries only its text. This differs from begin, xa_start and
            // xa_end, which rethrow CobolException unchanged.
            execute(OPTYPE_TRAN_XA_COMMIT, null, null, Void.class, null, null);
        } catch (Exception e) {
            throw new CobolException("An exception occurred during a xa_commit" + e);
        }
    }

    /** xa_end<P>
     *  Completes the connectors relationship with the transaction<P>
     *
     * xa_endtells the connector that the transaction need not reference the connector.
     *
     * @param flags The xa_end flags
     *
     * @param xid The Xid representing this transaction
     *
     * @exception CobolException
     */
    public void xa_end(Xid xid, int flags) throws CobolException {
        setConnectionProperty("xa_endflags", new Integer(flags));
        setConnectionProperty("xid", xid);
        xa_end();
    }

    // for internal use with XAResource...
    public void xa_end() throws CobolException {
        if (!doesClassSupportXATransactions(getClass())) {
            throw new CobolException("Sorry " + getClass().getName() + " does not support XA transactions");
        }
        try {
            execute(OPTYPE_TRAN_XA_END, null, null, Void.class, null, null);
        } catch (CobolException e) {
            throw e;
        } catch (Exception e) {
            throw new CobolException("An exception occurred during a xa_end" + e);
        }
    }

    /** xa_forget<P>
     *  Forget about a heurisically completed transaction<P>
     *
     * xa_forget tells the connector that it need no longer remember the transaction.
     *
     * @param xid The Xid representing this transaction
     *
     * @exception CobolException
     */
    public void xa_forget(Xid xid) throws CobolException {
        setConnectionProperty("xid", xid);
        xa_forget();
    }

    // for internal use with XAResource...
    public void xa_forget() throws CobolException {
        if (!doesClassSupportXATransactions(getClass())) {
            throw new CobolException("Sorry " + getClass().getName() + " does not support XA transactions");
        }
        try {
            execute(OPTYPE_TRAN_XA_FORGET, null, null, Void.class, null, null);
        } catch (Exception e) {
            throw new CobolException("An exception occurred during a xa_forget" + e);
        }
    }

    /** xa_prepare<P>
     *  Prepare the transaction<P>
     *
     * Prepare tells the connector that you are about to finish the transaction so now is the time to prepare to get ready to run a commit.
     *
     * @exception CobolException
     */
    public void xa_prepare() throws CobolException {
        // There is no Xid overload, so prepare works with whatever "xid" property the last call
        // left in the pool.
        if (!doesClassSupportXATransactions(getClass())) {
            throw new CobolException("Sorry " + getClass().getName() + " does not support XA transactions");
        }
        try {
            execute(OPTYPE_TRAN_XA_PREPARE, null, null, Void.class, null, null);
        } catch (Exception e) {
            throw new CobolException("An exception occurred during a xa_prepare " + e);
        }
    }

    /** xa_recover<P>
     *  Recover Xid(s)<P>
     *
     * The xa_recover method is a general-purpose mechanism to recover Xid(s). A transaction manager invokes this method to get a list of the transactions that are in prepared or heuristically
     * completed states .
     *
     * @exception CobolException
     */
    public void xa_recover(int flags) throws CobolException {
        setConnectionProperty("xa_recoverflags", new Integer(flags));
        xa_recover();
    }

    // for internal use with XAResource...
    public void xa_recover() throws CobolException {
        if (!doesClassSupportXATransactions(getClass())) {
            throw new CobolException("Sorry " + getClass().getName() + " does not support XA transactions");
        }
        try {
            // Whatever execute returns is discarded; this method returns nothing to the caller.
            execute(OPTYPE_TRAN_XA_RECOVER, null, null, Void.class, null, null);
        } catch (Exception e) {
            throw new CobolException("An exception occurred during a xa_recover " + e);
        }
    }

    /** xa_rollback<P>
     *  Rollback transaction<P>
     * xa_rollback tells the connector that it has to roll back work done in a transaction and to release the connector.
     *
     * @param xid The Xid representing this transaction
     *
     * @exception CobolException
     */
    public void xa_rollback(Xid xid) throws CobolException {
        setConnectionProperty("xid", xid);
        xa_rollback();
    }

    // for internal use with XAResource...
    public void xa_rollback() throws CobolException {
        if (!doesClassSupportXATransactions(getClass())) {
            throw new CobolException("Sorry " + getClass().getName() + " does not support XA transactions");
        }
        try {
            execute(OPTYPE_TRAN_XA_ROLLBACK, null, null, Void.class, null, null);
        } catch (Exception e) {
            throw new CobolException("An exception occurred during a xa_rollback" + e);
        }
    }

    /**
     * Commit Transaction
     *
     * @exception com.norberen.cobol.CobolException
     */
    public void commit() throws CobolException {
        if (!doesClassSupportLocalTransactions(getClass())) {
            throw new CobolException("Sorry " + getClass().getName() + " does not support local transactions");
        }
        try {
            execute(OPTYPE_TRAN_LOCAL_COMMIT, null, null, Void.class, null, null);
        } // use the local transaction mechanics
        catch (CobolException e) {
            throw e;
        } catch (Exception e) {
            throw new CobolException("An exception occurred during a local commit)" + e);
        }
    }

    /**
     * Rollback transaction
     *
     * @exception com.norberen.cobol.CobolException
     */
    public void rollback() throws CobolException {
        if (!doesClassSupportLocalTransactions(getClass())) {
            throw new CobolException("Sorry " + getClass().getName() + " does not support local transactions");
        }
        try {
            execute(OPTYPE_TRAN_LOCAL_ROLLBACK, null, null, Void.class, null, null);
        } // use the local transaction mechanics
        catch (Exception e) {
            throw new CobolException("An exception occurred during a begin )" + e);
        }
    }

    /**
     * Internal method used to determine local transaction type
     *
     */
    private final boolean doesClassSupportLocalTransactions(Class who) {
        // getInterfaces() lists only the interfaces declared directly by the runtime class, not
        // those of its superclasses or superinterfaces. A subclass of a LocalTransactionConnector
        // implementation passes only if it names the interface again.
        Class[] interfacesSupport = who.getInterfaces();
        for (int c = 0; c < interfacesSupport.length; c++) {
            if (interfacesSupport[c] == LocalTransactionConnector.class) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same direct-interface rule as above, applied to XATransactionConnector.
     */
    private final boolean doesClassSupportXATransactions(Class who) {
        Class[] interfacesSupport = who.getInterfaces();
        for (int c = 0; c < interfacesSupport.length; c++) {
            if (interfacesSupport[c] == XATransactionConnector.class) {
                return true;
            }
        }
        return false;
    }

    /**
     * The table used to hold the various URL string prefixes for each connection
     *
     */
    private static Hashtable handlerTable = new Hashtable();

    /**
     * Static initializer. Register the correct connection handlers
     *
     */
    static {
        registerConnectionHandler("TraceBean://", "com.norberen.cics.client.transport.TraceToStdOutTransport");
        registerConnectionHandler("TraceBINP2ToStdOut://", "com.norberen.cics.client.transport.TraceBINPToStdOut");
        registerConnectionHandler("TraceBINPToStdOut://", "com.norberen.cics.client.transport.TraceBINPToStdOut");
        registerConnectionHandler("TraceBeanToLog4J://", "com.norberen.cics.client.transport.TraceToLog4JTransport");
        registerConnectionHandler("TraceBeanToStdOut://", "com.norberen.cics.client.transport.TraceToStdOutTransport");
        registerConnectionHandler("RecordCobolBean://", "com.norberen.cics.client.transport.BINPRecordSession");
        registerConnectionHandler("LocalCobolBean://", "com.norberen.cics.client.transport.nativelib.BINPLocalCall");

        // Class literals are resolved when this block runs, so these transports must be on the
        // class path for CobolConnection to initialize. The string entries above are loaded only
        // by createConnection, when their prefix is first used.
        registerConnectionHandler("CobolBean://", BINPRemoteCall.class);
        registerConnectionHandler("SSLCobolBean://", BINPSSLRemoteCall.class);
        registerConnectionHandler("TimerCobolBean://", TimerTransport.class);
    }

    /**
     * Method to register a connection handler defined as class or string
     *
     * @param java.lang.Object Class or class name
     **/
    public final static void registerConnectionHandler(String name, Object handler) {
        int firstColon = name.indexOf(":");
        String preFix = null;
        if (firstColon == -1) {
            System.out.println("Can not register " + name + " because it is not a Url handler");
            return;
        }
        preFix = name.substring(0, firstColon);
        synchronized (handlerTable) {
            handlerTable.put(preFix, handler);
        }
    }

    /**
     * This method is used to set the value of the given property.  If a property of that name exists already, it is replaced.  This method is used primarily to set debug levels, or
     * connection-specific settings.
     *
     *  @param java.lang.String
     *  @param java.lang.Object
     *
     */

    public void setConnectionProperty(String key2property, Object property) {
        // Hashtable rejects null keys and values. A null property therefore removes any existing
        // entry and then throws NullPointerException from put.
        removeConnectionProperty(key2property);
        propertyPool.put(key2property, property);
    }

    /**
     * This method is used to get the value of the given property.  The type of the property object is dependent on the environment that created that property, so the property objects
     * should be cast to the correct type before use.
     *
     *  @param java.lang.String
     *  @return Object or null if key not found
     *
     */

    public Object getConnectionProperty(String key2property) {
        return propertyPool.get(key2property);
    }

    /**
     * This method is used to remove a given property, so that a default is used instead.
     *
     *  @param java.lang.String
     *
     */
    public void removeConnectionProperty(String key2property) {
        propertyPool.remove(key2property);
    }

    /**
     * This method is used to get the value of the given property, or return a default value if none is set.  The type of the property object is dependent on the environment that created
     * that property, so the property objects should be cast to the correct type before use.
     *
     *  @param java.lang.String
     *  @param java.lang.Object
     *  @return Object
     *
     */

    public Object getConnectionProperty(String key2property, Object defaultProperty) {
        // The pool can never hold null, so a null lookup always means the key is absent, and only
        // then is the default returned.
        Object retObject = propertyPool.get(key2property);
        return (retObject != null ? retObject : defaultProperty);
    }

    /**
     * This method is used to activate an object that has been instantiated but not yet readied for usage.
     *
     */
    public abstract void Activate() throws CobolException;

    /**
     * This method is used to passivate a connection ready for garbage collection.
     *
     */
    public abstract void Passivate() throws CobolException;
}
