package com.norberen.cobol.lang;

/**
 * A table of records passed to COBOL as one parameter.
 */
public class CustomRecordArray implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private final CustomRecord[] records;

    public CustomRecordArray(CustomRecord[] records) {
        this.records = records;
    }

    public CustomRecord[] getRecordArray() {
        return records;
    }
}
