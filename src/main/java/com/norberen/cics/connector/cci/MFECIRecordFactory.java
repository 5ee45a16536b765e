/*
 * Creates records for the connector: indexed records are built as MFECIIndexedRecord carrying the
 * given name, while mapped records are refused.
 */
package com.norberen.cics.connector.cci;

import com.norberen.cics.connector.AdapterResources;

import javax.resource.ResourceException;
import javax.resource.cci.IndexedRecord;
import javax.resource.cci.MappedRecord;
import javax.resource.cci.RecordFactory;

public class MFECIRecordFactory implements RecordFactory {

	public MappedRecord createMappedRecord(String recordName)
			throws ResourceException {
			// Every call fails, with a message looked up from AdapterResources.
			ResourceException re = new ResourceException(
					AdapterResources.getString("cobolRecordFactory.mappedRecordNotSupported"));
			throw re;
	}

	public IndexedRecord createIndexedRecord(String recordName)
			throws ResourceException {	
		return new MFECIIndexedRecord(recordName);
	}
}
