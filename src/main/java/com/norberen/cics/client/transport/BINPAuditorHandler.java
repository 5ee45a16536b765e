package com.norberen.cics.client.transport;

/**
 * Lets a caller hand a BINPAuditor to a transport so it sees outbound and inbound messages.
 */
public interface BINPAuditorHandler {

	/**
	 * Auditor class that gets called on every message sent to the server and received 
	 * from the server
	 *
	 */
	public void register(BINPAuditor auditor);

}
