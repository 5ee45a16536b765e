/*
 * Creates ECI managed connections to a CICS server and the CCI connection factories that use them,
 * on behalf of a JCA connection manager. Settings (host, port, trace, secure GUID, timeouts) are
 * held in fields and mirrored to an associated MFECIResourceAdapter by setResourceAdapter and by
 * each setter. createManagedConnection fills in host and port defaults, builds the url, and opens
 * an XAConnection through CicsSystemDriver, reattaching to an existing session when the request
 * carries a GUID. matchManagedConnections finds a pooled connection by that same GUID. The url
 * field is built in both methods and is the only value equals and hashCode compare.
 */
package com.norberen.cics.connector.spi;

import com.norberen.cics.client.generic.PureCobolBean;
import com.norberen.cics.connector.cci.MFECIConnectionFactory;
import com.norberen.cics.connector.logging.LoggerFactory;
import com.norberen.cics.connector.logging.RALogger;
import com.norberen.cics.connector.ti.CicsSystemDriver;
import com.norberen.cics.connector.ti.XAConnection;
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
 * Represents a Managed Connection Factory for ECI connections.
 */

public class MFECIManagedConnectionFactory implements ManagedConnectionFactory , ResourceAdapterAssociation, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Rebuilt from serverHost, serverPort and trace on each call to createManagedConnection or
	 * matchManagedConnections, and null until one of them runs; equals and hashCode depend on it
	 * alone.
	 */
	private String url;

	/** Setup Log output */
	private transient RALogger log;

	/**
	 * The Resource Adapter associated with this ManagedConnectionFactory
	 */

	private ResourceAdapter ra = null;

	protected String serverHost;

	protected String serverPort;

	/**
	 * Defaults to false; setResourceAdapter pushes a non-null value to the adapter and takes the
	 * adapter's value only when a setter has set this to null.
	 */
	protected Boolean trace = new Boolean(false);
	protected Boolean secureGUID = new Boolean(false);

	/**
	 * Defaults to 0; setResourceAdapter caps the copy it hands the adapter at
	 * PureCobolBean.MAX_READ_TIMEOUT but leaves this field uncapped, and the uncapped value is
	 * what createManagedConnection passes on.
	 */
	protected Integer readTimeoutInSeconds =  new Integer(0);

	/**
	 * Defaults to 120; setResourceAdapter does not reconcile it, so only setOpenTimeoutInSeconds
	 * pushes it to the adapter.
	 */
	protected Integer openTimeoutInSeconds = new Integer(120);

	/**
	 * Defaults to 72 and is passed to every CicsSystemDriver.getXAConnection call alongside the
	 * two timeouts.
	 */
	protected Integer enterpriseServerSocketCloseDueToInactivity = new Integer(72);
	/**
	 * Compared against serverHost and serverPort so that an empty string counts as unset, the same
	 * as null.
	 */
	private static final String EMPTY_STRING = "";
	private boolean debug = false;

	private static String COBOL_CONNECTION = "MFECIConnection";

	/**
	 * Field initialisers run before this body, so trace is still false here and the logger starts
	 * with tracing off; setTrace later does not change the logger.
	 */
	public MFECIManagedConnectionFactory() {
		super();
		log = LoggerFactory.getLogger(this.getClass(), true);
		// Turn on tracing if specified
		log.setTrace(trace);
	}

	/**
	 * Fields set on the factory win: a null field is filled from the adapter and a non-null one is
	 * written to it. A null ra is stored and nothing is reconciled; any other adapter must be an
	 * MFECIResourceAdapter or the casts throw ClassCastException.
	 */
	public void setResourceAdapter(ResourceAdapter ra) throws ResourceException {
		this.ra = ra;

		// Check here if any values have not been set on the MCF and if
		// so then take any set on the resource adapter
		if (ra != null) {

			if (serverHost == null) {
				serverHost = ((MFECIResourceAdapter)ra).getServerHost();
			} else {
				((MFECIResourceAdapter)ra).setServerHost(serverHost);
			}
			if (serverPort == null) {
				serverPort = ((MFECIResourceAdapter)ra).getServerPort();
			} else {
				((MFECIResourceAdapter)ra).setServerPort(serverPort);
			}
			if (trace == null) {
				trace = ((MFECIResourceAdapter)ra).getTrace();
			} else {
				((MFECIResourceAdapter)ra).setTrace(trace);
			}
			if (secureGUID == null) {
				secureGUID = ((MFECIResourceAdapter)ra).getSecureGUID();
			} else {
				((MFECIResourceAdapter)ra).setSecureGUID(secureGUID);
			}

			if (readTimeoutInSeconds == null) {
			    readTimeoutInSeconds = ((MFECIResourceAdapter)ra).getReadTimeoutInSeconds();
			} else {
				// Example: with a cap of M, a field value of M plus 10 reaches the adapter as M,
				// and a value below M passes unchanged.
				int readTimeout = readTimeoutInSeconds.intValue() < PureCobolBean.MAX_READ_TIMEOUT ? readTimeoutInSeconds.intValue() : PureCobolBean.MAX_READ_TIMEOUT;
				((MFECIResourceAdapter)ra).setReadTimeoutInSeconds(new Integer(readTimeout));
			}

			if (enterpriseServerSocketCloseDueToInactivity == null) {
			    enterpriseServerSocketCloseDueToInactivity = ((MFECIResourceAdapter)ra).getEnterpriseServerSocketCloseDueToInactivity();
			} else {
				((MFECIResourceAdapter)ra).setEnterpriseServerSocketCloseDueToInactivity(enterpriseServerSocketCloseDueToInactivity);
			}
		}
	}

	public ResourceAdapter getResourceAdapter() {
		return ra;
	}

	public Object createConnectionFactory(ConnectionManager cxManager) throws ResourceException {
		return new MFECIConnectionFactory(this, cxManager);
	}

	public Object createConnectionFactory() throws ResourceException {
		// Passes no ConnectionManager, for use outside a managed environment.
		return new MFECIConnectionFactory(this, null);
	}


	/** @see ManagedConnectionFactory */
	public ManagedConnection createManagedConnection(Subject subject, ConnectionRequestInfo info) throws ResourceException {
		try {
			// The defaults are written back into the fields, so later matchManagedConnections
			// calls and url comparisons see them.
			if (serverHost == null || serverHost.equals(EMPTY_STRING)) {
				serverHost = "localhost";
			}

			if (serverPort == null || serverPort.equals(EMPTY_STRING)) {
				serverPort = "9003";
			}
			if (trace)
				url = "TraceBean://CobolBean://" + serverHost + ":" + serverPort;
			else
				url = "CobolBean://" + serverHost + ":" + serverPort;

			GUID.SetGUIDGenerationStyle(secureGUID);

			XAConnection xacon = null;
			if (log != null)
				log.debug("Creating Managed Connection");
			// A non-null info must be an MFECIConnectionRequestInfo, or the cast throws
			// ClassCastException.
			if (info != null) {
				MFECIConnectionRequestInfo cobInf = (MFECIConnectionRequestInfo) info;
				String userName = null;
				// Only usage 1 opens a connection; any other usage returns null at the else branch
				// below.
				if ( cobInf.getUsage() == 1) {
					PasswordCredential pc = Util.getPasswordCredential(this, subject, info);
					if (log != null)
						log.debug("url = " + url);
					MFECIManagedConnection mc = null;
					// Locks the factory so that opening a connection, wrapping it and writing the
					// session id back happen as one step per factory.
					synchronized (this)
					{
						if (pc == null ) {
							// With a non-empty GUID the driver is first asked to reuse the active
							// PureCobolBean for that session; when that yields null, a fresh
							// connection is opened with the same settings.
							if (cobInf.getGuid() != null && !cobInf.getGuid().equals("")) {
								PureCobolBean xaconOld =  PureCobolBean.getActiveConnection(cobInf.getGuid());
								xacon = CicsSystemDriver.getXAConnection(url,readTimeoutInSeconds.intValue(),openTimeoutInSeconds.intValue(), enterpriseServerSocketCloseDueToInactivity.intValue(), xaconOld, 3,trace.booleanValue());
								if (xacon == null) {
									xacon = CicsSystemDriver.getXAConnection(url,readTimeoutInSeconds.intValue(),openTimeoutInSeconds.intValue(), enterpriseServerSocketCloseDueToInactivity.intValue(), 3,trace.booleanValue());
								}
							} else
								xacon = CicsSystemDriver.getXAConnection(url,readTimeoutInSeconds.intValue(),openTimeoutInSeconds.intValue(), enterpriseServerSocketCloseDueToInactivity.intValue(), 3 , trace.booleanValue());
						}  else {
							// With a credential, the user name, password (char array turned into a
							// String) and the request's realm go to the authenticating overloads,
							// following the same reuse-then-open order as the branch above.
							userName = pc.getUserName();
							if (cobInf.getGuid() != null && !cobInf.getGuid().equals("")) {
								PureCobolBean xaconOld =  PureCobolBean.getActiveConnection(cobInf.getGuid());
								xacon = CicsSystemDriver.getXAConnection(url, userName, new String(pc.getPassword()), cobInf.getRealm(), readTimeoutInSeconds.intValue(),openTimeoutInSeconds.intValue(), enterpriseServerSocketCloseDueToInactivity.intValue(), xaconOld, 3, trace.booleanValue());
								if (xacon == null) {
									xacon = CicsSystemDriver.getXAConnection(url, userName, new String(pc.getPassword()), cobInf.getRealm(), readTimeoutInSeconds.intValue(),openTimeoutInSeconds.intValue(), enterpriseServerSocketCloseDueToInactivity.intValue(), 3, trace.booleanValue());
								}
							} else
								xacon = CicsSystemDriver.getXAConnection(url, userName, new String(pc.getPassword()), cobInf.getRealm(), readTimeoutInSeconds.intValue(),openTimeoutInSeconds.intValue(), enterpriseServerSocketCloseDueToInactivity.intValue(), 3, trace.booleanValue());
						}
						mc = new MFECIManagedConnection(this, userName, xacon, null, true,  true);
						mc.setStateful(cobInf.getStatefulSession());
						String sessionId = mc.getSessionId();
						// Writing the new session id into the request info lets a later
						// matchManagedConnections call with this info select this connection.
						cobInf.setGuid(sessionId);

					}
					if (log != null)
						log.debug("Session Id created is " + mc.getSessionId() + "for " + mc);
					return (ManagedConnection) mc;
				} else {
					return null;
				}
			} else {
				// Without request info the connection opens with no credentials, and the Subject
				// itself, rather than a user name, is given to the managed connection.
				if (log != null)
					log.debug("url = " + url);
				MFECIManagedConnection mc = null;
				synchronized (this)
				{
					xacon = CicsSystemDriver.getXAConnection(url,readTimeoutInSeconds.intValue(),openTimeoutInSeconds.intValue(), enterpriseServerSocketCloseDueToInactivity.intValue(), 3, trace.booleanValue());

					mc = new MFECIManagedConnection(this, subject, xacon, null, true, true);
				}
				return (ManagedConnection) mc;
			}
		} catch (CobolException ex) {
			// CobolException is the only failure translated; it becomes an EISSystemException with
			// the cause linked and is logged before being thrown.
			ResourceException re = new EISSystemException("CobolException: " + ex.getMessage());
			re.setLinkedException(ex);
			if (log != null)
				log.error(re);
			throw re;
		}
	}

	/** @see ManagedConnectionFactory */

	public ManagedConnection matchManagedConnections(Set connectionSet, Subject subject, ConnectionRequestInfo info) throws ResourceException {

		// Builds url the same way as createManagedConnection but applies no host or port defaults;
		// the fields hold those defaults once createManagedConnection has run.
		if (trace)
			url = "TraceBean://CobolBean://" + serverHost + ":" + serverPort;
		else
			url = "CobolBean://" + serverHost + ":" + serverPort;

		if (log != null)
			log.debug("Match managed Connections");
		// With null info nothing is searched and null is returned.
		if (info != null) {
			MFECIConnectionRequestInfo cobInf = (MFECIConnectionRequestInfo) info;
			String guid = cobInf.getGuid();
			if (log != null)
				log.debug("GUID to  match = " + guid);

			// A null GUID is only logged; the loop still runs, but the guid != null test means no
			// entry can match.
			if (guid == null) {
				if (log != null)
					log.debug("GUID is null");
			}



			Iterator it = connectionSet.iterator();
			if (log != null)
				log.debug("Size of connection set is " + connectionSet.size());
			while (it.hasNext()) {
				Object obj = it.next();
				// Entries of other types in the pooled set are skipped.
				if (obj instanceof MFECIManagedConnection) {
					MFECIManagedConnection mc = (MFECIManagedConnection) obj;
					ManagedConnectionFactory mcf = mc.getManagedConnectionFactory();
					// Requires the same session id and a factory whose url equals this one's; the
					// first such entry in iteration order is returned.
					if (guid != null && guid.equals(mc.getSessionId()) && mcf.equals(this)) {
						if (log != null)
							log.debug("Found match");
						return mc;
					}
				}
			}
		}
		if (log != null)
			log.debug("No match found");
		return null;



	}



	/**
	 * Ignored; logging goes through RALogger instead.
	 */
	public void setLogWriter(PrintWriter out) throws ResourceException {
	}



	public PrintWriter getLogWriter() throws ResourceException {
		return null;
	}

	public void setServerHost(String serverHost) {
		this.serverHost = serverHost;
		if (getResourceAdapter() != null) {
			((MFECIResourceAdapter)ra).setServerHost(serverHost);
		}
	}

	/**
	 * Reports the adapter's value, or null when there is no adapter even if a host was set on this
	 * factory; the timeout getters below fall back to the field instead.
	 */
	public String getServerHost() {
		if (getResourceAdapter() != null) {
			return (((MFECIResourceAdapter)ra).getServerHost());
		} else {
			return null;
		}
	}

	public void setServerPort(String serverPort) {
		this.serverPort = serverPort;
		if (getResourceAdapter() != null) {
			((MFECIResourceAdapter)ra).setServerPort(serverPort);
		}
	}

	public String getServerPort() {
		if (getResourceAdapter() != null) {
			return (((MFECIResourceAdapter)ra).getServerPort());
		} else {
			return null;
		}
	}


	/**
	 * Changes only later url building and driver calls, not the logger's trace setting made in the
	 * constructor.
	 */
	public void setTrace(Boolean trace) {
		this.trace = trace;
		if (getResourceAdapter() != null) {
			((MFECIResourceAdapter)ra).setTrace(trace);
		}
	}

	public Boolean getTrace() {
		if (getResourceAdapter() != null) {
			return (((MFECIResourceAdapter)ra).getTrace());
		} else {
			return null;
		}
	}


	public void setSecureGUID(Boolean s) {
		secureGUID = s;
		if (getResourceAdapter() != null) {
			((MFECIResourceAdapter)ra).setSecureGUID(s);
		}
	}

	public Boolean getSecureGUID() {

		if (getResourceAdapter() != null) {
			return (((MFECIResourceAdapter)ra).getSecureGUID());
		} else {
			return null;
		}

	}

	/**
	 * @param readTimeoutInSeconds the readTimeoutInSeconds to set
	 */
	public void setReadTimeoutInSeconds(Integer readTimeoutInSeconds) {
		this.readTimeoutInSeconds = readTimeoutInSeconds;
		if (getResourceAdapter() != null) {
			((MFECIResourceAdapter)ra).setReadTimeoutInSeconds(readTimeoutInSeconds);
		}
	}

    /**
     * @return the readTimeoutInSeconds
     */
    public Integer getReadTimeoutInSeconds() {

        // Without an adapter the factory's own value is returned.
        if (getResourceAdapter() != null) {
            return (((MFECIResourceAdapter)ra).getReadTimeoutInSeconds());
        } else {
            return readTimeoutInSeconds;
        }
    }

    /**
     * @param openTimeoutInSeconds the openTimeoutInSeconds to set
     */
    public void setOpenTimeoutInSeconds(Integer openTimeoutInSeconds) {
        this.openTimeoutInSeconds = openTimeoutInSeconds;
        if (getResourceAdapter() != null) {
            ((MFECIResourceAdapter)ra).setOpenTimeoutInSeconds(openTimeoutInSeconds);
        }

    }



    /**
     * @return the openTimeoutInSeconds
     */
    public Integer getOpenTimeoutInSeconds() {
        if (getResourceAdapter() != null) {
            return (((MFECIResourceAdapter)ra).getOpenTimeoutInSeconds());
        } else {
            return openTimeoutInSeconds;
        }
    }

    /**
     * @param enterpriseServerSocketCloseDueToInactivity the enterpriseServerSocketCloseDueToInactivity to set
     */
    public void setEnterpriseServerSocketCloseDueToInactivity(Integer enterpriseServerSocketCloseDueToInactivity) {
        this.enterpriseServerSocketCloseDueToInactivity = enterpriseServerSocketCloseDueToInactivity;
        if (getResourceAdapter() != null) {
            ((MFECIResourceAdapter)ra).setEnterpriseServerSocketCloseDueToInactivity(enterpriseServerSocketCloseDueToInactivity);
        }

    }



    /**
     * @return the enterpriseServerSocketCloseDueToInactivity
     */
    public Integer getEnterpriseServerSocketCloseDueToInactivity() {
        if (getResourceAdapter() != null) {
            return (((MFECIResourceAdapter)ra).getEnterpriseServerSocketCloseDueToInactivity());
        } else {
            return enterpriseServerSocketCloseDueToInactivity;
        }
    }

	/** Check if URL is equal */
	public boolean equals(Object obj) {
		// Two factories whose url is still null compare equal, so factories become distinguishable
		// only after a connection call has built their url.
		if (obj == null)
			return false;
		if (obj instanceof MFECIManagedConnectionFactory) {
			String v1 = ((MFECIManagedConnectionFactory) obj).url;
			String v2 = this.url;

			return v1 == null ? v2 == null : v1.equals(v2);
		} else
			return false;
	}

	/** Define by URL */
	public int hashCode() {
		// Until url is built, every factory hashes to 0, as equals treats them all as equal. Once
		// url is set, equal urls give equal hashes, so the hash changes when url is first assigned.
		if (this.url == null)
			return 0;
		return this.url.hashCode();
	}

}
