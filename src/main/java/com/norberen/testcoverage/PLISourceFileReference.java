package com.norberen.testcoverage;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;

/**
 * Container class for the PLI Source File References generated of an IPLICoveredProgram object.
 */
@Charset("ASCII")
@Settings(value1=0x4003, value2=0x1404, value3=0x0)
public class PLISourceFileReference extends BaseSourceFileReference implements IPLISourceFileReference {

    private IPLICoveredProgram parent_program = null;

    static {
        Control.init(PLISourceFileReference.class);
    }

    @Override
    @GetProperty("ParentProgram")
    public IPLICoveredProgram getParentProgram() {
        return parent_program;
    }

    private IPLISourceFileReference parent_src = null;

    @Override
    @GetProperty("ParentSourceFile")
    public IPLISourceFileReference getParentSourceFile() {
        return parent_src;
    }

    private ISourceFileCoverage src_coverage = null;

    @Override
    @GetProperty("SourceFileCoverage")
    public ISourceFileCoverage getSourceFileCoverage() {
        return src_coverage;
    }

    /**
     * Every constructor sets the name. The first two take it from the location's short name, and
     * the third takes it as given.
     */
    private String ref_name = null;

    @Override
    @GetProperty("ReferenceName")
    public String getReferenceName() {
        return ref_name;
    }

    /**
     * Class Constructor
     * Used where the SourceFileCoverage is known
     *
     * @param src_coverage SourceFileCoverage information for the source
     * @param parent_program the IPLICoveredProgram object the source resides within
     * @param parent_src the parent source file
     * @param first_statement the first statement for the source file
     * @param last_statement the last statement for the source file
     */
    public PLISourceFileReference(ISourceFileCoverage src_coverage, IPLICoveredProgram parent_program
            , IPLISourceFileReference parent_src, int first_statement
            , int last_statement){
        // The location and name come from the coverage object, so a null src_coverage throws
        // NullPointerException here.
        this.source_location = src_coverage.getSourceFile();
        this.ref_name = this.source_location.getShortName();

        this.src_coverage = src_coverage;
        this.parent_program = parent_program;
        this.parent_src = parent_src;
        this.first_statement = first_statement;
        this.last_statement = last_statement;
    }

    /**
     * Class Constructor
     * Used where the SourceFileCoverage is NOT known
     *
     * @param source_location location of the source
     * @param parent_program the IPLICoveredProgram object the source resides within
     * @param parent_src the parent source file
     * @param first_statement the first statement for the source file
     * @param last_statement the last statement for the source file
     */
    public PLISourceFileReference(ISourceLocation source_location, IPLICoveredProgram parent_program
            , IPLISourceFileReference parent_src, int first_statement
            , int last_statement){
        // A reference built this way returns null from getSourceFileCoverage. PLIProgramSummary
        // calls methods on that result for every entry in a program's source and function lists.
        this.ref_name = source_location.getShortName();
        this.source_location = source_location;
        this.src_coverage = null;

        this.parent_program = parent_program;
        this.parent_src = parent_src;
        this.first_statement = first_statement;
        this.last_statement = last_statement;
    }

    /**
     * Class Constructor
     * Used for populating a copy of an IPLISourceFileReference with edited first_statement, last_statement and name
     *
     * @param ref_name Name of the reference
     * @param src The base IPLISourceFileReference
     * @param first_statement the first statement of the source file
     * @param last_statement the last statement for the source file
     */
    public PLISourceFileReference(String ref_name, IPLISourceFileReference src, int first_statement, int last_statement){
        // The new reference shares its location, coverage and parents with src. Only the name and
        // the line range differ. For example, a function covering lines 10..40 of a file keeps
        // that file's coverage.
        this.ref_name = ref_name;

        this.source_location = src.getSourceLocation();

        this.src_coverage = src.getSourceFileCoverage();

        this.parent_program = src.getParentProgram();
        this.parent_src = src.getParentSourceFile();

        this.first_statement = first_statement;
        this.last_statement = last_statement;
    }

}
