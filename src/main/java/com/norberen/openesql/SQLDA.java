package com.norberen.openesql;

import java.util.List;

/**
 * The run-time's copy of an SQL descriptor area: the host variables (parameters or result
 * columns) of one statement.
 */
public class SQLDA {

    /** One entry per host variable; sqln entries are allocated. */
    public List<SQLParam> SQLParams;

    /** Number of entries in use. */
    public short sqld;

    /** Number of entries allocated. */
    public short sqln;

    public DATASOURCE dataSource = DATASOURCE.SRC_STATEMENT;

    /** Rows per host variable array, 0 when no arrays are bound. */
    public int arraySize;
}
