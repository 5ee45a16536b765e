package com.norberen.cics.client.transport;

import com.norberen.cobol.connector.transport.BINPUtils;

import java.text.SimpleDateFormat;

/**
 * Tracing wrapper around a real CobolConnection. The connection is built lazily from the server
 * URN on first use, every call is forwarded to it, and trace text goes through println, which
 * subclasses implement.
 */
abstract class TraceTransport extends CobolConnection implements LocalTransactionConnector,XATransactionConnector,BINPAuditor,java.io.Serializable {
	static java.util.ResourceBundle res = java.util.ResourceBundle.getBundle("com.norberen.cics.client.transport.Resources");
	private CobolConnection dynConnection = null;
	private String realUrl = null;
	private int traceNumber = -1;
	private static int processTraceNumber = 1; // process-wide counter used to number each traced connection
	private static final Object traceSync = new Object();
	private boolean tracebinp = false;

	public void setTraceBINP(boolean tracebinp) {
		this.tracebinp = tracebinp;
	}

	public int getTraceNumber() {
		return traceNumber;
	}

	protected String getDateTime() {
		java.util.Calendar cal = java.util.Calendar.getInstance();
		// A new formatter is built on each call because SimpleDateFormat is not thread-safe. The
		// pattern uses a two-digit year, two spaces, and a 12-hour clock with an AM/PM marker.
		SimpleDateFormat sdf = new SimpleDateFormat("MM.dd.yy  hh:mm:ss a");
		return sdf.format(cal.getTime());
	}

	private void createRealConnection(String url) throws com.norberen.cobol.CobolException {
		realUrl = url.substring(3 + url.indexOf(":"));
		dynConnection = CobolConnection.createConnection(realUrl);
		if (tracebinp) {
			// This must run after dynConnection is assigned, because registration only takes
			// effect when the underlying connection is a BINPAuditorHandler. setTraceBINP
			// therefore has to be called before the first lazy creation to have any effect.
			registerBINPAuditor(this);
		}
		synchronized(traceSync) {
			// Each created connection takes the next value of the process-wide counter, so the
			// first traced connection is numbered 1. The number stays -1 until creation happens.
			traceNumber = processTraceNumber++;
		}
		println("GUID=" + super.getSessionID() + " for " + super.getServerURN());
	}

	/**
	 * The disconnect method disconnects the underlying connection, if one
	 * has been created.
	 * 
	 * @exception CobolException if the underlying connection fails to disconnect
	 */
	public void disconnect() throws com.norberen.cobol.CobolException {
		println("disconnect()");
		if (dynConnection != null)
		dynConnection.disconnect();
	}
	/**
	 * The reconnect method only traces the request; the underlying
	 * connection is left unchanged.
	 */
	public void reconnect() throws com.norberen.cobol.CobolException {
		println("reconnect()");
	}

	/**
	 * isActive() indicates if the underlying connection is active,
	 * creating it first if needed.
	 * @return true if the connection is still active
	 * @exception CobolException if any connection failure has occurred
	 */
	public boolean isActive() throws com.norberen.cobol.CobolException {
		println("isActive");
		if (dynConnection == null){
			// Asking whether the connection is active creates it as a side effect.
			createRealConnection(super.getServerURN());
		}
		return dynConnection.isActive();
	}
	/**
	 * The connect() method connects the underlying connection, creating it
	 * from the server URN first if needed.
	 * @exception CobolException if any connection failure has occurred.
	 */
	public void connect() throws com.norberen.cobol.CobolException {
		println("connect()->serviceName=" + super.getServerURN() + ", id=" + super.getSessionID());
		if (dynConnection == null) {
			createRealConnection(super.getServerURN());
		}
		dynConnection.connect();
	}
	/**
	 * The execute() method traces the call and forwards it to the underlying connection.
	 * @param operationID the operation code
	 * @param className the class name
	 * @param programName the program name
	 * @param retCodeType the returned type
	 * @param inParameters the input parameters for the call
	 * @param outParameters the output parameters for the call
	 * @return the result of the call
	 * @exception CobolException if any connection failure has occurred.
	 */
	public Object execute(int operationID,
		String className,
		String programName,
		Class retCodeType,
		Object inParameters,
		Object outParameters)
		throws com.norberen.cobol.CobolException, Exception {
		if (dynConnection == null) {
			createRealConnection(super.getServerURN());
		}
		// The per-program call property is read from this wrapper's own store through super, so it
		// does not trace or recurse. It is then copied down before the call, so a property set
		// only on the wrapper still reaches the underlying connection.
		String callProp = (String) super.getConnectionProperty("callprop4" + programName);
		if (callProp != null) {
			dynConnection.setConnectionProperty("callprop4"+programName,callProp);
		}
		
		println("-------------------------------------------------------------------");
		println("--------------------- " + getSessionID() + " ----------------------");
		String dateTime = getDateTime();
		println("--------------------- " + dateTime + " ----------------------");
		println("Operation    : " + getOperationNameGivenID(operationID));
		if (className != null) {
			println("Class Name   : " + className);
		}
		if (programName != null) {
			println("Program Name : " + programName);
		}
		if (retCodeType == null) {
			println("Return-Type  : no return-code");
		} else {
		println("Return-Type  : " + retCodeType.getName());
		}
		if (inParameters != null) {
			dumpParameters(inParameters);
		} else {
			println("No Parameters");
		}
		Object rc = null;
		// On failure the exception and its details are traced and the same exception is rethrown.
		// Updated parameters and the return code are then never logged.
		try {
			rc = dynConnection.execute(operationID, className, programName, retCodeType, inParameters, outParameters);
		} catch (Exception ex) {
			java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
			java.io.PrintWriter stacktrace = new java.io.PrintWriter(baos);
			ex.printStackTrace(stacktrace);
			stacktrace.flush();
			println("Exception Caught: " + ex.getMessage());
			println("Stack trace: " + baos.toString() + "\nend stack trace");
			if (ex instanceof BINPException) {
				BINPException bpe = (BINPException) ex;
				// Debug info is printed only when it is present and non-empty.
				if (bpe.getDebugInfo() != null && bpe.getDebugInfo().length() != 0) {
					println("DebugInfo: " + bpe.getDebugInfo());
				}
				if (bpe.getCause() != null) {
					baos = new java.io.ByteArrayOutputStream();
					stacktrace = new java.io.PrintWriter(baos);
					// This prints the wrapper exception's own trace, which also lists its cause
					// chain.
					bpe.printStackTrace(stacktrace);
					stacktrace.flush();
					println("Cause of exception: " + bpe.getCause().getMessage());
					println("Stack trace: " + baos.toString() + "\nend stack trace");
				}
			}
			throw ex;
		}
		if (outParameters != null) {
			println("Updated parameters ->");
			dumpParameters(outParameters);
		}
		// rc is null when the call yields no return code, and it prints as "null".
		println("return-code=" + rc);
		return rc;
	}
	/**
	 * the begin() method starts a unit of work on the underlying connection.
	 * @exception CobolException if any connection failure has occurred.
	 */
	public void begin() throws com.norberen.cobol.CobolException {
		println("begin (start)");
		// begin, commit and rollback do not create the connection lazily. One of the creating
		// calls must come first, or dynConnection is still null here.
		dynConnection.begin();
		println("begin (end)");
	}
	/**
	 * The commit() method commits the current unit of work on the underlying connection.
	 * @exception CobolException if any connection failure has occurred.
	 */
	public void commit() throws com.norberen.cobol.CobolException {
		println("commit (start)");
		dynConnection.commit();
		println("commit (end)");
	}
	/**
	 * The rollback() method aborts the current unit of work on the underlying connection.
	 * @exception CobolException if any connection failure has occurred.
	 */
	public void rollback() throws com.norberen.cobol.CobolException {
		println("rollback (start)");
		dynConnection.rollback();
		println("rollback (end)");
	}
	/**
	 * Subclasses decide where trace lines go.
	 */
	abstract void println(String line);
	private void dumpParameters(Object parms) {
		if (parms == null) { 
			return; 
		}
		com.norberen.cobol.lang.ParameterList parameters = null;
		if (parms instanceof com.norberen.cobol.lang.ParameterList) {
			parameters = (com.norberen.cobol.lang.ParameterList)parms;
			Object[] arguments = parameters.getArguments();
			int[] usages = parameters.getUsageDescrption();
			println("total number of arguments=" + arguments.length);
			for (int i = 0; i < arguments.length; i++) {
				String usageMessage = "by reference (default or not specified)";
				if (usages != null) {
					// usages is indexed by argument position, so it must be at least as long as
					// arguments. Codes outside 0..3 keep the default by-reference text.
					switch (usages[i]) {
						case 0 : 
							usageMessage = "by value"; break;
						case 1 : 
							usageMessage = "by reference"; break;
						case 2 : 
							usageMessage = "by content"; break;
						case 3 : 
							usageMessage = "output only"; break;
					}
				}
				if (arguments[i] instanceof com.norberen.cobol.lang.DataType) {
					com.norberen.cobol.lang.DataType dataArg = (com.norberen.cobol.lang.DataType)arguments[i];
					try {

						// Bytes are turned into text with the platform default charset. If any
						// step throws, this argument's line is skipped and the dump goes on.
						println("argument[" + i + "] = " + arguments[i].toString() + " (" + usageMessage + ")" + "[className=" + arguments[i].getClass().getName()+"]"+"[.getBytes()="+ new String(dataArg.getBytes()) +"]");
					} catch(Exception e) {
					}
				} else if (arguments[i] instanceof int[]) {
					// Array arguments are printed without their index or usage. For example, {4,7}
					// gives "[[size=2],[[0]=4,[1]=7]" and an empty array gives "[[size=0],[]".
					StringBuffer line = new StringBuffer();
					int[] array = (int[])arguments[i];
					line.append("["+"[size="+array.length+"]"+",["); 
					for (int j = 0; j < array.length; j++) {
						line.append("["+j+"]"+"="+array[j]); 
						if (j != array.length-1) {
							line.append(",");
						}
					}
					line.append("]");
					println(line.toString());
				} else if (arguments[i] instanceof boolean[]) {
					StringBuffer line = new StringBuffer();
					boolean[] array = (boolean[])arguments[i];
					line.append("["+"[size="+array.length+"]"+",["); 
					for (int j = 0; j < array.length; j++) {
						line.append("["+j+"]"+"="+array[j]); 
						if (j != array.length-1) {
							line.append(",");
						}
					}
					line.append("]");
					println(line.toString());
				} else if (arguments[i] instanceof float[]) {
					StringBuffer line = new StringBuffer();
					float[] array = (float[])arguments[i];
					line.append("["+"[size="+array.length+"]"+",["); 
					for (int j = 0; j < array.length; j++) {
						line.append("["+j+"]"+"="+array[j]); 
						if (j != array.length-1) {
							line.append(",");
						}
					}
					line.append("]");
					println(line.toString());

				} else if (arguments[i] instanceof double[]) {
					StringBuffer line = new StringBuffer();
					double[] array = (double[])arguments[i];
					line.append("["+"[size="+array.length+"]"+",["); 
					for (int j = 0; j < array.length; j++) {
						line.append("["+j+"]"+"="+array[j]); 
						if (j != array.length-1) {
							line.append(",");
						}
					}
					line.append("]");
					println(line.toString());
				} else if (arguments[i] instanceof short[]) {
					StringBuffer line = new StringBuffer();
					short[] array = (short[])arguments[i];
					line.append("["+"[size="+array.length+"]"+",["); 
					for (int j = 0; j < array.length; j++) {
						line.append("["+j+"]"+"="+array[j]); 
						if (j != array.length-1) {
							line.append(",");
						}
					}
					line.append("]");
					println(line.toString());
				}
				else if (arguments[i] instanceof long[]) {
					StringBuffer line = new StringBuffer();
					long[] array = (long[])arguments[i];
					line.append("["+"[size="+array.length+"]"+",["); 
					for (int j = 0; j < array.length; j++) {
						line.append("["+j+"]"+"="+array[j]); 
						if (j != array.length-1) {
							line.append(",");
						}
					}
					line.append("]");
					println(line.toString());

				} else if (arguments[i] instanceof byte[]) {
					StringBuffer line = new StringBuffer();
					byte[] array = (byte[])arguments[i];
					line.append("["+"[size="+array.length+"]"+",["); 
					for (int j = 0; j < array.length; j++) {
						line.append("["+j+"]"+"="+array[j]); 
						if (j != array.length-1) {
							line.append(",");
						}
					}
					line.append("]");
					println(line.toString());

				} else if (arguments[i] instanceof String[]) {
					StringBuffer line = new StringBuffer();
					String[] array = (String[])arguments[i];
					line.append("["+"[size="+array.length+"]"+",["); 
					for (int j = 0; j < array.length; j++) {
						line.append("["+j+"]"+"="+array[j]); 
						if (j != array.length-1) {
							line.append(",");
						}
					}
					line.append("]");
					println(line.toString());

				} else if (arguments[i] instanceof char[]) {
					StringBuffer line = new StringBuffer();
					char[] array = (char[])arguments[i];
					line.append("["+"[size="+array.length+"]"+",["); 
					for (int j = 0; j < array.length; j++) {
						line.append("["+j+"]"+"="+array[j]); 
						if (j != array.length-1) {
							line.append(",");
						}
					}
					line.append("]");
					println(line.toString());

				} else if (arguments[i] != null) {
					println("argument[" + i + "] = " + arguments[i].toString() + " (" + usageMessage + ")" + "[className=" + arguments[i].getClass().getName()+"]"+"[.toString()="+ arguments[i].toString() +"]");
				} else {
					println("argument["+i+"]=null");
				}
			}
			return;
		}
		// Anything other than a ParameterList is printed as one line holding its class name and
		// toString.
		println("Parameter = " + parms.getClass().getName() + "=" + parms.toString());
	}
	/**
	 * getOperationNameGivenID() takes the integer value of the operation code
	 * and returns the matching operation name. 
	 * @param id the integer value of the operation code
	 * @return the name of the operation related to the operation code
	 */
	static String getOperationNameGivenID(int id) {
		switch (id) {
			case 0 	: return "ping";
			case 1 	: return "cobcall";
			case 2 	: return "cobload (NOT PORTABLE)";
			case 3 	: return "dispose";
			case 4 	: return "cancel";

			// local transaction operations
			case 50 	: return "commit";
			case 51 		: return "end";
			case 52 	: return "forget";
			case 53 	: return "prepare";
			case 54 	: return "recover";
			case 55 	: return "rollback";
			case 56 		: return "start";

			// internal
			case 100 : return "setbeanisinitial (internal)";

			// XA transaction operations
			case 110 : return "xa prepare";
			case 111 : return "xa commit";
			case 112 : return "xa rollback";
			case 113 : return "xa end";
			case 114 : return "xa forget";
			case 115 : return "xa recover";
			case 116 : return "xa start";

			// Unknown ids produce descriptive text rather than an exception, so tracing never
			// fails on an operation code it does not know.
			default : return "unknown name (operation id=" + id + ")";
		}
	}
	/**
	 * setConnectionProperty() sets the property specified by the key
	 * to the Object passed as an argument, both locally and on the
	 * underlying connection.
	 * 
	 * @param key2property the property name
	 * @param property the value to be associated with the property name
	 */
	public void setConnectionProperty(String key2property, Object property) {
		if (dynConnection == null) {
			try {
				createRealConnection(super.getServerURN());
			}catch (com.norberen.cobol.CobolException ex) {
				throw new IllegalStateException(ex);
			}
		}
		// The value is stored on the wrapper first and then forwarded, so both copies stay the
		// same. Only a successful lazy creation makes the forward possible.
		super.setConnectionProperty(key2property,property);
		dynConnection.setConnectionProperty(key2property,property);
		if (property != null) {
			println("setConnectionProperty(" + key2property +"," + property.toString() + " (class=" + property.getClass().getName() +"))");
		}else {
			println("setConnectionProperty(" + key2property +",null)");
		}
	}

	/**
	 * getConnectionProperty() obtains the property value that is specified by the key passed as the
	 * single argument. The key "CobolConnection" returns this connection.
	 * @param key2property the name of the property
	 * @return the value for the associated name
	 */
	public Object getConnectionProperty(String key2property) {
		// This key returns the tracing wrapper itself, never the underlying connection. It is
		// checked before lazy creation, so asking for it never opens a connection.
		if (key2property.equals("CobolConnection")) {
			return this;
		}
		if (dynConnection == null) {
			try {
				createRealConnection(super.getServerURN());
			}catch (com.norberen.cobol.CobolException ex) {
				throw new IllegalStateException(ex);
			}
		}
		Object retObject = dynConnection.getConnectionProperty(key2property);
		println("getConnectionProperty(" + key2property + ")=" + retObject);
		return retObject;
	}
	/**
	 * removeConnectionProperty() removes the property that is specified
	 * by the key passed as the single argument
	 * @param key2property the property key
	 */
	public void removeConnectionProperty(String key2property) {
		if (dynConnection == null) {
			try {
				createRealConnection(super.getServerURN());
			}catch (com.norberen.cobol.CobolException ex) {
			}
		}
		// Creation errors are swallowed above, so this check keeps a failed creation from throwing
		// here. In that case nothing is removed and nothing is traced.
		if (dynConnection != null) {
			dynConnection.removeConnectionProperty(key2property);
			println("removeConnectionProperty(" + key2property + ")");
		}
	}
	/**
	 * getConnectionProperty() is like the getConnectionProperty() method, except
	 * that the default value is passed on to the underlying connection.
	 * The key "CobolConnection" returns this connection.
	 * @param key2property the property name
	 * @param defaultProperty the default value to be returned if no object is intially mapped.
	 * @return the value for the associated name or the default value
	 */
	public Object getConnectionProperty(String key2property,Object defaultProperty) {
		if (key2property.equals("CobolConnection")) {
			return this;
		}
		if (dynConnection == null) {
			try {
				createRealConnection(super.getServerURN());
			}catch (com.norberen.cobol.CobolException ex) {
				throw new IllegalStateException(ex);
			}
		}
		Object result = dynConnection.getConnectionProperty(key2property,defaultProperty);
		println(result + "=getConnectionProperty(" + key2property + "," + defaultProperty + ")");
		return result;
	}
	//
	// LocalTransactionConnector support
	//

	/**
	 * Activate the underlying connection
	 */
	public void Activate() throws com.norberen.cobol.CobolException {
		println("Activate connection");
		dynConnection.Activate();
	}
	/**
	 * Passivate the underlying connection
	 */
	public void Passivate() throws com.norberen.cobol.CobolException {
		println("Passivate connection");
		dynConnection.Passivate();
	}
	//
	// BINPAuditor support
	//
	public void sentMessage(byte[] header, byte[] message) {
		println("BINP Header ->");
			println(BINPUtils.dumpBufferToString(header));
			println("BINP Message ->");
		println(BINPUtils.dumpBufferToString(message));
	}
	public void readMessage(byte[] header, byte[] message) {
		if (header != null) {
			println("BINP Reply Header ->");
			println(BINPUtils.dumpBufferToString(header));
		}
		println("BINP Reply ->");
		// The reply header may be null, but the message may not, since its length is read here. An
		// empty reply is flagged before the dump.
		if (message.length == 0) {
			println("***WARNING: server did not send any data");
		}
		println(BINPUtils.dumpBufferToString(message));
	}
	public void registerBINPAuditor(BINPAuditor auditor) {
		// Connections that are not handlers ignore the auditor silently.
		if (dynConnection instanceof BINPAuditorHandler) {
			BINPAuditorHandler handler = (BINPAuditorHandler) dynConnection;
			handler.register(auditor);
		}
	}
	//
	// I/O operations
	//
	public void setReadTimeout(int seconds) throws com.norberen.cobol.CobolException {
		// Before the underlying connection exists, the timeout is neither traced nor applied, and
		// it is not remembered for later.
		if (dynConnection != null) {
			println("setReadTimeout(" + seconds +")");
			dynConnection.setReadTimeout(seconds);
		}
	}

	public void setESSocketCloseDueToInactivity(int hours) throws com.norberen.cobol.CobolException {
		if (dynConnection != null) {
			println("setESSocketCloseDueToInactivity(" + hours +")");
			dynConnection.setESSocketCloseDueToInactivity(hours);
		}
	}
}
