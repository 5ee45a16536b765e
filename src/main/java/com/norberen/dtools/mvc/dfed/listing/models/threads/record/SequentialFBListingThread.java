/*
 * Pages through a file of fixed-size records for a listing model, locating each record by byte
 * offset and working out page boundaries from 1-based record numbers and the page size, which is
 * the model's records limit. Each load positions the handler with readDirect, clears the model
 * cache, appends that record, then readForwards fills the rest of the page with readNext. Goto
 * operations first set _gotoRecordNumber, because gotoOffset uses it both to clamp the target and
 * to choose the selected row. Next and previous enabling is decided from offsets and the model's
 * top record number, with no extra reads.
 */
package com.norberen.dtools.mvc.dfed.listing.models.threads.record;

import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.components.fileio.FileStatusException;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.fileio.fh.fixedblock.SequentialFBFileHandler;
import com.norberen.dtools.mvc.dfed.listing.models.common.ReloadType;
import com.norberen.dtools.mvc.dfed.listing.models.record.extfh.fixedblock.SequentialFBRecordListingModel;
import com.norberen.dtools.mvc.dfed.listing.models.threads.record.common.AbstractRecordListingThread;

/**
 * A thread dealing with record reloading - It loads the first page / last page / page from a record / page for gotoRecord (record number)
 *
 */
public class SequentialFBListingThread extends AbstractRecordListingThread<SequentialFBRecordListingModel, SequentialFBFileHandler> {
    /**
     * Boxed record number, set by the constructor, gotoRecordKey or loadPageForFilteredRecord; it
     * must be non-null before gotoRecord runs, since gotoOffset compares and divides it as a long.
     */
    private Long _gotoRecordNumber;
    /**
     * Byte offset of the target record, read only by gotoRecordKey.
     */
    private long _gotoRecordKey;

    public SequentialFBListingThread(SequentialFBRecordListingModel listingModel, SequentialFBFileHandler extfh, ReloadType reloadType) {
        super(listingModel, extfh, reloadType);
    }

    public SequentialFBListingThread(SequentialFBRecordListingModel listingModel, SequentialFBFileHandler extfh, Long recordNumber) {
        super(listingModel, extfh, ReloadType.GOTO_NUMBER);
        this._gotoRecordNumber = recordNumber;
    }

    /**
     * The flag value is never read; it only separates this overload from the record-number
     * constructor.
     */
    public SequentialFBListingThread(SequentialFBRecordListingModel listingModel, SequentialFBFileHandler extfh, long gotoRecordKey, boolean flag) {
        super(listingModel, extfh, ReloadType.GOTO_KEY);
        this._gotoRecordKey = gotoRecordKey;
    }

    public SequentialFBListingThread(SequentialFBRecordListingModel listingModel, SequentialFBFileHandler extfh, Record gotoFilteredRecord) {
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
        FileStatus status = _extfh.readFirstRecord((short) _listingModel.getRecordsLimit());
        if (status.isOK()) {
            _listingModel.clearCache();
            _listingModel.appendRecord(_extfh.getRecord());
            // The record already appended fills slot 0, so filling resumes at cursor 1 and stops
            // at the records limit.
            readForwards(1, _listingModel.getRecordsLimit());
        } else if (status == FileStatus.FS10_END_OF_FILE) {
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
        // Rounds down to the start of the last page, e.g. 25 records with a limit of 10 gives (24
        // / 10) * 10 + 1 = 21, so the page shows records 21 to 25.
        long lastPageFirstRecordNumber = ((_extfh.getTotalRecord() - 1) / _listingModel.getRecordsLimit()) * (_listingModel.getRecordsLimit()) + 1;
        FileStatus status = _extfh.readDirect(_extfh.getOffsetForRecordNumber(lastPageFirstRecordNumber));
        if (status.isOK()) {
            _listingModel.clearCache();
            _listingModel.appendRecord(_extfh.getRecord());
            readForwards(1, _listingModel.getRecordsLimit());
        } else {
            // File Error
            throw new FileStatusException(status);
        }
    }

    @Override
    public void reloadPage() throws FileStatusException {
        FileStatus status = FileStatus.FS00_SUCCESS;
        if (_listingModel.getSize() > 0) {
            // Rereads from the current top record's offset so the page keeps its starting point
            // after a refresh.
            status = _extfh.readDirect(_listingModel.getRecord(0).getOffset());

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
     * Load the next page
     *
     * @throws FileStatusException
     */
    @Override
    public void loadNextPage() throws FileStatusException {
        // Positions on the last record of the current page; readNext then returns the records
        // after it, so filling starts at cursor 0 to get a whole new page.
        if (_extfh.readDirect(_listingModel.getRecord(_listingModel.getRecordsLimit() - 1).getOffset()).isOK()) {
            _listingModel.clearCache();
            readForwards(0, _listingModel.getRecordsLimit());
        }
    }

    @Override
    public void loadPreviousPage() throws FileStatusException {
        long startOffset = _listingModel.getRecord(0).getOffset();
        FileStatus status = FileStatus.FS00_SUCCESS;

        // Start the record one page before
        startOffset = startOffset - (_listingModel.getRecordsLimit() * _extfh.getMaximumRecordSize());
        // If still negative then just get position 0;
        if (startOffset < 0L) {
            // Near the head of the file the computed start goes below zero, e.g. top offset 500,
            // limit 10, record size 100 gives -500, so the page starts at the first record
            // instead.
            startOffset = 0L;
        }
        status = _extfh.readDirect(startOffset);
        if (status.isOK()) {
            _listingModel.clearCache();
            _listingModel.appendRecord(_extfh.getRecord());
            readForwards(1, _listingModel.getRecordsLimit());
        } else {
            throw new FileStatusException(status);
        }
    }

    /**
     * Go to a record by its record number.
     * 
     * @throws FileStatusException
     */
    @Override
    public void gotoRecord() throws FileStatusException {
        // The record number is kept as well as turned into an offset, because gotoOffset needs
        // both.
        gotoOffset(_extfh.getOffsetForRecordNumber(_gotoRecordNumber));
    }

    /**
     * Goto a record using the Offset on the row in the model
     * 
     * @throws FileStatusException
     */
    @Override
    public void gotoRecordKey() throws FileStatusException {
        synchronized (this._extfh) {
            // Derives the record number from the offset so gotoOffset can clamp it and find its
            // page.
            _gotoRecordNumber = _extfh.getRecordNumberForOffset(_gotoRecordKey);
            gotoOffset(_gotoRecordKey);
        }
    }

    private void gotoOffset(long offset) throws FileStatusException {
        // A number past the end is clamped to the last record and its offset recomputed.
        if (_gotoRecordNumber > _extfh.getTotalRecord()) {
            _gotoRecordNumber = _extfh.getTotalRecord();
            offset = _extfh.getOffsetForRecordNumber(_gotoRecordNumber);
        }
        // Reads the target itself first, so a bad target throws before any page is loaded.
        FileStatus status = _extfh.readDirect(offset);

        if (!status.isOK()) {
            throw new FileStatusException(status);
        } else {
            // Get the first record of the page holding the target record
            long pageFirstRecordNumber = ((_gotoRecordNumber - 1) / _listingModel.getRecordsLimit()) * (_listingModel.getRecordsLimit()) + 1;
            // Moves to the start of the page holding the target, e.g. record 23 with a limit of 10
            // gives (22 / 10) * 10 + 1 = 21.
            status = _extfh.readDirect(_extfh.getOffsetForRecordNumber(pageFirstRecordNumber));
        }

        if (status.isOK()) {
            _listingModel.clearCache();
            _listingModel.appendRecord(_extfh.getRecord());
            // The target's row is its position within the page, e.g. record 23 gives (22 % 10) =
            // 2, the third row.
            readForwards(1, _listingModel.getRecordsLimit());
            // Select the target record within the page
            _newSelectedIndex = new int[] { (int) ((_gotoRecordNumber - 1) % _listingModel.getRecordsLimit()) };
        } else {
            throw new FileStatusException(status);
        }
    }

    /**
     * Load the page for a filtered record
     */
    @Override
    public void loadPageForFilteredRecord() throws FileStatusException {
        // Fixed-size records make the number follow from the offset, e.g. offset 300 with size 100
        // gives record 4.
        _gotoRecordNumber = (_gotoFilteredRecord.getOffset() / _extfh.getMaximumRecordSize()) + 1;
        gotoRecord();
    }

    @Override
    protected boolean determineIfNextShouldBeEnabled() {
        // A page shorter than the limit means readForwards already hit the end of file.
        if (_listingModel.getSize() < _listingModel.getRecordsLimit()) {
            return false;
        }

        // The tail record starts one record size before the file end, e.g. 900 in a 1000-byte file
        // of 100-byte records.
        if (_listingModel.getRecord(_listingModel.getSize() - 1).getOffset() == _extfh.getFileSize() - _extfh.getMaximumRecordSize()) {
            // Loading tail record
            return false;
        }

        return true;
    }

    @Override
    protected boolean determineIfPrevShouldBeEnabled() {

        // We can navigate to previous records as long as the first record in the model isn't the head record
        return (_listingModel.getSize() > 0 && _listingModel.getTopRecordNumber() > 1);
    }

    /**
     * Read records forwards
     * 
     * @param startCursor
     * @param maxRecordsAllowed
     * @return the index reached when reading stopped
     * @throws FileStatusException
     */
    @Override
    protected int readForwards(int startCursor, int maxRecordsAllowed) throws FileStatusException {
        FileStatus status;
        int cur = startCursor;
        for (; cur < maxRecordsAllowed; cur++) {
            if (this.isInterrupted()) {
                break;
            }
            // Returns the cursor where reading stopped: the limit, the cursor at end of file, or
            // the cursor at interruption; any other status throws.
            status = _extfh.readNext();
            switch (status) {
                case FS00_SUCCESS:
                    _listingModel.appendRecord(_extfh.getRecord());
                    break;
                case FS10_END_OF_FILE:
                    return cur;
                default:
                    throw new FileStatusException(status);
            }
        }
        return cur;

    }

}
