package com.norberen.cobol.connector.cci;

import java.util.ArrayList;

/**
 * <p> The CCI indexed record of the COBOL resource adapter: an ordered list of the
 * values passed to, and returned from, a COBOL program. </p>
 */
public class IndexedRecord extends ArrayList implements javax.resource.cci.IndexedRecord {

    private static final long serialVersionUID = 1L;

    private String recordName;
    private String recordShortDescription;

    public IndexedRecord() {
    }

    public IndexedRecord(String recordName) {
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
