package com.norberen.cobol.runtime.core;

/**
 * The values, all bit masks, returned from scanning the current entry in the search list. 
 *
 */
public class ScanAttributes {

	/**
	 * Each value is a distinct bit, so attributes combine with OR and are tested with AND. For
	 * example, a readable, writable file is 1 | 8 | 16 = 25.
	 */
	public static final int IsFile             = 1;                 // Physical file
	public static final int IsDirectory        = 2;                 // Directory (or folder in the Windows environment)
	public static final int IsSpecial          = 4;                 // Special entry on *nix type systems pipe/socket etc.
	public static final int CanRead            = 8;                 // The process has permission to read the file.
	public static final int CanWrite           = 16;                // The process has permission to update the file.
	public static final int IsHidden           = 32;                // The file has the 'DOS Hidden' property or the '.' prefix on *nix type systems. 
}
