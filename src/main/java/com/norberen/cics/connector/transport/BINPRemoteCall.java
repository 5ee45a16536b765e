/*
 * Connects to the server named by the inherited server URN over a plain BINPStream and moves
 * message bundles through buffered data streams wrapped around that stream. connect parses the URN
 * and calls open, which builds the stream, applies the compression properties, wraps its streams
 * and attaches the registered auditors; disconnect closes it and clears that state. Reads, writes,
 * Activate, Passivate and canRetryOnFailure all work on the same connection field, and Activate
 * and canRetryOnFailure rebuild physicalDos and physicalDis after the stream is restored. A static
 * lock, syncSocketAllocation, serializes close and reconnect across instances of this class.
 */
package com.norberen.cics.connector.transport;

import com.norberen.cobol.CobolException;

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

public class BINPRemoteCall extends BINPCall implements LocalTransactionConnector,
		XATransactionConnector, Serializable, BINPAuditorHandler {
	static ResourceBundle res = ResourceBundle.getBundle("com.norberen.cics.connector.transport.Resources");

	/**
	 * The open stream, or null before connect and after disconnect or a failed open;
	 * readMessageBundle and writeMessageBundle use it without a null check, so they need a
	 * successful connect first.
	 */
	private BINPStream connection = null;
	/**
	 * Transient, so these wrappers are not serialized; open, Activate and canRetryOnFailure
	 * rebuild them from the connection's current streams.
	 */
	private transient DataOutputStream physicalDos = null;
	private transient DataInputStream physicalDis = null;
	/**
	 * Port used when the URN gives none, which getPort reports as -1.
	 */
	private int defaultPort=9003;
	private boolean isConnected=false;
	private int initialSleepAmount = 200;
	/**
	 * Default for the opentimeout property when that property is not set.
	 */
	private int maxRetrySleep = 900;
	private int readTimeoutInSeconds = 0;
	/**
	 * Hours, converted to milliseconds when passed to writeMessageBundle and Passivate.
	 */
	private int socketTimeoutDueToInactivity = 0;
	private URI uri = null;
	
	/**
	 * Creates a new instance of BINPRemoteCall
	 *
	 */
	public BINPRemoteCall() {
		super();
	}
	
	public final void connect() throws CobolException {
		super.connect();
	        try {
		    // uri has to be set before open, which reads it for its debug output and its error
		    // message.
		    uri = new URI(super.getServerURN());
		    if (uri.getPort() == -1) {  // no port specified
		    	open(defaultPort,uri.getHost());
		    } else {
		        open(uri.getPort(),uri.getHost());
			}
			this.isConnected=true;
			return;			
		} catch (Exception e) {
			throw new CobolException(e);
		}
	}
	
	/**
	 * The finally block clears the connection, both streams and the flag even when close throws;
	 * an IOException from close is printed to System.out and not propagated.
	 */
	public final void disconnect() throws CobolException {
		super.disconnect();
		try {
			if (this.connection != null) {	
			  synchronized (syncSocketAllocation) {
			      connection.close();
			  }
			}
		} catch (IOException e) {
			e.printStackTrace(System.out);
		} finally {
			connection = null;
			this.isConnected=false;
			physicalDos = null;
			physicalDis = null;
		}
	}
	
    /**
     * Does nothing unless getIsInitial() is true. The lock is static and reentrant, so the nested
     * lock in disconnect succeeds and no other instance can disconnect or reconnect until connect
     * returns.
     */
    @Override
    public void reconnect() throws CobolException{
		if(this.getIsInitial()){
		  /* Synchronized the disconnect and connect methods to avoid
		   * possible interference with other threads using the socket.
		   */

           synchronized (syncSocketAllocation) {
                   // Disconnect errors are ignored so that connect is still attempted.
                   try { 
                          disconnect();
                   } catch (Exception e) { 
                   };
                   connect();
           }
	   }
    }

   static Object syncSocketAllocation = new Object();  
    
    /**
     * On any failure the half-built stream is closed and connection reset to null before the
     * exception leaves.
     */
    private void open(int port,String hostname) throws CobolException {
	long sleepInterval = this.initialSleepAmount;
 	// opentimeout must hold a Long and readtimeout an Integer; these casts run before the try, so
 	// a wrong type escapes as a ClassCastException, which connect then wraps.
 	Long maxLSleep = (Long)super.getConnectionProperty("opentimeout",new Long(this.maxRetrySleep));
 		long maxSleep = maxLSleep;
 		Integer readTimeout = (Integer)super.getConnectionProperty("readtimeout",new Integer(0));
 		long startTime = System.currentTimeMillis();
 		BINPStream opened = null;

        try { 
		if (debug) System.out.println("DEBUG:: About to open socket to " + uri.getHost() + " -> " + port);
		// opened keeps a reference to the new stream so the catch blocks can still close it after
		// closeOpened clears connection.
		opened = connection = new BINPStream (hostname,port,maxSleep,sleepInterval,false,null,null, readTimeout.intValue(), debug);


		// Compression is set before the buffered wrappers are created and before auditors are
		// attached.
		setupCompressionProperties(); 

        physicalDos = new DataOutputStream(new BufferedOutputStream(connection.getOutputStream()));
		physicalDis = new DataInputStream(
		      new BufferedInputStream(connection.getInputStream()));

		registerAuditors();
        return;

    } catch (CobolException e) {
        closeOpened(opened);
        throw e;
    } catch (Exception e) {
    	closeOpened(opened);
    	e.printStackTrace();
		// Elapsed milliseconds are printed as a double, e.g. 1500.0.
		throw  new CobolException (res.getString("Exception_throw")+
		" (elapsed time="+(double)(System.currentTimeMillis() - startTime)+")"+
		"for "+uri.toString()+" [port="+port+"]",e);
    }
    }

    /**
     * Clears connection before closing; a close failure is only printed, so the exception that
     * triggered the cleanup is the one the caller sees.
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


    /**
     * Dereferences connection, so it must run after a stream is assigned; open and Passivate call
     * it.
     */
    private void setupCompressionProperties () {

		// The value is matched ignoring case. "full" sets watermark 0. "dynamic" uses the Long in
		// "compress.after", or watermark 0 when it is not set. Any other value turns compression
		// off.
		String compressStream = (String)super.getConnectionProperty("compression", "none");
		if (compressStream.compareToIgnoreCase("full") == 0) {
		  connection.setCompress(true);
		  connection.setCompressionWaterMark(0L);
		} else if (compressStream.compareToIgnoreCase("dynamic") == 0) {
		    Long watermark = (Long)super.getConnectionProperty("compress.after", new Long(0L));
		    connection.setCompress(true);
		    connection.setCompressionWaterMark(watermark);
		} else {
		    connection.setCompress(false);
		}
		
    }

	/**
	 * The message is stored in the inherited dis field as well as returned; writeMessageBundle
	 * resets that field to null.
	 */
	public DataInputStream readMessageBundle() throws IOException {
		dis = connection.readMessage(physicalDis);
				
		return dis;
	}
	
	public byte[] writeMessageBundle() throws IOException, CobolException {
		// Hours become milliseconds as h*60*60*1000, e.g. 2 gives 7,200,000, and read seconds as
		// s*1000, e.g. 30 gives 30,000; both are int arithmetic, so more than 596 hours exceeds
		// the int range.
		byte[] writtenMessage = connection.writeMessageBundle(defaultDigestType, dos, physicalDos, byteOutputStream, super.getSessionID(), socketTimeoutDueToInactivity * 60 * 60 * 1000, readTimeoutInSeconds * 1000, dupByteOutputStream, getIsInitial(), transactional);
		dis = null;
		
		return writtenMessage;
	}
	
	
	public void Activate() throws BINPException {
		try {
			if (connection != null){
				connection.Activate();
		        physicalDos = new DataOutputStream(new BufferedOutputStream(connection.getOutputStream()));
		        physicalDis = new DataInputStream(new BufferedInputStream(connection.getInputStream()));				
			}
			
		} catch (IOException ex) {
			BINPServerException ex2 = new BINPServerException("Activate failed");			
			ex2.initCause(ex);
			throw ex2;
		}
	}
	
	/**
	 * Wraps the exchange in Passivate(true) and Passivate(false): an empty bundle with digest type
	 * 0 goes out on an unbuffered stream, compression is reapplied, then the status reply is read.
	 * On failure Passivate(false) is not reached and a BINPServerException with the cause is
	 * thrown.
	 */
	public void Passivate() throws BINPException {
	
		if (connection == null) {
			return;
		}
		connection.Passivate(true);
		
		try {			
			DataOutputStream passivateStream = new DataOutputStream(connection.getOutputStream());
			byte[] nullMessage = new byte[0];
			connection.writeMessageBundle((byte)0,passivateStream, nullMessage, connection.getSessionId(), socketTimeoutDueToInactivity * 60 * 60 * 1000, getIsInitial(), transactional);
			
			setupCompressionProperties();

			super.readStatusMessage(true);
		} catch (Exception ex) {
			BINPException bpex = new BINPServerException("Passivate failed");
			bpex.initCause(ex);
			throw bpex;
		}
		connection.Passivate(false);
	}
	
	/**
	 * Returns true both after reopening and rewrapping the stream and when there is no connection;
	 * only an IOException from reopening gives false.
	 */
	public boolean canRetryOnFailure() {
		try {
			if (connection != null) {
				connection.reOpenClosedConnection();			
				physicalDos = new DataOutputStream(new BufferedOutputStream(connection.getOutputStream()));
				physicalDis = new DataInputStream(new BufferedInputStream(connection.getInputStream()));
			}

			return true;
		} catch (IOException ex) {
			ex.printStackTrace(System.out);
		}
		return false;
	}
	/**
	 * The seconds are kept even without a connection and feed later writeMessageBundle calls; a
	 * SocketException from the live connection becomes a CobolException.
	 */
	public void setReadTimeout(int readTimeoutInSeconds) throws CobolException {
		try {
			this.readTimeoutInSeconds = readTimeoutInSeconds;
			if (connection != null )
				connection.setReadTimeout(readTimeoutInSeconds);
		}
		catch (SocketException e) {
			throw new CobolException("setReadTimeout", e);
		}


	}

	/**
	 * open attaches every auditor in this list to each new stream, while register only adds to the
	 * list, so an auditor added after open takes effect at the next open.
	 */
	private List auditors = new ArrayList();

	private void registerAuditors() {

		Object[] aAuditors = auditors.toArray();

		for (int c = 0; c < aAuditors.length; c++) {
			BINPAuditor auditor = (BINPAuditor) aAuditors[c];
			connection.registerBINPAuditor(auditor);
		}
	}

	public void register(BINPAuditor auditor) {
	  System.out.println("register in BINPLocalCall");
		auditors.add(auditor);
	}

    /**
     * Only stores the hours; they take effect at the next writeMessageBundle or Passivate.
     */
    public void setESSocketCloseDueToInactivity (int hours)
    throws CobolException {
    	this.socketTimeoutDueToInactivity = hours;
    }
}
