/*
 * Names three kinds of edit to a listing: resize, insert and delete.
 */
package com.norberen.dtools.mvc.dfed.listing.models.common;

public enum EditType
{
	RESIZE,
	INSERT,
	DELETE
}
