/*
 * Opens a plain, non-SSL BINPStream to the host and port named in the server URN, and exposes it
 * as buffered data streams that the BINPCall base reads and writes messages through. connect
 * parses the URN and calls open. open builds the stream with retry timing and a read timeout taken
 * from connection properties, applies compression settings, wraps the socket streams and hands
 * over queued auditors. disconnect undoes all of this. Activate, Passivate and canRetryOnFailure
 * change the underlying socket, and Activate and canRetryOnFailure rebuild physicalDos and
 * physicalDis afterwards. Closing in disconnect, and the disconnect-then-connect pair in
 * reconnect, hold the static syncSocketAllocation lock, which every instance of this class shares.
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
public class BINPRemoteCall extends BINPCall
                            implements LocalTransactionConnector,
                                       XATransactionConnector,
                                       Serializable,
                                       BINPAuditorHandler {
  /**
   * Supplies the localized "Exception_throw" prefix of the message thrown when open fails.
   */
  static ResourceBundle res = ResourceBundle.getBundle( "com.norberen.cobol.connector.transport.Resources" );
  /**
   * The one live stream; null before connect, after disconnect and after a failed open.
   */
  private BINPStream connection  = null;
  /**
   * Transient buffered wrappers over the stream's socket I/O; they are rebuilt whenever the
   * stream's underlying socket is replaced.
   */
  private transient DataOutputStream physicalDos = null;
  private transient DataInputStream physicalDis = null;

  /**
   * Used when the URN carries no port, that is when URI.getPort returns -1.
   */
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
   * The number of seconds that a recv call will wait before time out
   * 0=infinite, >0 specifies the time out in seconds.
   */
  private int readTimeoutInSeconds = 0;


  /**
   * Parsed server URN, set by connect and also quoted in open's failure message.
   */
  private URI uri = null;


  public final void connect() throws CobolException {

    // The base class runs its own connect step before the URN is read from it.
    super.connect();
    // get connection info
    try {
      uri = new URI(super.getServerURN());

      // Example: a URN without a port opens port 9003, while one ending in ":7000" opens port
      // 7000.
      if (uri.getPort() == -1) {
           // connect to default port
        open(defaultPort, uri.getHost());
      }
      else {   // connect to user defined port
        open(uri.getPort(), uri.getHost());
      }
    // Reached only when open returns normally, so any failure leaves isConnected false.
    isConnected = true;
    } catch (Exception e) {
      // Failures caught here are wrapped in a new CobolException that keeps the original as its
      // cause.
      throw new CobolException(e);
    }
  }

  public final void disconnect() throws CobolException {

    // The base disconnect runs first, and the local teardown below still runs even when close
    // fails.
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
      // Close failures are only printed, so an IOException on close never leaves disconnect.
      e.printStackTrace(System.out);
    } finally {
      // With every field cleared, reading or writing needs a new connect first.
      connection = null;
      isConnected = false;
      physicalDos = null;
      physicalDis = null;

    }
  }


  /**
   * Acts only while the base reports initial state; otherwise the current connection is kept
   * untouched.
   */
  public void reconnect() throws CobolException {
    // when in 'initial state' reconnect each transaction.

    if (getIsInitial()) {
      // Holding the lock across both steps makes the teardown and the new open one unit for other
      // holders of this lock; the nested lock in disconnect re-enters the same monitor.
      synchronized (syncSocketAllocation) {
      try {
        // Teardown errors are ignored, so a broken old connection cannot block the new connect,
        // whose errors still propagate.
        disconnect();
      } catch (Exception e) {
        // ignore errors.
      }
      connect();
    }

    }
  }
   /**
    * Static, so one lock object is shared by every BINPRemoteCall.
    */
   static Object syncSocketAllocation = new Object();

  /*+ private method open */
  private void open(int port, String hostname) throws CobolException {

    long sleepInterval = initialSleepAmount;
    // "opentimeout" must be a Long and "readtimeout" an Integer. These casts run before the try,
    // so a value of the wrong type escapes as a ClassCastException instead of a CobolException.
    Long maxLSleep = (Long)super.getConnectionProperty("opentimeout",new Long(maxRetrySleep));
    long maxSleep = maxLSleep.longValue();
    Integer readTimeout = (Integer)super.getConnectionProperty("readtimeout",
                                 new Integer(0));

    // Start time for the elapsed-milliseconds figure in the failure message.
    long startTime = System.currentTimeMillis();
    BINPStream opened = null;

    try {
      // Both opened and connection are set because setupCompressionProperties and registerAuditors
      // use connection, while opened records whether a stream exists to close on failure. The
      // false and null arguments request a non-SSL stream without a keystore.
      opened = connection = new BINPStream(hostname, port, maxSleep, sleepInterval, false,
                 null, null, readTimeout.intValue());

      setupCompressionProperties();

      physicalDos = new DataOutputStream( new BufferedOutputStream(connection.getOutputStream()) );
      physicalDis = new DataInputStream( new BufferedInputStream(connection.getInputStream()) );

      // Auditors queued by register before this open are handed to the new stream; those
      // registered later wait for the next open.
      registerAuditors();
    } catch (CobolException e) {
      closeOpened(opened);
      // rethrow CobolExceptions.
      throw e;
    } catch (Exception e) {
      // Wrap up non-runtime exceptions in CobolExceptions
      e.printStackTrace();
      closeOpened(opened);
      // Example text: "<prefix> (elapsed time=215.0)for <urn> [port=9003]", with the elapsed
      // milliseconds printed as a double.
      throw new CobolException( res.getString("Exception_throw") + " (elapsed time="+(double)(System.currentTimeMillis() - startTime)+")" +
                     "for " + uri.toString()+" [port="+port+"]", e );
                     }
  }

  /**
   * Does nothing if the stream was never created. Otherwise it clears connection before closing
   * the stream and swallows close errors, so the caller's original exception is the one that
   * propagates.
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

  private void setupCompressionProperties() {
    // "full" in any case compresses with watermark 0. "dynamic" uses the Long "compress.after",
    // default 0, so for example compress.after=1024 gives watermark 1024, and "dynamic" alone acts
    // like "full". Any other value turns compression off.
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


    /*+ implement BINPCall method*/
    public DataInputStream readMessageBundle() throws IOException {

    // Replaces the inherited dis with the stream that readMessage builds from the buffered socket
    // input.
    dis = connection.readMessage( physicalDis );
    return dis;
  }

    /*
     * Implementation of the callbacks from BINPCall
     */
  public byte[] writeMessageBundle() throws IOException {

      // Sends the base's pending dos and byteOutputStream content through the buffered socket
      // output, tagged with the session ID. The timeout is given in ms, so 30 s becomes 30000 and
      // 0 stays 0.
      byte[] writtenMessage = connection.writeMessageBundle( defaultDigestType, dos, physicalDos,
                            byteOutputStream,
                            super.getSessionID(), readTimeoutInSeconds*1000 );

    // Drops the previous reply stream, so the next reply must come from readMessageBundle.
    dis = null;

      return writtenMessage;
  }

    /**
     * Does nothing when there is no connection.
     */
    public void Activate() throws BINPException
    {
        try {
            if (null != connection) {
                connection.Activate();
                //Refresh the streams
                physicalDos = new DataOutputStream( new BufferedOutputStream(connection.getOutputStream()) );
                // The wrappers are rebuilt from the stream's current input and output after
                // activation.
                physicalDis = new DataInputStream( new BufferedInputStream(connection.getInputStream()) );
            }
        } catch (IOException ex) {

            // The IOException is kept as the cause of the BINPServerException.
            BINPServerException ex2 = new BINPServerException("Activate failed");
            ex2.initCause(ex);
            throw ex2;

        }
    }

    /**
     * Steps run in this order: mark the stream passivating, send an empty message with digest type
     * 0, re-apply compression, read the server status, then clear the flag. Any failure is wrapped
     * and skips Passivate(false).
     */
    public void Passivate() throws BINPException
    {

        if (null == connection) {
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
            setupCompressionProperties();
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
     * Requires an open connection. Only sockets taken from the socket store are reopened, with new
     * wrappers; any other socket is left alone and still returns true. The method returns false
     * only when reopening throws IOException.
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
     * The stored value is used in ms by later writeMessageBundle calls and, when connected, pushed
     * to the open stream. A SocketException from the stream is rethrown as a CobolException.
     */
    public void setReadTimeout(int readTimeoutInSeconds) throws CobolException {
      try {

        this.readTimeoutInSeconds = readTimeoutInSeconds;
        if (this.connection != null) {
        this.connection.setReadTimeout(readTimeoutInSeconds); // For future transactions.
    }

      } catch (SocketException e) {
          throw new CobolException("setReadTimeout",e);
      }
    }

    /*
     * Auditor
     */

    private List     auditors = new ArrayList();

    /**
     * Registers auditors on the current stream in the order they were queued; a duplicate in the
     * list is registered twice.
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
     * Only queues the auditor, which reaches a stream at the next open.
     */
    public void register( BINPAuditor auditor )
    {
      System.out.println("register in BINPLocalCall");
        auditors.add(auditor);
    }


}
