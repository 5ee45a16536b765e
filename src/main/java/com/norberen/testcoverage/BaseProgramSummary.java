package com.norberen.testcoverage;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;

import java.util.List;
import java.util.Map;

/**
 * This class contains summary information about a program:
 * its full summary, the summaries of its source files and extra summaries.
 */

@Charset(value = "ASCII")
@Settings(value1 = 16387, value2 = 5124, value3 = 0)
public abstract class BaseProgramSummary implements IBaseProgramSummary {
    /**
     * Gets a summary containing the full coverage information for the program
     */
    @GetProperty(value = "FullSummary")
    public ISummary getFullSummary() {
        // Returns the stored object itself, with no copy.
        return full_summary;
    }

    /**
     * Gets a list of summaries containing coverage information for each source file in the program
     */
    @GetProperty(value = "SourceSummaries")
    public List<ISummary> getSourceSummaries() {
        return source_summaries;
    }

    /**
     * Gets a list of extra summaries for this program
     */
    public List<ISummary> getExtraSummaries(String key_values) {
        // Requires extra_summaries to be assigned first; an unknown key gives null, the same as a
        // key mapped to null.
        return extra_summaries.containsKey(key_values) == true ? extra_summaries.get(key_values) : null;
    }

    /**
     * Null until assigned; the getters return these as they are.
     */
    protected ISummary full_summary = null;
    protected List<ISummary> source_summaries = null;
    protected Map<String, List<ISummary>> extra_summaries = null;

    static {
        Control.init(BaseProgramSummary.class);
    }
}
