package com.norberen.dtools.components.fileio.fh.common;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.FileFormat;
import com.norberen.dtools.common.enums.FileOrganization;
import com.norberen.dtools.common.enums.FileRecordingMode;
import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.components.fileio.FileStatusException;
import com.norberen.dtools.components.fileio.components.FHDFEDRequestParams;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.fileio.components.WrappedFCD;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

/**
 * Base for file handlers. Every operation goes through the one WrappedFCD given at construction,
 * and most are synchronized on this handler so calls don't interleave FCD state.
 */
public abstract class AbstractFileHandler {

	public static final int VB_HEADER_SIZE = 128; 

	private WrappedFCD _wrappedFCD;
	private EncodingName _encodingName;

	private FHDFEDRequestParams _lastStartRequest;

	/**
	 * Constructor.
	 * 
	 * @param pWrappedFCD
	 */
	public AbstractFileHandler(WrappedFCD pWrappedFCD) {
		_wrappedFCD = pWrappedFCD;
	}

	/**
	 * setEncodingName.
	 * 
	 * @param pEncodingName - with project encoding.
	 */
	public void setEncodingName(EncodingName pEncodingName) {
		_encodingName = pEncodingName;
	}

	/**
	 * Use Temporary File
	 * 
	 * @param pUseTemporaryFile
	 */
	public void setUseTemporaryFile(boolean pUseTemporaryFile) {
		_wrappedFCD.setUseTemporaryFile(pUseTemporaryFile);
	}

	/**
	 * Use Temporary File
	 */
	public boolean isUsingTemporaryFile() {
		return _wrappedFCD.isUsingTemporaryFile();
	}

	/**
	 * Open
	 */
	public synchronized FileStatus openFileIO() {
		return _wrappedFCD.opOpenIO();
	}

	/**
	 * Open IO lock mode
	 * 
	 * @param pLockMode
	 */
	public synchronized FileStatus openFileIO(boolean pLockMode) {
		return _wrappedFCD.opOpenIO(pLockMode);
	}

	/**
	 * Open input sharing
	 */
	public synchronized FileStatus openFileInputSharing() {

		return _wrappedFCD.opOpenInputSharing();
	}

	/**
	 * Open output
	 */
	public synchronized FileStatus openFileOutput() {
		return _wrappedFCD.opOpenOutput();
	}

	/**
	 * Create new file (opens I-O)
	 */
	public synchronized FileStatus createNewFile() {
		// Same call as openFileIO(). Creating a file relies on the I-O open.
		return _wrappedFCD.opOpenIO();
	}

	/**
	 * Close file.
	 * 
	 * @param pFileMustExist - Needed for Close with lock option
	 */
	public synchronized FileStatus closeFile(final boolean pFileMustExist) {
		return _wrappedFCD.opClose(pFileMustExist);
	}

	/**
	 * Close file with lock option
	 * 
	 * @param pWithLock      - does the close leave the file locked
	 * @param pFileMustExist - Needed for Close with lock option
	 */

	public synchronized FileStatus closeFile(final boolean pWithLock,
			final boolean pFileMustExist) {
		return _wrappedFCD.opClose(pWithLock, pFileMustExist);
	}

	/**
	 * Delete file.
	 */
	public synchronized FileStatus deleteFile() {
		return _wrappedFCD.deleteFile();
	}

	/**
	 * Read, by key
	 * 
	 * @param pKeyValue
	 */
	public synchronized FileStatus readKey(final byte[] pKeyValue) {

		return _wrappedFCD.opReadKey(pKeyValue);
	}

	/**
	 * Read, by primary key directly
	 * 
	 * @param pKeyValue
	 */
	public synchronized FileStatus readPrimaryKey(final byte[] pKeyValue) {
		int previousKeyOfRef = _wrappedFCD.getKeyOfRef(); // store key of reference

		// set key of ref to 0 (read by primary key)
		_wrappedFCD.setKeyOfRef(0);

		// The previous key of reference is restored whatever status this read returns. Otherwise a
		// caller reading by a secondary key would be left on the primary key.
		FileStatus fileStatus = _wrappedFCD.opReadKey(pKeyValue);

		// set back key of ref to previous value
		_wrappedFCD.setKeyOfRef(previousKeyOfRef);

		return fileStatus;
	}

	/**
	 * Read, by relative key
	 * 
	 * @param pRelativeKey
	 */
	public synchronized FileStatus readRelativeKey(final long pRelativeKey) {
		return _wrappedFCD.opReadRelativeKey(pRelativeKey);
	}

	/**
	 * Read next
	 */
	public synchronized FileStatus readNext() {
		return _wrappedFCD.opReadNext();
	}

	/**
	 * Read previous
	 */
	public synchronized FileStatus readPrevious() {
		return _wrappedFCD.opReadPrevious();
	}

	/**
	 * This insert will sync the offset of the provided record with the
	 * current end of file before inserting it.
	 * 
	 * @param pRecord - Record to insert into the file
	 */
	public synchronized FileStatus appendToEOF(Record pRecord) {
	  // The offset is taken before the write, so it is the end-of-file position before this
	  // append.
	  pRecord.setOffset(this.getFileSize());
	  return (insert(pRecord));
	}
	
	/**
	 * Insert , may be used by file handlers to resolve inset beyond end of file
	 * 
	 * @param pRecord - Record to insert into the file
	 */
	public synchronized FileStatus insert(Record pRecord) {
		return getFcdWrapper().opWrite(pRecord.getDataByteArray(), true);
	}

	/**
	 * Read, by relative disk address
	 * 
	 * @param pRDA
	 */
	public synchronized FileStatus readDirect(long pRDA) {
		return _wrappedFCD.opReadDirect(pRDA);
	}

	/**
	 * Rewrite.
	 * Fixed and variable length file handler should override this method
	 * 
	 * @param pOldRecord
	 * @param pNewRecord
	 */
	public abstract FileStatus rewrite(Record pOldRecord, Record pNewRecord);

	/**
	 * Rewrite. Read the specified record and rewrite this record with the
	 * new content
	 * 
	 * @param pNewRecord
	 */
	protected final synchronized FileStatus rewriteRecordInPlace(Record pNewRecord) {
		// Reading at the record's offset first makes it the FCD's current record, which the
		// rewrite then acts on. If the read fails, its status is returned and nothing is
		// rewritten.
		FileStatus fileStatus = readDirect(pNewRecord.getOffset());

		if (fileStatus.isOK()) {
			fileStatus = _wrappedFCD.opRewrite(pNewRecord.getDataByteArray());
		}
		return fileStatus;
	}

	/**
	 * Delete
	 * 
	 * @param pRecord
	 */
	public synchronized FileStatus delete(Record pRecord) {
		// The record is positioned by offset before the delete. A failed read returns its status
		// and deletes nothing.
		FileStatus fileStatus = readDirect(pRecord.getOffset());

		if (fileStatus.isOK()) {
			fileStatus = _wrappedFCD.opDelete();
		}

		return fileStatus;
	}

	/**
	 * Flush
	 */
	public synchronized FileStatus flush() {
		return _wrappedFCD.opFlush();
	}

	/**
	 * Commit Temp File
	 */
	public synchronized FileStatus commitTemp() {
		return _wrappedFCD.opCommitTemp();
	}

	/**
	 * Rollback Temp File
	 */
	public synchronized FileStatus rollbackTemp() {
		return _wrappedFCD.opRollbackTemp();
	}

	public WrappedFCD getFcdWrapper() {
		return _wrappedFCD;
	}

	public boolean isFileOpen() {
		return _wrappedFCD.isFileOpen();
	}

	public FileOrganization getFileOrganization() {
		return _wrappedFCD.getFileOrganization();
	}

	public FileFormat getFileFormat() {
		return _wrappedFCD.getFileFormat();
	}

	public FileRecordingMode getFileRecordingMode() {
		return _wrappedFCD.getFileRecordingMode();
	}

	public long getRelativeKey() {
		return _wrappedFCD.getRelativeKey();
	}

	public int getMinimumRecordSize() {
		return _wrappedFCD.getMinimumRecordSize();
	}

	public int getMaximumRecordSize() {
		return _wrappedFCD.getMaximumRecordSize();
	}

	/**
	 * Gets the maximum record size including extra bytes stored e.g. hidden
	 * fields.
	 * 
	 * @return
	 */
	public abstract int getMaximumRecordSizeOnDisk();

	public synchronized Record getRecord() {
		// Each call builds a new Record from the FCD's current record and record address.
		return new Record(_wrappedFCD.getRecord(), _wrappedFCD.getRecordAddress());
	}

	public synchronized long getFileSize() {
		return _wrappedFCD.getFileSize();
	}

	/**
	 * Compute the disk space required for the given record.
	 * 
	 * @return
	 */
	public abstract int calculateTrueRecordSizeOnDisk(Record pRecord) throws FileStatusException;

	/**
	 * Calculate record size
	 *
	 * @param pRecord - the record whose size is to be calculated
	 * @return record size on disk
	 */
	public int calculateRecordSize(Record pRecord) throws FileStatusException {
		// Returns the subclass's on-disk size unchanged.
		int recSize = calculateTrueRecordSizeOnDisk(pRecord);
	    return (recSize);

	}

	/**
	 * Check file exists
	 */
	public synchronized FileStatus checkFileExists() {
		return _wrappedFCD.checkFileExists();
	}

	public MFFile getFile() {
		return _wrappedFCD.getFile();
	}

	/**
	 * Read first record
	 * 
	 * @param blockCount - block count set in the FCD for the read
	 * @return File status after read first record
	 */
	public abstract FileStatus readFirstRecord(final short blockCount);

	/**
	 * @return
	 */
	public synchronized FHDFEDRequestParams getLastStartRequest() {
		return _lastStartRequest;
	}

	/**
	 * Start a service request
	 * 
	 * @param pRequestType
	 */
	public synchronized FileStatus fhdfedStart(FHDFEDRequestParams pRequestType, final byte[] recordBuffer) {
		// Stored before the start call, so getLastStartRequest() returns this request even when
		// the start fails.
		_lastStartRequest = pRequestType;
		FileStatus fileStatus = _wrappedFCD
				.opFHDFEDStart(pRequestType.setIsEbcdicFile(_encodingName == EncodingName.EBCDIC), recordBuffer);
		return fileStatus;
	}

	/**
	 * Return true is FHDFED Start is successful returns value /
	 * 
	 * @param recordBuffer
	 * @return
	 */
	public synchronized boolean isFhdfedStartSuccess(byte[] recordBuffer) {
		// A current record size of 0 means there is no result word, so the start counts as failed.
		if (_wrappedFCD.getCurrentRecordSize() > 0) {
			// Word 1 in the record buffer indicates the request was successful.
		    ByteBuffer bb = ByteBuffer.wrap(recordBuffer , 0, _wrappedFCD.getCurrentRecordSize());
            IntBuffer ib = bb.asIntBuffer();
            int fhdfedStartRequestResult = ib.get(0);
                           
			return (fhdfedStartRequestResult == 1);
		}
        return (false);
	}

	/**
	 * Return the find api version held in the record buffer, or 0 if the
	 * current record is shorter than 8 bytes
	 * 
	 * @param recordBuffer
	 * @return
	 */
	public synchronized int getFhdfedFindApiVersion(byte[] recordBuffer) {
		// Two 4-byte words are needed. The version is the second word, bytes 4 to 7.
		if (_wrappedFCD.getCurrentRecordSize() < 8) {
			return 0;
		} else {
			// Word 2 in the record buffer indicates the version which found the row.
		    ByteBuffer bb = ByteBuffer.wrap(recordBuffer , 0, 8);
            IntBuffer ib = bb.asIntBuffer();
			// Index 1 is the second big-endian int. For example, bytes 4 to 7 of 00 00 00 03 give
			// 3.
			return ib.get(1);
		}
	}

	/**
	 * FHDFED Read first
	 * 
	 * @param pRecord
	 */
	public abstract FileStatus fhdfedReadFirst(final byte[] pRecord);

	/**
	 * Resume at offset
	 * 
	 * @param offset
	 */
	public synchronized void fhdfedResumeOffset(final int offset) {
		_wrappedFCD.opFHDFEDResumeOffset(offset);
	}

	/**
	 * Resume at a record number
	 * 
	 * @param recNumber
	 */
	public synchronized void fhdfedResumeRecNo(long recNumber) {
		_wrappedFCD.opFHDFEDResumeRecNo(recNumber);
	}

	public synchronized FileStatus fhdfedReadFrom(long pRelativeRecordNumber, final byte[] pRecord) {
		return _wrappedFCD.opFHDFEDReadFrom(pRelativeRecordNumber, pRecord);
	}

	/**
	 * FHDFED Read next
	 * 
	 * @param pRecord
	 */
	public synchronized FileStatus fhdfedReadNext(final byte[] pRecord) {
		return _wrappedFCD.opFHDFEDReadNext(pRecord);
	}

	/**
	 * Start greater than
	 * 
	 * @param pRecord
	 */
	public FileStatus fhdfedStartGreaterThan(final byte[] pRecord) {
		return _wrappedFCD.opStartGreater(pRecord);
	}

	/**
	 * Checks that the file size is correct
	 * 
	 * @return bool
	 */
	public boolean isAppropriateFileSize() {
		// The default accepts any size. Subclasses can override this with a real check.
		return true;
	}
	
	/**
	 * Checks if fileSize is a multiple of recordSize
	 * 
	 * @param fileSize   The size of the file
	 * @param recordSize The length of the record
	 * @return bool
	 */
	protected boolean isMultipleOfRecordSize(final long fileSize, final int recordSize) {

		// Guards the modulo below, which would throw ArithmeticException for a record size of 0.
		if ( recordSize == 0 ) {
			return false;
		}

		// For example, fileSize 800 with recordSize 80 gives true, and 810 gives false.
		return (fileSize % recordSize) == 0;
	}


	/**
	 * The default allows direct reads. rewriteRecordInPlace and delete both position with
	 * readDirect.
	 */
	public boolean supportReadDirect() {
		return true;
	}
	
}
