package com.norberen.cobol.connector;

import com.norberen.cobol.CobolException;
import com.norberen.cobol.connector.transport.BINPClientException;
import com.norberen.cobol.connector.transport.CobolConnection;
import com.norberen.cobol.lang.ParameterList;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 
 * Provides generic client-side services through which applications execute
 * Cobol programs running on the server-side.
 * <p/>
 * This class represents the basic mechanism for making remote procedure calls.
 * It can be sub-classed and extended with logic specific to a system.
 *
 * @see com.norberen.cobol.connector.CobolBean CobolBean
 */
public class PureCobolBean implements Serializable {

  private static String cobolbeanURIPrefix = "CobolBean://";
  private static String cobolbeanDefault = "CobolBean://127.0.0.1";

  private CobolConnection connection;
  /**
   * The URI is kept exactly as given, without the prefix added. A reconnect passes it through
   * setRemoteBeanURL again, which re-applies the prefix.
   */
  private String currentbeanURI = cobolbeanURIPrefix;

  /* Holds a list of all active connections to the server indexed by their guids */
  private static Hashtable activeConnectionPool = new Hashtable(16);


  static final boolean debug = false;
  private long timeout;

  /** Whether the connection has been passivated */
  private boolean passivated = false;

  /* Cached classes passed as the expected return types of server requests */
  static Class voidClass;
  static Class integerClass;

  public PureCobolBean() throws CobolException, Exception { }

  /**
   * Sets the remote URL for this instance of the bean, which points to the service the invocations will be directed to.
   * A URI without a scheme is prefixed with the CobolBean scheme. <br/>
   * The URI takes the form of <i>Server_Type://IP_Address:Port_Address</i>,
   * for example, CobolBean://127.0.0.1:999/.
   *
   * @param aBeanURI the service that executes the COBOL applications
   */
  public void setRemoteBeanURL( String aBeanURI ) throws CobolException {
    // A bean holds at most one connection. Call dispose before pointing it at another server.
    if (connection != null) {
      throw new CobolException( "bean is already connected to " + connection.getServerURN() );
    }
    if (aBeanURI.indexOf("://") != -1) {
      connection = CobolConnection.createConnection(aBeanURI);
    } else {
      connection = CobolConnection.createConnection(cobolbeanURIPrefix + aBeanURI);
    }

    // createConnection may return null. Then nothing is registered, and setBeanProperty below
    // throws because the bean is still unconnected.
    if (connection == null) {
      /* Nothing to register */
    } else {
      /* Place the connection into the active connection hashtable */
      synchronized (activeConnectionPool) {
        activeConnectionPool.put(connection.getSessionID(),this);
      }
    }
    currentbeanURI = aBeanURI;
    // Storing the connection as a property is what lets getBeanProperty("CobolConnection") return
    // it.
    setBeanProperty( "CobolConnection", connection );
  }

  /**
   * Sets whether the server should use a fresh instance of the server-side program for this bean,
   * so that the program is in its initial state when it starts executing.
   * Errors are printed to the standard error stream.
   *
   * @param beanInitial whether to request that the server-side program is in its initial state
   */
  public void setBeanIsInitial( boolean beanInitial ) throws CobolException {
    // Every failure here, including failing to connect, is printed and swallowed. The caller
    // cannot tell whether the server got request 100.
    try {
      if (connection == null) {
        /* Attempt to connect to the default server */
        setRemoteBeanURL(cobolbeanDefault);
        if (connection == null) {
          throw new CobolException("Bean needs to be connected to perform a setBeanIsInitial invocation");
        }
      }

      /* Request 100 sets the initial state on the server */
      connection.execute(100,
                         null,
                         null,
                         voidClass == null ? (voidClass = classForName("java.lang.Void")) : voidClass,
                         new Boolean(beanInitial),
                         null);

      /* Remember the setting on the connection */
      setBeanProperty( "BeanInitialProperty", new Boolean(beanInitial) );
    } catch (Exception e) {
      e.printStackTrace( System.err );
    }
  }

  /**
   * Returns whether the bean was set to use the initial state of the server-side program.
   *
   * @return true if it was set by <code>setBeanIsInitial</code> otherwise false
   */
  public boolean getIsInitial() {
    // An unconnected bean reports false without trying to connect.
    if (connection == null) {
      return false;
    }
    // setBeanIsInitial stores a Boolean under this name. A connection where it was never set
    // counts as false.
    Boolean isInitial = (Boolean)connection.getConnectionProperty( "BeanInitialProperty",Boolean.FALSE );
    return isInitial.booleanValue();
  }

  /**
   * Sets a property which applies to this instance of the bean.
   * <p/>
   * The property is held on the connection, so it can also be used for keeping extra information across cobcall invocations.
   *
   * @param aPropertyName the name of the property to be set
   * @param aPropertyObject the property to be stored against this property name
   */
  public void setBeanProperty( String aPropertyName, Object aPropertyObject ) throws CobolException {
    // Properties live on the connection, so they are lost when dispose drops it.
    if (connection == null) {
      throw new CobolException( "Bean needs to be connected to perform a setBeanProperty" );
    }
    connection.setConnectionProperty( aPropertyName,aPropertyObject );
  }

  /**
   * Get the current client-side property.
   *
   * @param aPropertyName the name of the property to be read
   * @param defaultObject the value returned if the property is not set
   * @return the property object/value as requested
   */
  public Object getBeanProperty( String aPropertyName, Object defaultObject) {
    /* Attempt to connect to the default server */
    if (aPropertyName.equals("CobolConnection")) {
      // Querying "CobolConnection" has a side effect: it connects to the default server if needed.
      // A failed attempt simply leaves the default value to be returned.
      if (connection == null) {
        /* A failure is not reported here, as the function is also used to query whether a connection exists */
        try {
          setRemoteBeanURL(cobolbeanDefault);
        } catch (Exception ignore_failure) {
        }
      }
    }
    if (connection == null) {
      return defaultObject;
    }
    return connection.getConnectionProperty(aPropertyName,defaultObject);
  }

  /**
   * Get the current client-side property with null as default.
   *
   * @param aPropertyName the name of the property to be read
   * @return the property object/value as requested
   */
  public Object getBeanProperty( String aPropertyName ) {
    return getBeanProperty(aPropertyName, null);
  }

  /**
   * Executes an application without any parameters or arguments.
   *
   * @param aProgramName name of the remote application to execute
   * @return the COBCALL return value (0 if none was returned)
   */
  public int cobcall( String aProgramName ) throws CobolException, Exception {
    return cobcall(aProgramName, null, null);
  }

  /**
   * Execute an application with parameters or arguments.
   *
   * @param aProgramName name of the remote application to execute
   * @param in input parameters to pass to the remote application (null if none required)
   * @param out list of parameters for the remote application to return the parameters into
   * @return the COBCALL return value (0 if none was returned).
   */
  public int cobcall( String aProgramName, ParameterList in, ParameterList out ) throws CobolException, Exception {
    // In initial mode every call reconnects before running, so the server-side program starts from
    // its initial state each time.
    boolean isInitial = getIsInitial();
    if (isInitial || connection == null) {
      if (isInitial) {
        if (connection == null) {
          /* Reconnect to the current URL */
          setRemoteBeanURL(currentbeanURI);
        } else {
          /* Otherwise just reconnect the existing CobolConnection object */
          connection.reconnect();
        }
      }
    }

    if (connection == null) {
      setRemoteBeanURL(currentbeanURI);
    }

    /* Request 1 executes the Cobol application */
    Integer retValue = (Integer) connection.execute(
                       1,
                       null,
                       aProgramName,
                       integerClass == null ? (integerClass = classForName("java.lang.Integer")) : integerClass,
                       in,
                       out);

    /* The COBOL program did not return a value, translate the null to 0 */
    if (retValue == null) {
      // A call with no returned value yields 0, never null.
      return 0;
    }
    return retValue.intValue();
  }

  /**
   * Disposes the connection associated with this bean.
   *
   * Unless the bean uses the initial state, the server is asked to quit the application first.
   * The connection is then disconnected and released.
   */
  public void dispose() throws CobolException, Exception {
    // Disposing an unconnected bean does nothing. The pool entry goes first, so the bean is
    // unregistered even if the quit request throws.
    if (connection != null) {
      /* Remove this connection from the active connection pool */
      synchronized (activeConnectionPool) {
        activeConnectionPool.remove(connection.getSessionID());
      }
      try {
        // In initial mode the quit request is skipped.
        if (!getIsInitial()) {
          /* Request 3 makes the server quit the application associated with this bean */
          connection.execute(3,
                             null,
                             null,
                             voidClass == null ? (voidClass = classForName("java.lang.Void")) : voidClass,
                             null,
                             null);
        }
      } finally {
        // This runs even when the quit request fails. The exception still propagates, but the bean
        // is left unconnected and can be given a new URL.
        connection.disconnect();
        connection = null;
      }
    }
  }


  /**
   * Passivates the current connection associated with this bean/class.
   */
  public void Passivate() throws CobolException {
    // This needs a live connection. The flag is what lets Activate run later.
    connection.Passivate();
    passivated = true;
  }


  /**
   * Activates the current connection associated with this bean/class.
   * <br/><br/>
   * This will only work if the bean is in a passivated state.
   */
  public void Activate() throws CobolException {
    /* Only a passivated connection can be activated */
    if (!passivated) {
      // Activate is rejected unless Passivate ran since the last activation.
      throw new BINPClientException("Sorry can not activate a already active connection");
    }
    connection.Activate();
    passivated = false;
  }

  /**
   * Sets the timeout associated with the connection.
   *
   * @param aTimeout the timeout period
   */
  public void setTimeout( long aTimeout ) throws CobolException {
    // This needs a connection, because setBeanProperty throws without one. getTimeout reads the
    // property, not this field.
    this.timeout = aTimeout;
    setBeanProperty("opentimeout", new Long(aTimeout) );
  }

  /**
   * Return the current timeout period associated with the bean (zero means that no timeout value has been set).
   *
   * @return the period that is set if there is one otherwise zero
   */
  public long getTimeout() {
    // "opentimeout" does not trigger a connect. With no connection or no value set, this returns
    // 0.
    Long lTimeout = (Long)getBeanProperty("opentimeout", new Long(0));
    return lTimeout.longValue();
  }

  /**
   * Retrieve unique identifier associated with this bean's connection.
   *
   * @return the unique identifier, or null if not connected
   */
  public String getSessionIdentifier() {
    if (connection != null) {
      return connection.getSessionID();
    }
    return null;
  }

  /**
   * Return the active bean associated with this session identifier
   *
   * @param aGUID the unique identifer for this connection as returned by <code>getSessionIdentifier</code>
   * @return the bean holding the connection
   */
  public static PureCobolBean getActiveConnection(String aGUID) {
    synchronized (activeConnectionPool) {
      // An unknown or disposed session identifier gives null.
      return (PureCobolBean)activeConnectionPool.get(aGUID);
    }
  }

  /**
   * Returns a list of active connections
   *
   * @return the list of active connections (instances of PureCobolBean)
   */
  public static Enumeration getActiveConnections( ) {
    synchronized (activeConnectionPool) {
      // The lock covers only creating the enumeration, not iterating over it.
      return activeConnectionPool.elements();
    }
  }

  /**
   * Looks up a class, translating a ClassNotFoundException into an error.
   *
   * @param aClassName name of the class to be searched for.
   */
  static Class classForName(String aClassName ) {
    try {
      return Class.forName(aClassName);
    } catch (java.lang.ClassNotFoundException e) {
      throw new NoClassDefFoundError( e.getMessage() );
    }
  }
}
