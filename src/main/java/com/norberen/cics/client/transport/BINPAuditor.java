package com.norberen.cics.client.transport;

/**
 * Auditor class that gets called on every message sent to and read from the server
  *  
 */

public interface BINPAuditor {

	/**
	 * Sent a message to the server. Do not modify the byte arrays
	 *
	 * @param outboundHeaderData
	 * @param outboundMessageData
	 */
	void sentMessage(byte[] outboundHeaderData, byte[] outboundMessageData);

	/**
	 * Read a message from the server. Do not modify the byte arrays
	 *
	 * @param inboundHeaderData
	 * @param inboundMessageData
	 */
	void readMessage(byte[] inboundHeaderData, byte[] inboundMessageData);


}
