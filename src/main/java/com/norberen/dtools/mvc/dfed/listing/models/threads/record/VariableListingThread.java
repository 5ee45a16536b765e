/*
 * Pages records of a variable-length record file into a listing model, one page of
 * getRecordsLimit() records at a time. Each public load method positions the file handler, then
 * fills the model through readForwards. The handler's CheckPointManager is the shared state: scans
 * store record-number-to-offset pairs, mostly at page starts, so later jumps begin at the nearest
 * saved point instead of the first record. Jumps by number go through quickScanToRecordNumber and
 * jumps by offset go through quickScanToRecordOffset. For sequential files, readClosest reaches
 * the final page by jumping back a byte estimate and counting record numbers downward from zero
 * instead of upward.
 */
package com.norberen.dtools.mvc.dfed.listing.models.threads.record;

import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.components.fileio.FileStatusException;
import com.norberen.dtools.components.fileio.components.FHDFEDRequestParams;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.fileio.fh.variableblock.SequentialVBFileHandler;
import com.norberen.dtools.components.fileio.fh.variableblock.common.AbstractVariableFileHandler;
import com.norberen.dtools.components.fileio.fh.variableblock.common.CheckPointManager;
import com.norberen.dtools.components.preferences.PreferenceManager;
import com.norberen.dtools.mvc.dfed.listing.models.common.ReloadType;
import com.norberen.dtools.mvc.dfed.listing.models.record.extfh.variableblock.VariableRecordListingModel;
import com.norberen.dtools.mvc.dfed.listing.models.threads.record.common.AbstractRecordListingThread;

import java.nio.ByteBuffer;
import java.nio.LongBuffer;

public class VariableListingThread
        extends AbstractRecordListingThread<VariableRecordListingModel, AbstractVariableFileHandler> {

    /**
     * When true, readForwards and readBackwards keep reading even after the thread is interrupted.
     */
    private boolean _ignoreInterrupt = false;
    /**
     * Target for gotoRecord: set by the number constructor, set to Long.MAX_VALUE by loadLastPage,
     * and replaced by the last number reached when the target lies past the end.
     */
    private Long _gotoRecordNumber;
    /**
     * Treated as a byte offset by gotoRecordKey, which hands it to goToOffset.
     */
    private long _gotoRecordKey;

    /**
     * Stores no jump target, so it suits reload types that don't jump to a given record.
     */
    public VariableListingThread(VariableRecordListingModel listingModel, AbstractVariableFileHandler ext,
                                 ReloadType reloadtype) {
        super(listingModel, ext, reloadtype);
    }

    public VariableListingThread(VariableRecordListingModel listingModel, AbstractVariableFileHandler ext,
                                 Long recordNumber) {
        super(listingModel, ext, ReloadType.GOTO_NUMBER);
        _gotoRecordNumber = recordNumber;
    }

    /**
     * Only the record's offset is used later, by loadPageForFilteredRecord.
     */
    public VariableListingThread(VariableRecordListingModel listingModel, AbstractVariableFileHandler ext,
                                 Record record) {
        super(listingModel, ext, ReloadType.LOAD_PAGE_FOR_FILTERED_RECORD);
        _gotoFilteredRecord = record;
    }

    /**
     * Only recordKey is stored.
     */
    public VariableListingThread(VariableRecordListingModel listingModel, AbstractVariableFileHandler ext,
                                 long recordKey, boolean flag) {
        super(listingModel, ext, ReloadType.GOTO_KEY);
        _gotoRecordKey = recordKey;
    }

    // load from starting point
    public void loadFirstPage() throws FileStatusException {

        // The page size is passed as the block count. End of file is not an error here: it leaves
        // the model as it was.
        FileStatus status = _extfh.readFirstRecord((short) _listingModel.getRecordsLimit());

        if (status.isOK()) {
            _listingModel.clearCache();
            // Numbering is kept in step with the rows: 0, then 1 for the first row, and
            // readForwards adds one per further row, so a full page of 100 ends at 100.
            _listingModel.setEXTFHCurrentRecordNumber(0);
            // add first record
            _listingModel.appendRecord(_extfh.getRecord());
            _listingModel.increaseEXTFHCurrentRecordNumber();
            // read remaining records
            readForwards(1, _listingModel.getRecordsLimit());
        } else if (status != FileStatus.FS10_END_OF_FILE) {
            throw new FileStatusException(status);
        }

        // Saves the page-1 checkpoint so later jumps can return to the start directly, and selects
        // the first row.
        if (_listingModel.getSize() > 0) {
            _extfh.getCheckPointManager().add(_listingModel.getTopRecordNumber(),
                    _listingModel.getRecord(0).getOffset());
            _newSelectedIndex = new int[] { 0 };
        }
    }

    // load existing end
    public void loadLastPage() throws FileStatusException {
        // scan as far as possible towards the end of file
        _gotoRecordNumber = Long.MAX_VALUE;
        // A zero minimum is raised to 1 to keep the division below valid.
        int minRecordSize = _extfh.getMinimumRecordSize();
        if (minRecordSize == 0) {
            minRecordSize = 1;
        }
        // The quick path needs a sequential handler, the preference turned on, and an estimated
        // count above 10000. For example, 2,000,000 bytes with a 100-byte minimum estimates 20000
        // records, so readClosest is tried.
        if (!(_extfh instanceof SequentialVBFileHandler) || _extfh.getFileSize() / minRecordSize <= 10000
                || !PreferenceManager.getSeqVarQuickFinalPage()) {
            // With the target at Long.MAX_VALUE the scan stops at end of file, and gotoRecord then
            // loads the page from the highest checkpoint.
            gotoRecord();
        } else {
            try {
                // readClosest throws FS10 when the file is no larger than one jump-back distance,
                // and throws on any failing read. Both cases fall back here to a full scan.
                readClosest(_extfh.getFileSize()); // scans to just at the end of file
            } catch (FileStatusException se) {
                // if the readClosest throws an exception use gotoRecord instead. It will read directly to the last page.
                gotoRecord();
            }
        }
    }

    // re-load records
    public void reloadPage() throws FileStatusException {

        FileStatus status = FileStatus.FS00_SUCCESS;

        if (_listingModel.getSize() > 0) {
            // scan to and attempt to read previous top record
            _listingModel.setEXTFHCurrentRecordNumber(_listingModel.getTopRecordNumber());
            // Repositions at the old top row's offset. If no record is read there, readNext takes
            // whatever follows the handler's position instead.
            status = _extfh.readDirect(_listingModel.getRecord(0).getOffset());
            if (!status.isOK()) {// try to read record in same location
                status = _extfh.readNext();
            }
            if (status.isOK()) {
                _listingModel.clearCache();
                _listingModel.appendRecord(_extfh.getRecord());
                int readCount = readForwards(1, _listingModel.getRecordsLimit());
                // A positive count gets a checkpoint. A count of zero or below, as readClosest
                // leaves it, is moved back by readCount - 1 to undo readForwards' increments: for
                // top -50 and 100 rows, the count goes -50 to 49 and back to -50.
                if (_listingModel.getEXTFHCurrentRecordNumber() > 0) {
                    _extfh.getCheckPointManager().add(_listingModel.getTopRecordNumber(),
                            _listingModel.getRecord(0).getOffset());
                } else { // Readfirst was done, so record num may not be set correctly
                    _listingModel
                            .setEXTFHCurrentRecordNumber(_listingModel.getEXTFHCurrentRecordNumber() - readCount + 1);
                }
            } else {
                // start all over again ...
                loadPageIfReadFirstFail();
            }
        } else {
            // start all over again ...
            loadPageIfReadFirstFail();
        }
        // Whatever path ran, an empty model restarts numbering at zero.
        if (_listingModel.getSize() == 0) {
            // ensure record number is reset
            _listingModel.setEXTFHCurrentRecordNumber(0);
        }
    }

    /**
     * Assumes a full page, as determineIfNextShouldBeEnabled checks. Reading resumes after the
     * last row, so the new page begins with the record that followed it, and numbering continues
     * upward.
     */
    public void loadNextPage() throws FileStatusException {

        // determine which record to start from
        Record top = _listingModel.getRecord(_listingModel.getRecordsLimit() - 1);

        if (_extfh.readDirect(top.getOffset()).isOK()) {

            _listingModel.clearCache();
            readForwards(0, _listingModel.getRecordsLimit());
            // No checkpoint is stored while numbering is zero or below, since those numbers are
            // not counted from the file start.
            if (_listingModel.getEXTFHCurrentRecordNumber() > 0) {
                _extfh.getCheckPointManager().add(_listingModel.getTopRecordNumber(),
                        _listingModel.getRecord(0).getOffset());
            }
        }
    }

    public void loadPreviousPage() throws FileStatusException {

        long savedTopRecordNumber = _listingModel.getTopRecordNumber();
        // && binds tighter than ||, so the counted-back path runs for any positive top, or for a
        // non-sequential handler with the preference off. Otherwise readClosest is tried at the
        // current top row's offset.
        if (savedTopRecordNumber > 0 || !(_extfh instanceof SequentialVBFileHandler)
                && !PreferenceManager.getSeqVarQuickFinalPage()) {
            loadPreviousPageSub(savedTopRecordNumber);
            return;
        }
        try {
            readClosest(_listingModel.getRecord(0).getOffset());
        } catch (Exception e) {
            // Any exception from readClosest falls back to stepping back by number.
            loadPreviousPageSub(savedTopRecordNumber);
        }
    }

    private void loadPreviousPageSub(long savedTopRecordNumber) throws FileStatusException {
        // Steps back one page and clamps at 1. Top 150 with limit 100 starts at 50; top 30 starts
        // at 1, so that page overlaps the current one.
        long readStartingPoint = savedTopRecordNumber - _listingModel.getRecordsLimit();

        if (readStartingPoint < 1) {
            readStartingPoint = 1;
        }

        // Nothing changes when the handler can't be positioned, so the old page stays on show.
        if (moveFHToSavedRecord(readStartingPoint)) {
            _listingModel.setEXTFHCurrentRecordNumber(readStartingPoint);
            _listingModel.clearCache();
            _listingModel.appendRecord(_extfh.getRecord());
            readForwards(1, _listingModel.getRecordsLimit());
        }
    }

    // go-to a record
    public void gotoRecord() throws FileStatusException {

        // Returns the number actually reached, which is lower than the target on end of file or
        // interrupt.
        long processedRecord = quickScanToRecordNumber(_gotoRecordNumber);
        if (isInterrupted()) {
            return;
        }

        // The Long target is unboxed for the comparison. When the target was reached, the page
        // containing it is computed by the model.
        if (processedRecord == _gotoRecordNumber) {
            gotoRecordLoadPageSub(
                    _listingModel.getTopRecordNumberForGivenRecordNumber(_gotoRecordNumber.longValue()));
        } else if (_gotoRecordNumber <= 0 || processedRecord <= 0) {
            throw new FileStatusException(FileStatus.FS23_RECORD_NOT_FOUND);
        } else {
            // record not found. jump to the nearest record
            _gotoRecordNumber = processedRecord;
            // The scan stored a checkpoint at each page start, so the highest one is the last
            // page. Going to 1050 in a 1020-record file with limit 100 loads from 1001 and selects
            // row (1020-1)%100 = 19.
            gotoRecordLoadPageSub(_extfh.getCheckPointManager().getHighestSavedRecordNumber());
        }
    }

    private void gotoRecordLoadPageSub(long topRecordNumber) throws FileStatusException {
        if (moveFHToSavedRecord(topRecordNumber)) {
            _listingModel.clearCache();
            _listingModel.appendRecord(_extfh.getRecord());
            _listingModel.setEXTFHCurrentRecordNumber(topRecordNumber);
            readForwards(1, _listingModel.getRecordsLimit());
            // Assumes pages start at numbers where n % limit == 1. Target 250 with limit 100
            // selects row 49.
            _newSelectedIndex = new int[] { (int) ((_gotoRecordNumber - 1) % _listingModel.getRecordsLimit()) };
        }
    }

    // go to a record from a record key
    public void gotoRecordKey() throws FileStatusException {
        // Holds the handler's lock so other code locking the same handler can't move it during the
        // scan.
        synchronized (_extfh) {
            goToOffset(_gotoRecordKey);
        }
    }

    public void loadPageForFilteredRecord() throws FileStatusException {
        goToOffset(_gotoFilteredRecord.getOffset());
    }

    private void goToOffset(long recordOffset) throws FileStatusException {
        // Equal offsets mean a record starts exactly at the requested offset.
        if (recordOffset == quickScanToRecordOffset(recordOffset)) {
            // The page starts at the checkpoint returned for that offset. The loop below then
            // finds the row; when no row matches, the selection is not changed.
            long topRecordNumber = _extfh.getCheckPointManager().getNearestCheckPointForOffset(recordOffset);
            moveFHToSavedRecord(topRecordNumber);
            _listingModel.clearCache();
            _listingModel.appendRecord(_extfh.getRecord());
            _listingModel.setEXTFHCurrentRecordNumber(topRecordNumber);
            readForwards(1, _listingModel.getRecordsLimit());

            // determine the location of the desired record
            for (int n = 0; n < _listingModel.getNumItemsOnPage(); n++) {
                if (_listingModel.getRecord(n).getOffset() == recordOffset) {
                    _newSelectedIndex = new int[] { n };
                    break;
                }
            }
        } else { // record not found
            throw new FileStatusException(FileStatus.FS23_RECORD_NOT_FOUND);
        }
    }

    protected boolean determineIfNextShouldBeEnabled() {

        // A short page means end of file was already reached.
        if (_listingModel.getSize() < _listingModel.getRecordsLimit()) {
            return false;
        }

        // Checks by reading the record after the last row. This moves the handler as a side
        // effect.
        _extfh.readDirect(_listingModel.getRecord(_listingModel.getRecordsLimit() - 1).getOffset());
        return _extfh.readNext().isOK();
    }

    protected boolean determineIfPrevShouldBeEnabled() {
        // Negative top numbers come from readClosest's downward numbering, where earlier records
        // may still exist.
        return _listingModel.getSize() > 0 && (_listingModel.getTopRecordNumber() > 1 || _listingModel.getTopRecordNumber() < 0);
    }

    /**
     * startIndex is the number of rows already in the model. Returns the row count when the limit,
     * end of file or an interrupt stops it; any other status is thrown.
     */
    protected int readForwards(int startIndex, int limit) throws FileStatusException {

        FileStatus status;

        int recordCount = startIndex;
        while (recordCount < limit) {
            // check interruption
            if (isInterrupted() && !_ignoreInterrupt) {
                return recordCount;
            }
            status = _extfh.readNext();
            switch (status) {
                case FS00_SUCCESS:
                    _listingModel.appendRecord(_extfh.getRecord());
                    _listingModel.increaseEXTFHCurrentRecordNumber();
                    recordCount++;
                    break;
                case FS10_END_OF_FILE:
                    return recordCount;
                default:
                    throw new FileStatusException(status);
            }
        }

        return recordCount;
    }

    // reads forward while counting the current record number down; used by readClosest.
    // FIXME: find ways to reuse this method
    protected int readBackwards(int startIndex, int limit) throws FileStatusException {

        FileStatus status;

        int recordCount = startIndex;
        while (recordCount < limit) {
            // check interruption
            if (isInterrupted() && !_ignoreInterrupt) {
                return recordCount;
            }
            status = _extfh.readNext();
            switch (status) {
                case FS00_SUCCESS:
                    _listingModel.appendRecord(_extfh.getRecord());
                    _listingModel.decreaseEXTFHCurrentRecordNumber();
                    recordCount++;
                    break;
                case FS10_END_OF_FILE:
                    return recordCount;
                default:
                    throw new FileStatusException(status);
            }
        }

        return recordCount;
    }

    // move quickly to record number and returns the actually record number reached
    private Long quickScanToRecordNumber(long jumpRecordNumber) throws FileStatusException {

        // A negative target reloads the current page instead of scanning, and returns its current
        // number.
        if (jumpRecordNumber < 0) {
            reloadPage();
            return _listingModel.getEXTFHCurrentRecordNumber();
        }

        long startRecordNumber = _extfh.getCheckPointManager()
                .getNearestCheckPointForRecordNumber(jumpRecordNumber);
        FileStatus status;

        // Without a positive checkpoint, reading restarts at the first record, which is saved as
        // checkpoint 1.
        if (startRecordNumber > 0) {
            moveFHToSavedRecord(startRecordNumber);
        } else {
            startRecordNumber = 0;
            status = _extfh.readFirstRecord((short) _listingModel.getRecordsLimit());
            switch (status) {
                case FS00_SUCCESS:
                    startRecordNumber++;
                    _extfh.getCheckPointManager().add(startRecordNumber, _extfh.getRecord().getOffset());
                    break;
                case FS10_END_OF_FILE:
                    // An empty file returns 0, which gotoRecord reports as not found.
                    return startRecordNumber;
                default:
                    throw new FileStatusException(status);
            }
        }

        // check there is still more than 1 page to scan
        if (jumpRecordNumber - startRecordNumber > _listingModel.getRecordsLimit()) {
            // determine the nearest record number to start scanning from
            startRecordNumber = indexToRecordNumber(jumpRecordNumber, startRecordNumber);
            // With more than one page still to go, indexToRecordNumber maps record numbers in
            // bulk. The handler is moved to the highest mapped number not above the target, and
            // the stepwise loop finishes from there.
            moveFHToSavedRecord(startRecordNumber);
        }

        // Steps one record at a time and saves a checkpoint at each page start; with limit 100
        // that is 1, 101, 201 and so on.
        while (startRecordNumber < jumpRecordNumber) {
            // check interruption
            if (isInterrupted()) {
                return startRecordNumber;
            }

            status = _extfh.readNext();
            switch (status) {
                case FS00_SUCCESS:
                    startRecordNumber++;
                    if (startRecordNumber % _listingModel.getRecordsLimit() == 1) {
                        _extfh.getCheckPointManager().add(startRecordNumber, _extfh.getRecord().getOffset());
                    }
                    break;
                case FS10_END_OF_FILE:
                    return startRecordNumber;
                default:
                    throw new FileStatusException(status);
            }
        }
        return startRecordNumber;
    }

    private long indexToRecordNumber(long jumpRecordNumber, long startRecordNumber) {

        FHDFEDRequestParams requestParams = new FHDFEDRequestParams();
        // The request carries the distance to cover and the page size.
        requestParams.setIndex((int) (jumpRecordNumber - startRecordNumber), _listingModel.getRecordsLimit());

        final CheckPointManager checkPointManager = _extfh.getCheckPointManager();

        byte[] fhdfedResult = new byte[65536];
        FileStatus status = _extfh.fhdfedStart(requestParams, fhdfedResult);

        long result = startRecordNumber;

        // Without a successful start or API version 1, result stays at startRecordNumber and the
        // caller scans stepwise from there.
        if (_extfh.isFhdfedStartSuccess(fhdfedResult) && _extfh.getFhdfedFindApiVersion(fhdfedResult) >= 1) {

            long recordNo = startRecordNumber;
            _extfh.fhdfedResumeOffset(0);

            // The first read begins at the saved offset for recordNo, or at 0 when none is saved.
            Long startAddress = checkPointManager.getOffsetForRecordNumber(recordNo);
            long address = 0;
            if (startAddress != null) {
                address = startAddress;
            }

            // Each pass returns a batch of pairs; the loop stops at the target, on a bad status or
            // on interrupt.
            while (recordNo < jumpRecordNumber && status.isOK() && !isInterrupted()) {
                _extfh.fhdfedResumeRecNo(recordNo - 1);

                status = _extfh.fhdfedReadFrom(address, fhdfedResult);

                final int hdrLen = 8;
                final int keySize = 8;

                // The buffer must be an 8-byte header plus whole 16-byte pairs: 168 bytes gives
                // 168 % 16 = 8 and holds 10 pairs.
                int recordOffsetSize = _extfh.getFcdWrapper().getCurrentRecordSize();

                // header followed by whole <offset><recordnumber> pairs
                if (recordOffsetSize % (2 * keySize) != hdrLen) {
                    return result; // unexpectedly sized fhdfed return buffer
                }

                // ByteBuffer defaults to big-endian. index counts longs, so recordOffsetSize /
                // keySize is the number of longs, and long 0 is the header.
                LongBuffer longBuffer = ByteBuffer.wrap(fhdfedResult).asLongBuffer();
                int index = 0;
                // read header
                long totalRecords = longBuffer.get(index++);
                // The next pass continues from the address the FCD reports.
                address = _extfh.getFcdWrapper().getRecordAddress();

                // read data : the remainder of the returned buffer is filled with pairs
                // in the form <offset><recordnumber>
                while (index < recordOffsetSize / keySize) {
                    long recordDataOffset = longBuffer.get(index++);
                    long recordDataNumber = longBuffer.get(index++);
                    // Every pair becomes a checkpoint. result keeps the last number read that does
                    // not exceed the target.
                    checkPointManager.add(recordDataNumber, recordDataOffset);

                    if (recordDataNumber <= jumpRecordNumber) {
                        result = recordDataNumber;
                    }
                }

                // The header total becomes the next starting number, which ends the loop once it
                // reaches the target.
                recordNo = totalRecords;
            }
        }

        return result;
    }

    // move quickly to offset and return the actual offset reached
    private long quickScanToRecordOffset(long jumpOffset) throws FileStatusException {

        FileStatus status;
        // Starts from the checkpoint returned for the offset, along with its saved offset.
        long recordNo = _extfh.getCheckPointManager().getNearestCheckPointForOffset(jumpOffset);
        Long startOffset = _extfh.getCheckPointManager().getOffsetForRecordNumber(recordNo);

        moveFHToSavedRecord(recordNo);

        // Reads until a record's offset reaches or passes the target. Callers compare the returned
        // offset to detect an exact hit.
        while (startOffset < jumpOffset) {
            // check interruption
            if (isInterrupted()) {
                return startOffset;
            }

            status = _extfh.readNext();
            switch (status) {
                case FS00_SUCCESS:
                    startOffset = _extfh.getRecord().getOffset();
                    recordNo++;
                    // Page-start checkpoints follow the same rule as in quickScanToRecordNumber.
                    if (recordNo % _listingModel.getRecordsLimit() == 1) {
                        _extfh.getCheckPointManager().add(recordNo, startOffset);
                    }
                    break;
                case FS10_END_OF_FILE:
                    return startOffset;
                default:
                    throw new FileStatusException(status);
            }
        }
        return startOffset;
    }

    // return whether readDirect was successful
    private boolean moveFHToSavedRecord(long record) {
        // A saved offset allows a single direct read. Otherwise a scan positions the handler, and
        // true is returned even when that scan stops short of the number.
        Long offset = _extfh.getCheckPointManager().getOffsetForRecordNumber(record);
        if (offset != null) {
            return _extfh.readDirect(offset).isOK();
        }
        try {
            quickScanToRecordNumber(record);
            return true;
        } catch (FileStatusException e) {
            return false;
        }
    }

    // read the closest record behind jumpOffset
    private void readClosest(long jumpOffset) throws FileStatusException {
        // jump back a bit more than a page worth of bytes from jumpOffset,
        // then read forward keeping the offsets of the last page of records

        FileStatus status = FileStatus.FS00_SUCCESS;
        int pageSize = _listingModel.getRecordsLimit();
        int maxRecordSize = _extfh.getMaximumRecordSize();
        // The length prefix is 2 bytes below 4095 and 4 bytes otherwise. With 100 rows and a
        // maximum of 100, each slot is 102 bytes padded to 104, so the jump is 101 * 104 + 1 =
        // 10505 bytes.
        int lengthLen = maxRecordSize < 4095 ? 2 : 4;
        // record, length prefix, padding till quad boundary:
        long jumpBackBytes = (pageSize + 1) * (maxRecordSize + lengthLen + ((maxRecordSize + lengthLen) % 4 == 0 ? 0L : 4L - (maxRecordSize + lengthLen) % 4))
                + 1;

        // No room to jump back: callers treat FS10 as the cue to fall back.
        if (jumpOffset <= jumpBackBytes) {
            throw new FileStatusException(FileStatus.FS10_END_OF_FILE);
        } else {
            status = ((SequentialVBFileHandler) _extfh).readClosestRecord(jumpOffset - jumpBackBytes);
        }

        if (!status.isOK()) {
            throw new FileStatusException(status);
        }

        long startOffset = _extfh.getRecord().getOffset();
        // Ring buffer holding the offsets of the last pageSize records read before jumpOffset.
        long[] offsetArray = new long[pageSize];
        int curIndex = 0;
        int startIndex = 0;
        boolean wrappedBack = false;
        // record offsets from startOffset to jumpOffset but maintain only last
        // pageSize worth, while reading a massive file.
        _extfh.getFcdWrapper().setBlockCount(Short.MAX_VALUE);
        // The block count is raised for the long scan and restored to the page size in finally,
        // even on interrupt or exception.
        try {
            while (status.isOK() && _extfh.getRecord().getOffset() < jumpOffset) {
                // check interruption
                if (isInterrupted()) {
                    return;
                }
                // curIndex is the next slot to write; once wrapped, startIndex follows the oldest
                // entry. With pageSize 3 and offsets a, b, c, d, slot 0 holds d and startIndex 1
                // points at b, the oldest of b, c, d.
                offsetArray[curIndex++] = _extfh.getRecord().getOffset();
                if (wrappedBack) {
                    startIndex++;
                    if (startIndex >= pageSize) {
                        startIndex = 0;
                    }
                }
                if (curIndex >= pageSize) {
                    curIndex = 0;
                    wrappedBack = true;
                }
                status = _extfh.readNext();
            }
        } finally {
            _extfh.getFcdWrapper().setBlockCount((short) pageSize);
        }
        // Nothing was recorded, so the handler returns to the first scanned record and its status
        // is raised for callers to fall back.
        if (!wrappedBack && curIndex <= startIndex) {// means fileSize <= jumpOffset i.e. at end of file
            status = _extfh.readDirect(startOffset);
            throw new FileStatusException(status);
        }
        // Positions at the oldest kept offset, which becomes the first row of the page.
        status = _extfh.readDirect(offsetArray[startIndex]);
        // status can sometimes be FS10 because there is in fact nothing to load because the startIndex can match current one exactly.
        if (!status.isOK() && status != FileStatus.FS10_END_OF_FILE) {
            throw new FileStatusException(status);
        }

        _listingModel.clearCache(); // empty cache
        _listingModel.appendRecord(_extfh.getRecord());
        // Numbering is reset when the old top was positive or the jump began at the exact file
        // end. Otherwise the downward count continues from the current page.
        if (_listingModel.getTopRecordNumber() > 0 || _extfh.getFileSize() == jumpOffset) {
            _listingModel.setEXTFHCurrentRecordNumber(0);
        }
        _listingModel.decreaseEXTFHCurrentRecordNumber(); // read backwards from one before
        // Rows to fill: a full page if the buffer wrapped, otherwise the number of offsets
        // recorded.
        int pageStart = wrappedBack ? pageSize : curIndex - startIndex;
        readBackwards(1, pageStart);
        // Picks the last row: a full page from -1 ends at -100, and |-100 + 1| % 100 = 99.
        _newSelectedIndex = new int[] { (int) (Math.abs(_listingModel.getEXTFHCurrentRecordNumber() + 1) % pageSize) };
    }
}
