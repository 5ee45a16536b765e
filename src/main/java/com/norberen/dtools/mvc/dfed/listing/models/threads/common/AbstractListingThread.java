package com.norberen.dtools.mvc.dfed.listing.models.threads.common;

import com.norberen.dtools.components.fileio.FileStatusException;
import com.norberen.dtools.components.fileio.fh.common.AbstractFileHandler;
import com.norberen.dtools.mvc.common.application.ApplicationStaticEvents;
import com.norberen.dtools.mvc.dfed.listing.models.common.AbstractDFEDListingModel;
import com.norberen.dtools.mvc.dfed.listing.models.common.ReloadType;

/**
 * This is the abstract thread class which is used by the file modules such as Bytestream, relative, etc.
 * The actual work (runTask(), gotoRecord(), gotoRecordKey()) is implemented by file module specific classes.
 * @param <ListingModelT>
 * @param <ExtfhT>
 */
public abstract class AbstractListingThread<ListingModelT extends AbstractDFEDListingModel<ExtfhT>, ExtfhT extends AbstractFileHandler>
extends Thread
{
    protected ReloadType _type;

    protected ListingModelT _listingModel;
    protected ExtfhT _extfh;

    protected int[] _newSelectedIndex;
    protected boolean _isItemSelected;

    /**
     * Both flags start false.
     */
    protected boolean _shouldNextBeEnabled = false;
    protected boolean _shouldPrevBeEnabled = false;

    /**
     * @param listingModel
     * @param extfh
     * @param reloadType
     */
    public AbstractListingThread(ListingModelT listingModel, ExtfhT extfh, ReloadType reloadType)
    {
        this._listingModel = listingModel;
        this._extfh = extfh;
        this._type = reloadType;
        // Selection state is read once, when the thread is built. Changes made to the model later
        // are not picked up.
        this._newSelectedIndex = listingModel.getSelectedIndex();
        this._isItemSelected = listingModel.isItemSelected();
    }

    public abstract void gotoRecord() throws FileStatusException;

    public abstract void gotoRecordKey() throws FileStatusException;

    /**
     * Run method: runs the task of the concrete thread and then restarts
     * the inactivity timer.
     */
    @Override
    public final void run()
    {
       // The timer restart runs after runTask returns. If runTask throws an unchecked exception,
       // the timer is not restarted.
       runTask();
       ApplicationStaticEvents.event_timer_restartInactivityTimer();
    }

    /**
     * All the processing is done here.
     */
    protected abstract void runTask();

}
