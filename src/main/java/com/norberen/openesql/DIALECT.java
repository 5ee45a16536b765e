package com.norberen.openesql;

/**
 * SQL dialect of the program.
 */
public enum DIALECT {
    DEFAULT, MAINFRAME
}
