package com.norberen.testcoverage;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;

/**
 * This class contains information about a COBOL COPY.
 * <p>
 * All copy statements are referenced in IDY files
 */
@Charset(value = "ASCII")
@Settings(value1 = 16387, value2 = 5124, value3 = 0)
public class CopyFileReference extends SourceFileReference implements ICopyFileReference {
    /**
     * Gets the line number after the copy statement
     */
    @GetProperty(value = "NextLineAfterCopy")
    public int getNextLineAfterCopy() {
        // 0 means not yet looked up; a -1 result is cached too, so the IDY file is read only once.
        if (line_after_copy == 0) {
            line_after_copy = GetLineAfterCopy();
        }
        return line_after_copy;
    }

    public CopyFileReference(ISourceLocation source_location, ICOBOLProgram parentProgram) {
        super(source_location, parentProgram);
    }

    // looks up the next animated line after the end of the copy in the IDY file, -1 if there is none
    private final int GetLineAfterCopy() {
        // Opens the parent program's IDY file on each call, so the parent must have IDYLocation
        // set.
        int result = 0;
        IIDYReader idy_reader = null;
        idy_reader = new IDYReader(this.getParentProgram().getIDYLocation());
        idy_reader.OpenHandle();
        // Starts from the last line of the copy and moves to the next animated line; a non-zero
        // status gives -1.
        idy_reader.GoToLine(this.getEndLine());
        idy_reader.NextAnim();
        result = idy_reader.getStatusCode() == 0 ? idy_reader.getCurrentLine() : -1;
        idy_reader.CloseHandle();
        return result;
    }


    private int line_after_copy = 0;

    static {
        Control.init(CopyFileReference.class);
    }
}
