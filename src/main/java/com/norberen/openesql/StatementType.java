package com.norberen.openesql;

/**
 * Defines the type of a statement object.
 */
public enum StatementType {
	/**
	 * A statement associated with a static cursor.
	 */
	staticCursor,
	/**
	 * A statement associated with a static stored procedure cursor.
	 */
	staticProcedureCursor,
	/**
	 * A statement associated with a static stored procedure.
	 */
	procedureCall,
	/**
	 * A statement associated with dynamic SQL.
	 */
	dynamicSQL,
	/**
	 * A statement associated with a dynamic cursor.
	 */
	dynamicCursor,
	/**
	 * A statement that will return no results.
	 */
	nonQuery,
	/**
	 * A statement being used in a positioned DELETE or UPDATE form.
	 */
	positionedUpdate,
	/**
	 * A statement that will return a single result column set but only one row.
	 */
	singleton,
	/**
	 * A statement specifically coded to return a returned-column-set that doesn't fit into other 
	 * statementTypes.
	 */
	getSpecial,
	/**
	 * A statement associated with an allocated cursor.
	 */
	allocatedCursor
}
