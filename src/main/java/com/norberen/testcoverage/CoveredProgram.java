package com.norberen.testcoverage;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Alphanumeric;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.Helper;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.program.Preloads;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.program.RunUnitThread;
import com.norberen.cobol.user_references.java.lang.StringRef;

@Charset("ASCII")
@Settings(value1 = 16387, value2 = 5124, value3 = 0)
public class CoveredProgram extends COBOLProgram implements ICoveredProgram, IObjectControl {

    static {
        Control.init(CoveredProgram.class);
    }

    private transient ObjectControl objectControl;

    @Override
    public void set__MF_CONTROL(ObjectControl control) {
        objectControl = control;
    }

    @Override
    public ObjectControl get__MF_CONTROL() {
        return objectControl;
    }

    private ICoverageFileAccess coverage_file;
    private int program_offset =  0;
    private String time_stamp;

    /**
     * Get the location of the program's start in the coverage stream
     * 
     * @return The offset of the program in the coverage stream
     */
    @Override
    @GetProperty("ProgramOffset")
    public int getProgramOffset() {
        return program_offset;
    }

    /**
     * Get the timestamp of the program
     * 
     * @return The program timestamp
     */
    @Override
    @GetProperty("ProgramTimeStamp")
    public String getProgramTimeStamp()
    {
       return time_stamp;
    }

    /**
     * Copy constructor, using details from a COBOLProgram
     * 
     * @param other The COBOLProgram to copy from
     */
    CoveredProgram(COBOLProgram other) {
        coverage_file = null;
        program_offset = 0;

        time_stamp = null;

        super.owner_tcov = other.owner_tcov;
        ((BaseProgram) this).cached_summary = (IProgramSummary) ((BaseProgram) other).cached_summary;
        super.idy_location = other.idy_location;
        ((BaseProgram) this).source_location = ((BaseProgram) other).source_location;
        super.part_of_module = other.part_of_module;
        super.copybook_references = other.copybook_references;
        super.collection_name = other.collection_name;
        ((BaseProgram) this).program_location_data = ((BaseProgram) other).program_location_data;
    }

    /**
     * Constructor for a CoveredProgram, using details from the program's entry in the coverage stream
     * 
     * @param owner_tcov The test coverage interface
     * @param program_offset The location of the program entry in the coverage stream
     */
    public CoveredProgram(ITestCoverage owner_tcov, int program_offset) {
        super();
        RunUnitThread thread = null;
        try {
            try {
                thread = Control.programEnter(this);
                byte[] header_data = Control.allocateLocalStorage(thread, 456);
                coverage_file = null;
                this.program_offset = 0;

                time_stamp = null;

                super.owner_tcov = owner_tcov;

                this.program_offset = program_offset;

                coverage_file = owner_tcov.getCoverageFile();
                coverage_file.ReadProgramHeader(program_offset, new Reference(header_data, 0, 451, -1744830464));
                coverage_file.CloseFile();

                StringRef source_file_ref = new StringRef(Helper.moveAlphaToString(header_data, 58, 256 + 9, this));
                String source_file = FileAccess.TrimFilename(source_file_ref);

                if (source_file == null || Preloads.op_Equality(source_file, ""))
                {
                   throw new CoverageFNFException(new NLSReader("tcov").GetMessage(13));
                }
                String short_source_file;
                // A module name that is all spaces or low-value means the program is not part of a module
                if (Alphanumeric.compareAlphaToAllAlpha(header_data, 323, literalBlock, 0, 128, 1) == 0 ||
                    Alphanumeric.compareAlphaToAllAlpha(header_data, 323, literalBlock, 1, 128, 1) == 0) {
                    part_of_module = false;
                    int i = source_file.length();
                    while (i >= 1 && !Preloads.op_Equality(source_file.substring(i - 1, i), "/") && !Preloads.op_Equality(source_file.substring(i - 1, i), "\\")) {
                        --i;
                    }
                    short_source_file = source_file.substring(i + 1 - 1,
                        i + 1 - 1 + (((header_data[32] & 0xff) << 8) + (header_data[33] & 0xff)));
                } else {
                    part_of_module = true;
                    short_source_file = Helper.moveAlphaToString(header_data, 323, 128, this);
                    int i = short_source_file.length();
                    while (i >= 1 && (Helper.compareStringFig(short_source_file.substring(i - 1, i), " ") == 0 || !Preloads.op_Inequality(short_source_file.substring(i - 1, i), "\u0000"))) {
                        --i;
                    }
                    short_source_file = short_source_file.substring(0, i);
                }
                time_stamp = Helper.moveAlphaToString(header_data, 36, 14, this);
                ((BaseProgram) this).program_location_data = new ProgramLocation(source_file, short_source_file);
                ((BaseProgram) this).cached_summary = null;
                super.idy_location = null;
                ((BaseProgram) this).source_location = null;
                Control.programExit(thread);
            } catch (Throwable e) {
                Control.programExit(thread);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Constructor for a CoveredProgram, using details from the program's entry in the coverage stream
     * 
     * @param coverage_file The coverage file
     * @param program_offset The location of the program entry in the coverage stream
     */
    public CoveredProgram(ICoverageFileAccess coverage_file, int program_offset) {
        super();
        RunUnitThread thread = null;
        try {
            try {
                thread = Control.programEnter(this);
                byte[] header_data = Control.allocateLocalStorage(thread, 456);
                this.coverage_file = null;
                this.program_offset = 0;

                time_stamp = null;

                super.owner_tcov = null;

                this.program_offset = program_offset;

                this.coverage_file = coverage_file;
                this.coverage_file.ReadProgramHeader(program_offset, new Reference(header_data, 0, 451, -1744830464));
                this.coverage_file.CloseFile();

                StringRef source_file_ref = new StringRef(Helper.moveAlphaToString(header_data, 58, 256 + 9, this));
                String source_file = FileAccess.TrimFilename(source_file_ref);

                if (source_file == null || Preloads.op_Equality(source_file, ""))
                {
                   throw new CoverageFNFException(new NLSReader("tcov").GetMessage(13));
                }
                String short_source_file;
                // A module name that is all spaces or low-value means the program is not part of a module
                if (Alphanumeric.compareAlphaToAllAlpha(header_data, 323, literalBlock, 0, 128, 1) == 0 ||
                    Alphanumeric.compareAlphaToAllAlpha(header_data, 323, literalBlock, 1, 128, 1) == 0) {
                    part_of_module = false;
                    int i = source_file.length();
                    while (i >= 1 && !Preloads.op_Equality(source_file.substring(i - 1, i), "/") && !Preloads.op_Equality(source_file.substring(i - 1, i), "\\")) {
                        --i;
                    }
                    short_source_file = source_file.substring(i + 1 - 1,
                        i + 1 - 1 + (((header_data[32] & 0xff) << 8) + (header_data[33] & 0xff)));
                } else {
                    part_of_module = true;
                    short_source_file = Helper.moveAlphaToString(header_data, 323, 128, this);
                    int i = short_source_file.length();
                    while (i >= 1 && (Helper.compareStringFig(short_source_file.substring(i - 1, i), " ") == 0 || !Preloads.op_Inequality(short_source_file.substring(i - 1, i), "\u0000"))) {
                        --i;
                    }
                    short_source_file = short_source_file.substring(0, i);
                }
                time_stamp = Helper.moveAlphaToString(header_data, 36, 14, this);
                ((BaseProgram) this).program_location_data = new ProgramLocation(source_file, short_source_file);
                ((BaseProgram) this).cached_summary = null;
                super.idy_location = null;
                ((BaseProgram) this).source_location = null;
                Control.programExit(thread);
            } catch (Throwable e) {
                Control.programExit(thread);
                throw e;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Get the summary for this program
     * 
     * @return The summary
     */
    @Override
    public IProgramSummary getSummary() {
        try {
            if (super.idy_location == null) {
               throw new CoverageFNFException(new NLSReader("tcov").GetMessage(12));
            }
            CoveredProgramSummary summary_data = new CoveredProgramSummary(this);
            ((BaseProgram) this).cached_summary = summary_data;
            return summary_data;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Check if this program is a match against another program
     * 
     * @param other The program to compare against
     * @return true if the programs match, false if not
     */
    @Override
    public boolean Matches(ICoveredProgram other) {
        boolean is_matching_program = false;
        is_matching_program =
            Preloads.op_Equality(other.getProgramLocation(), getProgramLocation())
            && Preloads.op_Equality(other.getProgramTimeStamp(), time_stamp);
        return is_matching_program;
    }

    @Override
    public IProgramSummary getCachedSummary_2() {
        return ((COBOLProgram) this).getCachedSummary_3();
    }

    @Override
    public IProgramSummary getSummary_2() {
        return getSummary();
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Literal block: a space followed by a low-value byte
    static final byte[] literalBlock = new byte[] { 32, 0 };
}
