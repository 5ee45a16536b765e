/*
 * Boxes an ISummary as an IReference; the public value field lets a callee read or replace it.
 */
package com.norberen.cobol.user_references.com.norberen.testcoverage;

import com.norberen.cobol.program.IReference;
import com.norberen.testcoverage.ISummary;

public  class ISummaryRef implements IReference {
    public ISummaryRef(ISummary value){
        this.value = value;
    }

    public ISummary value = null;
}
