/*
 * Keeps a file's contents in a MemoryStream and serves reads, writes and copies at given offsets,
 * each under a reentrant lock taken from the run unit. Read and write move data in 1024-byte
 * chunks between the stream and Reference buffers. When a status reference was given, they report
 * the outcome in its first two bytes. registerCancelProc adds a cancel procedure to the current
 * program's save area that calls heapCancel by reflection to close the file stored under a handle.
 * close(true) uses the save area and procedure stored by that registration.
 */
package com.norberen.cobol.runtime.core;

import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.ManagedProcedurePointer;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.platform.ILockingAbstraction;

import java.lang.reflect.Method;

public class VirtualFile {
	/**
	 * Either the null reference or a clone of the caller's status reference; read and write put a
	 * two-byte status pair into it.
	 */
	private Reference statusWord;
	private MemoryStream stream;
	private SaveArea savarea;
	private CancelProc pCancel;
	private final RunUnit runUnit;
	/**
	 * One reusable chunk buffer of BLOCK_SIZE bytes for read, shared across calls and guarded by
	 * the lock.
	 */
	private byte[] streamBuffer;
	private static final int BLOCK_SIZE = 1024;
	private final ILockingAbstraction virtualFileLock;

	public VirtualFile(RunUnit runUnit, Reference status) {
		this.virtualFileLock  = RuntimePlatform.getReentrantLock(runUnit);
		this.runUnit     = runUnit;
		this.statusWord  = (status.isNull() ? Reference.getNull() : status.clone());
		this.stream      = new MemoryStream();
		this.streamBuffer = new byte[BLOCK_SIZE];
        
        // The initial status pair is put into the caller's reference only when one was supplied.
        if (!statusWord.equals(Reference.getNull())) {
            status.putByte(0, (byte)0x30);
            status.putByte(1, (byte)0x20);
        }
	}
	
	public int read(int readFrom, int length, Reference buffer) {
		boolean isMonitorLocked = false;
		int filledBuffer = 0;
		
		try {
			isMonitorLocked = this.virtualFileLock.monitorEnter();
		
			// This throw sits outside the inner catch, so negative arguments reach the caller
			// instead of setting the status word.
			if (readFrom < 0 || length < 0) {
				throw new IllegalArgumentException();
			}
			
			stream.position(readFrom);
			
			try {
				// read in blocks of at most BLOCK_SIZE bytes
				int remaining = length;
				
				// Whole blocks come first: for example, a length of 2500 reads two 1024-byte
				// blocks. A short block breaks out without lowering remaining, so the tail read
				// below is then skipped.
				while (remaining >= BLOCK_SIZE) {
					int actualReadCount = stream.readBytes(streamBuffer, 0, BLOCK_SIZE);
			
					if (actualReadCount > 0) {
						// Each chunk goes at offset filledBuffer, so the chunks land one after
						// another in the caller's buffer.
						buffer.putBytes(filledBuffer, streamBuffer, actualReadCount);
						filledBuffer += actualReadCount;
					}
					
					if (actualReadCount < BLOCK_SIZE) {
						break;
					}
					
					remaining -= BLOCK_SIZE;
				}
				
				// Tail of fewer than BLOCK_SIZE bytes; in the 2500 example this is 452.
				if (remaining > 0 && remaining < BLOCK_SIZE) {
					int actualReadCount = stream.readBytes(streamBuffer, 0, remaining);
					
					if (actualReadCount > 0) {
						buffer.putBytes(filledBuffer, streamBuffer, actualReadCount);
						filledBuffer += actualReadCount;
					}
				}
			}
			catch (IllegalArgumentException ex) {
				// An IllegalArgumentException from the stream or buffer sets the same status pair
				// as a failed write, and the method still returns 0.
				filledBuffer = 0;
				if (!statusWord.isNull()) {
	                statusWord.putByte(0, (byte)0x39);
	                statusWord.putByte(1, (byte)0xc9);
				}
				return 0;
			}
			
            if (!statusWord.isNull()) {
                statusWord.putByte(0, (byte)0x30);
                statusWord.putByte(1, (byte)0x00);
            }
			
			// Returns 0 on this path too; filledBuffer only decides where each chunk is placed.
			return 0;
		}
		finally {
			// The lock is released only if monitorEnter reported taking it, so a failure during
			// entry releases nothing.
			if (isMonitorLocked) {
				virtualFileLock.monitorExit();
			}
		}
	}
	
	public int write(int writeAt, int length, Reference data) {
		boolean isMonitorLocked = false;
		int completeSizeWritten = 0;
		
		try {
			isMonitorLocked = this.virtualFileLock.monitorEnter();
			
			if (writeAt < 0 || length < 0) {
				throw new IllegalArgumentException();
			}
			
			stream.position(writeAt);
			
			try {
				// write in blocks of at most BLOCK_SIZE bytes
				int remaining = length;
				
				while (remaining >= BLOCK_SIZE) {
					// Each BLOCK_SIZE slice is fetched at completeSizeWritten; for example, a
					// length of 1500 writes 1024 bytes and then 476.
					stream.writeBytes(data.getBytes(completeSizeWritten, BLOCK_SIZE), 0, BLOCK_SIZE);
					completeSizeWritten += BLOCK_SIZE;
					remaining -= BLOCK_SIZE;
				}
				
				if (remaining > 0) {
					stream.writeBytes(data.getBytes(completeSizeWritten, remaining), 0, remaining);
					completeSizeWritten += remaining;
				}
				
	            // The success status is set only after every chunk is written without an
	            // IllegalArgumentException.
	            if (!statusWord.isNull()) {
	                statusWord.putByte(0, (byte)0x30);
	                statusWord.putByte(1, (byte)0x00);
	            }
			}
			catch (IllegalArgumentException ex) {
				if (!statusWord.isNull()) {
	                statusWord.putByte(0, (byte)0x39);
	                statusWord.putByte(1, (byte)0xc9);
				}
			}
			
			// Returns 0 whether the write succeeded or the status word was set to the error pair.
			return 0;
		}
		finally {
			if (isMonitorLocked) {
				virtualFileLock.monitorExit();
			}
		}
	}
	
	public MemoryStream getStream() {
		return this.stream;
	}
	
	public void copyTo(VirtualFile dest, int sourceOffset, int destOffset, int length) {
		boolean isMonitorLocked = false;
		
		try {
			isMonitorLocked = virtualFileLock.monitorEnter();
			
			if (sourceOffset >= 0 && destOffset >= 0 && length >= 0 && dest != null) {
				// Copies from the source stream's backing array and clips length to its end. For
				// example, with an array of 100, offset 90 and length 30, 10 bytes are copied.
				byte[] src = stream.getBuffer();
				MemoryStream dstStream = dest.getStream();
				
				dstStream.position(destOffset);
				
				// An offset at or past the end, or a zero length, writes nothing, though the
				// destination position has already been set.
				if (sourceOffset < src.length && length > 0) {
					if ((sourceOffset + length) > src.length) {
						length = src.length - sourceOffset;
					}
					
					dstStream.writeBytes(src, sourceOffset, length);
				}
			}
			else {
				// A null dest or any negative argument throws.
				throw new IllegalArgumentException();
			}
		}
		finally {
			if (isMonitorLocked) {
				virtualFileLock.monitorExit();
			}
		}
	}
	
	public void close(boolean removeCancel) 
	{
		boolean isMonitorLocked = false;
		
		try {
			isMonitorLocked = this.virtualFileLock.monitorEnter();
			this.stream.close();
			
			// heapCancel passes false because it already runs from inside the cancel procedure.
			if (removeCancel) {
				ProgramCancel.removeCancelProc(this.savarea, this.pCancel);
			}
		}
		finally {
			if (isMonitorLocked) {
				virtualFileLock.monitorExit();
			}
		}
	}
	
	public void heapCancel(int type, int addr, Reference size, Reference vmdbhandle) 
	{
		boolean isMonitorLocked = false;
		
		try {
			isMonitorLocked = this.virtualFileLock.monitorEnter();
			// The handle is read as a 2-byte COMP-5 value, the layout that registerCancelProc
			// writes.
			short handle = vmdbhandle.get2Comp5();
			
			try {
	            ((VirtualFile)runUnit.X2Handles.getObject(handle)).close(false);
	            runUnit.X2Handles.freeHandle(handle);
	        }
	        catch(COBOLRuntimeException e) {
	            // Ignore
	        }
		}
		finally {
			if (isMonitorLocked) {
				virtualFileLock.monitorExit();
			}
		}
	}

    public void registerCancelProc(short handle) 
    {
    	boolean isMonitorLocked = false;
		
		try {
			isMonitorLocked = this.virtualFileLock.monitorEnter();
			
			Method MthdCP;
			byte[] vmdbhandle;
			Reference refhandle;
			ManagedProcedurePointer mpcp;
			
			vmdbhandle = new byte[2];
			refhandle = new Reference(vmdbhandle, 0);
			refhandle.put2Comp5(handle);
			
			try {
				// heapCancel is looked up by name and signature so it can be wrapped in a
				// ManagedProcedurePointer; a failed lookup becomes runtime error 200.
				MthdCP = this.getClass().getMethod("heapCancel", new Class[] { int.class, int.class, Reference.class, Reference.class });
			} 
			catch (Exception e) {
				throw new COBOLRuntimeException(runUnit, 200);
			}
	
			mpcp = new ManagedProcedurePointer(runUnit, MthdCP, this, false);
			savarea = runUnit.getCurrentProgramSaveArea();
			// The save area and returned procedure are kept for close(true). refhandle, with
			// length 2, carries the handle that heapCancel reads back.
			pCancel = ProgramCancel.addUserCancelProc(savarea, mpcp, 64, refhandle, 2, 0);
		}
		finally {
			if (isMonitorLocked) {
				virtualFileLock.monitorExit();
			}
		}
    }
}
