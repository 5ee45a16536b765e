/*
 * Turns a catalog entry for a job dataset into a SpoolCatalogRecord. readDatasetInformation looks
 * up the dataset by its key and interprets the record with the catalog structure. It then takes
 * the path, organisation, encoding and maximum record length from fixed field positions. The two
 * converters map the catalog's short codes onto the application's enums.
 */
package com.norberen.dtools.mvc.spool.instance.model;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.FileOrganization;
import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.components.fileio.FileStatusException;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.fileio.fh.indexed.IndexedFileHandler;
import com.norberen.dtools.components.structureio.components.data.StructureData;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;
import com.norberen.dtools.mvc.spool.jobdatasettable.model.JobDatasetTableEntry;

import java.nio.file.Path;

public class CatalogReader
{
    public static SpoolCatalogRecord readDatasetInformation(IndexedFileHandler catalogFH, StructureManager catalogStructureManager, JobDatasetTableEntry datasetEntry, Path spoolDirectoryPath) throws FileStatusException
    {
        // This is a keyed read. Any non-OK status skips to the exception at the end instead of
        // returning a record.
        FileStatus status = catalogFH.readKey(datasetEntry.getDSKey());
        if (status.isOK())
        {
            StructureData catalogSData = catalogStructureManager.interpretRecord(catalogFH.getRecord(), EncodingName.ANSI);
            
            String filePath = catalogSData.getFields().get(8).getDisplayValue().trim();
            if (filePath.startsWith("<CATALOGFOLDER>"))
            {
                // Drops the 15-character marker plus the one character after it, so the rest
                // resolves against the spool directory; for example "<CATALOGFOLDER>/JOB1.DAT"
                // becomes "JOB1.DAT".
                filePath = filePath.substring(16);
            }
            
            MFFile file = new MFFile(spoolDirectoryPath.resolve(filePath));
            
            FileOrganization fileOrg = convertCatalogOrgToFileOrganization(catalogSData.getFields().get(11).getDisplayValue().trim());
            // Integer.valueOf throws NumberFormatException if the trimmed field is not a plain
            // integer, and it is not caught here.
            int maxRecordLength = Integer.valueOf(catalogSData.getFields().get(60).getDisplayValue().trim());
            EncodingName encodingName = convertCatalogEncodingToEncodingName(catalogSData.getFields().get(13).getDisplayValue().trim());
            
            return new SpoolCatalogRecord(file, fileOrg, maxRecordLength, encodingName);
        }
        throw new FileStatusException(catalogFH.getFile(), status);
    }
    
    
    public static EncodingName convertCatalogEncodingToEncodingName(String catalogEncoding)
    {
        switch (catalogEncoding)
        {
        case "A":
            return EncodingName.ANSI;
            
        case "E":
            return EncodingName.EBCDIC;
            
        // Any code other than A or E is treated as ANSI.
        default:
            return EncodingName.ANSI;
        }
    }

    public static FileOrganization convertCatalogOrgToFileOrganization(String catalogOrg)
    {
        switch (catalogOrg)
        {
        case "LS":
        case "LSEQ":
            return FileOrganization.LINE_SEQUENTIAL;
            
        case "V":
        case "VA":
        case "VM":
        case "VBA":
        case "VBM":
        case "F":
        case "FA":
        case "FM":
        case "FB":
        case "FBA":
        case "FBM":
        case "FS":
        case "FBS":
            return FileOrganization.SEQUENTIAL;
            
        case "RR":
            return FileOrganization.RELATIVE;

        // Every code not listed above, including unknown ones, is taken to be indexed.
        default:
            return FileOrganization.INDEXED;
        }
    }
    
}
