package com.norberen.cobol.connector;

import com.norberen.cobol.CobolException;
import com.norberen.cobol.connector.transport.BINPClientException;
import com.norberen.cobol.connector.transport.CobolConnection;
import com.norberen.cobol.lang.ParameterList;

/**
 *	PureCobolBean, is the class contains the core methods of a <i>CobolBean</i>,
 *	for a full description of the methods that do work see <i>CobolBean</i>.
 *	@see com.norberen.cobol.connector.CobolBean
 **/
public class PureCobolBean
       implements java.io.Serializable {

	private CobolConnection connection;
	private String currentbeanURI = null;

	/**
	 * Shared by all instances, mapping session ID to bean. Every access synchronizes on the table
	 * itself.
	 */
	private static java.util.Hashtable activeConnectionPool = new java.util.Hashtable(16);

	final static boolean debug = false;

	/**
	 ** Construct a CobolBean java class.
	 *
	 * @throws CobolException on error
	 **/

	public PureCobolBean()
		throws com.norberen.cobol.CobolException,
		       java.lang.Exception {
	}

	/**
	 for internal use only
	**/
	public void setRemoteBeanURL(String beanURI) throws com.norberen.cobol.CobolException {

		// this statement sets the remote procedure call host ip address and
		// port where the requested cobol service is started

		socketTimedOut = null;

		if (beanURI == null) {
			throw new com.norberen.cobol.CobolException("No URI given");
		}

		// A bean holds one connection at a time. dispose, Disconnect or a read timeout must clear
		// it before a new URL can be set.
		if (connection != null) {
			throw new com.norberen.cobol.CobolException("bean is already connected to "+connection.getServerURN());
		}

		// A URI beginning with "://" has no scheme and is rejected.
		if (beanURI.indexOf("://") == 0) {
			throw new com.norberen.cobol.CobolException("Invalid URI given ("+beanURI+")");
		}

		connection = CobolConnection.createConnection(beanURI);
		if (connection != null) {
			synchronized (activeConnectionPool) {
				// Registered only when a connection was created.
				activeConnectionPool.put(connection.getSessionID(), this);
			}
		}

		currentbeanURI = beanURI;
		// currentbeanURI is kept for later reconnects. setBeanProperty throws if createConnection
		// returned null.
		setBeanProperty("CobolConnection", connection);

	}

	/**
	 for internal use only.
	**/

	public void setBeanIsInitial(boolean beanInitial)
	        throws CobolException {
		//setBeanIsInitial makes it easier to
		//get safely out of a bogus return,
		//it assumes that if it is present
		//in the local cobolbean object that
		//the cobolbean object has connected
		//to the server at some time and that
		//it still has a valid currentbeanURI

		//the bogus return will be issued
		//if the connection is null
		//set the currentbeanURI
		//and initialise the cobolbean object

		try {
			// Reconnects with the last URI. A null URI throws, and the exception is caught and
			// printed below.
			if (connection == null) {
				setRemoteBeanURL(currentbeanURI);

				if (connection == null) {
					throw new CobolException("Bean needs to be connected to perform a setBeanIsInitial invocation");
				}
			}

			// Request code 100 sends the initial flag. The flag is also kept as
			// BeanInitialProperty, which getIsInitial reads.
			connection.execute(100,
			                   null, null, java.lang.Void.class, new Boolean(beanInitial), null);

			setBeanProperty("BeanInitialProperty", new Boolean(beanInitial));
			initialSetting = new Boolean(beanInitial);

		}
		catch (Exception e) {
			// Every failure here is printed and swallowed, so callers never see an exception from
			// this method.
			e.printStackTrace(System.err);
		}
	}

	/**
	 Used to determine whether this bean currently holds a connection.

	@return true - if this bean is connected ( no one else can use )
	*/
	public boolean isConnected() {
		return (connection != null);
	}

	/**
	 * The URL of the current connection, or null when not connected.
	 */
	public String getServerURN() {
		if (connection != null)
			return connection.getServerURN();
		return null;
	}
	/**
		Used to determine without exception whether the initial setting
		of the cobolbean object has been set.

		@exception CobolException if the connection is not active
		@return true if the initial setting has not been set
		*/
	public boolean initialIsNull()
	        throws CobolException {

		if (connection == null) {
			throw new CobolException("connection is not active");
		}

		Object isInitial = connection.getConnectionProperty("BeanInitialProperty");

		if (isInitial == null) return true;
		else
			return false;
	}

	/**
	  Used to determine whether another call to the cobolbean object will lead
	 to the last cobol session being abandoned and a new one being started.
	@exception CobolException if the connection is not active or if the getIsInitial setting cannot be found
	@return - true if the bean is initial
	 */
	public boolean getIsInitial()
	throws CobolException {

		if (connection == null) {
			throw new CobolException("connection is not active");
		}

		Object isInitial = connection.getConnectionProperty("BeanInitialProperty");

		if (isInitial == null) {
			throw new CobolException("BeanInitialProperty not set");
		}

		return ((Boolean)isInitial).booleanValue();
	}

    public void setBeanProperty(String key, Object data)
    throws CobolException
    {
		if (connection == null) {
			throw new CobolException("Bean needs to be connected to perform a setBeanProperty");
		}
		
		connection.setConnectionProperty(key, data);
	}
	
	/**
	 for internal use only.
	**/
	public Object getBeanProperty(String key, Object defaultObject)
	{
		// Only the CobolConnection key reconnects lazily, and it returns null if that fails. Other
		// keys give the default without a connection. The new connection gets the bean's initial
		// setting again.
		if (key.equals("CobolConnection") && connection == null)
		{
			try {
				setRemoteBeanURL(currentbeanURI);
				if (initialSetting != null)
					setBeanIsInitial(initialSetting.booleanValue());
			}
			catch (com.norberen.cobol.CobolException ex) {
				return null;
			}
		}
		if (connection == null) {
			return defaultObject;
		}
		Object obj = connection.getConnectionProperty(key,
		             defaultObject);
		return obj;
	}

	/**
	for internal use only.
	**/
	public Object getBeanProperty(String key)
	{
		return getBeanProperty(key, null);
	}


	public int cobcall(String program)
	    throws CobolException, Exception
	{
		return cobcall(program, null, null);
	}

	public int cobcall(String program, ParameterList inParameters, ParameterList outParameters)
	throws CobolException, Exception {
		int retValue=0;

		// After a read timeout every call fails until setRemoteBeanURL clears the flag.
		if (socketTimedOut != null)
		{
			throw new com.norberen.cobol.CobolException("cobcall", socketTimedOut);
		}

		// A new session is opened automatically only after Disconnect, and it is always marked
		// initial.
		if (disconnected && connection == null) {
			setRemoteBeanURL(currentbeanURI);
			setBeanIsInitial(true);
			disconnected = false;
		}

		try {

			// Request code 1 runs the program. A null result counts as 0.
			Integer retObject = (Integer)connection.execute(1,
			                    null, program, java.lang.Integer.class, inParameters, outParameters);

			if (retObject == null)
			{
				retValue = 0;
			}
			else
			{
				retValue = retObject.intValue ();
			}

		}
		catch (java.net.SocketTimeoutException e)
		{
			socketTimedOut = e;

			synchronized (activeConnectionPool) {
				activeConnectionPool.remove(connection.getSessionID());
			}

			// Runs while connection is still set, because these lookups read from it. It is nulled
			// last.
			if (getBeanProperty("BeanInitialProperty") != null)
            {
                try
                {
        			if (!getIsInitial())
        			{
        				// Request code 3 is sent only for a non-initial bean. A failure here is
        				// ignored so the disconnect still happens.
        				connection.execute(3,
        				                   null, null, java.lang.Void.class,  null, null);
        			}
                }
                catch (Exception ie) {}
            }
            
			connection.disconnect();
			connection.removeConnectionProperty("CobolConnection");
			connection = null;

			throw e;
		}

		return retValue;
	}

	public void dispose()
	throws CobolException, Exception {

		if (socketTimedOut != null)
		{
			throw new com.norberen.cobol.CobolException("dispose", socketTimedOut);
		}

		if (connection != null) {

			synchronized(activeConnectionPool) {
				activeConnectionPool.remove(connection.getSessionID());
			}
			try {
				// The finally block disconnects even if sending request 3 throws.
				if (getBeanProperty("BeanInitialProperty") != null)
					if (!getIsInitial ())
						connection.execute(3,
							null, null, java.lang.Void.class, null, null);
			}
			finally {
				connection.disconnect();
				connection.removeConnectionProperty("CobolConnection");
				connection = null;
			}
		}
	}

	private boolean passivated = false;

	/*
	method driver for the driver passivate method
	*/
	public void Passivate()
	throws com.norberen.cobol.CobolException
	{

		connection.Passivate();
		passivated = true;	
	}

	/*
	method driver for the driver activate method
	*/
	public void Activate()
	throws com.norberen.cobol.CobolException
	{
		// Activate is allowed only after Passivate.
		if (!passivated)
			throw new BINPClientException ("Sorry can not activate a already active connection");

		connection.Activate();
		passivated = false ;
	}

	public void setTimeout(long timeout)
	        throws CobolException {
		// Stored as given, with no unit conversion.
		setBeanProperty("opentimeout", new Long(timeout));
	}


	public long getTimeout()
	{
		java.lang.Long lTimeout = (Long)getBeanProperty("opentimeout", new java.lang.Long(0));
		return lTimeout.longValue();
	}

	public String getSessionIdentifier()
	{
		if (connection != null)
			return connection.getSessionID();
		else
			return null;
	}

	// largest number of seconds whose value in milliseconds still fits in an int
	public static int MAX_READ_TIMEOUT = (Integer.MAX_VALUE / 1000);


	public void setReadTimeout(int seconds)
	throws com.norberen.cobol.CobolException {

		// Allowed range is 0 to 2147483 seconds. For example, 2147483 * 1000 = 2147483000, which
		// fits in an int, and 2147484 would not.
		if ((seconds > MAX_READ_TIMEOUT) || (seconds < 0)) {
			throw new com.norberen.cobol.CobolException("setReadTimeout", new IllegalArgumentException("setReadTimeout"));
		}

		// Stored in milliseconds, for example 30 becomes 30000. The live connection is given
		// seconds.
		setBeanProperty("readtimeout", new Integer(seconds*1000));

		if (connection != null) {
			connection.setReadTimeout(seconds);
		}
	}

	public int getReadTimeout()
	{
		java.lang.Integer lTimeout = (Integer)getBeanProperty("readtimeout", new java.lang.Integer(0));

		if (lTimeout.intValue() == 0)
			return 0;
		else
			return lTimeout.intValue() / 1000;
	}


	public void setCompression(boolean onOrOff)
	{

		// Either way compress.after is removed, which clears any dynamic water mark.
		if (onOrOff)
			connection.setConnectionProperty("compression", "full");
		else
			connection.removeConnectionProperty("compression");

		// turn off all high water marks
		connection.removeConnectionProperty("compress.after");

		return;
	}

	public void setCompressionWaterMark(long compressionWaterMark)
	{
		// A nonzero mark selects dynamic compression above that mark. Zero means full compression.
		if (compressionWaterMark != 0) {
			connection.setConnectionProperty("compression", "dynamic");
			connection.setConnectionProperty("compress.after", new Long(compressionWaterMark));
		}
		else {
			connection.setConnectionProperty("compression", "full");
			connection.removeConnectionProperty("compress.after");

		}

		return;
	}

	private boolean disconnected = false;

	/**
	 * Kept as the "trace" bean property of the connection.
	 */
	public void setTrace(boolean trace)
	throws com.norberen.cobol.CobolException {
		setBeanProperty("trace", new Boolean(trace));
	}

	/**
	 * Kept as the "enhancedtrace" bean property of the connection.
	 */
	public void setEnhancedTrace(boolean enhancedTrace)
	throws com.norberen.cobol.CobolException {
		setBeanProperty("enhancedtrace", new Boolean(enhancedTrace));
	}

	/**
	 * Stored in milliseconds as the "ESSocketCloseDueToInactivity" bean property, e.g. 2 hours
	 * becomes 7200000.
	 */
	public void setESSocketCloseDueToInactivity(int hours)
	throws com.norberen.cobol.CobolException {
		if ((hours > MAX_READ_TIMEOUT / 3600) || (hours < 0)) {
			throw new com.norberen.cobol.CobolException("setESSocketCloseDueToInactivity",
					new IllegalArgumentException("setESSocketCloseDueToInactivity"));
		}
		setBeanProperty("ESSocketCloseDueToInactivity", new Integer(hours * 60 * 60 * 1000));
	}

	/**
	 * The transports of this package keep no duplicate stream of the last call, so there is
	 * nothing to clear.
	 */
	public void resetDupStream() {
	}

	public void Disconnect()
	throws com.norberen.cobol.CobolException {

		// Only an initial bean drops its connection. Afterwards, disconnected makes the next
		// cobcall open a fresh session.
		if (connection != null && getIsInitial()) {
			synchronized(activeConnectionPool) {
				if (connection != null) {
					activeConnectionPool.remove(connection.getSessionID());
					connection.disconnect();
					connection.removeConnectionProperty("CobolConnection");
					connection = null;
					disconnected = true;
				}
			}
		}
	}

    public static PureCobolBean getActiveConnection(String guid)
    {
        synchronized(activeConnectionPool) 
        {
            return(PureCobolBean)activeConnectionPool.get(guid);
        }
    }
	
	public static java.util.Enumeration getActiveConnections()
	{
	    synchronized(activeConnectionPool) 
	    {
 			return activeConnectionPool.elements();
        }
	}

	public static long getActiveConnectionCount()
	{
		synchronized(activeConnectionPool) {
			long count = 0;
			// getActiveConnections takes the same monitor again, which Java allows. Holding it
			// keeps the table steady while counting.
			java.util.Enumeration pcenum = getActiveConnections();
			while (pcenum.hasMoreElements()) {
				PureCobolBean obj = (PureCobolBean)pcenum.nextElement();
				if (obj.isConnected())
					count++;
			}
			return count;
		}
	}

	public static String getActiveConnectionDebugInfo()
	{
		synchronized(activeConnectionPool) {
			StringBuffer buffer = new StringBuffer();
			long count = 0;
			java.util.Enumeration acenum = getActiveConnections();
			while (acenum.hasMoreElements()) {
				PureCobolBean obj = (PureCobolBean)acenum.nextElement();
				if (obj.connection == null) {
					buffer.append(" - PureCobolBean without a connection!");
				}
				else {
					if (obj.isConnected()) {
						buffer.append("Active   : ");
						count++;
					}
					else {
						buffer.append("Inactive : ");
					}
					buffer.append(obj.connection.getSessionID());
					buffer.append(" == ");
					buffer.append(obj.currentbeanURI);
					buffer.append(",IsPassivastd = ");
					buffer.append(obj.passivated);
					buffer.append("\n");
				}
			}

			return buffer.toString();
		}
	}

	/**
	 * The initial setting last sent by setBeanIsInitial, kept for a connection made anew.
	 */
	private Boolean initialSetting = null;

	/**
	 * Set on a read timeout and cleared only by setRemoteBeanURL.
	 */
	private java.net.SocketTimeoutException socketTimedOut = null;
}
