/*
 * Wraps one remote COBOL connection: setRemoteBeanURL opens it and registers the bean in a static
 * pool keyed by session id. setBeanIsInitial sends invocation type 100, and cobcall sends type 1
 * to run a named program. Most settings are stored as properties on the connection, so a
 * connection must exist before they are set. Disconnect, dispose and a socket timeout drop the
 * connection, and the saved URI lets cobcall or getBeanProperty("CobolConnection") reconnect
 * later. Every pool access synchronizes on the pool itself, and the static methods query the pool.
 */
package com.norberen.cics.client.generic;

import com.norberen.cics.connector.transport.BINPCall;
import com.norberen.cics.client.transport.CobolConnection;
import com.norberen.cobol.CobolException;
import com.norberen.cobol.lang.ParameterList;

import java.util.Enumeration;

public class PureCobolBean implements java.io.Serializable {

    /**
     * Null means not connected; isConnected, getServerURN and getSessionIdentifier test it, and
     * reconnect paths rebuild it from currentbeanURI.
     */
    private com.norberen.cics.client.transport.CobolConnection connection;
    /**
     * Saved before setBeanProperty runs, so even when createConnection returns null the URI stays
     * available for later reconnects.
     */
    private String currentbeanURI = null; // keep in case of fail-over for ESM

    /**
     * Maps session id to bean. Entries are added by setRemoteBeanURL and removed by the timeout
     * path in cobcall, by dispose and by Disconnect. Hashtable refuses null keys, so put needs a
     * non-null session id.
     */
    private static java.util.Hashtable activeConnectionPool = new java.util.Hashtable( 16 );

    static final boolean debug = false;

    /**
     * Makes no connection; setRemoteBeanURL must run before any call that needs the connection.
     */
    public PureCobolBean() throws CobolException, Exception {
        super();
    }

    // Set by Disconnect so the next cobcall reconnects
    private boolean disconnected = false;

    /**
     * The initial setting last sent by setBeanIsInitial, kept for a connection made anew.
     */
    private Boolean initialSetting = null;

    /**
     * Set only by cobcall on a socket timeout and cleared only by setRemoteBeanURL. While it is
     * set, cobcall and dispose throw a CobolException wrapping it at once.
     */
    private java.net.SocketTimeoutException socketTimedOut = null;

    public void setRemoteBeanURL( final String beanURI ) throws CobolException {

        // Cleared before any check, so even a call that then throws leaves the timeout forgotten.
        socketTimedOut = null;

        if( beanURI == null ) {
            throw new CobolException ( "No URI given" );
        } else 
            if ( connection != null ) {
                throw new CobolException ( "bean is already connected to " +
                                           connection.getServerURN() );
            } else 
                if ( beanURI.indexOf( "://" ) != 0 ) {
                    connection = CobolConnection.createConnection ( beanURI );

                    // A null connection is not pooled, and setBeanProperty below then throws
                    // because no connection exists.
                    if ( connection != null ) {
                        synchronized ( activeConnectionPool ) {
                            activeConnectionPool.put ( connection.getSessionID(),
                                                       this );

                        }
                    }
                    currentbeanURI = beanURI;

                    // The connection is stored on itself under "CobolConnection"; every disconnect
                    // path removes this property before dropping the reference.
                    setBeanProperty("CobolConnection", connection );

                } else {
                    throw new CobolException ( "Invalid URI given (" + beanURI + ")" );
                }
    }

    /**
     * Without a connection it reconnects from the saved URI; a null URI makes setRemoteBeanURL
     * throw. Every exception is caught at the end and printed, so callers never see a failure, and
     * initialSetting changes only after execute succeeds.
     */
    public void setBeanIsInitial ( boolean beanInitial) throws CobolException {
        try {
            if ( connection == null ) {
                setRemoteBeanURL( currentbeanURI );
                if(connection == null )
                    throw new CobolException ("Bean needs to be connected to perform a setBeanIsInitial invocation");
            }
            // Type 100 carries the Boolean as its data and expects no return value.
            connection.execute( 100,                  // Type of invocation
                                null,                 // id to connectTo
                                null,
                                java.lang.Void.class,               // java Class of data
                                new Boolean ( beanInitial ),// data to send
                                null );               // return object

            setBeanProperty("BeanInitialProperty", new Boolean ( beanInitial ) );
            // Kept on the bean as well, because the connection property is lost with the
            // connection; getBeanProperty sends this value again after it reconnects.
            initialSetting = new Boolean ( beanInitial );


        } catch ( Exception e ) {
            e.printStackTrace ( System.err );
        }
    }

    public boolean isConnected () {
        return connection != null;
    }

    public java.lang.String getServerURN () {
        if ( connection != null )
            return connection.getServerURN ();
        return null;
    }

    /**
     * True when setBeanIsInitial has not succeeded on the current connection.
     */
    public boolean initialIsNull() throws CobolException {
        if ( connection == null ) {
            throw new CobolException ( "connection is not active" );
        }

        Object isInitial = connection.getConnectionProperty ( "BeanInitialProperty" );

        if ( isInitial == null ) {
            return true;
        }
        return false;
    }

    public boolean getIsInitial() throws CobolException {
        if ( connection == null ) {
            throw new CobolException ( "connection is not active" );
        }

        // The property is the Boolean stored by setBeanIsInitial and is unboxed on return.
        Boolean isInitial = (Boolean)connection.getConnectionProperty ( "BeanInitialProperty" );

        if ( isInitial == null ) {
            throw new CobolException ( "BeanInitialProperty not set" );
        }
        return isInitial ;
    }

    public void setBeanProperty ( final String key, final Object data ) throws CobolException {

        if ( connection != null ) {
            connection.setConnectionProperty ( key, data );
        } else {
            throw new CobolException ("Bean needs to be connected to perform a setBeanProperty");
        }
    }


    /**
     * Only the "CobolConnection" key triggers a reconnect from the saved URI; a failed reconnect
     * returns null. The new connection gets the bean's initial setting again.
     */
    public Object getBeanProperty ( final String key, Object defaultObject ) {
        // setBeanIsInitial catches its own errors, so only a failed setRemoteBeanURL makes this
        // return null.
        if ( key.equals("CobolConnection") && connection == null ) {
            try {
                setRemoteBeanURL( currentbeanURI );
                if ( initialSetting != null )
                    setBeanIsInitial( initialSetting.booleanValue() );
            } catch ( CobolException ex) {
                return null;
            }
        }
        // Reached with no connection when the key is not "CobolConnection" or when
        // createConnection gave null.
        if ( connection == null ) {
            return defaultObject;
        }
        return connection.getConnectionProperty( key, defaultObject );
    }

    public Object getBeanProperty ( final String key ) {
        return getBeanProperty( key, null );
    }

    /**
     * Runs the program with no input or output parameter lists.
     */
    public int cobcall ( java.lang.String program ) throws CobolException, Exception {
        return cobcall( program, null, null );
    }

    /**
     * The code to Invoke a Cobol program
     */
    public int cobcall ( java.lang.String program
                       , ParameterList inParameters
                       , ParameterList outParameters ) throws CobolException, Exception {

        // Once a timeout has occurred, calls fail here without touching the network.
        if ( socketTimedOut != null ) {
            throw new CobolException( "cobcall", socketTimedOut );
        }

        // Disconnect sets the flag and runs only for initial beans, so this path reconnects to the
        // saved URI and sends initial true again before calling.
        if(disconnected && connection == null) {
            // Must be an ESM fail-over

            setRemoteBeanURL ( currentbeanURI );

            setBeanIsInitial( true );

            disconnected = false;
        }
        try {
            // Type 1 names the program and expects an Integer. A null result is mapped to 0 below,
            // so a missing return code reads as 0.
            java.lang.Integer  retValue = (java.lang.Integer) connection.execute( 1,                       // Type of invocation
                                                                                  null,                    // id to connectTo
                                                                                  program,                 // program to invoke
                                                                                  java.lang.Integer.class, // java Class of return object
                                                                                  inParameters,            // data to send
                                                                                  outParameters );         // return object

            // Clean Duplicate Stream for recall - intensive
            resetDupStream ();
            if ( retValue == null ) {
                return 0;
            }
            return retValue.intValue();

        } catch ( java.net.SocketTimeoutException e ) {
            // Recorded first so that later cobcall and dispose calls fail fast even if the cleanup
            // below throws.
            socketTimedOut = e;

            synchronized ( activeConnectionPool ) {
                activeConnectionPool.remove ( connection.getSessionID() );
            }
            // Type 3 is sent only when the bean is known to be non-initial, as in dispose. A
            // failure here is ignored because the connection is dropped next.
            if (getBeanProperty( "BeanInitialProperty") != null) {
                try {
                    if( !getIsInitial() ) {
                        connection.execute( 3, null, null, Void.class, null, null);
                    }
                } catch ( Exception n ) {
                    // the connection is dropped below anyway
                }
            }

            // Disconnects, removes the self-reference property and nulls the field in the same
            // order as dispose and Disconnect, then rethrows the original timeout.
            connection.disconnect ();
            // Disconnect our link to this connection
            connection.removeConnectionProperty( "CobolConnection" );
            connection = null;

            throw e;
        }
    }

    //
    // dispose Releases server Resources
    //
    public void dispose() throws CobolException, Exception {

        // Same fast failure as cobcall once a timeout has been recorded.
        if ( socketTimedOut != null ) {
            throw new CobolException( "dispose", socketTimedOut );
        }

        if ( connection != null ) {
            synchronized ( activeConnectionPool ) {
                java.lang.String sessionId = connection.getSessionID();

                if ( sessionId != null ) {
                    activeConnectionPool.remove( sessionId );
                }
            }
            try {
                // With a connection present this only reads the property. Type 3 is sent just for
                // beans known to be non-initial, and finally disconnects even if that call throws.
                if (getBeanProperty( "BeanInitialProperty") != null) {
                    if( !getIsInitial() ) {
                        connection.execute( 3, null, null, Void.class, null, null);
                    }
                }
            } finally {
                connection.disconnect ();

                connection.removeConnectionProperty ( "CobolConnection" );
                connection = null;
            }
        }
    }
    private boolean passivated = false;
    /**
     * Needs an existing connection; the flag set here is what Activate requires.
     */
    public void Passivate() throws CobolException {
        connection.Passivate();
        passivated = true;
    }

    public void Activate() throws CobolException {
        // Throws unless Passivate has run since the last Activate.
        if( ! passivated )
           throw new com.norberen.cics.client.transport.BINPClientException(
                    "Sorry can not activate a already active connection");
        connection.Activate();
        passivated = false;
    }

    //
    // setTimeOutfor negotiation with server.
    //
    public void setTimeout( final long timeout ) throws CobolException {
        // Savein bean property in case server not yet contacted

        setBeanProperty( "opentimeout", new Long ( timeout ));
    }

    /**
     * Returns 0 when no timeout was stored or no connection exists.
     */
    public long getTimeout() {
        java.lang.Long lTimeout = (Long) getBeanProperty( "opentimeout", new Long( 0 ) );

        return lTimeout.longValue();

    }

    /**
     * @returns String
     */
    public String getSessionIdentifier () {
        if ( connection != null ) {
            return connection.getSessionID();
        }
        return null;
    }

    //
    // Upper bound for the read timeout in seconds.
    //
    public static int MAX_READ_TIMEOUT = 2147483;

    /**
     * Method setReadTimeout.
     * @param seconds stores the timeout in seconds
     */
    public void setReadTimeout( int seconds ) throws CobolException {
        // The bound keeps the product in range: 2147483 × 1000 = 2147483000, under
        // Integer.MAX_VALUE 2147483647. The property holds milliseconds (30 gives 30000), while
        // the live connection is given seconds.
        if ( seconds <= MAX_READ_TIMEOUT && seconds >= 0 ) {
            // Savein bean property in case server not yet contacted
            setBeanProperty( "readtimeout", new Integer( seconds * 1000 ) );
            if ( connection != null ) {
                connection.setReadTimeout( seconds );
            }
        } else {
            throw new CobolException(
                    "setReadTimeout",
                    new IllegalArgumentException( "setReadTimeout" ) );
        }
    }

    /**
     * Converts the stored milliseconds back to seconds: 30000 gives 30, and an unset value gives
     * 0.
     */
    public int getReadTimeout() {
        int seconds = ((Integer)
                getBeanProperty( "readtimeout",
                        new Integer( 0 ) )).intValue();

        if ( seconds == 0 ) {
            return 0;
        } else {
            seconds = seconds / 1000;
        }
        return seconds;
    }

    public static int MAX_ES_SOCKET_CLOSE_INACTIVE = 24 * 4;

    /**
     * Method setESSocketCloseDueToInactivity.
     * @param hours stores the inactivity timeout in hours
     */
    public void setESSocketCloseDueToInactivity( int hours ) throws CobolException {
        // The bound is MAX_READ_TIMEOUT / 3600 = 596 hours, and 596 × 3600000 = 2145600000 still
        // fits in an int. For example, 2 hours is stored as 7200000 ms.
        if ( hours <= MAX_READ_TIMEOUT / 3600 && hours >= 0 ) {
            // Savein bean property in case server not yet contacted
            setBeanProperty( "ESSocketCloseDueToInactivity", new Integer( hours * 60 * 60 * 1000 ) );
            if ( connection != null ) {
                connection.setESSocketCloseDueToInactivity( hours );
            }
        } else {
            throw new CobolException(
                    "setESSocketCloseDueToInactivity",
                    new IllegalArgumentException( "setESSocketCloseDueToInactivity" ) );
        }
    }

    /**
     * Turns stored milliseconds back into hours: 7200000 / 3600000 gives 2.
     */
    public int getESSocketCloseDueToInactivity() {
        int hours = ((Integer)
                getBeanProperty( "ESSocketCloseDueToInactivity",
                        new Integer( 0 ) )).intValue();

        if ( hours == 0 ) {
            return 0;
        } else {
            hours = hours / (3600000);
        }
        return hours;
    }

    /**
     * Method compression.
     *  Lets try and add some compression
     * @param onOrOff
     *    Compression set to true or false
     */
    public void setCompression( boolean onOrOff ) {
        // Works directly on the connection, which must exist. True sets full compression and false
        // removes the setting; either way any watermark is cleared.
        if ( onOrOff == true ) {
            connection.setConnectionProperty ( "compression", "full" );
        } else {
            connection.removeConnectionProperty( "compression" );
        }
        connection.removeConnectionProperty( "compress.after" );
    }


    /**
     * Method setCompressionWaterMark.
     *  Switches to dynamic compression above the given size
     * @param compressionWaterMark
     *    size after which data is compressed, 0 for full compression
     */
    public void setCompressionWaterMark( long compressionWaterMark ) {
        // A non-zero watermark selects dynamic compression above that size; 0 selects full
        // compression. This method cannot turn compression off; setCompression(false) does.
        if ( compressionWaterMark != 0 ) {
            connection.setConnectionProperty( "compression", "dynamic" );
            connection.setConnectionProperty( "compress.after", new java.lang.Long( compressionWaterMark ) );
        } else {
            connection.setConnectionProperty( "compression", "full" );
            connection.removeConnectionProperty( "compress.after" );
        }
    }

    /**
     * Disconnect socket link iff initial == true.
     * All this does is release client resources.
     */
    
    public void Disconnect() throws CobolException {
     
        // getIsInitial throws when no initial setting was sent, so a bean in that state cannot be
        // disconnected here. The connection is checked again under the lock before it is used.
        if ( connection != null && getIsInitial() == true ) {
            synchronized ( activeConnectionPool ) {
                if ( connection != null ) {
                    java.lang.String sessionId = connection.getSessionID();

                    if ( sessionId != null ) {
                        activeConnectionPool.remove ( connection.getSessionID() );
                    }
                    // Actually Disconnect

                    connection.disconnect ();

                    // Disconnect our link to this connection
                    connection.removeConnectionProperty( "CobolConnection" );
                    connection = null;

                    // Makes the next cobcall reconnect to the saved URI.
                    disconnected = true;
                }
            }
        }
    }

    /**
     * Returns null when no bean is registered under that session id.
     */
    public static PureCobolBean getActiveConnection( java.lang.String guid ) {
        synchronized ( activeConnectionPool ) {
            return (PureCobolBean) activeConnectionPool.get ( guid );
        }
    }

    /**
     * The lock covers only creating the enumeration. The count and debug methods call this while
     * already holding the same reentrant lock, so their whole loop is guarded.
     */
    public static Enumeration getActiveConnections() {
        synchronized ( activeConnectionPool ) {
            return activeConnectionPool.elements ();
        }
    }

    /**
     * Counts pooled beans whose connection field is non-null.
     */
    public static long getActiveConnectionCount() {
        synchronized ( activeConnectionPool ) {
            long count = 0;

            Enumeration pcenum = getActiveConnections();
            while ( pcenum.hasMoreElements() ) {
                PureCobolBean obj = (PureCobolBean) pcenum.nextElement();
                if ( obj.isConnected() ) {
                    count++;
                }
            }
            return count;
        }
    }

    /**
     * Builds one line per pooled bean, "Active   : <session> == <uri>,IsPassivastd = <flag>", or a
     * marker when the bean has no connection.
     */
    public static String getActiveConnectionDebugInfo()
    {
        synchronized ( activeConnectionPool ) {
            StringBuffer buffer = new StringBuffer();

            Enumeration acenum = getActiveConnections();
            while ( acenum.hasMoreElements() ) {
                PureCobolBean obj = (PureCobolBean) acenum.nextElement();

                if ( obj.connection == null ) {
                    buffer.append(" - PureCobolBean without a connection!");
                } else {

                    if ( obj.isConnected() ) {
                        buffer.append("Active   : ");
                    } else {
                        buffer.append("Inactive : ");
                    }
                    buffer.append( obj.connection.getSessionID() );
                    buffer.append(" == ");
                    buffer.append( obj.currentbeanURI );
                    buffer.append(",IsPassivastd = ");
                    buffer.append( obj.passivated );
                    buffer.append("\n");
                }
            }

            return buffer.toString();
        }
    }

    //
    // Clear the cached duplicate stream
    //
    public void resetDupStream() {
        // Acts only when the connection object is also a BINPCall. cobcall calls this after each
        // successful invocation to reset that call's duplicate stream.
        if (connection instanceof BINPCall) {
            BINPCall temp = (BINPCall) connection;
            temp.getDupStream().reset();
            temp = null;
        }
    }
}
