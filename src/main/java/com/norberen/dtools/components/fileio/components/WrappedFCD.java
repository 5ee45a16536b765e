/*
 * Drives one file through a COBOL-style file handler: it builds a run unit, creates the FCD
 * control block and its name, backup and parameter records inside it, and sends open, read, start,
 * write, rewrite, delete, flush and close requests either straight to JvmFileIO or through
 * BytesController, which holds the record buffer and the filename bytes. Each operation turns the
 * handler's numeric return code into a FileStatus, and many of them log it. The constructor must
 * run first, because it chooses the MFDBFH, ES or local handler path from the file name and writes
 * that name into the FCD. Opens size the record area from the FCD maximum length, and a successful
 * close or a failed open frees it. Key definitions pass in both directions between the
 * Key/KeyComponent model and the handler's key-definition blocks.
 */
package com.norberen.dtools.components.fileio.components;

import com.norberen.cobol.program.COBOLProgramNotFound;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.references.byteRef;
import com.norberen.cobol.runtimeservices.IRunUnit;
import com.norberen.cobol.runtimeservices.RunUnit;
import com.norberen.dtools.JvmFileHandler.BytesController;
import com.norberen.dtools.JvmFileHandler.CompOffset;
import com.norberen.dtools.JvmFileHandler.DataBackupName;
import com.norberen.dtools.JvmFileHandler.DataCompression;
import com.norberen.dtools.JvmFileHandler.DataFileName;
import com.norberen.dtools.JvmFileHandler.FHRdrPwdI;
import com.norberen.dtools.JvmFileHandler.Fcd;
import com.norberen.dtools.JvmFileHandler.FileInfo;
import com.norberen.dtools.JvmFileHandler.FsParams;
import com.norberen.dtools.JvmFileHandler.IndexBackupName;
import com.norberen.dtools.JvmFileHandler.IndexFileName;
import com.norberen.dtools.JvmFileHandler.JvmFileIO;
import com.norberen.dtools.JvmFileHandler.KeyDefCmp;
import com.norberen.dtools.JvmFileHandler.KeyDefGlobal;
import com.norberen.dtools.JvmFileHandler.KeyDefKey;
import com.norberen.dtools.JvmFileHandler.KeyOffset;
import com.norberen.dtools.applicationstartup.ApplicationEnvironment;
import com.norberen.dtools.common.Utils.conversion.ConversionUtil;
import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.FileAccessMode;
import com.norberen.dtools.common.enums.FileFormat;
import com.norberen.dtools.common.enums.FileOrganization;
import com.norberen.dtools.common.enums.FileRecordingMode;
import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.common.gui.Popup;
import com.norberen.dtools.components.logger.DToolsLogger;
import com.norberen.dtools.nls.NLS;

import java.util.logging.Level;

/**
 * A wrapper for MFCE's FCD component
 */
public class WrappedFCD {

	/**
	 * Every runtime object made by getObject, and the controller and password objects, is added to
	 * this run unit, so the handler calls can reach them.
	 */
	private IRunUnit _runUnit;
	/**
	 * This instance is replaced in initRuntime, either by the run unit's own JvmFileIO or by a
	 * fresh one that is added to the run unit.
	 */
	private JvmFileIO _fh = new JvmFileIO();
	
	/**
	 * Bit set in a key's flag byte when the key allows duplicates; calculateKeyFlagsFromFCDValues
	 * tests the same 0x40 bit when reading keys back.
	 */
	final byte DUPLICATES_ORDERED = (byte)0x40;
	/**
	 * Bit set in a key's flag byte for sparse keys; it is also the bit tested as 0x02 when keys
	 * are read back.
	 */
	final byte SPARSE_KEY = (byte)0x02;
	/**
	 * Key compression bits are combined with OR, so a key that compresses leading and trailing
	 * spaces gets 0x02 | 0x04 = 0x06.
	 */
	final int COMPRESS_TRAILING_SPACES = 0x04;
	final int COMPRESS_LEADING_SPACES = 0x02;
	final int COMPRESS_DUPLICATES = 0x01;
		
	private MFFile _file;
	private Fcd _fcd;
	private DataFileName _refDataFileName;
	private DataBackupName _refDataBackupName;
	private IndexFileName _refIndexFileName;
	private IndexBackupName _refIndexBackupName;
	private KeyDefinition _keyDefinition;
	private BytesController _bytesController;
	private DataCompression _dataCompression;
	private FHRdrPwdI _fhRdrPwdI;
	private FsParams _fsParams;
	/**
	 * Holds a meaningful value only once _isFileOSDetermined is true; until then it stays false,
	 * which affects isUsingWinDelim.
	 */
	private boolean _isFileOnWindows = false;
	/**
	 * Set by fsGetOS after the first successful OS query, so each instance asks the handler at
	 * most once.
	 */
	private boolean _isFileOSDetermined = false;
	/**
	 * When true, fsOpenFile and checkTemporaryFileExists point the FCD at the temporary path, and
	 * opOpenIO opens with OPEN_WITH_TEMPFILE.
	 */
	private boolean _useTemporaryFile = false;
	/**
	 * True until the first successful open; it makes opOpenIO allocate the compression area only
	 * once, and opClose sets it back to true when it releases that area.
	 */
	private boolean _firstOpen = true;
	/**
	 * Static, so one successful ES handler initialisation is shared by every instance in the JVM
	 * and is never repeated.
	 */
	private static boolean _initialisedCasMffh = false;
	/**
	 * Holds the result of initCasMffh from the constructor and selects the CAS_MFFH_* variants of
	 * the file, size, move and OS calls.
	 */
	private boolean _isFileOnES = false;
	/**
	 * Static like _initialisedCasMffh, so the MFDBFH initialisation succeeds at most once per JVM.
	 */
	private static boolean _initialisedMfdbfhMffh = false;
	
	/**
	 * The order matters: initRuntime must create _runUnit before any getObject call adds to it.
	 * The handler is bound to the FCD and name records before any operation runs, and the file
	 * name is written last so that the FCD name length and the controller bytes match the absolute
	 * COBOL path.
	 */
	public WrappedFCD(MFFile file) {
		_file = file;
		initRuntime();
		_fcd = getObject(Fcd.class);
		_refDataFileName = getObject(DataFileName.class);
		_refIndexFileName = getObject(IndexFileName.class);
		_refDataBackupName = getObject(DataBackupName.class);
		_refIndexBackupName = getObject(IndexBackupName.class);
		_fsParams = getObject(FsParams.class);
		_dataCompression = getObject(DataCompression.class);
		// The compression object from initRuntime is replaced by this getObject instance, which is
		// then prepared through its own DataCompression method before use.
		_dataCompression.DataCompression();
		_fh.JvmFileIO(_fcd, _refDataFileName, _refIndexFileName);		
		_keyDefinition = new KeyDefinition();		

		// The MFDBFH initialisation result is not kept here; only the ES result is stored, in
		// _isFileOnES.
		if (_file.isMFDBFHFilename()) {
			initMfdbfhMffh();
		}
		if (_file.isESFilename()) {
			_isFileOnES = initCasMffh();
		}
		setFileName();
	}
	
	/**
	 * Creates the run unit and registers the record controller and password registrar with it. If
	 * the run unit supplies no JvmFileIO, a new one is created and added so that later handler
	 * calls always have an instance.
	 */
	private void initRuntime(){
		_runUnit = new RunUnit();
		_fh = (JvmFileIO) _runUnit.GetInstance(JvmFileIO.class);
		// Created with 0; every open later calls expandTo with the FCD maximum length before the
		// handler runs.
		_bytesController = new BytesController(0);
		_dataCompression = (DataCompression) _runUnit.GetInstance(DataCompression.class);
		_fhRdrPwdI = new FHRdrPwdI();
		
		_runUnit.Add(_bytesController);
		_runUnit.Add(_fhRdrPwdI);
		if (_fh == null)
        {
			_fh = new JvmFileIO();
			_runUnit.Add(_fh);
        }	
	}
	
	/**
	 * Returns true once MFDBFH_INIT has returned 0, either now or on an earlier call. A non-zero
	 * result shows an error popup and returns false, and because the flag stays false a later call
	 * tries again. If the handler program is missing, it returns false with no popup.
	 */
	public boolean initMfdbfhMffh() {
		try{
			if (_initialisedMfdbfhMffh == false) {
				if (_fh.MFDBFH_INIT() == 0)
					_initialisedMfdbfhMffh = true; 
				else {
					Popup.displayErrorMessage(NLS.get("PopUp.MFDBFH.InitializeFailure"));
					return false;
				}
			}
		}catch (COBOLProgramNotFound e){
			return false;
		}
 		return _initialisedMfdbfhMffh;
	}

	
	/**
	 * Works like initMfdbfhMffh but shows no popup: a non-zero init result leaves the static flag
	 * false, so this returns false and a later call retries.
	 */
	public boolean initCasMffh() {
		try{
			if (_initialisedCasMffh == false) {
				if (_fh.CAS_MFFH_INIT() == 0)
					_initialisedCasMffh = true;
			}
		}catch (COBOLProgramNotFound e){
			return false;
		}
		return _initialisedCasMffh;
	}
	
	private void setFileName(){
		this.setFileName(_file.getAbsolutePathForCOBOL());
	}
	
	private void setTemporaryFileName(){
		this.setFileName(_file.getTemporaryAbsolutePathForCOBOL());
	}
	
	/**
	 * The name is encoded as ANSI, and the FCD length field receives the byte count, not the
	 * character count. The bytes and the FCD reference are then handed to BytesController, which
	 * links the name to the control block.
	 */
	private void setFileName(String fileName){

		DToolsLogger.getLogger().log(Level.INFO, String.format("FCD Filename: %s", fileName));
		
		byte[] fBytes = ConversionUtil.StringToBytes(fileName, EncodingName.ANSI);
		_fcd.setFcdNameLength((short) fBytes.length);		
		_bytesController.setFilenameBytes(fBytes);
		_bytesController.setFcdFileName(_fcd.get_Reference());
		
	}
	
	/**
	 * Must be set before fsOpenFile or opOpenIO for the temporary path and open variant to be
	 * used.
	 */
	public void setUseTemporaryFile(boolean setting) {
		_useTemporaryFile = setting;
	}

	public boolean isUsingTemporaryFile() {
		return _useTemporaryFile;
	}
	

	/**
	 * Register User
	 * <p>
	 * Registers the user to use data files
	 * <p>
	 * 0 = Successful Register
	 * else Reject Register
	 * @param user
	 * @param password
	 * @return true if successful register, false if reject register
	 */
	public boolean registerUser(String user, String password) {
		return _fhRdrPwdI.REGISTER(user, password) == 0;
	}

	/**
	 * Returns false without calling the handler when the ES initialisation has not succeeded in
	 * this JVM.
	 */
	public boolean registerESUser(String user, String password, String realm) {
		if(_initialisedCasMffh)
			return _fhRdrPwdI.CAS_MFFH_REGISTER(user, password, realm) == 0;
		else
			return false;
	}

	/**
	 * Op Query
	 * <p>
	 * Queries the file and, for indexed files, loads the key definitions
	 * @return resultant file status
	 */
	public FileStatus opQuery() {
		// Keys are loaded only after a successful query of an INDEXED file, and populateKeys
		// appends them to the current _keyDefinition.
		FileStatus fs = FileStatus.convertToFileStatus((int)_fh.QUERY(_fcd));
		logOperation("OP-QUERY", fs);

		if (fs.isOK() && getFileOrganization() == FileOrganization.INDEXED) {
			populateKeys();
		}
		return fs;
	}
	
	/**
	 * Op Open IO
	 * @return resultant file status
	 */
	public FileStatus opOpenIO() {
		return opOpenIO(false);
	}

	/**
	 * The record area is sized from the FCD maximum length before the open. isOpenInput is passed
	 * on only when a temporary file is used. On success the file is flushed, its OS is determined,
	 * and a compressed file gets its compression area on the first open only. On failure, a file
	 * the FCD still reports as open is closed with forceRelease; otherwise only the record area is
	 * freed.
	 */
	public FileStatus opOpenIO(boolean isOpenInput) {
		FileStatus fs = FileStatus.FS00_SUCCESS;
		setRecordArea(_fcd.getFcdMaxLength());
		
		if (_useTemporaryFile) {
			fs = FileStatus.convertToFileStatus((int)_fh.OPEN_WITH_TEMPFILE(_fcd, isOpenInput));

			// The handler can report success and still not have created the temporary file, so
			// that case is turned into FS_TEMPORARY_FILE_NOT_CREATED, which then drives the
			// failure branch below.
			if (fs.isOK()) {
				if(!isTemporaryFileCreated()) {
					fs = FileStatus.FS_TEMPORARY_FILE_NOT_CREATED;
				}
			}
		} else {
			fs = FileStatus.convertToFileStatus((int)_fh.OPEN_IO(_fcd));
		}
		
		logOperation("OP-OPEN-IO", fs);

		if(fs.isOK()) {
			opFlush();
			fsGetOS(); // establish where the file is
			if(_firstOpen) {
				if (isFileCompressed()) {
					allocCompressionArea(_fcd.getFcdMaxLength());
				}
				_firstOpen = false;
			}
		} else {
			if(isFileOpen()) {
				// A successful close frees the record area itself, so freeRecordArea is not called
				// again on this branch.
				opClose(true);
			} else {
				freeRecordArea();			
			}
		}
		return fs;
	}
			
	/**
	 * Only a return value of exactly 1 counts as created; 0 or any other code gives false.
	 */
	private boolean isTemporaryFileCreated(){
		if (_fh.IS_TEMPORARY_FILE_CREATED(_fcd)==1){
			return true;
		}
		return false;
	}
	
	/**
	 * Open Input
	 * @return resultant file status
	 */
	public FileStatus opOpenInput() {
		return opOpenInputSub(false);
	}

	public FileStatus opOpenInputSharing() {
		return opOpenInputSub(true);
	}
	
	/**
	 * Unlike opOpenIO, this does not flush and does not allocate a compression area. Clearing
	 * _firstOpen here means a later opOpenIO on this instance skips that allocation.
	 */
	public FileStatus opOpenInputSub(boolean sharing) {
		FileStatus fs = FileStatus.FS00_SUCCESS;
		setRecordArea(_fcd.getFcdMaxLength());
		if (sharing) {
			fs = FileStatus.convertToFileStatus((int)_fh.OPEN_INPUT_SHARING(_fcd));
		} else {
			fs = FileStatus.convertToFileStatus((int)_fh.OPEN_INPUT(_fcd));
		}
		logOperation("OP-OPEN-INPUT", fs);	

		if(fs.isOK()) {
			fsGetOS(); // establish where the file is
			if(_firstOpen) {
				_firstOpen = false;
			}
		} else {
			freeRecordArea();			
		}
		return fs;
		
	}
	
	/**
	 * Open Output
	 * @return resultant file status
	 */
	public FileStatus opOpenOutput() {
		// The open runs without a temporary file and leaves _firstOpen unchanged; on failure only
		// the record area is freed.
		FileStatus fs = FileStatus.FS00_SUCCESS;
		setRecordArea(_fcd.getFcdMaxLength());
		fs = FileStatus.convertToFileStatus((int)_fh.OPEN_OUTPUT(_fcd));
		logOperation("OP-OPEN-OUTPUT", fs);
		if(fs.isOK()) {
			fsGetOS(); // establish where the file is
		} else {
			freeRecordArea();			
		}
		return fs;		
	}
	
	/**
	 * Closes file without keeping the temporary file.
	 * @param forceRelease also release the compression area of a compressed file
	 * @return resultant file status
	 */
	public FileStatus opClose(boolean forceRelease) {
		return opClose(false, forceRelease);
	}
	
	/**
	 * Closes file
	 * @param keepTempFile use the KEEP option when a temporary file is in use
	 * @param forceRelease also release the compression area of a compressed file
	 * @return resultant file status
	 */
	public FileStatus opClose(boolean keepTempFile, boolean forceRelease) {
		// The open mode is read before the close call, so it reflects how the file was opened;
		// mode 0 is treated as an output open, for which the compression area is never released
		// here.
		boolean openOutput = _fcd.getFcdOpenMode() == 0;
		FileStatus fs;
		// KEEP is used only when a temporary file is in use; with keepTempFile true but no
		// temporary file, a plain CLOSE runs.
		if (_useTemporaryFile && keepTempFile) {
			fs = FileStatus.convertToFileStatus((int)_fh.CLOSE_KEEP_TEMPFILE(_fcd));
			logOperation("OP-CLOSE-KEEP-TEMPFILE", fs);
		} else {
			fs = FileStatus.convertToFileStatus((int)_fh.CLOSE(_fcd));
			logOperation("OP-CLOSE", fs);			
		}

		// After a failed close nothing is freed, so the record area stays allocated.
		if (fs.isOK()) {
			freeRecordArea();
			// The compression area is released only when the caller forces it, the file was not
			// opened for output, and the data is compressed. Resetting _firstOpen lets the next
			// opOpenIO allocate the area again.
			if (!openOutput && forceRelease && isFileCompressed()) {
				freeCompressionArea();
				_firstOpen = true;
			}
		} 
		return fs;
	}

	/**
	 * Read Next
	 * @return fs resultant file status
	 */
	public FileStatus opReadNext(){
		// BytesController performs the read against the FCD, and the record bytes can then be read
		// through getRecord.
		FileStatus fs = FileStatus.convertToFileStatus(_bytesController.readNext(_fcd.get_Reference()));
		logOperation("OP-READ-NEXT", fs);
		return fs;
	}

	/**
	 * Read Previous
	 * @return fs resultant file status
	 */
	public FileStatus opReadPrevious() {
		FileStatus fs = FileStatus.convertToFileStatus(_bytesController.readPrevious(_fcd.get_Reference()));
		logOperation("OP-READ-PREV", fs);
		return fs;
	}	

	/**
	 * Read Closest
	 * 
	 * @return fs resultant file status
	 */
	public FileStatus opReadClosest(long firstBytesOfRecord) {
		// The given value is placed in the FCD record-address field, which is the position the
		// closest read works from.
		_fcd.setFcdReladdr(firstBytesOfRecord);
		FileStatus fs = FileStatus.convertToFileStatus(_bytesController.readClosest(_fcd.get_Reference()));
		logOperation("OP-READ-CLOSEST", fs);
		return fs;
	}
	
	/**
	 * Read Direct
	 * 
	 * @return fs resultant file status
	 */
	public FileStatus opReadDirect(long firstBytesOfRecord) {
		_fcd.setFcdReladdr(firstBytesOfRecord);
		FileStatus fs = FileStatus.convertToFileStatus(_bytesController.readDirect(_fcd.get_Reference()));
		logOperation("OP-READ-DIRECT", fs);
		return fs;
	}	
	
	/**
	 * Read Key
	 * 
	 * @return fs resultant file status
	 */
	public FileStatus opReadKey(byte[] key) {
		// The key bytes replace the record buffer, but the FCD current length is not changed here,
		// unlike in the start variants.
		_bytesController.setBytes(key);
		FileStatus fs = FileStatus.convertToFileStatus(_bytesController.readKey(_fcd.get_Reference()));
		logOperation("OP-READ-KEY", fs);
		return fs;
	}	

	/**
	 * Relative Read
	 * @param key
	 * @return
	 */
	public FileStatus opReadRelativeKey(long key) {
		// The relative key is passed through the FCD, and this read is not logged.
		_fcd.setFcdRelativeKey(key);
		return FileStatus.convertToFileStatus(_bytesController.readRelativeKey(_fcd.get_Reference()));
	}	
	
	/**
	 * Start Key
	 * @return fs resultant file status
	 */
	public FileStatus opStartKey(){	
		FileStatus fs = FileStatus.convertToFileStatus(_bytesController.startKey(_fcd.get_Reference()));
		logOperation("OP-START-KEY", fs);
		return fs;		
	}

	/**
	 * Start
	 * @return fs resultant file status
	 */
	public FileStatus opStart(byte[] buf){		
		// A null buf keeps whatever buffer contents and current length the previous operation
		// left; otherwise both are replaced before the start.
		if (buf!=null)
		{
			_bytesController.setBytes(buf);
			_fcd.setFcdCurLength(buf.length);
		}
		FileStatus fs = FileStatus.convertToFileStatus(_bytesController.start(_fcd.get_Reference()));
		logOperation("OP-START", fs);
		return fs;
	}	
	
	/**
	 * Start Equal Key
	 * @return fs resultant file status
	 */
	public FileStatus opStartEqual(byte[] buf){		
		if (buf!=null)
		{
			_bytesController.setBytes(buf);
			_fcd.setFcdCurLength(buf.length);
		}
		FileStatus fs = FileStatus.convertToFileStatus(_bytesController.startEqual(_fcd.get_Reference()));
		logOperation("OP-START-EQUAL", fs);
		return fs;		
	}
	
	/**
	 * Start Greater
	 * @return fs resultant file status
	 */
	public FileStatus opStartGreater(byte[] buf){
		if (buf!=null)
		{
			_bytesController.setBytes(buf);
			_fcd.setFcdCurLength(buf.length);
		}
		FileStatus fs = FileStatus.convertToFileStatus(_bytesController.startGreater(_fcd.get_Reference()));
		logOperation("OP-START-GREATER", fs);
		return fs;		
	}	

	/**
	 * Start NOT LESS
	 * @return fs resultant file status
	 */
	public FileStatus opStartNotLess(){		
		// Starts from whatever key bytes and current length are already in the record buffer and
		// FCD.
		FileStatus fs = FileStatus.convertToFileStatus(_bytesController.startNotLess(_fcd.get_Reference()));
		logOperation("OP-START-NOT-LESS", fs);
		return fs;	
	}
	/**
	 * Start NOT LESS
	 * @return fs resultant file status
	 */
	public FileStatus opStartNotLess(byte[] buf){		
		if (buf!=null)
		{
			_bytesController.setBytes(buf);
			_fcd.setFcdCurLength(buf.length);
		}
		FileStatus fs = FileStatus.convertToFileStatus(_bytesController.startNotLess(_fcd.get_Reference()));
		logOperation("OP-START-NOT-LESS", fs);
		return fs;		
	}

	/**
	 * Start LESS
	 * @return fs resultant file status
	 */
	public FileStatus opStartLess(byte[] buf){		
		if (buf!=null)
		{
			_bytesController.setBytes(buf);
			_fcd.setFcdCurLength(buf.length);
		}
		FileStatus fs = FileStatus.convertToFileStatus(_bytesController.startLess(_fcd.get_Reference()));
		logOperation("OP-START-LESS", fs);
		return fs;		
	}	

	/**
	 * Start NOT GRE
	 * @return fs resultant file status
	 */
	public FileStatus opStartNotGreater() {
		FileStatus fs = FileStatus.convertToFileStatus(_bytesController.startNotGreater(_fcd.get_Reference()));
		logOperation("OP-START-NOT-GREATER", fs);
		return fs;
	}

	/**
	 * Start NOT GRE
	 * @return fs resultant file status
	 */
	public FileStatus opStartNotGreater(byte[] buf) {
		if (buf!=null)
		{
			_bytesController.setBytes(buf);
			_fcd.setFcdCurLength(buf.length);
		}
		FileStatus fs = FileStatus.convertToFileStatus(_bytesController.startNotGreater(_fcd.get_Reference()));
		logOperation("OP-START-NOT-GREATER", fs);
		return fs;
	}
	
	/**
	 * Write
	 * @param buf
	 * @param isFlush flush the file after a successful write
	 * @return
	 */
	public FileStatus opWrite(byte[] buf,boolean isFlush) {
		// buf must not be null, because its length is written to the FCD current length. A flush
		// follows only when it was requested and the write succeeded.
		_bytesController.setBytes(buf);
		_fcd.setFcdCurLength(buf.length);
		FileStatus fs = FileStatus.convertToFileStatus(_bytesController.write(_fcd.get_Reference()));
		logOperation("OP-WRITE", fs);
		if(isFlush) {
			if(fs.isOK()) {
				opFlush();
			}
		}
		return fs;
	}
	
	/**
	 * Delete
	 * @return fs resultant file status
	 */
	public FileStatus opDelete() {
		// Deletes using whatever record buffer and FCD key state the previous operation left, with
		// no flush and no logging.
		FileStatus fs;
		fs = FileStatus.convertToFileStatus(_bytesController.delete(_fcd.get_Reference()));
		return fs;
	}
	
	/**
	 * Delete With Relative Key
	 * @return fs resultant file status
	 */
	public FileStatus opDeleteWithRelativeKey(long relativeKey) {
		// The relative key is set in the FCD before the delete, and a flush follows only on
		// success.
		_fcd.setFcdRelativeKey(relativeKey);
		FileStatus fs = FileStatus.convertToFileStatus(_bytesController.delete(_fcd.get_Reference()));
		if(fs.isOK()) {
			opFlush();
		}
		
		return fs;
	}	
	
	public FileStatus opDeleteWithIndexedRecord(byte[] buf) {
		// The record bytes replace the buffer so the delete can locate the record, and a
		// successful delete is flushed.
		_bytesController.setBytes(buf);
		FileStatus fs = FileStatus.convertToFileStatus(_bytesController.delete(_fcd.get_Reference()));
		if(fs.isOK()) {
			opFlush();
		}
		return fs;
	}	
	
	public FileStatus opRewrite(byte[] buf) {
		// The current length is set from buf before the bytes are copied, and a successful rewrite
		// is flushed at once.
		_fcd.setFcdCurLength(buf.length);
		_bytesController.setBytes(buf);
		FileStatus fs = FileStatus.convertToFileStatus(_bytesController.rewrite(_fcd.get_Reference()));
		if(fs.isOK()) {
			opFlush();
		}
		return fs;
	}

	public void setFcdConfigFlags(byte flag) {
		_fcd.setFcdConfigFlags(flag);
	}
	
	public FileStatus opRewriteRelative(byte[] buf, long pos) {
		// pos is passed through the FCD relative-key field to choose which record is rewritten.
		_fcd.setFcdRelativeKey(pos);
		_fcd.setFcdCurLength(buf.length);
		_bytesController.setBytes(buf);
		FileStatus fs = FileStatus.convertToFileStatus(_bytesController.rewrite(_fcd.get_Reference()));
		if(fs.isOK()) {
			opFlush();
		}
		return fs;
	}
	
	/**
	 * Flush
	 * @return fs resultant file status
	 */
	public FileStatus opFlush(){
		FileStatus fs;
		// Internal callers such as opOpenIO and opWrite ignore the status this returns; it is
		// still logged here.
		fs = FileStatus.convertToFileStatus((int)_fh.FLUSH_FILE(_fcd));
		logOperation("OP-FLUSH", fs);
		return fs;
	}
	
	public FileStatus opCommitTemp()
	{
		FileStatus fs;
		// The commit and rollback of a temporary file go straight to the handler and are not
		// logged.
		fs = FileStatus.convertToFileStatus((int)_fh.COMMIT_TEMP(_fcd));
		return fs;
	}
	
	public FileStatus opRollbackTemp()
	{
		FileStatus fs;
		fs = FileStatus.convertToFileStatus((int)_fh.ROLLBACK_TEMP(_fcd));
		return fs;
	}	

	/**
	 * Open file using the OPEN-FILE option
	 * @return
	 */
	public FileStatus fsOpenFile() {
		// With a temporary file in use, the FCD name is switched to the temporary path before the
		// open, and fsCloseFile switches it back, so the two should be called as a pair.
		FileStatus fs;
		if(_useTemporaryFile) {
			setTemporaryFileName();
		}
		if(_isFileOnES) { 
			fs = FileStatus.convertToFileStatus((int)_fh.CAS_MFFH_OPEN_FILE(_fsParams));
			logOperation("BINP-OPEN-FILE", fs);			
		} else {
			fs = FileStatus.convertToFileStatus((int)_fh.OPEN_FILE(_fsParams));
			logOperation("FS-OPEN-FILE", fs);			
		}

		return fs;
	}	
	
	/**
	 * Close file using the CLOSE-FILE option
	 * @return
	 */
	public FileStatus fsCloseFile() {
		// The normal file name is restored only while _useTemporaryFile is set, whatever the close
		// status.
		FileStatus fs;
		if(_isFileOnES) {
			fs = FileStatus.convertToFileStatus((int)_fh.CAS_MFFH_CLOSE_FILE(_fsParams));
			logOperation("BINP-CLOSE-FILE", fs);
		} else {
			fs = FileStatus.convertToFileStatus((int)_fh.CLOSE_FILE(_fsParams));
			logOperation("FS-CLOSE-FILE", fs);			
		}
		if (_useTemporaryFile) {
			this.setFileName();
		}
		return fs;
	}
	
	/**
	 * Write To File
	 * @param buf
	 * @param offset
	 * @return
	 */
	public FileStatus fsWriteFile(byte[] buf, long offset) {
		// The data goes into the record buffer and the target offset into FsParams; the FCD
		// current length is not set here.
		FileStatus fs;
		_bytesController.setBytes(buf);		
		_fsParams.setRecDestOffset(offset);		
		if (_isFileOnES) {
			fs = FileStatus.convertToFileStatus(_bytesController.casmffhWrite(_fcd.get_Reference(),
					_fsParams.get_Reference()));
		} else {
			fs = FileStatus.convertToFileStatus(_bytesController.fsWrite(_fcd.get_Reference(),
					_fsParams.get_Reference()));
		}
		return fs;
	}	

	/**
	 * Truncate File to a given size
	 * @param filesize
	 * @return
	 */
	public FileStatus truncateFile(long filesize) {
		// The target size is passed in the same RecDestOffset field that writes and moves use for
		// offsets.
		FileStatus fs;
		_fsParams.setRecDestOffset(filesize);
		if (_isFileOnES) {
			fs = FileStatus.convertToFileStatus((int)_fh.CAS_MFFH_TRUNCATE_FILE(_fsParams)); 
		} else {
			fs = FileStatus.convertToFileStatus((int)_fh.TRUNCATE_FILE(_fsParams));
		}
		return fs;
	}
	
	/**
	 * Move a record in the file
	 * @param src offset from the beginning of the file
	 * @param dest offset from the beginning of the file
	 * @param size size of the record to move
	 * @return
	 */
	
	public FileStatus fsMove(long src, long dest, int size) {
		// The move size travels in the FCD current length, and the source and destination offsets
		// travel in FsParams.
		FileStatus fs;		
		_fcd.setFcdCurLength(size);
		_fsParams.setRecDestOffset(dest);
		_fsParams.setRecCurOffset(src);
		if (_isFileOnES) {
			fs = FileStatus.convertToFileStatus((int)_fh.CAS_MFFH_MOVE_RECORD(_fcd, _fsParams));
		} else {
			fs = FileStatus.convertToFileStatus((int)_fh.MOVE_RECORD(_fcd, _fsParams));
		}
		return fs;
	}	
	

	/**
	 * Compress a record
	 * @param buf record data
	 * @return
	 */
	public FileStatus compress(byte[] buf) {
		FileStatus fs;
		_bytesController.setBytes(buf);
		// Compresses the buffered copy of buf using the FCD's data-compression setting and buf's
		// length.
		fs = FileStatus.convertToFileStatus(_bytesController.compress(_fcd.getFcdDataCompress(), buf.length));
		return fs;
	}	

	/**
	 * Queries the OS only once per instance: a return value of 1 means the file is on Windows. A
	 * failed query leaves the state undetermined, so the next open asks again. If the handler
	 * program is missing, the JVM's own OS check is used instead and fs is returned unchanged,
	 * which is success.
	 */
	public FileStatus fsGetOS() {
		FileStatus fs = FileStatus.FS00_SUCCESS;
		try {
			if(!_isFileOSDetermined) {
				byteRef where = new byteRef((byte) 0);
				if(_isFileOnES) {
					fs = FileStatus.convertToFileStatus((int)_fh.CAS_MFFH_GET_OS(where));
				} else {
					fs = FileStatus.convertToFileStatus((int)_fh.GET_OS(where));
				}
				if(fs.isOK()) {
					_isFileOSDetermined = true; 
					_isFileOnWindows = where.value == 1;
				}
			}
		}catch (COBOLProgramNotFound e){
			_isFileOSDetermined = true;
			_isFileOnWindows = ApplicationEnvironment.isWindows();
			return fs;
		}		
		return fs;
	}
	
	/**
	 * The global block is read first, then one key block per key, then one component block per
	 * component, in the order the GET_NEXT calls return them. The same three objects are refilled
	 * on every pass, so values are copied into new Key and KeyComponent objects at once. Component
	 * numbers start at 1, taken from the count already appended plus one.
	 */
	public void populateKeys() {
		
		KeyDefGlobal keyDefGlobal = getObject(KeyDefGlobal.class);
		KeyDefKey keyDefKey = getObject(KeyDefKey.class);
		KeyDefCmp keyDefCmp = getObject(KeyDefCmp.class);

		_fh.GET_KEYDEF_GLOBAL(keyDefGlobal);
		
		for (int keyCounter = 0; keyCounter < keyDefGlobal.getKeyCount(); keyCounter++) {			
			_fh.GET_NEXT_KEYDEF_KEY(keyDefKey);
			
			Key key = new Key(keyCounter);		
			
			for (int componentIndexCounter = 0; componentIndexCounter < keyDefKey.getComponentCount(); componentIndexCounter ++) {
				_fh.GET_NEXT_KEYDEF_COMP(keyDefCmp);
				key.appendComponent(new KeyComponent(key, key.getNumberOfComponents() + 1, keyDefCmp.getComponentOffset(), keyDefCmp.getComponentLength()));
			}

			key = calculateKeyCompressionFlagsFromFCDValues(key, keyDefKey.getKeyCompression());
			key = calculateKeyFlagsFromFCDValues(key, keyDefKey.getKeyFlags());
			if(key.isSparse()) {				
				// A sparse key gets a one-byte sparse character taken from the key block.
				key.setSparseCharacter(new byte[]{keyDefKey.getSparseByte()});
			}

			_keyDefinition.appendKey(key);
		}
	}

	public void setKeyDefinition(KeyDefinition keyDefinition) {
		// A null definition leaves the stored key definition and the handler's blocks unchanged.
		if(keyDefinition==null){
			return;
		}
		
		int no_keys = keyDefinition.getNumberOfKeys();

		KeyDefGlobal keyDef = getObject(KeyDefGlobal.class);
		keyDef.setKeyCount((short) no_keys);
		keyDef.setKey2length((short) keyDefinition.calculateKeyDefSize());				
		_fh.SET_KEYDEF_GLOBAL(keyDef);
		
		int keyOffsetCounter = 15; 				// begins after global key struct
		KeyOffset reg_keyOffset = getObject(KeyOffset.class);
		int compOffsetCounter = 14 + (no_keys * 16) + 1;// begins after global key struct
														// and N number of keys (16 * no keys)
		CompOffset reg_compOffset = getObject(CompOffset.class);
		
		// For two keys, compOffsetCounter starts at 14 + 32 + 1 = 47, and the key blocks sit at 15
		// and 31. If key 0 has two components, they go to 47 and 57 with component defs set to 46,
		// and key 1's components start at 67 with defs set to 66.
		for(Key key : keyDefinition.getKeys()) {		

			KeyDefKey keyDefKey = getObject(KeyDefKey.class);
			keyDefKey.setComponentCount((short) key.getNumberOfComponents());
			
			// first byte location of component 1
			keyDefKey.setComponentDefs((short) (compOffsetCounter - 1));
			keyDefKey.setKeyFlags(calculateKeyFlagsToFCDValues(key));
			
			// add sparse byte if it is a sparse key
			if(key.isSparse()) {
				keyDefKey.setSparseByte(key.getSparseCharacter()[0]);
			}
			
			keyDefKey.setKeyCompression(calculateKeyCompressionFlagsToFCDValues(key));

			reg_keyOffset.setKeyOffset(keyOffsetCounter);
			_fh.SET_NEXT_KEYDEF_KEY(reg_keyOffset, keyDefKey); 
			
			for(KeyComponent keyComponent : key.getComponents()) {
				KeyDefCmp keyDefCmp = getObject(KeyDefCmp.class);
				keyDefCmp.setComponentOffset(keyComponent.getOffset());
				keyDefCmp.setComponentLength(keyComponent.getLength());

				reg_compOffset.setCompOffset(compOffsetCounter);
				_fh.SET_NEXT_KEYDEF_COMP(reg_compOffset, keyDefCmp);
				
				compOffsetCounter +=  10;	// 10 bytes per component definition
			}
			keyOffsetCounter += 16;			// 16 bytes per key definition
		}
		// The model is stored only after every block has been written, so getKeyDefinition then
		// returns the caller's object.
		this._keyDefinition = keyDefinition;
	}
	
	/**
	 * The key with ID 0 also gets bit 0x10, so a sparse key 0 that allows duplicates yields 0x02 |
	 * 0x40 | 0x10 = 0x52.
	 */
	private byte calculateKeyFlagsToFCDValues(Key key) {
		byte flags = 0x00;
		if(key.isSparse()) {
			flags |= this.SPARSE_KEY;
		}
		
		if(key.areDuplicatesAllowed()) {
			flags |= this.DUPLICATES_ORDERED;			
		}
		
		if(key.getKeyID() == 0) {
			flags |= (byte)0x10;
		}
		
		return flags;
	}

	/**
	 * Bit 0x10 is not read back, and flags are only ever set to true here, so bits that are clear
	 * leave the Key's existing values in place.
	 */
	private Key calculateKeyFlagsFromFCDValues(Key key, byte flags) {

		if((flags &(byte)0x02) == (byte)0x02) { // sparse
			key.setSparse(true);
		} 
		
		if((flags &(byte)0x40) == (byte)0x40) { // duplicates
			key.setDuplicatesAllowed(true);
		}
	
		return key;
	}
	
	private byte calculateKeyCompressionFlagsToFCDValues(Key key) {
		// Builds the compression byte from the three flags; for example, duplicates plus trailing
		// spaces gives 0x01 | 0x04 = 0x05.
		int flags = 0x00;		
		if(key.getCompressDuplicates()) {
			flags |= this.COMPRESS_DUPLICATES;	
		}
		
		if(key.getCompressLeadingSpaces()) {
			flags |= this.COMPRESS_LEADING_SPACES;	
		}		
		
		if(key.getCompressTrailingSpaces()) {
			flags |= this.COMPRESS_TRAILING_SPACES;	
		}
		
		return (byte)flags;
	}


	/**
	 * Reverses calculateKeyCompressionFlagsToFCDValues bit by bit: for example, 0x03 sets compress
	 * duplicates and compress leading spaces, and leaves trailing spaces unchanged.
	 */
	private Key calculateKeyCompressionFlagsFromFCDValues(Key key, byte flags) {
		
		if((flags &(byte)0x01) == (byte)0x01) { // compress duplicates
			key.setCompressDuplicates(true);
		} 
		
		if((flags &(byte)0x02) == (byte)0x02) { // compress leading spaces
			key.setCompressLeadingSpaces(true);
		}
		
		if((flags &(byte)0x04) == (byte)0x04) { // compress trailing spaces
			key.setCompressTrailingSpaces(true);
		}
		
		return key;
	}
	
	public FileStatus createBackupFile(String dataBackupFileName, String indexBackupFileName, int isOverwrite) {
		// Both backup names are stored in their records, and the handler receives them together
		// with the current index file name record.
		_refDataBackupName.setDataBackupName(dataBackupFileName);
		_refIndexBackupName.setIndexBackupName(indexBackupFileName);
		return FileStatus.convertToFileStatus((int) _fh.CREATE_BACKUP_FILE(_refDataBackupName, _refIndexFileName, _refIndexBackupName, isOverwrite));
	}
	
	public int CopyToBackup() {
		return (int) _fh.COPY_TO_BACKUP();		
	}	
	
	public byte[] getRecord() {
		return _bytesController.getBytes();
	}


	public void clearRecordArea(){
		// Fills a buffer the size of the FCD maximum length with zero bytes, which replaces the
		// current record.
		byte[] data = new byte[_fcd.getFcdMaxLength()];
		_bytesController.setBytes(data);
	}
	
	public void fillMaxRecordArea(){
		// Every byte is set to 0xFF, the highest unsigned byte value, across the full maximum
		// record length.
		byte[] data = new byte[_fcd.getFcdMaxLength()];

		for(int i = 0; i< data.length; i++) {
			data[i] = (byte)0xFF;
		}

		_bytesController.setBytes(data);
	}
		
	public MFFile getFile() {
		return _file;
	}
	
	private void setRecordArea(int size){
		// Grows the controller's buffer to size bytes, tied to this FCD.
		int res = _bytesController.expandTo(size, _fcd.get_Reference());
		if (res != 0){
		}
	}
	
	private void freeRecordArea(){
		int res = _bytesController.freeRecordArea(_fcd.get_Reference());
		if (res != 0){
		}		
	}

	private void allocCompressionArea(int size){
		int res = _bytesController.allocCompressionArea(size);
		if (res != 0){
		}
	}
	
	private void freeCompressionArea(){
		int res = _bytesController.freeCompressionArea();
		if (res != 0){
		}		
	}


	/**
	 * Instantiates the given runtime class reflectively and adds it to the run unit
	 * @param cls class to instantiate
	 * @return the new instance
	 */
	private <T extends IObjectControl> T getObject(Class<T> cls) {
		Object instance;
		try {
			instance = cls.newInstance();
			_runUnit.Add((IObjectControl) instance);
			return (T) instance;
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}

	public void setBackupName(MFFile dataBackupMFFile){
		// The backup record receives the absolute COBOL path of the given file before the handler
		// is told about it.
		_refDataBackupName.setDataBackupName(dataBackupMFFile.getAbsolutePathForCOBOL());
		_fh.SET_BACKUPNAME(_refDataBackupName);
	}

	public String setFileShareToIndex(String dataFileName){
		// Puts the given path and a backslash in front of the current index name, so "S" and
		// "a.idx" become "S\a.idx", and returns the updated name.
		_refIndexFileName.setIndexFileName(dataFileName+"\\"+this.getIndexFileName());
		return this.getIndexFileName();
	}

	public String getIndexFileName(){
		return _refIndexFileName.getIndexFileName();
	}

	public boolean isUsingWinDelim() {
		// Bit 0x08 of the OSP flags has opposite meanings: on Windows a clear bit means Windows
		// delimiters, elsewhere a set bit does. For example, flags 0x08 give false on Windows and
		// true elsewhere. The result depends on fsGetOS having run first.
		boolean ospFlag = (_fcd.getFcdOspFlags() & 0xFF & 0x08) == 0x08;
		
		if (_isFileOnWindows) {
			return !ospFlag;
		} else {
			return ospFlag;
		}
	}
	
	public boolean isUsingInsertNull() {
		// Reads bit 0x02 of the OSP flags; for example, flags 0x0A give true.
		return (_fcd.getFcdOspFlags() & 0xFF & 0x02) == 0x02;
	}

	public long getCombinedFileSize() {
		FileInfo fi = getObject(FileInfo.class);
		// The handler's return code is not checked; the size is whatever the FileInfo record holds
		// afterwards.
		_fh.GET_COMBINED_FILE_SIZE(fi);
		return fi.getFilesize();
	}	
	
	public FileStatus closeBackupFile() {
		return FileStatus.convertToFileStatus((int) _fh.CLOSE_BACKUP());
	}

	public FileStatus deleteBackupFiles() {
		return FileStatus.convertToFileStatus((int) _fh.DELETE_BACKUP_FILES());
	}

	public FileFormat getFileFormat() {
		return FileFormat.convertToFileFormat(_fcd.getFcdFileFormat());
	}

	public void setFileFormat(FileFormat fileFormat) {
		_fcd.setFcdFileFormat(fileFormat.getFCDValue());
	}

	public FileOrganization getFileOrganization() {
		return FileOrganization.convertToFileOrganization(_fcd.getFcdOrganization());
	}

	public void setFileOrganization(FileOrganization fileOrganization) {
		_fcd.setFcdOrganization(fileOrganization.getFCDValue());
	}

	public FileRecordingMode getFileRecordingMode() {
		return FileRecordingMode.convertToFileRecordingMode(_fcd.getFcdRecordingMode());
	}

	public void setFileRecordingMode(FileRecordingMode fileRecordingMode) {
		_fcd.setFcdRecordingMode(fileRecordingMode.getFCDValue());
	}

	public void setFileAccessMode(FileAccessMode fileAccessMode) {
		_fcd.setFcdAccessMode(fileAccessMode.getFCDValue());
	}

	public long getRelativeKey() {
		return _fcd.getFcdRelativeKey();
	}

	public int getKeyOfRef() {
		return _fcd.getFcdKeyId();
	}

	public void setKeyOfRef(int keyOfRef) {
		_fcd.setFcdKeyId((short) keyOfRef);
	}
	
	public int getMinimumRecordSize() {
		return _fcd.getFcdMinLength();
	}

	public void setMinimumRecordSize(int minRecordSize) {
		_fcd.setFcdMinLength(minRecordSize);
	}

	public int getMaximumRecordSize() {
		return _fcd.getFcdMaxLength();
	}
	
	public void setMaximumRecordSize(int maxRecordSize) {
		_fcd.setFcdMaxLength(maxRecordSize);
	}

	public int getCurrentRecordSize() {
		return _fcd.getFcdCurLength();
	}

	public void setCurrentRecordSize(int currentRecordSize) {
		_fcd.setFcdCurLength(currentRecordSize);
	}

	public long getRecordAddress() {
		return _fcd.getFcdReladdr();
	}
	
	public void setRecordAddress(long reladdr) {
		_fcd.setFcdReladdr(reladdr);
	}

	public KeyDefinition getKeyDefinition() {
		return _keyDefinition;
	}

	/**
	 * Returns 0 for any status other than success, so a failed query looks the same as an empty
	 * file.
	 */
	public long getFileSize() {
		FileStatus fs;
		FileInfo fi = getObject(FileInfo.class);
		if (_isFileOnES) {
			fs = FileStatus.convertToFileStatus((int)_fh.CAS_MFFH_FILESIZE(fi));
		} else {
			fs = FileStatus.convertToFileStatus((int)_fh.GET_FILESIZE(fi));
		}
		if (fs == FileStatus.FS00_SUCCESS) {
			return fi.getFilesize();
		}
		return 0L;
	}
	
	/**
	 * Makes the same size query as getFileSize but returns its status and discards the size.
	 */
	public FileStatus checkFileExists() {
		FileStatus fs;
		FileInfo fi = getObject(FileInfo.class);
		if (_isFileOnES) {
			fs = FileStatus.convertToFileStatus((int)_fh.CAS_MFFH_FILESIZE(fi));
			logOperation("BINP-CHECK-FILE-EXIST", fs);
		} else {
			fs = FileStatus.convertToFileStatus((int)_fh.GET_FILESIZE(fi));
			logOperation("FS-CHECK-FILE-EXIST", fs);			
		}
		return fs;
	}

	public FileStatus checkBackupFileExists() {
		FileInfo fi = getObject(FileInfo.class);
		return FileStatus.convertToFileStatus((int)_fh.GET_BACKUPFILESIZE(fi));
	}

	public FileStatus checkTemporaryFileExists() {
		// The FCD is switched to the temporary path only for this query and is always reset to the
		// normal name afterwards, even when _useTemporaryFile is set.
		setTemporaryFileName();
		FileStatus fs;
		FileInfo fi = getObject(FileInfo.class);
		if (_isFileOnES) {
			fs = FileStatus.convertToFileStatus((int)_fh.CAS_MFFH_FILESIZE(fi));
		} else {
			fs = FileStatus.convertToFileStatus((int)_fh.GET_FILESIZE(fi));
		}
		logOperation("FS-CHECK-FILE-EXIST", fs);
		setFileName();
		return fs;
	}

	public FileStatus deleteFile() {
		return FileStatus.convertToFileStatus((int)_fh.DELETE_FILE(_fcd));
	}

	public boolean isFileOpen() {
		// The open-mode byte is read as unsigned because 0x80 is -128 as a signed byte; only 128
		// means closed, and every other value counts as open.
		if (ConversionUtil.byteUnsignedToIntValue(_fcd.getFcdOpenMode()) == 128) {
			return false;
		} 
		return true;
	}
	
	public int getFileOpenMode() {
		return ConversionUtil.byteUnsignedToIntValue(_fcd.getFcdOpenMode());
	}
	
	public long getCurrentMoveOffset() {
		return _fsParams.getRecCurOffset();
	}

	public FileStatus opFHDFEDStart(FHDFEDRequestParams fhdfedRequestParams, byte[] recBuff) {

		// params must hold at least the FCD current length after the call, because that many bytes
		// are copied from it into recBuff, which must be at least as long.
		byte[] params = fhdfedRequestParams.toBytes();				
		FileStatus fs = FileStatus.convertToFileStatus((int)_fh.FHDFED_START(_fcd.get_Reference(), new com.norberen.cobol.user_references.array.byteRef(params), params.length));
		if(!fs.isOK() && fs != FileStatus.FS10_END_OF_FILE) {	
			fs = FileStatus.FS00_SUCCESS; // any error other than end of file is treated as success
		}
			
		logOperation("OP-FHDFED-START", fs);
		System.arraycopy(params, 0, recBuff, 0, _fcd.getFcdCurLength());		
		
		return fs;
	}
	
	public void opFHDFEDResumeOffset(int reladdr) {
		// The offset is stored in the FCD current-length field, not in the record address.
		setCurrentRecordSize(reladdr);
	}

	public void opFHDFEDResumeRecNo(long relativeRecordNumber) {
		_fcd.setFcdRelativeKey(relativeRecordNumber);
	}

	public FileStatus opFHDFEDReadFrom(long reladdr, byte[] recBuff) {
		// The starting address goes into the FCD record address, and the record is returned in
		// recBuff.
		_fcd.setFcdReladdr(reladdr);	
		FileStatus fs = FileStatus.convertToFileStatus((int)_fh.FHDFED_READ_FROM(_fcd.get_Reference() , new com.norberen.cobol.user_references.array.byteRef(recBuff)));
		logOperation("OP-FHDFED-READ-FROM", fs);
		return fs;
	}
	
	public FileStatus opFHDFEDReadNext(byte[] recBuff) {
		FileStatus fs = FileStatus.convertToFileStatus((int)_fh.FHDFED_READ_NEXT(_fcd.get_Reference(), new com.norberen.cobol.user_references.array.byteRef(recBuff)));
		logOperation("OP-FHDFED-READ-NEXT", fs);
		return fs;
	}
	
	public boolean isFileCompressed() {
		return _fcd.getFcdDataCompress() != 0;
	}
	
	private void logOperation(String operation, FileStatus fs ) {		
		DToolsLogger.getLogger().log(Level.INFO, String.format("%s: %s", operation, fs.getReadableStatus()));
	}
	
	public boolean checkCasInit() {
		// True only when the ES initialisation has succeeded and an OS query through it also
		// succeeds; the OS value itself is thrown away.
		if(initCasMffh()) {
			return FileStatus.convertToFileStatus((int)_fh.CAS_MFFH_GET_OS(new byteRef((byte) 0))).isOK();
		}
		return false;
	}

	public FileStatus getMfdbfhFileList(String dirPath, String casPath, byte[] directoryBlock){
		// Both paths are encoded as ANSI and passed with their byte lengths and a zero flag byte,
		// and the handler fills directoryBlock with the result.
		byte[] dirBytes = ConversionUtil.StringToBytes(dirPath, EncodingName.ANSI);
		byte[] casBytes = ConversionUtil.StringToBytes(casPath, EncodingName.ANSI);
		return FileStatus.convertToFileStatus((int)_fh.MFDBFH_GET_FILELIST(new com.norberen.cobol.user_references.array.byteRef(dirBytes), dirBytes.length, (byte)0x00, new com.norberen.cobol.user_references.array.byteRef(casBytes), casBytes.length, new com.norberen.cobol.user_references.array.byteRef(directoryBlock)));
	}
	
	public void setBlockCount(short fcdBlockCount) {
    	_fcd.setFcdBlockCount(fcdBlockCount);
    }

    public short getBlockCount() {
        return _fcd.getFcdBlockCount();
    }
}
