/*
 * Kinds of editor instance passed to the state base constructor.
 */
package com.norberen.dtools.mvc.common.instancestate;

public enum InstanceType {
	DEFAULT,
	DFED,
	ESDFED,
	STRUCTURE_EDITOR,
	COMPARE,
	SPOOL;

}
