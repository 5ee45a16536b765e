package com.norberen.cobol.runtime.core.bytestream;

/**
 * This class defines the FileCacheOptions
 */
public class FileCacheOptions {
	/**
	 * None - Do not try any cache optimization.
	 */
	public static final int None = 0x00000000;
	/**
	 * Sequential - File is going to be accessed sequentially.
	 */
	public static final int Sequential = 0x00000001;
	/**
	 * Write Through - Write through any intermediate cache directly to disk.
	 */

	public static final int WriteThrough = 0x00000002;
}
