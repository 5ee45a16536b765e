package com.norberen.testcoverage;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;

/**
 * This class contains information about line spans
 * <p>
 * A span is an executable part of a source line, matched using a start
 * and an ending column, together with the number of times it was hit
 */
@Charset(value = "ASCII")
@Settings(value1 = 16387, value2 = 5124, value3 = 0)
public class CodeSpan implements ICodeSpan, IObjectControl {
    /**
     * Gets the sequence number of the span
     */
    @GetProperty(value = "SequenceNo")
    public int getSequenceNo() {
        return sequence_no;
    }

    /**
     * Gets the start column of the span
     */
    @GetProperty(value = "ColumnStart")
    public int getColumnStart() {
        return column_start;
    }

    /**
     * Gets the ending column of the span
     */
    @GetProperty(value = "ColumnEnd")
    public int getColumnEnd() {
        return column_end;
    }

    /**
     * Gets the number of times the span was hit
     */
    @GetProperty(value = "HitCount")
    public int getHitCount() {
        return hit_count;
    }

    /**
     * Gets a value that indicates whether the instruction was hit
     */
    @GetProperty(value = "IsCovered")
    public boolean getIsCovered() {
        // One hit is enough to count as covered; zero or a negative count is not.
        return this.hit_count > 0 ? true : false;
    }

    /**
     * Merges this span information with another
     */
    public void MergeSpan(ICodeSpan span2) {
        // Adds only the other span's hits, so 3 plus 2 gives 5. Sequence number and columns are
        // neither compared nor changed, and the int sum wraps past Integer.MAX_VALUE.
        this.hit_count += span2.getHitCount();
    }

    /**
     * Stores the values as given, with no check on the column order or the count.
     */
    public CodeSpan(int sequence_no, int column_start, int column_end, int hit_count) {
        this.sequence_no = sequence_no;
        this.column_start = column_start;
        this.column_end = column_end;
        this.hit_count = hit_count;
    }

    private int sequence_no = 0;
    private int column_start = 0;
    private int column_end = 0;
    private int hit_count = 0;

    /**
     * Transient, so Java serialization leaves the control object out.
     */
    private transient ObjectControl _MF_control;

    public void set__MF_CONTROL(ObjectControl value) {
        _MF_control = value;
    }

    public ObjectControl get__MF_CONTROL() {
        return _MF_control;
    }

    static {
        Control.init(CodeSpan.class);
    }
}
