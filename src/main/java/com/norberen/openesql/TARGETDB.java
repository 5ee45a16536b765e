package com.norberen.openesql;

/**
 * The target database named by the program's settings or statements; NONE lets the driver decide.
 */
public enum TARGETDB {
    NONE, DB2, MSSQLSERVER, ORACLE7, ORACLEOCI, POSTGRES, MYSQL
}
