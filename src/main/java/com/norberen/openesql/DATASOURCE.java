package com.norberen.openesql;

/**
 * Where the values of an SQLDA come from: the statement's own host variables or a user SQLDA.
 */
public enum DATASOURCE {
    SRC_STATEMENT, SRC_SQLDA
}
