/*
 * Runs BINP calls in-process through the native client. execute records the idt name for operation
 * 1 and, for operation 100 with false, replaces the reusable bean. writeMessageBundle loads the
 * idt and sends the buffered message through the reusable bean or a one-off initial bean. It sets
 * dis to a stream over the reply and notifies the registered auditors before and after the call.
 * readMessageBundle returns that stream, so it gives the reply only after writeMessageBundle has
 * run.
 */
package com.norberen.cobol.connector.transport.nativelib;

import com.norberen.cics.client.transport.BINPAuditorHandler;
import com.norberen.cics.client.transport.BINPAuditor;

import com.norberen.cobol.CobolException;
import com.norberen.cobol.connector.transport.BINPCall;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BINPLocalCall extends BINPCall implements Serializable, BINPAuditorHandler {
    /**
     * Reusable bean set by operation 100; while it is null, each write uses a new bean that is
     * disposed right after the call.
     */
    BINPCobolBean bean = null;

    public void connect() throws CobolException {
       super.connect();
    }
 
    public void reconnect() throws CobolException {
    }

    public java.io.DataInputStream readMessageBundle() throws IOException {
		return dis;
    }
 
    public void Activate() {
    }
 
    public void Passivate() {
    }
 
    public byte[] writeMessageBundle() throws IOException  { 		
		// idtName comes from execute operation 1, so "PAYROLL" loads "PAYROLL.idt".
		byte[] idt = BINPClientCall.loadIDT(idtName + ".idt");
		byte[] message = byteOutputStream.toByteArray();
		byte[] reply = null;
		try {
			sendAuditorWriteMessage(null,message);
            if (bean != null) { 
                reply =  bean.client_cobcall(message,idt);
                dis = new DataInputStream(new ByteArrayInputStream(reply)); 
            }
            else {
			    BINPCobolBean statelessBean = new BINPCobolBean();
			    try {
                // Marked initial so the context is detached right after the call, before dispose
                // runs.
                statelessBean.setBeanIsInitial(true);
			    reply =  statelessBean.client_cobcall(message,idt);
			    dis = new DataInputStream(new ByteArrayInputStream(reply));
			    } finally {
			    // Disposed also when the native call throws.
			    statelessBean.dispose();
			    }
            }
		}
		catch (Exception ex) {
			ex.printStackTrace();
			// Any failure, including a nonzero status from the bean, reaches the caller as an
			// IOException carrying the original message.
			throw new IOException(ex.getMessage());
		}
		// Read again before the reset, so the value returned is the request that was sent, not the
		// reply.
		byte[] bufferWritten =  byteOutputStream.toByteArray();
		sendAuditorReadMessage(null,reply);
		// Clears the request so the next bundle starts empty.
		byteOutputStream.reset();
		return bufferWritten;
    }

	private String idtName = null;
    public Object execute(int operation, String className, String programName,
                             java.lang.Class retCodeType,
                             Object inParameters,
                             Object outParameters)
    throws Exception,
    com.norberen.cobol.CobolException 
    { 
        // operation 1 names the program to run, operation 100 carries the client reuse flag
        if (operation == 1) {
        	if (className!=null) {
        		 idtName = className;
        	}
        	else {
                 // Without a class name, the idt name is the text before the first dot, so
                 // "PAYROLL.cbl" gives "PAYROLL"; a name with no dot is used whole.
                 int posOfDot = programName.indexOf(".");
                 idtName = posOfDot == -1 ? programName : programName.substring(0,posOfDot); 
        	} 	
        }
        if (operation == 100) {
            Boolean value = (Boolean)inParameters;
            // Only false builds a new reusable bean, disposing any previous one first; true leaves
            // the current bean, or its absence, unchanged.
            if (value.booleanValue() == false) {
               if (bean != null) {
                   bean.dispose();
               }
               bean = new BINPCobolBean();
               bean.setBeanIsInitial(value.booleanValue());
            }
        } else {
            // Only operation 1 is passed to the superclass; operation 100 and any other operation
            // return null.
            if (operation == 1){
                return super.execute(operation,className,programName,retCodeType,inParameters,outParameters);
            }
            
        }
        return null; 
    }
 
    public void setReadTimeout(int seconds) throws com.norberen.cobol.CobolException {
    }

    public boolean canRetryOnFailure() {
        return false;
    }

	private List auditors = new ArrayList();

	private void sendAuditorWriteMessage(byte[] header, byte[] message) {
		// Copied to an array before notifying, so an auditor registered during the loop does not
		// disturb the iteration.
		Object[] auditors = this.auditors.toArray();
		for (int i=0; i<auditors.length; i++) {
			BINPAuditor aAuditor = (BINPAuditor)auditors[i];
			aAuditor.sentMessage(header,message);
		}
	}

	private void sendAuditorReadMessage(byte[] header, byte[] message) {
		Object[] auditors = this.auditors.toArray();
		for (int i=0; i<auditors.length; i++) {
			BINPAuditor aAuditor = (BINPAuditor)auditors[i];
			aAuditor.readMessage(header,message);
		}
	}


	/**
	 * register a BINPAuditor to the BINP call objects
	 * the BINPAuditor methods will be called for every message
	 * sent and received.
	 * @param auditor
	 */
	public void register(BINPAuditor auditor) {
		System.out.println("register in BINPLocalCall");
		auditors.add(auditor);
	}




}
