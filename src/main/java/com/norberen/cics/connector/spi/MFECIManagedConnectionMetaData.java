/*
 * Reports EIS metadata for one MFECIManagedConnection by reading it from that connection's
 * underlying CICS link. Each query uses the plain Connection when the managed connection has one
 * and the XAConnection otherwise. The three EIS queries turn a CobolException into an
 * EISSystemException with the cause linked, while getUserName first checks that the managed
 * connection is not destroyed.
 */
package com.norberen.cics.connector.spi;

import com.norberen.cics.connector.AdapterResources;
import com.norberen.cics.connector.logging.LoggerFactory;
import com.norberen.cics.connector.logging.RALogger;
import com.norberen.cics.connector.ti.Connection;
import com.norberen.cics.connector.ti.XAConnection;
import com.norberen.cobol.CobolException;

import javax.resource.ResourceException;
import javax.resource.spi.EISSystemException;
import javax.resource.spi.ManagedConnectionMetaData;

/**
 * Represents Metadata for Underlying connection
 */
public class MFECIManagedConnectionMetaData implements ManagedConnectionMetaData {

	/**
	 * Stores a reference to the parent ManagedConnection
	 */

	private MFECIManagedConnection mc;

	/** Setup Log output */
	private transient RALogger log = LoggerFactory.getLogger(this.getClass(), true);

	/**
	 * Constructs the metadata for the given managed connection
	 */
	public MFECIManagedConnectionMetaData(MFECIManagedConnection mc) {
		super();
		this.mc = mc;
	}

	/**
	 * Returns Product Name of underlying connection
	 *
	 * @see ManagedConnectionMetaData
	 */

	public String getEISProductName() throws ResourceException {
		// The XA connection is consulted only when getCicsConnection returns null; that choice is
		// repeated in each EIS query below.
		try {
			Connection con = mc.getCicsConnection();
			if (con == null) {
				XAConnection xacon = mc.getXACicsConnection();
				return xacon.getMetaData().getProductName();
			} else {
				return con.getMetaData().getProductName() ;
			}
		} catch (CobolException ex) {
			// Carries the CobolException message without the "CobolException: " prefix that the
			// factory adds.
			ResourceException re = new EISSystemException(ex.getMessage());
			re.setLinkedException(ex);
			if (log != null)
				log.error(re);
			throw re;
		}
	}


	/**
	 * Returns Product Version of underlying connection
	 *
	 * @see ManagedConnectionMetaData
	 */

	public String getEISProductVersion() throws ResourceException {
		try {
			Connection con = mc.getCicsConnection();
			if (con == null) {
				XAConnection xacon = mc.getXACicsConnection();
				return xacon.getMetaData().getProductVersion();
			} else {
				return con.getMetaData().getProductVersion();
			}
		} catch (CobolException ex) {
			ResourceException re = new EISSystemException(ex.getMessage());
			re.setLinkedException(ex);
			if (log != null)
				log.error(re);
			throw re;
		}
	}



	/**
	 * Returns Maximum allowed connections
	 *
	 * @see ManagedConnectionMetaData
	 */

	public int getMaxConnections() throws ResourceException {
		// The limit comes from the server's metadata through whichever connection is present, not
		// from any factory setting.
		try {
			Connection con = mc.getCicsConnection();
			if (con == null) {
				XAConnection xacon = mc.getXACicsConnection();
				return xacon.getMetaData().getMaxConnections();
			} else {
				return con.getMetaData().getMaxConnections();
			}
		} catch (CobolException ex) {
			ResourceException re = new EISSystemException(ex.getMessage());
			re.setLinkedException(ex);
			if (log != null)
				log.error(re);
			throw re;
		}
	}


	/**
	 * Returns the UserName
	 *
	 * @see ManagedConnectionMetaData
	 */

	public String getUserName() throws ResourceException {
		// Refuses to answer once the managed connection is destroyed, using a localized message
		// from AdapterResources.
		if (mc.isDestroyed()) {
			javax.resource.spi.IllegalStateException ise = new javax.resource.spi.IllegalStateException(AdapterResources.getString("cobolManagedConnectionMetaData.managedConnectionDestroyed"));
			if (log != null)
				log.error(ise);
			throw ise;
		}

		// Returns whatever user name the managed connection holds; no server call is made, so no
		// CobolException can arise here.
		return mc.getUserName();
	}

}
