/*
 * Represents a COBOL program, described by an IDY file, that a test collection did not reach.
 * Construction reads the collection name, splits the location into directory and program name,
 * then calls getSummary, which builds an UncoveredProgramSummary and stores it in cached_summary.
 * The count getters read through getCachedSummary_3, while getSummary and getSummary_2 build a new
 * summary and reread the IDY file on every call.
 */
package com.norberen.testcoverage;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.Preloads;

/// <summary>
/// This is the child class of BaseProgram designed specifically to house the summary information of a COBOL program (read
/// from an IDY file) that was not covered by a particular test collection
/// </summary>
@Charset("ASCII")
@Settings(value1=0x00004003,value2=0x00001404,value3=0x00000000)
public  class UncoveredProgram extends COBOLProgram
    implements
        IUncoveredProgram
{
    static { Control.init(UncoveredProgram.class); }

    @GetProperty("BlockCount")
    @Override
    public int getBlockCount() {
        return getCachedSummary_3().getFullSummary().getBlocksTotal();
    }
  
    @GetProperty("ParagraphCount")
    @Override
    public int getParagraphCount() {
        return getCachedSummary_3().getParagraphCount();
    }
  
    @GetProperty("SectionCount")
    @Override
    public int getSectionCount() {
        return getCachedSummary_3().getSectionCount();
    }
  
    /**
     * Statements are reported as the full summary's line total; no separate statement count is
     * kept.
     */
    @GetProperty("StatementCount")
    @Override
    public int getStatementCount() {
        return getCachedSummary_3().getFullSummary().getLinesTotal();
    }
  
    public UncoveredProgram(String location, ITestCoverage tcov)       {
        super.owner_tcov=tcov;
        Initialise(location);
    }
  
    public UncoveredProgram(String location)       {
        Initialise(location);
    }
  
    private final void Initialise(String location)        {
        int dot_pos=0;
        int first_pos=0x0;
        int last_pos=0x0;
        setIDYLocation(location);
        IIDYReader rdr=(IIDYReader)(new IDYReader(location));
        rdr.OpenHandle();
        // The reader is closed in finally even if GetCollectionInfo throws.
        try {
            super.collection_name=rdr.GetCollectionInfo();
        } finally {
            rdr.CloseHandle();
        }
        // Scans backward and stops at the last slash or backslash; each dot passed overwrites
        // dot_pos, so it ends on the first dot of the file name. For C:\dir\prog.idy the loop
        // stops at 7 with dot_pos 12, giving name prog and directory C:\dir\ with its trailing
        // separator.
        for (last_pos=location.length(); last_pos >= 1; last_pos-=1)         {
            if (Preloads.op_Equality(location.substring(last_pos - 1, (last_pos - 1) + (1)),
                "\\")) {
                break;
            }
            if (Preloads.op_Equality(location.substring(last_pos - 1, (last_pos - 1) + (1)),
                "/")) {
                break;
            }
            if (Preloads.op_Equality(location.substring(last_pos - 1, (last_pos - 1) + (1)),
                ".")) {
                dot_pos=last_pos;
            }
        }
        first_pos=last_pos + 1;
        // The file name needs a dot: with none, dot_pos stays 0, the length is negative and
        // substring throws. With no separator, last_pos ends at 0 and the directory is empty.
        String n=location.substring(first_pos - 1, (first_pos - 1) + ((dot_pos - first_pos)));
        ProgramLocation ret_location=new ProgramLocation(location.substring(0, (first_pos - 1) + (1 - 1)), n);
        super.program_location_data=ret_location;
        // Fills cached_summary during construction.
        getSummary();
    }
  
    /** Provides the summary of this program for a full-program view
      * @return an interface to a summary view of the coverage information for this program
      */
    @Override
    public IProgramSummary getSummary()    {
        IProgramSummary retval=null;
        retval=new UncoveredProgramSummary(this);
        super.cached_summary=retval;
        return retval;
    }
  
    @Override
    public IProgramSummary getCachedSummary_2()     {
        return getCachedSummary_3();
    }
  
    @Override
    public IProgramSummary getSummary_2()     {
        return getSummary();
    }
  
}
