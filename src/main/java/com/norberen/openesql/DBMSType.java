package com.norberen.openesql;

/**
 * Contains a list of supported DBMS types.
 */
public enum DBMSType {
	/**
	 * PrecompilerHelper returns a nonzero code only for DB2, Oracle, MSSqlServer, Postgres and
	 * MYSQL.
	 */
	DBMS_Access,
	DBMS_DB2,
	DBMS_Informix,		
	DBMS_Ingres,
	DBMS_Oracle,
	DBMS_MSSqlServer,
	DBMS_Postgres,
	DBMS_SQLAnywhere,
	DBMS_Sybase, 
	DBMS_XDB,
	DBMS_MYSQL,
	DBMS_Unknown
}
