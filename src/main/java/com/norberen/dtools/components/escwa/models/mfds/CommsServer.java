/*
 * Holds the properties of one comms server as plain fields: identity and status strings, integer
 * counts and version parts, and two groups of SSL and TLS settings. Each field has a getter and a
 * setter that store and return it as given, with no validation and no links between fields. All
 * fields are wrapper or String types, so every getter returns null until its setter has run. The
 * only derived value is isServerActive, which reads mfServerStatus and compares it with "started",
 * ignoring case.
 */
package com.norberen.dtools.components.escwa.models.mfds;

public class CommsServer {
	//Resource elements
	private Integer mfStructVersion; 
	private String CN;
	private String mfUID;
	private String mfPID;
	private String mfError;
	private String mfConfig;
	private String mfRequestedEndpoint;
	private String mfEndpoint; 
	private String mfServerUID;
	private String mfServerStatus;
	/**
	 * Integer rather than int, so a count that was never set reads as null, not 0, and callers
	 * must check before unboxing.
	 */
	private Integer mfListenerCount;
	private Integer mfInstance;
	private Integer mfAutoStart;
	/**
	 * The major, minor and build parts are kept as three separate values; nothing in this class
	 * joins them, so a version such as 5, 1, 3 must be assembled by the caller.
	 */
	private Integer mfMajorVersion;
	private Integer mfMinorVersion;
	private Integer mfBuildVersion;
	private Integer mfSearchOrder;

	//SSL elements
	private String mfSSLCertificate;
	private String mfSSLKeyfile;
	private String mfSSLClientOption;
	private Integer mfSSLMaxKeyLength;
	/**
	 * Flag-like SSL settings such as this one are Strings, not booleans, so any text passed to the
	 * setter is kept as it is and nothing here decides what counts as on or off.
	 */
	private String mfSSLAllowNULLCipher;
	private String mfSSLCARootfile;
	private String mfSSLAllowCertCNIPMismatch;
	private String mfSSLCheckCertRevocation;
	private String mfSSLCheckCertPublishersRevocation;
	private String mfSSLHonorServerCipherList;

	//TLS Elements
	private String mfTLSProtocols;
	private Integer mfTLSDHMinimumGroupSize;
	/**
	 * The cipher group and suite settings are each a single String; this class does not split or
	 * check them.
	 */
	private String mfTLSCipherGroups;
	private String mfTLS13CipherSuites;
	private String mfTLSMiddleBoxCompatibilityMode;
	/**
	 * Accessors pass values straight through, so a getter returns exactly what the last setter
	 * stored, null included.
	 */
	public Integer getMfStructVersion() {
		return mfStructVersion;
	}
	public void setMfStructVersion(Integer mfStructVersion) {
		this.mfStructVersion = mfStructVersion;
	}
	public String getCN() {
		return CN;
	}
	/**
	 * The parameter differs from the field CN only by case, which is why the assignment works
	 * without "this.".
	 */
	public void setCN(String cN) {
		CN = cN;
	}
	public String getMfUID() {
		return mfUID;
	}
	public void setMfUID(String mfUID) {
		this.mfUID = mfUID;
	}
	public String getMfPID() {
		return mfPID;
	}
	public void setMfPID(String mfPID) {
		this.mfPID = mfPID;
	}
	public String getMfError() {
		return mfError;
	}
	public void setMfError(String mfError) {
		this.mfError = mfError;
	}
	public String getMfConfig() {
		return mfConfig;
	}
	public void setMfConfig(String mfConfig) {
		this.mfConfig = mfConfig;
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
	public String getMfServerUID() {
		return mfServerUID;
	}
	public void setMfServerUID(String mfServerUID) {
		this.mfServerUID = mfServerUID;
	}
	public String getMfServerStatus() {
		return mfServerStatus;
	}
	public void setMfServerStatus(String mfServerStatus) {
		this.mfServerStatus = mfServerStatus;
	}
	
	/**
	 * Lowercases the status and tests for exact equality with "started": "Started" and "STARTED"
	 * give true, while "started " with a trailing space, "starting" or "stopped" give false,
	 * because the text is not trimmed.
	 */
	public boolean isServerActive() {
		// The null check comes first, so an unset status yields false instead of a
		// NullPointerException from toLowerCase.
		return (mfServerStatus != null) ? mfServerStatus.toLowerCase().equals("started") : false;
	}

	public Integer getMfListenerCount() {
		return mfListenerCount;
	}
	public void setMfListenerCount(Integer mfListenerCount) {
		this.mfListenerCount = mfListenerCount;
	}
	public Integer getMfInstance() {
		return mfInstance;
	}
	public void setMfInstance(Integer mfInstance) {
		this.mfInstance = mfInstance;
	}
	public Integer getMfAutoStart() {
		return mfAutoStart;
	}
	public void setMfAutoStart(Integer mfAutoStart) {
		this.mfAutoStart = mfAutoStart;
	}
	public Integer getMfMajorVersion() {
		return mfMajorVersion;
	}
	public void setMfMajorVersion(Integer mfMajorVersion) {
		this.mfMajorVersion = mfMajorVersion;
	}
	public Integer getMfMinorVersion() {
		return mfMinorVersion;
	}
	public void setMfMinorVersion(Integer mfMinorVersion) {
		this.mfMinorVersion = mfMinorVersion;
	}
	public Integer getMfBuildVersion() {
		return mfBuildVersion;
	}
	public void setMfBuildVersion(Integer mfBuildVersion) {
		this.mfBuildVersion = mfBuildVersion;
	}
	public Integer getMfSearchOrder() {
		return mfSearchOrder;
	}
	public void setMfSearchOrder(Integer mfSearchOrder) {
		this.mfSearchOrder = mfSearchOrder;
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
	public String getMfSSLCARootfile() {
		return mfSSLCARootfile;
	}
	public void setMfSSLCARootfile(String mfSSLCARootfile) {
		this.mfSSLCARootfile = mfSSLCARootfile;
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
	public String getMfTLSProtocols() {
		return mfTLSProtocols;
	}
	public void setMfTLSProtocols(String mfTLSProtocols) {
		this.mfTLSProtocols = mfTLSProtocols;
	}
	public Integer getMfTLSDHMinimumGroupSize() {
		return mfTLSDHMinimumGroupSize;
	}
	public void setMfTLSDHMinimumGroupSize(Integer mfTLSDHMinimumGroupSize) {
		this.mfTLSDHMinimumGroupSize = mfTLSDHMinimumGroupSize;
	}
	public String getMfTLSCipherGroups() {
		return mfTLSCipherGroups;
	}
	public void setMfTLSCipherGroups(String mfTLSCipherGroups) {
		this.mfTLSCipherGroups = mfTLSCipherGroups;
	}
	public String getMfTLS13CipherSuites() {
		return mfTLS13CipherSuites;
	}
	public void setMfTLS13CipherSuites(String mfTLS13CipherSuites) {
		this.mfTLS13CipherSuites = mfTLS13CipherSuites;
	}
	public String getMfTLSMiddleBoxCompatibilityMode() {
		return mfTLSMiddleBoxCompatibilityMode;
	}
	public void setMfTLSMiddleBoxCompatibilityMode(String mfTLSMiddleBoxCompatibilityMode) {
		this.mfTLSMiddleBoxCompatibilityMode = mfTLSMiddleBoxCompatibilityMode;
	} 
	
	
}
