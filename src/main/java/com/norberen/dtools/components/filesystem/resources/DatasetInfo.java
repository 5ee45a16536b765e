package com.norberen.dtools.components.filesystem.resources;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.FileFormat;
import com.norberen.dtools.common.enums.FileOrganization;
import com.norberen.dtools.common.enums.FileRecordingMode;
import com.norberen.dtools.components.esrequest.enums.ESDatasetAccessLevel;
import com.norberen.dtools.components.filesystem.DatasetRecordFormat;

import java.util.List;

/**
 * This is a ResourceInfo object specific to Datasets
 *
 *
 */
public class DatasetInfo extends ResourceInfo {


    /**
     * Information about the Micro Focus Data Server that exposes this dataset
     */
    private MFDSInfo _mfds;

    /**
     * Information about the Region this dataset belongs to
     */
    private RegionInfo _region;

    /** The dataset's physical file name */
    private String _physicalFilename;

    /** Describes this dataset's RECFM information (format & recording mode) */
    private DatasetRecordFormat _datasetRECFM;

    /** This dataset's minimum LRECL (null if unknown) */
    private String _lreclMin;

    /** This dataset's maximum LRECL (null if unknown) */
    private String _lreclMax;

    /** The date this dataset was created (YYYY/MM/DD with YYYY the year, MM the month and DD the day) */
    private String _createdDate;

    /** The time this dataset was created (HH:mm with HH the hour and mm the minute) */
    private String _createdTime;

    /** The name of the encoding for this dataset */
    private EncodingName _codeset;

    /** The organization for this data set */
    private DSOrganization _datasetOrganization;

    /** The prefix for file name, used to represent special case of dataset. 
     * GDS entry will have a prefix */
    private String _prefix;

    /**
     * Creates a new empty instance of this class.
     */
    public DatasetInfo() {
        // Every field starts null, including the organization. canOpen, isContainer and
        // getEnqDeqDSN throw NullPointerException until an organization is set.
        super();
    }

    /**
     * Creates a new instance of this class
     *
     * @param datasetName The name of this dataset
     * @param accessLevel The access level of this dataset
     * @param parent The dataset's parent
     * @param children The dataset's members (if it has any)
     * @param mfds The mfds object that exposes this dataset
     * @param region The region where this object is at
     * @param physicalFilename This dataset's physical file name
     * @param datasetRecfm Describes this dataset's RECFM information (format & recording mode)
     * @param lreclMin This dataset's minimum LRECL (null if unknown)
     * @param lreclMax This dataset's maximum LRECL (null if unknown)
     * @param createdDate This dataset creation's date (YYYY/MM/DD with YYYY the year, MM the month and DD the day)
     * @param createdTime This dataset creation's time (HH:mm with HH the hour and mm the minute)
     * @param codeset This dataset's codeset (encoding)
     * @param dsOrg The organization of this dataset
     */
    public DatasetInfo(String datasetName, ESDatasetAccessLevel accessLevel, ResourceInfo parent, List<ResourceInfo> children,
            MFDSInfo mfds, RegionInfo region, String physicalFilename, DatasetRecordFormat datasetRecfm,
            String lreclMin, String lreclMax, String createdDate, String createdTime, EncodingName codeset,
            DSOrganization dsOrg) {
        // The parent, children list, mfds and region are stored as given, not copied, so later
        // changes by the caller show through.
        super(datasetName, accessLevel, parent, children);
        this._mfds = mfds;
        this._region = region;
        this._physicalFilename = physicalFilename;
        this._datasetRECFM = datasetRecfm;
        this._lreclMin = lreclMin;
        this._lreclMax = lreclMax;
        this._createdDate = createdDate;
        this._createdTime = createdTime;
        this._codeset = codeset;
        this._datasetOrganization = dsOrg;
    }

    /** Tells if this dataset can be opened
     * @return true only for dataset files that are of type DATAFILE or if has a valid access level, false otherwise  */
    @Override
    public boolean canOpen() {
        // Folders never open and data files always open. Any other organization needs an access
        // level that is neither null nor NONE, and must not be PO. A null organization throws
        // NullPointerException at the switch.
        switch(this.getOrganization()) {
            case FOLDER:
                return false;
            case DATAFILE:
                return true;
            default:
                return (this.getAccessLevel() != null && this.getAccessLevel() != ESDatasetAccessLevel.NONE && (DSOrganization.PO != this.getOrganization()));
        }

    }

    /**
     * Gets information about the Micro Focus Data Server that exposes this dataset
     *
     * @return Information about the Micro Focus Data Server that exposes this dataset
     */
    public MFDSInfo getMFDS() {
        return _mfds;
    }

    /**
     * Sets information about the Micro Focus Data Server that exposes this dataset
     *
     * @param mfds Information about the Micro Focus Data Server that exposes this dataset
     */
    public void setMFDS(MFDSInfo mfds) {
        this._mfds = mfds;
    }

    /**
     * Gets information about the Region that exposes this dataset
     *
     * @return Information about the Region that exposes this dataset
     */
    public RegionInfo getRegion() {
        return _region;
    }

    /**
     * Sets information about the Region that exposes this dataset
     *
     * @param region Information about the Region that exposes this dataset
     */
    public void setRegion(RegionInfo region) {
        this._region = region;
    }

    /**
     * Returns the physical file name for this dataset
     *
     * @return The physical file name for this dataset
     */
    public String getPhysicalFilename() {
        return _physicalFilename;
    }

    /**
     * Sets the physical file name for this dataset
     *
     * @param physicalFilename The physical file name for this dataset
     */
    public void setPhysicalFilename(String physicalFilename) {
        this._physicalFilename = physicalFilename;
    }

    /**
     * Returns the modified physical file name for this dataset
     * @return string modified phsical name
     */
    public String getModifiedFilename() {
        // Result is the prefix followed by the physical name, or the physical name alone when
        // there is no prefix. Example: prefix "G1." and name "A.B" give "G1.A.B". StringBuilder
        // appends a null physical name as the text "null".
        StringBuilder sb = new StringBuilder();

        if (_prefix != null) {
            sb.append(_prefix);
        }

        sb.append(_physicalFilename);

        return sb.toString();
    }

    /**
     * Sets the prefix to be used when building the file name
     * @param prefix string prefix
     */
    public void setPrefix(String prefix) {
        // The prefix is read only by getModifiedFilename. clone does not carry it over and
        // resetDatasetInfo does not clear it.
        _prefix = prefix;
    }

    /**
     * Resets the prefix
     */
    public void resetPrefix() {
        // After this, getModifiedFilename returns just the physical file name.
        _prefix = null;
    }


    /**
     * Return the organization type
     *
     * @return the organization type
     */
    public DSOrganization getOrganization() {
        return _datasetOrganization;
    }


    /**
     * Tells if this dataset is a container
     *
     * @return true if this dataset can contain other dataset (is a container), false otherwise
     */
    public boolean isContainer() {
        // Only PO and FOLDER count as containers. A null organization throws NullPointerException
        // at the switch.
        switch(_datasetOrganization) {
            case PO:
            case FOLDER:
                return true;
            default:
                return false;
        }
    }

    /**
     * Sets the organization type for this dataset
     *
     * @param dsOrg The organization type for this dataset
     */
    public void setOrganization(String dsOrg) {
        // An unknown or null name leaves the organization null, while "?" gives UNKNOWN. The name
        // is trimmed and matched case-sensitively.
        this._datasetOrganization = DSOrganization.getOrganization(dsOrg);
    }

    /**
     * Sets the organization type for this dataset
     *
     * @param dsOrg The organization type for this dataset
     */
    public void setOrganization(DSOrganization dsOrg) {
        this._datasetOrganization = dsOrg;
    }

    /**
     * Returns the descriptor of the format & recording mode for this dataset
     *
     * @return the descriptor of the format & recording mode for this dataset
     */
    public DatasetRecordFormat getRECFM() {
        return _datasetRECFM;
    }

    /**
     * Sets the descriptor of the format & recording mode for this dataset
     *
     * @param datasetRecfm The descriptor of the format & recording mode for this dataset
     */
    public void setRECFM(String datasetRecfm) {
        // Trims the text before lookup, and a null value is passed on as null.
        this._datasetRECFM = DatasetRecordFormat.getDatasetRecordFormat((datasetRecfm == null) ? null : datasetRecfm.trim());
    }

    /**
     * Returns The minimum LRECL for this dataset (null if not known)
     *
     * @return The minimum LRECL for this dataset, or -1 if unknown
     */
    public int getLRECLMinInt() {
        // Returns -1 when unknown. Text that is not a whole number throws NumberFormatException.
        return (_lreclMin == null) ? -1 : Integer.parseInt(_lreclMin);
    }


    /**
     * Returns The minimum LRECL for this dataset (null if not known)
     *
     * @return The minimum LRECL for this dataset, or null if unknown
     */
    public String getLRECLMin() {
        return _lreclMin;
    }

    /**
     * Sets The minimum LRECL for this dataset
     *
     * @param lreclMin The minimum LRECL for this dataset
     */
    public void setLRECLMin(Integer lreclMin) {
        // Kept as text, so a null Integer stores null and 80 stores "80".
        this._lreclMin = (lreclMin == null) ? null : lreclMin.toString();
    }

    /**
     * Sets The minimum LRECL for this dataset
     *
     * @param lreclMin The minimum LRECL for this dataset
     */
    public void setLRECLMin(String lreclMin) {
        // The text is not checked here. Non-numeric text only fails later, in getLRECLMinInt.
        this._lreclMin = lreclMin;
    }

    /**
     * Returns the maximum LRECL for this dataset (null if not known)
     *
     * @return The maximum LRECL for this dataset, null if unknown
     */
    public String getLRECLMax() {
        return _lreclMax;
    }

    /**
     * Sets the maximum LRECL for this dataset
     *
     * @param lreclMax The maximum LRECL for this dataset
     */
    public void setLRECLMax(Integer lreclMax) {
        // Kept as text. getRecordLength parses it back to a number.
        this._lreclMax = (lreclMax == null) ? null : lreclMax.toString();
    }

    /**
     * Sets the maximum LRECL for this dataset
     *
     * @param lreclMax The maximum LRECL for this dataset
     */
    public void setLRECLMax(String lreclMax) {
        this._lreclMax = lreclMax;
    }

    /**
     * Sets this dataset creation date and time
     *
     * @param dateAndTime The creation date and time of this dataset in the form YYYY/MM/DD HH:mm
     * <ul>
     * <li>YYYY: The year expressed in four digits</li>
     * <li>MM: The month expressed in two digits</li>
     * <li>DD: The day expressed in two digits</li>
     * <li>HH: The hour expressed in two digits</li>
     * <li>mm: The minutes expressed in two digits</li>
     * </ul>
     */
    public void setCreated(String dateAndTime) {
        if ( dateAndTime != null ) {
            // Splits on single spaces and uses at most two parts; any extra parts are ignored.
            // With no space the whole text becomes the date and the time is cleared. An empty
            // string sets the date to "" and the time to null.
            String [] creationData = dateAndTime.split(" ");
            this.setCreatedDate( (creationData.length > 0) ? creationData[0] : null );
            this.setCreatedTime( (creationData.length > 1) ? creationData[1] : null );
        } else {
            this.setCreatedDate( null );
            this.setCreatedTime( null );
        }
    }

    /**
     * Returns The creation date of this dataset in the form: YYYY/MM/DD
     * (YYYY: The year expressed in four digits, MM: The month expressed in two digits, DD: The day expressed in two digits)
     *
     * @return The creation date of this dataset
     */
    public String getCreatedDate() {
        return _createdDate;
    }

    /**
     * Sets the creation date of this dataset
     *
     * @param createdDate The creation date of this dataset in the form: YYYY/MM/DD expressing:
     * <ul>
     * <li>YYYY: The year expressed in four digits</li>
     * <li>MM: The month expressed in two digits</li>
     * <li>DD: The day expressed in two digits</li>
     * </ul>
     */
    public void setCreatedDate(String createdDate) {
        this._createdDate = createdDate;
    }

    /**
     * Gets the time this dataset was created.
     *
     * @return The time this dataset was created
     */
    public String getCreatedTime() {
        return _createdTime;
    }

    /**
     * Sets the time this dataset was created.
     *
     * @param createdTime The time this dataset was created expressed in two digit hours and minutes separated by a colon
     * (i.e.: HH:mm) in the 24 hours notation (00 to 23)
     */
    public void setCreatedTime(String createdTime) {
        this._createdTime = createdTime;
    }

    /**
     * Sets this dataset's codeset
     * @param codeset The codeset letter: A (ANSI) or E (EBCDIC)
     */
    public void setCodeset(String codeset) {
        // "E" gives EBCDIC, and "A" or any other text gives ANSI. A null codeset throws
        // NullPointerException at the string switch.
        switch(codeset) {
            case "E":
                this._codeset = EncodingName.EBCDIC;
                break;
            case "A":
            default:
                this._codeset = EncodingName.ANSI;
        }

    }

    /**
     * Gets the encoding name associated with this dataset
     *
     * @return the encoding name associated with this dataset
     */
    public EncodingName getEncodingName() {
        return _codeset;
    }

    /**
     * Gets the file organization for this dataset or null if not known
     *
     * @return the file organization for this dataset or null if not known
     */
    public FileOrganization getFileOrganization() {
        // Null when no RECFM descriptor is set, for example after resetDatasetInfo.
        return _datasetRECFM == null?null:_datasetRECFM.getFileOrg();
    }

    /**
     * Gets the file format for this data set record or null if not known
     *
     * @return the file format for this data set record or null if not known
     */
    public FileFormat getFileFormat() {
        return _datasetRECFM == null?null:_datasetRECFM.getFileFormat();
    }

    /**
     * Gets the file recording mode for this data set record or null if not known
     *
     * @return the file recording mode for this data set record or null if not known
     */
    public FileRecordingMode getFileRecordingMode() {
        return _datasetRECFM == null? null:_datasetRECFM.getFileRECFM();
    }

    /**
     * Gets the record length for this dataset or 0 if not known
     *
     * @return the record length for this dataset or 0 if not known
     */
    public int getRecordLength() {
        // Uses the maximum LRECL and gives 0 when unknown, while getLRECLMinInt gives -1.
        // Non-numeric text throws NumberFormatException.
        return (_lreclMax == null)?0:Integer.valueOf(_lreclMax);
    }

    /**
     * Gets the DSN that is used when issuing enqueue and dequeue requests
     *
     * @return The DSN that is used when issuing enqueue and dequeue requests
     */
    public String getEnqDeqDSN() {
        // A PDSM member enqueues under its parent's DSN, and every other organization under its
        // own. PDSM therefore needs a non-null parent.
        return _datasetOrganization.equals(DSOrganization.PDSM) ? _parent.getDSN() : getDSN();
    }

    /**
     * Removes this dataset information relative to its owner, like Access Level, Encoding and other information.
     * Clear the info and leave it with a plain name.
     */
    @Override
    public void resetDatasetInfo() {
        // Clears owner-specific details but keeps the name, parent, children, mfds, region,
        // organization and prefix.
        super.resetDatasetInfo();
        this._physicalFilename = null;
        this._datasetRECFM = null;
        this._lreclMin = null;
        this._lreclMax = null;
        this._createdDate = null;
        this._createdTime = null;
        this._codeset = null;
    }

    /**
     * Creates a new instance of this class from this object
     *
     * @return A new instance of this class from this object
     */
    @Override
    public DatasetInfo clone() {
        // Makes a shallow copy. The parent, the children list, the mfds and the region are shared
        // with the original, and the prefix is not copied.
        return new DatasetInfo(_datasetName, _accessLevel, _parent, _children, _mfds, _region, _physicalFilename,
                _datasetRECFM, _lreclMin, _lreclMax, _createdDate, _createdTime, _codeset, _datasetOrganization);
    }

}
