package com.norberen.dtools.mvc.common.toolbar.toolbars.spool;

/**
 * Kinds of spool file the tool bar distinguishes, with NONE for no file.
 */
public enum SpoolToolBarType
{
	/* No spool file */
	NONE,
	/* A Sequential spool file */
	SEQUENTIAL,
	/* An Indexed spool file */
	INDEXED;

}
