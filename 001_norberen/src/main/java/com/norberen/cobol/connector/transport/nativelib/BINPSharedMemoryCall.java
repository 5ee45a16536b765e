/*
 * A BINP call whose send step only dumps the buffered message bytes through BINPUtils and returns
 * them, without producing any reply stream. connect defers to BINPCall, and the other lifecycle
 * hooks do nothing.
 */
package com.norberen.cobol.connector.transport.nativelib;

import com.norberen.cobol.CobolException;
import com.norberen.cobol.connector.transport.BINPCall;
import com.norberen.cobol.connector.transport.BINPUtils;
import com.norberen.cobol.connector.transport.LocalTransactionConnector;
import com.norberen.cobol.connector.transport.XATransactionConnector;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 *
 * BINP Shared Memory Implemenation
 *
 */
public class BINPSharedMemoryCall extends BINPCall implements LocalTransactionConnector,XATransactionConnector,Serializable {
	public void connect() throws CobolException {
			 super.connect();
	}

	public void reconnect() throws CobolException {}

	public DataInputStream readMessageBundle() throws IOException {
		return null;
	}
	public void Activate() {}
	public void Passivate() {}
	public boolean canRetryOnFailure() {
		return false;
	}
    /**
	 * Dumps the buffered message and returns its bytes.
	 */
	public byte[] writeMessageBundle() throws IOException {
		byte[] writeBytes = byteOutputStream.toByteArray();
		BINPUtils.dumpBuffer(writeBytes);
		// With dis cleared and readMessageBundle returning null, no reply stream exists after a
		// send.
		dis = null;
		return writeBytes;
	} 
	public void setReadTimeout(int time) throws CobolException {
	    //BINPCall does not support it
	};
	public void setESSocketCloseDueToInactivity(int time) throws CobolException {
		
	}
}
