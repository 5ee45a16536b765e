/*
 * Handles sequential ESDS files, where every record is counted on disk at the maximum record size
 * with no header or terminator added. Because of that, rewrites are done in place, and the first
 * read starts at offset 0 through the wrapped FCD. Rewrite also drops checkpoints at or after the
 * rewritten record's offset.
 */
package com.norberen.dtools.components.fileio.fh.variableblock;

import com.norberen.dtools.common.enums.FileFormat;
import com.norberen.dtools.common.enums.FileOrganization;
import com.norberen.dtools.common.enums.FileRecordingMode;
import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.fileio.components.WrappedFCD;
import com.norberen.dtools.components.fileio.fh.variableblock.common.AbstractVariableFileHandler;

public class SequentialESDSFileHandler extends AbstractVariableFileHandler {

    /**
     * The recording mode follows the sizes: equal minimum and maximum give fixed block, otherwise
     * variable block. The current record size starts at the maximum.
     */
    public SequentialESDSFileHandler(MFFile mfFile, int minimumRecordSize, int maximumRecordSize) {
        super(new WrappedFCD(mfFile));
        getFcdWrapper().setMinimumRecordSize(minimumRecordSize);
        getFcdWrapper().setCurrentRecordSize(maximumRecordSize);
        getFcdWrapper().setMaximumRecordSize(maximumRecordSize);
        getFcdWrapper().setFileOrganization(FileOrganization.SEQUENTIAL);
        getFcdWrapper().setFileFormat(FileFormat.MF15_ESDS);
        if (minimumRecordSize == maximumRecordSize) {
            getFcdWrapper().setFileRecordingMode(FileRecordingMode.FIXED_BLOCK);
        } else {
            getFcdWrapper().setFileRecordingMode(FileRecordingMode.VARIABLE_BLOCK);
        }
    }

    public SequentialESDSFileHandler(MFFile mfFile, int recordSize) {
        this(mfFile, recordSize, recordSize);
    }

    public SequentialESDSFileHandler(WrappedFCD wrappedFCD) {
        super(wrappedFCD);
    }

    @Override
    public synchronized FileStatus readFirstRecord(short blockCount) {
        // Unlike the relative handler, the block count is set before the read, here a direct read
        // at offset 0.
        getFcdWrapper().setBlockCount(blockCount);
        return getFcdWrapper().opReadDirect(0L);
    }

    @Override
    public synchronized FileStatus fhdfedReadFirst(byte[] recordArea) {
        // Reads straight from offset 0 into recordArea without a start or first direct read.
        return fhdfedReadFrom(0L, recordArea);
    }

    @Override
    public synchronized FileStatus rewrite(Record oldRecord, Record newRecord) {
        FileStatus fileStatus = rewriteRecordInPlace(newRecord);
        // Checkpoints from the old record's offset onward are removed whatever status the rewrite
        // returned.
        getCheckPointManager().removeHigherOrEqualToOffset(oldRecord.getOffset());
        return fileStatus;
    }

    @Override
    public int calculateTrueRecordSizeOnDisk(Record record) {
        return getMaximumRecordSize();
    }

    @Override
    public int getMaximumRecordSizeOnDisk() {
        return getMaximumRecordSize();
    }

}
