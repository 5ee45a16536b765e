/*
 * SSL variant of the remote call. connect parses the server URN and takes the keystore path and
 * password from its user-info part, split at the first colon. open then builds an SSL BINPStream
 * to the URI host with those credentials, the open retry timing and the read timeout from
 * connection properties. After that come auditor registration, compression setup and buffered
 * wrappers. It differs from the plain variant in a few ways: port 0 also selects the default port,
 * open failures are not rewrapped by connect, disconnect leaves the wrappers in place, and
 * setReadTimeout expects an open connection. Closing and reconnecting hold the static
 * syncSocketAllocation lock, which all instances share.
 */
package com.norberen.cobol.connector.transport;

import com.norberen.cics.client.transport.LocalTransactionConnector;
import com.norberen.cics.client.transport.XATransactionConnector;
import com.norberen.cics.client.transport.BINPAuditorHandler;
import com.norberen.cics.client.transport.BINPAuditor;

import com.norberen.cobol.CobolException;
import org.apache.xerces.util.URI;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Remote communication.
 * This class handles communication with BINP server application by using <code>BINPStream</code>.
 *
 */
public class BINPSSLRemoteCall extends BINPCall
                               implements LocalTransactionConnector,
                                          XATransactionConnector,
                                          BINPAuditorHandler,
                                          Serializable {
  /**
   * Supplies the localized "Exception_throw" prefix of open's failure message.
   */
  static ResourceBundle res = ResourceBundle.getBundle( "com.norberen.cobol.connector.transport.Resources" );
  /**
   * The one live stream; null before connect, after disconnect and after a failed open.
   */
  private BINPStream connection  = null;
  /**
   * Transient buffered wrappers that are rebuilt whenever the stream's socket changes.
   */
  private transient DataOutputStream physicalDos = null;
  private transient DataInputStream physicalDis = null;

  private int defaultPort = 9003;

  // connected status
  private boolean isConnected   = false;

  /**
   * Passed to BINPStream as the sleep interval between open attempts.
   */
  private int initialSleepAmount = 200; //Start Sleep milliseconds
  //The max sleep period when waiting to retry
  private int maxRetrySleep = 200; //max amount of time to keep trying if we cant open connection
  /**
   * The number of seconds that a receive call will wait before time out
   */
  private int readTimeoutInSeconds = 0;

  /**
   * Set only when the URN's user info contains a colon. Otherwise values from an earlier connect
   * are kept, or stay null and reach BINPStream as null.
   */
  private String keystore;
  private String keystorePassword;
  /**
   * Set by connect; getHostName reads from it, so open works only after connect has parsed it.
   */
  private URI    uri;

  /**
   * A malformed URN is printed and thrown as a CobolException.
   */
  public final void connect() throws CobolException {
    // The base connect runs before the URN is read.
    super.connect();

    String sname = super.getServerURN();
    try {
      uri = new URI(sname);

      // retrieve keystore and password from user info in uri
      String userinfo = uri.getUserinfo();
      if (userinfo != null) {
        // Splits at the first colon: "a.jks:xy" gives keystore "a.jks" and password "xy", and
        // "a:b:c" gives "a" and "b:c".
        int colonPos = userinfo.indexOf(':');
        if (colonPos != -1) {
          keystore = userinfo.substring(0,colonPos);
          keystorePassword = userinfo.substring(1 + colonPos);
        }

      }
    }
    catch (URI.MalformedURIException mal) {
      // url is invalid
      mal.printStackTrace();
      throw new CobolException(mal);
    }

    // A port of 0 or -1 (none given) selects defaultPort (9003); any other value is used as given.
    if (uri.getPort() == 0 || uri.getPort() == -1) {
      // connect to default port
      open(defaultPort);
    } else {
        // A CobolException from open reaches the caller unchanged, and isConnected stays false.
        open(uri.getPort());
    }
    isConnected = true;
  }

  public final void disconnect() throws CobolException {
    // The base disconnect runs before the local stream is closed.
    super.disconnect();
    try {
      if (connection != null) {
    	// Closing holds the class-wide lock, so it cannot interleave with another instance's
    	// reconnect.
    	synchronized (syncSocketAllocation) {
   	    connection.close();
      }
    	}
    } catch (IOException e) {
      // Close errors are only printed, so the fields below are always reset.
      e.printStackTrace(System.out);
    }
    // Only connection and isConnected are reset; the buffered wrappers keep their old values until
    // the next open replaces them.
    connection = null;
    isConnected = false;
  }


  /**
   * Acts only while the base reports initial state; otherwise the connection is kept.
   */
  public void reconnect() throws CobolException {
    // when in 'initial state' reconnect each transaction.

    if (getIsInitial()) {
      // The lock spans teardown and reopen; disconnect's nested lock re-enters the same monitor.
      synchronized (syncSocketAllocation) {
      try {
        // Teardown errors are ignored so that connect still runs, and connect's own errors
        // propagate.
        disconnect();
      } catch (Exception e) {
        // ignore errors.
      }
      connect();
    }

    }
  }

  /**
   * Static, so one lock object serves every BINPSSLRemoteCall.
   */
  static Object syncSocketAllocation = new Object();
  /*+ private method open */
  private void open(int port) throws CobolException {

    long sleepInterval = initialSleepAmount;
    // "opentimeout" must be a Long, default 200. These casts run outside the try, so a value of
    // the wrong type escapes as a ClassCastException.
    Long maxLSleep = (Long)super.getConnectionProperty("opentimeout",new Long(maxRetrySleep));
    long maxSleep = maxLSleep.longValue();

    // "readtimeout" must be an Integer; the default of 0 is passed to the stream as is.
    Integer readTimeout = (Integer)super.getConnectionProperty("readtimeout",
                                 new Integer(0));

    // Start time for the elapsed-milliseconds figure in the failure message.
    long startTime = System.currentTimeMillis();
    BINPStream opened = null;
    try {
	// open connection
	      opened = connection = new BINPStream(getHostName(), port,
	                     maxSleep, sleepInterval,
	                     true, keystore, keystorePassword, readTimeout.intValue());

      // Here auditors are registered before compression and before the wrappers; both use the
      // connection field, which is already assigned.
      registerAuditors();

      // Needs connection to be set, since it configures the new stream.
      setupCompressionProperties();

	      // buffered streams
      physicalDos = new DataOutputStream( new BufferedOutputStream(connection.getOutputStream()) );
      physicalDis = new DataInputStream( new BufferedInputStream(connection.getInputStream()) );
	} catch (CobolException e) {
      // Clears connection and closes the half-built stream before rethrowing.
      closeOpened(opened);
      // rethrow CobolExceptions.
      throw e;
	} catch (Exception e) {
      closeOpened(opened);
      // Wrap up non-runtime exceptions in CobolExceptions
	  e.printStackTrace();
	  // Example text: "<prefix> (elapsed time=215.0)for host:9003", with the host taken from the
	  // parsed URI.
	  throw new CobolException( res.getString("Exception_throw") + " (elapsed time="+(double)(System.currentTimeMillis() - startTime)+")" +
                     "for " + getHostName()+":"+port, e );
	}
  }

  /**
   * Does nothing if no stream was created. Otherwise it clears connection first and swallows close
   * errors, so the original failure is what propagates.
   */
  private void closeOpened(BINPStream opened) {
    if (opened == null) {
      return;
    }
    connection = null;
    try {
      opened.close();
    } catch (IOException ce) {
      ce.printStackTrace(System.out);
    }
  }


    /*+ implement BINPCall method*/
    public DataInputStream readMessageBundle() throws IOException {

    // Replaces the inherited dis with the stream that readMessage builds from the buffered socket
    // input.
    dis = connection.readMessage( physicalDis );
    return dis;
  }

    public byte[] writeMessageBundle() throws IOException {

      // Sends the pending message with the session ID; the timeout goes in ms, so 30 s becomes
      // 30000.
      byte[] writtenMessage = connection.writeMessageBundle( defaultDigestType, dos, physicalDos,
                            byteOutputStream,
                            super.getSessionID(), readTimeoutInSeconds*1000 );

    // Drops the previous reply stream, so the next reply must come from readMessageBundle.
    dis = null;

      return writtenMessage;
  }

    /**
     * Does nothing when there is no connection; otherwise activates the stream and rebuilds both
     * wrappers from it.
     */
    public void Activate() throws BINPException
    {
        try {
            if (null != connection) {
                connection.Activate();
                //Refresh the streams
                physicalDos = new DataOutputStream( new BufferedOutputStream(connection.getOutputStream()) );
                physicalDis = new DataInputStream( new BufferedInputStream(connection.getInputStream()) );
            }
        } catch (IOException ex) {

            // The IOException is kept as the cause.
            BINPServerException ex2 = new BINPServerException("Activate failed");
            ex2.initCause(ex);
            throw ex2;
        }
    }

    /**
     * Steps run in this order: mark the stream passivating, send an empty message with digest type
     * 0, read the server status, then clear the flag. Unlike the plain variant, compression is not
     * re-applied here, and a failure skips Passivate(false).
     */
    public void Passivate() throws BINPException
    {
        if (connection == null) {
            return;
        }
        connection.Passivate(true);
        // Tell server to prepare to Shutdown.
        try { // Send empty message to server to passivate.
            // This is a fresh unbuffered wrapper, not physicalDos.
            DataOutputStream passivateStream = new DataOutputStream(connection.getOutputStream());
            byte[] nullMessage = new byte[0];

            connection.writeMessageBundle((byte)0, passivateStream,
                       nullMessage, connection.getSessionId(), readTimeoutInSeconds*1000 );
            // get server status
            super.readStatusMessage(true);
        } catch (Exception ex) {
            BINPException bpex = new BINPServerException("Passivate failed");
            bpex.initCause(ex);
            throw bpex;
        }
        connection.Passivate(false);
    }

    /**
     * Requires connect to have parsed uri first.
     */
    private String getHostName ()
    {
        return this.uri.getHost();
    }

    /**
     * Requires an open connection. Only a socket from the socket store is reopened and rewrapped.
     * The result is false only when that reopening throws IOException.
     */
    public boolean canRetryOnFailure () {
      try {
        if (this.connection.isSocketFromSocketStore())  {
            this.connection.reOpenClosedConnection();
            this.physicalDos = new DataOutputStream( new BufferedOutputStream(this.connection.getOutputStream()) );
            this.physicalDis = new DataInputStream( new BufferedInputStream(this.connection.getInputStream()) );
          }
        return true;
      } catch (IOException ex) {
          ex.printStackTrace(System.out);
          return false;
          }
    }

    /**
     * Must be called while connected, because connection is used without a null check. The stored
     * seconds become the ms timeout of later writes.
     */
    public void setReadTimeout(int seconds) throws CobolException {
        try {
            this.readTimeoutInSeconds = seconds;
            this.connection.setReadTimeout(seconds);
        } catch (SocketException ex) {
            throw new CobolException(ex);
        }

    }

/*
 * Auditor
 */

    private List     auditors = new ArrayList();

    /**
     * Registers auditors on the current stream in queue order; duplicates are registered twice.
     */
    private void registerAuditors() {
        Object[] aAuditors = auditors.toArray();
        BINPAuditor  auditor;

        for( int c = 0; c < aAuditors.length; c++ ) {
          auditor = (BINPAuditor)aAuditors[c];
          connection.registerBINPAuditor(auditor);
        }
    }

    /**
     * Only queues the auditor for the next open.
     */
    public void register( BINPAuditor auditor )
    {
        auditors.add(auditor);
    }
    private void setupCompressionProperties() {
        // "full" in any case gives watermark 0. "dynamic" uses the Long "compress.after", default
        // 0, so compress.after=1024 gives 1024. Any other value disables compression.
        String compressStream = (String)super.getConnectionProperty("compression", "none");
        if (compressStream.compareToIgnoreCase("full") == 0) {
          connection.setCompress(true);
          connection.setCompressionWaterMark(0);
        } else if (compressStream.compareToIgnoreCase("dynamic") == 0) {
          Long watermark = (Long)super.getConnectionProperty("compress.after", new Long(0L));
          connection.setCompress(true);
          connection.setCompressionWaterMark(watermark.longValue());
        } else {
          connection.setCompress(false);
        }
      }



}
