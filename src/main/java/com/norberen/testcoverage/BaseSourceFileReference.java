package com.norberen.testcoverage;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;

/**
 * 
 * This class contains information about a source program
 * 
 */
@Charset(value = "ASCII")
@Settings(value1 = 16387, value2 = 5124, value3 = 0)
public abstract class BaseSourceFileReference implements IBaseSourceFileReference {
    /**
     * gets the first line in the source file that contains executables
     */
    @GetProperty(value = "StartLine")
    public int getStartLine() {
        return first_statement;
    }

    /**
     * gets the last line in the source file
     */
    @GetProperty(value = "EndLine")
    public int getEndLine() {
        return last_statement;
    }

    /**
     * Gets the path of the program.
     */
    @GetProperty(value = "FilePath")
    public String getFilePath() {
        // Requires source_location to be set; unlike getSourceLocation, this dereferences it.
        return source_location.getSourcePath();
    }

    /**
     * Gets the name of the file, without the full path.
     */
    @GetProperty(value = "ShortName")
    public String getShortName() {
        return source_location.getShortName();
    }

    /**
     * Gets the location of the source code section.
     */
    @GetProperty(value = "SourceLocation")
    public ISourceLocation getSourceLocation() {
        return this.source_location;
    }


    /**
     * Both stay 0 until assigned; CopyFileReference uses the end line to search the IDY file.
     */
    protected int first_statement = 0;
    protected int last_statement = 0;
    protected ISourceLocation source_location = null;

    static {
        Control.init(BaseSourceFileReference.class);
    }
}
