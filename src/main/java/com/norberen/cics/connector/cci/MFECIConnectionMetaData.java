package com.norberen.cics.connector.cci;

import com.norberen.cics.connector.AdapterResources;
import com.norberen.cics.connector.spi.MFECIManagedConnection;
import com.norberen.cics.connector.ti.Connection;
import com.norberen.cobol.CobolException;

import javax.resource.ResourceException;
import javax.resource.cci.ConnectionMetaData;
import javax.resource.spi.EISSystemException;

/**
 * Implementation of the ConnectionMetaData class for this Resource Adapter.
 * This interface defines methods for retrieval of metadata information
 * about the EIS instance that is connected through a Connection instance.
 */
public class MFECIConnectionMetaData
    implements ConnectionMetaData
{

    /**
     * May be null. The getters then return null instead of throwing.
     */
    private MFECIManagedConnection mc;

    /**
     * Create an instance of the Connection Metadata given an
     * MFECIManagedConnection.
     */
    public MFECIConnectionMetaData(MFECIManagedConnection aMc)
    {
        mc = aMc;
    }


    /**
     * Return the name of the CICS product.
     *
     * @return Product name of the CICS server
     * @exception ResourceException Thrown if a failure occurred in
     *       retrieving the product name.
     */
    public String getEISProductName()
        throws ResourceException
    {
        try
        {
            // Without a managed connection, no product name is available, so null is returned.
            if (mc == null) return null;
            
            Connection con = mc.getCicsConnection();
            return con.getMetaData().getProductName();
        }
        catch (CobolException ex)
        {
            // Failures from the connection layer are surfaced as EISSystemException, with the
            // original CobolException linked for the caller.
            ResourceException re = new EISSystemException(ex.getMessage());
            re.setLinkedException(ex);
            throw re;
        }
    }





    /**
     * Return the product version of the CICS server.
     *
     * @return Product version of the CICS server
     * @exception ResourceException Thrown if a failure occurred in
     *       retrieving the product version.
     */
    public String getEISProductVersion()
        throws ResourceException
    {
        try
        {
            if (mc == null) return null;
            Connection con = mc.getCicsConnection();

            return con.getMetaData().getProductVersion();
        }
        catch (CobolException ex)
        {
            ResourceException re = new EISSystemException(ex.getMessage());
            re.setLinkedException(ex);
            throw re;
        }       
    }



    /**
     * Return the user name for the EIS instance. The user name
     * relates to the credential used for establishing a connection
     * with the EIS instance.
     *
     *
     *
     * @return User name for this connection
     * @exception ResourceException Thrown if a failure occurred in
     *       retrieving the user name
     */
    public String getUserName()
        throws ResourceException
    {
        // A destroyed managed connection is rejected before its user name is read, so the name of
        // a torn-down connection is never returned.
        if(mc != null && mc.isDestroyed()){
          ResourceException re = new ResourceException(AdapterResources.getString("cobolConnectionMetaData.managedConnectionDestroyed"));
                throw re;
        }
        if( mc != null)
            return mc.getUserName();
        return null;
    }

}
