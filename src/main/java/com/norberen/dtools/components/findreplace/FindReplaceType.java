/*
 * The request kinds that SupportFindReplace.startFindReplace receives with its model.
 */
package com.norberen.dtools.components.findreplace;

public enum FindReplaceType
{
    FIND_NEXT,
    FIND_ALL,
    REPLACE_NEXT,
    REPLACE_ALL,
    CLEAR;

    private FindReplaceType()
    {
    }
}
