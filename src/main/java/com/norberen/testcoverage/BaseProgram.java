package com.norberen.testcoverage;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;

/**
 * This class contains general information about a COBOL program.
 * 
 * It is a base class for COBOLProgram
 */
@Charset(value = "ASCII")
@Settings(value1 = 16387, value2 = 5124, value3 = 0)
public abstract class BaseProgram<GenericProgramSummary extends IBaseProgramSummary> implements IBaseProgram<GenericProgramSummary>, IObjectControl {
    /**
     * Gets the name of the program
     */
    @GetProperty(value = "ProgramName")
    public String getProgramName() {
        // Returns null rather than throwing while no location data has been assigned.
        return null == program_location_data ? null : program_location_data.getProgramName();
    }

    /**
     * Gets the cached summary for the program.
     * <p>
     * This property does not check whether the
     * summary is current, nor does it fetch a summary if necessary
     */
    @GetProperty(value = "CachedSummary")
    public GenericProgramSummary getCachedSummary_2() {
        return cached_summary;
    }

    /**
     * Gets a value to show if there is a cached summary or not
     */
    @GetProperty(value = "IsCached")
    public boolean getIsCached() {
        // True whenever a summary is stored; clearSummary makes this false again.
        return cached_summary == null ? false : true;
    }

    /**
     * Gets the location of the program.
     * <p>
     * The return value contains the complete path of the program
     */
    @GetProperty(value = "ProgramLocation")
    public String getProgramLocation() {
        return null == program_location_data ? null : program_location_data.getProgramPath();
    }

    /**
     * Gets the location of the pre-processed source code
     */
    @GetProperty(value = "SourceLocation")
    public ISourceLocation getSourceLocation() {
        // Unwraps the reference and returns its ISourceLocation, not the ISourceFileReference
        // itself.
        return null == source_location ? null : source_location.getSourceLocation();
    }

    /**
     * Gets the program location data.
     * <p>
     * This object holds the program name and path
     */
    @GetProperty(value = "ProgramLocationData")
    public IProgramLocation getProgramLocationData() {
        return this.program_location_data;
    }

    /**
     * Clears the current 'in memory' summary and forces summary to be refreshed
     */
    public void clearSummary() {
        // Only drops the reference, so getIsCached reports false until a summary is stored again.
        cached_summary = null;
    }

    /**
     * Gets the trace summary for the program.
     */
    public abstract GenericProgramSummary getSummary_2();

    /**
     * Runtime control object; transient, so Java serialization leaves it out.
     */
    private transient ObjectControl _MF_control;

    public void set__MF_CONTROL(ObjectControl value) {
        _MF_control = value;
    }

    public ObjectControl get__MF_CONTROL() {
        return _MF_control;
    }

    /**
     * All three start null, and every getter above checks for null before dereferencing.
     */
    protected GenericProgramSummary cached_summary = null;
    protected ISourceFileReference source_location = null;
    protected IProgramLocation program_location_data = null;

    static {
        // Runs once, when the class is first loaded.
        Control.init(BaseProgram.class);
    }
}
