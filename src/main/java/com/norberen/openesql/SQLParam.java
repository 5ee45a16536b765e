package com.norberen.openesql;

/**
 * COBOL uses the SQLParam class to populate the SQLParams member within an SQLStatement instance. 
 * You might need to use the SQLParam class when using DECLARE TABLE SP to define the columns of a 
 * stored procedure result set.
 */
public class SQLParam {
	/*
	 * SQLType - The driver-specific mapping of table column to COBOL type. For example, if the 
	 * SQLType was numeric and the precision digits were 6 and the scale were 2, the type of this 
	 * column in the table would be NUMERIC (6,2). 
	 */
	public int sqltype;
	/*
	 * COBOLType - The precompiler provides a generic type to each column it reads from the table. 
	 * Depending on the driver, this is the default COBOL type associated with the driver's SQLType. 
	 * The possible values are defined in sqlca.cpy and are: 
	 * SQLTYPE_UNKNOWN
	 * SQLTYPE_TEXT
	 * SQLTYPE_INT 
	 * SQLTYPE_SMALLINT
	 * SQLTYPE_DECIMAL
	 * SQLTYPE_FLOAT
	 * SQLTYPE_DATETIME
	 * SQLTYPE_TIMESTAMP
	 * SQLTYPE_BLOB
	 * SQLTYPE_CLOB
	 */
	public short COBOLType;
	/*
	 * SQLLen - The length of the column for text, blob and clob types and the precision digits for 
	 * numeric types. The length should be used exclusively for DATETIME and TIMESTAMP columns.
	 */
	public int sqllen; 
	/*
	 * SQLPrec - The precision digits (for numeric types).
	 */
	public int sqlprec;
	
	/*
	 * SQLScale - The scale (for numeric types).
	 */
	public int sqlscale; 
	
	/*
	 * SQLNullable - Whether or not NULL is allowed for this column.
	 */
	public boolean sqlnullable;
	
	/*
	 * sqlnull - Whether or not data is NULL for this column.
	 */
	public boolean sqlnull;
	/*
	 * SQLData - The data value of this column.
	 */
	public Object sqldata;
	
	/*
	 * SQLColName - A string containing the name of this column. When using the strict precompiler 
	 * with cursor results, the sqlcolname is the data name specified in the DECLARE TABLE GET EXT statement.
	 */
	public String sqlcolname;
}
