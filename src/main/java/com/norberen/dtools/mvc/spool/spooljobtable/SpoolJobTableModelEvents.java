/*
 * The property names the spool table model fires when a listing starts, when it ends, and when an
 * entry is double-clicked.
 */
package com.norberen.dtools.mvc.spool.spooljobtable;

public class SpoolJobTableModelEvents
{
	public static final String TABLE_LISTING_STARTED = "TABLE_LISTING_STARTED";
	public static final String TABLE_LISTING_ENDED = "TABLE_LISTING_ENDING";
	public static final String TABLE_LISTING_CLICKED = "TABLE_LISTING_CLICKED";
}
