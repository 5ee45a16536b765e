/*
 * Lists the eleven reload requests a listing can make, from paging to export.
 */
package com.norberen.dtools.mvc.dfed.listing.models.common;

public enum ReloadType
{
	NEXT_PAGE,
	PREVIOUS_PAGE,
	FIRST_PAGE,
	LAST_PAGE,	
	GOTO_NUMBER,
	GOTO_KEY,
	EXPAND,
	RELOAD_PAGE_WITH_NEW_KEY,
	RELOAD_PAGE,
	LOAD_PAGE_FOR_FILTERED_RECORD,
	EXPORT;
}
