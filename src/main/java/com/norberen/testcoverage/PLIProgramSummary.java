/*
 * Builds coverage totals for a PLI program from its source and function references, all within the
 * constructor. Per-source summaries come from each file's coverage and are tagged with their
 * reference. Per-function summaries are counted from code spans between each function's start and
 * end lines. Both lists go into the inherited extra_summaries map, and a whole-program summary
 * totals the lines of the source summaries only.
 */
package com.norberen.testcoverage;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Container class for a full Coverage Summary of an IPLICoveredProgram object.
 */
@Charset("ASCII")
@Settings(value1=0x4003, value2=0x1404, value3=0x0)
public class PLIProgramSummary extends BaseProgramSummary implements IPLIProgramSummary {

    /**
     * Filled once by the constructor with one Summary per function reference, in the order the
     * program lists them.
     */
    private List<ISummary> function_summaries = null;

    static {
        Control.init(PLIProgramSummary.class);
    }

    @Override
    @GetProperty("FunctionSummaries")
    public List<ISummary> getFunctionSummaries() {
        return function_summaries;
    }

    private IPLICoveredProgram pli_program = null;

    /**
     * Class Constructor
     *
     * @param pli_program the PLI program to summarise
     */
    public PLIProgramSummary(IPLICoveredProgram pli_program) {
        super();
        // Running totals across all source files; they feed only the full summary, so function
        // counts never add to it.
        int lines_covered = 0;
        int lines_total = 0;
        this.pli_program = pli_program;

        this.source_summaries = new ArrayList<ISummary>();
        this.function_summaries = new ArrayList< ISummary>();
        this.extra_summaries = new LinkedHashMap< String,  List<ISummary>>();

        ISourceFileCoverage src_coverage = null;
        ISummary summary = null;
        List<IPLISourceFileReference> source_list_pli = null;

        source_list_pli = this.pli_program.getSourceList();
        for (IPLISourceFileReference src_ref : source_list_pli){
            src_coverage = null;
            summary = null;
            src_coverage = src_ref.getSourceFileCoverage();

            // The returned summary is tagged with the reference it came from before it joins
            // source_summaries.
            summary = src_coverage.getSummary();
            summary.setSourceFile(src_ref);

            this.source_summaries.add(summary);
            lines_covered += summary.getLinesCovered();
            lines_total += summary.getLinesTotal();
        }

        List<ICodeSpan> code_spans = null;

        List<IPLISourceFileReference> function_list_pli = null;
        function_list_pli = this.pli_program.getFunctionList();
        for (IPLISourceFileReference pliFunctionRef : function_list_pli){
            src_coverage = null;
            code_spans = null;
            src_coverage = pliFunctionRef.getSourceFileCoverage();
            // Each span between the function's start and end lines counts as one line, covered or
            // not; for example, 5 spans of which 3 are covered give 3 of 5.
            code_spans = src_coverage.GetSpans(pliFunctionRef.getStartLine(), pliFunctionRef.getEndLine());

            // counts are per function
            int function_lines_covered = 0;
            int function_lines_total = 0;
            for (ICodeSpan o_span : code_spans){
                if (o_span.getIsCovered())
                    function_lines_covered += 1;
                function_lines_total += 1;
            }
            // Block counts are zero because only spans are counted; the sequence number is the
            // function's start line.
            this.function_summaries.add(
                    new Summary(
                            pliFunctionRef.getReferenceName()
                           , pliFunctionRef.getStartLine()
                           , 0
                           , 0
                           , function_lines_covered
                           , function_lines_total
                    )
            );
        }

        List<ISummary> previous_list = null;
        // LinkedHashMap keeps insertion order, so readers of extra_summaries see "Source" before
        // "Function".
        previous_list = this.extra_summaries.put("Source", this.source_summaries);
        previous_list = this.extra_summaries.put("Function", this.function_summaries);

        // Program-level summary with sequence number 1, zero blocks and the line totals summed
        // from the source summaries.
        this.full_summary = new Summary
                (
                        this.pli_program.getProgramName()
                        , 1
                        , 0
                        , 0
                        , lines_covered
                        , lines_total
                )
        ;
    }


}
