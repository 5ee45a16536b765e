/*
 * Pages through an indexed file and lists only the records that belong to one spool job, meaning
 * those whose first eight data bytes equal the job's archive key. The first page starts at the
 * job's lookup key and reads forward. Next and previous pages seek from the edge records held in
 * the model cache, then read until the page limit, another job's record, end of file or an
 * interrupt. Every page move clears the model cache before refilling it. The record just before
 * the page is remembered so backward paging can resume.
 */
package com.norberen.dtools.mvc.spool.jobdatasettable.model;

import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.components.fileio.FileStatusException;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.fileio.fh.indexed.IndexedFileHandler;
import com.norberen.dtools.mvc.dfed.listing.models.common.ReloadType;
import com.norberen.dtools.mvc.dfed.listing.models.threads.record.common.AbstractRecordListingThread;
import com.norberen.dtools.mvc.spool.spooljobtable.model.SpoolJobTableEntry;

import java.util.Arrays;

public class JobDatasetListingThread
        extends
            AbstractRecordListingThread<JobDatasetTableModel, IndexedFileHandler>
{
    private SpoolJobTableEntry _spoolJobEntry;

    public JobDatasetListingThread( JobDatasetTableModel model,
            IndexedFileHandler extfhInstance, ReloadType reloadType )
    {
        super( model, extfhInstance, reloadType );
        _spoolJobEntry = _listingModel.getSpoolJobEntry();
    }

    @Override
    public void loadFirstPage() throws FileStatusException
    {
        // gotoRecord places the job's first record at index 0, so the forward read starts counting
        // at 1.
        _listingModel.clearCache();
        gotoRecord();
        readForwards( 1, _listingModel.getRecordsLimit() );
    }

    @Override
    public void loadLastPage() throws FileStatusException
    {
        // Not supported for the job dataset listing
    }

    @Override
    public void reloadPage() throws FileStatusException
    {
        // Not supported for the job dataset listing
    }

    @Override
    public void loadNextPage() throws FileStatusException
    {

        // This seeks to the last record of a full page so that readNext returns the records after
        // it. The cache is cleared only when the seek succeeds, so a failed seek leaves the
        // current page intact.
        FileStatus fileStatus = _extfh.seekToRecord( _listingModel.getRecord( _listingModel
                .getRecordsLimit() - 1 ) );

        if( fileStatus.isOK() )
        {
            _listingModel.clearCache();
            readForwards( 0, _listingModel.getRecordsLimit() );
            updatePrevPageLastRecord();
        }
    }

    @Override
    public void loadPreviousPage() throws FileStatusException
    {
        FileStatus fileStatus = FileStatus.FS00_SUCCESS;
        boolean restartFlag = true;
        int numRecordsToRead = _listingModel.getRecordsLimit();

        // Try to seek to current first record, if fails seek to last record on previous page
        if( _listingModel.getSize() > 0 )
        {
            fileStatus = _extfh.seekToRecord( _listingModel.getRecord( 0 ) );
            restartFlag = false;
        }
        // If the cache was empty or the seek failed, this falls back to the saved record before
        // the page and reads one record fewer.
        if( ( restartFlag || !fileStatus.isOK() )
                && _listingModel.getLastRecordOnPreviousPage() != null )
        {
            fileStatus = _extfh.seekToRecord( _listingModel.getLastRecordOnPreviousPage() );
            numRecordsToRead -= 1;
        }

        if( fileStatus.isOK() )
        {
            _listingModel.clearCache();

            // Enter backwards loop -
            // If any recs read, read forwards to get page recs (assuming default order)
            int sizeOnCurPg = readBackwards( numRecordsToRead, 0 );
            // readBackwards returns the next unfilled index, counting down from numRecordsToRead -
            // 1. Example with a limit of 10 and 4 matching records: it returns 5, so 10 - 6 = 4
            // records were read. The index then becomes 3, the seek lands on cache index 3, and
            // readForwards(4, 10) tops the page up with up to 6 following records. If all 10 are
            // read it returns -1, and nothing is read forwards.
            sizeOnCurPg = numRecordsToRead - ( sizeOnCurPg + 1 );

            // Index of the record to seek to before reading forwards
            sizeOnCurPg = sizeOnCurPg - 1;
            _extfh.seekToRecord( _listingModel.getRecord( sizeOnCurPg ) );

            readForwards( sizeOnCurPg + 1, _listingModel.getRecordsLimit() );

            // The saved previous-page record is refreshed only while a matching record still lies
            // before the new page.
            if( determineIfPrevShouldBeEnabled() )
            {
                updatePrevPageLastRecord();
            }
        }
    }

    @Override
    public void gotoRecord() throws FileStatusException
    {
        // Any status other than OK aborts the load with a FileStatusException carrying that
        // status.
        FileStatus fileStatus = _extfh.readKey( _spoolJobEntry.getUniqueLookupArchiveKey() );
        if( fileStatus.isOK() )
        {
            Record record = _extfh.getRecord();
            _listingModel.appendRecord( record );
        }
        else
        {
            throw new FileStatusException( fileStatus );
        }
    }

    @Override
    public void gotoRecordKey() throws FileStatusException
    {
        // No key match possible for this Page.
    }

    @Override
    public void loadPageForFilteredRecord() throws FileStatusException
    {
        // No Filters available for this Page.

    }

    @Override
    protected boolean determineIfNextShouldBeEnabled()
    {
        // A page shorter than the limit ended early, so no next page is offered and the file is
        // not touched.
        if( _listingModel.getSize() < _listingModel.getRecordsLimit() )
        {
            return false;
        }
        // This peeks one record past the page, which moves the file position as a side effect.
        _extfh.seekToRecord( _listingModel.getRecord( _listingModel.getRecordsLimit() - 1 ) );
        FileStatus fileStatus = _extfh.readNext();
        if( fileStatus.isOK()
                && isRecordKeyMatchingSpoolEntry( _extfh.getRecord() ) )
        {
            return true;
        }
        return false;
    }

    @Override
    protected boolean determineIfPrevShouldBeEnabled()
    {
        if( _listingModel.getSize() == 0 )
        {
            return false;
        }

        // This peeks one record before the page's first record; previous is enabled only if that
        // record belongs to the same job.
        _extfh.seekToRecord( _listingModel.getRecord( 0 ) );
        FileStatus fileStatus = _extfh.readPrevious();
        if( fileStatus.isOK() && isRecordKeyMatchingSpoolEntry( _extfh.getRecord() ) )
        {
            return true;
        }

        return false;
    }

    @Override
    protected int readForwards( int currentRecordNum, int finalRecordNum )
            throws FileStatusException
    {
        // Returns the index reached. Another job's record and end of file both end the read
        // quietly; any other failing status throws.
        while( currentRecordNum < finalRecordNum )
        {
            if( isInterrupted() )
            {
                return currentRecordNum;
            }
            FileStatus fileStatus = _extfh.readNext();
            if( fileStatus.isOK() )
            {
                Record record = _extfh.getRecord();
                if( isRecordKeyMatchingSpoolEntry( record ) )
                {
                    _listingModel.appendRecord( record );
                    currentRecordNum++;
                }
                else
                {
                    return currentRecordNum;
                }
            }
            else if( fileStatus == FileStatus.FS10_END_OF_FILE )
            {
                // All is OK just return the current record number
                return currentRecordNum;
            }
            else
            {
                throw new FileStatusException( fileStatus );
            }
        }
        return currentRecordNum;
    }

    private boolean isRecordKeyMatchingSpoolEntry( Record record )
    {
        // copyOfRange pads a record shorter than eight bytes with zero bytes. The match also fails
        // unless the archive key is exactly eight bytes long.
        return Arrays.equals( Arrays.copyOfRange( record.getDataByteArray(), 0, 8 ),
                _spoolJobEntry.getUniqueArchiveKey() );
    }

    private int readBackwards( int currentRecordNum, int finalRecordNum )
            throws FileStatusException
    {
        // Each matching record is prepended, so the cache stays in file order. The return value is
        // -1 when finalRecordNum is 0 and every slot was filled.
        int startingPosition = currentRecordNum - 1;
        while( startingPosition >= finalRecordNum )
        {
            if( isInterrupted() )
            {
                return startingPosition;
            }
            FileStatus fileStatus = _extfh.readPrevious();
            if( fileStatus.isOK() )
            {
                Record record = _extfh.getRecord();
                if( isRecordKeyMatchingSpoolEntry( record ) )
                {
                    _listingModel.prependRecord( record );
                    startingPosition--;
                }
                else
                {
                    return startingPosition;
                }
            }
            else if( fileStatus == FileStatus.FS10_END_OF_FILE )
            {
                return startingPosition;
            }
            else
            {
                throw new FileStatusException( fileStatus );
            }
        }
        return startingPosition;
    }

    @Override
    protected void loadPageIfReadFirstFail() throws FileStatusException
    {
        // When the first read fails, the previous page is shown if this job has records before the
        // cached first record; otherwise the listing is left empty.
        if( determineIfPrevShouldBeEnabled() )
        {
            loadPreviousPage();
        }
        else
        {
            _listingModel.clearCache();
        }
    }

    private void updatePrevPageLastRecord()
    {
        // Stores the record immediately before the page's first record, whichever job it belongs
        // to, or null if the seek or the read fails.
        FileStatus fileStatus = _extfh.seekToRecord( _listingModel.getRecord( 0 ) );

        if( fileStatus.isOK() )
        {
            fileStatus = _extfh.readPrevious();
            if( fileStatus.isOK() )
            {
                _listingModel.setLastRecordOnPreviousPage( _extfh.getRecord() );

            }
            else
            {
                _listingModel.setLastRecordOnPreviousPage( null );
            }
        }
        else
        {
            _listingModel.setLastRecordOnPreviousPage( null );
        }
    }
}
