/*
 * One numbered coverage block of a COBOL program, with its hit count and hit flag.
 */
package com.norberen.testcoverage;

import com.norberen.cobol.info.GetProperty;

public interface ICoverageBlock {

    @GetProperty("BlockID")
    int getBlockID();

    @GetProperty("HitCount")
    int getHitCount();

    @GetProperty("BProgram")
    ICOBOLProgram getBProgram();

    @GetProperty("IsHit")
    boolean getIsHit();
}
