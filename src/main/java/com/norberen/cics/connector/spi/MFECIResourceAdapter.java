package com.norberen.cics.connector.spi;

import com.norberen.cics.connector.logging.LoggerFactory;
import com.norberen.cics.connector.logging.RALogger;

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
 * This is the ResourceAdapter class. It holds the connection properties
 * configured for the connector.
 */
public class MFECIResourceAdapter implements ResourceAdapter, Serializable {

	/**
	 * Kept fixed so serialized instances still deserialize after compatible changes to this class;
	 * changing it makes existing serialized forms unreadable.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Transient, so it is not serialized; after deserialization the field is null, because field
	 * initializers do not run then, so any use must allow for null.
	 */
	private final transient RALogger log = 
			LoggerFactory.getLogger(getClass(), true);

	/* Connection Properties */

	// Maps to the Host Name property
	protected String serverHost;
	// Maps to the Port property
	protected String serverPort;	
	// Maps to the KeyRing Class (SSL) property
	protected String keyRingClass;	
	// Maps to the KeyRing Password (SSL) property
	protected String keyRingPassword;	
	// Maps to the Trace property
	protected Boolean trace;	
	// Maps to the SecureGUID property
	protected Boolean secureGUID;
	// Maps to the ReadTimeOut property
	protected Integer readTimeoutInSeconds;
	// Maps to the OpenTimeOut property
	protected Integer openTimeoutInSeconds;
	// Maps to the enterpriseServerSocketCloseDueToInactivity property
	protected Integer enterpriseServerSocketCloseDueToInactivity;
	// Maps to the SecureConnection property
	protected Boolean secureConnection;
	// Maps to the commAreaAndChannelLogging property
	protected Boolean commAreaAndChannelLogging = false;
	// Maps to the UserName property
	protected String userName;
	// Maps to the Password property
	protected String password;
	
	/**
	 * This is called when the server initializes the connector.
	 * @param ctx
	 * @throws ResourceAdapterInternalException 
	 */
	public void start(BootstrapContext ctx) throws ResourceAdapterInternalException {
		// Nothing to do
	}

	/**
	 * This is called when the server shuts down the connector.
	 */
	public void stop() {
		// Nothing to do
	}

	/**
	 * This is called when a Message Driven Bean is deployed.
	 * Message endpoints are not supported.
	 */
	public void endpointActivation(MessageEndpointFactory endpointFactory,
			ActivationSpec spec) throws NotSupportedException {
		// Rejecting activation tells the container this adapter takes no inbound message
		// endpoints, so no Message Driven Bean can be bound to it.
		throw new NotSupportedException();
	}

	/**
	 * This is called when a Message Driven Bean is undeployed or redeployed.
	 */
	public void endpointDeactivation(MessageEndpointFactory endpointFactory,
			ActivationSpec spec) {
		// Nothing to do
	}

	/**
	 * This is called during the activation of a message endpoint to retrieve the XA 
	 * resources for crash recovery. 
	 */
	public XAResource [] getXAResources(ActivationSpec [] specs) throws ResourceException {
		// Null tells the container there are no XAResources to recover for these specs.
		return null;
	}

	/**
	 * @param serverHost the serverHost to set
	 */
	public void setServerHost(String serverHost) {
		this.serverHost = serverHost;
	}

	/**
	 * @return the serverHost
	 */
	public String getServerHost() {
		return serverHost;
	}

	/**
	 * @param serverPort the serverPort to set
	 */
	public void setServerPort(String serverPort) {
		// Stored as given with no parsing or range check, so a non-numeric port is only caught
		// wherever the value is later used.
		this.serverPort = serverPort;
	}

	/**
	 * @return the serverPort
	 */
	public String getServerPort() {
		return serverPort;
	}

	/**
	 * @param keyRingClass the keyRingClass to set
	 */
	public void setKeyRingClass(String keyRingClass) {
		this.keyRingClass = keyRingClass;
	}

	/**
	 * @return the keyRingClass
	 */
	public String getKeyRingClass() {
		return keyRingClass;
	}

	/**
	 * @param keyRingPassword the keyRingPassword to set
	 */
	public void setKeyRingPassword(String keyRingPassword) {
		this.keyRingPassword = keyRingPassword;
	}

	/**
	 * @return the keyRingPassword
	 */
	public String getKeyRingPassword() {
		return keyRingPassword;
	}

	/**
	 * @param trace the trace to set
	 */
	public void setTrace(Boolean trace) {
		// The Boolean and Integer properties stay null until set, which is distinct from false or
		// zero; callers that unbox them must check for null first.
		this.trace = trace;
	}

	/**
	 * @return the trace
	 */
	public Boolean getTrace() {
		return trace;
	}

	/**
	 * @param secureGUID the secureGUID to set
	 */
	public void setSecureGUID(Boolean secureGUID) {
		this.secureGUID = secureGUID;
	}

	/**
	 * @return the secureGUID
	 */
	public Boolean getSecureGUID() {
		return secureGUID;
	}

	/**
	 * @param readTimeoutInSeconds the readTimeoutInSeconds to set
	 */
	public void setReadTimeoutInSeconds(Integer readTimeoutInSeconds) {
		// Kept in seconds as the name says; no range check is made here, so zero or negative
		// values are stored unchanged.
		this.readTimeoutInSeconds = readTimeoutInSeconds;
	}

	/**
	 * @return the readTimeoutInSeconds
	 */
	public Integer getReadTimeoutInSeconds() {
		return readTimeoutInSeconds;
	}

	/**
	 * @param openTimeoutInSeconds the openTimeoutInSeconds to set
	 */
	public void setOpenTimeoutInSeconds(Integer openTimeoutInSeconds) {
		this.openTimeoutInSeconds = openTimeoutInSeconds;
	}

	/**
	 * @return the openTimeoutInSeconds
	 */
	public Integer getOpenTimeoutInSeconds() {
		return openTimeoutInSeconds;
	}
	
	/**
	 * @param enterpriseServerSocketCloseDueToInactivity the enterpriseServerSocketCloseDueToInactivity to set
	 */
	public void setEnterpriseServerSocketCloseDueToInactivity(Integer enterpriseServerSocketCloseDueToInactivity) {
		this.enterpriseServerSocketCloseDueToInactivity = enterpriseServerSocketCloseDueToInactivity;
	}

	/**
	 * @return the enterpriseServerSocketCloseDueToInactivity
	 */
	public Integer getEnterpriseServerSocketCloseDueToInactivity() {
		return enterpriseServerSocketCloseDueToInactivity;
	}

	/**
	 * @param secureConnection the secureConnection to set
	 */
	public void setSecureConnection(Boolean secureConnection) {
		this.secureConnection = secureConnection;
	}

	/**
	 * @return the secureConnection
	 */
	public Boolean getSecureConnection() {
		return secureConnection;
	}

	/**
	 * @param commAreaAndChannelLogging the Communication Area and Channel Logging flag value to set
	 */
	public void setCommAreaAndChannelLogging(Boolean commAreaAndChannelLogging) {
		// This is the only property with a default (false), but passing null replaces that
		// default, so getters may still return null.
		this.commAreaAndChannelLogging = commAreaAndChannelLogging;
	}

	/**
	 * @return commAreaAndChannelLogging the Communication Area and Channel Logging flag value
	 */
	public Boolean getCommAreaAndChannelLogging() {
		return commAreaAndChannelLogging;
	}

	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @param userName the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

}
