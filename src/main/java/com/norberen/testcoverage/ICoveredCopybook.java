/*
 * Marker type: source file coverage for a copybook that adds no members.
 */
package com.norberen.testcoverage;

public interface ICoveredCopybook extends ISourceFileCoverage {
}
