package com.norberen.cics.connector.cci;

import java.util.ArrayList;

/**
 * <p> The CCI indexed record of the ECI resource adapter: an ordered list of the values passed
 * to, and returned from, an interaction. For an ECI call it holds one Pointer, the packed request
 * on the way in and the response on the way out. </p>
 */
public class MFECIIndexedRecord extends ArrayList implements javax.resource.cci.IndexedRecord {

    private static final long serialVersionUID = 1L;

    private String recordName;
    private String recordShortDescription;

    public MFECIIndexedRecord() {
    }

    public MFECIIndexedRecord(String recordName) {
        this.recordName = recordName;
    }

    public String getRecordName() {
        return recordName;
    }

    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }

    public String getRecordShortDescription() {
        return recordShortDescription;
    }

    public void setRecordShortDescription(String recordShortDescription) {
        this.recordShortDescription = recordShortDescription;
    }
}
