/*
 * Creates and matches pooled connections to a remote Cobol bean service for a connector without
 * transaction support. Host, port, trace, GUID and timeout settings live in fields. Once a
 * resource adapter is associated, they are reconciled with it: set values are pushed to the
 * adapter, unset ones are taken from it, and getters then read through the adapter.
 * createManagedConnection builds a bean URL, opens a connection through CobolSystemDriver and
 * writes the new session id back into the request info. matchManagedConnections uses that id, or
 * an idle stateless connection, to pick one from the pool. Equality and hashing follow the URL,
 * which only setUrl writes; the two methods above call it.
 */
package com.norberen.cobol.connector.spi;

import com.norberen.cobol.CobolException;
import com.norberen.cobol.connector.PureCobolBean;
import com.norberen.cobol.connector.cci.CobolConnectionFactory;
import com.norberen.cobol.connector.logging.LoggerFactory;
import com.norberen.cobol.connector.logging.RALogger;
import com.norberen.cobol.connector.ti.CobolSystemConnection;
import com.norberen.cobol.connector.ti.CobolSystemDriver;
import com.norberen.cobol.connector.ti.Connection;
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

/*
 *  Managed ConnectionFactory.
 */
public class CobolNoTxManagedConnectionFactory
implements ManagedConnectionFactory, ResourceAdapterAssociation, Serializable {

	/**
	 * Fixed serialization version; changing it makes previously serialized factories unreadable.
	 */
	private static final long serialVersionUID = 1L;
	
    /**
     * URL of the remote Cobol bean to connect to 
     */
    private String url;

    /**
     *  Log Object
     */
    private transient RALogger log;

    /**
     * The resource adapter associated with this cobol resource adapter
     */
    private ResourceAdapter ra = null;

    /**
     * The name or the IP address of the RemoteTI server.
     */
    protected String serverHost;

    /**
     * The port number on which the RemoteTI server is running.
     */
    protected String serverPort;

    /**
     * The name or the IP address of the RemoteTI log server.
     */
    protected String logHost;

    /**
     * The port number on which the RemoteTI log server is running.
     */
    protected String logPort;
    
    /**
     * Wheter Cobol communication should be traced.
     */
    protected Boolean trace = new Boolean(false);
    
    /**
     * Wheter Cobol communication should be traced using an enhanced version
     * of Cobol's bean class.
     */
    protected Boolean enhancedTrace = new Boolean(false);

    /**
     * Whether CobolTi secure GUIDs should be created
     */
    protected Boolean secureGUID = new Boolean(false);

    /**
     * The number of seconds the bean will wait for a response to a call
     */
    protected Integer readTimeoutInSeconds = new Integer(0);
    
    /**
     * Length of time in seconds to wait for an open to succeed
     */
    protected Integer openTimeoutInSeconds = new Integer(10);

    /**
     * The number of hours between socket close for Enterprise Server regions
     */
    protected Integer enterpriseServerSocketCloseDueToInactivity = new Integer(72);

    /**
     * Compared against the request guid so that an empty guid is treated like a missing one and
     * opens a new connection.
     */
    private static final String EMPTY_STRING = "";

    private boolean debug = false;
    
    //-----------------------------------------------------------------------
    /**
     * @see java.lang.Object#Object()
     */
    @SuppressWarnings("deprecation")
	public CobolNoTxManagedConnectionFactory(){
        ra = null;
        // log is transient, so a deserialized factory has a null logger, which is why every later
        // use is guarded by a null check. Trace starts from the trace field's default of false.
        log = LoggerFactory.getLogger(this.getClass(), true);
        log.setTrace(trace);
    }

    //-----------------------------------------------------------------------
    /**
     * @see javax.resource.spi.ManagedConnectionFactory#setResourceAdapter(ResourceAdapter)
     */
    public void setResourceAdapter(ResourceAdapter ra) throws ResourceException {
        // The adapter is stored before the null check, so passing null clears the association and
        // the getters fall back to this factory's own fields.
        this.ra = ra;
        
        if(ra != null) {
        	// unset properties are taken from the resource adapter,
        	// set properties override the resource adapter's values
       	  if(serverHost == null){
                // The cast requires the adapter to be a CobolResourceAdapter; any other
                // ResourceAdapter fails here with a ClassCastException.
                serverHost = ((CobolResourceAdapter)ra).getServerHost();
            }
            else{
            	((CobolResourceAdapter)ra).setServerHost(serverHost);
            }
            // Same rule as the host: a port set on this factory overrides the adapter, otherwise
            // the adapter's port is copied in.
            if(serverPort == null){
                serverPort = ((CobolResourceAdapter)ra).getServerPort();
            }
            else{
            	((CobolResourceAdapter)ra).setServerPort(serverPort);
            }

            // The log host and port follow the same override-or-inherit rule, though this class
            // itself never reads them when connecting.
            if(logHost == null){
                logHost = ((CobolResourceAdapter)ra).getLogHost();
            }
            else{
            	((CobolResourceAdapter)ra).setLogHost(logHost);
            }
            if(logPort == null){
                logPort = ((CobolResourceAdapter)ra).getLogPort();
            }
            else{
            	((CobolResourceAdapter)ra).setLogPort(logPort);
            }
            // trace, enhancedTrace, secureGUID and the timeouts start non-null, so these branches
            // push the factory's value to the adapter unless a setter cleared it to null first.
            if(trace == null){
                trace = ((CobolResourceAdapter)ra).getTrace();
            }
            else{
            	((CobolResourceAdapter)ra).setTrace(trace);
            }
            if(enhancedTrace == null){
                enhancedTrace = ((CobolResourceAdapter)ra).getEnhancedTrace();
            }
            else{
            	((CobolResourceAdapter)ra).setEnhancedTrace(enhancedTrace);
            }

            if(secureGUID == null){
                secureGUID = ((CobolResourceAdapter)ra).getSecureGUID();
            }
            else{
            	((CobolResourceAdapter)ra).setSecureGUID(secureGUID);
            }

            // Only the adapter's copy is capped; the factory field keeps the uncapped value, and
            // createManagedConnection reads the field. A value above
            // PureCobolBean.MAX_READ_TIMEOUT reaches the adapter as exactly MAX_READ_TIMEOUT,
            // while a lower value passes through.
            if(readTimeoutInSeconds == null){
            	readTimeoutInSeconds = ((CobolResourceAdapter)ra).getReadTimeoutInSeconds();
            }
            else{
            	
            	/*
            	 * The resource adapter gets the Managed Connection Factory's value,
            	 * capped at the supported maximum.
            	 */
            	int adjustedReadTimeout =
            			(readTimeoutInSeconds.intValue() < PureCobolBean.MAX_READ_TIMEOUT) ?
            					readTimeoutInSeconds.intValue() : PureCobolBean.MAX_READ_TIMEOUT;
            	
            	((CobolResourceAdapter)ra).setReadTimeoutInSeconds(new Integer(adjustedReadTimeout));
            }
            
            // Unlike the read timeout, the open timeout gets no cap, so the adapter receives the
            // same number, for example the default 10.
            if(openTimeoutInSeconds == null){
                openTimeoutInSeconds = ((CobolResourceAdapter)ra).getOpenTimeoutInSeconds();
            }
            else{
            	
            	/*
            	 * The resource adapter gets the Managed Connection Factory's value unchanged.
            	 */
            	int adjustedOpenTimeout = openTimeoutInSeconds.intValue();
            	
            	((CobolResourceAdapter)ra).setOpenTimeoutInSeconds(new Integer(adjustedOpenTimeout));
            }
            
            // The factory default is 72 and the adapter default is 0, so after association the
            // adapter holds 72 unless the factory value was cleared to null.
            if(enterpriseServerSocketCloseDueToInactivity == null){
                enterpriseServerSocketCloseDueToInactivity = ((CobolResourceAdapter)ra).getEnterpriseServerSocketCloseDueToInactivity();
            }
            else{
            	((CobolResourceAdapter)ra).setEnterpriseServerSocketCloseDueToInactivity(enterpriseServerSocketCloseDueToInactivity);
            }
        }
        /*
         * Now that trace is set from the resource adapter, also
         * ensure logging is set correctly.
         */
        if (log != null) log.setTrace(getTrace());
    }

    //-----------------------------------------------------------------------
    /**
     * @see javax.resource.spi.ManagedConnectionFactory#getResourceAdapter()
     */
    public ResourceAdapter getResourceAdapter(){
        return ra;
    }

    //-----------------------------------------------------------------------
    /**
     * @see javax.resource.spi.ManagedConnectionFactory#createConnectionFactory(ConnectionManager)
     */
    public Object createConnectionFactory(ConnectionManager cxManager) throws ResourceException {
        // The connection factory is built around this managed factory, so the settings and
        // matching done here apply to every connection it hands out.
        return new CobolConnectionFactory(this,cxManager);
    }

    //-----------------------------------------------------------------------
    /**
     * @see javax.resource.spi.ManagedConnectionFactory#createConnectionFactory()
     */
    public Object createConnectionFactory() throws ResourceException {
        // Same as the managed variant, but with no connection manager supplied.
        return new CobolConnectionFactory(this,null);
    }

    //-----------------------------------------------------------------------
    /**
     * Creates a new managed connection to the underlying EIS.
     * @see javax.resource.spi.ManagedConnectionFactory#createManagedConnection(Subject,ConnectionRequestInfo)
     */
    public ManagedConnection createManagedConnection(Subject subject, ConnectionRequestInfo info) throws ResourceException {
        try {

	    // Missing or empty settings are replaced by these defaults in this factory's fields only;
	    // the adapter's values are left as they were.
	    if (serverHost == null || serverHost.isEmpty()) {
        	serverHost = "localhost";
            }
            if (serverPort == null || serverPort.isEmpty()) {
        	serverPort = "9003";
            }
            if (trace) {
                setUrl("TraceBean://CobolBean://" + serverHost + ":" + serverPort);
            } else {
                setUrl("CobolBean://" + serverHost + ":" + serverPort);
            }

            /*
             * Set the GUID generation style from the secureGUID setting.
             */
            GUID.SetGUIDGenerationStyle(secureGUID);
            
            // The GUID generation style set just above is a static setting on GUID, so the last
            // factory to create a connection decides it for all of them.
            Connection conn = null;
            if(log != null) {
	            log.debug("In Create Managed Connection");
            }

            if (info != null) {
                CobolConnectionRequestInfo cInfo = (CobolConnectionRequestInfo)info;

                // The password credential is only looked up for usage 1 requests;
                // otherwise the connection is made without a user name and password.
                String userName = null;
                PasswordCredential pwc = null;
                
                if (cInfo.getUsage() == 1){
                	// The lookup can also return null, for example when the subject yields no
                	// credential, and then the connection is made without a user name.
                	pwc = Util.getPasswordCredential(this, subject, info);
                }

                if(log != null) {                    
                    log.debug("url = " + getUrl());
                }
                if(log != null) {
	                log.debug("stateful session = " + cInfo.getStatefulSession());
                }

                // pwc is null both for requests whose usage is not 1 and for a failed lookup, so
                // both cases take this anonymous path.
                if (pwc == null){
                	// no credential: connect without user name and password

                	if (cInfo.getGuid() != null && !(cInfo.getGuid().equals(EMPTY_STRING))) {
                		// we have a guid, so try to reuse that active session
                		PureCobolBean activeSession =
                				PureCobolBean.getActiveConnection(cInfo.getGuid());

                		// The session found for the guid is handed to the driver first. When that
                		// yields no connection, a fresh one is opened below with the same URL and
                		// timeouts.
                		conn = CobolSystemDriver.getConnection(
                                url, readTimeoutInSeconds.intValue(),
                                openTimeoutInSeconds.intValue(),
                                enterpriseServerSocketCloseDueToInactivity.intValue(),
                                activeSession, 1, trace.booleanValue(),
                                enhancedTrace.booleanValue());
                        // The fallback drops only the active session argument, so the request
                        // still gets a working connection when the guid no longer resolves.
                        if(conn == null){
                                conn = CobolSystemDriver.getConnection(
                                url, readTimeoutInSeconds.intValue(),
                                openTimeoutInSeconds.intValue(),
                                enterpriseServerSocketCloseDueToInactivity.intValue(),
                                1, trace.booleanValue(),
                                enhancedTrace.booleanValue());
                            
                        }
            		} else {
            			// no guid, so open a new connection
                		conn = CobolSystemDriver.getConnection(
                                url, readTimeoutInSeconds.intValue(),
                                openTimeoutInSeconds.intValue(),
                                enterpriseServerSocketCloseDueToInactivity.intValue(),
                                1, trace.booleanValue(),
                                enhancedTrace.booleanValue());
                	}
                }else {
                	// connect with the credential's user name and password
               		userName = pwc.getUserName();

               		// Same guid rule as the anonymous path, but every driver call here also
               		// carries the user name, the password converted from its char array, and the
               		// realm from the request.
               		if (cInfo.getGuid() != null && !(cInfo.getGuid().equals(EMPTY_STRING))) {
                		// we've got a guid, so is for supporting active session reuse
                		PureCobolBean activeSession =
                				PureCobolBean.getActiveConnection(cInfo.getGuid());
                		
                		conn = CobolSystemDriver.getConnection(
                                url, userName, new String(pwc.getPassword()), cInfo.getRealm(),
                                readTimeoutInSeconds.intValue(),
                                openTimeoutInSeconds.intValue(),
                                enterpriseServerSocketCloseDueToInactivity.intValue(),
                                activeSession, 1, trace.booleanValue(),
                                enhancedTrace.booleanValue());
                        // Fallback when the active session for the guid cannot be reused: a new
                        // authenticated connection with identical settings.
                        if(conn == null){
                            conn = CobolSystemDriver.getConnection(
                                url, userName, new String(pwc.getPassword()), cInfo.getRealm(),
                                readTimeoutInSeconds.intValue(),                                
                                openTimeoutInSeconds.intValue(),
                                enterpriseServerSocketCloseDueToInactivity.intValue(),                                                             
                                1, trace.booleanValue(),
                                enhancedTrace.booleanValue());                            
                        }

                	} else {
                		// no guid, so open a new connection
                		conn = CobolSystemDriver.getConnection(
                                url, userName, new String(pwc.getPassword()), cInfo.getRealm(),
                                readTimeoutInSeconds.intValue(),
                                openTimeoutInSeconds.intValue(),
                                enterpriseServerSocketCloseDueToInactivity.intValue(),                                
                                1, trace.booleanValue(),
                                enhancedTrace.booleanValue());
                	}
                }
                
                // userName stays null on the anonymous path, and matchManagedConnections later
                // compares this stored name when matching by user.
                CobolManagedConnection newConn = new CobolManagedConnection(this, userName, null, conn, false, false);
                // The stateful flag decides whether later match calls may reuse this connection
                // for other requests; stateful connections are only returned by guid.
                newConn.setStateful(cInfo.getStatefulSession());
                String guid = newConn.getSessionId();
                // Writing the session id back into the request info is what lets a later request
                // carrying this guid be matched to the same connection.
                cInfo.setGuid(guid);

                if(log != null) {
                    log.debug("Created connection with guid = {" + guid + "}");
                }
                return newConn;

            } else {
                // Without request info there is no credential lookup, guid reuse or stateful flag;
                // a plain anonymous connection is opened.
                if(log != null) {
                    log.debug("url = " + url);
                }
                if(log != null) {
                    log.debug("info is null");
                }
                conn = CobolSystemDriver.getConnection(
                        url, readTimeoutInSeconds.intValue(),
                        openTimeoutInSeconds.intValue(),
                        enterpriseServerSocketCloseDueToInactivity.intValue(),
                        1, trace.booleanValue(),
                        enhancedTrace.booleanValue());
                // This branch passes the Subject where the other branch passes a user name.
                return new CobolManagedConnection(this, subject, null, conn, false, false);
            }

        } catch (com.norberen.cobol.CobolException e) {
            // Driver failures leave this method only as an EISSystemException, with the original
            // CobolException linked for callers that inspect the cause.
            ResourceException ee = new EISSystemException("CobolException: " + e.getMessage());
            ee.setLinkedException(e);
            if(log != null) {
	            log.error(ee);
            }
            throw ee;
        }
    }

    //-----------------------------------------------------------------------
    /**
     *
     * @see javax.resource.spi.ManagedConnectionFactory#matchManagedConnections(Set, Subject, ConnectionRequestInfo)
     */
    public ManagedConnection matchManagedConnections(Set connections, Subject subject, ConnectionRequestInfo info) throws ResourceException {

    	// Stays null when info is null or nothing qualifies, and null is what the method then
    	// returns.
    	CobolManagedConnection retConn = null;
        try {

            // The URL is rebuilt before matching because mcf.equals(this) below compares URLs, and
            // matched connections are pointed at it. The host and port defaults applied in
            // createManagedConnection are not applied here.
            if (trace) {
                setUrl("TraceBean://CobolBean://" + serverHost + ":" + serverPort);
            } else {
                setUrl("CobolBean://" + serverHost + ":" + serverPort);
            }

            if(log != null) {
	            log.debug("Match managed Connections");
            }

            if (info != null) {

                CobolConnectionRequestInfo cInfo = (CobolConnectionRequestInfo)info;
                String guid = cInfo.getGuid();

                if(log != null) {
	                log.debug("GUID to  match = " + guid);
                }

                if(guid == null) {
	                if(log != null) {
		                log.debug("GUID is null");
	                }
                }

                // The first pass runs in the set's iteration order and returns the first
                // connection that qualifies, either by guid or as reusable, so a reusable
                // connection seen first wins over a later guid match.
                Iterator it = connections.iterator();
                if(log != null) {
                    log.debug("Size of connection set is " + connections.size());
                }

                while (it.hasNext()) {

                    Object o = it.next();

                    // Entries that are not CobolManagedConnection instances are skipped without
                    // error.
                    if (o instanceof CobolManagedConnection) {

                        CobolManagedConnection conn = (CobolManagedConnection)o;
                        ManagedConnectionFactory mcf;

                        // get the Managed Connection Factory that the conn is associated with
                        mcf = conn.getManagedConnectionFactory();

                        if(log != null) {
                            log.debug("GUID in connection set is " + conn.getSessionId());
                        }

                        // A null guid never matches here, but the else branch can still reuse an
                        // idle connection. Factory equality is by URL, so a connection from
                        // another factory instance with the same URL also matches.
                        if ((guid != null) && guid.equals(conn.getSessionId()) && mcf.equals(this)) {

                            if(log != null) {
	                            log.debug("Found match");
                            }

                            // A guid match that is still connected is returned unchanged; only a
                            // disconnected one is re-pointed at the current URL, marked as not
                            // initial and given the request's stateful flag.
                            if ((conn.getConnection() != null) &&
                             !((CobolSystemConnection)conn.getConnection()).isConnected()) {
	                        		
                                ((CobolSystemConnection)conn.getConnection()).setRemoteBeanURL(getUrl());
                                ((CobolSystemConnection)conn.getConnection()).setBeanIsInitial(false);
                                conn.setStateful(cInfo.getStatefulSession());
                            }

                            retConn = conn;
                            // Every connection returned by any of the three match paths is passed
                            // through resetMC before it is handed back.
                            retConn.resetMC();
                            break;

                        } else {

                            // unless usage is 1, reuse an unconnected, stateless
                            // connection of this factory
                            if ((cInfo.getUsage() != 1) &&
                            	mcf.equals(this) &&
                            	(conn.getConnection() != null)&&
                            	!((CobolSystemConnection)conn.getConnection()).isConnected() &&
                            	conn.getStateful() == false) {

                                ((CobolSystemConnection)conn.getConnection()).setRemoteBeanURL(getUrl());
                                ((CobolSystemConnection)conn.getConnection()).setBeanIsInitial(true);
                                // Example: a request with usage 2 finds a disconnected, stateless
                                // connection of an equal factory. It is re-pointed at the current
                                // URL, marked initial, takes the request's stateful flag and is
                                // returned.
                                conn.setStateful(cInfo.getStatefulSession());
                                retConn = conn;
                                retConn.resetMC();
                                break;
                            }
                        }

                    }
                }

                // The second pass runs only when the first found nothing, the request is stateless
                // and its usage is 1, and it needs the credential's user name to compare.
                if (retConn == null) {
                    // no match found: for stateless usage 1 requests, try to match
                    // a connection of this factory by user name
                    if ((cInfo != null)
                    && !cInfo.getStatefulSession()
                    && (cInfo.getUsage() == 1)){

                        // get the user name from the subject passed in.
                        PasswordCredential pwc =
                        Util.getPasswordCredential(this, subject, info);
                        // When no credential is found, the user name stays null and is compared
                        // against the names stored on pooled connections.
                        String userName = null;
                        if (pwc != null) {
                            userName = pwc.getUserName();
                        }

                        // A fresh iterator is needed because the first pass may have consumed the
                        // first one.
                        Iterator it2 = connections.iterator();
                        while (it2.hasNext()) {
                            Object o = it2.next();

                            if (o instanceof CobolManagedConnection) {

                                CobolManagedConnection conn = (CobolManagedConnection)o;
                                ManagedConnectionFactory mcf;

                                // get the Managed Connection Factory that the conn is associated with
                                mcf = conn.getManagedConnectionFactory();
                                // The user name and URL are compared and stateful connections
                                // are skipped; the guid is not checked in this pass.
                                if (Util.isEqual(conn.getUserName(), userName) && mcf.equals(this)
                                		&& conn.getStateful() == false) {

                                	// This pass accepts a connection whether or not it is still
                                	// connected; only a disconnected one has its URL refreshed and
                                	// initial flag cleared, and its stateful flag is not updated.
                                	if ((conn.getConnection() != null) &&
                               		!((CobolSystemConnection)conn.getConnection()).isConnected()) {
                                		((CobolSystemConnection)conn.getConnection()).setRemoteBeanURL(getUrl());
                                		((CobolSystemConnection)conn.getConnection()).setBeanIsInitial(false);
                                	}

                                    retConn = conn;
                                    retConn.resetMC();
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // Logged only on a miss, after all passes have run.
            if(log != null && retConn == null) {
	            log.debug("No match found");
            }
        }
        catch (com.norberen.cobol.CobolException e) {
            // As in createManagedConnection, CobolException becomes a linked EISSystemException
            // that is logged and rethrown.
            ResourceException ee = new EISSystemException("CobolException: " + e.getMessage());
            ee.setLinkedException(e);
            if(log != null) {
	            log.error(ee);
            }
            throw ee;
        }
        return retConn;
    }

    /**
     * Log writers are not supported; the writer is ignored.
     * @see javax.resource.spi.ManagedConnectionFactory#setLogWriter(PrintWriter)
     */
    public void setLogWriter(PrintWriter out) throws ResourceException { 
    }

    /**
     * Log writers are not supported; always returns null.
     * @see javax.resource.spi.ManagedConnectionFactory#getLogWriter()
     */
    public PrintWriter getLogWriter() throws ResourceException { 
        return null;
    }
    
    //-----------------------------------------------------------------------
    /**
     *
     * Factories are the same when their urls are the same.
     * @see java.lang.Object#equals(Object)
     */
    public boolean equals(Object o){
        // Two factories are equal only when both are this type or a subclass and their URLs are
        // equal; a null URL equals only another null URL.
        if (o == null){
	        return false;
        }
        if(o instanceof CobolNoTxManagedConnectionFactory){            
	        String urlMCF = ((CobolNoTxManagedConnectionFactory)o).getUrl();            
	        String urlThis = getUrl();            
	        return urlMCF == null ? urlThis == null:urlMCF.equals(urlThis);        
        } else {
	        return false;
        }
    }

    //-----------------------------------------------------------------------
    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode(){
        // The hash follows the URL; while the URL is unset, all factories share one hash, matching
        // equals.
        return ((getUrl() == null)?0:(getUrl().hashCode()));
    }
    
    //-----------------------------------------------------------------------

    public void setServerHost(String serverHost){
        // Each setter writes its own field and, when an adapter is associated, forwards the same
        // value to it so that both copies stay in step.
        this.serverHost = serverHost;
        if (getResourceAdapter() != null) {
            ((CobolResourceAdapter)getResourceAdapter()).setServerHost(serverHost);
        }
    }

    public String getServerHost(){
        // With an adapter associated, the getters read the adapter's copy, which
        // setResourceAdapter may have filled from the adapter rather than from this factory.
        if (getResourceAdapter() != null) {
        	return ((CobolResourceAdapter)getResourceAdapter()).getServerHost();
        }
        
        return serverHost;
    }

    public void setServerPort(String serverPort){
        this.serverPort = serverPort;
        if (getResourceAdapter() != null) {
            ((CobolResourceAdapter)getResourceAdapter()).setServerPort(serverPort);
        }
    }

    public String getServerPort(){
        if (getResourceAdapter() != null) {
        	return ((CobolResourceAdapter)getResourceAdapter()).getServerPort();
        }
       
        return serverPort;
    }

    public void setLogHost(String logHost){
        this.logHost = logHost;
        if (getResourceAdapter() != null) {
            ((CobolResourceAdapter)getResourceAdapter()).setLogHost(logHost);
        }
    }

    public String getLogHost(){
        if (getResourceAdapter() != null) {
        	return ((CobolResourceAdapter)getResourceAdapter()).getLogHost();
        }
        
        return logHost;
    }

    public void setLogPort(String logPort){
        this.logPort = logPort;
        if (getResourceAdapter() != null) {
            ((CobolResourceAdapter)getResourceAdapter()).setLogPort(logPort);
        }
    }

    public String getLogPort(){
        if (getResourceAdapter() != null) {
        	return ((CobolResourceAdapter)getResourceAdapter()).getLogPort();
        }
        
        return logPort;
    }

    /**
     * Setting trace here does not update the logger's trace; only the constructor and
     * setResourceAdapter do that.
     */
    public void setTrace(Boolean trace){
        this.trace = trace;
        if (getResourceAdapter() != null) {
            ((CobolResourceAdapter)getResourceAdapter()).setTrace(trace);
        }
    }

    public Boolean getTrace(){
        if (getResourceAdapter() != null) {
        	return ((CobolResourceAdapter)getResourceAdapter()).getTrace();
        }
        
        return trace;
    }

    public void setEnhancedTrace(Boolean enhancedTrace){
        this.enhancedTrace = enhancedTrace;
        if (getResourceAdapter() != null) {
            ((CobolResourceAdapter)getResourceAdapter()).setEnhancedTrace(enhancedTrace);
        }
    }

    public Boolean getEnhancedTrace(){
        if (getResourceAdapter() != null) {
        	return ((CobolResourceAdapter)getResourceAdapter()).getEnhancedTrace();
        }
        
        return enhancedTrace;
    }

    public void setSecureGUID(Boolean secureGUID){
        this.secureGUID = secureGUID;
        if (getResourceAdapter() != null) {
            ((CobolResourceAdapter)getResourceAdapter()).setSecureGUID(secureGUID);
        }
    }

    public Boolean getSecureGUID(){
        if (getResourceAdapter() != null) {
        	return ((CobolResourceAdapter)getResourceAdapter()).getSecureGUID();
        }
        
        return secureGUID;
    }


	/**
	 * @param readTimeoutInSeconds the readTimeoutInSeconds to set
	 */
	public void setReadTimeoutInSeconds(Integer readTimeoutInSeconds) {
		// Unlike setResourceAdapter, this setter forwards the value uncapped, so MAX_READ_TIMEOUT
		// is not applied here.
		this.readTimeoutInSeconds = readTimeoutInSeconds;
		if (getResourceAdapter() != null) {
			((CobolResourceAdapter)ra).setReadTimeoutInSeconds(readTimeoutInSeconds);
		}
	}

   /**
	 * @return the readTimeoutInSeconds
	 */
	public Integer getReadTimeoutInSeconds() {
		if (getResourceAdapter() != null) {
		    // After association this returns the adapter's value, which can be the capped one even
		    // when the field holds a larger number.
		    return ((CobolResourceAdapter)ra).getReadTimeoutInSeconds();
		} else {
		    return readTimeoutInSeconds;
	    }
	}
	
	
	/**
	 * @return the open timeout
	 */
	public Integer getOpenTimeoutInSeconds() {
        if (getResourceAdapter() != null) {
            return ((CobolResourceAdapter) ra).getOpenTimeoutInSeconds();
        } else {
            return openTimeoutInSeconds;
        }
	}
	
	/**
	 * Sets the open timeout.
	 * 
	 * @param openTimeoutInSeconds
	 */
	public void setOpenTimeoutInSeconds(Integer openTimeoutInSeconds) {
		// The value is forwarded to the adapter unchanged, matching how setResourceAdapter treats
		// the open timeout.
		this.openTimeoutInSeconds = openTimeoutInSeconds;
		if (getResourceAdapter() != null) {
			((CobolResourceAdapter) ra).setOpenTimeoutInSeconds(openTimeoutInSeconds);
		}
	}

	
	public void setEnterpriseServerSocketCloseDueToInactivity(Integer enterpriseServerSocketCloseDueToInactivity) {
		// Measured in hours; createManagedConnection passes the field's int value straight to the
		// driver.
		this.enterpriseServerSocketCloseDueToInactivity = enterpriseServerSocketCloseDueToInactivity;
		if(getResourceAdapter() != null) {
			((CobolResourceAdapter)ra).setEnterpriseServerSocketCloseDueToInactivity(enterpriseServerSocketCloseDueToInactivity);
		}
	}
	
	public Integer getEnterpriseServerSocketCloseDueToInactivity() {
		// Returns the adapter's hours when associated, which starts at 0 there but is overwritten
		// with this factory's 72 on association.
		if(getResourceAdapter() != null) {
			return ((CobolResourceAdapter)ra).getEnterpriseServerSocketCloseDueToInactivity();
		}
		else {
			return enterpriseServerSocketCloseDueToInactivity;
		}
	}

	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		// The URL is not forwarded to the adapter, and changing it changes equals and hashCode, so
		// a factory held in a hashed set should not have its URL changed.
		this.url = url;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		// Null until setUrl is first called, for example by createManagedConnection or
		// matchManagedConnections.
		return url;
	}
}
