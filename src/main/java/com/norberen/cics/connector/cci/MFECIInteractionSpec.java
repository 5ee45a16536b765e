package com.norberen.cics.connector.cci;

import com.norberen.cics.connector.ccl.AbendCodeType;
import com.norberen.cics.connector.ccl.CCLCallType;
import com.norberen.cics.connector.ccl.CCLChannel;
import com.norberen.cics.connector.ccl.CCLExtendMode;
import com.norberen.cics.connector.ccl.CCLParams;
import com.norberen.cics.connector.ccl.CCLVersion;
import com.norberen.cics.connector.ccl.CommArea;
import com.norberen.cics.connector.ccl.InvalidDataException;
import com.norberen.cobol.lang.Pointer;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.resource.cci.IndexedRecord;
import javax.resource.cci.InteractionSpec;

/**
 * NorbeRen implementation of InteractionSpec interface Holds interaction
 * parameters array
 * 
 * 
 */

public class MFECIInteractionSpec implements InteractionSpec, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The verb defining the operation to be executed
	 */
	protected int interactionVerb = 1;
	/**
	 * The amount of time allowed for an ECI method to execute.
	 */
	protected int executionTimeout = 10000000;

	/*
	 * Return code from ECI call
	 */
	protected int returnCode;
	/*
	 * Argument count
	 */
	protected int argumentCount;
	/**
	 * Arguments vector
	 */
	protected Vector arguments;

	/**
	 * Argument usage vector
	 */
	protected Vector usages;

	/**
	 * Authentication mechanism. Values defined here
	 */
	protected int authenticationMechanism = UNINITIALIZED;

	protected PropertyChangeSupport changes = new PropertyChangeSupport(this);

	protected Principal callerPrincipal = null;

	/**
	 * The name of the ECI function
 	 */
	protected static final String ECIFunctionName = "CASA_ECI_Function";

	/*
	 * The function name constant
	 */
	protected static final String InitialFunctionName = "initialize";

	/*
	 * function name of the CICS program which has to be run
	 */
	protected String functionName;

	/*
	 * Constant identifying that username password to be used
	 */
	public static final int USE_USERPWD = 1;

	public static final int UNINITIALIZED = 2;

	/*
	 * Constant identifying that caller principal to be used
	 */
	public static final int CALLER_PRINCIPAL = 3;

  protected CCLParams interactionParams;

	private boolean statefulInteraction;

	private int exciResp1;

	private int exciResp2;

	private String abendCode;

	private AbendCodeType abendCodeType;

	private CommArea returnCommArea;

	private CCLChannel returnChannel;

	private boolean debug = true;

	private boolean trace = false;

	/**
	 * Starts with empty argument lists, CCL version 2, a synchronous call type and the ECI function
	 * as the function to run; every other CCL setting keeps the CCLParams default until a setter
	 * changes it.
	 */
	public MFECIInteractionSpec() {

		arguments = new Vector();
		usages = new Vector();
		authenticationMechanism = UNINITIALIZED;
		argumentCount = 0;
		interactionParams = new CCLParams();
		interactionParams.setVersion(CCLVersion.CCL_VERSION_2);
		interactionParams.setCallType(CCLCallType.CCL_SYNC);
		functionName = ECIFunctionName;
	}

	/**
	 * Get the program name
	 * 
	 * @return the program name
	 */
	public String getProgramName() {
		return interactionParams.getProgramName();
	}

	/**
	 * Set program name
	 * 
	 * @param programName
	 */
	public void setProgramName(String programName) {
		String oldName = interactionParams.getProgramName();
		this.interactionParams.setProgramName(programName);
		// Listeners receive this change under the property name "functionName", not "programName".
		changes.firePropertyChange("functionName", oldName, programName);

	}

	/**
	 * Get the interaction verb
	 * 
	 * @return interactionVerb
	 */
	public int getInteractionVerb() {
		return interactionVerb;
	}

	/**
	 * Get the execution timeout
	 * 
	 * @return executionTimeout
	 */
	public int getExecutionTimeout() {
		return executionTimeout;
	}

	public void setReturnCode(int returnCode) {

		int oldReturnCode = this.returnCode;
		this.returnCode = returnCode;
		// PropertyChangeSupport sends no event when the old and new codes are equal.
		changes.firePropertyChange("returnCode", oldReturnCode, returnCode);
	}

	public int getReturnCode() {

		return returnCode;
	}

	/**
	 * Set an input argument at the specified index position in the argument
	 * list. Negative indexes are ignored.
	 * 
	 * @param index
	 *            the index position of an argument.
	 * @param obj
	 *            the argument value.
	 */
	public void setArgument(int index, Object obj) {
		if (index < 0) {
			return;
		}
		// Entries are always appended and never replace an earlier entry. Calling this twice with
		// index 2 stores two entries, and getArgument(2) returns the first one. argumentCount
		// counts entries, not distinct indexes.
		ArrayList argumentEntry = new ArrayList();
		argumentEntry.add(new Integer(index));
		argumentEntry.add(obj);
		arguments.add(argumentEntry);
		ArrayList usageEntry = new ArrayList();
		usageEntry.add(new Integer(index));
		// This overload always records a usage of 1.
		usageEntry.add(new Integer(1));
		usages.add(usageEntry);
		argumentCount++;
	}

	/**
	 * Set an argument and usage at the specified index position in the argument
	 * list. Negative indexes are ignored.
	 * 
	 * @param index
	 *            the index position of an argument.
	 * @param obj
	 *            the argument value.
	 * @param usage
	 *            the argument usage
	 */
	public void setArgument(int index, Object obj, int usage) {
		if (index < 0) {
			return;
		}
		ArrayList argumentEntry = new ArrayList();
		argumentEntry.add(new Integer(index));
		argumentEntry.add(obj);
		arguments.add(argumentEntry);
		ArrayList usageEntry = new ArrayList();
		usageEntry.add(new Integer(index));
		usageEntry.add(new Integer(usage));
		usages.add(usageEntry);
		argumentCount++;
	}

	/**
	 * Set the argument usage at the specified index position in the argument
	 * list. Negative indexes are ignored.
	 * 
	 * @param index
	 *            the index position of an argument.
	 * @param usage
	 *            the argument usage
	 */
	public void setArgument(int index, int usage) {
		if (index < 0) {
			return;
		}
		ArrayList argumentEntry = new ArrayList();
		argumentEntry.add(new Integer(index));
		// The value is stored as null, so getArgument returns null here, just as it does for an
		// index that was never set.
		argumentEntry.add(null);
		arguments.add(argumentEntry);
		ArrayList usageEntry = new ArrayList();
		usageEntry.add(new Integer(index));
		usageEntry.add(new Integer(usage));
		usages.add(usageEntry);
		argumentCount++;
	}

	/**
	 * Returns the value of the argument at the specified position, or null if
	 * there is none.
	 * 
	 * @param index
	 *            the argument position.
	 */
	public Object getArgument(int index) {

		// Linear scan in insertion order; the first entry with a matching index wins.
		Enumeration e = arguments.elements();

		while (e.hasMoreElements()) {
			ArrayList entry = (ArrayList) e.nextElement();
			Integer ind = (Integer) entry.get(0);
			if (ind.intValue() == index) {
				return entry.get(1);
			}
		}
		return null;
	}

	/**
	 * Returns the input argument usage at the specified position, or -1 if
	 * there is none.
	 * 
	 * @param index
	 *            the argument position.
	 */
	public int getUsage(int index) {

		// Same first-match rule as getArgument. This works because every setArgument call adds one
		// argument entry and one usage entry for the same index.
		Enumeration e = usages.elements();

		while (e.hasMoreElements()) {
			ArrayList entry = (ArrayList) e.nextElement();
			Integer ind = (Integer) entry.get(0);
			if (ind.intValue() == index) {
				Integer i = (Integer) entry.get(1);
				return i.intValue();
			}
		}
		return -1;
	}

	/**
	 * Returns the number of input arguments.
	 */
	public int getArgumentCount() {
		return argumentCount;
	}

	/**
	 * Set the number of input arguments.
	 */
	public void setArgumentCount(int argumentCount) {
		// Overwrites the counter only. The stored entries stay as they are, so the count can stop
		// matching them.
		this.argumentCount = argumentCount;
	}

	/**
	 * Set the user name
	 * 
	 * @param userName
	 */
	public void setUserName(String userName) {
		// Setting the user name always switches the mechanism to USE_USERPWD, even if
		// CALLER_PRINCIPAL was chosen. Call setAuthenticationMechanism afterwards to keep another
		// choice.
		this.interactionParams.setUserId(userName);
		this.authenticationMechanism = USE_USERPWD;
	}

	/**
	 * Set the password
	 * 
	 * @param password
	 */
	public void setPassword(String password) {
	  // Like setUserName, this forces USE_USERPWD.
	  this.interactionParams.setPassword(password);
		this.authenticationMechanism = USE_USERPWD;
	}

	/**
	 * Get the user name
	 * 
	 */

	public String getUserName() {
		return this.interactionParams.getUserId();
	}

	/**
	 * Get the password
	 * 
	 */

	public String getPassword() {
	  return this.interactionParams.getPassword();
	}

	/**
	 * Get the authentication mechanism Allowed values are USE_USERPWD,
	 * UNINITIALIZED and CALLER_PRINCIPAL. Default is UNINITIALIZED.
	 * 
	 */

	public int getAuthenticationMechanism() {
		return authenticationMechanism;
	}

	/**
	 * Set the authentication mechanism Allowed values are USE_USERPWD,
	 * UNINITIALIZED and CALLER_PRINCIPAL. Other values are ignored.
	 * 
	 * @param am
	 */

	public void setAuthenticationMechanism(int am) {

		// Any other value leaves the current mechanism unchanged, with no error.
		if ((am == UNINITIALIZED) || (am == USE_USERPWD)
				|| (am == CALLER_PRINCIPAL)) {
			authenticationMechanism = am;
		}
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		changes.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		changes.removePropertyChangeListener(l);
	}

	public MFECIInteractionSpecMetaData getMetaData() {
		return new MFECIInteractionSpecMetaData(this);
	}

	public void setCallerPrincipal(Principal principal) {
		this.callerPrincipal = principal;
	}

	public Principal getCallerPrincipal() {
		return this.callerPrincipal;
	}

	public CCLExtendMode getExtendMode() {
		return interactionParams.getExtendMode();
	}

	public void setExtendMode(CCLExtendMode extendMode) {
		interactionParams.setExtendMode(extendMode);
	}

	public void setCommArea(CommArea ca) {
		// A null comm area is rejected here, so CCLParams never receives null from this method.
		if(ca==null)
			throw new InvalidDataException("Invalid Data: Comm Area cannot be null");
		interactionParams.setCommArea(ca);
	}

	public CommArea getCommArea() {
		return interactionParams.getCommArea();
	}

	public void setChannel(CCLChannel channel) {
		// A null channel is rejected before the use-channel flag is touched.
		if (channel == null)
			throw new InvalidDataException("Invalid Data: Channel cannot be null");
		interactionParams.setChannel(channel);
		// Nothing in this class clears this flag again, so a later setCommArea does not turn
		// channel use off.
		interactionParams.setUseChannel(true);

	}

	public CCLChannel getCCLChannel() {
		return interactionParams.getChannel();
	}

	public String getFunctionName() {
		return functionName;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	public String getTransactionId() {
		return interactionParams.getTransactionId();
	}

	public void setTransactionId(String transactionId) {
		interactionParams.setTransactionId(transactionId);
	}

	public String getSysId() {
		return interactionParams.getSysId();
	}

	public void setSysId(String sysId) {
		interactionParams.setSysId(sysId);
	}

	public String getSysName() {
		return interactionParams.getSysName();
	}

	public void setSysName(String sysName) {
		interactionParams.setSysName(sysName);
	}

	public int getLuwToken() {
		return interactionParams.getLuwToken();
	}

	public void setLuwToken(int luwToken) {
		interactionParams.setLuwToken(luwToken);
	}

	public void setStatefulInteraction(boolean statefulInteraction) {
		this.statefulInteraction = statefulInteraction;
	}

	public IndexedRecord getInputRecord() throws UnsupportedEncodingException {
		// The packed bytes depend on the stateful flag, so set it before building the record. The
		// record always holds exactly one element, a Pointer to these bytes.
		byte[] packedData = interactionParams.pack(statefulInteraction);
		// When tracing, the packed bytes are written to standard output as hex.
		if (trace)
			System.out.println(CCLParams.bytesToHex(packedData));
		MFECIIndexedRecord indexedRecord = new MFECIIndexedRecord();
		indexedRecord.add(new Pointer(packedData));
		return indexedRecord;
	}

	public int getExciResp1() {
		return exciResp1;
	}

	public void setExciResp1(int exci1) {
		this.exciResp1 = exci1;
	}

	public int getExciResp2() {
		return exciResp2;
	}

	public void setExciResp2(int exci2) {
		this.exciResp2 = exci2;
	}

	public String getAbendCode() {
		return abendCode;
	}

	public void setAbendCode(String abendCode) {
		this.abendCode = abendCode;
	}

	public AbendCodeType getAbendCodeType() {
		return abendCodeType;
	}

	public void setAbendCodeType(AbendCodeType abendCodeType) {
		this.abendCodeType = abendCodeType;
	}

	public CommArea getReturnCommArea() {
		return returnCommArea;
	}

	public void setReturnCommArea(CommArea returnCommArea) {
		this.returnCommArea = returnCommArea;
	}

	public CCLChannel getReturnChannel() {
		return returnChannel;
	}

	
	public void setReturnChannel(CCLChannel returnChannel) {
		this.returnChannel = returnChannel;
	}

	public boolean isTrace() {
		return trace;
	}

	public void setTrace(boolean trace) {
		this.trace = trace;
	}

}
