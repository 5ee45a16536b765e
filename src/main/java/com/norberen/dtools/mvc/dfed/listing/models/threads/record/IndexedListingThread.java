package com.norberen.dtools.mvc.dfed.listing.models.threads.record;

import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.components.fileio.FileStatusException;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.fileio.fh.indexed.IndexedFileHandler;
import com.norberen.dtools.mvc.dfed.listing.models.common.ReloadType;
import com.norberen.dtools.mvc.dfed.listing.models.record.extfh.indexed.IndexedRecordListingModel;
import com.norberen.dtools.mvc.dfed.listing.models.threads.record.common.AbstractRecordListingThread;

import java.util.ArrayList;
import java.util.List;

/**
 * A thread dealing with record reloading - It loads the first page / last page / page from a record / page for gotoRecord (ID Key)
 *
 */
public class IndexedListingThread extends AbstractRecordListingThread<IndexedRecordListingModel, IndexedFileHandler> {
    private byte[] _recordBytes;
    private long   _gotoRecordKey;

    public IndexedListingThread(IndexedRecordListingModel listingModel, IndexedFileHandler extfh, ReloadType reloadType) {
        super(listingModel, extfh, reloadType);
    }

    public IndexedListingThread(IndexedRecordListingModel listingModel, IndexedFileHandler extfh, byte[] recordBytes) {
        super(listingModel, extfh, ReloadType.GOTO_NUMBER);
        this._recordBytes = recordBytes;
    }

    public IndexedListingThread(IndexedRecordListingModel listingModel, IndexedFileHandler extfh, long gotoRecordKey, boolean flag) {
        super(listingModel, extfh, ReloadType.GOTO_KEY);
        this._gotoRecordKey = gotoRecordKey;
    }

    public IndexedListingThread(IndexedRecordListingModel listingModel, IndexedFileHandler extfh, Record gotoFilteredRecord) {
        super(listingModel, extfh, ReloadType.LOAD_PAGE_FOR_FILTERED_RECORD);
        this._gotoFilteredRecord = gotoFilteredRecord;
    }

    /**
     * Read the first page
     * 
     * @throws FileStatusException
     */
    @Override
    public void loadFirstPage() throws FileStatusException {
        // An empty dataset (FS23 or FS10) leaves the model exactly as it was. Only a successful
        // first read clears the cache.
        FileStatus status = _extfh.readFirstRecord((short) _listingModel.getRecordsLimit());
        if (status.isOK()) {
            _listingModel.clearCache();
            _listingModel.appendRecord(_extfh.getRecord());
            readForwards(1, _listingModel.getRecordsLimit());
        } else if (status == FileStatus.FS23_RECORD_NOT_FOUND || status == FileStatus.FS10_END_OF_FILE) {
            // Nothing to do, empty dataset
        } else {
            // File Error
            throw new FileStatusException(status);
        }
    }

    /**
     * Read the last page
     * 
     * @throws FileStatusException
     */
    @Override
    public void loadLastPage() throws FileStatusException {
        FileStatus status = _extfh.readLastRecord();
        if (status.isOK()) {
            _listingModel.clearCache();
            _listingModel.prependRecord(_extfh.getRecord());
            // With startIdx 1 this reads at most limit - 1 earlier records, so the page ends on
            // the file's last record.
            readBackwards(_listingModel.getRecordsLimit(), 1);

            // Set up data for previous record start
            if (determineIfPrevShouldBeEnabled()) {
                updatePrevPageLastRecord();
            }
        } else if (status == FileStatus.FS23_RECORD_NOT_FOUND || status == FileStatus.FS10_END_OF_FILE) {
            // Nothing to do, empty dataset
        } else {
            // File Error
            throw new FileStatusException(status);
        }
    }

    @Override
    public void reloadPage() throws FileStatusException {
        FileStatus status = FileStatus.FS00_SUCCESS;
        if (_listingModel.getSize() > 0) {
            // Position on the first record of the page that can still be found
            for (int i = 0; i < _listingModel.getSize(); i++) {
                // Records of the page may have been deleted since they were loaded. The first one
                // that can still be found becomes the new top of the page.
                status = _extfh.seekToRecord(_listingModel.getRecord(i));

                if (status.isOK()) {
                    break;
                }
            }

            if (status.isOK()) {
                _listingModel.clearCache();
                _listingModel.appendRecord(_extfh.getRecord());
                readForwards(1, _listingModel.getRecordsLimit());
            } else {
                loadPageIfReadFirstFail();
            }
        } else {
            loadPageIfReadFirstFail();
        }

    }

    /**
     * Load the next page forwards. Position at the last record of the current page, and read forwards.
     *
     * @throws FileStatusException
     */
    @Override
    public void loadNextPage() throws FileStatusException {
        // The model must hold a full page here; determineIfNextShouldBeEnabled only allows this
        // when size >= limit. The read starts after the page's last record and fills indexes 0 to
        // limit - 1. If the seek fails, nothing changes.
        if (_extfh.seekToRecord(_listingModel.getRecord(_listingModel.getRecordsLimit() - 1)).isOK()) {
            _listingModel.clearCache();
            readForwards(0, _listingModel.getRecordsLimit());

            updatePrevPageLastRecord();
        }
    }

    /**
     * Loads the previous page, i.e. read backwards. Looks for a position at the first record of the current page, if it fails (or the page is
     * empty) looks for the last record of the previous page.
     * 
     * If one of the seek attempts succeeded the records are read backwards, then the page is reloaded forwards from the first record
     * read back.
     *
     * @throws FileStatusException
     */
    @Override
    public void loadPreviousPage() throws FileStatusException {
        int numberOfReadBackwardsCalls = _listingModel.getRecordsLimit();
        FileStatus status = FileStatus.FS00_SUCCESS;
        // No current page to position on yet
        boolean loadUsingReadPrev = true;

        if (_listingModel.getSize() > 0) {
            status = _extfh.seekToRecord(_listingModel.getRecord(0));
            loadUsingReadPrev = false;
        }
        if (loadUsingReadPrev || !status.isOK()) {
            // Position on last record of previous page and read backwards
            if (_listingModel.getLastRecordOnPreviousPage() != null) {
                status = _extfh.seekToRecord(_listingModel.getLastRecordOnPreviousPage());
                // Reading back one record fewer leaves the final slot of the page for the forward
                // read after re-positioning.
                numberOfReadBackwardsCalls--;
            }
        }

        if (status.isOK()) {
            _listingModel.clearCache();
            // index of the first record read back
            int firstRecordIndex = numberOfReadBackwardsCalls - (readBackwards(numberOfReadBackwardsCalls, 0) + 1) - 1;

            // re-position to first record on page and read forward.
            _extfh.seekToRecord(_listingModel.getRecord(firstRecordIndex));
            // readBackwards prepends, so the first record read back ends up last in the model. Its
            // return value is the loop index where reading stopped, and -1 when every call
            // succeeded. Example: 10 calls with end of file after 4 records returns 5, so
            // firstRecordIndex is 10 - 6 - 1 = 3, the last of the 4 held records. The forward read
            // then fills indexes 4 to 9.
            readForwards(firstRecordIndex + 1, _listingModel.getRecordsLimit());

            // Set up data for previous record start
            if (determineIfPrevShouldBeEnabled()) {
                updatePrevPageLastRecord();
            }
        }
    }

    /**
     * Goto a record using its key bytes
     * 
     * @throws FileStatusException
     */
    @Override
    public void gotoRecord() throws FileStatusException {
        FileStatus status = _extfh.readKey(_recordBytes);
        if (status.isOK()) {
            loadPageForNewRecord();
        } else {
            throw new FileStatusException(status);
        }
    }

    /**
     * Goto a record using the Offset on the row in the model
     * 
     * @throws FileStatusException
     */
    @Override
    public void gotoRecordKey() throws FileStatusException {
        // Reading directly and then reading forwards must not interleave with other code that
        // locks the same handler.
        synchronized (this._extfh) {
            if (_extfh.readDirect(_gotoRecordKey).isOK()) {
                _listingModel.clearCache();
                _listingModel.appendRecord(_extfh.getRecord());
                readForwards(1, _listingModel.getRecordsLimit());
            } else {
                loadPageIfReadFirstFail();
            }
        }
    }

    /**
     * Load the page for a filtered record
     */
    @Override
    public void loadPageForFilteredRecord() throws FileStatusException {
        _recordBytes = _gotoFilteredRecord.getDataByteArray();
        gotoRecord();
    }

    private void loadPageForNewRecord() throws FileStatusException {
        if (_listingModel.getSize() != 0) {
            List<Record> topRecords;

            // Save the top record of the model to make sure we find the same in the goto operation
            Record topRecord = _listingModel.getRecord(0);

            // We have to load all the position top records for the goto
            _listingModel.clearCache();
            _listingModel.appendRecord(_extfh.getRecord());
            // seekTopRecord moves the file cursor. That is why the key is read again before
            // reading forwards.
            topRecords = seekTopRecord(_listingModel.getSelectedIndex()[0], topRecord);
            _listingModel.prependAll(topRecords);
            // The target record sits right after the prepended records, so its index equals their
            // count.
            _newSelectedIndex = new int[] { topRecords.size() };

            // readKey read on a DataSet would reset the cursor, so need a full reget
            FileStatus status = _extfh.readKey(_recordBytes);
            if (status.isOK()) {
                // The model holds topRecords.size() + 1 records, and this read adds limit - 1 -
                // size more, so the page stays at the limit. Example: limit 10 with 3 prepended
                // records leaves 4 held and 6 read.
                readForwards(_newSelectedIndex[0], _listingModel.getRecordsLimit() - 1);
            } else {
                throw new FileStatusException(status);
            }
        } else {
            _listingModel.clearCache();
            _listingModel.appendRecord(_extfh.getRecord());
            _newSelectedIndex = new int[] { 0 };
        }
    }

    /**
     * Collects the records that come before the target, reading back until the old top record is
     * found. The result is in file order and never holds more than limit - 1 records.
     */
    private List<Record> seekTopRecord(int selectedRow, Record topRecord) throws FileStatusException {

        List<Record> toPrepend = new ArrayList<>();
        // The loop runs while this is >= 0, so it allows limit - 1 backward reads. That leaves
        // room for the target record itself.
        int maxReadPrev = _listingModel.getRecordsLimit() - 2;
        boolean foundTopRecord = false;

        // First try to find the top record before doing a new indexed read
        if (_extfh.readNext().isOK() && _extfh.getRecord().getOffset() == topRecord.getOffset()) {
            // The next record is the previous top record, nothing to prepend
            foundTopRecord = true;
        } else {
            // Reset to position to the top record
            FileStatus status = _extfh.readKey(_recordBytes);
            if (status.isOK()) {
                // potentially far more efficient to read backwards.
                while (maxReadPrev >= 0 && !this.isInterrupted() && _extfh.readPrevious().isOK()) {
                    Record rec = _extfh.getRecord();
                    toPrepend.add(0, rec);

                    maxReadPrev--;

                    // Records are matched by offset, not by content. The old top record is kept as
                    // the first prepended record.
                    if (rec.getOffset() == topRecord.getOffset()) {
                        foundTopRecord = true;
                        break;
                    }
                }
            } else {
                throw new FileStatusException(status);
            }
        }
        if (!foundTopRecord) {
            // Keeps only the last selectedRow records, so the target lands on the previously
            // selected row. Example: 9 records read with selectedRow 2 keeps the last 2, and the
            // target goes to index 2.
            if (toPrepend.size() > selectedRow) {
                // Associate the last selected row on the same row after the refresh
                toPrepend = toPrepend.subList(toPrepend.size() - selectedRow, toPrepend.size());
            } else {
                // New dataset is maybe smaller than selected row so fetch all
            }
        }

        return toPrepend;
    }

    @Override
    protected boolean determineIfNextShouldBeEnabled() {
        if (_listingModel.getSize() < _listingModel.getRecordsLimit()) {
            return false;
        }
        // This probe moves the file cursor, and so does the one in determineIfPrevShouldBeEnabled.
        // Callers seek again before their next read.
        _extfh.seekToRecord(_listingModel.getRecord(_listingModel.getRecordsLimit() - 1));
        return _extfh.readNext().isOK();
    }

    @Override
    protected boolean determineIfPrevShouldBeEnabled() {
        if (_listingModel.getSize() == 0) {
            return false;
        }
        _extfh.seekToRecord(_listingModel.getRecord(0));
        return _extfh.readPrevious().isOK();
    }

    @Override
    protected int readForwards(int startCursor, int maxRecordsAllowed) throws FileStatusException {

        FileStatus status;
        int cur = startCursor;
        for (; cur < maxRecordsAllowed; cur++) {
            if (isInterrupted()) {
                break;
            }
            status = _extfh.readNext();
            if (status.isOK()) {
                _listingModel.appendRecord(_extfh.getRecord());
            } else if (status == FileStatus.FS10_END_OF_FILE) {
                // End of file is not an error. The index reached tells the caller how many slots
                // were filled.
                return cur;
            } else {
                throw new FileStatusException(status);
            }
        }
        return cur;
    }

    /**
     * Read backwards from the current position and prepend up to maxRecordsAllowed - startIdx records.
     * 
     * @param maxRecordsAllowed
     * @param startIdx
     * @return the index reached when reading stopped.
     * @throws FileStatusException
     */
    private int readBackwards(int maxRecordsAllowed, int startIdx) throws FileStatusException {

        FileStatus status;
        int i = maxRecordsAllowed - 1;
        for (; i >= startIdx; i--) {
            if (isInterrupted()) {
                break;
            }
            status = _extfh.readPrevious();
            if (status.isOK()) {
                _listingModel.prependRecord(_extfh.getRecord());
            } else if (status == FileStatus.FS10_END_OF_FILE) {
                return i;
            } else {
                throw new FileStatusException(status);
            }
        }
        return i;
    }

    /**
     * Falls back to the previous page when records still exist before the model's first record.
     * Otherwise the model is emptied.
     */
    @Override
    protected void loadPageIfReadFirstFail() throws FileStatusException {
        // potentially records have been deleted meanwhile and the case will need to be handled.

        if (determineIfPrevShouldBeEnabled()) {
            loadPreviousPage();
        } else {
            _listingModel.clearCache();
        }
    }

    /**
     * Stores the record just before the model's first record, or null when there is none or the
     * seek fails. loadPreviousPage uses it when the page's own first record can no longer be
     * found.
     */
    private void updatePrevPageLastRecord() {
        if (_extfh.seekToRecord(_listingModel.getRecord(0)).isOK()) {
            if (_extfh.readPrevious().isOK()) {
                _listingModel.setLastRecordOnPreviousPage(_extfh.getRecord());
            } else {
                _listingModel.setLastRecordOnPreviousPage(null);
            }
        } else {
            _listingModel.setLastRecordOnPreviousPage(null);
        }
    }
}
