/*
 * Copies the records matched by a filter listing into a separate export file. The export handler
 * is opened for output, then for each matched record number the record's offset is read from the
 * model, the source record is read at that offset and its data bytes are written out. Start and
 * stop events bracket the work, a bad status is reported to the model, and an open export file is
 * closed at the end.
 */
package com.norberen.dtools.mvc.dfed.listing.models.threads.filter;

import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.components.fileio.FileStatusException;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.fileio.fh.common.AbstractFileHandler;
import com.norberen.dtools.mvc.dfed.listing.models.common.ReloadType;
import com.norberen.dtools.mvc.dfed.listing.models.filter.FilterListingModel;
import com.norberen.dtools.mvc.dfed.listing.models.threads.common.AbstractListingThread;

public class ExportResultsThread
    extends AbstractListingThread<FilterListingModel<AbstractFileHandler>,AbstractFileHandler>
{
    private AbstractFileHandler _exportFH;

    public ExportResultsThread(FilterListingModel<AbstractFileHandler> listingModel, AbstractFileHandler extfhSource, AbstractFileHandler extfhExport, ReloadType type)
    {
        super(listingModel, extfhSource, type);

        this._exportFH = extfhExport;
    }

    @Override
    public void gotoRecord() throws FileStatusException
    {
        // Not implemented for this class
    }

    @Override
    public void gotoRecordKey() throws FileStatusException
    {
        // Not implemented for this class
    }

    @Override
    protected void runTask()
    {
        FileStatus fileStatus;
        Record file_record;

        _listingModel.fireStartListingEvent();

        try
        {
            fileStatus = _exportFH.openFileOutput();

            if (!fileStatus.isOK())
                throw new FileStatusException(_exportFH.getFile(), fileStatus);

            // Record numbers start at 1, hence c+1. The match count and interruption are checked
            // before each record, so a stop request ends the copy after the current record.
            for (int c = 0;
                 c < _listingModel.getNumberMatchedRecords() && !this.isInterrupted();
                 c++)
            {
                Long offset = _listingModel.readOffsetFromFileUsingRecordNumber(c+1);

                // readDirect and getRecord run under the model's FH lock so no other user of the
                // source handler can move it between the two calls.
                synchronized (_listingModel.getFHLock())
                {
                    fileStatus = _extfh.readDirect(offset);

                    if (!fileStatus.isOK())
                        throw new FileStatusException(_extfh.getFile(), fileStatus);

                    file_record = _extfh.getRecord();
                }


                fileStatus = _exportFH.getFcdWrapper().opWrite(file_record.getDataByteArray(), false);

                if (!fileStatus.isOK())
                    throw new FileStatusException(_exportFH.getFile(), fileStatus);
            }
        }
        catch (FileStatusException fse)
        {
            _listingModel.fireFileStatusException(fse.getFileStatus());
        }
        finally
        {
            // Opening may have failed, so the file is closed only if it is open.
            if (_exportFH.isFileOpen())
                _exportFH.closeFile(true);

            _listingModel.fireStopListingEvent();
        }
    }

}
