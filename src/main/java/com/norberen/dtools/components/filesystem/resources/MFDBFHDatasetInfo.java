package com.norberen.dtools.components.filesystem.resources;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.esrequest.enums.ESDatasetAccessLevel;
import com.norberen.dtools.components.filesystem.DatasetRecordFormat;

/**
 * MF data set info from data file handler.
 */

public class MFDBFHDatasetInfo extends DatasetInfo {

    /**
     * Creates a new empty instance of this class.
     */
    public MFDBFHDatasetInfo() {
        // The empty constructor leaves the access level and the codeset null. Only the
        // four-argument constructor presets UPDATE and ANSI.
        super();
    }

    /**
     * Creates a new instance of this class
     *
     * @param datasetName The name of this dataset
     * @param fileName This dataset's physical file name
     * @param datasetRecfm Describes this dataset's RECFM information (format & recording mode)
     * @param dsOrg The organization of this dataset
     */
    public MFDBFHDatasetInfo(String datasetName, String fileName, DatasetRecordFormat datasetRecfm, DSOrganization dsOrg) {
        // Each instance built here starts with UPDATE access and the ANSI codeset. It has no
        // parent, children, mfds, region, LRECL or creation date and time.
        super(datasetName, // The name of this dataset
            ESDatasetAccessLevel.UPDATE, // The access level of this dataset
            null, // The dataset's parent
            null, // The dataset's members (if it has any)
            null, // The mfds object that exposes this dataset
            null, // The region where this object is at
            fileName, // This dataset's physical file name
            datasetRecfm, // Describes this dataset's RECFM information (format & recording mode)
            null, // This dataset's minimum LRECL (null if unknown)
            null, // This dataset's maximum LRECL (null if unknown)
            null, // This dataset creation's date (YYYY/MM/DD with YYYY the year, MM the month and DD the day)
            null, // This dataset creation's time (HH:mm with HH the hour and mm the minute)
            EncodingName.ANSI, // This dataset's codeset (encoding)
            dsOrg); // The organization of this dataset
    }

    /**
     * Creates a new instance of this class from this object
     *
     * @return A new instance of this class from this object
     */
    @Override
    public MFDBFHDatasetInfo clone() {
        // The copy keeps only the name, physical file name, RECFM and organization. Access returns
        // to UPDATE, the codeset to ANSI, and the parent and other fields are dropped.
        return new MFDBFHDatasetInfo(_datasetName,
                                super.getPhysicalFilename(),
                                super.getRECFM(),
                                super.getOrganization());
    }
}
