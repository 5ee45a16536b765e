/*
 * Abstract base holding COBOL coverage summaries at procedure, section and paragraph level, kept
 * in protected fields that subclasses fill and the getters expose. It also finds the main source
 * location by reading the program's IDY file, and merges the summaries that belong to one source
 * file into a single total.
 */
package com.norberen.testcoverage;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.user_references.com.norberen.testcoverage.ISummaryRef;

import java.util.List;

/**
  * Container class for a full Coverage Summary of an ICOBOLProgram object.
  */
@Charset("ASCII")
@Settings(value1=0x4003, value2=0x1404, value3=0x0)
public abstract  class ProgramSummary extends BaseProgramSummary implements IProgramSummary, IObjectControl {

    protected ISummary procedure_summary = null;

    static {
        Control.init(ProgramSummary.class);
    }

    @Override
    @GetProperty("ProcedureSummary")
    public ISummary getProcedureSummary() {
        return procedure_summary;
    }

    protected int paragraph_count = 0;

    @Override
    @GetProperty("ParagraphCount")
    public int getParagraphCount() {
        return paragraph_count;
    }

    protected List<ISummary> paragraph_summaries = null;

    @Override
    @GetProperty("ParagraphSummaries")
    public List<ISummary> getParagraphSummaries() {
        return paragraph_summaries;
    }

    protected int section_count = 0;

    @Override
    @GetProperty("SectionCount")
    public int getSectionCount() {
        return section_count;
    }

    protected List<ISummary> section_summaries = null;

    @Override
    @GetProperty("SectionSummaries")
    public List<ISummary> getSectionSummaries() {
        return section_summaries;
    }

    protected ICOBOLProgram c_program = null;

    @Override
    public ISourceLocation GetSummaryLocation(ISummaryRef s){

        s = null;
        ISourceLocation local_result = null;
        // The reader is opened before the lookup and closed in finally, so the handle is released
        // even if GetMainSourceLocation throws.
        IIDYReader idy_ref = new IDYReader(c_program.getIDYLocation());
        idy_ref.OpenHandle();
        try {
            local_result = idy_ref.GetMainSourceLocation();
        } finally {
            idy_ref.CloseHandle();
        }
        return local_result;
    }

    /**
     * Starts from an empty summary named after the source and adds the block and line counts of
     * each summary whose source file is the very same object as src; equal but distinct references
     * are not merged. For example, summaries with 4 of 10 and 2 of 5 lines for src give 6 of 15.
     */
    protected ISummary MergeFileSummary(List<ISummary> summaries, ISourceFileReference src) {
        ISummary local_result = null;
        local_result = new Summary(src.getShortName(), src);
        for (ISummary summary: summaries) {
            if (src == summary.getSourceFile()) {
                local_result.MergeSummary(summary);
            }
        }

        return local_result;
    }


    /**
     * Transient, so the control object is left out of Java serialization; it is set and read only
     * through the two accessors below.
     */
    private transient ObjectControl _MF_control;

    @Override
    public void set__MF_CONTROL(ObjectControl value) {
        this._MF_control = value;
    }

    @Override
    public ObjectControl get__MF_CONTROL() {
        return this._MF_control;
    }

}
