package com.norberen.cobol.connector.spi;

import com.norberen.cobol.connector.logging.LoggerFactory;
import com.norberen.cobol.connector.logging.RALogger;

import java.io.Serializable;

import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.spi.ActivationSpec;
import javax.resource.spi.BootstrapContext;
import javax.resource.spi.ResourceAdapter;
import javax.resource.spi.ResourceAdapterInternalException;
import javax.resource.spi.endpoint.MessageEndpointFactory;
import javax.transaction.xa.XAResource;

/**
 * A Resource Adapter for the Cobol Test Relay, holding the connection
 * settings shared with its managed connection factories.
 *
 */

public class CobolResourceAdapter implements ResourceAdapter, Serializable {

	private static final long serialVersionUID = 1L;
	
	private final transient RALogger log = LoggerFactory.getLogger(this.getClass(), true);

    /**
     * The name or the IP address of the CTR server.
     */
    protected String serverHost;

    /**
     * The port number on which the CTR server is running.
     */
    protected String serverPort;

    /**
     * The name or the IP address of the log server.
     */
    protected String logHost;

    /**
     * The port number on which the RT logging server is running.
     */
    protected String logPort;

    /**
     * Whether Cobol communication should be traced.
     */
    protected Boolean trace = new Boolean(false);
    
    /**
     * Whether Cobol communication should be traced using an enhanced version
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
     * The number of seconds permissible to open an EIS 
     */
    protected Integer openTimeoutInSeconds = new Integer(10);

    /**
     * The number of hours between EnterpriseServer enforced socket close
     */
    protected Integer enterpriseServerSocketCloseDueToInactivity = new Integer(0);
    
    
    /** Default constructor */
    public CobolResourceAdapter() {
    }

    //-------------------------------------------------------------------------
    /**
     * Called when the resource adapter is started; does nothing.
     *
     * @param ctx BootstrapContext containing the BootstrapContext references
     * @exception ResourceAdapterInternalException Generic exception
     */
    public void start(BootstrapContext ctx) throws ResourceAdapterInternalException{
    }

    //-------------------------------------------------------------------------
    /**
     * This is called when a resource adapter instance is undeployed or
     * during application server shutdown.
     */
    public void stop() {
    }

    //-------------------------------------------------------------------------
    /**
     * This is called when a message endpoint is deployed on a  RA instance.
     *
     * @param endpointFactory A message endpoint factory instance.
     * @param spec An activation spec JavaBean instance.
     *
     * @exception NotSupportedException Always, as endpoint activation is not supported
	 */
    public void endpointActivation(MessageEndpointFactory endpointFactory,
				   ActivationSpec spec) throws NotSupportedException
    {
	// Inbound message endpoints are always rejected.
	throw new NotSupportedException();
    }

    //-------------------------------------------------------------------------
    /**
     * This is called when a message endpoint is undeployed from a
     * RA instance.
     * @param endpointFactory A message endpoint factory instance.
     * @param spec An activation spec JavaBean instance.
     */
    public void endpointDeactivation(MessageEndpointFactory endpointFactory,
				     ActivationSpec spec){
    }

    //-------------------------------------------------------------------------
    /**
     *
     * @param specs  A collection of activation spec JavaBean instances
     * @return null, as no XAResources are provided
     * @throws ResourceException
     */
    public XAResource[] getXAResources(ActivationSpec[] specs) throws ResourceException {
        // No XA resources are offered, so null is returned for any specs.
        return null;
    }

    //-------------------------------------------------------------------------

    /**
     * Set the name of the host running the CTR Server
     *
     * @param serverHost a String
     */
    public void setServerHost(String serverHost){
        // A factory's setServerHost and setResourceAdapter also write here. With several factories
        // on one adapter, the last write wins.
        this.serverHost = serverHost;
    }

    /**
     * Get the host name of the site that is running the Cobol server.
     *
     * @return a String
     */
    public String getServerHost(){
        // The factory's getter returns this value while it is associated. It stays null unless set
        // here or by a factory, because the localhost default only goes into the factory's own
        // field.
        return serverHost;
    }

    /**
     * Set the number of the port upon which the CTR Server is listening.
     *
     * @param serverPort a String
     */
    public void setServerPort(String serverPort){
        // A factory's setServerPort also writes here, and the port is stored as a String without
        // parsing.
        this.serverPort = serverPort;
    }

    /**
     * Get the port number on which the Cobol service is attached.
     *
     * @return a String
     */
    public String getServerPort(){
        return serverPort;
    }

    /**
     * Set the name of the host running the RT Logging Server.
     *
     * @param name a String
     */
    public void setLogHost(String name){
        this.logHost = name;
    }

    /**
     * Get the host name of the site that is running the Cobol logging service.
     *
     * @return a String
     */
    public String getLogHost(){
        return logHost;
    }

    /**
     * Set the number of the port upon which the RT Logging Server is listening.
     *
     * @param logPort a String
     */
    public void setLogPort(String logPort){
        this.logPort = logPort;
    }

    /**
     * Get the port number on which the Cobol logging service is attached.
     *
     * @return a String
     */
    public String getLogPort(){
        return logPort;
    }

    /**
     * Set whether Enhanced Trace should be applied.
     *
     * @param enhancedTrace a Boolean
     */
    public void setEnhancedTrace(Boolean enhancedTrace){
        this.enhancedTrace = enhancedTrace;
    }

    /**
     * Get the setting of whether Enhanced Trace should be applied.
     *
     * @return a Boolean
     */
    public Boolean getEnhancedTrace(){
        return enhancedTrace;
    }

    /**
     * Set whether standard trace should be applied.
     *
     * @param trace a Boolean
     */
    public void setTrace(Boolean trace){
        // The associated factory reads this through getTrace, and its logger trace follows it.
        this.trace = trace;
    }

    /**
     * Get whether standard trace should be applied.
     *
     * @return a Boolean
     */
    public Boolean getTrace(){
        return trace;
    }

    /**
     * Set whether secure GUIDs should be generated.
     *
     * @param secureGUID a Boolean
     */
    public void setSecureGUID(Boolean secureGUID){
        this.secureGUID = secureGUID;
    }

    /**
     * Get whether secure GUIDs should be generated.
     *
     * @return a Boolean
     */
    public Boolean getSecureGUID(){
        return secureGUID;
    }


   /**
    * 
    * @param readTimeoutInSeconds the readTimeoutInSeconds to set
    */
	public void setReadTimeoutInSeconds(Integer readTimeoutInSeconds) {
		// No cap is applied here; MAX_READ_TIMEOUT is enforced only when a factory pushes its
		// value in setResourceAdapter.
		this.readTimeoutInSeconds = readTimeoutInSeconds;
	}

	/**
	 * @return the readTimeoutInSeconds
	 */
	public Integer getReadTimeoutInSeconds() {
		return readTimeoutInSeconds;
	}
	
	/**
	 * Set the open timeout in seconds.
	 * 
	 * @param openTimeoutInSeconds
	 */
	public void setOpenTimeoutInSeconds(Integer openTimeoutInSeconds) {
		// Set from a factory's value without change when a factory is associated.
		this.openTimeoutInSeconds = openTimeoutInSeconds;
	}

	/**
	 * @return the open timeout in seconds
	 */
	public Integer getOpenTimeoutInSeconds() {
		return openTimeoutInSeconds;
	}
	
	/**
	 * The 0 default here is replaced by a factory's 72 when the factory is associated, unless the
	 * factory's field is null.
	 */
	public void setEnterpriseServerSocketCloseDueToInactivity(Integer enterpriseServerSocketCloseDueToInactivity) {
		this.enterpriseServerSocketCloseDueToInactivity = enterpriseServerSocketCloseDueToInactivity;
	}
	
	/**
	 * The factory's getter returns this value while it is associated.
	 */
	public Integer getEnterpriseServerSocketCloseDueToInactivity() {
		return enterpriseServerSocketCloseDueToInactivity;
	}
}
