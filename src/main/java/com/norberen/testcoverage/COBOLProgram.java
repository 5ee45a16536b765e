package com.norberen.testcoverage;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.SetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.Helper;
import com.norberen.cobol.user_references.java.lang.StringRef;

import java.util.ArrayList;
import java.util.List;

/**
 * This class contains information about a COBOL program.
 * <p>
 * All COBOL program are referenced in IDY files
 */
@Charset(value = "ASCII")
@Settings(value1 = 16387, value2 = 5124, value3 = 0)
public abstract class COBOLProgram extends BaseProgram<IProgramSummary> implements ICOBOLProgram {
    /**
     * Gets a reference to the ITestCoverage object that created this object
     */
    @GetProperty(value = "Owner")
    public ITestCoverage getOwner() {
        return owner_tcov;
    }

    /**
     * Gets the location of the program.
     * <p>
     * If this program was derived from a module, the return value contains the module path,
     * a semicolon, and the program name.
     * Otherwise, the return value contains the complete path of the program
     */
    @GetProperty(value = "ProgramLocation")
    @Override
    public String getProgramLocation() {
        // For a module program with path lib\mod.dll and name PROG1 this returns
        // lib\mod.dll;PROG1.
        return null == program_location_data ? null :
                part_of_module == true ?
                        String.format("%s;%s", program_location_data.getProgramPath(), program_location_data.getProgramName()) :
                        program_location_data.getProgramPath();
    }

    /**
     * Gets a reference to the CachedSummary field.
     * <p>
     * This property does not check whether the
     * summary is current, nor does it fetch a summary if necessary
     */
    @GetProperty(value = "CachedSummary")
    public IProgramSummary getCachedSummary_3() {
        // Throws ClassCastException if the cached summary is not an IProgramSummary.
        return super.cached_summary;
    }

    /**
     * Gets a reference containing the information for the source that will be instrumented
     */
    @GetProperty(value = "MainSourceReference")
    public ISourceFileReference getMainSourceReference() {
        return super.source_location;
    }

    /**
     * Gets a list referencing the copies that will be instrumented
     */
    @GetProperty(value = "CopybookReferences")
    public List<ICopyFileReference> getCopybookReferences() {
        return copybook_references;
    }

    /**
     * Gets the name of the collection that the program is part of
     */
    @GetProperty(value = "Collection")
    public String getCollection() {
        return collection_name;
    }

    /**
     * Gets the location of the IDY file that was loaded for the program
     */
    @GetProperty(value = "IDYLocation")
    public String getIDYLocation() {
        return this.idy_location;
    }

    /**
     * Sets the location of the IDY file for the program
     */
    @SetProperty(value = "IDYLocation")
    public void setIDYLocation(String newValue) {
        //it is possible that the caller sent the idy path without quotes
        String new_file_path = newValue;
        this.idy_location = new_file_path;
        // Adds double quotes unless the value already starts with one, so C:\a b.idy becomes "C:\a
        // b.idy". A null or empty value throws here, because substring(0, 1) needs one character.
        // The quoting must come before the IDY file is read below, since the read opens
        // idy_location.
        if (Helper.compareStringFig(new_file_path.substring(0, 1), "\"") != 0) {
            this.idy_location = "\"" + new_file_path + "\"";
        }

        //now load the IDY info
        GetSourceLocation();
        //saves IDY map if possible
        if (com.norberen.testcoverage.TestCoverage.getCTFWriter().getIsEventIDYMap() == true && com.norberen.testcoverage.TestCoverage.getCTFWriter().getIsLevelInfo() == true) {
            // Runs only when the CTF writer has both the IDY map event and the info level enabled.
            ICTFWriter ctf_writer = com.norberen.testcoverage.TestCoverage.getCTFWriter();
            StringRef program_name_ref = new StringRef(this.getProgramName());
            StringRef idy_location_ref = new StringRef(this.idy_location);
            ctf_writer.WriteCTF_IDYMap(program_name_ref, idy_location_ref);
            // The writer may replace the location through the reference; whatever it leaves
            // becomes the stored location.
            this.idy_location = idy_location_ref.value;
        }
    }

    // reads the main source, the copybook locations and the collection name from the IDY file
    private final void GetSourceLocation() {
        // The first copy entry is the main source, and each later entry becomes a copybook until
        // the status turns non-zero. The list is rebuilt on every call, so setting IDYLocation
        // again replaces the earlier copybooks.
        IIDYReader idy_reader = null;
        idy_reader = new IDYReader(this.idy_location);
        idy_reader.OpenHandle();
        try {
        idy_reader.FirstCopy();
        super.source_location = new SourceFileReference(idy_reader.GetCopybookLocation(), this);
        copybook_references = new ArrayList<ICopyFileReference>();
        do {
            idy_reader.NextCopy();
            // Skips the location left over from the NextCopy call that ended the list.
            if (idy_reader.getStatusCode() == 0) {
                copybook_references.add(new CopyFileReference(idy_reader.GetCopybookLocation(), this));
            }
        } while (idy_reader.getStatusCode() == 0);
        collection_name = idy_reader.GetCollectionInfo();
        } finally {
        idy_reader.CloseHandle();
        }
    }

    /**
     * Gets the trace summary for the program.
     */
    public abstract IProgramSummary getSummary();

    /**
     * Maps the generic base accessor onto the typed ICOBOLProgram one.
     */
    @Override
    public IProgramSummary getCachedSummary_2() {
        return getCachedSummary_3();
    }

    @Override
    public IProgramSummary getSummary_2() {
        return getSummary();
    }


    protected String idy_location = null;
    protected List<ICopyFileReference> copybook_references = null;
    /**
     * When true, getProgramLocation appends a semicolon and the program name to the path.
     */
    protected boolean part_of_module = false;
    protected String collection_name = null;
    protected ITestCoverage owner_tcov = null;

    static {
        Control.init(COBOLProgram.class);
    }
}
