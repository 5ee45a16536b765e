/*
 * Boxes an ISourceFileCoverage as an IReference; the callee reads or reassigns the public value
 * field, which the constructor sets.
 */
package com.norberen.cobol.user_references.com.norberen.testcoverage;

import com.norberen.cobol.program.IReference;
import com.norberen.testcoverage.ISourceFileCoverage;

public  class ISourceFileCoverageRef implements IReference {
    public ISourceFileCoverageRef(ISourceFileCoverage value){
        this.value = value;
    }

    public ISourceFileCoverage value = null;
}
