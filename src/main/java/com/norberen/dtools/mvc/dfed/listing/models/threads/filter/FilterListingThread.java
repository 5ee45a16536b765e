/*
 * Collects the offsets or keys of records matching the model's filter tree into the model's
 * temporary file, updating the match count and the display as results arrive. runTask uses
 * loadResults, where the file handler filters the records through fhdfed calls, unless the tree is
 * old, in which case loadOldResults reads each record and evaluates the tree itself. Both loops
 * read under the model's FH lock and reposition the handler when another reader has flagged it as
 * interrupted. A final display update and the stop event run even after an error.
 */
package com.norberen.dtools.mvc.dfed.listing.models.threads.filter;

import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.common.gui.Popup;
import com.norberen.dtools.components.fileio.FileStatusException;
import com.norberen.dtools.components.fileio.components.FHDFEDRequestParams;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.fileio.fh.common.AbstractFileHandler;
import com.norberen.dtools.mvc.dfed.listing.models.common.ReloadType;
import com.norberen.dtools.mvc.dfed.listing.models.filter.FilterListingModel;
import com.norberen.dtools.mvc.dfed.listing.models.threads.common.AbstractListingThread;
import com.norberen.dtools.nls.NLS;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * This is a derived class of AbstractListingThread which collects the records
 * matching the filter tree of the listing model.
 */
public class FilterListingThread
        extends AbstractListingThread<FilterListingModel<AbstractFileHandler>,AbstractFileHandler>
{
    public FilterListingThread(FilterListingModel<AbstractFileHandler> listingModel, AbstractFileHandler extfh, ReloadType filter)
    {
        super(listingModel, extfh, filter);
    }

    @Override
    public void gotoRecord() throws FileStatusException
    {
        // not implemented for this thread
    }

    @Override
    public void gotoRecordKey() throws FileStatusException
    {
        // not implemented for this thread
    }

    @Override
    protected void runTask()
    {
        _listingModel.fireStartListingEvent();

        try
        {
            if (!_listingModel.getFilterTree().isOld())
                loadResults();
            else
                loadOldResults();
        }
        catch (FileStatusException fse)
        {
            _listingModel.fireFileStatusException(fse.getFileStatus());
        }
        finally
        {
            // Runs after success, error or interruption alike. It is called with true here, unlike
            // the calls inside the loops.
            _listingModel.loadRecordSetForUpdateIfRequired(true);
            _listingModel.fireStopListingEvent();
        }
    }

    public void loadResults() throws FileStatusException
    {
        // Address of the last record read, used to reposition the handler after another reader has
        // moved it.
        Long prevOffset = (long) 0;

        FileStatus fileStatus;

        boolean isFirstRecord = true;

        // One buffer serves the start call and every read, and each read returns a block of
        // results in it.
        byte[] buffer = new byte[65535];

        FHDFEDRequestParams requestParams = new FHDFEDRequestParams(!_extfh.supportReadDirect())
                .setFilter(0, _listingModel.getFilterTree().toQuery(), _listingModel.getRecordsLimit());

        fileStatus = _extfh.fhdfedStart(requestParams, buffer);

        // Success of the start is judged from the buffer rather than from fileStatus. On failure a
        // popup is shown and the method returns without throwing, so runTask still does its final
        // update.
        if (!_extfh.isFhdfedStartSuccess(buffer))
        {
            Popup.displayErrorMessage(NLS.get("PopUp.Filter.StartFailed"));
            return;
        }
        
        while (true)
        { 
            if (this.isInterrupted())
                return;

            // On the first pass this checks the start call's status. Later passes see a status
            // that has already passed the check inside the lock.
            if (!fileStatus.isOK() && fileStatus != FileStatus.FS10_END_OF_FILE)
                throw new FileStatusException(fileStatus);

            int tempBufferSize = 0;
            synchronized (_listingModel.getFHLock())
            {
                if (isFirstRecord)
                {
                    fileStatus = _extfh.fhdfedReadFirst(buffer);

                    isFirstRecord = false;
                }
                else
                {
                    // If the file handle was interrupted then we need to reposition it before read next
                    if (_listingModel.getFHInterruptedByRead())
                    {
                        // With direct reads the handler goes back to the last record address.
                        // Otherwise fhdfedStartGreaterThan repositions it from the buffer's
                        // current contents.
                        if (_extfh.supportReadDirect())
                            _extfh.readDirect(prevOffset);
                        else
                            _extfh.fhdfedStartGreaterThan(buffer);

                        _listingModel.setFHInterruptedByRead(false);
                    }

                    fileStatus = _extfh.fhdfedReadNext(buffer);
                }


                if (!fileStatus.isOK() && fileStatus != FileStatus.FS10_END_OF_FILE)
                    throw new FileStatusException(fileStatus);

                // The address and size are captured inside the lock so they belong to this read
                // and not to another reader's.
                prevOffset = _extfh.getFcdWrapper().getRecordAddress();
                tempBufferSize = _extfh.getFcdWrapper().getCurrentRecordSize();
            } 
            
            if (tempBufferSize > 0)
            {
                // Calculate the number of matched records returned and write the offset to the temporary file.
                // Also add the records to the display.
                if (_extfh.supportReadDirect())
                {
                    // The block is a run of 8-byte offsets, so 80 bytes count as 10 matches.
                    _listingModel.writeOffsetBlockToEndOfFile(buffer,tempBufferSize);
                    _listingModel.increaseMatchedRecords(tempBufferSize / 8);
                }
                else
                {
                    final int HEADER_SIZE = 8;
                    // Without direct reads, the block starts with an 8-byte big-endian long,
                    // followed by keys. The long is rounded down to a multiple of 8 and then 8 is
                    // added: 10 gives 16 and 16 gives 24. A 56-byte block with 10 in its header
                    // leaves 48 bytes, which is 48 / 16 = 3 matches.
                    long offsetRec = ByteBuffer.wrap(buffer).getLong(0);
                    byte[] keyBlock = Arrays.copyOfRange(buffer, HEADER_SIZE, tempBufferSize);
                    int sizeOfOffset = (int) (offsetRec - offsetRec % HEADER_SIZE + HEADER_SIZE);
                    tempBufferSize -= HEADER_SIZE;
                    _listingModel.writePrimaryKeyBlockToEndOfFile(keyBlock,offsetRec);
                    _listingModel.increaseMatchedRecords(tempBufferSize / sizeOfOffset);
                }

                _listingModel.determineRecordSetText();

                // Update the display.
                _listingModel.loadRecordSetForUpdateIfRequired();
            }

            // Only end of file can reach this point as a non-OK status, since other statuses are
            // thrown inside the lock. The last block is therefore recorded before the loop ends.
            if (!fileStatus.isOK())
                break;
        }
    }

    public void loadOldResults() throws FileStatusException
    {
        Long prevOffset = (long) 0;
        // Counts every read, matching or not. While it is 0 the read is readFirstRecord, which
        // takes the records limit cast to short.
        Long numberOfRead = (long) 0;

        FileStatus fileStatus = FileStatus.FS00_SUCCESS;
        boolean updateRequired = false;

        while (true)
        {
            synchronized (_listingModel.getFHLock())
            {
                if (this.isInterrupted())
                    return;

                if (numberOfRead == 0)
                    fileStatus = _extfh.readFirstRecord((short)_listingModel.getRecordsLimit());
                else
                {
                    // If the file handle was interrupted then we need to reposition it before read next
                    if (_listingModel.getFHInterruptedByRead())
                    {
                        // This path always repositions with readDirect to the last record's
                        // offset, whatever the handler supports.
                        _extfh.readDirect(prevOffset);
                        _listingModel.setFHInterruptedByRead(false);
                    }

                    fileStatus = _extfh.readNext();
                }

                numberOfRead++;

                if (fileStatus.isOK())
                {
                    Record record = _extfh.getRecord();

                    if (_listingModel.getFilterTree().evaluateCondition(record,_listingModel.getPermanentEncoding()))
                    {
                        _listingModel.writeOffsetToEndOfFile(record.getOffset());
                        _listingModel.increaseMatchedRecords();
                        updateRequired = true;
                    }

                    // The display is refreshed every 50 reads and only if something matched since
                    // the last refresh. For example, a single match at read 7 is shown at read 50.
                    // Later matches are shown by the final update in runTask.
                    if (numberOfRead % 50 == 0 && updateRequired)
                    {
                        _listingModel.loadRecordSetForUpdateIfRequired();
                        updateRequired = false;
                    }

                    // Updated after every successful read, so repositioning resumes after the last
                    // record seen, not the last match.
                    prevOffset = record.getOffset();
                }
                else
                {
                    // End of file ends the scan normally. Any other status is thrown and reported
                    // by runTask.
                    if (fileStatus == FileStatus.FS10_END_OF_FILE)
                        break;
                    else
                        throw new FileStatusException(fileStatus);
                }
            }
        }
    }

}
