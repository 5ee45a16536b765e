package com.norberen.testcoverage;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.SetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;

/**
 * Container class for a Coverage Summary of an ICOBOLProgram object.
 */
@Charset("ASCII")
@Settings(value1=0x4003, value2=0x1404, value3=0x0)
public class Summary implements ISummary, IObjectControl {

    private String summary_name = null;

    static {
        Control.init(Summary.class);
    }

    @Override
    @GetProperty("SummaryName")
    public String getSummaryName() {
        return summary_name;
    }

    private int sequence_no = 0x0;

    @Override
    @GetProperty("SummarySeqNo")
    public int getSummarySeqNo() {
        return sequence_no;
    }

    private int blocks_covered = 0x0;

    @Override
    @GetProperty("BlocksCovered")
    public int getBlocksCovered() {
        return blocks_covered;
    }

    private int blocks_total = 0x0;

    @Override
    @GetProperty("BlocksTotal")
    public int getBlocksTotal() {
        return blocks_total;
    }

    private int lines_covered = 0x0;

    @Override
    @GetProperty("LinesCovered")
    public int getLinesCovered() {
        return lines_covered;
    }

    private int lines_total = 0x0;

    @Override
    @GetProperty("LinesTotal")
    public int getLinesTotal() {
        return lines_total;
    }

    /**
     * Stays null after the six-argument constructor until setSourceFile is called.
     */
    private IBaseSourceFileReference source_ref = null;

    @Override
    @GetProperty("SourceFile")
    public IBaseSourceFileReference getSourceFile() {
        return source_ref;
    }

    @Override
    @SetProperty("SourceFile")
    public void setSourceFile(IBaseSourceFileReference value) {
        source_ref = value;
    }

    /**
     * Class Constructor for instances where a Summary address location.
     *
     * @param summary_name string containing the name of the summary.
     * @param sequence_no number of the starting line.
     * @param blocks_covered Number of blocks covered in the summarised address location.
     * @param blocks_total Total number of blocks in the summarised address location.
     * @param lines_covered Number of lines covered in the summarised address location.
     * @param lines_total Total number of lines in the summarised address location.
     */
    public Summary(String summary_name, int sequence_no, int blocks_covered, int blocks_total, int lines_covered, int lines_total){

        this.summary_name = summary_name;
        this.sequence_no = sequence_no;
        this.blocks_covered = blocks_covered;
        this.blocks_total = blocks_total;
        this.lines_covered = lines_covered;
        this.lines_total = lines_total;

    }

    /**
     * Class Constructor for instances where a Summary address location.
     *        May be created from either a CopyFile or Source File.
     *
     * @param summary_name string containing the name of the summary.
     * @param sequence_no number of the starting line.
     * @param blocks_covered Number of blocks covered in the summarised address location.
     * @param blocks_total Total number of blocks in the summarised address location.
     * @param lines_covered Number of lines covered in the summarised address location.
     * @param lines_total Total number of lines in the summarised address location.
     * @param cobol_program Main program associated with the summarised location.
     */
    public Summary(String summary_name, int sequence_no, int blocks_covered, int blocks_total, int lines_covered, int lines_total, ICOBOLProgram cobol_program){

        this.summary_name = summary_name;
        this.sequence_no = sequence_no;
        this.blocks_covered = blocks_covered;
        this.blocks_total = blocks_total;
        this.lines_covered = lines_covered;
        this.lines_total = lines_total;

        // Defaults to the main source. Any copybook whose inclusive range contains sequence_no
        // replaces it, and when ranges overlap the last match in the list wins. For example,
        // sequence 120 with a copybook at 100..150 selects that copybook.
        this.source_ref = cobol_program.getMainSourceReference();
        for (ISourceFileReference src_file: cobol_program.getCopybookReferences()){
            if ((this.sequence_no >= src_file.getStartLine()) && (this.sequence_no <= src_file.getEndLine())){
                this.source_ref = src_file;
            }
        }

        // A null name falls back to the short name of the chosen source. An empty name is kept as
        // it is.
        if (this.summary_name == null){
            this.summary_name = this.source_ref.getShortName();
        }
    }

    /**
     * Class Constructor for instances where a Summary address location.
     *        May be created from either a CopyFile or Source File.
     *
     * @param summary_name string containing the name of the summary.
     * @param source_ref source file the summary belongs to.
     */
    public Summary(String summary_name, ISourceFileReference source_ref){

        this.summary_name = summary_name;
        this.source_ref = source_ref;
        // The sequence number is the source's start line, and all counts start at zero so the
        // summary can be built up with MergeSummary.
        this.sequence_no = source_ref.getStartLine();

        this.blocks_covered = 0;
        this.blocks_total = 0;
        this.lines_covered = 0;
        this.lines_total = 0;
    }

    /**
     * Adds data from another ISummary object to this objects information.
     *
     * @param summary_data Summary information that is to be added to this objects data
     */
    @Override
    public void MergeSummary(ISummary summary_data){
        // Adds all four counts in int arithmetic, which wraps silently on overflow. The name,
        // sequence number and source stay unchanged. For example, 3/5 lines merged with 2/4 gives
        // 5/9.
        this.blocks_covered += summary_data.getBlocksCovered();
        this.blocks_total += summary_data.getBlocksTotal();
        this.lines_covered += summary_data.getLinesCovered();
        this.lines_total += summary_data.getLinesTotal();
        return;
    }



    /**
     * Transient, so the field is left out of Java serialization.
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
