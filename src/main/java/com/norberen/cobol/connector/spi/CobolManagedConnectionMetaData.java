/*
 * Reports facts about the system behind one CobolManagedConnection. Each product query first asks
 * the connection for its plain Cobol connection and falls back to the XA connection's metadata
 * when that is null. A CobolException from either path is wrapped in an EISSystemException that
 * links the original, logged when a logger exists, and rethrown. The user name is returned only
 * while the parent connection is not destroyed.
 */
package com.norberen.cobol.connector.spi;

import com.norberen.cobol.CobolException;
import com.norberen.cobol.connector.AdapterResources;
import com.norberen.cobol.connector.logging.LoggerFactory;
import com.norberen.cobol.connector.logging.RALogger;
import com.norberen.cobol.connector.ti.Connection;

import javax.resource.ResourceException;
import javax.resource.spi.EISSystemException;
import javax.resource.spi.ManagedConnectionMetaData;

/**
 * A class representing the CobolManagedConnectionMetaData 
 */
public class CobolManagedConnectionMetaData implements ManagedConnectionMetaData {
    /**
     * Parent connection supplied by the constructor; no values are cached here, so each call
     * reflects the connection's state at that moment.
     */
    private CobolManagedConnection mc = null;
    private transient RALogger log = null;

	/**
	 * Constructor
	 *
	 *@param mc the parent ManagedConnection
	 *
	 */
	public CobolManagedConnectionMetaData (CobolManagedConnection mc) {
		this.mc=mc;
    	log = LoggerFactory.getLogger(this.getClass(), true);
	}

    /**
     * Retrieves the Connection product name
     * @return the EIS product name.
     */
    public String getEISProductName() throws ResourceException {

		try
        {
        	Connection cblConn = mc.getCobolConnection();
        	// When no plain connection is present, the same value is read from the XA connection's
        	// metadata instead.
        	if (cblConn == null)
        	{
				return mc.getXACobolConnection().getMetaData().getProductName();
        	}
        	return cblConn.getMetaData().getProductName();
        } 
		catch (CobolException Ce) 
        {
			// Wrapping keeps the method's ResourceException contract, while the linked exception
			// keeps the Cobol cause for callers that inspect it.
			javax.resource.spi.EISSystemException re = 
				new javax.resource.spi.EISSystemException(Ce.getMessage());
			re.setLinkedException(Ce);
            if (log != null) log.error(re);
            throw re;
        }
    }

    /**
     * Returns the Cobol server version
     * @return The Cobol Server version
     */
    public String getEISProductVersion() throws ResourceException {
         try
        {
            Connection cblConn = mc.getCobolConnection();
            // Same fallback order as the product name: plain connection first, XA connection when
            // the plain one is null.
            if (cblConn == null) {
                return mc.getXACobolConnection().getMetaData().getProductVersion();
            }
            return cblConn.getMetaData().getProductVersion();
        } 
        catch (CobolException Ce) 
        {
            javax.resource.spi.EISSystemException re = 
                new javax.resource.spi.EISSystemException(Ce.getMessage());
            re.setLinkedException(Ce);
            if (log != null) log.error(re);
            throw re;
        }
    }

    /**
     * Returns the maximum number of connections supported by the EIS system
     * @return the maximum number of connections supported
     */
    public int getMaxConnections() throws ResourceException {
        try
        {
            Connection cblConn = mc.getCobolConnection();
            if (cblConn == null) {
                // The limit is passed through unchanged from whichever connection's metadata
                // answers.
                return mc.getXACobolConnection().getMetaData().getMaxConnections();
            }        
            return cblConn.getMetaData().getMaxConnections();
        } 
        catch (CobolException Ce) 
        {
            javax.resource.spi.EISSystemException re = 
                new javax.resource.spi.EISSystemException(Ce.getMessage());
            re.setLinkedException(Ce);
            if (log != null) log.error(re);
            throw re;
        }
    }
    /** 
     * Returns the user name associated with the ManagedConnection instance
     * @return the username
     */

    public java.lang.String getUserName()
        throws ResourceException
    {
        // Checked first so a destroyed connection surfaces as an IllegalStateException, with its
        // message looked up in AdapterResources, rather than returning a name.
        if(mc.isDestroyed())
        {
			javax.resource.spi.IllegalStateException ex=
				new javax.resource.spi.IllegalStateException(
				AdapterResources.getString("cobolManagedConnectionMetaData.managedConnectionDestroyed"));
            if (log != null) log.error(ex);
            throw ex;
            
        }

        return mc.getUserName();
    }

}
