/*
 * Wraps a real CobolConnection and measures how long the work on it takes. The real connection is
 * created lazily from this object's server URN on the first connect, isActive, execute or property
 * call. Its creation and each execute add a duration and a text to two parallel lists. If the real
 * connection accepts a BINP auditor, the wrapper registers itself and counts the bytes sent and
 * read. Disconnect closes the real connection, turns the stored start time into the total
 * connection time, adds it (plus the byte counts when counted) and prints every event.
 * Transaction, pooling and timeout calls are forwarded without creating the connection.
 */
package com.norberen.cobol.connector.transport;

import com.norberen.cics.client.transport.LocalTransactionConnector;
import com.norberen.cics.client.transport.XATransactionConnector;
import com.norberen.cics.client.transport.BINPAuditorHandler;
import com.norberen.cics.client.transport.BINPAuditor;

import com.norberen.cobol.CobolException;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * A <code>TimerTransport</code> records method calls on a {@link CobolConnection CobolConnection}.
 * <p>
 * Each recorded event is kept with its duration and all events are printed to standard out
 * when the connection is disconnected. Recorded events include:
 * 1) Creation of the underlying connection
 * 2) Each execute call
 * 3) Total connection time (create to disconnect)
 */
public class TimerTransport extends CobolConnection implements LocalTransactionConnector, XATransactionConnector, BINPAuditor, Serializable {
  static ResourceBundle res = ResourceBundle.getBundle("com.norberen.cobol.connector.transport.Resources");  
  /**
   * The wrapped connection, null until createRealConnection runs; begin, commit, rollback,
   * Activate and Passivate forward to it without creating it first.
   */
  private CobolConnection dynConnection = null;
  /**
   * The URN with its scheme prefix removed, as passed to createConnection.
   */
  private String realUrl = null;
  /**
   * Per-process sequence number of this connection; it stays -1 until the real connection is
   * created.
   */
  private int timerNumber = -1;
  /**
   * Shared by every TimerTransport instance and incremented under timersync, so connections
   * created at the same moment still get distinct numbers, starting at 1.
   */
  private static int processTraceNumber = 1;
  private static final Object timersync = new Object();

  /**
   * Parallel lists: entry i of eventTime is the duration in milliseconds, as a String, for entry i
   * of eventMessage, or null when the event has no duration. Disconnect pairs them by index, so
   * each add to one list needs a matching add to the other.
   */
  private List eventTime = new ArrayList();
  private List eventMessage = new ArrayList();
  private long connectionTime = 0; //start time of the connection, replaced by the total connection time on disconnect

  public int getTraceNumber() {
    return timerNumber;
  }
  
  private void createRealConnection(String url) throws CobolException {
    long start = System.currentTimeMillis();
    // Kept as the connection start time; disconnect later replaces it with the elapsed total.
    connectionTime = start;

    realUrl = url.substring(3+url.indexOf(":"));
    dynConnection = CobolConnection.createConnection(realUrl);
    // Must come after dynConnection is assigned, because register checks the real connection's
    // type to decide whether byte counting is possible.
    register(this);
    synchronized(timersync) {
      // keep the trace number logging around per connection so it is easier
      // to parse the logs if multiple connections exist within the same
      // process.
      timerNumber = processTraceNumber++;
    }

    // The recorded duration runs from start, so it includes parsing, creation, auditor
    // registration and any wait for timersync.
    eventTime.add(Long.toString(System.currentTimeMillis()-start));
    eventMessage.add("Create Connection : (GUID="+ super.getSessionID() + " for " +     
                     super.getServerURN() + ")");    
  }

  /**
   * Closes the real connection, if any, and then prints the whole event history; the history is
   * printed even when no real connection was ever created.
   */
  public void disconnect() throws CobolException {
    if (dynConnection != null) {
      dynConnection.disconnect();
    }
    // A start of zero means createRealConnection never ran, so the total stays 0. Otherwise a
    // start of 1000 and a current time of 4500 give a total of 3500 ms.
    connectionTime = connectionTime == 0 ? 0 : (System.currentTimeMillis() -connectionTime);
    // The byte counts are added only when register found a BINP handler; their null times make the
    // print loop leave out the "took ... ms" suffix.
    if (auditorRegistered) {
      eventMessage.add("data size read : "+readLength);
      eventTime.add(null);
      eventMessage.add("data size sent : "+sendLength);
      eventTime.add(null);
    }
    eventMessage.add("total connection time");
    eventTime.add(Long.toString(connectionTime));
    
    Object[] messages = eventMessage.toArray();
    Object[] times = eventTime.toArray();
      
    for (int c=0; c< messages.length; c++) {
      if (times[c] == null) {
        System.out.println("EVENT : "+messages[c].toString());
      } else {
        System.out.println("EVENT : "+messages[c].toString()+" took "+times[c].toString()+"ms");
      }
    }
  } 

  public void reconnect() throws CobolException {
    if (dynConnection != null) {
      dynConnection.reconnect();
    }
  }

  /**
   * Asking whether the connection is active creates the real connection if needed, and that
   * creation is recorded as a timed event.
   */
  public boolean isActive() throws CobolException {
    if (dynConnection == null) {
      createRealConnection(super.getServerURN());
    }
    return dynConnection.isActive();
  }

  public void connect() throws CobolException {
    if (dynConnection == null) {
      createRealConnection(super.getServerURN());
    }
    dynConnection.connect();
  }

  /**
   * Times one call on the real connection and records it as an event whether the call returns or
   * throws; the exception is rethrown unchanged.
   */
  public Object execute(int operation, 
                        String className, 
                        String programName, 
                        Class retCodeType, 
                        Object inParameters,
                        Object outParameters) 
                        throws CobolException, Exception {
    if (dynConnection == null) {
      createRealConnection(super.getServerURN());
    }

    Exception raisedException = null;
    long start = System.currentTimeMillis();
    
    //see if we need to set any connection properties
    String callProp = (String)
       super.getConnectionProperty("callprop4"+programName);
    // A per-program property stored on this wrapper under "callprop4" plus the program name, for
    // example "callprop4PAYROLL", is copied to the real connection before each call to that
    // program.
    if (callProp != null) {
      dynConnection.setConnectionProperty("callprop4"+programName,callProp);
    }

    Object rc = null;
    try {
      rc = dynConnection.execute(operation,
                                 className,
                                 programName,
                                 retCodeType,
                                 inParameters,
                                 outParameters);
    }
    catch (Exception ex) {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      PrintWriter stacktrace = new PrintWriter (baos);
      ex.printStackTrace (stacktrace);
      stacktrace.flush();
      
      if (ex instanceof BINPException) {
        BINPException bpe = (BINPException) ex;

        if (bpe.getCause() != null) {
          baos = new ByteArrayOutputStream();
          stacktrace = new PrintWriter (baos);
          bpe.printStackTrace (stacktrace);
          stacktrace.flush();
        }
      }
      // Remembered so the finally block can tell a failed call from a successful one.
      raisedException = ex;
      throw ex;
    }
    finally {
      // Recording in finally times failed calls too; the duration also includes the property copy
      // done before the call.
      eventTime.add(Long.toString(System.currentTimeMillis()-start));
      if (raisedException == null) {
        eventMessage.add("execute("+getOperationNameGivenID(operation)+")");
      } else {
        eventMessage.add("execute("+getOperationNameGivenID(operation)+
                         " - FAILED ["+raisedException.getMessage()+"]");
        }
    }
    return rc;
  }

  /**
   * Begin, commit and rollback forward directly and do not create the real connection, so it must
   * already exist.
   */
  public void begin() throws CobolException {
    dynConnection.begin();
  }

  public void commit() throws CobolException {
    dynConnection.commit();
  }

  public void rollback() throws CobolException {
    dynConnection.rollback();
  }

  
  /**
   * Maps an operation id to a readable name for event messages; for example 111 gives "xa commit",
   * and an id with no case, such as 7, gives "unknown name (operation id=7)".
   */
  static String getOperationNameGivenID(int id) {
    switch (id) {
      case 0:
        return "ping";
      case 1:
        return "cobcall";
      case 4:
        return "cancel";
      case 2:
        return "cobload (NOT PORTABLE)";
      case 3:
        return "dispose";
      case 50:
        return "commit";
      case 51:
        return "end";
      case 52:
        return "forget";
      case 53:
        return "prepare";
      case 54:
        return "recover";
      case 55:
        return "rollback";
      case 56:
        return "start";

      //XA Connector API
      case 110:
        return "xa prepare";
      case 111:
        return "xa commit";
      case 112:
        return "xa rollback";
      case 113:
        return "xa end";
      case 114:
        return "xa forget";
      case 115:
        return "xa recover";
      case 116:
        return "xa start";
        
      case 100:
        return "setbeanisinitial (internal)";
    }

    return ("unknown name (operation id=" + id + ")");
  }

  
  /**
   * Creates the real connection if needed, wrapping a CobolException in a RuntimeException because
   * the method declares no checked exception. It then stores the property on the superclass, which
   * execute consults for callprop4 keys, and on the real connection.
   */
  public void setConnectionProperty(String key2property, Object property) {
    if (dynConnection == null) {
      try {
        createRealConnection( super.getServerURN() );
      }
      catch (com.norberen.cobol.CobolException ex) {
        throw new RuntimeException(ex);
      }
    }
    super.setConnectionProperty(key2property,property);
    dynConnection.setConnectionProperty(key2property,property);
  }

  public Object getConnectionProperty(String key2property) {
    // The key "CobolConnection" returns this wrapper itself, before any real connection is
    // created.
    if (key2property.equals("CobolConnection")) {
      return this;
    }
    if (dynConnection == null) {
      try {
        createRealConnection( super.getServerURN() );
      }
      catch (com.norberen.cobol.CobolException ex) {
        throw new RuntimeException(ex);
      }
    }
    // Other keys are read from the real connection, not from the superclass copy.
    return dynConnection.getConnectionProperty(key2property);
  }

  /**
   * A failure to create the connection is ignored here, and the null check below then skips the
   * removal.
   */
  public void removeConnectionProperty(String key2property) { 
    if (dynConnection == null) {
      try {
        createRealConnection( super.getServerURN() );
      }
      catch (com.norberen.cobol.CobolException ex) { /*don't care*/ }
    }
    if (dynConnection != null) {
      dynConnection.removeConnectionProperty(key2property);
    }
  }

  public Object getConnectionProperty(String key2property,
                                      Object defaultProperty) {
    if (key2property.equals("CobolConnection")) {
      return this;
    }
    if (dynConnection == null) {
      try {
        createRealConnection( super.getServerURN() );
      }
      catch (com.norberen.cobol.CobolException ex) {
        throw new RuntimeException(ex);
      }
    }
    Object result = dynConnection.getConnectionProperty(key2property,
                                                        defaultProperty);
    return result;
  }
  
  /**
   * Activate and Passivate forward without creating the real connection.
   */
  public void Activate() throws CobolException {
    dynConnection.Activate();
  }
  
  public void Passivate() throws CobolException {
    dynConnection.Passivate();
  }

  /**
   * Running totals of header plus message bytes passed to the auditor callbacks; disconnect prints
   * them only when auditorRegistered is true.
   */
  private long sendLength = 0;
  private long readLength = 0;

  /**
   * Auditor callback for an outgoing message: a 16-byte header and a 100-byte message add 116. The
   * header may be null, but the message is read without a null check.
   */
  public void sentMessage(byte[] header, byte[] message) {
    sendLength += message.length;
    if (header != null) {
      sendLength += header.length;
    }
  }

  public void readMessage(byte[] header, byte[] message) {
    if (header != null) {
      readLength += header.length;
    }
    readLength += message.length;
    
  }

  /**
   * Ignored when the real connection does not yet exist; the timeout is not kept for later.
   */
  public void setReadTimeout(int seconds) throws CobolException{
    if (dynConnection != null) {
      dynConnection.setReadTimeout(seconds);
    }
  }
  
  /**
   * Set only when register finds a BINP handler; it decides whether disconnect prints the byte
   * counts.
   */
  private boolean auditorRegistered = false;
  
  /**
   * The auditor is handed over only if the real connection is a BINPAuditorHandler; otherwise
   * nothing happens and the byte counts stay unreported.
   */
  public void register(BINPAuditor auditor) {
    if (dynConnection instanceof BINPAuditorHandler) { // if the transport is BINP
      BINPAuditorHandler handler = (BINPAuditorHandler)dynConnection;
      handler.register(auditor);
      auditorRegistered = true;
    }
  }
}
