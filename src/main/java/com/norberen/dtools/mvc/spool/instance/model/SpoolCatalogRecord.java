/*
 * Immutable holder for what the catalog says about one spooled dataset: the file to open, its
 * organisation, its maximum record length and its character encoding. CatalogReader builds it from
 * a catalog record, and the constructor sets each field once.
 */
package com.norberen.dtools.mvc.spool.instance.model;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.FileOrganization;
import com.norberen.dtools.components.fileio.components.MFFile;

public class SpoolCatalogRecord
{

    private final MFFile _file;
    private final FileOrganization _fileOrg;
    private final int _maxRecordLength;
    private final EncodingName _encodingName;

    
    public SpoolCatalogRecord(MFFile file, FileOrganization fileOrg, int maxRecordLength, EncodingName encodingName)
    {
        _file = file;
        _fileOrg = fileOrg;
        _maxRecordLength = maxRecordLength;
        _encodingName = encodingName;
    }

    public MFFile getFile()
    {
        return _file;
    }

    public FileOrganization getFileOrg()
    {
        return _fileOrg;
    }

    public int getMaxRecordLength()
    {
        return _maxRecordLength;
    }

    public EncodingName getEncodingName()
    {
        return _encodingName;
    }
    
}
