package com.norberen.dtools.components.profileio.profilefile;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.FileFormat;
import com.norberen.dtools.common.enums.FileOrganization;
import com.norberen.dtools.common.enums.FileRecordingMode;
import com.norberen.dtools.components.fileio.components.MFFile;

/**
 * Represents file specific data, such as physical file, organization, recording 
 * mode.
 * Input and output file data share this class, even though both may not be
 * used at the same time.
 *
 */
public class ProfileFileData {
    /**
     * All fields are final and normalised in the constructor. Getters return the adjusted values,
     * not the raw arguments.
     */
    private final MFFile _file;
    private final FileOrganization _fileOrganization;
    private final FileFormat _fileFormat;
    private final FileRecordingMode _fileRecordingMode;
    private final int _minLength;
    private final int _maxLength;
    private final EncodingName _encodingName;

    public ProfileFileData(MFFile file, FileOrganization org, FileFormat format, FileRecordingMode recording,
                           int min, int max, EncodingName encoding) {
        this._file = file;
        this._fileOrganization = org;
        // Recording mode and max length must be assigned before the checks below read them.
        this._fileRecordingMode = recording;
        this._maxLength = max;
        this._encodingName = encoding;

        // If RECFM=F :
        // Force the minimum record length to be equal to the maximum record length.
        if(_fileRecordingMode == FileRecordingMode.FIXED_BLOCK) {
            // The min argument is ignored for FIXED_BLOCK, e.g. min 80, max 120 gives 120 for
            // both.
            this._minLength = this._maxLength;
        }
        else {
            this._minLength = min;
            
        }

        // If organization other than INDEXED :
        // Force a potential MF03(COBOL2) format to be default format!
        if((_fileOrganization != FileOrganization.INDEXED)
                &&  (format == FileFormat.MF03_COBOL2)) {
            // A null organization also counts as not INDEXED here, so MF03 is replaced by MF00
            // then too.
            this._fileFormat= FileFormat.MF00_DEFAULT;
        } else {
            this._fileFormat=format;
        }

    }
    public MFFile getFile() {
        return _file;
    }

    public FileOrganization getFileOrganization(){
        return _fileOrganization;
    }

    public FileFormat getFileFormat() {
        return _fileFormat;
    }

    public FileRecordingMode getFileRecordingMode() {
        return _fileRecordingMode;
    }

    public int getMaxLength() {
        return _maxLength;
    }

    public int getMinLength() {
        return _minLength;
    }

    public EncodingName getEncodingName() {
        return _encodingName;
    }

    /**
     *  @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
    	final StringBuilder str = new StringBuilder();
        str.append(String.format("fil = %s\n", _file));
        str.append(String.format("org = %s\n", _fileOrganization));
        str.append(String.format("frm = %s\n", _fileFormat));
        str.append(String.format("rec = %s\n", _fileRecordingMode));
        str.append(String.format("min = %d\n", _minLength));
        str.append(String.format("max = %d\n", _maxLength));
        str.append(String.format("enc = %s\n", _encodingName));

        return str.toString();
    }
}
