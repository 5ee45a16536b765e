/*
 * Boxes an IIDYReader as an IReference; the public value field lets a callee read or replace it.
 */
package com.norberen.cobol.user_references.com.norberen.testcoverage;

import com.norberen.cobol.program.IReference;
import com.norberen.testcoverage.IIDYReader;

public  class IIDYReaderRef implements IReference {
    public IIDYReaderRef(IIDYReader value){
        this.value = value;
    }

    public IIDYReader value = null;
}
