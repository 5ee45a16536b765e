package com.norberen.openesql;

/**
 * Whether DBRM (plan and package) handling is used.
 */
public enum USEDBRM {
    NONE, MAINFRAME
}
