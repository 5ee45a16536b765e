package com.norberen.cobol.runtime.core;

import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.Reference;

/** 32-bit and 64-bit implementations of an address map for the runtime */
public interface AddressMap
{
    /**
     * Get the 32-bit linear address of the given block and offset
     *
     * @param block the block to look up
     * @param offset the offset within the block to search for
     * @param loc the addressing mode to search under
     *
     * @return the 32-bit linear address within the block
     *
     * @throws COBOLRuntimeException if the block cannot be found
     */
    int getLinearAddress32(byte[] block, int offset, Amode loc) throws COBOLRuntimeException;

    /**
     * Get the 64-bit linear address of the given block and offset
     *
     * @param block the block to look up
     * @param offset the offset within the block to search for
     * @param loc the addressing mode to search under
     *
     * @return the 64-bit linear address within the block
     *
     * @throws COBOLRuntimeException if the block cannot be found
     */
    long getLinearAddress64(byte[] block, int offset, Amode loc) throws COBOLRuntimeException;

    /**
     * Get the block for the given 32-bit linear address
     *
     * @param address the 32-bit address of the offset within the block
     * @param block receives the block
     *
     * @throws COBOLRuntimeException if the block cannot be found
     */
    void getDataAddress32(int address, Reference block) throws COBOLRuntimeException;

    /**
     * Get the block for the given 64-bit linear address
     *
     * @param address the 64-bit address of the offset within the block
     * @param block receives the block
     *
     * @throws COBOLRuntimeException if the block cannot be found
     */
    void getDataAddress64(long address, Reference block) throws COBOLRuntimeException;


    /**
     * Look up the container address for a block containing a field
     *
     * @param blk
     * @param offset
     *
     * @return native address or zero if not found
     */
    public long lookup(byte[] blk, int offset);

    /**
     * Lookup a field with the given native address
     *
     * @param address
     * @param uf
     *
     * @return true if a call was made to 'uf.update', false otherwise
     */
    public boolean lookup(long address, Reference uf);


    /**
     * Reserve a contiguous address range (based on the large NOT-MEMORY address space)
     *
     * This updates the rangeLookup for this address space
     *
     * @param baseAddress
     * @param size (must be less than reservedRangeSize; up to 31-bits on 32bit systems)
     *
     * @throws COBOLRuntimeException if the size is too big (>Integer.MAX_VALUE) or duplicate
     */
    public void reserveRange(long baseAddress, int size) throws COBOLRuntimeException;

    /**
     * Attach a block to a reserved address range
     *
     * @param block
     * @param baseAddress
     * @param size
     *
     * @throws COBOLRuntimeException if there is not a suitable address space to intersect the range with
     */
    public void attachBlockToReserved(byte[] block, long baseAddress, int size) throws COBOLRuntimeException;


    /**
     * Unregister a reserved range from the rangeLookup
     *
     * @param baseAddress
     * @param size
     */
    public void unRegisterReservedRange(long baseAddress, int size);


    /**
     * Unregister (dispose) of a mapped block address
     *
     * If the address is from a reserved range, the block is turned back to memory
     *
     * @param nativeAddress
     *
     * @return true if the block was found and disposed, otherwise false
     */
    public boolean unRegisterBlock(long nativeAddress);

    /**
     * Register a block in the lookup from parent to child with the explicitly given address
     *
     * Caution the caller must guarantee that this address is not already overlapping
     * any existing address
     *
     * @param blk
     * @param offset
     * @param nativeAddress
     * @param size
     *
     * @throws COBOLRuntimeException
     *             if the block cannot be detected (Internal error)
     */
    public long registerUserAbsolute(byte[] blk, int offset, long nativeAddress, int size);


    /*
     * Register a block in the lookup from parent to child
     *
     * @param blk
     * @param dataLen
     * @param bias
     * @param forceRehash forces the registration to create a new entry even if one exists for this block
     * @param loc
     *
     * @return the address of the block registered
     *
     * @throws COBOLRuntimeException
     *             if the block cannot be detected (Internal error)
     */
    public long registerUser(byte[] blk, int dataLen, int bias, boolean forceRehash, Amode loc);

    /**
     * Get the length of the block at a given address
     *
     * @param address
     */
    public int getLength(long address);

    /**
     * Find a user registered block in the list of registered blocks
     *
     * @param blk
     *            The user byte array to find
     *
     * @return true if the object was found, otherwise false
     */
    public boolean findBlock(byte[] blk);

    /**
     * Check the validity of memory mapping
     */
    int validateMemoryMap();
}
