/*
 * Handles relative files in fixed or variable block mode. Each slot on disk is sized to the
 * maximum record plus a line terminator, and variable block slots also carry a length header.
 * Reads go through the wrapped FCD's start and read-next operations. Insert instead closes the mf
 * file, writes the slot directly at end of file, moves it back to the record's offset with fsMove,
 * then reopens the file positioned on the inserted record. calculateTrueRecordSizeOnDisk gives the
 * slot size used both when building blocks and when checking that the file length is a whole
 * number of slots.
 */
package com.norberen.dtools.components.fileio.fh.variableblock;

import com.norberen.dtools.common.enums.FileOrganization;
import com.norberen.dtools.common.enums.FileRecordingMode;
import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.fileio.components.WrappedFCD;
import com.norberen.dtools.components.fileio.fh.variableblock.common.AbstractVariableFileHandler;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * File Handler for Variable Block Relative file
 */
public class RelativeFileHandler extends AbstractVariableFileHandler {

    /**
     * Variable block relative file; unlike the fixed-size constructor, the current record size is
     * not set here.
     */
    public RelativeFileHandler(MFFile mfFile, int minimumRecordSize, int maximumRecordSize) {
        super(new WrappedFCD(mfFile));
        getFcdWrapper().setFileRecordingMode(FileRecordingMode.VARIABLE_BLOCK);
        getFcdWrapper().setMinimumRecordSize(minimumRecordSize);
        commonConstructor(maximumRecordSize);
    }

    /**
     * Fixed block: minimum, current and maximum sizes are all recordSize.
     */
    public RelativeFileHandler(MFFile mfFile, int recordSize) {
        super(new WrappedFCD(mfFile));
        getFcdWrapper().setFileRecordingMode(FileRecordingMode.FIXED_BLOCK);
        getFcdWrapper().setCurrentRecordSize(recordSize);
        getFcdWrapper().setMinimumRecordSize(recordSize);
        commonConstructor(recordSize);
    }

    private void commonConstructor(int maximumRecordSize) {
        getFcdWrapper().setMaximumRecordSize(maximumRecordSize);
        getFcdWrapper().setFileOrganization(FileOrganization.RELATIVE);
    }

    /**
     * Wraps an existing FCD without setting any size, recording mode or organization.
     */
    public RelativeFileHandler(WrappedFCD wrappedFCD) {
        super(wrappedFCD);
    }

    @Override
    public synchronized FileStatus readFirstRecord(short blockCount) {
        // The current record size is set to the maximum and the record area cleared before the
        // start, so a shorter record read later does not sit on leftover bytes.
        getFcdWrapper().setCurrentRecordSize(getFcdWrapper().getMaximumRecordSize());
        getFcdWrapper().clearRecordArea();
        FileStatus fileStatus = getFcdWrapper().opStartKey();
        if (fileStatus == FileStatus.FS00_SUCCESS) {
            // The block count is applied only once the start succeeds; any other status from
            // opStartKey is returned unchanged.
            getFcdWrapper().setBlockCount(blockCount);
            fileStatus = getFcdWrapper().opReadNext();
        }
        return fileStatus;
    }

    @Override
    public synchronized FileStatus fhdfedReadFirst(byte[] recordArea) {
        FileStatus fileStatus = getFcdWrapper().opStartKey();
        if (fileStatus == FileStatus.FS00_SUCCESS) {
            fileStatus = fhdfedReadNext(recordArea);
        } else {
            // A failed start reports a zero-length current record, so callers see no data.
            getFcdWrapper().setCurrentRecordSize(0);
        }
        return fileStatus;
    }

    @Override
    public synchronized FileStatus insert(Record record) {
        closeFile(true, false); // we write without Norberen and so close mf file
        FileStatus fileStatus = getFcdWrapper().fsOpenFile();
        if (fileStatus.isOK()) {
            // insertedBlockOffset starts at the current end of file; when the record's offset
            // differs, the block is appended there and moved back, otherwise this is a plain
            // append.
            long insertionOffset = record.getOffset();
            long insertedBlockOffset = getFcdWrapper().getFileSize();
            boolean moving = (insertionOffset != insertedBlockOffset);
            byte[] outputToWrite = constructWritableBytes(record, moving);
            fileStatus = getFcdWrapper().fsWriteFile(outputToWrite, insertedBlockOffset);
            if (fileStatus.isOK()) {
                // Each fsMove call shifts the block and getCurrentMoveOffset reports where it now
                // sits; the loop ends once that reaches the insertion offset or a move fails.
                while (insertedBlockOffset != insertionOffset && fileStatus.isOK()) {
                    fileStatus = getFcdWrapper().fsMove(insertedBlockOffset, insertionOffset, outputToWrite.length);
                    insertedBlockOffset = getFcdWrapper().getCurrentMoveOffset();
                }
                if (fileStatus.isOK() && moving) // we are moving a middle record
                {
                    // A moving block was built with a zero as its final byte (see
                    // constructWritableBytes); once the block is in place, that last byte is
                    // overwritten here.
                    byte[] deletionByte = new byte[1];
                    deletionByte[0] = 10; // restore the line feed terminator of the moved block
                    fileStatus = getFcdWrapper().fsWriteFile(deletionByte, insertedBlockOffset + (outputToWrite.length - 1));
                }
            }
            getFcdWrapper().fsCloseFile();
        }

        // Reopen is attempted only after a successful write, otherwise its status stays
        // FS00_SUCCESS; setReopenFS carries it on the returned status, and readDirect leaves the
        // file positioned on the inserted record.
        FileStatus reopenStatus = FileStatus.FS00_SUCCESS;
        if (fileStatus.isOK()) {
            reopenStatus = openFileIO(true);
            if (reopenStatus.isOK()) {
                reopenStatus = readDirect(record.getOffset());
            }
        }
        fileStatus.setReopenFS(reopenStatus);

        return fileStatus;
    }

    /**
     * Builds one slot: optional length header, payload, space padding, and terminator at the very
     * end. Example: variable block, maximum 80, Windows delimiter, 50-byte payload gives 84 bytes:
     * header 0x40 0x32, payload at 2..51, spaces through 81, then 0x0d 0x0a. When moving, the
     * final byte is 0 instead of 0x0a.
     */
    private byte[] constructWritableBytes(Record record, boolean moving) {
        byte[] payLoad = record.getDataByteArray();
        byte[] preRead = null;
        int currentFront = 0;
        // buffer size includes a CRLF at the end
        byte[] backReadArray = new byte[calculateTrueRecordSizeOnDisk(record)];
        Arrays.fill(backReadArray, (byte) 0x20);
        if (getFileRecordingMode() == FileRecordingMode.VARIABLE_BLOCK) {
            // as per docs if all records are less than 4K in the file, then 2 bytes are used.
            if (getMaximumRecordSize() < 4096) {
                // The header holds the payload length big-endian (the ByteBuffer default), with
                // 0x40 then ORed into its first byte.
                preRead = ByteBuffer.allocate(2).putShort((short) payLoad.length).array();
            } else {
                preRead = ByteBuffer.allocate(4).putInt(payLoad.length).array();
            }
            preRead[0] |= 0x40; // record header flag
            System.arraycopy(preRead, 0, backReadArray, currentFront, preRead.length);
            currentFront += preRead.length;
        }
        System.arraycopy(payLoad, 0, backReadArray, currentFront, payLoad.length);
        byte[] terminationArray;
        if (moving) {
            if (getFcdWrapper().isUsingWinDelim()) {
                terminationArray = new byte[]{0x0d, 0};
            } else {
                terminationArray = new byte[]{0x0};
            }
            System.arraycopy(terminationArray, 0, backReadArray, backReadArray.length - terminationArray.length, terminationArray.length);
        } else {
            if (getFcdWrapper().isUsingWinDelim()) {
                terminationArray = new byte[]{0x0d, 0x0a};
            } else {
                terminationArray = new byte[]{0x0a};
            }
            System.arraycopy(terminationArray, 0, backReadArray, backReadArray.length - terminationArray.length, terminationArray.length);
        }
        return backReadArray;
    }

    @Override
    public int calculateTrueRecordSizeOnDisk(Record record) {
        int sizeWithoutHeader = getMaximumRecordSize();
        if (getFcdWrapper().isUsingWinDelim()) {
            sizeWithoutHeader += 2;
        } else {
            sizeWithoutHeader += 1;
        }
        if (getFileRecordingMode() == FileRecordingMode.VARIABLE_BLOCK) {
            // as per docs if all records are less than 4K in the file, then 2 bytes are used.
            if (sizeWithoutHeader < 4096) {
                sizeWithoutHeader += 2;
            } else {
                sizeWithoutHeader += 4;
            }
        }
        return sizeWithoutHeader;
    }

    @Override
    public int getMaximumRecordSizeOnDisk() {
        return calculateTrueRecordSizeOnDisk(null);
    }

    /**
     * Every relative slot is maximum size, so any rewrite fits in place and no checkpoints are
     * removed here.
     */
    @Override
    public synchronized FileStatus rewrite(Record oldRecord, Record newRecord) {
        // Nothing changes in terms of record size so we won't make a change
        return rewriteRecordInPlace(newRecord);
    }

    @Override
    public boolean isAppropriateFileSize() {
        // fsGetOS is called before the size is read. Example: variable block with 84-byte slots
        // and a 968-byte file: 968 - 128 = 840, which is 10 slots, so the size is accepted.
        getFcdWrapper().fsGetOS();
        long actualFileSize = getFileSize();
        int fileRecordLength = calculateTrueRecordSizeOnDisk(null);
        if (getFileRecordingMode() == FileRecordingMode.VARIABLE_BLOCK) {
            // exclude the 128 bytes ahead of the records in variable block files
            actualFileSize = actualFileSize - 128L;
        }
        return isMultipleOfRecordSize(actualFileSize, fileRecordLength);
    }

}
