/*
 * Wraps a native runtime context so that BINP client messages run inside a context owned by this
 * bean. The constructor allocates the context, and each client_cobcall first attaches it to the
 * calling thread once. Then, under contextLock, it saves the thread's current context, switches to
 * this one, sends the message through BINPClientCall and switches back. Every native step stores
 * its status in lastRuntimeStatusCode, and throwExceptionIfStatusCodeFailed turns any nonzero
 * value into a CobolException. After a successful dispose, client_cobcall, cancel and dispose
 * throw IllegalStateException.
 */
package com.norberen.cobol.connector.transport.nativelib;

import com.norberen.cobol.CobolBean;
import com.norberen.cobol.CobolException;

import java.util.AbstractMap;
import java.util.HashMap;

public class BINPCobolBean extends CobolBean{
	static final String sccsid="@(#)$RCSfile$ $Revision: 199384 $";
	private byte[] context = null;  
	/**
	 * Guards context switching and the alreadyAttached map. It is transient, so it is not part of
	 * the serialized form.
	 */
	private transient Object 	contextLock = new int[1];
	private int lastRuntimeStatusCode = 0;
	/**
	 * When true, the context is detached after every client_cobcall and cancel does nothing; it is
	 * set through setBeanIsInitial.
	 */
	private boolean isBeanInitial=false;
	/**
	 * Keys are the threads the context has been attached to; only whether a key is present is
	 * checked.
	 */
	private AbstractMap alreadyAttached = new HashMap();

	/**
	 * Constructor for BINPCobolBean
	 */
	public BINPCobolBean() 
		throws CobolException, Exception {
			super();
			// The native context is allocated once here and stays non-null until dispose succeeds.
			context = allocContext();
	}
	protected void attachToThread() 
		throws Exception {
			// The context is attached at most once per thread. Later calls from the same thread
			// skip the attach.
			synchronized (contextLock) {
			if (alreadyAttached.get(Thread.currentThread()) == null) {
				lastRuntimeStatusCode = attachContext(context);
				throwExceptionIfStatusCodeFailed();
				alreadyAttached.put(Thread.currentThread(),Boolean.TRUE);
			}
			}

		}
	/**
	 * Method setBeanIsInitial
	 * @param isInitial 
	 */
	public void setBeanIsInitial(boolean isInitial) {
		isBeanInitial = isInitial;
	}
	protected void throwExceptionIfStatusCodeFailed() throws CobolException {
		// Code 0 returns normally. Each listed code throws with its fixed text, and any other
		// value falls through to the generic message below, so 7 gives "Runtime Status of 7".
		switch (lastRuntimeStatusCode) {
			case 0: {
				return;

			}
			case 1: {
				throw new CobolException("Bad CDC Key");

			}
			case 2: {
				throw new CobolException("CDC Key not found");

			}
			case 3: {
				throw new CobolException("No memory available");

			}
			case 4: {
				throw new CobolException("CDC Key not attached");

			}
			case 5: {
				throw new CobolException("CDC Key already created");

			}
			case 6: {
				throw new CobolException("CDC Key already in use");

			}
			case 1000: {
				throw new CobolException("Memory allocation error");

			}
			case 1001: {
				throw new CobolException("Bad handle passed to api");

			}
			case 1002: {
				throw new CobolException(" Dead (freed) handle passed to api");

			}
			case 1003: {
				throw new CobolException("CBL_THREAD_ handle is detached");

			}
			case 1004: {
				throw new CobolException("CBL_THREAD_ too many threads");

			}
			case 1005: {
				throw new CobolException("CBL_THREAD_ stack size invalid");

			}
			case 1006: {
				throw new CobolException("Invalid operation on handle");

			}
			case 1007: {
				throw new CobolException("System error during operation");

			}
			case 1008: {
				throw new CobolException("Multi-threading is not supported");

			}
			case 1009: {
				throw new CobolException("Invalid parm passed to api");

			}
			case 1010: {
				throw new CobolException("Object is busy - acquire failed");

			}
			case 1011: {
				throw new CobolException("Program or entry name not found/error loading/Syncronization object does not exist");

			}
			case 1012: {
				throw new CobolException("Syncronization object already exists");

			}
			case 1013: {
				throw new CobolException("Operation is not supported");

			}
		}
		throw new CobolException("Runtime Status of "
				+ String.valueOf(lastRuntimeStatusCode));
	}
	public byte[] client_cobcall(byte[] inputMessage,byte[] idt) throws CobolException, Exception {
		if (context == null) {
			throw new IllegalStateException("bean can not be used after dispose() has been used");
		}
		attachToThread();
		// holds the caller's context while this bean's context is active
		byte[] retval = new byte[getKeySize()];
		byte[] response = null;
		synchronized (contextLock) {
			// The thread's current context is saved before switching, so the finally block can
			// restore it even when the native call throws.
			lastRuntimeStatusCode = getContext(retval);
			throwExceptionIfStatusCodeFailed();
			lastRuntimeStatusCode = setContext(context);
			throwExceptionIfStatusCodeFailed();
			try {
				response = BINPClientCall.BINPClientCall(inputMessage,idt);
			} finally {
				lastRuntimeStatusCode = setContext(retval);
				throwExceptionIfStatusCodeFailed();
				// An initial bean does not keep its context attached between calls.
				if (isBeanInitial) {
					lastRuntimeStatusCode = detatchContext(context);
					throwExceptionIfStatusCodeFailed();
				}
			}
		}
		return response;
	}
	public void cancel() throws CobolException, Exception {
		if (context == null) {
			throw new IllegalStateException("bean can not be used after dispose() has been used");
		}
		attachToThread();
		synchronized (contextLock) {
			// Only a non-initial bean is detached here; removing the thread from the map lets its
			// next call attach again.
			if (!isBeanInitial) {
				lastRuntimeStatusCode = detatchContext(context);
				throwExceptionIfStatusCodeFailed();
				alreadyAttached.remove(Thread.currentThread());
			}
		}
	}
	public void dispose() throws CobolException, Exception {
		if (context == null) {
			throw new IllegalStateException("bean can not be used after dispose() has been used");
		}
		// Teardown order: forget this thread, detach, destroy, free, then clear context so later
		// use throws IllegalStateException. A failure is only printed, and context then stays set.
		// The detach is not checked: an initial bean is already detached, and destroy ends every
		// attachment anyway.
		synchronized (contextLock) {
			try {
				alreadyAttached.remove(Thread.currentThread());
				detatchContext(context);
				lastRuntimeStatusCode = destroyContext(context);
				throwExceptionIfStatusCodeFailed();
				lastRuntimeStatusCode = freeContext(context);
				throwExceptionIfStatusCodeFailed();
				context = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	protected static void dumpBytes(byte[] m) {
    for (int i = 0; i < m.length; i++) {
      // Prints each byte as its index and hex value, so byte 10 at index 0 gives "[0]=0xa".
      System.out.print("[" + i + "]=0x" + Integer.toHexString(m[i]));
      if (i != (m.length - 1))
        System.out.print(", ");
    }
    System.out.println();
	}
}
