/*
 * A BINP connection that records its traffic to a file. connect parses the server URN for a
 * trace-file base name after '#' and a port after the host, opens a new numbered recorder file,
 * then opens the socket stream. connect must therefore run before any read or write.
 * writeMessageBundle frames the payload built in the inherited buffer, sends it and records the
 * unframed bytes. readMessageBundle reads one reply, records it and exposes it through the
 * inherited dis. disconnect closes the socket and then the recorder.
 */
package com.norberen.cobol.connector.transport;

import com.norberen.cics.client.transport.LocalTransactionConnector;
import com.norberen.cics.client.transport.XATransactionConnector;

import com.norberen.cobol.CobolException;
import com.norberen.cobol.connector.transport.utils.BINPSessionRecorder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.ResourceBundle;

public class BINPRecordSession extends BINPCall implements LocalTransactionConnector, XATransactionConnector, Serializable 
{
	/**
	 * res is static, so synchronising on it in connect makes recorder-file selection one at a time
	 * across every instance.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("com.norberen.cobol.connector.transport.Resources");
	private BINPStream       connection = null;
	/**
	 * These are buffered wrappers over the socket streams; they are transient, so they are not
	 * serialised with the object.
	 */
	private transient DataOutputStream physicalDos = null;
	private transient DataInputStream  physicalDis = null;
	/**
	 * This port is used when the URN has no numeric port after the host.
	 */
	private int defaultPort = 9003;
    private boolean isConnected = false;    
    private BINPSessionRecorder sessionRecord = null;
    /**
     * Kept across reconnects, so each connect on one instance continues its numbering. A new
     * instance starts at 1 and skips files that already exist.
     */
    private int sessionCount = 1;
	
	public BINPRecordSession()
	{
	}

	public final void connect() throws CobolException 
	{
		super.connect();

		String fullURL = super.getServerURN();
		int hashPos = fullURL.indexOf('#');
		String sessionFilename = null;
		String sname = null;
		if (hashPos == -1) {
			sessionFilename = "mfbinp_trace";
			sname = fullURL;
		} else {
			sessionFilename = fullURL.substring(hashPos+1);
			sname = fullURL.substring(0,hashPos);
		}
		// open a new, not yet existing session recorder file
		synchronized(res) {			
			File sessionFile = null;
			try {
					// Closes any recorder left by an earlier connect before a new one is chosen.
					closeRecorder();
					// Tries base_1.mfbinp, base_2.mfbinp and so on until a name is free. The
					// counter is already past the chosen number when the loop ends.
					do {				
						sessionFile = new File(sessionFilename+"_"+sessionCount+".mfbinp");				
						sessionCount++;
					} while (sessionFile.exists());

					sessionRecord = new BINPSessionRecorder(sessionFile);					
			} catch (IOException ex) {
				throw new CobolException("Failed to open BINP session recorder file ("+sessionFile+")",ex);
			}
		}
				
		
		int colonPos = sname.indexOf(':');
		if (colonPos != -1) {

			sname = sname.substring(colonPos+1);
			colonPos = sname.indexOf(':');

			// check if the port is specified.
			colonPos = colonPos + 1;
			// With no second colon, indexOf gives -1 and colonPos becomes 0, which points at '/',
			// so the default port is used.
			if (Character.isDigit(sname.charAt(colonPos))) { // there is a number
				sname = sname.substring(colonPos); // slice the :
				int digits = 0;
				// Collects the leading digits only, so "9003/x" still parses as 9003.
				while ((digits != sname.length()) && 
					   Character.isDigit(sname.charAt(digits))) {
					colonPos++;
					digits++;
				}
				sname = sname.substring(0,digits);				
				int port = Integer.parseInt(sname);
				open(port);
			}
			else {
				open(defaultPort);
			}
		}
		else {
			open(defaultPort);
		}
		
	    isConnected = true;
	}
	
	public void reconnect() throws CobolException {
		
	}

	public final void disconnect() throws CobolException 
	{
		super.disconnect();	
		isConnected = false;	
		try {
			connection.close();
		} catch (IOException ex) {
			throw new CobolException(ex);
		} finally {
			// The recorder is closed even when closing the socket throws.
			closeRecorder();
		}		
	}

	private void closeRecorder()
	{
		if (sessionRecord != null) {
			try {
				sessionRecord.close();
			} catch (Exception ex) {
			}
			sessionRecord = null;
		}
	}


	private void open(int port) throws CobolException
	{
		try
		  {
			// The host name is resolved through the static cache below.
			connection = new BINPStream (getHostAddress(getHostName()),port);
			physicalDos = new DataOutputStream(new BufferedOutputStream(connection.getOutputStream()));
			physicalDis = new DataInputStream(new BufferedInputStream(connection.getInputStream()));
		  }
		  catch (Exception e)
		  {
			// A failed socket open also closes the recorder just opened by connect.
			closeRecorder();
			throw new CobolException(res.getString("Exception_throw"),e);
		  }
	}

	public DataInputStream readMessageBundle() throws IOException
	{
		DataInputStream tmpStream = connection.readMessage(physicalDis);

		// The reply is recorded in the session log, header included.
	    byte buf[] = new byte[tmpStream.available()];
		tmpStream.readFully(buf);
		sessionRecord.writeReplyMessage(buf);		
		// Callers read the reply from this in-memory copy of the recorded bytes, not from the
		// socket.
		dis = new DataInputStream(new ByteArrayInputStream(buf));
		return dis;
	}

	public byte[] writeMessageBundle() throws IOException 
	{
	  	byte bufNoHeader[] = byteOutputStream.toByteArray();
	  	// Rebuilds the inherited buffer and dos with the same payload, so it stays in place for
	  	// the framing call below.
	  	byteOutputStream =  new ByteArrayOutputStream(bufNoHeader.length);
	  	byteOutputStream.write(bufNoHeader);
		dos = new DataOutputStream(byteOutputStream);			
		
		// add message tags
		ByteArrayOutputStream tempByteStream = new ByteArrayOutputStream();
		DataOutputStream tempStream = new DataOutputStream(tempByteStream);									
	    // The framed message, with digest, session ID and a trailing 0 argument, is written to
	    // tempStream, not straight to the socket.
	    connection.writeMessageBundle(defaultDigestType,dos,tempStream,byteOutputStream,super.getSessionID(),0);
	    byte buf[] = tempByteStream.toByteArray();
                
        // Only the unframed payload is recorded, while the framed bytes go to the socket.
        sessionRecord.writeMessage(bufNoHeader);                                
		physicalDos.write(buf); 	    		    
		physicalDos.flush();
		// Clears the previous reply stream so it cannot be read after a new request.
		dis = null;
		return bufNoHeader;
	}
	
	// Cache of resolved host addresses.
	private static Hashtable addressCache = new Hashtable();

	private static InetAddress getHostAddress(String host) throws UnknownHostException 
	{	
		InetAddress address = (InetAddress)addressCache.get(host);
		if (address == null) 
		{
			address = InetAddress.getByName(host);
			if (address != null) 
			{
				addressCache.put(host,address);
			}
		}
		return address;
	}       
	
	private String getHostName()
	{
		String fullURL = super.getServerURN();
		String serviceName = null;
		int hashPos = fullURL.indexOf('#');
		if (hashPos == -1) {
			serviceName = fullURL;
		} else {
			serviceName = fullURL.substring(0,hashPos);
		}
		
		int colonPos = serviceName.indexOf(":");
		if (colonPos == -1) 
		{
		  // A URN without a colon is treated as the local host.
		  return "127.0.0.1";
		}
		
		String theRest = serviceName.substring(colonPos+3,serviceName.length());
		int lastColon = theRest.indexOf(':');			
		if (lastColon == -1) 
		{
		  return theRest;             		 
		}
		return theRest.substring(0,lastColon); 	  
	}
	
	public Object getConnectionProperty(String key2property)
	{
		// Asking for "CobolConnection" returns this connection itself; any other key goes to the
		// superclass.
		if (key2property.equals("CobolConnection")) return this;
		return super.getConnectionProperty(key2property);
					
	}
	
	public Object getConnectionProperty(String key2property , Object defaultProperty)
	{
		if (key2property.equals("CobolConnection")) return this;	
		return super.getConnectionProperty(key2property,defaultProperty);	
	}

	public void Activate()
	{
		// do nothing
	}
	public void Passivate()
	{
		// do nothing
	}
	public boolean canRetryOnFailure()
	{
		// Failed calls on a recorded session are never retried.
		return false;
	}
    public void setReadTimeout(int seconds) throws CobolException {
		// Read timeouts are ignored on this connection.
		return;
    }
}
