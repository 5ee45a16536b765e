/*
 * Holds the properties of one listener as plain fields with pass-through getters and setters, and
 * adds read-only views derived from two of them. getHost, getPort and isSSLEnabled split
 * mfEndpoint on ':' on every call, so their results follow the latest setMfEndpoint with nothing
 * cached. isListenerActive, isMpConnector and isSoapConnector lowercase mfListenerStatus or
 * mfConnector and compare the result with a fixed word. Every derived method returns false or null
 * when its source field is null.
 */
package com.norberen.dtools.components.escwa.models.mfds;

public class Listener {
	//Resource elements
	private Integer mfStructVersion; 
	private String CN;
	private String mfUID;
	private String description;
	private String mfError;
	private String mfRequestedEndpoint;
	/**
	 * The three parsing methods below read this value as scheme:host:port, for example
	 * "tcpssl:hostA:86".
	 */
	private String mfEndpoint; 
	private String mfServerUID;
	private String mfParentUID;
	private String mfListenerStatus;
	private String mfConnector;
	
	//SSL elements
	private String mfSSLCertificate;
	private String mfSSLKeyfile;
	private String mfSSLClientOption;
	private Integer mfSSLMaxKeyLength;
	private String mfSSLAllowNULLCipher;
	private String mfSSLAllowCertCNIPMismatch;
	private String mfSSLCheckCertRevocation;
	private String mfSSLCheckCertPublishersRevocation;
	private String mfSSLHonorServerCipherList;

	
	//TLS Elements
	private Integer mfTLSDHMinimumGroupSize;
	private String mfTLSMiddleBoxCompatibilityMode;

	public Integer getMfStructVersion() {
		return mfStructVersion;
	}

	public void setMfStructVersion(Integer mfStructVersion) {
		this.mfStructVersion = mfStructVersion;
	}

	public String getCN() {
		return CN;
	}

	public void setCN(String cN) {
		CN = cN;
	}

	public String getMfUID() {
		return mfUID;
	}

	public void setMfUID(String mfUID) {
		this.mfUID = mfUID;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMfError() {
		return mfError;
	}

	public void setMfError(String mfError) {
		this.mfError = mfError;
	}

	public String getMfRequestedEndpoint() {
		return mfRequestedEndpoint;
	}

	public void setMfRequestedEndpoint(String mfRequestedEndpoint) {
		this.mfRequestedEndpoint = mfRequestedEndpoint;
	}

	public String getMfEndpoint() {
		return mfEndpoint;
	}

	public void setMfEndpoint(String mfEndpoint) {
		this.mfEndpoint = mfEndpoint;
	}
	
	/**
	 * Checks only the first part, case-sensitively, unlike the status and connector checks:
	 * "tcpssl:hostA:86" gives true, "TCPSSL:hostA:86" and "tcp:hostA:86" give false.
	 */
	public boolean isSSLEnabled() {
		if (mfEndpoint != null) {
			String[] parts = mfEndpoint.split(":");
			// At least two parts are required, so an endpoint of just "tcpssl" with no colon gives
			// false.
			if (parts.length >= 2)
			    return (parts[0].equals("tcpssl"));
		}
			
		return false;
	}
	
	/**
	 * Returns the text between the first and second colon: "tcp:hostA:86" gives "hostA", and
	 * "tcp::86" gives an empty string rather than null.
	 */
	public String getHost() {
		if (mfEndpoint != null) {
			String[] parts = mfEndpoint.split(":");
			if (parts.length >= 2)
			    return parts[1];
		}
		return null;
	}
	
	/**
	 * The port comes back as a String and is not parsed, so "tcp:hostA:86" gives "86".
	 */
	public String getPort() {
		if (mfEndpoint != null) {
			String[] parts = mfEndpoint.split(":");
			// String.split drops trailing empty parts, so "tcp:hostA:" splits into two parts and
			// the port is null, the same result as for "tcp:hostA".
			if (parts.length >= 3)
			    return parts[2];
		}
		return null;
	}

	public String getMfServerUID() {
		return mfServerUID;
	}

	public void setMfServerUID(String mfServerUID) {
		this.mfServerUID = mfServerUID;
	}

	public String getMfParentUID() {
		return mfParentUID;
	}

	public void setMfParentUID(String mfParentUID) {
		this.mfParentUID = mfParentUID;
	}

	public String getMfListenerStatus() {
		return mfListenerStatus;
	}

	public void setMfListenerStatus(String mfListenerStatus) {
		this.mfListenerStatus = mfListenerStatus;
	}
	
	/**
	 * Same rule as the server check: the status is lowercased but not trimmed, and only "started"
	 * gives true.
	 */
	public boolean isListenerActive() {
		return (mfListenerStatus != null) ? mfListenerStatus.toLowerCase().equals("started") : false;
	}

	public String getMfConnector() {
		return mfConnector;
	}
	
	/**
	 * True only for the connector text "mfcs-mp" in any case; because this and isSoapConnector
	 * compare against different words, at most one of them is true for a given value.
	 */
	public boolean isMpConnector() {
		return (mfConnector != null) ? mfConnector.toLowerCase().equals("mfcs-mp") : false;
	}

	public boolean isSoapConnector() {
		return (mfConnector != null) ? mfConnector.toLowerCase().equals("soap") : false;
	}

	public void setMfConnector(String mfConnector) {
		this.mfConnector = mfConnector;
	}

	public String getMfSSLCertificate() {
		return mfSSLCertificate;
	}

	public void setMfSSLCertificate(String mfSSLCertificate) {
		this.mfSSLCertificate = mfSSLCertificate;
	}

	public String getMfSSLKeyfile() {
		return mfSSLKeyfile;
	}

	public void setMfSSLKeyfile(String mfSSLKeyfile) {
		this.mfSSLKeyfile = mfSSLKeyfile;
	}

	public String getMfSSLClientOption() {
		return mfSSLClientOption;
	}

	public void setMfSSLClientOption(String mfSSLClientOption) {
		this.mfSSLClientOption = mfSSLClientOption;
	}

	public Integer getMfSSLMaxKeyLength() {
		return mfSSLMaxKeyLength;
	}

	public void setMfSSLMaxKeyLength(Integer mfSSLMaxKeyLength) {
		this.mfSSLMaxKeyLength = mfSSLMaxKeyLength;
	}

	public String getMfSSLAllowNULLCipher() {
		return mfSSLAllowNULLCipher;
	}

	public void setMfSSLAllowNULLCipher(String mfSSLAllowNULLCipher) {
		this.mfSSLAllowNULLCipher = mfSSLAllowNULLCipher;
	}

	public String getMfSSLAllowCertCNIPMismatch() {
		return mfSSLAllowCertCNIPMismatch;
	}

	public void setMfSSLAllowCertCNIPMismatch(String mfSSLAllowCertCNIPMismatch) {
		this.mfSSLAllowCertCNIPMismatch = mfSSLAllowCertCNIPMismatch;
	}

	public String getMfSSLCheckCertRevocation() {
		return mfSSLCheckCertRevocation;
	}

	public void setMfSSLCheckCertRevocation(String mfSSLCheckCertRevocation) {
		this.mfSSLCheckCertRevocation = mfSSLCheckCertRevocation;
	}

	public String getMfSSLCheckCertPublishersRevocation() {
		return mfSSLCheckCertPublishersRevocation;
	}

	public void setMfSSLCheckCertPublishersRevocation(String mfSSLCheckCertPublishersRevocation) {
		this.mfSSLCheckCertPublishersRevocation = mfSSLCheckCertPublishersRevocation;
	}

	public String getMfSSLHonorServerCipherList() {
		return mfSSLHonorServerCipherList;
	}

	public void setMfSSLHonorServerCipherList(String mfSSLHonorServerCipherList) {
		this.mfSSLHonorServerCipherList = mfSSLHonorServerCipherList;
	}

	public Integer getMfTLSDHMinimumGroupSize() {
		return mfTLSDHMinimumGroupSize;
	}

	public void setMfTLSDHMinimumGroupSize(Integer mfTLSDHMinimumGroupSize) {
		this.mfTLSDHMinimumGroupSize = mfTLSDHMinimumGroupSize;
	}

	public String getMfTLSMiddleBoxCompatibilityMode() {
		return mfTLSMiddleBoxCompatibilityMode;
	}

	public void setMfTLSMiddleBoxCompatibilityMode(String mfTLSMiddleBoxCompatibilityMode) {
		this.mfTLSMiddleBoxCompatibilityMode = mfTLSMiddleBoxCompatibilityMode;
	} 

	
}
