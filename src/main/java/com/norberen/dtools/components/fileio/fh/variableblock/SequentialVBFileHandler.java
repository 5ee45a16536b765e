/*
 * Handles sequential variable block files, where each record is stored as a length header followed
 * by its payload, optionally compressed first. Each block is padded to a multiple of four bytes,
 * with a minimum of eight. Reads use the wrapped FCD. Inserts and size-changing rewrites close the
 * mf file, write the new block directly at end of file, move it back to the target offset with
 * fsMove, and patch its header flags in place. They then reopen the file, read directly at the
 * record's offset, and drop checkpoints at or after the affected offset.
 */
package com.norberen.dtools.components.fileio.fh.variableblock;

import com.norberen.dtools.common.enums.FileOrganization;
import com.norberen.dtools.common.enums.FileRecordingMode;
import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.components.fileio.FileStatusException;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.fileio.components.WrappedFCD;
import com.norberen.dtools.components.fileio.fh.variableblock.common.AbstractVariableFileHandler;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class SequentialVBFileHandler extends AbstractVariableFileHandler {

    /**
     * Always variable block; the current record size is not set here.
     */
    public SequentialVBFileHandler(MFFile mfFile, int minimumRecordSize, int maximumRecordSize) {
        super(new WrappedFCD(mfFile));
        getFcdWrapper().setMinimumRecordSize(minimumRecordSize);
        getFcdWrapper().setMaximumRecordSize(maximumRecordSize);
        getFcdWrapper().setFileRecordingMode(FileRecordingMode.VARIABLE_BLOCK);
        getFcdWrapper().setFileOrganization(FileOrganization.SEQUENTIAL);
    }

    public SequentialVBFileHandler(WrappedFCD wrappedFCD) {
        super(wrappedFCD);
    }

    /**
     * Delegates to opReadClosest and, unlike the other read methods, is not synchronized.
     */
    public FileStatus readClosestRecord(long offset) {
        return getFcdWrapper().opReadClosest(offset);
    }

    @Override
    public synchronized FileStatus readFirstRecord(short blockCount) {
        // Reads the record at offset 0 and then reads next with the given block count; a failed
        // direct read is returned without reading on.
        FileStatus fileStatus = getFcdWrapper().opReadDirect(0L);
        if(fileStatus == FileStatus.FS00_SUCCESS) {
            getFcdWrapper().setBlockCount(blockCount);
            fileStatus = getFcdWrapper().opReadNext();
        }
        return fileStatus;
    }

    /**
     * {@inheritDoc}
     *
     * <br>
     * <br>
     * File Handler read treatment for Sequential VB:
     * <br>
     * We read to the first record but do not increment the block counter.
     *
     * @param recordArea {@inheritDoc}
     */
    @Override
    public synchronized FileStatus fhdfedReadFirst(byte[] recordArea) {
        // The block count is saved and restored around readFirstRecord(0), so this read leaves the
        // caller's counter unchanged; fhdfedReadFrom then reads into recordArea from the address
        // that first read reached.
        short blockCount = getFcdWrapper().getBlockCount();
        FileStatus readFirstRecord = readFirstRecord((short) 0);
        getFcdWrapper().setBlockCount(blockCount);
        if (readFirstRecord != FileStatus.FS00_SUCCESS) {
            getFcdWrapper().setCurrentRecordSize(0);
            return readFirstRecord;
        }
        return fhdfedReadFrom(getFcdWrapper().getRecordAddress(), recordArea);
    }

    @Override
    public synchronized FileStatus insert(Record record) {
        closeFile(true, false); // we write without Norberen and so close mf file
        FileStatus fileStatus = getFcdWrapper().fsOpenFile();
        if (fileStatus.isOK()) {
            long insertionOffset = record.getOffset();
            // The new block is appended at end of file; a different insertion offset means it must
            // be moved back there.
            long insertedBlockOffset = getFcdWrapper().getFileSize();
            boolean moving = (insertionOffset != insertedBlockOffset);
            try {
                // Building the block may compress the payload and throw FileStatusException, which
                // is caught below so the file is still closed.
                byte[] outputToWrite = constructWritableBytes(record, moving);
                fileStatus = getFcdWrapper().fsWriteFile(outputToWrite, insertedBlockOffset);
                if (fileStatus.isOK()) {
                    // Each fsMove shifts the block and getCurrentMoveOffset reports its new
                    // position; the loop ends at the insertion offset or on the first failed move.
                    while (insertedBlockOffset != insertionOffset && fileStatus.isOK()) {
                        fileStatus = getFcdWrapper().fsMove(insertedBlockOffset, insertionOffset, outputToWrite.length);
                        insertedBlockOffset = getFcdWrapper().getCurrentMoveOffset();
                    }
                    if (fileStatus.isOK() && moving) // we are moving a middle record
                    {
                        byte recordLengthBytes = outputToWrite[0]; // only last four significant
                        // Set to use as first fragment, strip off sig bits, use as blocked
                        recordLengthBytes = (byte) ((recordLengthBytes & 0xf) | 0x40);
                        byte[] lengthFragment = {recordLengthBytes};
                        // Example: a 50-byte payload with a 2-byte header is written as 0x20 0x32
                        // and, after the move, this single-byte write turns it into 0x40 0x32.
                        fileStatus = getFcdWrapper().fsWriteFile(lengthFragment, insertedBlockOffset);
                    }
                }
            } catch (FileStatusException fse) {
                fileStatus = fse.getFileStatus();
            }
            getFcdWrapper().fsCloseFile();
        }

        // Reopen runs only after a successful write; its status rides on the returned status
        // through setReopenFS.
        FileStatus reopenStatus = FileStatus.FS00_SUCCESS;
        if (fileStatus.isOK()) {
            reopenStatus = openFileIO(true);
            if (reopenStatus.isOK()) {
                reopenStatus = readDirect(record.getOffset());
            }
        }
        fileStatus.setReopenFS(reopenStatus);
        // Checkpoints from the insertion offset onward are cleared even when the insert failed.
        getCheckPointManager().removeHigherOrEqualToOffset(record.getOffset());
        return fileStatus;
    }

    /**
     * With compression on, the compressed bytes read back from the wrapper's record replace the
     * payload, and their length goes in the header. The header is two big-endian bytes when both
     * the maximum record size and the payload are under 4096, else four. Flag 0x20 marks a block
     * that will be moved, 0x40 one written where it stays.
     */
    private byte[] constructWritableBytes(Record record, boolean moving) throws FileStatusException {
        byte[] payLoad = record.getDataByteArray();
        if (getFcdWrapper().isFileCompressed()) {
            FileStatus compressionStatus = getFcdWrapper().compress(payLoad);
            if(!compressionStatus.isOK()) {
                throw new FileStatusException(compressionStatus);
            }
            payLoad = getFcdWrapper().getRecord();
        }
        byte[] preRead;
        // as per docs if all records are less than 4K in the file, then 2 bytes are used.
        if (getMaximumRecordSize() < 4096 && payLoad.length < 4096) {
            preRead = ByteBuffer.allocate(2).putShort((short) payLoad.length).array();
        } else {
            preRead = ByteBuffer.allocate(4).putInt(payLoad.length).array();
        }

        if (moving) {
            preRead[0] |= 0x20; // First fragment
        } else {
            preRead[0] |= 0x40; // only fragment
        }

        // The block is zero-filled to the padded size. Example: 50-byte payload, maximum 80: 2 +
        // 50 = 52, already a multiple of four, so 52 bytes.
        byte[] backReadArray = new byte[getDiskSizeForRecord(payLoad.length)];
        Arrays.fill(backReadArray, (byte) 0x0);
        System.arraycopy(preRead, 0, backReadArray, 0, preRead.length);
        System.arraycopy(payLoad, 0, backReadArray, preRead.length, payLoad.length);
        return backReadArray;
    }

    @Override
    public synchronized int calculateTrueRecordSizeOnDisk(Record record) throws FileStatusException {
        // Measures the stored payload, using the compressed length when compression is on and
        // getSize otherwise, then adds header and padding; a failed compression is thrown as
        // FileStatusException.
        int recordSize = record.getSize();
        if (getFcdWrapper().isFileCompressed()) {
            FileStatus compressionStatus = getFcdWrapper().compress(record.getDataByteArray());
            if (!compressionStatus.isOK()) {
                throw new FileStatusException(compressionStatus);
            }
            recordSize = getFcdWrapper().getRecord().length;
        }
        return getDiskSizeForRecord(recordSize);
    }

    @Override
    public int getMaximumRecordSizeOnDisk() {
        return getDiskSizeForRecord(getMaximumRecordSize());
    }

    /**
     * The header size depends only on the maximum record size. Examples with maximum 80: record 11
     * gives 13, rounded to 16; record 1 gives 3, rounded to 4, then raised to 8. With maximum
     * 5000, record 10 gives 14, rounded to 16.
     */
    private int getDiskSizeForRecord(int recordSize) {
        // as per docs if all records are less than 4K in the file, then 2 bytes are used.
        int headerSize = getMaximumRecordSize() < 4096 ? 2 : 4;
        int baseInByteSize = recordSize + headerSize;

        // each block is padded out to 4 byte chunks.
        int amountThatIsntDivisibleByFour = baseInByteSize % 4;
        if (amountThatIsntDivisibleByFour > 0) {
            baseInByteSize += (4 - amountThatIsntDivisibleByFour);
        }

        // Always a minimum of 8 bytes however we calculate.
        return Math.max(8, baseInByteSize);
    }

    @Override
    public synchronized FileStatus rewrite(Record oldRecord, Record newRecord) {
        FileStatus fileStatus;
        // Records of equal size are overwritten in place and keep their checkpoints; a size change
        // goes through the move path and drops checkpoints from the old offset onward.
        if (oldRecord.getSize() == newRecord.getSize()) {
            fileStatus = rewriteRecordInPlace(newRecord);
        } else {
            fileStatus = rewriteDifferentSizeRecord(oldRecord, newRecord);
            getCheckPointManager().removeHigherOrEqualToOffset(oldRecord.getOffset());
        }
        return fileStatus;
    }

    /**
     * Appends the new record flagged 0x20 at end of file and moves it back to the old record's
     * offset. It then writes at that offset the new record with the 0x40 flag, immediately
     * followed by the old record re-encoded with 0x20. The file is then reopened and read directly
     * at the new record's offset.
     */
    private FileStatus rewriteDifferentSizeRecord(Record oldRecord, Record newRecord) {
        closeFile(true, false); // we write without Norberen and so close mf file
        FileStatus fileStatus = getFcdWrapper().fsOpenFile();
        if (fileStatus.isOK()) {
            try {
                long insertionOffset = oldRecord.getOffset();
                long insertedBlockOffset = getFcdWrapper().getFileSize();
                // we always move one record
                byte[] outputToWrite = constructWritableBytes(newRecord, true);
                fileStatus = getFcdWrapper().fsWriteFile(outputToWrite, insertedBlockOffset);
                if (fileStatus.isOK()) {
                    while (insertedBlockOffset != insertionOffset && fileStatus.isOK()) {
                        fileStatus = getFcdWrapper().fsMove(insertedBlockOffset, insertionOffset, outputToWrite.length);
                        insertedBlockOffset = getFcdWrapper().getCurrentMoveOffset();
                    }

                    if (fileStatus.isOK()) // we are moving a middle record
                    {
                        byte[] outputToRewriteOldRec = constructWritableBytes(oldRecord, true);
                        byte[] outputToWriteNewRec = constructWritableBytes(newRecord, false);
                        // write the new record followed by the old one at the original offset
                        byte[] finalOutput = new byte[outputToWriteNewRec.length + outputToRewriteOldRec.length];
                        System.arraycopy(outputToWriteNewRec, 0, finalOutput, 0, outputToWriteNewRec.length);
                        System.arraycopy(outputToRewriteOldRec, 0, finalOutput, outputToWriteNewRec.length, outputToRewriteOldRec.length);
                        // Example with maximum 80: a 50-byte new record (52 bytes) and a 30-byte
                        // old record (32 bytes) give 84 bytes written from the insertion offset.
                        fileStatus = getFcdWrapper().fsWriteFile(finalOutput, insertionOffset);
                    }
                }
            } catch (FileStatusException fse) {
                fileStatus = fse.getFileStatus();
            }
            getFcdWrapper().fsCloseFile();
        }

        FileStatus reopenStatus = FileStatus.FS00_SUCCESS;
        if (fileStatus.isOK()) {
            reopenStatus = openFileIO(true);
            if (reopenStatus.isOK()) {
                reopenStatus = readDirect(newRecord.getOffset());
            }
        }
        fileStatus.setReopenFS(reopenStatus);

        return fileStatus;
    }


}
