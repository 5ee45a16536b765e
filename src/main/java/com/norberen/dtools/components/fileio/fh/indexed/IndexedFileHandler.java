package com.norberen.dtools.components.fileio.fh.indexed;

import com.norberen.dtools.common.enums.FileAccessMode;
import com.norberen.dtools.common.enums.FileFormat;
import com.norberen.dtools.common.enums.FileOrganization;
import com.norberen.dtools.common.enums.FileRecordingMode;
import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.components.fileio.components.KeyDefinition;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.fileio.components.WrappedFCD;
import com.norberen.dtools.components.fileio.fh.common.AbstractFileHandler;

/**
 * The Class IndexedFileHandler.
 * 
 */
public class IndexedFileHandler extends AbstractFileHandler {

  /** 
   * Read direct support indicator. 
   **/
  private boolean _supportReadDirect = true;

  /**
   * Constructor for Fixed Block files.
   * 
   * @param file
   *            the file
   * @param frs
   *            the maximum record size
   * @param fileFormat
   *            the file format
   * @param kDef
   *            the k def
   */
  public IndexedFileHandler(MFFile file, int frs, FileFormat fileFormat, KeyDefinition kDef) {
    super(new WrappedFCD(file));
    getFcdWrapper().setFileRecordingMode(FileRecordingMode.FIXED_BLOCK);
    // In the fixed-block constructor, the minimum and maximum record sizes are both frs, because
    // constructorCommon sets the maximum from the same value.
    getFcdWrapper().setMinimumRecordSize(frs);
    constructorCommon(fileFormat, frs, kDef);

  }

  /**
   * Constructor for Variable Block files.
   * 
   * @param file
   *            the file
   * @param frs
   *            the minimum record size
   * @param maxrs
   *            the maximum record size
   * @param fileFormat
   *            the file format
   * @param kDef
   *            the k def
   */
  public IndexedFileHandler(MFFile file, int frs, int maxrs, FileFormat fileFormat, KeyDefinition kDef) {
    super(new WrappedFCD(file));
    getFcdWrapper().setFileRecordingMode(FileRecordingMode.VARIABLE_BLOCK);
    getFcdWrapper().setMinimumRecordSize(frs);
    // In the variable-block constructor, the minimum is frs and the maximum is maxrs.
    constructorCommon(fileFormat, maxrs, kDef);
  }

  /**
   * Constructor.
   * 
   * @param fcd
   *            the fcd
   */
  public IndexedFileHandler(WrappedFCD fcd) {
    super(fcd);
    // This constructor only sets the access mode. All other attributes come from the given fcd.
    getFcdWrapper().setFileAccessMode(FileAccessMode.DYNAMIC);
  }

  /**
   * Common constructor operations.
   * 
   * @param fileFormat
   *            the file format
   * @param maxrs
   *            the maximum record size
   * @param kDef
   *            the key definition
   */
  private void constructorCommon(FileFormat fileFormat, int maxrs, KeyDefinition kDef) {
    getFcdWrapper().setMaximumRecordSize(maxrs);
    getFcdWrapper().setFileOrganization(FileOrganization.INDEXED);
    getFcdWrapper().setFileFormat(fileFormat);
    getFcdWrapper().setKeyDefinition(kDef);
    getFcdWrapper().setFileAccessMode(FileAccessMode.DYNAMIC);
  }

  /**
   * Replication of a Indexed file's key definition.
   * 
   * @return the key definition in fcd.
   */
  public synchronized KeyDefinition getKeyDefinition() {
    return getFcdWrapper().getKeyDefinition();
  }

  /**
   * Deletes the record identified by the given record data.
   * 
   * @param record
   *            the record to delete
   * 
   * @return the file status
   */
  public synchronized FileStatus deleteWithIndexedRecord(Record record) {
    return getFcdWrapper().opDeleteWithIndexedRecord(record.getDataByteArray());
  }

  /**
   * Sets the key of reference.
   * 
   * @param keyOfRef
   *            the new alt key
   * @return true, if changed
   */
  public synchronized boolean setKeyOfRef(int keyOfRef) {
    // Returns false without touching the wrapper when the key of reference is unchanged.
    if (getFcdWrapper().getKeyOfRef() == keyOfRef) {
      return false;
    }
    getFcdWrapper().setKeyOfRef(keyOfRef);
    return true;
  }

  /**
   * Returns the key of reference.
   * 
   * @return the alt key
   */
  public int getKeyOfRef() {
    return getFcdWrapper().getKeyOfRef();
  }

  /**
   * Positions on the given record, by offset if read direct is supported,
   * otherwise by primary key.
   * 
   * @param record
   *            the record
   * 
   * @return the file status
   */
  public synchronized FileStatus seekToRecord(Record record) {
    // _supportReadDirect starts as true and only readFirstRecord can clear it. Until then, records
    // are located by offset.
    if (_supportReadDirect) {
      // call super's readDirect for correct IF behavior
      return readDirect(record.getOffset());
    }
    else {
      return readPrimaryKey(record.getDataByteArray());
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized FileStatus readNext() {
    return getFcdWrapper().opReadNext();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized FileStatus readDirect(long offset) {
    // Delegates unchanged to the superclass, with no status remapping of the kind done in the
    // fixed-block handler.
    return super.readDirect(offset);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized FileStatus readFirstRecord(short blockCount) {
    getFcdWrapper().setBlockCount(blockCount);
    FileStatus status;
    // ESDS.
    if (getFileFormat() == FileFormat.MF15_ESDS || getFileFormat() == FileFormat.MF16_ESDS_BIG) {
      status = readDirect(0L);
    }
    // ISAM|VSAM
    else {
      // Before the start, the current record size is set to the maximum and the record area is
      // cleared. The start then positions the file, and the following read next returns the first
      // record.
      getFcdWrapper().setCurrentRecordSize(getFcdWrapper().getMaximumRecordSize());  
      getFcdWrapper().clearRecordArea();
      status = getFcdWrapper().opStartNotLess(null);
      if (status == FileStatus.FS00_SUCCESS) {
        status = getFcdWrapper().opReadNext();

        // determine if ISAM File can support read direct.
        _supportReadDirect = getFcdWrapper().getRecordAddress() > 0L;
      }
    }
    return status;
  }

  /**
   * Reads the last record of the file.
   * 
   * @return the file status
   */
  public synchronized FileStatus readLastRecord() {
    // The record area is filled at maximum size before start not greater. Read previous is issued
    // only when the start returns FS00.
    getFcdWrapper().setCurrentRecordSize(getFcdWrapper().getMaximumRecordSize());
    getFcdWrapper().fillMaxRecordArea();
    FileStatus status = getFcdWrapper().opStartNotGreater();
    if (status == FileStatus.FS00_SUCCESS) {
      status = getFcdWrapper().opReadPrevious();
    }
    return status;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized FileStatus fhdfedReadFirst(byte[] readBuffer) {
    FileStatus status;
    // ESDS.
    if (getFileFormat() == FileFormat.MF15_ESDS || getFileFormat() == FileFormat.MF16_ESDS_BIG) {
      status = fhdfedReadFrom(0L, readBuffer);
    }
    // ISAM|VSAM
    else {
      getFcdWrapper().setCurrentRecordSize(getFcdWrapper().getMaximumRecordSize());
      getFcdWrapper().clearRecordArea();
      status = getFcdWrapper().opStartNotLess();
      if (status == FileStatus.FS00_SUCCESS) {
        // Update File Continuation Pointer AND Read Next In Batch.
        fhdfedResumeOffset(0);
        status = fhdfedReadNext(readBuffer);
      }
      else {
        getFcdWrapper().setCurrentRecordSize(0); // initial (beginning of file)
      }
    }
    return status;
  }

  /**
   * Rewrite a single record in an Indexed file.
   * {@inheritDoc}
   */
  @Override
  public synchronized FileStatus rewrite(Record oldRecord, Record record) {
    // oldRecord is used only on the key path, to locate the stored record.
    if (_supportReadDirect) {
      return rewriteRecordInPlace(record);
    }
    else {
      return rewriteRecordInPlaceWithPrimeKey(oldRecord, record);
    }
  }

  /**
   * Rewrite a single record in an Indexed file.
   * NOTE: Uses primary key operation.
   * 
   * @param oldRecord
   *            the old record
   * @param newRecord
   *            the new record
   * 
   * @return the file status
   */
  public synchronized FileStatus rewriteRecordInPlaceWithPrimeKey(Record oldRecord, Record newRecord) {
    // The record is located by the old data, so the old primary key is used, and then it is
    // overwritten with the new data.
    FileStatus status = readPrimaryKey(oldRecord.getDataByteArray());
    if (status.isOK()) {
      status = getFcdWrapper().opRewrite(newRecord.getDataByteArray());
    }
    return status;
  }

  /**
   * Delete operations for indexed files.
   * Delete needs to be properly dealt with depending on
   * whether a file handler supports readDirect or not.
   * {@inheritDoc}
   */
  @Override
  public synchronized FileStatus delete(Record record) {
    // Deletes by offset through the superclass when read direct is supported. Otherwise the record
    // is located by primary key and deleted.
    if (_supportReadDirect) {
      return super.delete(record);
    }
    FileStatus status = this.readPrimaryKey(record.getDataByteArray());
    if (status.isOK()) {
      status = getFcdWrapper().opDelete();
    }
    return status;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int calculateTrueRecordSizeOnDisk(Record record) {
    // Not defined for indexed files.
    return 0;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getMaximumRecordSizeOnDisk() {
    // Not defined for indexed files.
    return 0;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized Record getRecord() {
    // Address 0 is the same signal that readFirstRecord uses to turn off read direct.
    long address = getFcdWrapper().getRecordAddress();
    if (address == 0L) {
      // No record address: identify the record by its primary key.
      return new Record(getFcdWrapper().getRecord(), getFcdWrapper().getKeyDefinition().getPrimeKey());
    }
    else {
      // Identify the record by its offset.
      return new Record(getFcdWrapper().getRecord(), address);
    }
  }

  @Override
  public boolean supportReadDirect() {
    return _supportReadDirect;
  }
}
