package com.norberen.dtools.components.profileio.profilefile;

import com.norberen.dtools.components.fileio.components.MFFile;

/**
 * This class is used to hold the representation of a profile file. The physical 
 * file is associated as well as in memory data read to or from disk.
 *
 */
public class ProfileFile {
    /**
     * The structure file is null when the profile holds a blank name. Output data is null unless
     * the five-argument constructor was used.
     */
    private MFFile _physicalFile=null;
    private ProfileBatchProcess _batchProcess=null;
    private MFFile _structureFile=null;
    private ProfileFileData _inputFileData=null;
    private ProfileFileData _outputFileData=null;

    /**
     * Constructor for a profile without output specifications. This includes the
     * following properties:
     * @param physFile - The physical associated profile file.
     * @param batchProcess - The batch process type.
     * @param structFile - The associated structure file.
     * @param inputData - The input file data.
     */
    public ProfileFile(MFFile physFile, ProfileBatchProcess batchProcess, MFFile structFile, ProfileFileData inputData ) {
        // Output data stays null here, so saveProfile fails if this profile's batch process is
        // CONVERT.
        _physicalFile=physFile;
        _batchProcess=batchProcess;
        _structureFile=structFile;
        _inputFileData=inputData;
    }

    /**
     * Constructor for a profile with output file specifications. See constructor of
     * ProfileFile without output specifications.
     * @param outputData - The output file data specifications.
     */
    public ProfileFile(MFFile physFile, ProfileBatchProcess batchProcess, MFFile structFile,
                       ProfileFileData inputData, ProfileFileData outputData) {
        _physicalFile=physFile;
        _batchProcess=batchProcess;
        _structureFile=structFile;
        _inputFileData=inputData;
        _outputFileData=outputData;
    }

    /**
     * Only the physical file has a setter; all other fields are fixed after construction.
     */
    public ProfileBatchProcess getBatchProcess() {
        return _batchProcess;
    }

    public MFFile getStructureFile() {
        return _structureFile;
    }

    public ProfileFileData getInputFileData() {
        return _inputFileData;
    }

    public ProfileFileData getOutputFileData() {
        return _outputFileData;
    }

    public void setPhysicalFile(MFFile file) {
    	_physicalFile=file;
    }

    public MFFile getPhysicalFile() {
        return _physicalFile;
    }
    
    /**
     *  @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
    	// The physical file and batch process are left out. Null parts print as "null" through %s.
    	final StringBuilder str = new StringBuilder();
        str.append(String.format("str = %s\n", _structureFile));
        str.append(String.format("Input File\n%s\n", _inputFileData));
        str.append(String.format("Output File\n%s\n", _outputFileData));

        return str.toString();
    }
}
