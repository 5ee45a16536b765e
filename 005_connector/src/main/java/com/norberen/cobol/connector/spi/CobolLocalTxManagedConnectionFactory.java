/*
 * Creates and pools managed connections to a COBOL server, reached through a URL built from the
 * inherited serverHost, serverPort and trace settings. createManagedConnection opens a physical
 * connection with CobolSystemDriver and wraps it in a CobolManagedConnection. For usage 1 requests
 * it also writes the new session id into the request info. matchManagedConnections later looks
 * that id up in the pool, and for non-stateful usage 1 requests falls back to matching by user
 * name. Both methods overwrite the shared url field, which equals and hashCode use, and both turn
 * a CobolException into an EISSystemException with the cause linked.
 */
package com.norberen.cobol.connector.spi;

import com.norberen.cobol.CobolException;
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

import javax.naming.Context;
import javax.resource.ResourceException;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.EISSystemException;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionFactory;
import javax.resource.spi.ResourceAdapter;
import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;


public class CobolLocalTxManagedConnectionFactory extends CobolResourceAdapter implements ManagedConnectionFactory, ResourceAdapter, Serializable

{

    /**
     * Rebuilt on every create or match call, so it stays null until the first call; equality and
     * hashing of this factory depend on its latest value.
     */
    private String url;
    private transient Context ic;
    private transient RALogger log;

    private ResourceAdapter ra = null;

    public void setResourceAdapter(ResourceAdapter ra) throws ResourceException {
	this.ra = ra;
    }


    public ResourceAdapter getResourceAdapter() {
	return ra;
    }

    public CobolLocalTxManagedConnectionFactory() {
    }

    public Object createConnectionFactory(ConnectionManager cxManager) throws ResourceException {
	return new CobolConnectionFactory(this, cxManager);
    }


    /**
     * Passes a null ConnectionManager to the connection factory.
     */
    public Object createConnectionFactory() throws ResourceException {
	return new CobolConnectionFactory(this, null);
    }

    public ManagedConnection createManagedConnection(Subject subject, ConnectionRequestInfo info) throws ResourceException {
	String beanClass = "CobolBean";

	try {

	    // Empty or null host and port are written back to the inherited fields as localhost and
	    // 9003, so later match calls build the URL from the same values.
	    if ("".equals(serverHost) || serverHost == null)
		serverHost = "localhost";

	    if ("".equals(serverPort) || serverPort == null)
		serverPort = "9003";

	    if (trace) {
		url = "TraceBean://" + beanClass + "://" + serverHost + ":" + serverPort;
	    } else {
		url = beanClass + "://" + serverHost + ":" + serverPort;
	    }

	    // Sets the GUID style before any managed connection is built, since the connection's
	    // session id is read right after it is created.
	    GUID.SetGUIDGenerationStyle(secureGUID);

	    Connection con = null;
	    log = LoggerFactory.getLogger(this.getClass(), true);

	    if (info != null) {
		// Any other ConnectionRequestInfo type makes this cast throw ClassCastException.
		CobolConnectionRequestInfo cobInf = (CobolConnectionRequestInfo) info;
		String userName = null;


		// Only usage 1 opens a connection; any other usage returns null with nothing opened.
		if (cobInf.getUsage() == 1) {

		    PasswordCredential pc = Util.getPasswordCredential(this, subject, info);
		    if (log != null)
			log.debug("url = " + url);
		    // Without a credential the connection opens with no user, and userName stays null in
		    // the managed connection.
		    if (pc == null) {
			con = CobolSystemDriver.getConnection(url);
		    } else {
			userName = pc.getUserName();
			con = CobolSystemDriver.getConnection(url, userName, new String(pc.getPassword()), cobInf.getRealm());
			if (log != null)
			    log.debug("Obtained a Physical CobolServer Connection -USERPWD");

		    }
		    if (log != null)
			log.debug("Returning a CobolManagedConnection to AppServr -USERPWD");

		    CobolManagedConnection mc = new CobolManagedConnection(this, userName, null, con, false, true);
		    // Stores the session id so a later matchManagedConnections call with this request info
		    // can find this connection again.
		    cobInf.setGuid(mc.getSessionId());

		    // Called once per created managed connection, on both the usage 1 path and the no-info
		    // path.
		    CobolManagedConnection.addPhy();
		    return mc;
		} else
		    return null;
	    }

	    if (log != null)
		log.debug("url = " + url);
	    // With no request info, the connection opens without credentials and the Subject is handed
	    // to the managed connection.
	    con = CobolSystemDriver.getConnection(url);
	    CobolManagedConnection mc = new CobolManagedConnection(this, subject, null, con, false, true);
	    CobolManagedConnection.addPhy();

	    return mc;

	} catch (CobolException ex) {
	    ResourceException re = new EISSystemException("CobolException: " + ex.getMessage());
	    re.setLinkedException(ex);
	    if (log != null)
		log.error(re);
	    throw re;
	}
    }


    public ManagedConnection matchManagedConnections(Set connectionSet, Subject subject, ConnectionRequestInfo info) throws ResourceException {

	try {

	    log = LoggerFactory.getLogger(this.getClass(), true);

	    if (log != null)
		log.debug("Match managed Connections");

	    // Unlike createManagedConnection, no defaults are applied here, so the URL relies on host
	    // and port already set.
	    String beanClass = "CobolBean";
	    if (trace) {
		url = "TraceBean://" + beanClass + "://" + serverHost + ":" + serverPort;
	    } else {
		url = beanClass + "://" + serverHost + ":" + serverPort;
	    }

	    if (info != null) {
		CobolConnectionRequestInfo cobInf = (CobolConnectionRequestInfo) info;
		String guid = cobInf.getGuid();
		if (log != null)
		    log.debug("GUID to  match = " + guid);

		// With no session id there is nothing to match, so null is returned without scanning the
		// pool.
		if (guid == null) {
		    if (log != null)
			log.debug("GUID is null");
		    return null;
		}

		Iterator it = connectionSet.iterator();
		if (log != null)
		    log.debug("Size of connection set is " + connectionSet.size());

		CobolManagedConnection mc;
		Object obj;
		ManagedConnectionFactory mcf;

		while (it.hasNext()) {
		    obj = it.next();

		    if (obj instanceof CobolManagedConnection) {
			mc = (CobolManagedConnection) obj;

			mcf = mc.getManagedConnectionFactory();
			if (log != null)
			    log.debug("GUID in connection set is " + mc.getSessionId());
			// First pass accepts a connection only if its session id equals the requested one and
			// its factory equals this one by URL.
			if (guid.equals(mc.getSessionId())) {
			    if (mcf.equals(this)) {
				if (log != null)
				    log.debug("Found match");

				// A physical connection that is not connected is pointed at the current URL and
				// marked as not initial before it is reused.
				if (mc.getConnection() != null && !((CobolSystemConnection) mc.getConnection()).isConnected()) {
				    ((CobolSystemConnection) mc.getConnection()).setRemoteBeanURL(url);
				    ((CobolSystemConnection) mc.getConnection()).setBeanIsInitial(false);
				}

				mc.resetMC();
				return mc;
			    }
			}
		    }
		}

		// Second pass reuses a connection by user name; it runs only when no session id match was
		// found.
		if (cobInf != null) {

		    if (!cobInf.getStatefulSession() && (cobInf.getUsage() == 1))
		    {

			PasswordCredential pc = Util.getPasswordCredential(this, subject, info);
			String userName = null;
			if (pc != null) {
			    userName = pc.getUserName();
			}

			it = connectionSet.iterator();
			while (it.hasNext()) {
			    obj = it.next();

			    if (obj instanceof CobolManagedConnection) {
				mc = (CobolManagedConnection) obj;
				mcf = mc.getManagedConnectionFactory();
				// Returns the first pooled connection whose user name, compared with Util.isEqual,
				// and factory both match.
				if (Util.isEqual(mc.getUserName(), userName) && mcf.equals(this)) {

				    if (mc.getConnection() != null && !((CobolSystemConnection) mc.getConnection()).isConnected()) {
					((CobolSystemConnection) mc.getConnection()).setRemoteBeanURL(url);
					((CobolSystemConnection) mc.getConnection()).setBeanIsInitial(false);
				    }

				    mc.resetMC();
				    return mc;
				}
			    }
			}
		    }
		}
	    }

	} catch (CobolException ex) {
	    ResourceException re = new EISSystemException("CobolException: " + ex.getMessage());
	    re.setLinkedException(ex);
	    if (log != null)
		log.error(re);
	    throw re;
	}
	if (log != null)
	    log.debug("No match found");
	// Null tells the caller that no pooled connection fits, so a new one must be created.
	return null;
    }

    public void setLogWriter(PrintWriter out) throws ResourceException {
    }

    public PrintWriter getLogWriter() throws ResourceException {
	return null;
    }

    /**
     * Compares only the URL, so factories with the same host, port and trace flag are equal.
     */
    public boolean equals(Object obj) {
	if (obj == null)
	    return false;
	if (obj instanceof CobolLocalTxManagedConnectionFactory) {
	    String url2 = ((CobolLocalTxManagedConnectionFactory) obj).url;
	    String url1 = url;

	    return (url2 == null ? url1 == null : url2.equals(url1));
	}
	return false;
    }


    public int hashCode() {
	// A null URL hashes like an empty string, which keeps two factories with null URLs consistent
	// with equals.
	if (url == null)
	    return new String("").hashCode();
	else
	    return url.hashCode();
    }

}
