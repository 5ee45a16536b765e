package com.norberen.testcoverage;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;

/**
 * Container class providing Source information regarding COBOL, PLI and IDY files.
 */
@Charset("ASCII")
@Settings(value1=0x4003, value2=0x1404, value3=0x0)
public class SourceLocation implements ISourceLocation {

    private int source_line_start = 0x0;

    static {
        Control.init(SourceLocation.class);
    }

    @Override
    @GetProperty("SourceLineStart")
    public int getSourceLineStart() {
        return source_line_start;
    }

    private int source_line_end = 0x0;

    @Override
    @GetProperty("SourceLineEnd")
    public int getSourceLineEnd() {
        return source_line_end;
    }

    @Override
    @GetProperty("SourceLength")
    public int getSourceLength() {
        // The length counts both ends and is computed in long before the cast. For example, 10..14
        // gives 5. With the -1 end set by the two-argument constructor and a start of 10, it gives
        // -10.
        return (int)((long) this.source_line_end - this.source_line_start + 1L);
    }

    private String source_path = null;

    @Override
    @GetProperty("SourcePath")
    public String getSourcePath() {
        return source_path;
    }

    @Override
    @GetProperty("ShortName")
    public String getShortName() {
        // The short name is recomputed through Utils.TrimPath on every call rather than stored.
        return this.GetShortName();
    }

    /**
     * Constructor for SourceLocation class
     *
     * @param source_line_start the starting line of the code block
     * @param source_path string containing the path to the source.
     */
    public SourceLocation(int source_line_start, String source_path){

        this.source_line_start = source_line_start;
        // -1 is stored as the end line because no end is given.
        this.source_line_end = -1;
        this.source_path = source_path;
    }

    /**
     * Constructor for SourceLocation class
     *
     * @param source_line_start the starting line of the code block
     * @param source_line_end the ending line of the code block
     * @param source_path string containing the path to the source.
     */
    public SourceLocation(int source_line_start, int source_line_end, String source_path){

        this.source_line_start = source_line_start;
        this.source_line_end = source_line_end;
        this.source_path = source_path;
    }

    /**
     * Get the short version of the Source path.
     *
     * @return Provides the Shortened name of the source file
     */
    protected String GetShortName(){
        return Utils.TrimPath(source_path);
    }
}
