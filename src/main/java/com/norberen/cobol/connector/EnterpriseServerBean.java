package com.norberen.cobol.connector;

import com.norberen.cobol.CobolException;
import com.norberen.cobol.connector.transport.CobolConnection;
import com.norberen.cobol.lang.ParameterList;

/**
 *	
 *	EnterpriseServerBean contains the methods of a  <i>CobolBean</i>,
 *	for a full description of what these methods do see <i>CobolBean</i>. It is meant 
 *	for applications requiring an interface to an Enterprise Server system.
 *	@see com.norberen.cobol.connector.CobolBean
 **/
public class EnterpriseServerBean {

	private PureCobolBean bean;
	private CobolConnection connection;

	/**
	 * Creates an new <i>EnterpriseServerBean</i> instance and connects
	 * to the system at localhost on port 9003. The
	 *	EnterpriseServerBean will start a new program from the beginning.
	 *
	 *	@throws CobolException on error
	 **/
	public EnterpriseServerBean() throws com.norberen.cobol.CobolException {
		this("localhost", 9003, true, false );
	}

	/**
	 * Creates an new <i>EnterpriseServerBean</i> instances and connects
	 * to the system at 'IPAddress' on the 'Port' specified.
	 *
	 * @param IPAddress The IP of the system to connect to
	 * @param Port Port on the system to connect to
	 * @param isInitial Denotes the start of a new program or a continuation of 
	 * a previous program
	 * @throws CobolException on error
	 **/
	public EnterpriseServerBean(String IPAddress,
	                            int Port, boolean isInitial) throws com.norberen.cobol.CobolException {

		try {
			bean = new PureCobolBean();
			// setRemoteBeanURL opens the connection, so it must run before the connection is read
			// back and before the initial flag is sent.
			bean.setRemoteBeanURL("CobolBean://"+IPAddress+":"+Port);
			// Reads back the connection that setRemoteBeanURL stored under the CobolConnection
			// property. The transaction methods below call it directly.
			connection = (CobolConnection) bean.getBeanProperty("CobolConnection", null);
			// setBeanIsInitial prints and swallows its own exceptions, so a failure there does not
			// reach the catch below.
			bean.setBeanIsInitial( isInitial );
		}
		catch (Throwable ex) {
			// Any Throwable, including errors, reaches the caller as a CobolException.
			throw new CobolException(ex);
		}
	}

	/**
	 * Creates an new <i>EnterpriseServerBean</i> instances and connects
	 * to the system at 'IPAddress' on the 'Port' specified.
	 *
	 * @param IPAddress The IP of the system to connect to
	 * @param Port Port on the system to connect to
	 * @throws CobolException on error
	 **/
	public EnterpriseServerBean(String IPAddress,
	                            int Port) throws com.norberen.cobol.CobolException {
		this( IPAddress, Port, true );
	}

	/**
	 * Creates an new <i>EnterpriseServerBean</i> instances and connects
	 * to the system at 'IPAddress' on the 'Port' specified.
	 *
	 * @param IPAddress The IP of the system to connect to
	 * @param Port Port on the system to connect to
	 * @param isInitial Denotes the start of a new program or a continuation of 
	 * a previous program
	 * @param debugOrTrace Selects tracing of the BINP2 traffic to standard output
	 * instead of the bean trace
	 * @throws CobolException on error
	 **/
	public EnterpriseServerBean(String IPAddress,
	                            int Port, boolean isInitial, boolean debugOrTrace) throws com.norberen.cobol.CobolException {

		try {
			bean = new PureCobolBean();
			// The prefix selects the trace: TraceBINP2ToStdOut writes the BINP2 traffic to
			// standard output, and TraceBean uses the bean trace.
			if (debugOrTrace)
				bean.setRemoteBeanURL("TraceBINP2ToStdOut://CobolBean://"+IPAddress+":"+Port);
			else
				bean.setRemoteBeanURL("TraceBean://CobolBean://"+IPAddress+":"+Port);
			connection = (CobolConnection) bean.getBeanProperty("CobolConnection", null);
			bean.setBeanIsInitial( isInitial );
		}
		catch (Throwable ex) {
			throw new CobolException(ex);
		}
	}

	/**
	 * Sets the read timeout on the  <i>EnterpriseServerBean</i>.
	 *
	 * @param inSeconds The read timeout in seconds.
	 **/
	public void setReadTimeout(int inSeconds) throws com.norberen.cobol.CobolException {
		// Delegates to setTimeout, which stores the seconds unchanged as the opentimeout
		// connection property.
		bean.setTimeout(inSeconds);
	}

	/**
	 *	Starts a recoverable unit of work
	 **/
	public void beginTransaction() throws CobolException {
		// tranflags is set before begin() so the property is already on the connection when the
		// unit of work starts.
		bean.setBeanProperty("tranflags", new Integer(1));
		connection.begin();
	}

	/**
	 *	Commits a recoverable unit of work
	 *
	 * @throws CobolException if there is an error
	 */
	public void commitTransaction() throws CobolException {
		connection.commit();
	}

	/**
	 *	rollback's back the last recoverable unit of work,
	 *	unless a commit or prepare phase has been done.
	 *
	 * @throws CobolException if the rollback failed
	 */
	public void rollbackTransaction() throws CobolException {
		connection.rollback();
	}

	/**
	 * Called by a client to perform a COBOL program call.
	 *
	 * @param program The remote program name to execute 
	 * @param inParameters The input parameter list 
	 * @param outParameters The output parameter list information.
	 **/
	public int cobcall(String program, ParameterList inParameters, ParameterList outParameters)
	        throws CobolException, Exception {
		// Returns the remote program's return code, or 0 when the server returns none. Once a read
		// has timed out, every call throws until the bean is reconnected.
		return bean.cobcall(program, inParameters, outParameters);
	}

	/**
	 * Disposes a CobolBean instance.
	 *
	 * @throws CobolException if the instance to be disposed of fails to do so.
	 **/
	public void dispose()
	        throws CobolException {
		try {
			// After a read timeout this throws as well, wrapped like any other exception.
			bean.dispose();
		}
		catch (Exception ex) {
			throw new com.norberen.cobol.CobolException(ex);
		}
	}

	/**
	 * Enables or disables Compression of data.
	 **/
	public void setCompression(boolean onOrOff) {
		bean.setCompression(onOrOff);
	}
}
