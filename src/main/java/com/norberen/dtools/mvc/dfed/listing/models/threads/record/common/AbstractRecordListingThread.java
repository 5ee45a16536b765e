/*
 * Runs one listing request against the file handler and keeps the listing model's navigation,
 * selection and file state consistent around it. runTask picks a loader from the reload type,
 * falling back to the first page, and subclasses supply the page loaders, the cursor read and the
 * rules for enabling next and previous. After any loader, whether it fails or not, the finally
 * block recomputes the navigation flags, fires the stop event, settles the selection and reapplies
 * any saved file state. loadPageIfReadFirstFail is a shared fallback for when reading a first
 * record fails.
 */
package com.norberen.dtools.mvc.dfed.listing.models.threads.record.common;

import com.norberen.dtools.components.fileio.FileStatusException;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.fileio.fh.common.AbstractFileHandler;
import com.norberen.dtools.mvc.common.application.ApplicationController;
import com.norberen.dtools.mvc.dfed.listing.models.common.AbstractDFEDListingModel;
import com.norberen.dtools.mvc.dfed.listing.models.common.ReloadType;
import com.norberen.dtools.mvc.dfed.listing.models.threads.common.AbstractListingThread;

public abstract class AbstractRecordListingThread<ListingModelT extends AbstractDFEDListingModel<ExtfhT>, ExtfhT extends AbstractFileHandler>
        extends AbstractListingThread<ListingModelT, ExtfhT> {

    protected Record _gotoFilteredRecord;

    public AbstractRecordListingThread(ListingModelT listingModel, ExtfhT extfh,
                                       ReloadType type) {
        super(listingModel, extfh, type);
    }

    public abstract void loadFirstPage() throws FileStatusException;

    public abstract void loadLastPage() throws FileStatusException;

    public abstract void reloadPage() throws FileStatusException;

    public abstract void loadNextPage() throws FileStatusException;

    public abstract void loadPreviousPage() throws FileStatusException;

    public abstract void loadPageForFilteredRecord() throws FileStatusException;

    protected abstract boolean determineIfNextShouldBeEnabled();

    protected abstract boolean determineIfPrevShouldBeEnabled();

    protected abstract int readForwards(int startCursor, int toCount)
            throws FileStatusException;

    /**
     * Fallback that steps back a page if one exists and otherwise reloads from the file's first
     * record, leaving an empty cache when even that read fails.
     */
    protected void loadPageIfReadFirstFail() throws FileStatusException {

        if (determineIfPrevShouldBeEnabled()) {
            loadPreviousPage();
            // Without this guard an empty previous page would produce a selection index of -1;
            // otherwise the last row is selected, for example index 24 on a 25-row page.
            if (this._listingModel.getNumItemsOnPage() > 0) {
                _newSelectedIndex = new int[]{this._listingModel
                        .getNumItemsOnPage() - 1};
            }
        } else {
            // The records limit is narrowed to short for this call, so it must fit in 16 bits to
            // pass unchanged.
            if (_extfh.readFirstRecord((short) _listingModel.getRecordsLimit()).isOK()) {
                _listingModel.clearCache();
                _listingModel.appendRecord(_extfh.getRecord());
                // One record is already in the cache, so reading continues from cursor 1 up to the
                // limit.
                readForwards(1, _listingModel.getRecordsLimit());
            } else {
                _listingModel.clearCache();
            }
        }
    }

    @Override
    protected void runTask() {
        // Both navigation flags stay off for the whole load and are set again only in the finally
        // block.
        _listingModel.fireStartListingEvent();
        _listingModel.setNextSetEnabled(false);
        _listingModel.setPreviousSetEnabled(false);

        try {

            switch (_type) {
                case LAST_PAGE:
                    loadLastPage();
                    break;
                case RELOAD_PAGE:
                    reloadPage();
                    break;
                case NEXT_PAGE:
                    loadNextPage();
                    break;

                case PREVIOUS_PAGE:
                    loadPreviousPage();
                    break;

                case GOTO_NUMBER:
                    gotoRecord();
                    break;

                case GOTO_KEY:
                    gotoRecordKey();
                    break;

                case LOAD_PAGE_FOR_FILTERED_RECORD:
                    loadPageForFilteredRecord();
                    break;

                default:
                    loadFirstPage();
                    break;

            }

        } catch (FileStatusException e) {
            // An interrupted run skips the error event, so a cancelled load reports nothing.
            if (!isInterrupted()) {
                _listingModel.fireFileStatusException(e.getFileStatus());
            }
            // Returning here still runs the finally block below, so navigation and selection are
            // restored after an error too.
            return;
        } finally {

            _listingModel.setNextSetEnabled(determineIfNextShouldBeEnabled());
            _listingModel.setPreviousSetEnabled(determineIfPrevShouldBeEnabled());

            _listingModel.fireStopListingEvent();

            // A stored recovery selection wins and is cleared so it applies only once; otherwise
            // row 0 is chosen only if nothing is selected and the page has rows, else the index
            // set by the loader stays.
            if (_listingModel.getRecoverSelectedIndex() != null) {
                _newSelectedIndex = _listingModel
                        .getRecoverSelectedIndex();
                _listingModel.setRecoverSelectedIndex(null);
            } else if (!_isItemSelected && _listingModel.getNumItemsOnPage() > 0) {
                _newSelectedIndex = new int[]{0};// select first index when nothing is selected
            }

            _listingModel.setSelectedIndex(_newSelectedIndex);

            // Saved file state is pushed to the current tab through the application controller and
            // then cleared, so it is reapplied once.
            if (null != _listingModel.getRecoverFileState()) {
                ApplicationController._instance.setFileStateForCurrentTab(_listingModel.getRecoverFileState());
                _listingModel.setRecoverFileState(null);
            }
        }
    }
}
