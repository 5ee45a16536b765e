/*
 * Wires a spool archive instance together. It builds the model from an open spool file handle,
 * creates a listing control panel and a spool job table controller as children, and registers
 * itself as a listener on both. Their model events return through processModelEvent, which
 * forwards paging clicks to the table, copies the table's paging state onto the control panel, and
 * opens a job dataset dialog when a table row is clicked. Most other calls go straight to the
 * model.
 */
package com.norberen.dtools.mvc.spool.instance;

import com.norberen.dtools.applicationstartup.ApplicationStartup;
import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.fileio.FileStatusException;
import com.norberen.dtools.components.fileio.components.Key;
import com.norberen.dtools.components.fileio.fh.indexed.IndexedFileHandler;
import com.norberen.dtools.components.structureio.structureselector.StructureConvertException;
import com.norberen.dtools.mvc.common.instances.abstractinstance.AbstractInstanceController;
import com.norberen.dtools.mvc.common.instancestate.SpoolInstanceState;
import com.norberen.dtools.mvc.common.listingcontrolpanel.ListingControlPanelController;
import com.norberen.dtools.mvc.spool.instance.model.SpoolInstanceModel;
import com.norberen.dtools.mvc.spool.instance.view.SpoolInstanceDummyView;
import com.norberen.dtools.mvc.spool.instance.view.SpoolInstanceView;
import com.norberen.dtools.mvc.spool.jobdatasetdialog.JobDatasetDialogController;
import com.norberen.dtools.mvc.spool.spooljobtable.SpoolJobTableController;
import com.norberen.dtools.mvc.spool.spooljobtable.model.SpoolJobTableEntry;

import java.beans.PropertyChangeEvent;

public class SpoolInstanceController extends AbstractInstanceController<SpoolInstanceModel, SpoolInstanceUserEvents, ISpoolView>
{

    private SpoolJobTableController _spoolTableController;
    private ListingControlPanelController _tableControlPanelController;
    
    public SpoolInstanceController(IndexedFileHandler spoolFH, int recordLimit) throws StructureConvertException, FileStatusException
    {
        super(new SpoolInstanceModel(spoolFH, recordLimit));

        // Order matters here. The child controllers need the model's handles, the view needs the
        // children's views, and loadFirstPage needs the table model that initControllers hands to
        // the model.
        initControllers();
        initialiseUserEvents();
        initialiseView();
        
        _model.loadFirstPage();
    }


    @Override
    protected void initialiseView()
    {
        if (ApplicationStartup.useGUI)
        {
            _view = new SpoolInstanceView(_tableControlPanelController.getView(), _spoolTableController.getView());
        }
        else
        {
            _view = new SpoolInstanceDummyView();
        }
    }

    @Override
    protected void initialiseUserEvents()
    {
        
    }
    
    private void initControllers()
    {
        _tableControlPanelController = new ListingControlPanelController();
        _tableControlPanelController.registerAdditionalModelListener(this);
        
        _spoolTableController = new SpoolJobTableController(_model.getSpoolFH(), _model.getSpoolStructureManager(), _model.getRecordLimit());
        _spoolTableController.registerAdditionalModelListener(this);

        // Gives the model the table model so its paging, key and reload calls can reach the table.
        _model.setSpoolTableModel(_spoolTableController.getModel());
    }

    
    @Override
    public void processModelEvent(PropertyChangeEvent evt)
    {
        // Events from both children and from any open dialog arrive here. Unknown names fall to
        // default and are only passed on to the base class.
        switch (evt.getPropertyName())
        {
        case "LISTINGCTRL_NEXT_CLICKED":
            _spoolTableController.loadNextModelSet();
            break;
        case "LISTINGCTRL_PREV_CLICKED":
            _spoolTableController.loadPrevModelSet();
            break;
        case "LISTING_PREVIOUS_ENABLED":
            // These casts require the table to send Boolean values for the enable events and a
            // String for the text event.
            _tableControlPanelController.setPreviousEnabled((Boolean) evt.getNewValue());
            break;
        case "LISTING_NEXT_ENABLED":
            _tableControlPanelController.setNextEnabled((Boolean) evt.getNewValue());
            break;
        case "LISTING_RECORD_SET_TEXT":
            _tableControlPanelController.setText((String) evt.getNewValue());
            break;
            
        case "TABLE_LISTING_CLICKED":
            showJobListing((SpoolJobTableEntry) evt.getNewValue());
            break;
            
        default:
            break;
        }
        
        super.processModelEvent(evt);
    }

    
    private void showJobListing(SpoolJobTableEntry spoolEntry)
    {
        JobDatasetDialogController jobDSDController = new JobDatasetDialogController(
                _model.getJobFH(),
                _model.getJobStructureManager(),
                spoolEntry,
                _model.getRecordLimit(),
                _model.getCatalogFH(),
                _model.getCatalogStructureManager(),
                _model.getSpoolDirectoryPath());
        
        // Registering this controller lets the dialog's events reach processModelEvent, like those
        // of the table.
        jobDSDController.registerAdditionalModelListener(this);
        _view.showJobDatasetDialog(jobDSDController.getView());
    }

    
    @Override
    public SpoolInstanceState createInstanceState()
    {
        return _model.createInstanceState();
    }

    @Override
    public boolean tryToExitFile(boolean bForceExit)
    {
        return _model.tryToExitFile(bForceExit);
    }

    @Override
    public boolean saveChanges()
    {
        // Always false: this controller writes nothing back.
        return false;
    }

    public EncodingName getEncodingName()
    {
        // Fixed to ANSI whatever the spool file holds.
        return EncodingName.ANSI;
    }

    public Key getSelectedKey()
    {
        return _model.getSelectedKey();
    }

    public void setKeyID(int keyID)
    {
        // Changes the key of reference and reloads the table so it follows that key.
        _model.setKeyID(keyID);
    }

    public void loadDataForRecordKey(byte[] recordKeyData)
    {
        // Repositions the table listing at the record with the given key bytes.
        _model.loadDataForRecordKey(recordKeyData); 
    }

}
