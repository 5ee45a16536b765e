package com.norberen.dtools.components.fileio.fh.fixedblock;

import com.norberen.dtools.common.enums.FileOrganization;
import com.norberen.dtools.common.enums.FileRecordingMode;
import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.fileio.components.WrappedFCD;
import com.norberen.dtools.components.fileio.fh.common.AbstractFileHandler;

/**
 * Supports Sequential Fixed Block files.
 */
public class SequentialFBFileHandler extends AbstractFileHandler {

  /**
   * Constructor.
   * 
   * @param file
   *            the file
   * @param frs
   *            the record size
   */
  public SequentialFBFileHandler(MFFile file, int frs) {
    // Minimum, current and maximum record size are all set to frs. Every record then has the same
    // length, which the offset and record-number arithmetic in this class depends on.
    super(new WrappedFCD(file));
    getFcdWrapper().setMinimumRecordSize(frs);
    getFcdWrapper().setCurrentRecordSize(frs);
    getFcdWrapper().setMaximumRecordSize(frs);
    getFcdWrapper().setFileOrganization(FileOrganization.SEQUENTIAL);
    getFcdWrapper().setFileRecordingMode(FileRecordingMode.FIXED_BLOCK);

  }

  /**
   * Constructor.
   * 
   * @param fcd
   *            the FCD
   */
  public SequentialFBFileHandler(WrappedFCD fcd) {
    super(fcd);
  }

  /**
   * Returns the offset for the Record Number. Returns offset from 0.
   * 
   * @param recordNumber
   *            the record number (starts from 1)
   * 
   * @return the offset from 0.
   */
  public Long getOffsetForRecordNumber(Long recordNumber) {
    // Whole record only.
    return (recordNumber - 1) * getMaximumRecordSize();
  }

  /**
   * Returns the calculated Record Number for the offset from 0.
   * 
   * @param offset
   *            the offset from 0.
   * 
   * @return the record number (starts from 1)
   */
  public Long getRecordNumberForOffset(Long offset) {
    // Whole record only.
    return offset / getMaximumRecordSize() + 1;
  }

  /**
   * Reads the record preceding the current one.
   * {@inheritDoc}
   */
  @Override
  public synchronized FileStatus readPrevious() {
    // The previous record starts one record length before the current one. For example, with a
    // current address of 240 and a size of 80, the read goes to 160. This calls opReadDirect
    // directly, so the status remapping in readDirect is not applied.
    long newOffset = getFcdWrapper().getRecordAddress() - getMaximumRecordSize();
    return getFcdWrapper().opReadDirect(newOffset);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized FileStatus readFirstRecord(short blockCount) {
    // The block count is set before the first read so that the read uses it.
    getFcdWrapper().setBlockCount(blockCount);
    return readDirect(0L);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized FileStatus fhdfedReadFirst(byte[] buffer) {
    return fhdfedReadFrom(0L, buffer);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized FileStatus readDirect(long offset) {
    // An invalid-length status is remapped only in two cases. Offset 0 in an empty file gives end
    // of file, and an offset before 0 or at or past the file size gives record not found. Any
    // other invalid-length status is returned unchanged.
    FileStatus stat = super.readDirect(offset);

    // return correct status for EOF (Empty File/Invalid Length for small rec)
    if (stat == FileStatus.FS9018_INVALID_LENGTH) {
      long size = getFileSize();
      if (offset == 0L && size == 0L) {
        return FileStatus.FS10_END_OF_FILE;
      }
      else if (offset < 0L || offset >= size) {
        return FileStatus.FS23_RECORD_NOT_FOUND;
      }
    }

    return stat;
  }

  /**
   * Inserts record at given offset.
   * 
   * {@inheritDoc}
   */
  @Override
  public synchronized FileStatus insert(Record record) {
    // The record is inserted by appending its bytes at the end of the file and then moving them
    // back to the record's offset. The loop stops when the move offset reaches the target or a
    // move fails.
    FileStatus status = closeFile(true, false);
    if (status.isOK()) {
      status = getFcdWrapper().fsOpenFile();
      if (status.isOK()) {
        // 4. Write of long record to end of file.
        long srcOffset = getFcdWrapper().getFileSize();
        status = getFcdWrapper().fsWriteFile(record.getDataByteArray(), srcOffset);

        // 5. Move single record to desired location.
        if (status.isOK()) {
          long targetOffset = record.getOffset();
          long currMoveOffset = srcOffset;
          while (currMoveOffset != targetOffset && status.isOK()) {
            status = getFcdWrapper().fsMove(currMoveOffset, targetOffset, record.getSize());
            currMoveOffset = getFcdWrapper().getCurrentMoveOffset();
          }
        }
        // The raw file is closed whether or not the write and moves succeeded.
        getFcdWrapper().fsCloseFile();
      }
    }
    // REOPEN FILE UPON INSERT DONE/ATTEMPTED
    FileStatus reopenStatus = FileStatus.FS00_SUCCESS;
    // Reopening is attempted only after a successful insert. Otherwise the reopen status stays
    // FS00.
    if (status.isOK()) {
      reopenStatus = openFileIO(true);
      if (reopenStatus.isOK()) {
        // Reading at the inserted offset makes the new record the current one.
        reopenStatus = readDirect(record.getOffset());
      }
    }
    // The reopen result is attached to the insert status and does not replace it.
    status.setReopenFS(reopenStatus);

    return status;
  }

  /**
   * Deletes a record in SeqFB.
   * 
   * {@inheritDoc}
   */
  @Override
  public synchronized FileStatus delete(Record record) {

    FileStatus status = FileStatus.FS00_SUCCESS;
    int rsl = calculateTrueRecordSizeOnDisk(record); // record size on disk
    long tarOffset = record.getOffset();
    long toDeleteOffset = tarOffset;
    // The deleted record is moved to the end of the file, which is then truncated there. For
    // example, with a 400-byte file and 80-byte records, the record at 160 moves to 320 and the
    // file is cut to 320 bytes.
    long targetOffset = getFcdWrapper().getFileSize() - rsl; // target offset for Delete
    long currMoveOffset = toDeleteOffset;
    getFcdWrapper().getFileSize();

    /*
     * Performing Delete As a Copy Operation
     */
    // 1. Close (Open) File.
    closeFile(true, false);

    // 2. Open File for I/O.
    status = getFcdWrapper().fsOpenFile();
    if (status.isOK()) {
      // 3. Set Before and After bounds.

      // Perform Copy Operations on all affected records.
      while (currMoveOffset != targetOffset && status.isOK()) {
        status = getFcdWrapper().fsMove(currMoveOffset, targetOffset, rsl);
        currMoveOffset = getFcdWrapper().getCurrentMoveOffset();
      }

      // 5. Set end of file.
      if (status.isOK()) {
        // "Truncate" the file at new end offset.
        status = getFcdWrapper().truncateFile(targetOffset);
      }
      // 6. Close file. (with flushing)
      getFcdWrapper().fsCloseFile();
    }

    // 7. Reopen Script.
    FileStatus openStatus = FileStatus.FS00_SUCCESS;
    if (status.isOK()) {
      openStatus = openFileIO(true);
      if (openStatus.isOK()) {
        long fileSize = getFcdWrapper().getFileSize();
        // If the file is empty after the delete, nothing is read back and the open status is
        // returned.
        if (fileSize != 0) {
          // If the deleted record was the last one, its offset now equals the file size, so the
          // new last record is read instead. For example, offset 320 with size 320 reads 240.
          if (tarOffset == fileSize) {
            tarOffset = fileSize - getFcdWrapper().getCurrentRecordSize();
          }
          openStatus = readDirect(tarOffset);
        }
      }
    }
    status.setReopenFS(openStatus);

    return status;
  }

  /**
   * Rewrites a single record in a Sequential FB file.
   * 
   * {@inheritDoc}
   */
  @Override
  public synchronized FileStatus rewrite(Record oldRecord, Record record) {
    // The length never changes, so the old record is not needed.
    return rewriteRecordInPlace(record);
  }

  /**
   * Returns the record size in bytes.
   */
  @Override
  public int calculateTrueRecordSizeOnDisk(Record record) {
    return record.getSize();
  }

  /**
   * Returns the MaximumRecordSize in bytes.
   */
  @Override
  public int getMaximumRecordSizeOnDisk() {
    return getMaximumRecordSize();
  }

  /**
   * Total Record for SEQFB
   * @return the number of whole records in the file
   */
  public long getTotalRecord() {
    // Integer division ignores a partial trailing record. For example, 250 bytes with 80-byte
    // records gives 3.
    return getFileSize() / getMaximumRecordSize();
  }

  /**
   * Check if filesize is a multiple of the maximum record size.
   */
  @Override
  public boolean isAppropriateFileSize() {
    return isMultipleOfRecordSize(getFileSize(), getMaximumRecordSize());
  }
}
