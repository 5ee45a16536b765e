/*
 * Holds the open files and record structures for one spool archive instance. From the spool file
 * handle it takes the archive folder, opens the job dataset file and the catalog file found there
 * for input with sharing, and loads three record structures from the application's etc directory.
 * Controllers read these handles and structures through getters. Paging, key and reload requests
 * go on to the table model, which must first be set through setSpoolTableModel. tryToExitFile
 * closes every handle, including the spool handle passed in.
 */
package com.norberen.dtools.mvc.spool.instance.model;

import com.norberen.dtools.applicationstartup.ApplicationEnvironment;
import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.components.fileio.FileStatusException;
import com.norberen.dtools.components.fileio.components.Key;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.fileio.components.WrappedFCD;
import com.norberen.dtools.components.fileio.fh.indexed.IndexedFileHandler;
import com.norberen.dtools.components.structureio.structureselector.StructureConvertException;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;
import com.norberen.dtools.mvc.common.instances.abstractinstance.AbstractInstanceModel;
import com.norberen.dtools.mvc.common.instancestate.InstanceType;
import com.norberen.dtools.mvc.common.instancestate.SpoolInstanceState;
import com.norberen.dtools.mvc.spool.spooljobtable.model.SpoolTableModel;

import java.nio.file.Path;

public class SpoolInstanceModel extends AbstractInstanceModel
{
    
    private SpoolTableModel _spoolTableModel;
    private final Path _spoolDirectoryPath;
    private IndexedFileHandler _spoolFH;
    private StructureManager _spoolSM;
    private IndexedFileHandler _jobFH;
    private StructureManager _jobSM;
    private IndexedFileHandler _catalogFH;
    private StructureManager _catalogSM;
    private final int _recordLimit;


    public SpoolInstanceModel(IndexedFileHandler spoolFH, int recordLimit) throws StructureConvertException, FileStatusException
    {
        super(InstanceType.SPOOL, false);

        _recordLimit = recordLimit;
        _spoolFH = spoolFH;
        // Job and catalog files are looked up next to the spool file, so all three must share one
        // folder.
        _spoolDirectoryPath = _spoolFH.getFile().getParentFile().toPath();
        
        loadSpoolJobFiles();

        // If the job or catalog file fails, any handle already open is closed before the exception
        // is rethrown; closeFH skips the one still null. The spool handle is left open for the
        // caller.
        try
        {
            loadJobDatasetFiles();

            loadCatalogFiles();
        }
        catch (StructureConvertException | FileStatusException e)
        {
            closeFH(_catalogFH);
            closeFH(_jobFH);
            throw e;
        }
    }


    private void loadSpoolJobFiles() throws StructureConvertException
    {
        // Structure layout files come from the etc directory, not from the archive folder.
        MFFile structFile = new MFFile(ApplicationEnvironment.getEtcDfedDirectory().toPath().resolve("spool_archive_spooljobs.STR"));
        _spoolSM = new StructureManager(structFile);
    }


    private void loadJobDatasetFiles() throws FileStatusException, StructureConvertException
    {
        _jobFH = loadDataFileCommon(new MFFile(_spoolDirectoryPath.resolve("M_SPLDSN.dat")));
        MFFile structFile = new MFFile(ApplicationEnvironment.getEtcDfedDirectory().toPath().resolve("spool_archive_jobdsn.STR"));
        _jobSM = new StructureManager(structFile);
    }



    private void loadCatalogFiles() throws FileStatusException, StructureConvertException
    {
        _catalogFH = loadDataFileCommon(new MFFile(_spoolDirectoryPath.resolve("M_catalog.dat")));
        
        MFFile structFile = new MFFile(ApplicationEnvironment.getEtcDfedDirectory().toPath().resolve("spool_archive_catalog.STR"));
        _catalogSM = new StructureManager(structFile);
    }


    private IndexedFileHandler loadDataFileCommon(MFFile spoolJobFile) throws FileStatusException
    {
        WrappedFCD fcd = new WrappedFCD(spoolJobFile);
        // Only a query that returns OK leads to opening the file; any other status becomes a
        // FileStatusException naming the file.
        FileStatus status = fcd.opQuery();
        
        if (status.isOK())
        {
            fcd.opOpenInputSharing();
            return new IndexedFileHandler(fcd);
        }
        
        if (status.isOK())
        {
            return new IndexedFileHandler(fcd);
        }
        throw new FileStatusException(spoolJobFile, status);
    }

    public void setSpoolTableModel(SpoolTableModel spoolTableModel)
    {
        _spoolTableModel = spoolTableModel;
    }

    @Override
    public String getTabText()
    {
        // %S upper-cases the argument: a spool file named spool.dat gives "Spool: SPOOL.DAT".
        return String.format("Spool: %S", _spoolFH.getFile().getName());
    }

    @Override
    public String getTabToolTipText()
    {
        return getTabText();
    }

    @Override
    public boolean isBusy()
    {
        // Always reports not busy.
        return false;
    }


    public void loadFirstPage()
    {
        // Throws NullPointerException if setSpoolTableModel has not been called yet.
        _spoolTableModel.loadFirstModelSet();
        
    }


    public IndexedFileHandler getSpoolFH()
    {
        return _spoolFH;
    }


    public StructureManager getSpoolStructureManager()
    {
        return _spoolSM;
    }


    public IndexedFileHandler getJobFH()
    {
        return _jobFH;
    }


    public StructureManager getJobStructureManager()
    {
        return _jobSM;
    }


    public IndexedFileHandler getCatalogFH()
    {
        return _catalogFH;
    }

    
    public StructureManager getCatalogStructureManager()
    {
        return _catalogSM;
    }

    
    public Path getSpoolDirectoryPath()
    {
        return _spoolDirectoryPath;
    }

    public int getRecordLimit()
    {
        return _recordLimit;
    }


    public SpoolInstanceState createInstanceState()
    {
        // Records the tab labels, the spool file's key definition and its current key of
        // reference, so the state captures which key orders the listing.
        SpoolInstanceState spoolState = new SpoolInstanceState();

        spoolState.setTabName(getTabText());
        spoolState.setTabTooltip(getTabToolTipText());

        spoolState.setKeyDefinition(_spoolFH.getKeyDefinition());
        spoolState.setSelectedKeyID(_spoolFH.getKeyOfRef());
        
        return spoolState;
    }


    public boolean tryToExitFile(boolean force)
    {
        // The force flag is ignored: all three handles are closed and true is returned in every
        // case.
        closeFH(_catalogFH);
        closeFH(_spoolFH);
        closeFH(_jobFH);

        
        return true;
    }


    private void closeFH(IndexedFileHandler handler)
    {
        // Null and already closed handles are skipped. This lets it run during failed
        // construction, and more than once, without error.
        if (handler != null && handler.isFileOpen())
        {
            handler.closeFile(true);
        }
    }


    public Key getSelectedKey()
    {
        // Picks, from the spool file's key definition, the key whose number is the current key of
        // reference.
        return _spoolFH.getFcdWrapper().getKeyDefinition().getKey(_spoolFH.getFcdWrapper().getKeyOfRef());
    }


    public void setKeyID(int keyID)
    {
        _spoolFH.getFcdWrapper().setKeyOfRef(keyID);
        // Reloads so the listing follows the newly selected key.
        _spoolTableModel.reloadModelSet();
    }


    public void loadDataForRecordKey(byte[] recordKeyData)
    {
        _spoolTableModel.loadModelSetForRecordKey(recordKeyData);
    }

}
