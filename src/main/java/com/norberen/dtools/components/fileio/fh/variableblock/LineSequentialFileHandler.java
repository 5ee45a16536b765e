package com.norberen.dtools.components.fileio.fh.variableblock;

import com.norberen.dtools.common.Utils.conversion.ConversionUtil;
import com.norberen.dtools.common.enums.FileOrganization;
import com.norberen.dtools.common.enums.FileRecordingMode;
import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.fileio.components.WrappedFCD;
import com.norberen.dtools.components.fileio.fh.variableblock.common.AbstractVariableFileHandler;

import java.util.Arrays;

/**
 * LSQ File.
 */
public class LineSequentialFileHandler extends AbstractVariableFileHandler {

  /**
   * Constructor.
   * 
   * @param file
   *            the file
   * @param maxrs
   *            the maxrs
   */
  public LineSequentialFileHandler(MFFile file, int maxrs) {
    super(new WrappedFCD(file));
    // The minimum record size is 0 because lines vary in length and may be empty.
    getFcdWrapper().setMinimumRecordSize(0);
    getFcdWrapper().setMaximumRecordSize(maxrs);
    getFcdWrapper().setFileRecordingMode(FileRecordingMode.VARIABLE_BLOCK);
    getFcdWrapper().setFileOrganization(FileOrganization.LINE_SEQUENTIAL);
  }

  /**
   * Constructor.
   * 
   * @param fcd
   *            the fcd
   */
  public LineSequentialFileHandler(WrappedFCD fcd) {
    super(fcd);
  }

  @Override
  public synchronized FileStatus readFirstRecord(short blockCount) {
    getFcdWrapper().setBlockCount(blockCount);
    // Calls opReadDirect directly rather than readDirect.
    return getFcdWrapper().opReadDirect(0L);
  }

  @Override
  public synchronized FileStatus fhdfedReadFirst(byte[] buffer) {
    return fhdfedReadFrom(0L, buffer);
  }

  /**
   * Inserts records at a given offset.
   * 
   * {@inheritDoc}
   */
  @Override
  public synchronized FileStatus insert(Record record) {
    // Unlike the fixed-block handler, the close status is ignored here.
    closeFile(true, false);
    FileStatus status = getFcdWrapper().fsOpenFile();
    if (status.isOK()) {

      // 3. Write Long Record to end of file.
      long srcOffset = record.getOffset();
      // Here srcOffset is the destination of the insert, and tarOffset is the end of the file
      // where the bytes are first written.
      long tarOffset = getFcdWrapper().getFileSize(); // @ end of file 
      // The written bytes include any null prefixes and the delimiter, so each move covers the
      // full on-disk length.
      byte[] recordData = constructWritableBytes(record);
      status = getFcdWrapper().fsWriteFile(recordData, tarOffset);

      // 6. Issue move for single movement.
      if (status.isOK()) {
        long currMoveOffset = tarOffset;
        while (currMoveOffset != srcOffset && status.isOK()) {
          status = getFcdWrapper().fsMove(currMoveOffset, srcOffset, recordData.length);
          currMoveOffset = getFcdWrapper().getCurrentMoveOffset();
        }
      }
      // 7. Close file. (with flushing)
      getFcdWrapper().fsCloseFile();
    }
    // REOPEN FILE UPON INSERT DONE/ATTEMPTED
    FileStatus openStatus = FileStatus.FS00_SUCCESS;
    if (status.isOK()) {
      openStatus = openFileIO(true);
      if (openStatus.isOK()) {
        openStatus = readDirect(record.getOffset());
      }
    }
    status.setReopenFS(openStatus);

    // Every record at or after the insert offset has shifted, so checkpoints from that offset on
    // are dropped. This happens even when the insert failed.
    getCheckPointManager().removeHigherOrEqualToOffset(record.getOffset());

    return status;
  }

  /**
   * Delete operations for lsq.
   * 
   * {@inheritDoc}
   */
  @Override
  public synchronized FileStatus delete(Record record) {

    FileStatus status = FileStatus.FS00_SUCCESS;
    // The size is measured by reading the file, so it must be computed before closeFile.
    int rsl = calculateTrueRecordSizeOnDisk(record); // record size on disk
    long origOffset = record.getOffset();
    if(record.getSize() == 0) {
      origOffset -= 1; // extra byte in lsq
    }
    long toDeleteOffset = origOffset;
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

      // 4. Perform Copy Operations on all affected records.
      while (currMoveOffset != targetOffset && status.isOK()) {
        while (currMoveOffset != targetOffset && status.isOK()) {
          status = getFcdWrapper().fsMove(currMoveOffset, targetOffset, rsl);
          currMoveOffset = getFcdWrapper().getCurrentMoveOffset();
        }
      }

      // 5. Set end of file.
      if (status.isOK()) {
        // "Truncate" the file at new end offset.
        status = getFcdWrapper().truncateFile(targetOffset);
      }
      // 6. Close file. (with flushing)
      getFcdWrapper().fsCloseFile();
    }

    // 7. Reopen IO, read current record.
    FileStatus ioStatus = FileStatus.FS00_SUCCESS;
    if (status.isOK()) {
      ioStatus = openFileIO(true);
      if (ioStatus.isOK()) {
        long fileSize = getFcdWrapper().getFileSize();
        if (fileSize != 0) {
          // If the deleted line was the last one, the read steps back by the current record size.
          if (origOffset == fileSize) {
            origOffset = fileSize - getFcdWrapper().getCurrentRecordSize();
          }
          ioStatus = readDirect(origOffset);
        }
      }

    }
    status.setReopenFS(ioStatus);

    // Checkpoints are dropped from the record's unadjusted offset.
    getCheckPointManager().removeHigherOrEqualToOffset(record.getOffset());

    return status;
  }

  /**
   * Construct byte array containing the data to be written to file. This is
   * calculated based on the settings insert null and using platform delimiter.
   * 
   * @param record
   *            the record
   * 
   * @return the byte[]
   */
  private byte[] constructWritableBytes(Record record) {
    byte[] recordData = record.getDataByteArray();
    // The buffer length comes from calculateRecordSize, which must count exactly the bytes written
    // here. For example, data 0x41 0x09 with insert null and a newline delimiter gives 0x41 0x00
    // 0x09 '\n', which is 4 bytes.
    byte[] totalData = new byte[calculateRecordSize(record)];
    Arrays.fill(totalData, (byte) 0);
    int marker = 0;

    // Insert with NULL: control characters are prefixed with a null byte.
    if (getFcdWrapper().isUsingInsertNull()) {
      for (byte b : recordData) {
        int bInt = ConversionUtil.byteUnsignedToIntValue(b);
        // Bytes below 32 are control characters. With insert null, each one is preceded by a 0
        // byte.
        if (bInt < 32) {
          totalData[marker] = (byte) 0;
          marker = marker + 1;
        }
        totalData[marker] = b;
        marker = marker + 1;
      }
    }
    else {
      System.arraycopy(recordData, 0, totalData, marker, recordData.length);
      marker += recordData.length;
    }

    // Determine lsq delimiter to use.
    byte[] delimiter;
    if (getFcdWrapper().isUsingWinDelim()) {
      delimiter = new byte[] {'\r', '\n'};
    }
    else {
      delimiter = new byte[] {'\n'};
    }

    // Append delimiter to the total data.
    System.arraycopy(delimiter, 0, totalData, marker, delimiter.length);

    return totalData;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized int calculateTrueRecordSizeOnDisk(Record record) {

    // 1. Backup original offset
    long backup = getFcdWrapper().getRecordAddress();

    // 2. Perform single read direct at the given offset
    long offset = record.getOffset();
    // The reads here are probes. The saved address is read again before every return, so the
    // caller's position is restored.
    FileStatus status = getFcdWrapper().opReadDirect(offset);

    if (status.isOK()) {
      // 3. Attempt to perform single read next
      status = getFcdWrapper().opReadNext();

      if (status.isOK()) {
        // 4. Get the actual record.
        Record nextRecord = getRecord();
        // The gap to the next record's offset is this line's on-disk length, including the
        // delimiter. For example, 120 - 100 gives 20.
        int diff = (int) (nextRecord.getOffset() - offset);


        // A zero gap is treated as the record running to the end of the file.
        if (diff == 0) {
          // empty record
          // 7. Read Direct @ backup.
          getFcdWrapper().opReadDirect(backup);
          return (int) (getFcdWrapper().getFileSize() - offset);
        }
        else {
          // time to reset the offset
          getFcdWrapper().opReadDirect(backup);
          return diff;
        }
      }
    }

    // This will be processed if it is the last record,
    // or if the move is illegal (end of file, broken lsq)

    // 7. Read Direct @ backup.
    getFcdWrapper().opReadDirect(backup);

    // This covers the last record or a failed read, where the length is the rest of the file.
    return (int) (getFcdWrapper().getFileSize() - offset);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int calculateRecordSize(Record record) {
    // This must stay in step with constructWritableBytes.
    int recordSize = 0;

    // With INSERT NULL: each control character takes an extra byte.
    if (getFcdWrapper().isUsingInsertNull()) {
      byte[] recordData = record.getDataByteArray();
      for (byte b : recordData) {
        int bInt = ConversionUtil.byteUnsignedToIntValue(b);
        if (bInt < 32) {
          recordSize = recordSize + 1;
        }
        recordSize = recordSize + 1;
      }
    }
    else {
      recordSize = record.getSize();
    }

    // Using windows/linux delim.
    if (getFcdWrapper().isUsingWinDelim()) {
      recordSize += 2;
    }
    else {
      recordSize += 1;
    }
    return recordSize;
  }



  /**
   * {@inheritDoc}
   */
  @Override
  public int getMaximumRecordSizeOnDisk() {
    // The maximum line length plus the delimiter length.
    if (getFcdWrapper().isUsingWinDelim()) {
      // Maximum line length + 2
      return getMaximumRecordSize() + 2;
    }
    else {
      // Maximum line length + 1
      return getMaximumRecordSize() + 1;
    }
  }

  /**
   * Rewrite a single record in a Line Sequential file.
   * {@inheritDoc}
   */
  @Override
  public synchronized FileStatus rewrite(Record oldRecord, Record record) {
    FileStatus status;
    // Same-length data is overwritten in place. Otherwise the tail of the file shifts, so
    // checkpoints from the old offset on are dropped.
    if (oldRecord.getSize() == record.getSize()) {
      status = rewriteRecordInPlace(record);
    }
    // ITS A DIFFERENT SIZED RECORD
    else {

      status = rewriteDifferentSizeRecord(oldRecord, record);
      getCheckPointManager().removeHigherOrEqualToOffset(oldRecord.getOffset());
    }
    return status;
  }

  /**
   * Rewrite line sequential record with a record having different size.
   * 
   * @param oldRecord
   *            the original record.
   * @param record
   *            the record to be rewrite
   * 
   * @return the file status
   */
  private FileStatus rewriteDifferentSizeRecord(Record oldRecord, Record record) {

    FileStatus status;

    // The old line is moved to the end of the file, overwritten with the new bytes, and moved
    // back. For example, in a 300-byte file, a 20-byte line at 100 goes to 280, new 30-byte data
    // is written there making the file 310 bytes, and the line returns to 100.
    int rsl = calculateTrueRecordSizeOnDisk(oldRecord); // record size on disk
    int nrsl = calculateRecordSize(record); // new record size on disk
    long origOffset = oldRecord.getOffset();
    long tarOffset = getFcdWrapper().getFileSize() - rsl; // target offset for Rewrite
    long currMoveOffset = origOffset;
    getFcdWrapper().getFileSize();

    // 1. Close (Open) File.
    closeFile(true, false);

    // MOVE TO THE LAST RECORD
    // 2. Open File for I/O.
    status = getFcdWrapper().fsOpenFile();
    // 3. Perform Copy Operations on all affected records.
    if (status.isOK()) {
      while (currMoveOffset != tarOffset && status.isOK()) {
        status = getFcdWrapper().fsMove(currMoveOffset, tarOffset, rsl);
        currMoveOffset = getFcdWrapper().getCurrentMoveOffset();
      }
    }

    // OVERWRITE THE LAST RECORD WITH DATA TO BE INSERTED
    if (status.isOK()) {
      // 5. Write of long record to end of file.
      byte[] recordData = constructWritableBytes(record);
      status = getFcdWrapper().fsWriteFile(recordData, tarOffset);

      // 5.1 Expunge the leftover record
      if (status.isOK() && record.getSize() <= oldRecord.getSize()) {
        status = getFcdWrapper().truncateFile(tarOffset + recordData.length);
      }
    }

    // MOVE BACK THE LAST RECORD TO THE ORIGINAL OFFSET
    if (status.isOK()) {
      currMoveOffset = tarOffset;
      while (currMoveOffset != origOffset && status.isOK()) {
        // The move back uses the new on-disk length.
        status = getFcdWrapper().fsMove(currMoveOffset, origOffset, nrsl);
        currMoveOffset = getFcdWrapper().getCurrentMoveOffset();
      }
    }

    // REOPEN FILE FOR NEXT DATA
    // 7. Close file. (with flushing)
    getFcdWrapper().fsCloseFile();

    // 8. Reopen IO, read current record.
    FileStatus ioStatus = FileStatus.FS00_SUCCESS;
    if (status.isOK()) {
      ioStatus = openFileIO(true);
      if (ioStatus.isOK()) {
        long fileSize = getFcdWrapper().getFileSize();
        // a sole record at offset 0 is read back directly from the start
        if (origOffset == fileSize && origOffset == 0L) {
          ioStatus = readDirect(origOffset);
        } else {
          // If the rewritten line was the last one and not at 0, the read steps back by the
          // current record size.
          if (origOffset == fileSize && origOffset > 0L) {
            origOffset = fileSize - getFcdWrapper().getCurrentRecordSize();
          }
          ioStatus = readDirect(origOffset);
        }

      }
    }
    status.setReopenFS(ioStatus);

    return status;
  }

}
