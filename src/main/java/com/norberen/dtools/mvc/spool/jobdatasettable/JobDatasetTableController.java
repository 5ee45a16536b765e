/*
 * Wires a job dataset table together for one spool job. The constructor builds the model, then
 * creates the user-event handler and the view, and only then starts the first page load. Row
 * clicks and paging requests from the view or user events pass straight through the controller to
 * the model. The model reports results back through property change events.
 */
package com.norberen.dtools.mvc.spool.jobdatasettable;

import com.norberen.dtools.components.fileio.fh.indexed.IndexedFileHandler;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.spool.jobdatasettable.model.JobDatasetTableEntry;
import com.norberen.dtools.mvc.spool.jobdatasettable.model.JobDatasetTableModel;
import com.norberen.dtools.mvc.spool.jobdatasettable.view.JobDatasetTableView;
import com.norberen.dtools.mvc.spool.spooljobtable.model.SpoolJobTableEntry;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

public class JobDatasetTableController
        extends
            AbstractPropertyChangeSupportController<JobDatasetTableModel, JobDatasetTableUserEvents, IJobDatasetTableView>
{
    /**
     * recordsLimit is passed to the model as its cache size, so it caps how many dataset rows one
     * page holds.
     */
    public JobDatasetTableController( IndexedFileHandler extfh, StructureManager sm,
            SpoolJobTableEntry spoolJobEntry, int recordsLimit )
    {
        super( new JobDatasetTableModel( extfh, sm, spoolJobEntry, recordsLimit ) );
        initialiseUserEvents();
        initialiseView();
        // The first load is started last, after both the user events and the view exist.
        _model.loadFirstModelSet();
    }

    @Override
    protected void initialiseView()
    {
        _view = new JobDatasetTableView( this );
    }

    @Override
    protected void initialiseUserEvents()
    {
        _userEvents = new JobDatasetTableUserEvents( this );
    }

    public ArrayList<JobDatasetTableEntry> getJobDatasetEntryList()
    {
        return _model.getJobDatasetEntryList();
    }

    @Override
    protected void processModelEvent( PropertyChangeEvent event )
    {
        super.processModelEvent( event );
    }

    /**
     * The model ignores a negative index; any other index selects the row at that position in the
     * model's dataset entry list.
     */
    public void setClickedJobDatasetEntry( int index )
    {
        _model.setClickedJobDatasetEntry( index );
    }

    public void loadNextModelSet()
    {
        _model.loadNextModelSet();
    }

    public void loadPrevModelSet()
    {
        _model.loadPreviousModelSet();
    }
}
