package com.norberen.cobol.runtime.core;

/**
 * These are compile-time constants, so code compiled against them keeps the old values until
 * rebuilt.
 */
public class RuntimeVersion
{
	public static final int	RTS_PRODUCT 	= 5;
	public static final int RTS_VERSION 	= 9;
	public static final int	RTS_RELEASE 	= 0;
	public static final int RTS_REVISION 	= 0;
	public static final int RTS_PRODUCT_SP	= 0;
	public static final int RTS_FIXPACK = 0;
	public static final String RTS_COPYRIGHT = "Copyright (C) 1984-2023 Micro Focus or one of its affiliates.";
}
