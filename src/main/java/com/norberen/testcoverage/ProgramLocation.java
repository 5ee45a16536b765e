package com.norberen.testcoverage;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;

/**
 * Container class providing Location information regarding COBOL and PLI programs.
 */
@Charset("ASCII")
@Settings(value1=0x4003, value2=0x1404, value3=0x0)
public class ProgramLocation implements IProgramLocation {

    /**
     * Path and name are stored exactly as passed, with no checks and no joining. Either one may be
     * null.
     */
    private String program_path = null;

    static {
        Control.init(ProgramLocation.class);
    }

    @Override
    @GetProperty("ProgramPath")
    public String getProgramPath() {
        return program_path;
    }

    private String program_name = null;
    @Override
    @GetProperty("ProgramName")
    public String getProgramName() {
        return program_name;
    }

    /**
     * Class Constructor
     *
     * @param program_path Path to the executable file
     * @param program_name name of the executable file
     */
    public ProgramLocation(String program_path, String program_name){
        this.program_path = program_path;
        this.program_name = program_name;
    }
}
