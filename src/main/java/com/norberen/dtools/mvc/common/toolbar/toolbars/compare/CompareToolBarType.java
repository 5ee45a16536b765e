/*
 * Three compare toolbar kinds: NONE, SEQUENTIAL and INDEXED.
 */
package com.norberen.dtools.mvc.common.toolbar.toolbars.compare;

public enum CompareToolBarType
{
    NONE, SEQUENTIAL, INDEXED
}
