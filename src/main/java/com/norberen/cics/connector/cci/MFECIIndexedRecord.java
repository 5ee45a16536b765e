package com.norberen.cics.connector.cci;

import com.norberen.cobol.connector.cci.IndexedRecord;

/**
 * <p> The CCI indexed record of the ECI resource adapter: an ordered list of the values passed
 * to, and returned from, an interaction. For an ECI call it holds one Pointer, the packed request
 * on the way in and the response on the way out. </p>
 */
public class MFECIIndexedRecord extends IndexedRecord {

    private static final long serialVersionUID = 1L;

    public MFECIIndexedRecord() {
    }

    public MFECIIndexedRecord(String recordName) {
        super(recordName);
    }
}
