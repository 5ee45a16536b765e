/*
 * Builds three MemoryRegion objects over the base class's shared baList and routes each request to
 * one of them. getRegion chooses by start address, and register chooses by addressing mode. Heap
 * blocks are registered upward and other blocks downward.
 */
package com.norberen.cobol.runtime.core;

/**
 * Splits the address space into three regions: below 2^24, from 2^24 up to 2^31, and from 2^31
 * upward.
 */
public class MainframeMemoryMap extends BaseMemoryMap implements AddressMap {
    private static final int REGION24     = 0;
    private static final int REGION31     = 1;
    private static final int REGION64     = 2;
    
    
    private static final long REG24_START = 0;
    
    /**
     * 16777216 is 2^24, the 24-bit addressing limit.
     */
    private static final long REG24_END   = 16777216;
    
    private static final long REG31_START = REG24_END;
    
    /**
     * 2147483648 is 2^31, the 31-bit addressing limit.
     */
    private static final long REG31_END   = 2147483648l;
    
    private static final long REG64_START = REG31_END;
    
    /**
     * Long.MAX_VALUE - 15.
     */
    private static final long REG64_END   = 9223372036854775792L;

    public MainframeMemoryMap(RunUnit runUnit) {
        super(runUnit);
        regCount = 3;
        regions = new MemoryRegion[regCount];
        regions[REGION24] = new MemoryRegion(REG24_START, REG24_END, baList);
        regions[REGION31] = new MemoryRegion(REG31_START, REG31_END, baList);
        regions[REGION64] = new MemoryRegion(REG64_START, REG64_END, baList);
    }

    @Override
    public MemoryRegion getRegion(long startAddr) {
        // Each region's end bound is exclusive, so address 16777216 goes to REGION31 and
        // 2147483648 goes to REGION64. Negative addresses fall into REGION24.
        if (startAddr < REG31_START) {
            return regions[REGION24];
        } else if (startAddr < REG31_END) {
            return regions[REGION31];
        } 
        return regions[REGION64];
    }

    @Override
    public MemoryBlock register(byte[] bytes, int dataLen, int bias, boolean heap, Amode amode) {
        int regN;
        // Any mode other than Amode24 or Amode31, including null, selects REGION64.
        if (amode == Amode.Amode24) {
            regN = REGION24;
        } else if (amode == Amode.Amode31) {
            regN = REGION31;
        } else {
            regN = REGION64;
        }
        MemoryRegion region = regions[regN];
        // The block is placed by address mode only, so the returned block's address always lies in
        // the region matching amode.
        if (heap) {
            return region.registerUp(bytes, dataLen, bias, 0, 2);
        } else {
            return region.registerDown(bytes, dataLen, bias, 0, 2);
        }
    }

    public int getMFPMError(long startAddr) {
        // Only -2 yields 1, and every other address yields 2.
        if (startAddr == -2L) {
            return 1;
        }
        return 2;
    }

}
