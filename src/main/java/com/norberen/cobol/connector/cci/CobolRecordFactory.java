package com.norberen.cobol.connector.cci;

import com.norberen.cobol.connector.AdapterResources;

import javax.resource.ResourceException;
import javax.resource.cci.MappedRecord;
import javax.resource.cci.RecordFactory;

/**
 * <p> The <code>CobolRecordFactory</code> class implements a CCI RecordFactory interface.
 * Only Indexed records are supported; Mapped records are rejected. </p>
 */

public class CobolRecordFactory implements RecordFactory {
    /**
     * <p> Mapped Records are not supported; this method always throws. </p>
     * @param recordName                           used to identify a MappedRecord
     * @return                                             never returns normally
     */

    public MappedRecord createMappedRecord(String recordName) throws ResourceException {
        throw new ResourceException(AdapterResources.getString("cobolRecordFactory.mappedRecordNotSupported"));
    }

    /**
     * <p> This method creates a new Indexed Record. </p>
     * @param recordName                           used to identify an IndexedRecord
     * @return                                             IndexedRecord
     */

    public javax.resource.cci.IndexedRecord createIndexedRecord(String recordName) throws ResourceException {
        // Each call returns a new record from this package's IndexedRecord class, with recordName
        // passed to its constructor.
        return new IndexedRecord(recordName);
    }
}
