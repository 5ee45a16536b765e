/*
 * Keeps a paged listing of the records that match a filter tree, with each match stored as one
 * entry in a side file: an offset when the file handler can read directly, otherwise the record's
 * primary key bytes. The append and count methods are how entries and the match count grow, and
 * the loading threads are handed this model to use them. Page navigation maps a zero-based page
 * and row to a one-based match number, reads that entry back and fetches the record through the
 * handler. Edits to the underlying file go through the adjust methods, which rewrite, compact and
 * truncate the stored offsets under the side-file, count and handler locks, nested in that order.
 */
package com.norberen.dtools.mvc.dfed.listing.models.filter;

import com.norberen.dtools.common.Utils.conversion.ConversionUtil;
import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.FileOrganization;
import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.components.fileio.FileStatusException;
import com.norberen.dtools.components.fileio.components.KeyComponent;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.fileio.components.RecordIdentifier;
import com.norberen.dtools.components.fileio.components.RecordItemFile;
import com.norberen.dtools.components.fileio.fh.common.AbstractFileHandler;
import com.norberen.dtools.components.fileio.fh.common.FileHandlerFactory;
import com.norberen.dtools.components.fileio.fh.indexed.IndexedFileHandler;
import com.norberen.dtools.components.fileio.fh.variableblock.RelativeFileHandler;
import com.norberen.dtools.components.fileio.fh.variableblock.SequentialVBFileHandler;
import com.norberen.dtools.components.filter.clauses.AbstractFilterTreeClause;
import com.norberen.dtools.components.filter.tree.FilterTreeBranch;
import com.norberen.dtools.components.filter.tree.IFilterTreeNode;
import com.norberen.dtools.mvc.dfed.listing.models.common.AbstractDFEDListingModel;
import com.norberen.dtools.mvc.dfed.listing.models.common.EditType;
import com.norberen.dtools.mvc.dfed.listing.models.common.FilterModelType;
import com.norberen.dtools.mvc.dfed.listing.models.common.ReloadType;
import com.norberen.dtools.mvc.dfed.listing.models.threads.filter.ExportResultsThread;
import com.norberen.dtools.mvc.dfed.listing.models.threads.filter.FilterListingThread;
import com.norberen.dtools.nls.NLS;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class FilterListingModel<ExtfhT extends AbstractFileHandler>
        extends AbstractDFEDListingModel<ExtfhT> {

    /**
     * Width in bytes of one stored offset entry; entry n (one-based) sits at byte (n - 1) * 8 in
     * the side file, which is how the rewrite and truncate positions are computed.
     */
    private final int LONG_SIZE = 8;
    private final FilterTreeBranch _filterTree;
    /**
     * One row per direct child of the filter tree, six columns wide; only columns 0 to 3 (field,
     * alphanumeric setting, operator symbol, search value) are filled, and rows for children that
     * are not clauses stay all null.
     */
    private final String[][] _filterTableData;
    private final EncodingName _permanentEncodingName;
    private RecordItemFile _offsetFile;
    /**
     * Total matches found so far; increments and the offset rewrite change it under
     * _numberOfMatchedRecordsLock, and page sizes and button states are derived from it.
     */
    private int _numberOfMatchedRecords = 0;
    private Object _numberOfMatchedRecordsLock = new Object();
    private Object _fhLock = new Object();
    /**
     * Set to true before each record read in doLoadRecordSet; held in an AtomicBoolean so other
     * threads see the change without taking a lock.
     */
    private AtomicBoolean _fhInterruptedByRead = new AtomicBoolean(false);
    /**
     * Zero-based index of the page shown; page p covers match numbers p * limit + 1 up to (p + 1)
     * * limit.
     */
    private int _recordPage = 0;
    /**
     * Only the first loadFirstModelSet starts the search thread; later calls reload page 0 from
     * the entries already in the side file.
     */
    private boolean _filterLoaded = false;


    /**
     * The filter table is built from the tree before anything else reads it, and the side file is
     * created last.
     */
    public FilterListingModel(ExtfhT extfh,
                              int maxRecords,
                              FilterTreeBranch filterTree,
                              EncodingName permanentEncodingName,
                              MFFile mfFile) {
        super(FilterModelType.FILTER, extfh, maxRecords);
        _filterTree = filterTree;
        _filterTableData = createFilterTable();
        _permanentEncodingName = permanentEncodingName;
        createOffsetFile(mfFile, extfh.supportReadDirect());
    }

    private void createOffsetFile(MFFile mfFile, boolean supportsReadDirect) {
        try {
            _offsetFile =
                    new RecordItemFile("search", mfFile);
        } catch (IOException e) {
            // The checked IOException is rethrown unchecked, so constructing the model fails
            // outright instead of leaving _offsetFile null.
            throw new IllegalStateException("Unable to create the offset file", e);
        }
    }

    @Override
    public Thread createDataLoadingThread(ReloadType reloadType) {
        // The double cast through the raw type lets this model, whatever its handler type
        // parameter, be passed where a FilterListingModel<AbstractFileHandler> is required; the
        // cast is unchecked.
        return new FilterListingThread((FilterListingModel<AbstractFileHandler>) (FilterListingModel) this, _extfh,
                reloadType);
    }

    /**
     * Example: a tree with three children gives a 3 x 6 array, filled from each clause child in
     * order.
     */
    private String[][] createFilterTable() {
        String[][] filterTableData =
                new String[_filterTree.getNumberOfChildren()][6];

        for (int i = 0; i < _filterTree.getNumberOfChildren(); i++) {
            IFilterTreeNode treeNode = _filterTree.getChildren().get(i);

            if (treeNode instanceof AbstractFilterTreeClause) {
                AbstractFilterTreeClause clause = (AbstractFilterTreeClause) treeNode;
                filterTableData[i][0] = clause.getDisplayableFieldReference();
                filterTableData[i][1] = clause.getAlphaNumeric().toString();
                filterTableData[i][2] = clause.getOperator().getSymbol();
                filterTableData[i][3] = clause.getSearchValue();

            }
        }
        return filterTableData;
    }

    public String getOffsetFileName() {
        return _offsetFile.getFilename();
    }

    /**
     * Closes and deletes the side file, returning whatever the side file reports.
     */
    public boolean closeOffsetFile() {
        return _offsetFile.closeAndDeleteOffsetFile();
    }

    public FilterTreeBranch getFilterTree() {
        return _filterTree;
    }

    public String[][] getFilterTableData() {
        return _filterTableData;
    }

    public EncodingName getPermanentEncoding() {
        return _permanentEncodingName;
    }

    @Override
    public void loadFirstModelSet() {

        // After the first call the matches already sit in the side file, so the else branch resets
        // to page 0, disables Previous and rereads that page instead of searching again.
        if (!_filterLoaded) {
            setThread(createDataLoadingThread(ReloadType.FIRST_PAGE));
            startDataLoadingThread();
            _filterLoaded = true;
        } else {
            _recordPage = 0;
            setPreviousSetEnabled(false);
            reloadModelSet();
        }
    }

    @Override
    public void loadLastModelSet() {
        synchronized (_numberOfMatchedRecordsLock) {
            // Example: 25 matches with a limit of 10 gives ceil(2.5) = 3 pages, so the last page
            // index is 2. The count lock is held through the reload so the page count cannot
            // change under it.
            int numberOfPages =
                    (int) Math.ceil((double) _numberOfMatchedRecords /
                            getRecordsLimit());
            _recordPage = numberOfPages - 1;
            setNextSetEnabled(false);
            reloadModelSet();
        }
    }

    @Override
    public void loadNextModelSet() {
        // increase record page
        _recordPage++;
        // The button is disabled only while the page loads; reloadModelSet ends in
        // fireUpdateListingEvent, which sets both buttons again from the new page.
        setNextSetEnabled(false);
        reloadModelSet();

    }

    @Override
    public void loadPreviousModelSet() {

        // decrease record page
        _recordPage--;
        // As with Next, Previous is recomputed once the reload fires its update event.
        setPreviousSetEnabled(false);
        reloadModelSet();

    }

    // reload the current page of records
    @Override
    public void reloadModelSet() {
        // doLoadRecordSet also clears the cache itself; the update event then refreshes the bar
        // text, the buttons and the list shown.
        clearCache();
        doLoadRecordSet();
        fireUpdateListingEvent();

    }


    /**
     * Builds a handler for the target file from the current one and runs an ExportResultsThread
     * through the same thread slot used for searching.
     */
    public void exportFilteredResults(MFFile mfFile) {

        AbstractFileHandler exportFH = FileHandlerFactory.createFileHandler(_extfh, mfFile);
        setThread(new ExportResultsThread((FilterListingModel<AbstractFileHandler>) (FilterListingModel) this, _extfh,
                exportFH, ReloadType.EXPORT));
        startDataLoadingThread();

    }

    public void loadRecordSetForUpdateIfRequired() {
        loadRecordSetForUpdateIfRequired(false);
    }

    /**
     * Rereads the page when the number of loaded records differs from what the match count says it
     * should hold. With waitForUpdate it keeps reloading while the side file reports it is
     * writing, stopping early once the page is full; a final reload always follows and fires the
     * update event. When the page already matches, only the update event is fired.
     */
    public void loadRecordSetForUpdateIfRequired(boolean waitForUpdate) {
        if (_internalListModel.getSize() != getNumItemsOnPage()) {

            if (waitForUpdate) {
                do {
                    if (_internalListModel.getSize() == getNumItemsOnPage()) {
                        break;
                    }
                    clearCache();
                    doLoadRecordSet();
                } while (_offsetFile.isWriting());
            }
            reloadModelSet();

        } else {
            fireUpdateListingEvent();
        }
    }

    /**
     * Example with a limit of 10: record 23 gives page 22 / 10 = 2 and row 22 % 10 = 2. A number
     * past the last match is clamped to the last one; with no matches, or a number of 0 or below,
     * FS23 record-not-found is fired and the current page is reloaded.
     */
    @Override
    public void loadModelSetForRecord(long recordNumber) {

        // Ensure the record number is not beyond the scope of the list
        if (getNumberMatchedRecords() > 0 &&
                recordNumber > getNumberMatchedRecords()) {
            recordNumber = getNumberMatchedRecords();
        }

        // if the record number is still greater than 0 (possible if the first
        // item in the list was
        // deleted)
        if (recordNumber > 0L &&
                recordNumber <= getNumberMatchedRecords()) {
            clearCache();
            _recordPage =
                    ConversionUtil.longToInt((recordNumber - 1L) / getRecordsLimit());
            reloadModelSet();
            int selectionIndex = (int) ((recordNumber - 1L) % getRecordsLimit());
            setSelectedIndex(new int[] { selectionIndex });
        } else {
            fireFileStatusException(FileStatus.FS23_RECORD_NOT_FOUND);
            reloadModelSet();
        }
    }

    /**
     * If the key is already on the loaded page, the page is only reloaded. Otherwise each stored
     * entry is read in match order and compared with the key; the first hit loads that match's
     * page, and no hit leaves the listing untouched. The scan is linear in the match count.
     */
    @Override
    public void loadModelSetForRecordKey(long recordKey) {
        if (!hasRecordKey(new RecordIdentifier(recordKey))) {
            for (long recordNumber = 1L; recordNumber <= _numberOfMatchedRecords;
                 recordNumber++) {
                long recordRecordKey =
                        readOffsetFromFileUsingRecordNumber(recordNumber);
                if (recordRecordKey == recordKey) {
                    loadModelSetForRecord(recordNumber);
                    return;
                }
            }
        } else {
            reloadModelSet();
        }
    }

    @Override
    public int getNumItemsOnPage() {
        synchronized (_numberOfMatchedRecordsLock) {
            if (_numberOfMatchedRecords == 0) {
                return _numberOfMatchedRecords;
            }
            int numberOfPages =
                    (int) Math.ceil((double) _numberOfMatchedRecords /
                            getRecordsLimit());
            int remainingPages = _numberOfMatchedRecords % getRecordsLimit();
            if (_recordPage == numberOfPages - 1) {
                if (remainingPages == 0) {
                    return getRecordsLimit();
                } else {
                    return remainingPages;
                }
            }
            return getRecordsLimit();
        }
    }

    public void doLoadRecordSet() {
        doLoadRecordSet(true);
    }

    /**
     * Fills the internal list with the records for the current page. With isClearCache false,
     * loading resumes after the rows already present instead of starting at row 0, so a partly
     * filled page is topped up.
     */
    public void doLoadRecordSet(boolean isClearCache) {

        if (isClearCache) {
            clearCache();
        }

        // The handler lock keeps page reads from overlapping offset rewrites in
        // updateSearchFileOffsetsSub.
        // The page size is read before taking the handler lock so that the count lock is never
        // taken while the handler lock is held.
        int numItemsOnPage = getNumItemsOnPage();
        synchronized (getFHLock()) {
            ArrayList<KeyComponent> keyComponents = new ArrayList<>();
            // Only indexed handlers need the prime key layout; for other handlers the list stays
            // empty.
            if (_extfh instanceof IndexedFileHandler) {
                keyComponents =
                        ((IndexedFileHandler) _extfh).getKeyDefinition()
                                                     .getPrimeKey()
                                                     .getComponents();
            }

            int start = 0;
            if (!isClearCache) {
                start = _internalListModel.getSize();
            }

            for (int i = start; i < numItemsOnPage; i++) {
                setFHInterruptedByRead(true);

                // Read-direct path: the stored entry is the record's offset; a negative entry or a
                // failed read simply leaves that row out, so the page can end up shorter than
                // numItemsOnPage.
                if (_extfh.supportReadDirect()) {
                    long recordNum =
                            getRecordNumberAtIndex(i);
                    long offset = readOffsetFromFileUsingRecordNumber(recordNum);
                    if (offset >= 0L) {
                        // just a safety check to make sure this record exist
                        // that we claim it has
                        if (_extfh.readDirect(offset).isOK()) {
                            appendRecord(_extfh.getRecord());
                        }
                    }

                } else {
                    // Keyed path: the side file holds the prime key as the components' bytes back
                    // to back. They are copied into a buffer the size of the largest record, each
                    // at its component's offset; e.g. components (offset 0, length 4) and (offset
                    // 10, length 2) put key bytes 0-3 at 0-3 and bytes 4-5 at 10-11. Handlers that
                    // are neither read-direct nor indexed load no rows.
                    if (_extfh instanceof IndexedFileHandler) {
                        try {
                            byte[] primaryKey =
                                    readPrimaryKeyFromFileUsingRecordNumber(getRecordNumberAtIndex(i));
                            int bufferSize = _extfh.getMaximumRecordSize();
                            byte[] buffer = new byte[bufferSize];
                            int primaryKeyPtr = 0;
                            for (KeyComponent keyComponent : keyComponents) {
                                for (int j = 0; j < keyComponent.getLength(); j++) {
                                    buffer[keyComponent.getOffset() + j] =
                                            primaryKey[primaryKeyPtr++];
                                }
                            }

                            // A zero maximum record size gives an empty buffer, and the read is
                            // skipped.
                            if (buffer.length > 0 &&
                                    _extfh.readPrimaryKey(buffer).isOK()) {
                                appendRecord(_extfh.getRecord());
                            }
                        } catch (ArrayIndexOutOfBoundsException e) {
                            // a record whose key cannot be rebuilt is skipped
                        }
                    }
                }
            }
        }

        // After loading, an existing selection is kept, an empty selection defaults to row 0, and
        // an empty page clears the selection.
        int[] currentSelectedIndex = getSelectedIndex();
        if (_internalListModel.getSize() == 0) {
            setSelectedIndex(new int[0]);
        } else {
            if (currentSelectedIndex.length == 0) {
                currentSelectedIndex = new int[] { 0 };
            }
            setSelectedIndex(currentSelectedIndex);
        }
    }

    @Override
    public Record getElementAt(int index) {
        // -1 is the no-selection index, answered with null instead of being passed to getRecord.
        if (index == -1) {
            return null;
        } else {
            return super.getRecord(index);
        }
    }


    /**
     * Fills the listing bar with the lowest and highest record numbers through the localized
     * RecordList.DisplayingRecordNumbers pattern.
     */
    protected void setRecordSetText(long lowestRecordNumber,
                                    long highestRecordNumber) {
        super.setListingBarText(String.format(NLS.get("RecordList.DisplayingRecordNumbers"),
                lowestRecordNumber,
                highestRecordNumber));
    }


    @Override
    public long getRecordNumberAtIndex(int i) {
        // One-based match number; e.g. page 2 with a limit of 10 and row 3 gives 2 * 10 + 3 + 1 =
        // 24, which is also the side-file entry to read.
        return (_recordPage * getRecordsLimit()) + i + 1;
    }

    @Override
    public long getTopRecordNumber() {
        // 0 signals an empty result; otherwise this is the first match number on the page, e.g. 21
        // for page 2 with a limit of 10.
        if (_numberOfMatchedRecords > 0) {
            return ((_recordPage * getRecordsLimit()) + 1);
        }
        return 0;
    }


    @Override
    public void fireStartListingEvent() {
        determineRecordSetText();
        updateNextAndPreviousButtons();
        super.fireStartListingEvent();
    }

    @Override
    public void fireStopListingEvent() {
        // The page-fill check runs both before and after the bar text and buttons are refreshed;
        // each run either rereads the page or fires an update event, and only then is the stop
        // event passed on.
        loadRecordSetForUpdateIfRequired();
        determineRecordSetText();
        updateNextAndPreviousButtons();
        loadRecordSetForUpdateIfRequired();
        super.fireStopListingEvent();
    }

    public void fireUpdateListingEvent() {
        determineRecordSetText();
        updateNextAndPreviousButtons();
        // Publishes the GUI list under the LISTING_READ_UPDATE property after the text and buttons
        // have been set.
        setProperty("LISTING_READ_UPDATE", getListForGUI());
    }

    public void updateNextAndPreviousButtons() {
        setNextSetEnabled(determineIfNextEnabled());
        setPreviousSetEnabled(determineIfPrevEnabled());
    }

    /**
     * Next is off with no matches and on the last page; e.g. 25 matches with a limit of 10 disable
     * it on page 2.
     */
    private boolean determineIfNextEnabled() {
        synchronized (_numberOfMatchedRecordsLock) {
            if (_numberOfMatchedRecords == 0) {
                return false;
            }
            int numberOfPages =
                    (int) Math.ceil((double) _numberOfMatchedRecords /
                            getRecordsLimit());
            if (_recordPage == numberOfPages - 1) {
                return false;
            }
            return true;
        }
    }

    private boolean determineIfPrevEnabled() {
        if (_recordPage == 0) {
            return false;
        }
        return true;
    }

    public void increaseMatchedRecords() {
        synchronized (_numberOfMatchedRecordsLock) {
            _numberOfMatchedRecords++;
        }
    }

    /**
     * Batch form of the increment, taken under the same lock so it cannot interleave with the
     * offset rewrite.
     */
    public void increaseMatchedRecords(int amount) {
        synchronized (_numberOfMatchedRecordsLock) {
            _numberOfMatchedRecords += amount;
        }
    }

    public int getNumberMatchedRecords() {
        return _numberOfMatchedRecords;
    }

    public void setRecordPage(int pageNum) {
        _recordPage = pageNum;
    }

    public int getRecordPage() {
        return _recordPage;
    }


    /**
     * Appends one offset entry to the end of the side file.
     */
    public void writeOffsetToEndOfFile(Long recordIdentifier) {
        _offsetFile.writeOffsetToEndOfFile(recordIdentifier);
    }

    /**
     * These append methods only delegate to the side file; the match count is raised separately
     * through increaseMatchedRecords.
     */
    public void writeOffsetBlockToEndOfFile(byte[] recordOffsetsBuffer,
                                            int indexFilled) {
        _offsetFile.writeOffsetBlockToEndOfFile(recordOffsetsBuffer,
                indexFilled);
    }

    public void writePrimaryKeyToEndOfFile(byte[] primaryKey) {
        _offsetFile.writePrimaryKeyToEndOfFile(primaryKey);
    }

    public void writePrimaryKeyBlockToEndOfFile(byte[] recordPrimaryKeyBuffer,
                                                long primaryKeyLength) {
        _offsetFile.writePrimaryKeyBlockToEndOfFile(recordPrimaryKeyBuffer,
                primaryKeyLength);
    }

    /**
     * recordNumber is one-based, as produced by getRecordNumberAtIndex.
     */
    public long readOffsetFromFileUsingRecordNumber(long recordNumber) {
        return _offsetFile.readOffsetFromFileUsingRecordNumber(recordNumber);
    }

    public byte[] readPrimaryKeyFromFileUsingRecordNumber(long recordNumber) {
        return _offsetFile.readPrimaryKeyFromFileUsingRecordNumber(recordNumber);
    }


    public void setFHInterruptedByRead(boolean interrupted) {
        _fhInterruptedByRead.set(interrupted);
    }

    public boolean getFHInterruptedByRead() {
        return _fhInterruptedByRead.get();
    }

    public Object getFHLock() {
        return _fhLock;
    }

    @Override
    public void determineRecordSetText() {
        // The bar shows the first and last match numbers on the page and the total; with no
        // matches the top number is 0.
        setListingBarText(String.format(NLS.get("RecordList.DisplayingSearchRecordNumbers"),
                getTopRecordNumber(),
                getBottomRecordNumber(),
                _numberOfMatchedRecords));
    }

    //////////////////////////////////////////////////////
    // Handle updates to the filter search offset files //
    //////////////////////////////////////////////////////

    public void adjustOffsetsForRecordDelete(Record record) {
        // A delete removes the record's entry and moves later offsets by the adjustment from
        // calculateFilterRecordAdjustment.
        updateSearchFileOffsetsSub(EditType.DELETE, record, null);
    }

    public void adjustOffsetsForRecordInsert(Record record) {
        updateSearchFileOffsetsSub(EditType.INSERT, record, null);
    }

    public void adjustOffsetsForRecordEdit(Record oldRecord,
                                           Record newRecord) {
        // nothing to adjust for relative files or unchanged record sizes
        if (_extfh.getFileOrganization() == FileOrganization.RELATIVE ||
                oldRecord.getSize() == newRecord.getSize()) {
            return;
        }
        updateSearchFileOffsetsSub(EditType.RESIZE, oldRecord, newRecord);
    }

    private void updateSearchFileOffsetsSub(EditType editType,
                                            Record record,
                                            Record newRecord) {
        // The count lock is held so the loop bound and the later decrement stay consistent, and
        // the handler lock keeps page reads out while entries move.
        synchronized (_offsetFile.getLock()) {
            synchronized (_numberOfMatchedRecordsLock) {
                synchronized (_fhLock) {
                    try {
                        long writeLine = 0L;
                        long readLine = 0L;

                        long offsetValue = 0;
                        boolean isLessThanKey = true;

                        long recordSize = 0L;

                        // Signed shift applied to every entry after the edited record; computed
                        // once for the whole pass.
                        long newOffsetValue =
                                calculateFilterRecordAdjustment(editType,
                                        record,
                                        newRecord);

                        int readBlockLength = 0;

                        for (int i = 0; i < _numberOfMatchedRecords; i++) {
                            readLine = (i * LONG_SIZE);
                            offsetValue =
                                    readOffsetFromFileUsingRecordNumber((long) (i +
                                            1));

                            // Entries below the edited record's offset keep their values and
                            // slots. From the first entry at or above it, each kept entry is
                            // written back at writeLine, which may trail readLine.
                            if (offsetValue >= record.getOffset()) {
                                // rewriting starts at the first entry at or
                                // after the edited record
                                if (isLessThanKey) {
                                    writeLine = readLine;
                                    isLessThanKey = false;
                                }

                                if (offsetValue == record.getOffset()) {
                                    switch (editType) {
                                        // On insert an entry equal to the new record's offset is
                                        // shifted like every later one.
                                        case INSERT:
                                            _offsetFile.rewriteOffset(writeLine,
                                                    offsetValue +
                                                            newOffsetValue);
                                            writeLine += LONG_SIZE;
                                            break;
                                        // On resize the edited record's entry takes the new
                                        // record's offset outright instead of the shift.
                                        case RESIZE:
                                            _offsetFile.rewriteOffset(writeLine,
                                                    newRecord.getOffset());
                                            writeLine += LONG_SIZE;
                                            break;
                                        // A delete writes nothing here and does not advance
                                        // writeLine, so each later entry moves up one slot over
                                        // the deleted one. Example: entries 100, 200, 300,
                                        // deleting the record at 200 with a shift of -50, leave
                                        // 100 and 250 in the first two slots.
                                        default:
                                            break;
                                    }
                                } else {
                                    _offsetFile.rewriteOffset(writeLine,
                                            offsetValue + newOffsetValue);
                                    writeLine += (LONG_SIZE);
                                }
                            }
                        }

                        // After compaction the count drops by one and the file is cut to count * 8
                        // bytes, removing the stale last slot. Example with a limit of 10: going
                        // from 21 to 20 matches while on page 2 gives 20 / 10 = 2 pages and no
                        // remainder, so the view steps back to page 1.
                        if (editType == EditType.DELETE) {
                            _numberOfMatchedRecords--;

                            int numberOfPages =
                                    _numberOfMatchedRecords / getRecordsLimit();
                            // step back a page if the current last page is
                            // now empty
                            if (_recordPage > 0 &&
                                    _recordPage == numberOfPages &&
                                    _numberOfMatchedRecords % getRecordsLimit() ==
                                            0) {
                                _recordPage--;
                            }

                            long readEndOfFileLocation =
                                    _numberOfMatchedRecords *
                                            LONG_SIZE;
                            _offsetFile.truncateFileAtOffset(readEndOfFileLocation);
                        }

                    } catch (Exception e) {
                        // failures while adjusting offsets are ignored
                    }
                }
            }
        }
    }

    /**
     * Returns the signed amount later offsets move by. Insert adds the record's on-disk size;
     * delete subtracts it except for SequentialVBFileHandler and RelativeFileHandler, where it
     * stays 0 and only the entry is removed. Resize uses the whole new size for
     * SequentialVBFileHandler, otherwise new size minus old on-disk size, e.g. 80 - 60 = 20.
     */
    private long calculateFilterRecordAdjustment(EditType editType,
                                                 Record record,
                                                 Record newRecord) throws FileStatusException {
        long newOffsetValue = 0L;

        switch (editType) {
            case INSERT:
                newOffsetValue = _extfh.calculateTrueRecordSizeOnDisk(record);
                break;
            case DELETE:
                if (!(_extfh instanceof SequentialVBFileHandler) &&
                        !(_extfh instanceof RelativeFileHandler)) {
                    newOffsetValue =
                            0 -
                                    _extfh.calculateTrueRecordSizeOnDisk(record);
                }
                break;
            case RESIZE:
                int newRecordSize = _extfh.calculateRecordSize(newRecord);
                if (_extfh instanceof SequentialVBFileHandler) {
                    newOffsetValue = newRecordSize;
                } else {
                    long oldRecordSize =
                            _extfh.calculateTrueRecordSizeOnDisk(record);
                    newOffsetValue = newRecordSize - oldRecordSize;
                }
                break;
            default:
                break;
        }
        return newOffsetValue;
    }
}
