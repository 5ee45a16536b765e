package com.norberen.dtools.mvc.dfed.listing.models.threads.findreplace;

import com.norberen.dtools.common.Utils.conversion.ConversionUtil;
import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.common.gui.Popup;
import com.norberen.dtools.components.fileio.FileStatusException;
import com.norberen.dtools.components.fileio.components.FHDFEDRequestParams;
import com.norberen.dtools.components.fileio.components.Key;
import com.norberen.dtools.components.fileio.components.KeyComponent;
import com.norberen.dtools.components.fileio.components.RecordIdentifier;
import com.norberen.dtools.components.fileio.fh.common.AbstractFileHandler;
import com.norberen.dtools.components.fileio.fh.variableblock.common.AbstractVariableFileHandler;
import com.norberen.dtools.components.fileio.fh.variableblock.common.CheckPointManager;
import com.norberen.dtools.components.filter.clauses.FieldFilterClause;
import com.norberen.dtools.components.filter.clauses.ReferenceFilterClause;
import com.norberen.dtools.components.filter.enums.AlphaNumeric;
import com.norberen.dtools.components.filter.enums.FilterOperator;
import com.norberen.dtools.components.filter.enums.IncludeOmit;
import com.norberen.dtools.components.filter.tree.FilterTreeBranch;
import com.norberen.dtools.components.findreplace.FindReplaceMatch;
import com.norberen.dtools.components.findreplace.FindReplaceMatchList;
import com.norberen.dtools.components.findreplace.FindReplaceType;
import com.norberen.dtools.mvc.common.findreplacedialog.models.FindReplaceModel;
import com.norberen.dtools.mvc.dfed.listing.models.ListingManagerModel;
import com.norberen.dtools.mvc.dfed.listing.models.common.FilterModelType;
import com.norberen.dtools.mvc.dfed.listing.models.findreplace.DFEDFindReplaceModel;
import com.norberen.dtools.nls.NLS;

import java.nio.ByteBuffer;
import java.nio.LongBuffer;
import java.util.Arrays;

/**
 * This handles the FindReplace operation FhDFEDFind etc in this thread.
 *
 * The class must also support long (size) keys that cannot use getKeyValue
 * returing FieldBuffers.
 *
 * @param <ExtfhT>
 *            a class extending from AbstractFileHandler
 */
public class DFEDFindReplaceThread<ExtfhT extends AbstractFileHandler>
        extends Thread {

    /** the DFEDFindReplace model */
    private DFEDFindReplaceModel<?> _model;
    /** the ListingManager model */
    private ListingManagerModel<?> _listing;
    /** the current file handler */
    private ExtfhT _fh;
    /** the FindReplaceModel reference. */
    private FindReplaceModel _query;

    /** the FindReplaceType performed by this thread */
    private FindReplaceType _action;

    /** the filter tree selection option */
    private String _filterQuery;
    /** the find criteria */
    private String _findQuery;
    /** the replace criteria */
    private String _replaceQuery;

    /** the length of the query string */
    private short _queryLength;
    /** the end position of matched string */
    private short _queryEnd;

    /**
     * whether the find query is the same as the last one performed
     */
    private boolean _sameFindQuery = false;

    /**
     * Constructor.
     *
     * @param model
     *            the DFEDFindReplaceModel reference
     * @param query
     *            the FindReplaceModel reference. This may be null if the
     *            FindReplaceType type is FindReplaceType.CLEAR
     * @param type
     *            the FindReplaceType type
     */
    public DFEDFindReplaceThread(DFEDFindReplaceModel<?> model,
            FindReplaceModel query, FindReplaceType type) {
        this._model = model;
        this._listing = model.getListing();
        this._fh = (ExtfhT) model.getFH();
        this._query = query;
        this._action = type;

        if (_query != null) {
            // A filter query is set only while the listing shows a filter. Otherwise it stays null
            // and the search covers every record.
            if (this._listing.getSelectedType() == FilterModelType.FILTER) {
                this._filterQuery = this._listing.getPreviousFilterTree()
                        .toQuery();
            }
            boolean useHex = _query.useHex();
            if (_query.getFind() != null) {
                // Lengths are held as shorts, so values above 32767 do not fit. The length is then
                // capped to the width of the searched area.
                _queryLength = (short) _query.getFind().length();

                switch (_query.getFindType()) {
                    case ALL:
                        _findQuery = new FilterTreeBranch(IncludeOmit.INCLUDE,
                                new ReferenceFilterClause(FilterOperator.CONTAINS, useHex ? AlphaNumeric.HEX
                                        : AlphaNumeric.SS,
                                        1, _fh.getMaximumRecordSize(), useHex ? _query
                                        .getFindBytes()
                                        : _query.getFind()))
                                .toQuery();
                        if (_queryLength > _fh.getMaximumRecordSize()) {
                            _queryLength = (short) _fh.getMaximumRecordSize();
                        }
                        _queryEnd = (short) _fh.getMaximumRecordSize();
                        break;
                    case OFFSET:
                        _findQuery = new FilterTreeBranch(IncludeOmit.INCLUDE,
                                new ReferenceFilterClause(FilterOperator.CONTAINS, useHex ? AlphaNumeric.HEX
                                        : AlphaNumeric.SS,
                                        _query.getStartFind(), _query
                                                .getEndFind(), useHex ? _query
                                        .getFindBytes() : _query.getFind()))
                                .toQuery();
                        if (_queryLength > _query.getEndFind()) {
                            _queryLength = (short) _query.getEndFind();
                        }
                        // For example, a start of 10 with an end find of 20 gives a _queryEnd of
                        // 30.
                        _queryEnd = (short) (_query.getStartFind() + _query
                                .getEndFind());
                        break;
                    case FIELD:
                        _findQuery = new FilterTreeBranch(IncludeOmit.INCLUDE,
                                new FieldFilterClause(FilterOperator.CONTAINS, useHex ? AlphaNumeric.HEX
                                        : AlphaNumeric.SS,
                                        _query.getStructureManager(), _query
                                                .getStructureFind(), useHex ? _query
                                        .getFindBytes() : _query.getFind()))
                                .toQuery();
                        if (_queryLength > _query.getStructureLength()) {
                            _queryLength = _query.getStructureLength();
                        }
                        _queryEnd = (short) (_query.getStructureOffset() + _query
                                .getStructureLength());
                        break;
                }
            }

            // getReplace() is dereferenced here, so the query must supply a non-null replace
            // string. An empty one leaves _replaceQuery null.
            if (!_query.getReplace().equals("")) {
                switch (_query.getFindType()) {
                    case ALL:
                    case OFFSET:
                    case FIELD:
                        // Whatever the find type, the replace clause spans position 1 to the
                        // replace length. In hex mode that is the decoded byte count, for example
                        // "4142" gives 2.
                        _replaceQuery = new FilterTreeBranch(IncludeOmit.INCLUDE,
                                new ReferenceFilterClause(FilterOperator.CONTAINS, useHex ? AlphaNumeric.HEX
                                        : AlphaNumeric.SS, 1,
                                        useHex ? ConversionUtil
                                                .hexToBytes(_query.getReplaceBytes()).length
                                                : _query.getReplace().length(), useHex ? _query
                                        .getReplaceBytes() : _query
                                        .getReplace()))
                                .toQuery();
                        break;
                }
            }

            // This flag decides whether next/replace-next resume from the selected result or
            // restart from the first record.
            _sameFindQuery = _query.getFind() != null &&
                    _query.getFind().equals(_model.getLastFind()) &&
                    _query.getFindType() != null &&
                    _query.getFindType().equals(_model.getLastFindType());

            // Check for offset and field find result
            if (_query.getFindType().equals(_model.getLastFindType())) {
                switch (_query.getFindType()) {
                    case OFFSET:
                        if (!(_query.getStartFind() == _model
                                .getLastStartFind() && _query.getEndFind() == _model
                                .getLastEndFind())) {
                            _sameFindQuery = false;
                        }
                        break;
                    case FIELD:
                        if (!_query.getStructureFind().equals(
                                _model.getLastStructureFind())) {
                            _sameFindQuery = false;
                        }
                        break;
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {
        _model.fireStartEvent();
        try {
            switch (_action) {
                case FIND_NEXT:
                    startFindNext();
                    break;
                case FIND_ALL:
                    startFindAll();
                    break;
                case REPLACE_NEXT:
                    startReplaceNext();
                    break;
                case REPLACE_ALL:
                    startReplaceAll();
                    break;
                case CLEAR:
                    clearFindReplace();
                    break;
            }
        } catch (FileStatusException e) {
            _model.fireFileStatusException(e.getFileStatus());
            return;
        } finally {
            _model.fireStopEvent();
        }
    }

    /**
     * Starts the find next operation to search for the first occurrence of the
     * query.
     *
     * @throws FileStatusException
     *             FileStatusException
     */
    public void startFindNext() throws FileStatusException {
        // Set all find parameters
        final FHDFEDRequestParams params = new FHDFEDRequestParams(
                !_fh.supportReadDirect())
                .setFind(1, _filterQuery, _findQuery,
                        _listing.getRecordModel().getRecordsLimit());
        // If continuing from current selection, else find from beginning
        if (_model.getSelectedFindResult() != null && _sameFindQuery) {
            // Resuming one past the selected match's end stops the same match from being found
            // again.
            runFindReplace(params, _model.getSelectedFindResultKey(),
                    (short) (_model.getSelectedFindResult().getEnd() + 1), 1,
                    false, false);
        } else {
            runFindReplace(params, 1, false, false);
        }
    }

    /**
     * Starts the find all operation to search for all occurrences of the query.
     *
     * @throws FileStatusException
     *             FileStatusException
     */
    public void startFindAll() throws FileStatusException {
        // A maxMatches of 0 means no limit. Results are collected so every match is listed.
        runFindReplace(
                new FHDFEDRequestParams(!_fh.supportReadDirect()).setFind(0,
                        _filterQuery, _findQuery,
                        _listing.getRecordModel().getRecordsLimit()), 0, true,
                false);
    }

    /**
     * Starts the replace next operation to replace the first occurrence of the
     * query.
     *
     * @throws FileStatusException
     *             FileStatusException
     */
    public void startReplaceNext() throws FileStatusException {
        final FHDFEDRequestParams params = new FHDFEDRequestParams(
                !_fh.supportReadDirect())
                .setReplace(1, _filterQuery, _findQuery, _replaceQuery,
                        _listing.getRecordModel().getRecordsLimit());
        if (_model.getSelectedFindResult() != null && _sameFindQuery) {
            // Replace resumes at the selected match's start so that this match itself is replaced.
            runFindReplace(params, _model.getSelectedFindResultKey(),
                    (short) _model.getSelectedFindResult().getStart(), 1,
                    false, true);
        } else {
            runFindReplace(params, 1, false, true);
        }
        checkIsFileModified();
    }

    /**
     * Starts the replace all operation to replace all occurrences of the query.
     *
     * @throws FileStatusException
     *             FileStatusException
     */
    public void startReplaceAll() throws FileStatusException {
        runFindReplace(
                new FHDFEDRequestParams(!_fh.supportReadDirect()).setReplace(0,
                        _filterQuery, _findQuery, _replaceQuery, _listing
                                .getRecordModel().getRecordsLimit()), 0, true,
                true);
        checkIsFileModified();
    }

    /**
     * Check if file is modified or not.
     */
    private void checkIsFileModified() {
        // The modified event fires only when at least one replacement was counted.
        if (_model.getResultSize() > 0) {
            _model.fireModifiedEvent();
        }
    }

    /**
     * Clears the find and related things like final flag.
     */
    public void clearFindReplace() {
        clearResultCache();
        _model.setEofReached(false);
        // A result size of -1 marks results as cleared, unlike 0, which means searched with no
        // matches.
        _model.setResultSize(-1);

        _model.setLastAction(_action);

        _model.setLastStartFind(-1);
        _model.setLastEndFind(-1);

        _model.setLastStructureFind(null);

        _model.setLastFind(null);
        _model.setLastReplace(null);

        // When called from another thread on a running instance, this makes its search loop return
        // at the next interrupt check.
        this.interrupt();
    }

    /**
     * Runs the find and replace operation and has flags to control how the find
     * and replace is carried out.
     *
     * @param params
     *            FHDFEDRequestParams
     * @param maxMatches
     *            maximum matches
     * @param collect
     *            if true, add find result result(match) to a list, not
     *            otherwise
     * @param replace
     *            if true, means replacing, not otherwise
     * @throws FileStatusException
     *             FileStatusException
     */
    private void runFindReplace(final FHDFEDRequestParams params,
            long maxMatches, boolean collect, boolean replace)
            throws FileStatusException {
        runFindReplace(params, true, new RecordIdentifier(), (short) 0,
                maxMatches, collect, replace);
    }

    /**
     * Runs the find and replace operation at the given {@link RecordIdentifier}
     * and the offset in the record.
     *
     * @param params
     *            FHDFEDRequestParams
     * @param identifier
     *            RecordIdentifier
     * @param offset
     *            offset in the record {@link RecordIdentifier}
     * @param maxMatches
     *            maximum matches
     * @param collect
     *            if true, add find result result(match) to a list, not
     *            otherwise
     * @param replace
     *            if true, means replacing, not otherwise
     * @throws FileStatusException
     *             FileStatusException
     */
    private void runFindReplace(final FHDFEDRequestParams params,
            RecordIdentifier identifier, short offset, long maxMatches,
            boolean collect, boolean replace) throws FileStatusException {
        runFindReplace(params, false, identifier, offset, maxMatches, collect,
                replace);
    }

    /**
     * Runs the find and replace operation as called by all above methods.
     *
     * @param params
     *            FHDFEDRequestParams
     * @param fromStart
     *            if true, read from the first record of the file
     * @param identifier
     *            RecordIdentifier
     * @param offset
     *            offset in the record {@link RecordIdentifier}
     * @param maxMatches
     *            maximum matches
     * @param collect
     *            if true, add find result result(match) to a list, not
     *            otherwise
     * @param replace
     *            if true, means replacing, not otherwise
     * @throws FileStatusException
     *             See Also: FileStatusException for actual details
     */
    private void runFindReplace(final FHDFEDRequestParams params,
            boolean fromStart, RecordIdentifier identifier, short offset,
            long maxMatches, boolean collect, boolean replace)
            throws FileStatusException {
        // Wait if the listing is busy manipulating records (so as to gain mutex)
        waitOtherThread();
        if (this.isInterrupted()) {
            return;
        }
        final byte[] buf = new byte[65536];
        // The result block is parsed as 8-byte words through a LongBuffer view. It uses
        // ByteBuffer's default big-endian order and shares storage with buf, so every fhdfed read
        // into buf is visible here.
        final LongBuffer buffer = ByteBuffer.wrap(buf).asLongBuffer();

        // A failed start shows a message and returns without throwing. The returned status is
        // checked at the top of the loop.
        FileStatus status = _fh.fhdfedStart(params, buf);
        if (!_fh.isFhdfedStartSuccess(buf)) {
            Popup.displayErrorMessage(NLS.get("PopUp.FindReplace.StartFailed"));
            return;
        }

        // Do we need to use the checkpoint mechanism
        CheckPointManager manager = null;
        // Checkpoints are used only for non-keyed reads on variable-block handlers. Otherwise
        // manager stays null and all checkpoint steps are skipped.
        if (!params.getUseKeys()) {
            if (_fh instanceof AbstractVariableFileHandler) {
                manager = ((AbstractVariableFileHandler) _fh)
                        .getCheckPointManager();
            }
        }
        int stride = params.getStride();
        int fhdfedFindApiVersion = _fh.getFhdfedFindApiVersion(buf);

        long recNo = 0;

        // selected listing highlight should be prioritised
        boolean selectionHasPriority = _listing.isItemSelected() &&
                (_model.getSelectedFindResult() == null || !_listing
                        .getFirstSelectedRecord().getRecordIdentifier()
                        .equals(_model.getSelectedFindResultKey()));

        // After the previous search hit end of file, the next one wraps to the first record.
        if (_model.getEofReached()) {
            fromStart = true;
        }

        // A single-match search starts at offset 0 of the user's selected record, taking priority
        // over the stored result. Once EOF has been reached from that same starting record, it is
        // skipped so the search wraps from the start instead of repeating.
        if (maxMatches == 1 && selectionHasPriority && _listing.getFirstSelectedRecord() != null) {
            if (!_model.getLastStartingRecord().equals(
                    _listing.getFirstSelectedRecord().getRecordIdentifier()) ||
                    !_model.getEofReached()) {
                fromStart = false;
                identifier = _listing.getFirstSelectedRecord().getRecordIdentifier();
                recNo = _listing.getCurrentRecordNumber();
                offset = 0;
                _model.setLastStartingRecord(_listing
                        .getFirstSelectedRecord().getRecordIdentifier());
            }
        }

        // Resume from the given identifier and offset unless starting over
        boolean usingIdentifier = !fromStart;

        // Used to maintain status of the matches
        long lastResults = 0;
        long lastReport = 0;

        // Whether the listing should be moved to the selected result
        boolean selectionChanged = false;
        RecordIdentifier resumeIdentifier = new RecordIdentifier();
        // If the offset is already at or past the end of the searched range, no more matches can
        // start in this record. The first read then goes through resumeIdentifier with offset 0
        // instead of resuming at the offset.
        if (offset >= _queryEnd) {
            usingIdentifier = false;
            resumeIdentifier = identifier;
        }

        // Counts and the EOF flag are reset before the loop, and EOF is set again only from the
        // final read status.
        _model.setResultSize(0);
        _model.setEofReached(false);

        // The cache is kept only for a single-match search repeating the same query, so that
        // next/replace-next continue from the stored selection.
        if (collect || !_sameFindQuery) {
            clearResultCache();
        }

        _model.fireUpdateEvent();

        do {
            if (!status.isOK() && status != FileStatus.FS10_END_OF_FILE) {
                throw new FileStatusException(status);
            }

            // Wait if the listing is busy manipulating records (so as to gain
            // mutex)
            waitOtherThread();
            if (this.isInterrupted()) {
                return;
            }

            // Starting and reading go through the shared handler under its lock so they do not
            // interleave with other users of _fh.
            synchronized (_fh) {
                // if we were interrupted, we might have to redo the find,
                // in-case the filter has changed
                if (_fh.getLastStartRequest() != params) {
                    _fh.fhdfedStart(params, buf);
                }

                // Restart from beginning otherwise read from previous
                // record
                // identifier
                if (fromStart) {
                    // Do we need to use the checkpoint mechanism
                    if (manager != null) {
                        _fh.fhdfedResumeRecNo(0);
                    }
                    _fh.fhdfedResumeOffset(0);
                    status = _fh.fhdfedReadFirst(buf);
                    fromStart = false;
                } else {
                    if (manager != null) {
                        // Checkpoint resume is 0-based here: recNo 1 resumes at 0.
                        _fh.fhdfedResumeRecNo(recNo - 1);
                    }
                    if (usingIdentifier) {
                        if (params.getUseKeys()) {
                            // Keyed resume first positions on the record by prime key, then reads
                            // from the current position (0L) at the requested offset.
                            status = readPrimeKey(identifier.getPrimaryKeyIdentifier());
                            if (status.isOK()) {
                                _fh.fhdfedResumeOffset(offset);
                                status = _fh.fhdfedReadFrom(0L, buf);
                            }
                        } else {
                            _fh.fhdfedResumeOffset(offset);
                            status = _fh.fhdfedReadFrom(
                                    identifier.getOffsetIdentifier(), buf);
                        }
                        // The caller's identifier and offset are used for one read only; later
                        // reads continue from resumeIdentifier.
                        usingIdentifier = false;
                    } else {
                        if (params.getUseKeys()) {
                            status = readPrimeKey(resumeIdentifier.getPrimaryKeyIdentifier());
                            if (status.isOK()) {
                                _fh.fhdfedResumeOffset(0);
                                status = _fh.fhdfedReadFrom(0L, buf);
                            }
                        } else {
                            _fh.fhdfedResumeOffset(0);
                            status = _fh.fhdfedReadFrom(resumeIdentifier.getOffsetIdentifier(), buf);
                        }
                    }
                }

                // If file closed then force end of file status instead.
                if (!_fh.getFcdWrapper().isFileOpen()) {
                    status = FileStatus.FS10_END_OF_FILE;
                }

                // Provide record identifier of last read
                if (!(params.getUseKeys())) {
                    // For non-keyed reads, the address of the last record read becomes the point
                    // from which the next iteration continues.
                    resumeIdentifier = new RecordIdentifier(
                            Long.valueOf(_fh.getFcdWrapper()
                                    .getRecordAddress())
                                    .longValue());
                }
            }
            // Fail on an error status
            if (!status.isOK() && status != FileStatus.FS10_END_OF_FILE) {
                throw new FileStatusException(status);
            }
            // length is the size in bytes of the result block in buf, so length / 8 words are
            // parsed.
            int length = _fh.getFcdWrapper().getCurrentRecordSize();

            if (length > 0) {
                // Update previous match result with updated status of
                // the matching progress
                int i = 0;
                // Newer find API versions put the record number as the first word of the block.
                // Versions up to 0 leave it out, and every later index shifts by one.
                if (fhdfedFindApiVersion > 0) {
                    recNo = buffer.get(i++);
                }
                int start = 0;
                int keyLength = 0;

                // For keyed reads the next word gives the byte length of every key in this block.
                if (params.getUseKeys()) {
                    keyLength = (int) buffer.get(i++);
                }

                // Process buffer as a long array
                while (i < length / 8) {
                    // get identifier
                    if (params.getUseKeys()) {
                        // With keys in use, each entry starts with the key bytes at byte offset
                        // i*8, and i then skips the key rounded up to whole 8-byte words. For
                        // example, a keyLength of 10 copies 10 bytes and advances i by 2 words (16
                        // bytes).
                        identifier = new RecordIdentifier(Arrays.copyOfRange(buf, i * 8, (i * 8) + keyLength));
                        i += (keyLength + 7) / 8;
                    } else {
                        identifier = new RecordIdentifier(buffer.get(i++));
                    }
                    if (fhdfedFindApiVersion > 0) {
                        long nextRecNo = buffer.get(i++);
                        if (manager != null) {
                            // A checkpoint is kept for one record in each stride. With stride 100
                            // these are records 1, 101, 201 and so on.
                            if (nextRecNo % stride == 1) {
                                manager.add(nextRecNo, identifier.getOffsetIdentifier());
                            }
                        }
                    }
                    // Read in start
                    start = (short) buffer.get(i++);

                    // If there are no findResults for that record,
                    // continue
                    // loop
                    if (start == 0) {
                        usingIdentifier = false;
                        continue;
                    }

                    FindReplaceMatch findResult = null;

                    if (collect
                            && !_model.getFindResult().containsKey(
                                    identifier)) {
                        _model.getFindResult().put(identifier,
                                new FindReplaceMatchList());
                    }

                    // Record the first match and each following match
                    // that starts beyond the current offset
                    short matchCount = 0;
                    // The first match is always recorded. After that, each further start value is
                    // taken as another match only while it lies beyond offset + 1. A value of 0 or
                    // 1 ends the list for this record and is left in start.
                    while (matchCount++ == 0 || start > offset + 1) {
                        // Start positions are 1-based. For example, start 5 with a _queryLength of
                        // 3 gives a match with offset 4 and end 7, and offset then tracks the
                        // latest match.
                        short end = (short) (start - 1);
                        offset = end;
                        end += _queryLength;
                        findResult = new FindReplaceMatch(offset, end);

                        if (collect)
                        // Add to the find results index
                        {
                            _model.getFindResult().get(identifier)
                                    .add(findResult);
                        }

                        _model.incrementResultSize();
                        lastResults++;

                        // if first match, select it
                        if (lastResults == 1) {
                            _model.setSelectedFindResult(findResult);
                            _model.setSelectedFindResultKey(identifier);
                            selectionChanged = true;
                        }
                        // Continue looping
                        start = (short) buffer.get(i++);
                    }

                    // Resume within this record on the next read if start is 1
                    usingIdentifier = (start == 1) ? true : false;
                    // This moves past the last match. In the example above, offset 4 becomes 4 + 3
                    // + 1 = 8.
                    offset += _queryLength + 1;
                    // A replace in a record already shown in the listing forces a reload so the
                    // new data appears.
                    if (replace && _listing.hasRecordKey(identifier)) {
                        selectionChanged = true;
                    }
                }

                if (manager != null) {
                    if (recNo % stride == 1) {
                        manager.add(recNo, resumeIdentifier.getOffsetIdentifier());
                    }
                }
            }

            // If we have been interrupted return without asking for
            // more
            if (this.isInterrupted()) {
                return;
            }
            // update the end of file flag
            boolean eof;
            // The stored EOF flag makes the next search wrap to the first record.
            eof = (status == FileStatus.FS10_END_OF_FILE);
            _model.setEofReached(eof);
            // If we have changed selected result
            if (selectionChanged) {
                // After a replace, or when the selected result's record is not in the loaded set,
                // the listing is reloaded around it, by concatenated key or by offset.
                if (replace
                        || !_listing
                                .hasRecordKey(_model
                                        .getSelectedFindResultKey())) {
                    if (params.getUseKeys()) {
                        _listing.loadSetForRecordKeyConcatenated(_model.getSelectedFindResultKey().getPrimaryKeyIdentifier());
                    } else {
                        _listing.loadSetForRecordKey(_model.getSelectedFindResultKey().getOffsetIdentifier());
                    }
                }

                selectionChanged = false;
            }
            // update model every 50 results
            if (lastResults - lastReport > 50) {
                _model.fireUpdateEvent();
                lastReport = lastResults;
            }
            // Continue looping until no more results or end of file
        } while (status.isOK() && (maxMatches <= 0 || lastResults < maxMatches));
        _model.fireUpdateEvent();

        // Update FindReplaceModel actions
        _model.setLastAction(_action);

        // The query is remembered so the next thread can set _sameFindQuery and continue instead
        // of restarting.
        if (params.getFindQuery() != null) {
            _model.setLastFind(_query.getFind());
            _model.setLastFindType(_query.getFindType());

            // The range and structure are cleared first so that values from another find type are
            // not kept.
            _model.setLastEndFind(-1);
            _model.setLastStartFind(-1);
            _model.setLastStructureFind(null);

            switch (_query.getFindType()) {
                case OFFSET:
                    _model.setLastEndFind(_query.getEndFind());
                    _model.setLastStartFind(_query.getStartFind());
                    break;
                case FIELD:
                    _model.setLastStructureFind(_query.getStructureFind());
                    break;
            }
        }
        if (params.getReplaceQuery() != null) {
            _model.setLastReplace(_query.getReplace());
        }
    }

    /**
     * Read the data record specified by the supplied byte[] primaryKey.
     *
     * @param primaryKey
     *            byte[] to be used as the key value in the prime key lookup
     * @return FileStatus from the read
     */
    private FileStatus readPrimeKey(byte[] primaryKey) {
        // The key of reference is switched to 0 (the prime key) for this read and restored
        // afterwards, so other reads keep their key.
        final int oldKeyOfRef = _fh.getFcdWrapper().getKeyOfRef();
        _fh.getFcdWrapper().setKeyOfRef(0);
        // The record buffer has the file's minimum record size, and key components are placed at
        // their record offsets.
        final byte[] keyRecord = new byte[_fh.getFcdWrapper().getMinimumRecordSize()];
        setKeyInRecord(keyRecord, primaryKey, _fh.getFcdWrapper().getKeyDefinition().getPrimeKey());
        FileStatus keyStatus = _fh.getFcdWrapper().opReadKey(keyRecord);
        _fh.getFcdWrapper().setKeyOfRef(oldKeyOfRef);
        return keyStatus;
    }

    /**
     * Set the components of the byte[] key record.
     *
     * @param keyRecord
     *            byte[] to be filled in with the key components
     * @param keyData
     *            byte[] the key components
     * @param fcdKey
     *            the key definition
     * @return byte[] key record with components filled in
     */
    private byte[] setKeyInRecord(byte[] keyRecord, byte[] keyData, Key fcdKey) {
        int index = 0;
        for (KeyComponent keyComponent : fcdKey.getComponents()) {
            // keyData holds the components back to back in definition order. Lengths 4 and 6 read
            // keyData[0..4) and [4..10), so keyData must be at least the sum of the lengths.
            System.arraycopy(keyData, index, keyRecord, keyComponent.getOffset(), keyComponent.getLength());
            index += keyComponent.getLength();
        }
        return keyRecord;
    }

    /**
     * Waits while the listing is busy manipulating records (so as to gain mutex).
     */
    private void waitOtherThread() {
        // The waiting flag and update events exist only while the listing is busy, so the UI can
        // show that the search is blocked.
        if (_listing.isBusy()) {
            _model.setWaitingThread(true);
            _model.fireUpdateEvent();
            _listing.waitThread();
            _model.setWaitingThread(false);
            _model.fireUpdateEvent();
        }
    }

    /**
     * Clears result cache.
     */
    private void clearResultCache() {
        _model.getFindResult().clear();
        // A null selected result is what makes the next find/replace-next start from the first
        // record.
        _model.setSelectedFindResult(null);
        _model.setSelectedFindResultKey(new RecordIdentifier(-1));
    }

}
