/*
 * Lists the regions that DTCodePage derives from the default code page name.
 */
package com.norberen.dtools.components.editing.codeset;

public enum CodePageRegion
{
	DEFAULT_REGION,
	CHINESE_SIMPLIFIED,
	CHINESE_TRADITIONAL,
	JAPANESE,
	KOREAN
}
