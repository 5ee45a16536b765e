package com.norberen.cics.connector.ti;

import com.norberen.cics.connector.spi.MFECIManagedConnection;
import com.norberen.cobol.CobolException;

import javax.resource.ResourceException;
import javax.transaction.xa.XAResource;

/**
 * Operations on a connection that can take part in XA work. All methods but reset report failure
 * with CobolException.
 */
public interface XAConnection {

 public void xa_close() throws CobolException;


  /**
   * The returned resource is built around the given managed connection.
   */
  public XAResource getXAResource(MFECIManagedConnection mc)  throws CobolException;

  public String getSessionID() throws CobolException;


  /**
   * <p>
   * Clears all warnings reported for this
   * <code>XAConnection</code>
   * instance.
   * </p>
   */

  public void clearWarnings() throws CobolException;


  /**
   * <p>
   * Retrieves the warnings reported by calls on this
   * <code>XAConnection</code>
   * instance.
   * </p>
   *
   * @return -
   *           the first warning
   *
   */
  public Throwable getWarnings() throws CobolException;

  /**
   * <p>
   * Retrieves the
   * <code>XAConnection</code>
   * instance meta data.
   * </p>
   *
   * @return -
   *           a
   *           <code>ConnectionMetaData</code>
   *           object
   *
   */
  public ConnectionMetaData getMetaData() throws CobolException;

	  public boolean getInitialValue()throws CobolException;
	  public void setBeanIsInitial(boolean b)throws CobolException;
	  /**
	   * Fails with ResourceException rather than CobolException.
	   */
	  public abstract void reset() throws ResourceException;
}
