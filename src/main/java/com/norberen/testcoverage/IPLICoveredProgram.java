/*
 * A covered PLI program that combines the PLI program and base covered program contracts and
 * redeclares three of their getters.
 */
package com.norberen.testcoverage;

import com.norberen.cobol.info.GetProperty;

public interface IPLICoveredProgram extends IPLIProgram, IBaseCoveredProgram {

    @GetProperty("ProgramName")
    @Override
    String getProgramName();

    @GetProperty("SourceLocation")
    @Override
    ISourceLocation getSourceLocation();

    @GetProperty("ProgramLocationData")
    @Override
    IProgramLocation getProgramLocationData();

}
