/*
 * Maps the whole address space onto one memory region spanning 16 to 0xFFFFFFFF + 1, so region
 * lookup and registration never depend on the address.
 */
package com.norberen.cobol.runtime.core;

/**
  * Standard implementation of AddressMap using a single memory region
  * covering the 32 bit address range.
  *
  */
public class StandardMemoryMap extends BaseMemoryMap implements AddressMap {

	private static final long REG32_START = 16L;
	private static final long REG32_END = 0xFFFFFFFFL + 1L;
	private static final long REG64_START = 16L;
	private static final long REG64_END = 0x7FFFFFFFFFFFFFFFL;

	public StandardMemoryMap(RunUnit runUnit) {
		super(runUnit);
		regCount = 1;
		regions = new MemoryRegion[regCount];
		regions[0] = new MemoryRegion(REG32_START, REG32_END, baList);
	}

	@Override
	public MemoryRegion getRegion(long addr) {
		return regions[0];
	}

	@Override
	public MemoryBlock register(byte[] buffer, int dataLen, int bias, boolean unRegister, Amode amode) {
		return regions[0].registerUp(buffer, dataLen, bias, 0, 2);
	}
}
