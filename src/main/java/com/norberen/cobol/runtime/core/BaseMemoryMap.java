/*
 * Maps Java byte arrays onto a simulated linear address space, so pointer values can be turned
 * into an (array, index) pair and back. Each MemoryRegion keeps a sorted, contiguous list of
 * MemoryBlocks covering its address range, and subclasses supply getRegion and register. Blocks
 * hold their arrays only weakly, so once an array is collected its range becomes reusable space.
 * The ByteArrayList in baList gives the reverse map from an array to its base address. Public
 * entry points take the writer lock when they may register, free or attach, and the reader lock
 * for pure lookups; failures come back as negative addresses or are thrown as
 * COBOLRuntimeException.
 */
package com.norberen.cobol.runtime.core;

import com.norberen.cobol.api.SharedMemory;
import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.Reference;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

public abstract class BaseMemoryMap {
	protected RunUnit runUnit;
	protected ISafeReaderWriterLock rwLock;
	/**
	 * Only the first regCount entries are visited by validateMemoryMap.
	 */
	protected MemoryRegion[] regions;
	protected int regCount;
	/**
	 * Reverse index filled here whenever a block with an array is registered; the regions remove
	 * entries from the ByteArrayList they were given when a block is freed.
	 */
	protected ByteArrayList baList = new ByteArrayList();

	/**
	 * Negative sentinels returned in place of addresses; isErrorAddress treats any negative value
	 * as an error, and getRuntimeError turns them into runtime error numbers.
	 */
	protected static final long INVALID_ERROR_BASE = (long) -16;
	protected static final long INVALID_ADDR = (long) -1;
	protected static final long INVALID_OUTOFMEMORY = (long) -2;
	protected static final long INVALID_INTERNAL = (long) -3;
	protected static final long INVALID_ADDRESS_NOT_FOUND = (long) -4;
	
    public static final int MFPM_SUCCESS = 0;	
	public static final int MFPM_ERR_NOMEM_LINEAR = 1;	
	public static final int MFPM_ERR_INVALID_MF_POINTER = 2;	
	public static final int MFPM_ERR_INVALID_NATIVE_POINTER = 3;	
	public static final int MFPM_ERR_INVALID_PROGRAM_NAME = 4;	
	public static final int MFPM_ERR_NOMEM_FOR_ABSOLUTE = 5;	
	public static final int MFPM_ERR_NOMEM_NATIVE = 6;	
	public static final int MFPM_ERR_ALREADY_REGISTERED = 7;	
	public static final int MFPM_ERR_ALREADY_FREE = 8;	
	
	/**
	 * Decides, for 32-bit programs, whether a 32-bit address is carried in the upper half of a
	 * 64-bit pointer value.
	 */
	private final static boolean isCobolOrder = BitConverter.isBigEndian();

	/**
	 * Block type values; MemoryRegion uses the literals 0, 1 and 2 for free space, ranges reserved
	 * by reserveRange, and user allocations.
	 */
	protected static final int MEM_FREE_SPACE = 0;
	protected static final int MEM_SEE_SPACE = 1;
	protected static final int MEM_USER_SPACE = 2;

	/**
	 * The lock implementation is picked by SafeReaderWriterLock from the run unit's threaded flag.
	 */
	protected BaseMemoryMap(RunUnit runUnit) {
		this.runUnit = runUnit;
		this.rwLock = SafeReaderWriterLock.get(runUnit.isThreaded());
	}

	/**
	 * Adds up each region's count of checked adjacencies; a negative result from any region stops
	 * the scan and the whole result becomes -1.
	 */
	public int validateMemoryMap() {
		int mc;
		int ret = 0;

		this.rwLock.acquireReaderLock();
		try {
			for (int i = 0; i < regCount; i++) {
				if ((mc = regions[i].validateMemoryMap()) < 0) {
					ret = -1;
					break;
				}
				ret += mc;
			}
		} finally {
			this.rwLock.releaseReaderLock();
		}

		return ret;
	}

	/**
	 * Registers the array on first use and throws runtime error 114 when the resulting address
	 * does not fit in 32 bits.
	 */
	public int getLinearAddress32(byte[] pointerBytes, int pointerOffset, Amode amode) {
		long memBase = getLinearAddress(pointerBytes, pointerOffset, amode);

		// check if the top 32-bit is not 0, throw exception honestly
		if ((memBase & 0xffffffff00000000L) != 0) {
			throw new COBOLRuntimeException(runUnit, 114);
		}

		return (int) memBase;
	}

	public long getLinearAddress64(byte[] pointerBytes, int pointerOffset, Amode amode) {
		long memBase = getLinearAddress(pointerBytes, pointerOffset, amode);
		// For 32-bit programs on big-endian hosts the address moves into the upper half, e.g.
		// 0x00001234 becomes 0x0000123400000000; getDataAddress64 shifts it back.
		if (!runUnit.is64bitProgram()) {
			// check if the top 32-bit is not 0, throw exception honestly
			if ((memBase & 0xffffffff00000000L) != 0)
				throw new COBOLRuntimeException(runUnit, 114);
			if (isCobolOrder)
				memBase <<= 32;
		}

		return memBase;
	}

	/**
	 * Returns 0 for a null array. Holds the writer lock because an unknown array is registered
	 * whole (bias 0, no alignment) and added to baList before base plus pointerOffset is returned,
	 * so later calls for the same array are answered by the baList lookup.
	 */
	private long getLinearAddress(byte[] pointerBytes, int pointerOffset, Amode amode) {
		long memBase;

		if (pointerBytes == null)
			return 0;

		this.rwLock.acquireWriterLock();
		try {
			if (!isErrorAddress((memBase = baList.lookUp(pointerBytes, pointerOffset))))
				return memBase;

			MemoryBlock mb = register(pointerBytes, pointerBytes.length, 0, false, amode);
			if (isErrorAddress(mb.memBase))
				throw new COBOLRuntimeException(runUnit, this.getRuntimeError(mb.memBase));

			baList.add(mb.memBytes, mb.memBase, pointerBytes.length, 0);

			return mb.memBase + pointerOffset;
		} finally {
			this.rwLock.releaseWriterLock();
		}
	}

	/**
	 * Pure reverse lookup: 0 for null, INVALID_ADDRESS_NOT_FOUND when the array has no baList
	 * entry.
	 */
	public long lookup(byte[] dataBytes, int dataOffset) {
		long res;

		if (dataBytes == null)
			return 0;

		this.rwLock.acquireReaderLock();
		try {
			res = baList.lookUp(dataBytes, dataOffset);
		} finally {
			this.rwLock.releaseReaderLock();
		}

		return res;
	}

	public void getDataAddress32(int mfStr, Reference o) {
		// The mask reads the int as unsigned, so -1 becomes 0xFFFFFFFF rather than a negative
		// long.
		getDataAddress(mfStr & 0xffffffffl, o);
	}

	public void getDataAddress64(long mfStr, Reference o) {
		if (!runUnit.is64bitProgram()) {
			// in 32-bit there are some cases the relative base is stored in the upper 32-bit
			if (isCobolOrder) {
				mfStr >>= 32;
			}
			// if the reference, if converted to decimal string, is larger than 4294967295, an exception should be thrown
			if ((mfStr & 0xffffffff00000000L) != 0) {
				throw new COBOLRuntimeException(runUnit, 114);
			}
		}
		getDataAddress(mfStr, o);
	}

	/**
	 * Same checks as getDataAddress64 but without the big-endian shift, for values whose address
	 * already sits in the low 32 bits.
	 */
	public void getRealDataAddress64(long mfStr, Reference o) {
		if (!runUnit.is64bitProgram()) {
			// if the reference, if converted to decimal string, is larger than 4294967295, an exception should be thrown
			if ((mfStr & 0xffffffff00000000L) != 0) {
				throw new COBOLRuntimeException(runUnit, 114);
			}
		}
		getDataAddress(mfStr, o);
	}

	/**
	 * Fills o with the array and index for mfStr, or throws error 114 with the address in hex.
	 */
	private void getDataAddress(long mfStr, Reference o) {
		if (!lookup(mfStr, o))
			throw new COBOLRuntimeException(runUnit, 114, String.format("Address={0x%x}", mfStr));
		// if memBytes[] is null, dereference of NULL pointer should have caused an
		// access exception
	}

	/**
	 * Needs the writer lock because the shared-memory attempt may change the map before the retry.
	 * Address 0 yields true with an empty reference.
	 */
	public boolean lookup(long mfStr, Reference o) {
		boolean res;

		this.rwLock.acquireWriterLock();
		try {
			MemoryRegion mr = getRegion(mfStr);
			res = mr.lookUp(mfStr, o);
			// not mapped yet - it may be a shared memory block that can be attached now
			if (!res && SharedMemory.getSharedMemory(mfStr, runUnit))
				res = mr.lookUp(mfStr, o);
		} finally {
			this.rwLock.releaseWriterLock();
		}

		return res;
	}

	/**
	 * The range must start inside a free (type 0) block and becomes a type 1 block with no array;
	 * len is not rounded because action is 1.
	 */
	public void reserveRange(long mfStr, int len) {
		this.rwLock.acquireWriterLock();
		try {
			MemoryRegion mr = getRegion(mfStr);
			MemoryBlock mb = mr.registerAbsolute(null, len, 0, mfStr, 0, 1);
			if (isErrorAddress(mb.memBase))
				throw new COBOLRuntimeException(runUnit, this.getRuntimeError(mb.memBase));
		} finally {
			this.rwLock.releaseWriterLock();
		}
	}

	/**
	 * Places dataBytes at exactly mfStr inside an existing reserved (type 1) block and records it
	 * in baList; the region reports an error if no reserved block covers the whole range.
	 */
	public void attachBlockToReserved(byte[] dataBytes, long mfStr, int len) {
		this.rwLock.acquireWriterLock();
		try {
			MemoryRegion mr = getRegion(mfStr);
			MemoryBlock mb = mr.registerAbsolute(dataBytes, len, 0, mfStr, 1, 1);
			if (isErrorAddress(mb.memBase))
				throw new COBOLRuntimeException(runUnit, this.getRuntimeError(mb.memBase));
			baList.add(mb.memBytes, mfStr, dataBytes.length, 0);
		} finally {
			this.rwLock.releaseWriterLock();
		}
	}

	/**
	 * Frees each block overlapping the range back to type 0 free space.
	 */
	public void unRegisterReservedRange(long mfStr, int len) {
		this.rwLock.acquireWriterLock();
		try {
			this.getRegion(mfStr).unRegisterReservedRange(mfStr, len);
		} finally {
			this.rwLock.releaseWriterLock();
		}
	}

	public boolean unRegisterBlock(long mfAddress) {
		this.rwLock.acquireWriterLock();
		try {
			return getRegion(mfAddress).unRegisterBlock(mfAddress);
		} finally {
			this.rwLock.releaseWriterLock();
		}
	}

	/**
	 * Places a user block (type 2) at a fixed address inside free space. Unlike reserveRange, a
	 * failure is returned as the negative code instead of being thrown.
	 */
	public long registerUserAbsolute(byte[] dataBytes, int bias, long mfStr, int len) {
		MemoryBlock mb;

		this.rwLock.acquireWriterLock();
		try {
			MemoryRegion mr = getRegion(mfStr);
			mb = mr.registerAbsolute(dataBytes, len, bias, mfStr, 0, 2);
			if (!isErrorAddress(mb.memBase)) {
				baList.add(mb.memBytes, mb.memBase, dataBytes.length, bias);
			}
		} finally {
			this.rwLock.releaseWriterLock();
		}

		return mb.memBase;
	}

	// dataLen is the original size of dataBytes, before padding
	public long registerUser(byte[] dataBytes, int dataLen, int bias, boolean align, Amode amode) {
		MemoryBlock mb;

		this.rwLock.acquireWriterLock();
		try {
			// dataLen drives rounding and placement, while baList is keyed by the whole, possibly
			// padded, array.
			mb = register(dataBytes, dataLen, bias, align, amode);
			if (!isErrorAddress(mb.memBase)) {
				baList.add(mb.memBytes, mb.memBase, dataBytes.length, bias);
			}
		} finally {
			this.rwLock.releaseWriterLock();
		}

		return mb.memBase;
	}

	/**
	 * Gives the rounded length of the block containing mfStr, or 0 if that block is free or its
	 * array was collected.
	 */
	public int getLength(long mfStr) {
		int res;

		this.rwLock.acquireReaderLock();
		try {
			res = (int) getRegion(mfStr).length(mfStr);
		} finally {
			this.rwLock.releaseReaderLock();
		}

		return res;
	}

	public boolean findBlock(byte[] dataBytes) {
		this.rwLock.acquireReaderLock();
		try {
			// True only while the array still has a baList entry, that is, registered and not yet
			// freed.
			return !isErrorAddress(baList.lookUp(dataBytes, 0));
		} finally {
			this.rwLock.releaseReaderLock();
		}
	}

	public abstract MemoryRegion getRegion(long mfStr);

	public abstract MemoryBlock register(byte[] dataBytes, int dataLen, int bias, boolean align, Amode amode);

	// UTIL METHODS
	protected int getRuntimeError(long errorCode) {
		// Out-of-memory maps to runtime error 105; every other code maps to 200.
		if (errorCode == INVALID_OUTOFMEMORY)
			return 105;

		return 200;
	}

	public boolean isErrorAddress(long Addr) {
		return (Addr < 0);
	}

	/**
	 * Blocks in mba are ordered by address and tile the region with no gaps. Allocation splits a
	 * block and free merges neighbours, which keeps the tiling that findBlock's binary search and
	 * validateMemoryMap depend on.
	 */
	public class MemoryRegion {
		// variables for Memory Management

		private ArrayList<MemoryBlock> mba = new ArrayList<MemoryBlock>();
		/**
		 * Index where the next registerUp or registerDown search starts; -1 after merges makes the
		 * next search start at the first block (up) or the last block (down).
		 */
		private int mbaMark;

		private ByteArrayList baList;

		/**
		 * The region starts as one free block covering [start, end).
		 */
		public MemoryRegion(long start, long end, ByteArrayList baList) {
			mba.add(new MemoryBlock(start, end));
			mbaMark = 0;

			this.baList = baList;
		}

		/**
		 * Returns count - 1 when every block ends at base plus length and touches the next block's
		 * base; returns -1 at the first mismatch.
		 */
		public int validateMemoryMap() {
			int i = 0;
			MemoryBlock pmb;
			MemoryBlock mb;

			int count = mba.size();
			mb = mba.get(0);
			// the last block is not checked as a predecessor
			while (i < count - 1) {
				pmb = mb;
				mb = mba.get(++i);
				if (pmb.memBase + pmb.memLen != pmb.memEnd || pmb.memEnd != mb.memBase) {
					return -1;
				}
			}

			return i;
		}

		/**
		 * The index is mfStr - memBase + memBias; e.g. base 0x2000, bias 4 and address 0x2010 give
		 * index 20. A free block or a collected array leaves o empty.
		 */
		public boolean lookUp(long mfStr, Reference o) {
			MemoryBlock mb = findBlock(mfStr);
			WeakReference<byte[]> w = null;
			byte[] v = null;
			if (mb != null && mb.memBytes != null)
				w = mb.memBytes;
			if (w != null)
				v = w.get();

			if (v == null) {
				o.bytes = null;
				o.index = 0;

				// a zero address is accepted; any other unmapped address
				// returns false so the caller reports a pointer violation
				return mfStr == 0;
			}

			o.bytes = w.get();
			o.index = (int) (mfStr - mb.memBase + mb.memBias);

			return true;
		}

		/**
		 * Next-fit search: walks forward from mbaMark and wraps to 0, looking for a free block of
		 * the given type that holds roundedSize(dataLen). The allocation takes the low end of that
		 * block. Blocks whose arrays were collected are freed along the way. After a full lap with
		 * no fit, an INVALID_OUTOFMEMORY block is returned.
		 */
		public MemoryBlock registerUp(byte[] dataBytes, int dataLen, int bias, int type, int action) {
			MemoryBlock mb = null;
			boolean found = false;
			long len = roundedSize(dataLen);

			int count = mba.size();

			if (mbaMark < 0) {
				mbaMark = 0; // Initialize the search to the first block.
			}

			int startMark = mbaMark;
			int i = startMark;
			for (;;) {
				boolean resetMark = false;
				mb = mba.get(i);
				if ((mb.memBytes == null) && mb.memLen >= len && mb.type == type) {
					found = true;
					break;
				}

				// free can merge and remove entries, so count is refreshed and the stop index
				// moves to the merged block, which is examined again on the next pass.
				if ((mb.memBytes != null) && (mb.memBytes.get() == null)) {
					i = free(i);
					count = mba.size();
					resetMark = true;
					startMark = i; // need to examine this entry, as it's merged with next
				} else {
					i++;

					if (i == count)
						i = 0;
				}

				if (i == startMark && !resetMark) {
					break;
				}
			}
			if (!found) {
				mb = new MemoryBlock(INVALID_OUTOFMEMORY, 0);
				return mb;
			}

			mb = allocateBlock(i, mb.memBase, dataBytes, len, bias, action);

			// Because the allocation starts at the block's base, i + 1 is the trailing free
			// remainder when there is one.
			mbaMark = i + 1;
			if (mbaMark == mba.size()) {
				mbaMark = 0;
			}

			return mb;
		}

		/**
		 * Mirror of registerUp: walks backward and wraps to the last block, then allocates at
		 * memEnd - len so that the free remainder stays below the new block.
		 */
		public MemoryBlock registerDown(byte[] dataBytes, int dataLen, int bias, int type, int action) {
			MemoryBlock mb = null;
			boolean found = false;
			long len = roundedSize(dataLen);

			int count = mba.size();

			if (mbaMark < 0) {
				mbaMark = mba.size() - 1;
			}

			int startMark = mbaMark;
			int i = startMark;
			for (;;) {
				boolean resetMark = false;
				mb = mba.get(i);

				if ((mb.memBytes == null) && mb.memLen >= len && mb.type == type) {
					found = true;
					break;
				}

				if ((mb.memBytes != null) && (mb.memBytes.get() == null)) {
					i = free(i);
					count = mba.size();
					resetMark = true;
					startMark = i; // need to examine this entry, as it's merged with its neighbours
				} else {
					i--;

					if (i < 0)
						i = count - 1;
				}

				if (i == startMark && !resetMark)
					break;
			}

			if (!found) {
				mb = new MemoryBlock(INVALID_OUTOFMEMORY, 0);
				return mb;
			}

			mb = allocateBlock(i, mb.memEnd - len, dataBytes, len, bias, action);
			mbaMark = i;
			if (mbaMark < 0)
				mbaMark = mba.size() - 1;

			return mb;
		}

		// Get the memory at a particular address.
		public MemoryBlock registerAbsolute(byte[] dataBytes, int dataLen, int bias, long newAddr, int type, int action) {
			// type is the type the block covering newAddr must already have; action becomes the
			// new block's type.
			int i = -1;
			MemoryBlock mb = null;
			long len;

			int count = mba.size();

			// If this is a re-serve (type == 1), or the fixing of a re-serve (action == 1)
			// there is no padding applied
			if (type == 1 || action == 1) {
				len = dataLen;
			} else {
				len = roundedSize(dataLen);
			}

			long addrTop = newAddr + len;

			while (++i < count) {
				mb = mba.get(i);
				if (newAddr >= mb.memBase && newAddr < mb.memEnd) {
					break;
				}
			}

			// Check we found a suitable block.
			if (i == count || mb.type != type) {
				mb = new MemoryBlock(INVALID_INTERNAL, 0);
				return mb;
			}
			// Check if the buffer is available, and if not make it so

			if (mb.memBytes == null || (mb.memBytes != null && mb.memBytes.get() == null)) {
				// free merges the target with adjacent free blocks of the same type, so the range
				// may now span several former blocks; i then indexes the merged block.
				i = free(i);
				mb = mba.get(i);
			}

			// Check the new buffer is within the blocks bounds.

			if (mb.memBytes != null || addrTop > mb.memEnd) {
				mb = new MemoryBlock(INVALID_INTERNAL, 0);
				return mb;
			}

			mb = allocateBlock(i, newAddr, dataBytes, len, bias, action);

			mbaMark = i;

			return mb;
		}

		/**
		 * Splits free block i around [newAddr, newAddr + len). E.g. block [0x1000, 0x1100),
		 * newAddr 0x1040, len 0x20 yields [0x1000, 0x1040), the new block, then [0x1060, 0x1100).
		 * The leftover pieces keep the old type. i is advanced past the inserted leading piece so
		 * that set(i) replaces the original entry.
		 */
		private MemoryBlock allocateBlock(int i, long newAddr, byte[] dataBytes, long len, int bias, int action) {
			MemoryBlock bb;
			MemoryBlock mb;

			mb = mba.get(i);
			if (mb.memLen > len) {
				long lengthBefore = newAddr - mb.memBase;
				if (lengthBefore > 0) {
					bb = new MemoryBlock(mb.memBase, mb.memBase + lengthBefore, lengthBefore, mb.type);
					mba.add(i++, bb);
				}

				long addrAfter = newAddr + len;
				if (addrAfter < mb.memBase + mb.memLen) {
					bb = new MemoryBlock(addrAfter, mb.memEnd, mb.memEnd - addrAfter, mb.type);
					mba.add(i + 1, bb);
				}
			}

			mb = new MemoryBlock(dataBytes, newAddr, newAddr + len, len, bias, action);
			mba.set(i, mb);

			return mb;
		}

		public void unRegisterReservedRange(long mfStr, int len) {
			int count = mba.size();

			// The range end is rounded up to 8, and even partial overlaps are freed.
			long addrTop = mfStr + roundedSize(len);

			int i = 0;
			while (i < count) {
				MemoryBlock mb = mba.get(i);

				if (mb.memBase < addrTop && mb.memEnd > mfStr) {
					mb.type = 0;
					free(i);

					// Have we actually freed it?
					int newcount = mba.size();
					if (count != newcount) {
						count = newcount; // yes - so decrement count and leave i as is so we recheck
						continue;
					}
				}

				i++;
			}
		}

		/**
		 * Frees a block only on an exact base match; returns false for an unknown base or a block
		 * that is already free.
		 */
		public boolean unRegisterBlock(long mfString) {
			int count = mba.size();

			// search the table
			for (int i = 0; i < count; i++) {
				MemoryBlock mb = mba.get(i);

				// found the entry?
				if (mb.memBase == mfString) {
					// check if already free
					if (mb.memBytes == null || (mb.memBytes != null && mb.memBytes.get() == null)) {
						return false;
					}

					// Free it up!
					free(i);
					return true;
				}
			}

			// not found
			return false;
		}

		public long length(long mfStr) {
			MemoryBlock mb = findBlock(mfStr);
			if (mb.memBytes == null || (mb.memBytes != null && mb.memBytes.get() == null))
				return 0;

			return roundedSize((int) mb.memLen);
		}

		/**
		 * Frees block i and drops its array from baList; a user block becomes type 0. It then
		 * merges with free blocks of the same type before and after it, clearing collected
		 * references in those neighbours too. Absorbed entries are removed, and the index of the
		 * surviving merged block is returned.
		 */
		private int free(int i) {
			int n1;
			MemoryBlock mb;
			MemoryBlock mbb;
			boolean resetmark = false;

			// free the block passed
			mb = mba.get(i);
			if (mb.memBytes != null) {
				byte[] pointerBytes = mb.memBytes.get();
				if (pointerBytes != null) {
					baList.Free(pointerBytes);
				}
			}
			if (mb.type == 2) {
				mb.type = 0;    // all USER blocks are free
			}

			int startBlk;
			n1 = 0;
			mbb = mb;

			// now check before current block
			while (--i >= 0) {
				// Walks backward; each free, same-type predecessor absorbs the block after it, so
				// mbb ends as the lowest merged block.
				mb = mba.get(i);
				if (mb.memBytes != null && mb.memBytes.get() == null) {
					// free dead references and fix up
					mb.realMemLen = 0;
					mb.memBytes = null;

					if (mb.type == 2) {
						mb.type = 0; // all USER blocks are free
					}
				}

				if (mb.memBytes == null && mb.type == mbb.type) {
					// adjacent blocks of same type - merge this with following block
					n1++;
					mb.realMemLen = 0;
					mb.memLen += mbb.memLen;
					mb.memEnd = mb.memBase + mb.memLen;
					mbb = mb;
				} else {
					break;
				}
			}

			// above loop - i decremented one more than wanted, adjust now
			startBlk = i + 1;

			// if we did have merges then free the excess blocks
			if (n1 > 0) {
				// E.g. a free block at 3 absorbing the freed block at 4 gives startBlk 3 and n1 1,
				// so index 4 is removed.
				for (i = 0; i < n1; i++) {
					mba.remove(startBlk + 1);
				}
				resetmark = true;
			}

			// now check following block
			i = startBlk;
			// Forward pass: following free, same-type blocks are folded into the merged block at
			// startBlk.
			mb = mbb;
			n1 = 0;
			while (++i < mba.size()) {
				mbb = mba.get(i);
				if (mbb.memBytes != null && mbb.memBytes.get() == null) {
					// free dead references and fix up
					mbb.realMemLen = 0;
					mbb.memBytes = null;
					if (mbb.type == 2) mbb.type = 0; // all USER blocks are free
				}
				if (mbb.memBytes == null && mbb.type == mb.type) {
					// adjacent blocks of same type
					n1++;
					mb.memLen += mbb.memLen;
					mb.memEnd = mb.memBase + mb.memLen;
					mb.realMemLen = 0;
				} else {
					break;
				}
			}

			// if we did have merges then free the excess blocks
			if (n1 > 0) {
				for (i = 0; i < n1; i++) {
					mba.remove(startBlk + 1);
				}
				resetmark = true;
			}

			// Cleared last so the freed block itself becomes free even when nothing merged.
			mb.memBytes = null;
			mb.realMemLen = 0;

			// Merges shift indexes, so a stored mark could point past the change; -1 forces the
			// next search to restart.
			if (resetmark) {
				mbaMark = -1;
			}

			return startBlk;
		}

		/**
		 * Binary search over the sorted, contiguous blocks for memBase <= addr < memEnd; null when
		 * addr is outside the region.
		 */
		private MemoryBlock findBlock(long addr) {
			MemoryBlock b;
			int p, q, m;

			p = 0;
			q = mba.size() - 1;

			while (p <= q) {
				m = (p + q) / 2;
				b = mba.get(m);

				if (addr < b.memBase)
					q = m - 1;
				else if (addr < b.memEnd)
					return b; // We found the right block.
				else
					p = m + 1;
			}

			return null;
		}

		/**
		 * Rounds up to a multiple of 8: 13 gives 16, 16 stays 16, and 0 stays 0.
		 */
		private long roundedSize(int len) {
			len += 7;
			return (len >> 3) << 3;
		}
	}

	/**
	 * WeakHashMap compares byte[] keys by identity, since arrays do not override equals or
	 * hashCode, and drops an entry once its array is collected.
	 */
	public class ByteArrayList {
		private WeakHashMap<byte[], MemoryLength> htab = new WeakHashMap<byte[], MemoryLength>();

		public void add(WeakReference<byte[]> memBytes, long memBase, int memLength, int memBias) {
			// Keyed by the array memBytes still refers to; only base and bias are stored.
			byte[] pInst = memBytes.get();
			htab.put(pInst, new MemoryLength(memBase, memBias));
		}

		public void Free(byte[] pointerBytes) {
			htab.remove(pointerBytes);
		}

		/**
		 * Inverse of MemoryRegion.lookUp: an array at base 0x2000 with bias 4 and offset 20 gives
		 * 0x2000 - 4 + 20 = 0x2010.
		 */
		public synchronized long lookUp(byte[] pointerBytes, int pointerOffset) {
			MemoryLength mb = htab.get(pointerBytes);
			return mb != null
					? mb.memBase - mb.memBias + pointerOffset
					: INVALID_ADDRESS_NOT_FOUND;
		}

		private class MemoryLength {
			public long memBase;
			public int memBias;

			public MemoryLength(long memBase, int memBias) {
				this.memBase = memBase;
				this.memBias = memBias;
			}
		}
	}

	/**
	 * memBase to memEnd is a half-open address range and memLen its length, which is rounded for
	 * most allocations. realMemLen is the actual array length, or 0 when there is none. type uses
	 * the MEM_ values.
	 */
	public class MemoryBlock {
		public WeakReference<byte[]> memBytes = null;
		public long memBase, memEnd, memLen;
		public int realMemLen;
		public int memBias;
		public int type;

		/**
		 * A free (type 0) block with no array, spanning the whole range.
		 */
		public MemoryBlock(long baseIn, long endIn) {
			memBase = baseIn;
			memEnd = endIn;
			memLen = endIn - baseIn;
			realMemLen = 0;
			memBias = 0;
			type = 0;
		}

		public MemoryBlock(long baseIn, long endIn, long lenIn, int typeIn) {
			this(null, baseIn, endIn, lenIn, 0, typeIn);
		}

		/**
		 * Holds the array only weakly, so registration does not keep it alive; a collected array
		 * is later treated as free space.
		 */
		public MemoryBlock(byte[] dataBytesIn, long baseIn, long endIn, long lenIn, int bias, int typeIn) {
			if (dataBytesIn != null) {
				WeakReference<byte[]> weakReference = new WeakReference<byte[]>(dataBytesIn);
				memBytes = weakReference;
				realMemLen = dataBytesIn.length;
			} else {
				memBytes = null;
				realMemLen = 0;
			}
			memBase = baseIn;
			memEnd = endIn;
			memLen = lenIn;
			memBias = 0;
			type = typeIn;
			memBias = bias;
		}

	}

}
