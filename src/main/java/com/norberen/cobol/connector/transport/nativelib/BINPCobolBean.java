/*
 * Wraps a COBOL runtime context that is allocated at construction and runs native client calls
 * under it. client_cobcall attaches the calling thread if needed, saves the thread's current
 * context, switches to this bean's context for the call, then restores the saved one, all under
 * contextLock. Each thread that attaches is recorded in alreadyAttached, so a thread attaches only
 * once. Non-initial beans detach in cancel, while initial beans detach after every call. dispose
 * destroys and frees the context and then sets it to null, after which the public methods throw
 * IllegalStateException.
 */
package com.norberen.cobol.connector.transport.nativelib;

import com.norberen.cobol.CobolBean;
import com.norberen.cobol.CobolException;

import java.util.AbstractMap;
import java.util.HashMap;

public class BINPCobolBean extends CobolBean {
	static final String sccsid = "@(#)$RCSfile$ $Revision: 199384 $";


	
	/**
	 * Context key from allocContext; null once dispose has succeeded, which the public methods
	 * check first.
	 */
	private byte[] context = null;
	/**
	 * Monitor guarding the context switch, attach, detach and the attachment map; the one-element
	 * array serves only as a lock object.
	 */
	private transient Object contextLock = new int[1];
	/**
	 * Status of the most recent runtime call, checked by throwExceptionIfStatusCodeFailed right
	 * after each call that sets it.
	 */
	private int lastRuntimeStatusCode = 0;
    /**
     * When true, the context is detached after each call and cancel leaves it alone.
     */
    private boolean isBeanInitial = false;
    /**
     * Keys are the threads that have attached the context; only the presence of a key matters, not
     * its value.
     */
    private AbstractMap alreadyAttached = new HashMap();

    
	public BINPCobolBean() throws CobolException, Exception {
		context = CobolBean.allocContext();
	}
	
	protected void attachToThread() throws Exception {
        // Attachment is tracked per thread; a thread that is already recorded is not attached
        // again.
        synchronized(this.contextLock) {
        Object status = alreadyAttached.get(Thread.currentThread());
        if (status == null) {
	        this.lastRuntimeStatusCode = CobolBean.attachContext(context);
	        this.throwExceptionIfStatusCodeFailed();
            alreadyAttached.put(Thread.currentThread(), Boolean.TRUE);
        }
        }
	}

     public void setBeanIsInitial(boolean beanInitial) {
        this.isBeanInitial = beanInitial;
     }
	
	/**
	 * Maps the last status to an exception: 0 returns normally, each listed code throws its
	 * message, and any other value, such as 7, throws "Runtime Status of 7".
	 */
	protected void throwExceptionIfStatusCodeFailed() throws CobolException {
		switch (this.lastRuntimeStatusCode) {
			case 0:
				return;
			case 1: 
				throw new CobolException("Bad CDC Key");
			case 2: 
				throw new CobolException("CDC Key not found");
			case 3: 
				throw new CobolException("No memory available");
			case 4: 
				throw new CobolException("CDC Key not attached");
			case 5: 
				throw new CobolException("CDC Key already created");
			case 6: 
				throw new CobolException("CDC Key already in use");
				
			case 1000:
				throw new CobolException("Memory allocation error");
	
			case 1001:
				throw new CobolException("Bad handle passed to api");
			case 1002:
				throw new CobolException(" Dead (freed) handle passed to api");
			case 1003:
				throw new CobolException("CBL_THREAD_ handle is detached");
			case 1004:
				throw new CobolException("CBL_THREAD_ too many threads");
			case 1005:
				throw new CobolException("CBL_THREAD_ stack size invalid");
			case 1006: 
				throw new CobolException("Invalid operation on handle");
			case 1007:
				throw new CobolException("System error during operation");
			case 1008:
				throw new CobolException("Multi-threading is not supported");
			case 1009: 
				throw new CobolException("Invalid parm passed to api");
			case 1010:
				throw new CobolException("Object is busy - acquire failed");
			case 1011:
				throw new CobolException("Program or entry name not found/error loading/Syncronization object does not exist");
			case 1012: 
				throw new CobolException("Syncronization object already exists");
			case 1013:
				throw new CobolException("Operation is not supported");
	
			default:
				throw new CobolException( "Runtime Status of " + lastRuntimeStatusCode);
		}
	}
	/**
	 *   Calls the native client with exactly two parameters, the message bundle and the idt,
	 *   running under this bean's context.
	 */


    public byte[] client_cobcall(byte[] message, byte[] idt) throws CobolException, Exception {
        if (this.context == null) throw new IllegalStateException("bean can not be used after dispose() has been used");
		this.attachToThread();
        
		// Receives the key of the context the thread held before this call, sized by getKeySize.
		byte[] prevContext = new byte[CobolBean.getKeySize()];
		byte[] reply = null;
		synchronized(this.contextLock) {
			this.lastRuntimeStatusCode = CobolBean.getContext(prevContext);
            this.throwExceptionIfStatusCodeFailed();
			this.lastRuntimeStatusCode = CobolBean.setContext(this.context);
			this.throwExceptionIfStatusCodeFailed();
            try {
        	   reply = BINPClientCall.BINPClientCall(message, idt);
            }
            finally {
			   // Runs in finally so the thread gets its previous context back even when the native
			   // call throws.
			   this.lastRuntimeStatusCode = CobolBean.setContext(prevContext);
			   this.throwExceptionIfStatusCodeFailed();
               // An initial bean detaches after each call, but the thread stays in
               // alreadyAttached, so a later call on that thread skips attachContext.
               if (this.isBeanInitial) {
                       this.lastRuntimeStatusCode = CobolBean.detatchContext(this.context);                  
                       this.throwExceptionIfStatusCodeFailed();
               }
            }
		}
		return reply;

    }
	
	public void cancel() throws CobolException, Exception {
        if (this.context == null) throw new IllegalStateException("bean can not be used after dispose() has been used");
		this.attachToThread();

		synchronized(this.contextLock) {
           // Only non-initial beans detach here, because initial ones have already detached after
           // their last call.
           if (!this.isBeanInitial) {
		        this.lastRuntimeStatusCode = CobolBean.detatchContext(this.context);
		        this.throwExceptionIfStatusCodeFailed();
		        alreadyAttached.remove(Thread.currentThread());
            }
		}
	}
	
	public void dispose() throws CobolException, Exception {
        if (this.context == null) throw new IllegalStateException("bean can not be used after dispose() has been used");
		synchronized(this.contextLock) {			
            try {
                // This thread is no longer recorded as attached. The detach is not checked: an
                // initial bean is already detached, and destroy ends every attachment anyway.
                alreadyAttached.remove(Thread.currentThread());
		        CobolBean.detatchContext(this.context);

				this.lastRuntimeStatusCode = CobolBean.destroyContext(this.context);
				this.throwExceptionIfStatusCodeFailed();
				// If destroy or free fails, the exception is only printed below and context stays
				// non-null.
				this.lastRuntimeStatusCode = CobolBean.freeContext(this.context);

				this.throwExceptionIfStatusCodeFailed();
				this.context = null;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
		}
	}

	
	/**
	 * Prints each byte with its index, such as [0]=0x41; a negative byte is sign-extended to an
	 * int first, so -1 prints as 0xffffffff.
	 */
	protected static void dumpBytes(byte[] bytes) {
		for (int i=0; i<bytes.length; i++) {
			System.out.print("["+ i +"]=0x" +Integer.toHexString(bytes[i]));
			if (i!=bytes.length-1) System.out.print(", ");
		}
		System.out.println();

	}
}
