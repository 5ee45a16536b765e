package com.norberen.cobol.connector.transport.nativelib;

import com.norberen.cobol.CobolException;
import com.norberen.cobol.connector.transport.BINPAuditor;
import com.norberen.cobol.connector.transport.BINPAuditorHandler;
import com.norberen.cobol.connector.transport.BINPCall;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * BINP client that sends its messages through a local native bean.
 *
 */
public class BINPLocalCall extends BINPCall implements Serializable,BINPAuditorHandler{
    /**
     * Stays null unless execute receives method 100 with false. While it is null, each message
     * uses a new throwaway bean.
     */
    BINPCobolBean bean = null;
    private String idtName=null;
	private List auditors = new ArrayList(); 

    public void connect() throws CobolException {
			super.connect();
    }
    public void reconnect() throws CobolException {
    }

    public DataInputStream readMessageBundle() throws IOException {
        return dis;
    }
    
    public void Activate() {
    }
    
    public void Passivate() {
    }
    /**
     * Sends the buffered message through the native bean and keeps the reply
     * for readMessageBundle.
     * @return byte[] the buffered message bytes
     * @exception IOException 
     */
    public byte[] writeMessageBundle() throws IOException {
      // idtName is set by execute for method 1. "PAY" reads "PAY.idt", and loadIDT keeps that name
      // as is.
      byte[] returnedIDT = BINPClientCall.loadIDT(idtName+".idt");
      byte[] writeBytes = byteOutputStream.toByteArray();
      byte[] message = null;

      try {
          // Auditors see the request before it is sent and the reply after it returns.
          sendAuditorWriteMessage(null,writeBytes);
        if (this.bean != null) {
          message = this.bean.client_cobcall(writeBytes,returnedIDT);
          this.dis = new DataInputStream(new ByteArrayInputStream(message));
        } else {
          // The throwaway bean is in initial mode, so its context is detached after the call, and
          // the bean is disposed once the reply is kept.
          BINPCobolBean localBean = new BINPCobolBean();
          try {
            localBean.setBeanIsInitial(true);
            message = localBean.client_cobcall(writeBytes,returnedIDT);
            this.dis = new DataInputStream(new ByteArrayInputStream(message));
          } finally {
            localBean.dispose();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
        // Any failure reaches the caller as an IOException carrying only the message.
        throw new IOException(e.getMessage());
      }

      // The sent bytes are returned, and the buffer is reset so the next message starts empty.
      writeBytes = byteOutputStream.toByteArray();
	  sendAuditorReadMessage(null, message);
      byteOutputStream.reset();
      return writeBytes;
    }
/**
 * Executes a request for this connection.
 * 
 * @param methodID 1 calls the program, 100 sets the bean's initial mode;
 * other requests are ignored.
 * 
 * @param idtName String The IDT name to use; when null it is taken from
 * obj2 up to the first dot.
 * 
 * @param obj2 String The program name.
 * 
 * @param returnType Class The class of the value returned by a call.
 * 
 * @param plist Object The input parameters, or a Boolean holding the mode
 * for method 100.
 * 
 * @param obj5 Object The output parameters.
 * 
 * @return Object The result of the call for method 1, otherwise null.
 * 
 * @exception CobolException This will be thrown when method execution fails for some reason.
 */

    public Object execute(int methodID, String idtName, String obj2,
			      Class returnType, Object plist, Object obj5) 	    throws Exception, CobolException {
    	if (methodID == 1) {
	    	if (idtName != null) {
		    	this.idtName = idtName;
	    	} else {
	    		// Without an IDT name, the program name up to its first dot is used. "PAY.ENTRY"
	    		// gives "PAY"; a name with no dot is used whole.
	    		this.idtName = obj2.indexOf(".") == -1 ? obj2 : obj2.substring(0,obj2.indexOf("."));
	    	}
    	}
		if(methodID == 100){
	    	Boolean beanBooleanMode= (Boolean) plist;
	    	// Only false creates a persistent bean. True leaves any existing bean in place.
	    	if (!beanBooleanMode.booleanValue()) {
	    		if (bean != null) {
	    			bean.dispose();
	    		}
	    		bean = new BINPCobolBean();
	    		bean.setBeanIsInitial(beanBooleanMode.booleanValue());
    		}
    		return null;
    	}
		if(methodID == 1){  
			// Only calls are passed on; every other method id returns null.
			return super.execute(methodID,idtName,obj2,returnType,plist,obj5);
		}
    	return null; 
    }
    /**
     * Method canRetryOnFailure
     * @return boolean 
     */
    public boolean canRetryOnFailure(){
	// Failed calls are never retried on this connection.
	return false;
    }
    	private void sendAuditorWriteMessage(byte[] header, byte[] message) {
		// The auditors are iterated over a snapshot, so a registration made during notification
		// does not disturb the loop.
		Object[] auditorsA = auditors.toArray();
		for (int i=0; i<auditorsA.length; i++) {
			((BINPAuditor) auditorsA[i]).sentMessage(header,message);
		}
	}

	private void sendAuditorReadMessage(byte[] header, byte[] message) {
		Object[] auditorsA = auditors.toArray();
		for (int i=0; i<auditorsA.length; i++) {
			((BINPAuditor) auditorsA[i]).readMessage(header,message);
		}
	}
	public void register(BINPAuditor auditor) {
		System.out.println("register in BINPLocalCall");
		auditors.add(auditor);
	};
	public void setReadTimeout(int timeout) throws CobolException {
	    //BINPCall does not support it
	};
	public void setESSocketCloseDueToInactivity(int time) throws CobolException {
		
	}
}
