/*
 * Transport that buffers a message bundle but makes no exchange. writeMessageBundle dumps the
 * buffered bytes through BINPUtils, clears dis and returns those bytes, while readMessageBundle
 * always returns null.
 */
package com.norberen.cobol.connector.transport.nativelib;

import com.norberen.cics.client.transport.LocalTransactionConnector;
import com.norberen.cics.client.transport.XATransactionConnector;

import com.norberen.cobol.CobolException;
import com.norberen.cobol.connector.transport.BINPCall;
import com.norberen.cobol.connector.transport.BINPUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;

public class BINPSharedMemoryCall extends BINPCall implements LocalTransactionConnector, 
																XATransactionConnector, 
																Serializable {
	
	public void connect() throws CobolException {
		super.connect();
	}
	
	public void reconnect() throws CobolException {
		return;
	}

	public java.io.DataInputStream readMessageBundle() throws IOException {
		return null;
	}


	public void Activate() {
		return;
	}

	public void Passivate() {
		return;
	}

	public boolean canRetryOnFailure() {
		return false;
	}
	
	public byte[] writeMessageBundle() throws IOException  { 
		byte[] messageWritten =  byteOutputStream.toByteArray();
		BINPUtils.dumpBuffer(messageWritten);
		// Cleared so no earlier reply stream is left to be read after this write.
		dis = null;
		return messageWritten;
		
	}

	
   public void setReadTimeout(int seconds) throws com.norberen.cobol.CobolException {
	}



}
