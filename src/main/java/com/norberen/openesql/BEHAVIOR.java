package com.norberen.openesql;

/**
 * Cursor behaviour of the program; the settings chars BehaviorMainframe and BehaviorANSI of
 * RunTime select MAINFRAME and ANSI, anything else OLD.
 */
public enum BEHAVIOR {
    OLD, MAINFRAME, ANSI
}
