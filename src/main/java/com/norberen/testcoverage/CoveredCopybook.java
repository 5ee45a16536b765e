package com.norberen.testcoverage;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;

@Charset("ASCII")
@Settings(value1 = 16387, value2 = 5124, value3 = 0)
public class CoveredCopybook extends SourceFileCoverage implements ICoveredCopybook {
    static {
        Control.init(CoveredCopybook.class);
    }

    /**
     * Constructor for a CoveredCopybook, using details from a covered program
     * 
     * @param file The copybook source file reference
     * @param run_program The covered program
     * @param tcov The test coverage interface
     */
    public CoveredCopybook(ISourceFileReference file, ICoveredProgram run_program, ITestCoverage tcov) {
        super(file, run_program, tcov);
    }

    /**
     * Constructor for a CoveredCopybook, using details from an uncovered program
     * 
     * @param file The copybook source file reference
     * @param run_program The uncovered program
     * @param tcov The test coverage interface
     */
    public CoveredCopybook(ISourceFileReference file, IUncoveredProgram run_program, ITestCoverage tcov) {
        super(file, run_program, tcov);
    }

    /**
     * Copy constructor from a SourceFileCoverage
     * 
     * @param other The SourceFileCoverage to copy from
     */
    public CoveredCopybook(SourceFileCoverage other) {
        // Only the superclass no-argument constructor runs here. The five fields are assigned
        // directly from other, and all other inherited fields keep whatever that constructor
        // leaves.
        super.span_dict = other.span_dict;
        super.cb_summary = other.cb_summary;
        super.source_file = other.source_file;
        super.updated = other.updated;
        super.copy_name = other.copy_name;
    }
}
