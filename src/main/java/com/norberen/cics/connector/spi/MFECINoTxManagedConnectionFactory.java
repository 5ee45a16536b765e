/*
 * Creates and reuses CICS connections for a JCA container, without transaction support. Connection
 * settings live in fields that are kept in step with the resource adapter once one is attached:
 * setResourceAdapter fills null fields from the adapter and pushes the others to it, each setter
 * writes to both, and each getter reads from the adapter. createManagedConnection and
 * matchManagedConnections both rebuild the target URL from host, port, trace and secure flags.
 * Then they either open a connection through CicsSystemDriver or pick a pooled
 * MFECIManagedConnection by session GUID, stateless reuse or user name. Equality and hashing
 * follow that URL, so the last URL built decides which pooled connections count as this factory's.
 */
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

public class MFECINoTxManagedConnectionFactory implements ManagedConnectionFactory,
        ResourceAdapterAssociation, Serializable {
    private static final long serialVersionUID = 1L;
    private String url;
    /**
     * Transient, so a deserialized instance has no logger. Java does not rerun this initializer or
     * the constructor on deserialization, which is why every log call below first checks for null.
     */
    private transient RALogger log = LoggerFactory.getLogger(getClass(), true);
    /**
     * Adapter this factory syncs its settings with. While it is null, getters and setters work on
     * the local fields alone.
     */
    private ResourceAdapter ra;
    /**
     * Host, port and key-ring fields start as null, so setResourceAdapter takes their values from
     * the adapter unless a setter already assigned them.
     */
    protected String serverHost;
    protected String serverPort;
    protected String keyRingClass;
    protected String keyRingPassword;
    /**
     * These flags and timeouts start non-null, so setResourceAdapter pushes them to the adapter
     * instead of reading them from it. createManagedConnection unboxes trace, secureConnection and
     * the timeouts, which throws NullPointerException if any of them has been set to null.
     */
    protected Boolean trace = new Boolean(false);
    protected Boolean compression = new Boolean(false);
    protected Boolean secureGUID = new Boolean(false);
    protected Integer readTimeoutInSeconds = new Integer(0);
    protected Integer openTimeoutInSeconds = new Integer(120);
    protected Integer enterpriseServerSocketCloseDueToInactivity = new Integer(72);
    protected Boolean secureConnection = new Boolean(false);
    /**
     * Credentials start as empty strings rather than null, so they also overwrite the adapter's
     * values when an adapter is attached.
     */
    protected String password = "";
    protected String userName = "";
    /**
     * Used with null checks to treat an empty host or port as unset.
     */
    private static final String EMPTY_STRING = "";
    private boolean debug = false;
    protected Boolean commAreaAndChannelLogging = false;

    /** Creates a new instance of MFECINoTxManagedConnectionFactory */
    public MFECINoTxManagedConnectionFactory() {
        ra = null;
        // No adapter is attached yet, so getTrace returns the local field, which is false unless a
        // subclass changes it.
        log.setTrace(getTrace());
    }

    /**
     * Reconciles each setting with the adapter, field by field. A null field takes the adapter's
     * value and a non-null field overwrites the adapter's value. The cast fails with
     * ClassCastException if the adapter is not an MFECIResourceAdapter. Open timeout is not part
     * of this exchange.
     */
    public void setResourceAdapter(ResourceAdapter ra) throws ResourceException {
        this.ra = ra;
        if (ra != null) {
            if (serverHost == null) {
                serverHost = ((MFECIResourceAdapter) ra).getServerHost();
            } else {
                ((MFECIResourceAdapter) ra).setServerHost(serverHost);
            }
            if (serverPort == null) {
                serverPort = ((MFECIResourceAdapter) ra).getServerPort();
            } else {
                ((MFECIResourceAdapter) ra).setServerPort(serverPort);
            }
            if (trace == null) {
                trace = ((MFECIResourceAdapter) ra).getTrace();
            } else {
                ((MFECIResourceAdapter) ra).setTrace(trace);
            }
            if (secureGUID == null) {
                secureGUID = ((MFECIResourceAdapter) ra).getSecureGUID();
            } else {
                ((MFECIResourceAdapter) ra).setSecureGUID(secureGUID);
            }
            if (readTimeoutInSeconds == null) {
                readTimeoutInSeconds = ((MFECIResourceAdapter) ra).getReadTimeoutInSeconds();
            } else {
                // The adapter receives the smaller of this value and
                // PureCobolBean.MAX_READ_TIMEOUT, while the local field keeps the value as set.
                // For example, a field value above the cap reaches the adapter as the cap itself.
                int readTimeout =
                        (readTimeoutInSeconds.intValue() < PureCobolBean.MAX_READ_TIMEOUT)
                                ? readTimeoutInSeconds.intValue() : PureCobolBean.MAX_READ_TIMEOUT;
                ((MFECIResourceAdapter) ra).setReadTimeoutInSeconds(new Integer(readTimeout));
            }
            if (enterpriseServerSocketCloseDueToInactivity == null) {
                enterpriseServerSocketCloseDueToInactivity =
                        ((MFECIResourceAdapter) ra).getEnterpriseServerSocketCloseDueToInactivity();
            } else {
                ((MFECIResourceAdapter) ra)
                        .setEnterpriseServerSocketCloseDueToInactivity(enterpriseServerSocketCloseDueToInactivity);
            }
            if (secureConnection == null) {
                secureConnection = ((MFECIResourceAdapter) ra).getSecureConnection();
            } else {
                ((MFECIResourceAdapter) ra).setSecureConnection(secureConnection);
            }
            if (commAreaAndChannelLogging == null) {
                commAreaAndChannelLogging =
                        ((MFECIResourceAdapter) ra).getCommAreaAndChannelLogging();
            } else {
                ((MFECIResourceAdapter) ra).setCommAreaAndChannelLogging(commAreaAndChannelLogging);
            }
            if (keyRingClass == null) {
                keyRingClass = ((MFECIResourceAdapter) ra).getKeyRingClass();
            } else {
                ((MFECIResourceAdapter) ra).setKeyRingClass(keyRingClass);
            }
            if (keyRingPassword == null) {
                keyRingPassword = ((MFECIResourceAdapter) ra).getKeyRingPassword();
            } else {
                ((MFECIResourceAdapter) ra).setKeyRingPassword(keyRingPassword);
            }
            if (userName == null) {
                userName = ((MFECIResourceAdapter) ra).getUserName();
            } else {
                ((MFECIResourceAdapter) ra).setUserName(userName);
            }
            if (password == null) {
                password = ((MFECIResourceAdapter) ra).getPassword();
            } else {
                ((MFECIResourceAdapter) ra).setPassword(password);
            }
        }
    }


    public ResourceAdapter getResourceAdapter() {
        return ra;
    }

    /**
     * The returned application-facing factory keeps this factory and the container's manager for
     * requesting connections.
     */
    public Object createConnectionFactory(ConnectionManager cxManager) throws ResourceException {
        return new MFECIConnectionFactory(this, cxManager);
    }

    /**
     * Non-managed use: the factory is built with a null connection manager.
     */
    public Object createConnectionFactory() throws ResourceException {
        return new MFECIConnectionFactory(this, null);
    }


    /**
     * Opens a new physical connection for the container. A request with usage 1 opens a connection
     * with or without a credential and may rejoin an earlier session by GUID. A request with any
     * other usage gets null. A null request info opens an anonymous connection bound to the
     * subject.
     */
    @Override
    public ManagedConnection createManagedConnection(Subject subject,
            ConnectionRequestInfo info) throws ResourceException {
        try {
            Connection con;
            // Missing host or port falls back to localhost and 9003. These defaults are written
            // into the fields, so later match calls and getters without an adapter see them too.
            if (EMPTY_STRING.equals(serverHost) || serverHost == null) {
                serverHost = "localhost";
            }

            if (EMPTY_STRING.equals(serverPort) || serverPort == null) {
                serverPort = "9003";
            }

            if (!secureConnection) {
                if (trace) {
                    setUrl("TraceBean://" + "CobolBean://" + serverHost + ":"
                            + serverPort);
                } else {
                    setUrl("CobolBean://" + serverHost + ":" + serverPort);

                }
            } else {
                if (trace) {
                    setUrl("TraceBean://" + "SSLCobolBean://" + serverHost + ":"
                            + serverPort);
                } else {
                    setUrl("SSLCobolBean://" + serverHost + ":" + serverPort);

                }
            }
            // Hands the secureGUID flag to GUID before any connection or session id is created in
            // this call.
            GUID.SetGUIDGenerationStyle(secureGUID);
            con = null;
            if (log != null) {
                log.debug("In Create Managed Connection");
            }
            if (info != null) {
                // Any non-null request info must be an MFECIConnectionRequestInfo, or this cast
                // throws ClassCastException.
                MFECIConnectionRequestInfo cobInf = (MFECIConnectionRequestInfo) info;
                String userName = null;
                // Only usage 1 opens a connection here; any other usage returns null with no
                // connection made.
                if (cobInf.getUsage() == 1) {
                    PasswordCredential pc = Util.getPasswordCredential(this, subject, info);
                    if (log != null) {
                        log.debug("url = " + getUrl());
                    }
                    if (log != null) {
                        log.debug("stateful session = " + cobInf.getStatefulSession());
                    }
                    // No credential found for this subject and request, so the connection is
                    // opened without user name or password.
                    if (pc == null) {
                        // A non-empty GUID names an earlier session. Its active PureCobolBean is
                        // looked up and offered to the driver so the new connection can continue
                        // from it.
                        if (cobInf.getGuid() != null && !cobInf.getGuid().equals("")) {
                            PureCobolBean conOld =
                                    PureCobolBean.getActiveConnection(cobInf.getGuid());
                            con = CicsSystemDriver
                                    .getConnection(url, readTimeoutInSeconds.intValue(),
                                            openTimeoutInSeconds.intValue(),
                                            enterpriseServerSocketCloseDueToInactivity.intValue(),
                                            conOld,
                                            1,
                                            trace.booleanValue());
                            // The driver gave nothing back for the earlier session, so a fresh
                            // connection is opened instead of failing.
                            if (con == null) {
                                con = CicsSystemDriver.getConnection(url,
                                        readTimeoutInSeconds.intValue(),
                                        openTimeoutInSeconds.intValue(),
                                        enterpriseServerSocketCloseDueToInactivity.intValue(),
                                        1,
                                        trace.booleanValue());
                            }
                        } else {
                            con = CicsSystemDriver.getConnection(url,
                                    readTimeoutInSeconds.intValue(),
                                    openTimeoutInSeconds.intValue(),
                                    enterpriseServerSocketCloseDueToInactivity.intValue(),
                                    1,
                                    trace.booleanValue());
                        }
                    } else {
                        // With a credential, each driver call passes user name, password and the
                        // request's realm. Otherwise the same three paths follow: rejoin by GUID,
                        // fall back to fresh, or fresh outright.
                        userName = pc.getUserName();
                        if (cobInf.getGuid() != null && !cobInf.getGuid().equals("")) {
                            PureCobolBean conOld =
                                    PureCobolBean.getActiveConnection(cobInf.getGuid());
                            con = CicsSystemDriver.getConnection(url, userName,
                                    new String(pc.getPassword()), cobInf.getRealm(),
                                    readTimeoutInSeconds.intValue(),
                                    openTimeoutInSeconds.intValue(),
                                    enterpriseServerSocketCloseDueToInactivity.intValue(), conOld,
                                    1,
                                    trace.booleanValue());
                            if (con == null) {
                                con = CicsSystemDriver.getConnection(url, userName,
                                        new String(pc.getPassword()), cobInf.getRealm(),
                                        readTimeoutInSeconds.intValue(),
                                        openTimeoutInSeconds.intValue(),
                                        enterpriseServerSocketCloseDueToInactivity.intValue(),
                                        1,
                                        trace.booleanValue());
                            }
                        } else {
                            con = CicsSystemDriver.getConnection(url, userName,
                                    new String(pc.getPassword()), cobInf.getRealm(),
                                    readTimeoutInSeconds.intValue(),
                                    openTimeoutInSeconds.intValue(),
                                    enterpriseServerSocketCloseDueToInactivity.intValue(),
                                    1,
                                    trace.booleanValue());
                        }
                    }
                    // userName stays null when there was no credential. The second match pass
                    // compares against this stored name.
                    MFECIManagedConnection mc =
                            new MFECIManagedConnection(this, userName, null, con, false, false);
                    mc.setStateful(cobInf.getStatefulSession());
                    // Writes the new session id back into the caller's request info, so a later
                    // match with the same info finds this connection in the first pass.
                    cobInf.setGuid(mc.getSessionId());
                    return mc;
                } else {
                    return null;
                }
            } else {
                // Without request info there is no usage check and no credential lookup. The
                // connection is opened anonymously.
                if (log != null) {
                    log.debug("url = " + url);
                }
                if (log != null) {
                    log.debug("info is null");
                }
                con = CicsSystemDriver.getConnection(url, readTimeoutInSeconds.intValue(),
                        openTimeoutInSeconds.intValue(),
                        enterpriseServerSocketCloseDueToInactivity.intValue(),
                        1,
                        trace.booleanValue());
                // Here the Subject, not a user name, goes into the managed connection.
                MFECIManagedConnection mc =
                        new MFECIManagedConnection(this, subject, null, con, false, false);
                return mc;
            }
        } catch (CobolException ex) {
            // Driver failures surface as EISSystemException. The message is prefixed and the
            // CobolException is linked as the cause.
            ResourceException re = new EISSystemException("CobolException: " + ex.getMessage());
            re.setLinkedException(ex);
            if (log != null) {
                log.error(re);
            }
            throw re;
        }
    }

    /**
     * Picks a pooled connection for the request, trying three rules in order. First, same session
     * GUID. Next, for usage other than 1, a disconnected non-stateful connection. Last, a
     * stateless usage-1 request falls back to matching on the credential's user name. Each rule
     * also requires the connection's factory to equal this one.
     */
    @Override
    public ManagedConnection matchManagedConnections(Set connectionSet, Subject subject,
            ConnectionRequestInfo info) throws ResourceException {
        try {
            MFECIManagedConnection mc;
            MFECIConnectionRequestInfo cobInf;
            PasswordCredential pc;
            // Rebuilt so that mcf.equals(this) below compares against the current settings. Unlike
            // createManagedConnection, no localhost or 9003 default is applied here.
            if (!secureConnection) {
                if (trace) {
                    setUrl("TraceBean://" + "CobolBean://" + serverHost + ":"
                            + serverPort);
                } else {
                    setUrl("CobolBean://" + serverHost + ":" + serverPort);

                }
            } else {
                if (trace) {
                    setUrl("TraceBean://" + "SSLCobolBean://" + serverHost + ":"
                            + serverPort);
                } else {
                    setUrl("SSLCobolBean://" + serverHost + ":" + serverPort);

                }
            }

            if (log != null) {
                log.debug("Match managed Connections");
            }
            // A null request info never matches, so the container goes on to
            // createManagedConnection.
            if (info != null) {
                cobInf = (MFECIConnectionRequestInfo) info;
                String guid = cobInf.getGuid();
                if (log != null) {
                    log.debug("GUID to  match = " + guid);
                }
                if (guid == null && log != null) {
                    log.debug("GUID is null");
                }
                // First pass over the set; elements that are not MFECIManagedConnection are
                // skipped.
                Iterator it = connectionSet.iterator();
                if (log != null) {
                    log.debug("Size of connection set is " + connectionSet.size());
                }
                while (it.hasNext()) {
                    Object obj = it.next();
                    if (obj instanceof MFECIManagedConnection) {
                        mc = (MFECIManagedConnection) obj;
                        ManagedConnectionFactory mcf = mc.getManagedConnectionFactory();
                        if (log != null) {
                            log.debug("GUID in connection set is " + mc.getSessionId());
                        }
                        // GUID match wins outright. Otherwise a request with usage other than 1
                        // may take a disconnected, non-stateful connection from this factory,
                        // which restarts with beanIsInitial true.
                        if (guid != null && guid.equals(mc.getSessionId()) && mcf.equals(this)) {
                            if (log != null) {
                                log.debug("Found match");
                            }
                            // Only a disconnected connection is re-pointed at the current URL and
                            // marked as not initial, so it resumes the same session. A live
                            // connection is returned with its stateful flag unchanged.
                            if (mc.getConnection() != null
                                    && !((CicsSystemConnection) mc.getConnection()).isConnected()) {
                                ((CicsSystemConnection) mc.getConnection()).setRemoteBeanURL(getUrl());
                                ((CicsSystemConnection) mc.getConnection())
                                        .setBeanIsInitial(false);
                                mc.setStateful(cobInf.getStatefulSession());
                            }
                            // Resets the managed connection on every successful match before it
                            // goes back to the container.
                            mc.resetMC();
                            return mc;
                        } else if (cobInf.getUsage() != 1
                                && mcf.equals(this) && mc.getConnection() != null
                                && !((CicsSystemConnection) mc.getConnection()).isConnected()
                                && !mc.getStateful()) {
                            ((CicsSystemConnection) mc.getConnection()).setRemoteBeanURL(getUrl());
                            ((CicsSystemConnection) mc.getConnection()).setBeanIsInitial(true);
                            // Takes the stateful flag of the new request, so a connection made
                            // stateful here is skipped by later stateless matches.
                            mc.setStateful(cobInf.getStatefulSession());
                            mc.resetMC();
                            return mc;
                        }
                    }
                }
                // A stateless usage-1 request with no GUID match falls back to the first
                // non-stateful connection from this factory whose user name matches the credential's. This
                // happens in a second pass over the set.
                if (cobInf != null && cobInf.getStatefulSession() == false
                        && cobInf.getUsage() == 1) {
                    // The credential is looked up again because this pass matches on its user
                    // name. With no credential, userName stays null, which compares against
                    // connections that were created without one.
                    pc = Util.getPasswordCredential(this, subject, info);
                    String userName = null;
                    if (pc != null) {
                        userName = pc.getUserName();
                    }
                    it = connectionSet.iterator();
                    while (it.hasNext()) {
                        Object obj = it.next();
                        if (obj instanceof MFECIManagedConnection) {
                            mc = (MFECIManagedConnection) obj;
                            ManagedConnectionFactory mcf = mc.getManagedConnectionFactory();
                            if (Util.isEqual(mc.getUserName(), userName) && mcf.equals(this)
                                    && !mc.getStateful()) {
                                // As in the GUID match, a disconnected connection is re-pointed
                                // and resumed rather than restarted. Its stateful flag is not
                                // updated in this pass.
                                if (mc.getConnection() != null
                                        && !((CicsSystemConnection) mc.getConnection())
                                                .isConnected()) {
                                    ((CicsSystemConnection) mc.getConnection())
                                            .setRemoteBeanURL(getUrl());
                                    ((CicsSystemConnection) mc.getConnection())
                                            .setBeanIsInitial(false);
                                }
                                mc.resetMC();
                                return mc;
                            }
                        }
                    }
                }
            }
            // Returning null tells the container that nothing in the set fits, so it creates a new
            // connection.
            if (log != null) {
                log.debug("No match found");
            }
            return null;
        } catch (CobolException ex) {
            // Same wrapping as in createManagedConnection: EISSystemException with the
            // CobolException linked as the cause.
            ResourceException re = new EISSystemException("CobolException: " + ex.getMessage());
            re.setLinkedException(ex);
            if (log != null) {
                log.error(re);
            }
            throw re;
        }
    }

    /**
     * Log writer is ignored; logging goes through RALogger instead.
     */
    public void setLogWriter(PrintWriter out) throws ResourceException {
    }

    public PrintWriter getLogWriter() throws ResourceException {
        return null;
    }


    /**
     * Two factories are equal when their URLs are equal, with two null URLs also counted as equal.
     * No other setting is compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof MFECINoTxManagedConnectionFactory) {
            String otherUrl = ((MFECINoTxManagedConnectionFactory) obj).getUrl();
            String thisUrl = getUrl();
            return otherUrl == null ? thisUrl == null : otherUrl.equals(thisUrl);
        }
        return false;
    }


    /**
     * Follows the URL so equal factories hash alike once a URL is set. Before that, every factory
     * hashes to 0, as equals treats them all as equal.
     */
    @Override
    public int hashCode() {
        if (getUrl() == null) {
            return 0;
        }

        return getUrl().hashCode();
    }


    /**
     * Each setter stores locally and, if an adapter is attached, also on the adapter, so both hold
     * the same value.
     */
    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
        if (getResourceAdapter() != null) {
            ((MFECIResourceAdapter) getResourceAdapter()).setServerHost(serverHost);
        }
    }

    /**
     * Each getter prefers the adapter's value once an adapter is attached. The connection code in
     * this class reads the fields directly instead.
     */
    public String getServerHost() {
        if (getResourceAdapter() != null) {
            return ((MFECIResourceAdapter) getResourceAdapter()).getServerHost();
        } else {
            return serverHost;
        }
    }


    public void setServerPort(String serverPort) {
        this.serverPort = serverPort;
        if (getResourceAdapter() != null) {
            ((MFECIResourceAdapter) getResourceAdapter()).setServerPort(serverPort);
        }
    }

    public String getServerPort() {
        if (getResourceAdapter() != null) {
            return ((MFECIResourceAdapter) getResourceAdapter()).getServerPort();
        } else {
            return serverPort;
        }
    }


    public void setTrace(Boolean trace) {
        this.trace = trace;
        if (getResourceAdapter() != null) {
            ((MFECIResourceAdapter) getResourceAdapter()).setTrace(trace);
        }
    }

    public Boolean getTrace() {
        if (getResourceAdapter() != null) {
            return ((MFECIResourceAdapter) getResourceAdapter()).getTrace();
        } else {
            return trace;
        }
    }


    public void setSecureGUID(Boolean secureGUID) {
        this.secureGUID = secureGUID;
        if (getResourceAdapter() != null) {
            ((MFECIResourceAdapter) getResourceAdapter()).setSecureGUID(secureGUID);
        }
    }

    public Boolean getSecureGUID() {
        if (getResourceAdapter() != null) {
            return ((MFECIResourceAdapter) getResourceAdapter()).getSecureGUID();
        } else {
            return secureGUID;
        }
    }



    /**
     * Unlike setResourceAdapter, this passes the value to the adapter without applying the
     * PureCobolBean.MAX_READ_TIMEOUT cap.
     */
    public void setReadTimeoutInSeconds(Integer readTimeoutInSeconds) {
        this.readTimeoutInSeconds = readTimeoutInSeconds;
        if (getResourceAdapter() != null) {
            ((MFECIResourceAdapter) ra).setReadTimeoutInSeconds(readTimeoutInSeconds);
        }
    }

    public Integer getReadTimeoutInSeconds() {
        if (getResourceAdapter() != null) {
            return ((MFECIResourceAdapter) ra).getReadTimeoutInSeconds();
        } else {
            return readTimeoutInSeconds;
        }
    }

    /**
     * Open timeout reaches the adapter only through this setter, because setResourceAdapter does
     * not exchange it.
     */
    public void setOpenTimeoutInSeconds(Integer openTimeoutInSeconds) {
        this.openTimeoutInSeconds = openTimeoutInSeconds;
        if (getResourceAdapter() != null) {
            ((MFECIResourceAdapter) ra).setOpenTimeoutInSeconds(openTimeoutInSeconds);
        }
    }

    public Integer getOpenTimeoutInSeconds() {
        if (getResourceAdapter() != null) {
            return ((MFECIResourceAdapter) ra).getOpenTimeoutInSeconds();
        } else {
            return openTimeoutInSeconds;
        }
    }


    public void setEnterpriseServerSocketCloseDueToInactivity(Integer enterpriseServerSocketCloseDueToInactivity) {
        this.enterpriseServerSocketCloseDueToInactivity = enterpriseServerSocketCloseDueToInactivity;
        if (getResourceAdapter() != null) {
            ((MFECIResourceAdapter) ra)
                    .setEnterpriseServerSocketCloseDueToInactivity(enterpriseServerSocketCloseDueToInactivity);
        }
    }

    public Integer getEnterpriseServerSocketCloseDueToInactivity() {
        if (getResourceAdapter() != null) {
            return ((MFECIResourceAdapter) ra).getEnterpriseServerSocketCloseDueToInactivity();
        } else {
            return enterpriseServerSocketCloseDueToInactivity;
        }
    }

    /**
     * Read by the create and match calls to choose between the CobolBean and SSLCobolBean schemes.
     */
    public void setSecureConnection(Boolean secureConnection) {
        this.secureConnection = secureConnection;
        if (getResourceAdapter() != null) {
            ((MFECIResourceAdapter) getResourceAdapter()).setSecureConnection(secureConnection);
        }
    }

    /**
     * Stored credentials for the adapter. Connections in this class instead take their user name
     * and password from the PasswordCredential of each request.
     */
    public void setPassword(String password) {
        this.password = password;
        if (getResourceAdapter() != null) {
            ((MFECIResourceAdapter) getResourceAdapter()).setPassword(password);
        }
    }

    public String getPassword() {
        if (getResourceAdapter() != null) {
            return ((MFECIResourceAdapter) getResourceAdapter()).getPassword();
        } else {
            return password;
        }
    }

    public void setUserName(String userName) {
        this.userName = userName;
        if (getResourceAdapter() != null) {
            ((MFECIResourceAdapter) getResourceAdapter()).setUserName(userName);
        }
    }

    public String getUserName() {
        if (getResourceAdapter() != null) {
            return ((MFECIResourceAdapter) getResourceAdapter()).getUserName();
        } else {
            return userName;
        }
    }

    public Boolean getSecureConnection() {
        if (getResourceAdapter() != null) {
            return ((MFECIResourceAdapter) getResourceAdapter()).getSecureConnection();
        } else {
            return secureConnection;
        }
    }

    public void setCommAreaAndChannelLogging(Boolean commAreaAndChannelLogging) {
        this.commAreaAndChannelLogging = commAreaAndChannelLogging;
        if (getResourceAdapter() != null) {
            ((MFECIResourceAdapter) getResourceAdapter())
                    .setCommAreaAndChannelLogging(commAreaAndChannelLogging);
        }
    }

    public Boolean getCommAreaAndChannelLogging() {
        if (getResourceAdapter() != null) {
            return ((MFECIResourceAdapter) getResourceAdapter()).getCommAreaAndChannelLogging();
        } else {
            return commAreaAndChannelLogging;
        }
    }

    /**
     * Key-ring settings are only stored and synced with the adapter in this class; nothing here
     * reads them when connecting.
     */
    public String getKeyRingClass() {
        if (getResourceAdapter() != null) {
            return ((MFECIResourceAdapter) getResourceAdapter()).getKeyRingClass();
        } else {
            return keyRingClass;
        }
    }

    public String getKeyRingPassword() {
        if (getResourceAdapter() != null) {
            return ((MFECIResourceAdapter) getResourceAdapter()).getKeyRingPassword();
        } else {
            return keyRingPassword;
        }
    }

    public void setKeyRingClass(String ringClass) {
        keyRingClass = ringClass;
        if (getResourceAdapter() != null) {
            ((MFECIResourceAdapter) getResourceAdapter()).setKeyRingClass(ringClass);
        }
    }

    public void setKeyRingPassword(String pass) {
        keyRingPassword = pass;
        if (getResourceAdapter() != null) {
            ((MFECIResourceAdapter) getResourceAdapter()).setKeyRingPassword(pass);
        }
    }

    /**
     * Called by the create and match calls on every invocation, overwriting any value set here.
     * Setting it by hand therefore lasts only until the next such call.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Null until the first create or match call; equals and hashCode rely on this value.
     */
    public String getUrl() {
        return url;
    }


}
