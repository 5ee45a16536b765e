package com.norberen.cobol.connector.spi;

import com.norberen.cobol.CobolException;
import com.norberen.cobol.connector.PureCobolBean;
import com.norberen.cobol.connector.cci.CobolConnectionFactory;
import com.norberen.cobol.connector.logging.LoggerFactory;
import com.norberen.cobol.connector.logging.RALogger;
import com.norberen.cobol.connector.ti.CobolSystemDriver;
import com.norberen.cobol.connector.ti.XAConnection;
import com.norberen.cobol.connector.transport.GUID;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Set;

import javax.resource.ResourceException;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.EISSystemException;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionFactory;
import javax.resource.spi.ResourceAdapter;
import javax.resource.spi.ResourceAdapterAssociation;
import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;

/**
 * Provides implementation class for ManagedConnectionFactory interface of Cobol Adapter.
 */

public class CobolManagedConnectionFactory 
    implements ManagedConnectionFactory, ResourceAdapterAssociation, java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String url;
    /**
     * Transient, so it is null after deserialization; createManagedConnection and
     * matchManagedConnections check for null before logging.
     */
    private transient RALogger log;
    private ResourceAdapter ra = null;
    protected String serverHost;
    protected String serverPort;
    protected String logHost;
    protected String logPort;
    /**
     * These defaults are non-null, so setResourceAdapter pushes them to the adapter rather than
     * adopting the adapter's values, unless a setter has set them to null first.
     */
    protected Boolean trace = new Boolean(false);
    protected Boolean enhancedTrace = new Boolean(false);    
    protected Boolean secureGUID = new Boolean(false);    
    /**
     * Zero is the default read timeout. When handed to the adapter during association it is capped
     * at PureCobolBean.MAX_READ_TIMEOUT.
     */
    protected Integer readTimeoutInSeconds = new Integer(0);
    protected Integer openTimeoutInSeconds = new Integer(10);
    protected Integer enterpriseServerSocketCloseDueToInactivity = new Integer(72);
    /**
     * Empty and null host or port are treated alike and replaced by defaults when a connection is
     * created.
     */
    private final static String EMPTY_STRING = "";
    private boolean debug = false;

    private static String COBOL_CONNECTION = "CobolConnection";
    
    /**
     * Constructor
     */
    public CobolManagedConnectionFactory() {
        ra = null;

        // The logger starts with trace off because the trace field defaults to false.
        log = LoggerFactory.getLogger(this.getClass(), true);   
        log.setTrace(trace);
    }

    /**
     * Associates ResourceAdapter with this ManagedConnectionFactory.
     * 
     * @param ra the associated ResourceAdapter
     * 
     * @exception ResourceException thrown by the Resource adapter
     */
    public void setResourceAdapter(javax.resource.spi.ResourceAdapter ra)
            throws ResourceException {
        // Association merges settings both ways. A property still null on this factory takes the
        // adapter's value; otherwise this factory's value overwrites the adapter's. Every cast
        // here assumes the adapter is a CobolResourceAdapter.
        this.ra = ra;
        if (ra != null) {
            if (serverHost == null)
                this.serverHost = ((CobolResourceAdapter) ra).getServerHost();
            else
                ((CobolResourceAdapter) ra).setServerHost(serverHost);

            if (serverPort == null)
                this.serverPort = ((CobolResourceAdapter) ra).getServerPort();
            else
                ((CobolResourceAdapter) ra).setServerPort(serverPort);
            
            if (logHost == null)
                this.logHost = ((CobolResourceAdapter) ra).getLogHost();
            else
                ((CobolResourceAdapter) ra).setLogHost(logHost);
            
            if (logPort == null)
                this.logPort = ((CobolResourceAdapter) ra).getLogPort();
            else
                ((CobolResourceAdapter) ra).setLogPort(logPort);
            
            if (trace == null)
                this.trace = ((CobolResourceAdapter) ra).getTrace();
            else
                ((CobolResourceAdapter) ra).setTrace(trace);
            
            if (enhancedTrace == null)
                this.enhancedTrace = ((CobolResourceAdapter) ra).getEnhancedTrace();
            else
                ((CobolResourceAdapter) ra).setEnhancedTrace(enhancedTrace);
            
            if (secureGUID == null)
              this.secureGUID = ((CobolResourceAdapter) ra).getSecureGUID();
            else
              ((CobolResourceAdapter) ra).setSecureGUID(secureGUID);
            
            if (readTimeoutInSeconds == null)
                this.readTimeoutInSeconds = ((CobolResourceAdapter) ra).getReadTimeoutInSeconds();
            else {
                // Only the copy given to the adapter is capped; this field keeps the value as set.
                // Any value at or above MAX_READ_TIMEOUT reaches the adapter as MAX_READ_TIMEOUT.
                int readTimeout = PureCobolBean.MAX_READ_TIMEOUT;
                if (readTimeoutInSeconds.intValue() < PureCobolBean.MAX_READ_TIMEOUT)
                    readTimeout = readTimeoutInSeconds.intValue();
                ((CobolResourceAdapter) ra).setReadTimeoutInSeconds(new Integer(readTimeout));
            }
            
            if (openTimeoutInSeconds == null)
                this.openTimeoutInSeconds = ((CobolResourceAdapter) ra).getOpenTimeoutInSeconds();
            else {
                int openTimeout = openTimeoutInSeconds.intValue();
                ((CobolResourceAdapter) ra).setOpenTimeoutInSeconds(new Integer(openTimeout));
            }
            
            if (enterpriseServerSocketCloseDueToInactivity == null)
                this.enterpriseServerSocketCloseDueToInactivity = ((CobolResourceAdapter) ra).getEnterpriseServerSocketCloseDueToInactivity();
            else
                ((CobolResourceAdapter) ra).setEnterpriseServerSocketCloseDueToInactivity(enterpriseServerSocketCloseDueToInactivity);
        }
        // Read back through the adapter, so the logger follows the adapter's trace setting after
        // the merge.
        if (log != null) log.setTrace(this.getTrace());
    }

    /**
     * Gets the associated ResourceAdapter
     * 
     * @return associated ResourceAdapter
     */
    public javax.resource.spi.ResourceAdapter getResourceAdapter() {
        return ra;
    }

    /**
     * Provides a Connection Factory instance.
     * 
     * @param connMgr
     *            the connection manager as provided by the container.
     * @return the connection factory instance.
     * @throws ResourceException
     */
    public Object createConnectionFactory(ConnectionManager connMgr)
            throws ResourceException {
        return new CobolConnectionFactory(this, connMgr);
    }

    /**
     * Provides a Connection Factory instance when there is no Container
     * provided Connection Manager.
     * 
     * @return CobolConnectionFactory instance
     * @throws ResourceException
     */
    public Object createConnectionFactory() throws ResourceException {
        return new CobolConnectionFactory(this, null);
    }

    /**
     * Creates a new physical Connection to the underlying EIS resource manager.
     * 
     * @param subject
    *            security context as JAAS subject
     * @param cxRequestInfo
     *            ConnectionRequestInfo instance
     * @return ManagedConnection instance
     * @throws ResourceException
     */
    public ManagedConnection createManagedConnection(Subject subject,
            ConnectionRequestInfo cxRequestInfo) throws ResourceException {

            try {
            if (EMPTY_STRING.equals(serverHost) || (serverHost == null))
                serverHost = "localhost";
            if (EMPTY_STRING.equals(serverPort) || (serverPort == null))
                serverPort = "9003";
            // url is also the key of equals and hashCode, so rebuilding it here changes which
            // factories compare equal.
            if (trace.booleanValue() == true)
                url = "TraceBean://" + "CobolBean://" + serverHost + ":"
                    + serverPort;
            else
    		url = "CobolBean://" + serverHost + ":" + serverPort;
            
            // Set on every call, before any connection is obtained, so the GUID style matches the
            // current secureGUID setting.
            GUID.SetGUIDGenerationStyle(secureGUID);           
            
            XAConnection cblConn = null;

	            if (log != null) log.debug("Creating Managed Connection");
            // The cast below requires any non-null request info to be a
            // CobolConnectionRequestInfo; another type fails with ClassCastException.
            if (cxRequestInfo != null) {
                CobolConnectionRequestInfo info = (CobolConnectionRequestInfo) cxRequestInfo;
                PasswordCredential pc = null;
                CobolManagedConnection mc = null;
                String uname = null;
                String pwd = null;

                // usage 1 requests credentials from the subject
                if (info.getUsage() == 1)
                    pc = Util.getPasswordCredential(this, subject, cxRequestInfo);

                if (log != null) log.debug("url = "+url);
                // Serializes connection creation per factory, so concurrent requests do not
                // interleave on the shared settings and driver calls.
                synchronized (this) {
                    // Without a credential the connection is opened without user name or password,
                    // and the managed connection records a null user name.
                    if (pc == null) {
                        // A non-empty GUID asks to rejoin an existing session. The active bean for
                        // that GUID is handed to the driver, and if the driver returns no
                        // connection a fresh one is opened instead. Null and empty GUIDs are
                        // treated alike.
                        if ((info.getGuid() != null)
                                && !(info.getGuid().equals(EMPTY_STRING))) {
                            PureCobolBean pcb = PureCobolBean.getActiveConnection(info.getGuid());
                            cblConn = CobolSystemDriver
                                    .getXAConnection(url, readTimeoutInSeconds
                                    .intValue(), openTimeoutInSeconds.intValue(), enterpriseServerSocketCloseDueToInactivity.intValue(), pcb,3,trace.booleanValue(),enhancedTrace.booleanValue());

                            if (cblConn == null)
                                cblConn = CobolSystemDriver.getXAConnection(url,
                                        readTimeoutInSeconds.intValue(), openTimeoutInSeconds.intValue(), enterpriseServerSocketCloseDueToInactivity.intValue(),
                                        3,trace.booleanValue(),enhancedTrace.booleanValue());
                        } else {
                            cblConn = CobolSystemDriver.getXAConnection(url,
                                    readTimeoutInSeconds.intValue(), openTimeoutInSeconds.intValue(), enterpriseServerSocketCloseDueToInactivity.intValue(),
                                    3,trace.booleanValue(),enhancedTrace.booleanValue());
                        }
                    } else {
                        uname = pc.getUserName();
                        // The credential holds the password as a char array; the driver call takes
                        // a String.
                        pwd = new String(pc.getPassword());
                        {
                            if ((info.getGuid() != null)
                                    && !(info.getGuid().equals(EMPTY_STRING))) {
                                PureCobolBean pcb = PureCobolBean.getActiveConnection(info.getGuid());
                                cblConn = CobolSystemDriver.getXAConnection(url, uname, pwd,
                                        info.getRealm(), readTimeoutInSeconds.intValue(), openTimeoutInSeconds.intValue(), enterpriseServerSocketCloseDueToInactivity.intValue(),
                                        pcb,3,trace.booleanValue(),enhancedTrace.booleanValue());
                                if (cblConn == null)
                                    cblConn = CobolSystemDriver.getXAConnection(url, uname, pwd,
                                            info.getRealm(), readTimeoutInSeconds.intValue(), openTimeoutInSeconds.intValue(), enterpriseServerSocketCloseDueToInactivity.intValue(),
                                            3,trace.booleanValue(),
                                            enhancedTrace.booleanValue());
                            } else {
                                cblConn = CobolSystemDriver.getXAConnection(url, uname, pwd,
                                        info.getRealm(), readTimeoutInSeconds.intValue(), openTimeoutInSeconds.intValue(), enterpriseServerSocketCloseDueToInactivity.intValue(),
                                        3,
                                        trace.booleanValue(),enhancedTrace.booleanValue());
                            }
                        }

                    }
                    // The credential and non-credential paths meet here; uname is null when no
                    // credential was found.
                    mc = new CobolManagedConnection(this, uname, cblConn, null,
                            true, true);
                    mc.setStateful(info.getStatefulSession());

                    mc.getSessionId ();
                	// The new session id is written back into the request info, so a later
                	// matchManagedConnections with the same info can find this connection.
                	String guid = mc.getSessionId ();
                	info.setGuid(guid);

                    if (log != null) { 
						log.debug("Created connection with guid = {" + guid + "}");
					}
                }
	            if (log != null) log.debug("Session Id created is " + mc.getSessionId () + "for " + mc);

                return mc;
            } else {

                // Without request info the subject itself goes to the managed connection and no
                // session id is recorded, so matchManagedConnections never returns such a
                // connection.
                ManagedConnection mc = null;

                if (log != null) log.debug("url = "+url);
                synchronized (this) {
                    cblConn = CobolSystemDriver.getXAConnection(url, readTimeoutInSeconds
                            .intValue(), openTimeoutInSeconds.intValue(), enterpriseServerSocketCloseDueToInactivity.intValue(),
                            3,trace.booleanValue(),enhancedTrace.booleanValue());
                    mc = new CobolManagedConnection(this, subject, cblConn,
                            null, true, true);

                }

                return mc;
            }
        } catch (CobolException Ce) {
            // Only CobolException is translated. The original is linked as the cause and the
            // message gets a "CobolException: " prefix.
            ResourceException re = new EISSystemException("CobolException: " + Ce.getMessage());
            re.setLinkedException(Ce);
            if (log != null)
            	log.error(re);
            throw re;
        }

    }

    /**
     * Returns a matched managed connection from the candidate set of
     * connections.
     * 
     * @param connectionSet a set of Connection instance
     * @param subject security context as JAAS subject
     * @param cxRequestInfo ConnectionRequestInfo instance
     * @return ManagedConnection if resource adapter finds an acceptable match,
     * otherwise null
     * @throws ResourceException
     */
    public ManagedConnection matchManagedConnections(Set connectionSet,
            Subject subject, ConnectionRequestInfo cxRequestInfo)
            throws ResourceException {

        // The URL is rebuilt from the current fields because equals compares factories by URL, and
        // the factory check below relies on that comparison.
        if (trace.booleanValue() == true)
            url = "TraceBean://" + "CobolBean://" + serverHost + ":"
                + serverPort;
        else
    	    url = "CobolBean://" + serverHost + ":" + serverPort;
        if (log != null) log.debug("Match managed Connections");

        // Matching is by session id only. A connection is returned when its session id equals the
        // requested GUID and it came from an equal factory. A null request info or null GUID
        // always gives null, so the container creates a new connection.
        if (cxRequestInfo != null) {
            String guid = ((CobolConnectionRequestInfo) cxRequestInfo)
                    .getGuid();

            if (log != null) {
				log.debug("GUID to  match = " + guid);
				if (guid == null) log.debug("GUID is null");
			}
            Object next = null;
            Iterator it = connectionSet.iterator();
            if (log != null) log.debug("Size of connection set is " + connectionSet.size());
            while (it.hasNext()) {
                next = it.next();
                // Entries of any other type in the set are skipped.
                if (next instanceof CobolManagedConnection) {
                    CobolManagedConnection mc = (CobolManagedConnection)next;
                    ManagedConnectionFactory mcf = mc
                            .getManagedConnectionFactory();
                    String sessionId = (guid == null) ? null : mc.getSessionId();
                    if ((guid != null) && guid.equals(sessionId))
                        if (mcf.equals(this)) {
                            if (log != null) log.debug("Found match");
                            return mc;
                        }
                }
            }
        }
        if (log != null) log.debug("No match found");
        return null;
    }

    /**
     * Set the log writer for this ManagedConnectionFactory instance. Not used
     * by the Resource Adapter.
     * 
     * @param out
     *            PrintWriter instance
     * @throws ResourceException
     */
    public void setLogWriter(PrintWriter out) throws ResourceException {
        // Since we are not using the logwriter functionality we will do nothing
        // here
    }

    /**
     * Gets the log writer for this ManagedConnectionFactory instance. Not used
     * by the Resource Adapter.
     * 
     * @return always returns null.
     * @throws ResourceException
     */
    public PrintWriter getLogWriter() throws ResourceException {
        // The log writer is not used
        return null;
    }

    /**
     * Set the Cobol Server host
     * 
     * @param serverHost The server host to be used to connect to the Cobol Server
     * 
     */
    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
        if (getResourceAdapter() != null)
            ((CobolResourceAdapter) ra).setServerHost(serverHost);
    }

    /**
     * Get the Cobol Server host
     * 
     * @return the Cobol Server host
     */
    public String getServerHost() {
        // Before association this returns null even when setServerHost was called; the adapter
        // holds the effective value. The port, log host, log port, trace, secureGUID and
        // enhancedTrace getters behave the same way.
        if (getResourceAdapter() != null)
            return ((CobolResourceAdapter) ra).getServerHost();
        else
            return null;
    }
    
    /**
     * Set the Cobol Server port
     * 
     * @param serverPort The server Port to be used to connect to the Cobol Server
     * 
     */
    public void setServerPort(String serverPort) {
        this.serverPort = serverPort;
        if (getResourceAdapter() != null)
            ((CobolResourceAdapter) ra).setServerPort(serverPort);
    }

    /**
     * Get the Cobol Server port
     * 
     * @return the Cobol Server port
     */
    public String getServerPort() {
        if (getResourceAdapter() != null)
            return ((CobolResourceAdapter) ra).getServerPort();
        else
            return null;
    }

    /**
     * Set the Log Server host
     * 
     * @param logHost
     *            The server host to be used to connect to the Log Server
     * 
     */
    public void setLogHost(String logHost) {
        this.logHost = logHost;
        if (getResourceAdapter() != null)
            ((CobolResourceAdapter) ra).setLogHost(logHost);
    }

    /**
     * Get the Log Server host
     * 
     * @return the Log Server host
     */
    public String getLogHost() {
        if (getResourceAdapter() != null)
            return ((CobolResourceAdapter) ra).getLogHost();
        else
            return null;
    }
    
    /**
     * Set the Log Server port
     * 
     * @param logPort
     *            The server Port to be used to connect to the Log Server
     * 
     */
    public void setLogPort(String logPort) {
        this.logPort = logPort;
        if (getResourceAdapter() != null)
            ((CobolResourceAdapter) ra).setLogPort(logPort);
    }

    /**
     * Get the Log Server port
     * 
     * @return the Log Server port
     */
    public String getLogPort() {
        if (getResourceAdapter() != null)
            return ((CobolResourceAdapter) ra).getLogPort();
        else
            return null;
    }

    /**
     * Set the trace option for Cobol Adapter
     * 
     * @param  trace
     *            Set trace to true for using trace transports.
     * 
     */
    public void setTrace(Boolean trace) {
        this.trace = trace;
        if (getResourceAdapter() != null)
            ((CobolResourceAdapter) ra).setTrace(trace);
    }

    /**
     * Get the trace property
     * 
     * @return the trace property
     */
    public Boolean getTrace() {
        // Returns null before association, even though the trace field defaults to false.
        if (getResourceAdapter() != null)
            return ((CobolResourceAdapter) ra).getTrace();
        else
            return null;
    }
    
    /**
     * Set the secureGUID property
     * @param secureGUID
     */
    public void setSecureGUID(Boolean secureGUID) {
    	this.secureGUID = secureGUID;
        if (getResourceAdapter() != null)
            ((CobolResourceAdapter) ra).setSecureGUID(secureGUID);
    }
    
    /**
     * Get the secureGUID property
     * @return the secureGUID property
     */
    public Boolean getSecureGUID() {
        if (getResourceAdapter() != null)
            return ((CobolResourceAdapter) ra).getSecureGUID();
        else
            return null;    	
    }

    /**
     * Set the ReadTimeOut value in seconds for the Cobol Adapter
     * @param readTimeoutInSeconds
     */
    public void setReadTimeoutInSeconds(Integer readTimeoutInSeconds) {
        // Forwarded to the adapter as given; the cap at MAX_READ_TIMEOUT is applied only in
        // setResourceAdapter.
        this.readTimeoutInSeconds = readTimeoutInSeconds;
        if (getResourceAdapter() != null)
            ((CobolResourceAdapter) ra).setReadTimeoutInSeconds(readTimeoutInSeconds);
    }

    /**
     * Get the ReadTimeout property
     * @return The ReadTimeoutInSeconds property
     */
    public Integer getReadTimeoutInSeconds() {
        // Unlike the host, port and trace getters, the timeout getters fall back to the local
        // field when no adapter is associated.
        if (getResourceAdapter() != null)
            return ((CobolResourceAdapter) ra).getReadTimeoutInSeconds();
        else
            return readTimeoutInSeconds;
    }
    
    
    /**
     * Set the enhancedTrace property
     * @param enhancedTrace
     */
    public void setEnhancedTrace(Boolean enhancedTrace) {
        this.enhancedTrace = enhancedTrace;
        if (getResourceAdapter() != null)
            ((CobolResourceAdapter) ra).setEnhancedTrace(enhancedTrace);
    }

    /**
     * Get the enhancedTrace property
     * 
     * @return the enhancedTrace property
     */
    public Boolean getEnhancedTrace() {
        if (getResourceAdapter() != null)
            return ((CobolResourceAdapter) ra).getEnhancedTrace();
        else
            return null;
    } 
    
    /**
     * Set the enterpriseServerSocketCloseDueToInactivity value
     * @param enterpriseServerSocketCloseDueToInactivity
     */
    public void setEnterpriseServerSocketCloseDueToInactivity(Integer enterpriseServerSocketCloseDueToInactivity) {
        this.enterpriseServerSocketCloseDueToInactivity = enterpriseServerSocketCloseDueToInactivity;
        if (getResourceAdapter() != null)
            ((CobolResourceAdapter) ra).setEnterpriseServerSocketCloseDueToInactivity(enterpriseServerSocketCloseDueToInactivity);
    }


    /**
     * Set the OpenTimeout value in seconds for the Cobol Adapter
     * @param openTimeoutInSeconds
     */
    public void setOpenTimeoutInSeconds(Integer openTimeoutInSeconds) {
        this.openTimeoutInSeconds = openTimeoutInSeconds;
        if (getResourceAdapter() != null)
            ((CobolResourceAdapter) ra).setOpenTimeoutInSeconds(openTimeoutInSeconds);
    }

    /**
     * Get the OpenTimeout property
     * @return The OpenTimeoutInSeconds property
     */
    public Integer getOpenTimeoutInSeconds() {
        if (getResourceAdapter() != null)
            return ((CobolResourceAdapter) ra).getOpenTimeoutInSeconds();
        else
            return openTimeoutInSeconds;
    }

    /**
     * Get the EnterpriseServerSocketCloseDueToInactivity property
     * @return The EnterpriseServerSocketCloseDueToInactivity property
     */
    public Integer getEnterpriseServerSocketCloseDueToInactivity() {
        if (getResourceAdapter() != null)
            return ((CobolResourceAdapter) ra).getEnterpriseServerSocketCloseDueToInactivity();
        else
            return enterpriseServerSocketCloseDueToInactivity;
    }
    
    /**
     * Check if the given object is the same as this object
     * 
     * @param obj The object to check equality. 
     * 
     * @return true If obj = this object, otherwise false
     */
    public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		else if (obj instanceof CobolManagedConnectionFactory) {
			// Factories are equal when they build the same URL. url stays null until
			// createManagedConnection or matchManagedConnections first runs, and two factories
			// that have not built one yet compare equal.
			String other = ((CobolManagedConnectionFactory) obj).url;
			String me = this.url;
			
			return other == null ? me == null : other.equals(me);
		}
		else {
			return false;
		}
    }
    
    /**
     * Calculate the hashCode.
     * @return the calculated hashcode
     */
    public int hashCode() {
    	// With no URL yet, all factories share one hash, matching equals.
    	if (url == null) {
    		return 0;
    	}
    	else {
    		return url.hashCode();
     	}
    }

}
