package com.norberen.cobol.connector.transport;

import com.norberen.cobol.CobolException;
import com.norberen.cobol.connector.PureCobolBean;
import com.norberen.cobol.lang.DataType;
import com.norberen.cobol.lang.ParameterList;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * log4j appender that sends each formatted event, prefixed "J2EE:", to a remote console by calling
 * CASA_Console_Msg on a COBOL bean.
 */
public class BINPConsoleLogger extends AppenderSkeleton {

  static final int DEFAULT_PORT = 9003;

  String remoteHost = "localhost";
  int port = DEFAULT_PORT;
  boolean locationInfo = false;
  int counter = 0;
  
  public BINPConsoleLogger() {
  }

  public void activateOptions() {
      connect(remoteHost, port);
  }

  /**
     Close this appender instance.
  */
  public synchronized void close() { 
      // A second close returns at once, and closed is set before cleanUp runs.
      if(closed)  return;
      closed = true;
      cleanUp();
  }  

  /**
     Does nothing.
  */
  public void cleanUp() {
  }
  
  /**
     Does nothing; messages are sent through a COBOL bean on demand.
  */
  void connect(String address, int port) {
  }

  /**
     This method called by {@link AppenderSkeleton#doAppend} method to
     do most of the real appending work.  
  */
  public void append(LoggingEvent event) {
    if(event == null) {
      return;
    }
    
    // With no host set, the event goes to the error handler and is dropped.
    if(remoteHost == null) {
      errorHandler.error("No remote host is set for SocketAppender named \""+ name+"\".");
      return;
    } 
    // layout is used without a null check; requiresLayout returning true asks the configuration to
    // supply one.
    sendMessage("J2EE:"+layout.format(event));
  }

  public boolean requiresLayout() {
    return true;
  }
 
  /**
     The <b>RemoteHost</b> option takes a string value which should be
     the host name of the server that receives the console messages.
  */
  public void setRemoteHost(String host) {
    remoteHost = host; 
  }

  /** @see #setRemoteHost */
  public String getRemoteHost() {
   return remoteHost;
  }

  /** The <b>Port</b> option takes a positive integer representing
      the port where the server is waiting for connections. */
  public void setPort(int port) { 
    this.port = port; 
  }

  /** @see #setPort */
  public int getPort() {
   return port;
  }

  /** The <b>LocationInfo</b> option takes a boolean value. By
      default, it is set to false. */
    public void setLocationInfo(boolean locationInfo) { 
    this.locationInfo = locationInfo; 
  }

  /** @see #setLocationInfo */
  public boolean getLocationInfo() {
    return locationInfo;
  }
  
  /** Set and object of the <b>layout</b> to write events to the log files.
      @see #getLayout */
  public void setLayout(Layout layout) {
     this.layout = layout;
  }
  
  static Object syncOneMessage = new Object();
  /**
   * Static, so it is shared by every appender in the class loader and created at most once.
   */
  static PureCobolBean consoleMessageBean = null;
  
  /**
   * Messages of 255 characters or more are sent as consecutive chunks of at most 255, in order.
   * For example, 600 characters go out as 255, 255 and 90.
   */
  private void sendMessage(String message)
  {
    String completeString = message;
    int len = completeString.length();
    int logPos = 0;    
    
    if (len < 255) {
      sendOneMessage(message);
      return;
    }    
    
    boolean end = false;
    String part = null;
    
    int leftLen = len;
    
    while (!end)
    {
      if ((leftLen-logPos) > 255) {
        part = completeString.substring(logPos,logPos+255); 
        logPos += 255;
      } else {
         part = completeString.substring(logPos,len);
         end = true;
      }
      sendOneMessage(part);
    }
  }
  
  private void sendOneMessage(String message) 
  {
    // The console bean is shared by all appenders, so calls are serialized.
    synchronized(syncOneMessage) {
      try {
          
        // The bean URL uses the host and port of the appender that sends first; later changes to
        // either do not reach the existing bean.
        if (consoleMessageBean == null) {
          consoleMessageBean = new PureCobolBean();
          consoleMessageBean.setRemoteBeanURL("CobolBean://"+remoteHost+":"+port);         
          consoleMessageBean.setBeanIsInitial(false);
        }     
        
        CASAMessage casaMessage = new CASAMessage(message);
        // Any failure is printed and the message is lost; the lock is still released.
        consoleMessageBean.cobcall("CASA_Console_Msg", new ParameterList().add(casaMessage, 2), new ParameterList());
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }
  
  /**
   * Message bytes in the platform default charset plus one trailing zero byte, e.g. "abc" becomes
   * 4 bytes.
   */
  class CASAMessage implements DataType {
      byte[] byteMessage = null;
      public CASAMessage(String message) {
         byte[] tempByteMessage = message.getBytes();
         byteMessage = new byte[tempByteMessage.length+1];
         System.arraycopy(tempByteMessage, 0, byteMessage, 0, byteMessage.length-1);
         byteMessage[tempByteMessage.length] = (byte)0x00;
      }

      public byte[] getBytes() throws CobolException,Exception {    
          return byteMessage;
      }
      /**
       * Nothing is read back after the call.
       */
      public void synchronizeData() throws CobolException,Exception {}
  }
}
