package com.norberen.cics.connector.spi;

import com.norberen.cics.client.generic.PureCobolBean;
import com.norberen.cics.connector.cci.MFECIConnectionFactory;
import com.norberen.cics.connector.logging.LoggerFactory;
import com.norberen.cics.connector.logging.RALogger;
import com.norberen.cics.connector.ti.CicsSystemConnection;
import com.norberen.cics.connector.ti.CicsSystemDriver;
import com.norberen.cics.connector.ti.Connection;
import com.norberen.cobol.connector.transport.GUID;
import com.norberen.cobol.CobolException;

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
 * The <code>MFECILocalTxManagedConnectionFactory</code> class is a factory
 * for managed CICS connections that do not participate in XA transactions.
 *
 */
public class MFECILocalTxManagedConnectionFactory
    implements ManagedConnectionFactory, ResourceAdapterAssociation, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Last URL built by createManagedConnection or matchManagedConnections. It is null until one
     * of them runs, and equals and hashCode rely on it alone.
     */
    private String url;

    /**
     * Transient, so it is null after deserialization. This is why every log call below is guarded
     * with a null check.
     */
    private transient RALogger log;

    private ResourceAdapter ra = null;

	protected String serverHost;
	protected String serverPort;
	protected String logHost;
	protected String logPort;
	/**
	 * These defaults are non-null, so setResourceAdapter pushes them to the adapter rather than
	 * reading the adapter's values, unless a setter has set them to null.
	 */
	protected Boolean trace = new Boolean(false); // property trace
	protected Boolean secureGUID = new Boolean(false); // property secureGUID
	protected Integer readTimeoutInSeconds = new Integer(0); // property readTimeoutInSeconds
	protected Integer openTimeoutInSeconds = new Integer(120); // property openTimeoutInSeconds
	protected Integer enterpriseServerSocketCloseDueToInactivity = new Integer(72); // property enterpriseServerSocketCloseDueToInactivity
	
    /**
     * The <code>EMPTY_STRING</code> field is a reference to an empty string.
     */
    private static final String EMPTY_STRING = "";

    private boolean debug = false;

    /**
     * Creates a new MFECILocalTxManagedConnectionFactory.
     */
    public MFECILocalTxManagedConnectionFactory() {
        ra = null;
        // The logger's trace flag takes the field's initial value here. Later setTrace calls
        // change only the field and the adapter, not the logger.
        this.log = LoggerFactory.getLogger(this.getClass(), true);
        this.log.setTrace(this.trace);
        
    }

    /**
     * Sets the <code>ResourceAdapter</code> that owns this
     * <code>ManagedConnectionFactory</code>.
     *
     * @param ra the <code>ResourceAdapter</code> that owns this
     * <code>ManagedConnectionFactory</code>
     * @throws ResourceException if an error occurs
     */
    public void setResourceAdapter(ResourceAdapter ra)
        throws ResourceException {
        // For each property, a value held here wins and is copied to the adapter. A null value
        // here is filled from the adapter instead. A null adapter leaves every field untouched.
        this.ra=ra;
        if ( ra != null ) 
        {
            if ( serverHost == null )
            {
                serverHost = ((MFECIResourceAdapter)ra).getServerHost();
            }
            else
            {
                ((MFECIResourceAdapter)ra).setServerHost(serverHost);
            }
            
            if ( serverPort == null )
            {
                serverPort = ((MFECIResourceAdapter)ra).getServerPort();
            }
            else
            {
                ((MFECIResourceAdapter)ra).setServerPort(serverPort);
            }
            
            if ( trace == null )
            {
                trace = ((MFECIResourceAdapter)ra).getTrace();
            }
            else
            {
                ((MFECIResourceAdapter)ra).setTrace(trace);
            }
            
            if ( secureGUID == null )
            {
                secureGUID = ((MFECIResourceAdapter)ra).getSecureGUID();
            }
            else
            {
                ((MFECIResourceAdapter)ra).setSecureGUID(secureGUID);
            }

            if (readTimeoutInSeconds == null)
            {
                readTimeoutInSeconds = ((MFECIResourceAdapter)ra).getReadTimeoutInSeconds();
            }
            else
            {
            	// The adapter receives the smaller of the configured value and
            	// PureCobolBean.MAX_READ_TIMEOUT. The readTimeoutInSeconds field itself keeps the
            	// configured value, and that field is what connections opened here use.
            	int readTimeout = (readTimeoutInSeconds.intValue() < PureCobolBean.MAX_READ_TIMEOUT) ? readTimeoutInSeconds.intValue() : PureCobolBean.MAX_READ_TIMEOUT;
                ((MFECIResourceAdapter)ra).setReadTimeoutInSeconds(new Integer(readTimeout));
            }

            if (enterpriseServerSocketCloseDueToInactivity == null)
            {
                enterpriseServerSocketCloseDueToInactivity = ((MFECIResourceAdapter)ra).getEnterpriseServerSocketCloseDueToInactivity();
            }
            else
            {
                ((MFECIResourceAdapter)ra).setEnterpriseServerSocketCloseDueToInactivity(enterpriseServerSocketCloseDueToInactivity);
            }

        }
    }

    /**
     * Returns the <code>ResourceAdapter</code> that owns this
     * <code>ManagedConnectionFactory</code>
     *
     * @return the <code>ResourceAdapter</code> that owns this
     * <code>ManagedConnectionFactory</code>
     */
    public ResourceAdapter getResourceAdapter() { 
        return ra; 
    }

    /**
     * Creates a connection factory that can be used by the application
     * component to retrieve connections from a <code>ConnectionManager</code>
     *  or <code>ManagedConnectionFactory</code>, as appropriate. 
     *
	 * @param cxManager The connection manager, as passed to the resource adapter by the application server,
	 * typically during resource injection or JNDI lookup.
     * @return a connection factory that can be used by the application
     * component to retrieve connections
     * @throws ResourceException if an error occurs
     */
    public Object createConnectionFactory(ConnectionManager cxManager)
        throws ResourceException { 
            return new MFECIConnectionFactory(this, cxManager); 
    }

    /**
     * Creates a connection factory that can be used by the application
     * component to retrieve connections from a <code>ConnectionManager</code>
     *  or <code>ManagedConnectionFactory</code>, as appropriate. 
	 * Will be used if the server does not implement container-managed authentication and pooling.
     * @return a connection factory that can be used by the application
     * component to retrieve connections
     * @throws ResourceException if an error occurs
     */
    public Object createConnectionFactory() throws ResourceException {
        return new MFECIConnectionFactory(this, null);  
    }

    /**
     * Creates a new managed connection.
     * @param subject subject for identifying a user on whose behalf a 
     * managed connection is created
     * @param info connection request information object from an application 
     * component
     * @return a new managed connection
     * @throws ResourceException if an error occurs
     */
    @Override
    public ManagedConnection createManagedConnection(
                Subject subject, ConnectionRequestInfo info) 
        throws ResourceException {

        try {

            // Empty or null host and port fall back to localhost and 9003. The defaults are
            // written back to the fields, so they also shape url and therefore equals and
            // hashCode.
            if ( "".equals(this.serverHost) || this.serverHost == null)
            {
                this.serverHost = "localhost";
            }

            if ( "".equals(this.serverPort) || this.serverPort == null )
            {
                this.serverPort = "9003";
            }

            if (this.trace == true)
            {
                url = "TraceBean://CobolBean://" + this.serverHost + ":" + this.serverPort;
            }
            else
            {
                url = "CobolBean://" + this.serverHost + ":" + this.serverPort;
            }
            
            // Applied on every call before any connection is opened, so session ids created below
            // follow the current secureGUID setting.
            GUID.SetGUIDGenerationStyle( secureGUID );

            Connection con = null;
            if ( info != null )
            {
                // info must be an MFECIConnectionRequestInfo; any other type throws
                // ClassCastException, which is not wrapped below.
                MFECIConnectionRequestInfo cobInf = (MFECIConnectionRequestInfo) info;
                String userName = null;
                // Only usage 1 requests get a connection here
                if (cobInf.getUsage() != 1) {
                    return null;                    
                }

                PasswordCredential pc =
                    Util.getPasswordCredential(this, subject, info);

                if (log != null) log.debug("url = "+url);
 
                if (pc == null) {
                    
                    
                    // When the request carries a non-empty GUID, the connection is first rebuilt
                    // from the active PureCobolBean for that GUID. A fresh connection is opened
                    // only if that yields null.
                    if (cobInf.getGuid() != null && !cobInf.getGuid().equals(""))
                    {

                        PureCobolBean conOld = PureCobolBean.getActiveConnection(cobInf.getGuid());
                        con = CicsSystemDriver.getConnection(url, readTimeoutInSeconds.intValue(), openTimeoutInSeconds.intValue(), enterpriseServerSocketCloseDueToInactivity.intValue(), conOld, 2, trace.booleanValue());
                        if (con==null) {
                            
                            con = CicsSystemDriver.getConnection(url, readTimeoutInSeconds.intValue(), openTimeoutInSeconds.intValue(), enterpriseServerSocketCloseDueToInactivity.intValue(), 2, trace.booleanValue());
                        }

                    }
                    else
                    {

                        con = CicsSystemDriver.getConnection(url, readTimeoutInSeconds.intValue(), openTimeoutInSeconds.intValue(), enterpriseServerSocketCloseDueToInactivity.intValue(), 2, trace.booleanValue());

                    }
                }
                else {

                    userName = pc.getUserName();

                    if (cobInf.getGuid() != null && !cobInf.getGuid().equals(""))
                    {

                        PureCobolBean conOld = PureCobolBean.getActiveConnection(cobInf.getGuid());
                        // Same reuse-then-fallback order as the unauthenticated branch, but the
                        // connection is opened with the credential's user name and password and
                        // the request's realm.
                        con = CicsSystemDriver.getConnection(url, userName, new String(pc.getPassword()), 
                            cobInf.getRealm(), readTimeoutInSeconds.intValue(), openTimeoutInSeconds.intValue(), enterpriseServerSocketCloseDueToInactivity.intValue(), conOld, 2, trace.booleanValue());

                        if (con==null) {
                            
                            con = CicsSystemDriver.getConnection(url,
                                userName,
                                new String(pc.getPassword()), cobInf.getRealm(), 
                                readTimeoutInSeconds.intValue(), openTimeoutInSeconds.intValue(), enterpriseServerSocketCloseDueToInactivity.intValue(), 2, trace.booleanValue());
                            
                        }
                    }
                    else
                    {

                        con = CicsSystemDriver.getConnection(url,
                            userName,
                            new String(pc.getPassword()), cobInf.getRealm(), 
                            readTimeoutInSeconds.intValue(), openTimeoutInSeconds.intValue(), enterpriseServerSocketCloseDueToInactivity.intValue(), 2, trace.booleanValue());

                    }
                    if (log != null) log.debug("Obtained a Physical CobolServer Connection -USERPWD");
                }
                if (log != null) log.debug("Returning a CobolManagedConnection to AppServr -USERPWD");

                MFECIManagedConnection mc ;

                mc = new MFECIManagedConnection(this, userName, null,
                    con, false, true);

                mc.setStateful(cobInf.getStatefulSession());
                
                // The new session id is written back into the request, so a later
                // matchManagedConnections call can find this connection by GUID.
                cobInf.setGuid(mc.getSessionId());

                return mc;

            }
            else
            {
                // Without request info there is no usage check, no GUID reuse and no stateful
                // flag. The connection is tied to the subject instead of a user name.
                if (log != null) log.debug("url = "+url);

                con = CicsSystemDriver.getConnection(url,
                    readTimeoutInSeconds.intValue(), openTimeoutInSeconds.intValue(), enterpriseServerSocketCloseDueToInactivity.intValue(), 2, trace.booleanValue());

                MFECIManagedConnection mc;

                mc = new MFECIManagedConnection(this, subject, null,
                    con, false, true);

                return mc;
            }

        } catch(CobolException ex) {
            // Only CobolException is wrapped. The original is kept as the linked exception, so
            // callers can reach the Cobol detail.
            ResourceException re = new EISSystemException(
                "CobolException: " + ex.getMessage());
            re.setLinkedException(ex);
            if (log != null) log.error(re);
            throw re;
        }
    }

    /**
     * Returns a matched managed connection from the candidate set of
     * connections.
     * @param connectionSet candidate connection set
     * @param subject caller's security information
     * @param info additional resource adapter specific connection request
     * information
     * @return a matched managed connection
     * @throws ResourceException if an error occurs
     */
    @Override
    public ManagedConnection matchManagedConnections(
                Set connectionSet,
                Subject subject, ConnectionRequestInfo info) 
        throws ResourceException {

        try {
            if (log != null) log.debug("Match managed Connections");

            // url is rebuilt on every match because host, port or trace may have changed since the
            // last call. The host and port defaults from createManagedConnection are not applied
            // here.
            if (this.trace == true)
            {
                url = "TraceBean://CobolBean://" + this.serverHost + ":" + this.serverPort;
            }
            else
            {
                url = "CobolBean://" + this.serverHost + ":" + this.serverPort;
            }

            if ( info != null ) 
            {
                MFECIConnectionRequestInfo cobInf =  (MFECIConnectionRequestInfo)info;
                String guid = cobInf.getGuid();

                if ( log != null ) log.debug("GUID to  match = " + guid);

                if ( guid == null && log != null ) log.debug("GUID is null");

                Iterator it = connectionSet.iterator();

                if ( log != null ) log.debug("Size of connection set is " + connectionSet.size());

                while (it.hasNext())
                {
                    Object obj = it.next();

                    if (obj instanceof MFECIManagedConnection) 
                    {

                        MFECIManagedConnection mc = (MFECIManagedConnection) obj;

                        ManagedConnectionFactory mcf = mc.getManagedConnectionFactory();

                        if ( log != null) log.debug("GUID in connection set is " + mc.getSessionId());

                        // First pass: a connection whose session id equals the request GUID is
                        // returned only if it belongs to an equal factory. A GUID match from
                        // another factory skips the else-if branch and the loop moves on.
                        if (guid != null && guid.equals(mc.getSessionId())) 
                        {

                            if (mcf.equals(this)) 
                            {	 
                                if ( log != null ) log.debug("Found match");
                                
                                // Setting the remote url on a disconnected connection
                                if ( mc.getConnection() != null )
                                {
                                    // A disconnected connection resumes its existing bean: the URL
                                    // is reset and beanIsInitial is set to false. A connected one
                                    // is returned as is after resetMC.
                                    if (((CicsSystemConnection)mc.getConnection()).isConnected() == false)
                                    {

                                        // resetting the url as port might have changed with every call. 
                                        ((CicsSystemConnection)mc.getConnection()).setRemoteBeanURL(url);

                                        ((CicsSystemConnection)mc.getConnection()).setBeanIsInitial(false);

                                        mc.setStateful(cobInf.getStatefulSession());
                                    }
                                }

                                mc.resetMC();

                                return mc;     
                            }
                        } else if ( cobInf.getUsage() != 1 
                                    && mcf.equals(this)
                                    && mc.getConnection() != null)
                        {
                                    if (((CicsSystemConnection)mc.getConnection()).isConnected() == false)
                                    {
                                        if (mc.getStateful() == false)
                                        {
                                            // resetting the url as port might have changed with every call. 
                                            ((CicsSystemConnection)mc.getConnection()).setRemoteBeanURL(url);

                                            ((CicsSystemConnection)mc.getConnection()).setBeanIsInitial(true);

                                            mc.setStateful(cobInf.getStatefulSession());
                                            mc.resetMC();

                                            return mc;
                                        }
                                    }
                        }

                    }

                }
                // Second pass, only for non-stateful usage 1 requests: any non-stateful connection
                // of this factory whose user name matches the request's credential is reused. It resumes
                // its bean rather than restarting it, and its stateful flag is left unchanged.
                if ( cobInf != null && cobInf.getStatefulSession() == false &&
                        cobInf.getUsage() == 1 ) 
                {
                    PasswordCredential pc =
	                        Util.getPasswordCredential(this, subject, info);


                    String userName=null;
                    if ( pc != null ) 
                    {
                        userName = pc.getUserName();
                    }
                    // A fresh iterator is needed because the first pass has already used up the
                    // previous one.
                    it = connectionSet.iterator();
                    while (it.hasNext()) 
                    {
                        Object obj = it.next();
                        if (obj instanceof MFECIManagedConnection) 
                        {

                            MFECIManagedConnection mc =
	                                (MFECIManagedConnection) obj;

                            ManagedConnectionFactory mcf
	                                = mc.getManagedConnectionFactory();

                            if (Util.isEqual(mc.getUserName(), userName) &&
	                                    mcf.equals(this) && mc.getStateful() == false) 
                            {

                                // Setting the remote url on a disconnected connection
                                if ( mc.getConnection() != null )
                                {
                                    if (((CicsSystemConnection)mc.getConnection()).isConnected() == false)
                                    {

                                        // resetting the url as port might have changed with every call. 
                                        ((CicsSystemConnection)mc.getConnection()).setRemoteBeanURL(url);

                                        ((CicsSystemConnection)mc.getConnection()).setBeanIsInitial(false);
                                    }
                                }
                                mc.resetMC();

                                return mc;   

                            }
                        }
                    }
                }
            }
            if ( log != null ) log.debug("No match found");
            // A null result tells the container that nothing matched, so it calls
            // createManagedConnection instead.
            return null;

        } catch(CobolException ex) {
            ResourceException re = new EISSystemException(
                "CobolException: " + ex.getMessage());
            re.setLinkedException(ex);
            if (log != null) log.error(re);
            throw re;
        }
    }

    /**
     * Sets the log PrintWriter for this ManagedConnectionFactory instance.
     * This implementation ignores the given writer.
     *
     * @param out PrintWriter Ostream to be used for logging/tracing 
     * @throws ResourceException if an error occurs
     */
    public void setLogWriter(PrintWriter out) throws ResourceException { }

    /**
     * Returns the log PrintWriter for this ManagedConnectionFactory instance.
     * @return always <b>null</b>
     * @throws ResourceException if an error occurs
     */
    public PrintWriter getLogWriter() throws ResourceException { return null; }

    /**
     * Determines whether this MFECILocalTxManagedConnectionFactory instance is
     * equal to another object.
     * @param obj the object to compare with this instance for equality
     * @return <b>true</b> if the two instances are equal, <b>false</b>
     * otherwise
     */
    @Override
    public boolean equals(Object obj) {
        // Equality compares url only. Two factories with the same host, port and trace setting are
        // therefore equal once url is built, whatever their timeouts or secureGUID.
        if (obj == null) return false;
        if (obj instanceof MFECILocalTxManagedConnectionFactory) 
        {
        	boolean isEquals;
        	String otherObjUrl = ((MFECILocalTxManagedConnectionFactory) obj).url;
        	String currObjUrl = url;
        	if (otherObjUrl == null) 
        	{
        		isEquals = (currObjUrl == null);
        	}
        	else
        	{
        		isEquals = otherObjUrl.equals(currObjUrl);
        	}
            return isEquals; 
        }
        return false;
    }

    /**
     * Returns the hash code for this MFECILocalTxManagedConnectionFactory 
     * instance.
     * @return the hash code for this MFECILocalTxManagedConnectionFactory 
     * instance
     */
    @Override
    public int hashCode() {
        // Before url is built, every factory hashes to 0, as equals treats them all as equal.
        if (this.url == null) {
            return 0;
        } else {
            return this.url.hashCode();
        }
    }

	/*-
	 * =============== JavaBeans properties for this resource adapter ===============
	 */
	/*--------------------------------serverHost---------------------------------*/
	public void setServerHost(String serverHost ) {
		// Each setter updates the local field and, if an adapter is associated, the adapter too,
		// so both hold the same value.
		this.serverHost = serverHost;
		if( getResourceAdapter() != null )
			((MFECIResourceAdapter)ra).setServerHost( serverHost );
	}
	
	/**
	 * Without an adapter this getter returns null even when the local field is set. The timeout
	 * getters below return the local field instead.
	 */
	public String getServerHost(){
		if( getResourceAdapter() != null )
			return ((MFECIResourceAdapter)ra).getServerHost();
		else
			return null;
	}

	/*--------------------------------serverPort---------------------------------*/
	public void setServerPort(String serverPort ) {
		this.serverPort = serverPort;
		if( getResourceAdapter() != null )
			((MFECIResourceAdapter)ra).setServerPort( serverPort );
	}
	
	public String getServerPort(){
		if( getResourceAdapter() != null )
			return ((MFECIResourceAdapter)ra).getServerPort();
		else
			return null;
	}

	/*-----------------------------------trace-----------------------------------*/
	public void setTrace(Boolean trace ) {
		this.trace = trace;
		if( getResourceAdapter() != null )
			((MFECIResourceAdapter)ra).setTrace( trace );
	}
	
	public Boolean getTrace(){
		if( getResourceAdapter() != null )
			return ((MFECIResourceAdapter)ra).getTrace();
		else
			return null;
	}

	/*----------------------------------SecureGUID-------------------------------*/
	public void setSecureGUID(Boolean secureGUIDValue ) {
		this.secureGUID = secureGUIDValue;
		if( getResourceAdapter() != null )
			((MFECIResourceAdapter)ra).setSecureGUID(secureGUIDValue);
	}
	
	public Boolean getSecureGUID(){
		if( getResourceAdapter() != null )
			return ((MFECIResourceAdapter)ra).getSecureGUID();
		else
			return null;
	}

	/*----------------------------------readTimeoutInSeconds-------------------------------*/
	public void setReadTimeoutInSeconds(Integer readTimeoutInSeconds) {
        this.readTimeoutInSeconds = readTimeoutInSeconds;
        if( getResourceAdapter() != null )
			((MFECIResourceAdapter)ra).setReadTimeoutInSeconds(readTimeoutInSeconds);
	}

	/**
	 * With an adapter this returns the adapter's value, which setResourceAdapter may have capped
	 * at PureCobolBean.MAX_READ_TIMEOUT. It can therefore differ from the field.
	 */
	public Integer getReadTimeoutInSeconds() {
        if( getResourceAdapter() != null )
        	return ((MFECIResourceAdapter)ra).getReadTimeoutInSeconds();
        else
        	return this.readTimeoutInSeconds;
	}

	/*----------------------------------openTimeoutInSeconds-------------------------------*/
	public void setOpenTimeoutInSeconds(Integer openTimeoutInSeconds) {
		this.openTimeoutInSeconds = openTimeoutInSeconds;
		if( getResourceAdapter() != null )
			((MFECIResourceAdapter)ra).setOpenTimeoutInSeconds(openTimeoutInSeconds);
	}

	public Integer getOpenTimeoutInSeconds() {
		if( getResourceAdapter() != null )
			return ((MFECIResourceAdapter)ra).getOpenTimeoutInSeconds();
		else
			return this.openTimeoutInSeconds;
	}

	/*---------------------------enterpriseServerSocketCloseDueToInactivity----------------------*/
	public void setEnterpriseServerSocketCloseDueToInactivity(Integer enterpriseServerSocketCloseDueToInactivity) {
        this.enterpriseServerSocketCloseDueToInactivity = enterpriseServerSocketCloseDueToInactivity;
		if( getResourceAdapter() != null )
			((MFECIResourceAdapter)ra).setEnterpriseServerSocketCloseDueToInactivity(enterpriseServerSocketCloseDueToInactivity);
	}
	
	public Integer getEnterpriseServerSocketCloseDueToInactivity() {
		if( getResourceAdapter() != null )
			return ((MFECIResourceAdapter)ra).getEnterpriseServerSocketCloseDueToInactivity();
		else
			return this.enterpriseServerSocketCloseDueToInactivity;
	}

}
