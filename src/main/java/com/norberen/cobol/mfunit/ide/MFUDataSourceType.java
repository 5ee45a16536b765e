package com.norberen.cobol.mfunit.ide;

/**
 * Kind of data a data source name holds (see MFUDataSource.IsValid).
 */
public enum MFUDataSourceType
{
	UnknownDataSource,
	CSV
}
