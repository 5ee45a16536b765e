/*
 * Model behind an open-file dialog: it holds the file details (organization, format, record
 * lengths, encoding, variable flag) and the enabled or visible state of the dialog's controls, and
 * publishes changes as named property events through setProperty. Choosing a data file or a
 * dataset queries the file header. A header that is found fills in the details and locks them;
 * otherwise defaults, a matching profile or the dataset's own settings are applied, and a matching
 * structure file is loaded. Opening builds a file handler, checks existence, support, size and
 * temporary-file use, takes an enqueue lock where the file system supports one, then opens shared
 * or exclusive. Backups run on a BackupThread that copies in chunks, reports progress and can be
 * cancelled through a shared flag.
 */
package com.norberen.dtools.mvc.dfed.openfile;

import com.norberen.dtools.applicationstartup.ApplicationEnvironment;
import com.norberen.dtools.common.Utils.FileUtil;
import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.FileFormat;
import com.norberen.dtools.common.enums.FileOrganization;
import com.norberen.dtools.common.enums.FileRecordingMode;
import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.common.enums.FileType;
import com.norberen.dtools.common.enums.OpenMode;
import com.norberen.dtools.common.filesupport.FileSupport;
import com.norberen.dtools.common.filesupport.FileSupportManager;
import com.norberen.dtools.components.esrequest.enums.ESDatasetAccessLevel;
import com.norberen.dtools.components.esrequest.enums.ESLockType;
import com.norberen.dtools.components.esrequest.enums.ESOperation;
import com.norberen.dtools.components.esrequest.exceptions.ESConnectionException;
import com.norberen.dtools.components.esrequest.returns.booleanresponse.ESEnqueueResponse;
import com.norberen.dtools.components.esrequest.returns.booleanresponse.ESPermResponse;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.fileio.components.WrappedFCD;
import com.norberen.dtools.components.fileio.fh.common.AbstractFileHandler;
import com.norberen.dtools.components.fileio.fh.common.FileHandlerFactory;
import com.norberen.dtools.components.filesystem.ConnectionInfo;
import com.norberen.dtools.components.filesystem.FileSystemFactory;
import com.norberen.dtools.components.filesystem.ISupportESLocking;
import com.norberen.dtools.components.filesystem.MFFileSystem;
import com.norberen.dtools.components.filesystem.esmac.ESMACConnectionInfo;
import com.norberen.dtools.components.filesystem.mfdbfh.MFDBFHFileSystem;
import com.norberen.dtools.components.filesystem.resources.DatasetInfo;
import com.norberen.dtools.components.profileio.ProfileHandler;
import com.norberen.dtools.components.profileio.exception.ProfileException;
import com.norberen.dtools.components.profileio.profilefile.ProfileBatchProcess;
import com.norberen.dtools.components.profileio.profilefile.ProfileFile;
import com.norberen.dtools.components.profileio.profilefile.ProfileFileData;
import com.norberen.dtools.components.structureio.structureselector.StructureConvertException;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;
import com.norberen.dtools.nls.NLS;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Two constructors select the mode: a local file with optional organization, record length and
 * encoding overrides, or a dataset reached through a connection. In both cases loadDefaultValues
 * applies the initial values.
 */
public class OpenFileModel extends AbstractPropertyChangeSupportModel {

	/**
	 * Copies the data file (and its index file) to the backup location on a
	 * separate thread from the UI.
	 */
	private class BackupThread extends Thread {

		private String _backupFileName;
		private String _indexBackupFileName;
		private WrappedFCD _backupFCD;

		public BackupThread(WrappedFCD backupFCD, String fileName, String indexFileName) {
			_backupFCD = backupFCD;
			_backupFileName = fileName;
			_indexBackupFileName = indexFileName;
		}

		/**
		 * Runs on its own thread and shares state with the model: it reads _byteCount and the
		 * volatile _backupCanceled, and writes _backupFilesOpen and _backupFinished, which
		 * setBackupLoadBarVisible and deleteBackups also read.
		 */
		public void run() {
			backupFiles(_backupFileName, _indexBackupFileName);
		}

		/**
		 * Creates the backup files, then copies chunk by chunk until the copied count reaches the
		 * combined size of the data and index files or a cancel is seen. Progress is a whole
		 * percentage: 96000 of 128000 bytes gives floor(0.75 * 100) = 75.
		 */
		private void backupFiles(String fileName, String indexFileName) {

			long backupFilesSoFar = 0;
			long existingSize = 0;
			int noTimesFileNotFound = 0;

			// A failing status ends the thread here; checkFileError has already published the
			// status, closed the backup and hidden the load bar.
			FileStatus status = _backupFCD.createBackupFile(fileName, indexFileName, _byteCount);

			if (checkFileError(status))
				return;

			// Marks the backup as open, so the close below and deleteBackups know a close is still
			// owed.
			_backupFilesOpen = true;

			existingSize = _backupFCD.getCombinedFileSize();

			// The cancel flag is read once per chunk, so a cancel takes effect only after the
			// current CopyToBackup call returns. With a combined size of zero the body never runs,
			// and no progress or finished event is sent.
			while (!_backupCanceled && (backupFilesSoFar < existingSize)) {

				backupFilesSoFar += _backupFCD.CopyToBackup();

				// The float division keeps the fraction; plain long division would give 0 until
				// the copy finished.
				setProperty("BACKUP_PROGRESS_CHANGED", Integer.valueOf((int) Math.floor(backupFilesSoFar / (float) existingSize * 100.0)));

				// Completion needs an exact match of the copied count with the combined size.
				// _backupFinished is set before the load bar is hidden, so setBackupLoadBarVisible
				// leaves the stop button and progress bar visibility alone.
				if (backupFilesSoFar == existingSize) {
					_backupFinished = true;
					setProperty("BACKUP_FINISHED", NLS.get("OpenFileDialog.BackupComplete"));
					setBackupLoadBarVisible(false);
				}
			}

			// The backup is closed whether the loop ended by completion or by cancel.
			if (_backupFilesOpen) {
				status = _backupFCD.closeBackupFile();
				checkFileError(status);
				_backupFilesOpen = false;
			}

			// After a cancel, deleteBackups removes the partial files. If the copy had already
			// finished, deleteBackups does nothing, so a late cancel keeps a complete backup.
			if (_backupCanceled)
				deleteBackups();
		}

		/**
		 * Acts only while the backup is unfinished. It closes the backup first if it is still
		 * open, then deletes the backup files, publishing any failing status.
		 */
		private void deleteBackups() {
			if (!_backupFinished) {
				FileStatus status;
				if (_backupFilesOpen) {
					status = _backupFCD.closeBackupFile();
					checkFileError(status);
				}
				status = _backupFCD.deleteBackupFiles();
				checkFileError(status);
			}
		}

		/**
		 * Returns true on a failing status, after publishing it as ERROR_WITH_FS_OCCURRED, closing
		 * the backup (that close's own status is ignored), clearing the open flag and hiding the
		 * load bar. Returns false and changes nothing on success.
		 */
		private boolean checkFileError(FileStatus fs) {
			if (!fs.isOK()) {
				setProperty("ERROR_WITH_FS_OCCURRED", fs);
				_backupFCD.closeBackupFile();
				_backupFilesOpen = false;
				setBackupLoadBarVisible(false);
				return true;
			}
			return false;
		}
	}

	/**
	 * Localized label shown beside the save-details box whenever no profile name applies; resets
	 * of the file details restore it.
	 */
	static private final String DEFAULT_SAVE_DETAILS_TEXT;

	static {
		DEFAULT_SAVE_DETAILS_TEXT = NLS.get("OpenFileDialog.SaveDetails");
	}

	/**
	 * Set through setDataset; isDataset also counts it, and the open-button setters read its
	 * access level.
	 */
	private DatasetInfo _dataset;
	private MFFile _dataFile;
	private MFFile _structureFile;

	private StructureManager _structureManager;

	/**
	 * Credentials typed into the auth panel. setFileCredentials registers them only for FS
	 * filenames outside dataset mode.
	 */
	private String _username;
	private char[] _password;

	private ProfileHandler _profHandler = new ProfileHandler();
	private ProfileFile _profFile;

	private String _displayedSaveDetailsText = DEFAULT_SAVE_DETAILS_TEXT;
	private boolean _fileOpenedSuccessfully = false;

	private FileOrganization _fileOrg = FileOrganization.SEQUENTIAL;
	private FileFormat _fileFormat = FileFormat.MF00_DEFAULT;
	private EncodingName _encoding = EncodingName.ANSI;

	/**
	 * Minimum record length. It matters only when _isVar is true, because createFileHandlerSub
	 * uses _maxLength for both bounds on fixed files.
	 */
	private int _minLength;
	private int _maxLength;

	private boolean _isVar;

	/**
	 * When true, a successful open writes the current details to a profile beside the data file.
	 */
	private boolean _saveToProfile;
	private boolean _useTemporaryFile = true;

	/**
	 * Chunk size handed to createBackupFile when a backup starts.
	 */
	private int _byteCount = 64000; // value required for 64kB

	/**
	 * Written by the UI thread through cancelBackup and read by BackupThread between chunks.
	 * volatile makes the write visible to that thread.
	 */
	private volatile boolean _backupCanceled = false;
	/**
	 * Starts true, so setBackupLoadBarVisible leaves the progress widgets' visibility alone until
	 * a backup has been started.
	 */
	private boolean _backupFinished = true;
	private boolean _backupFilesOpen = false;

	/**
	 * FileDialogState holds whether or not certain GUI elements are enabled or
	 * visible.
	 */
	private FileDialogState _curState = new FileDialogState();

	/**
	 * Index of the selected source tab, matching SourceTab values 0 to 3.
	 */
	private int _sourceTabSelected = 0;
	private boolean _sourceTabChangeable = true;

	/**
	 * Handler kept only after a successful open; getFileHandler returns null before that.
	 */
	private AbstractFileHandler _extfh;
	/**
	 * FCD from a successful header query. While it is non-null, file handlers and backups are
	 * built from it instead of the dialog settings.
	 */
	private WrappedFCD _queriedFCD;
	private FileSupport _fileSupport;
	private boolean _hasHeader;

	/**
	 * Record that the constructor's organization, record length or encoding override was applied,
	 * so applyDefaultSettings skips resetting that value. Every data file change clears all three.
	 */
	private boolean _orgOverridden = false;
	private boolean _reclenOverridden = false;
	private boolean _encodingOverridden = false;

	private OpenMode _openMode;

	/**
	 * Organizations exposed through getDisableFileOrgIndex; the local-file constructor seeds it
	 * with INDEXED and addDisableFileOrgIndex adds more.
	 */
	private Set<FileOrganization> _disableFileOrgIndex = new HashSet<>();

	/**
	 * Values passed to a constructor, read only by loadDefaultValues.
	 */
	private DatasetInfo _initialDataset;
	private MFFile _initialFile;
	private FileOrganization _initialFileOrganization;
	private Integer _initialRecordLength;
	private EncodingName _initialEncoding;
	private ConnectionInfo _connectionInfo;
	private MFFileSystem _fileSystem;
	/**
	 * ID from the enqueue response. It is used to dequeue after a failed open and is exposed
	 * through getRequestID.
	 */
	private String _requestID;

	private BackupThread _backupThread;

	public OpenFileModel(MFFile file, FileOrganization org, Integer reclen, EncodingName encoding) {
		this._disableFileOrgIndex.add(FileOrganization.INDEXED);
		this._initialFile = file;
		this._initialFileOrganization = org;
		this._initialRecordLength = reclen;
		this._initialEncoding = encoding;
	}

	/**
	 * The file system is derived once from the connection; its type later decides whether
	 * permission and enqueue requests are made and whether the indexed-only rule applies.
	 */
	public OpenFileModel(DatasetInfo dataset, ConnectionInfo connInfo) {
		this._initialDataset = dataset;
		this._connectionInfo = connInfo;
		this._fileSystem = FileSystemFactory.getFileSystem(_connectionInfo);
	}

	/**
	 * A dataset takes precedence over a file. For a file, setDataFile first fills the details from
	 * the header or from defaults. The organization and record-length overrides then apply only
	 * when no header was found, because a header's details win. The encoding override always
	 * applies.
	 */
	public void loadDefaultValues() {
		if (_initialDataset != null) {
			setDataset(_initialDataset);
		} else if (_initialFile != null) {
			setDataFile(_initialFile);
			if (!_hasHeader) {
				if (_initialFileOrganization != null) {
					setFileOrganization(_initialFileOrganization);
					_orgOverridden = true;
				}
				if (_initialRecordLength != null) {
					setMaxLength(_initialRecordLength);
					_reclenOverridden = true;
				}
			}
			if (_initialEncoding != null) {
				setFileEncoding(_initialEncoding);
				_encodingOverridden = true;
			}
		}
		// Aligns the use-temporary option with the box state, so it ends up checked exactly when
		// the current file type supports temporary files.
		setUseTemporaryFile(getUseTemporaryFileBoxEnabled());
	}

	public boolean attemptToOpenFileSharedMode() {
		return attemptToOpenFile(OpenMode.SHARED);
	}

	public boolean attemptToOpenFileExclusiveMode() {
		return attemptToOpenFile(OpenMode.EXCLUSIVE);
	}

	/**
	 * isDataset is already true after the dataset constructor, so the dataset path is taken even
	 * before setDataset has run.
	 */
	public boolean attemptToOpenFile(OpenMode openMode) {
		if (isDataset())
			return attemptToOpenDataset(openMode);
		else
			return attemptToOpenDataFile(openMode);
	}

	/**
	 * With no data file chosen, the open is refused with an error event and no handler is created.
	 */
	private boolean attemptToOpenDataFile(OpenMode openMode) {
		if (_dataFile == null) {
			setProperty("ERROR_OCCURRED", NLS.get("OpenFileDialog.Filename.EmptyError"));
			return false;
		}
		return attemptToOpenFileSub(createFileHandler(), openMode);
	}

	/**
	 * For file systems with ES locking, the permission is fetched again before opening. A failed
	 * request or NONE blocks the open; READ blocks only an exclusive open; anything else proceeds.
	 * Connection and I/O exceptions become error events, and the method returns false.
	 */
	private boolean attemptToOpenDataset(OpenMode openMode) {
		boolean isConnectedToDataset = false;
		try {
			if (_fileSystem instanceof ISupportESLocking) {
				// check whether the permissions on the dataset have changed
				ESPermResponse permission = ((ISupportESLocking) _fileSystem).requestPermission(_dataset,
						ESOperation.OPEN_FILE);

				if (!permission.wasSuccessful() || permission.getDatasetAccessLevel() == ESDatasetAccessLevel.NONE) {
					setProperty("NO_PERMISSION_ERROR", NLS.get("PopUp.PermissionChangedToNoReadOrAlter"));
				} else if ((permission.getDatasetAccessLevel() == ESDatasetAccessLevel.READ) && (openMode == OpenMode.EXCLUSIVE)) {
					setProperty("NO_EDIT_PERMISSION_ERROR", NLS.get("PopUp.PermissionChangedToReadOnly"));
					// The access level is stored before the edit button is disabled, because
					// setOpenEditButtonEnabled reads it and allows true only for UPDATE. The user
					// can still open in shared mode.
					_dataset.setAccessLevel(permission.getDatasetAccessLevel());
					setOpenEditButtonEnabled(false);
				} else {
					isConnectedToDataset = attemptToOpenFileSub(createFileHandler(_dataset), openMode);
				}
			} else {
				isConnectedToDataset = attemptToOpenFileSub(createFileHandler(_dataset), openMode);
			}
		} catch (ESConnectionException ex) {
			setProperty("PERMISSION_ERROR", ex.getMessage());
		} catch (IOException ex) {
			setProperty("CONNECTION_ERROR", ex.getMessage());
		}
		return isConnectedToDataset;
	}

	/**
	 * Runs ordered checks, and each failure publishes an event and returns false without opening
	 * anything: existence, the indexed-only rule for MFDBFH, format support, file size, the large
	 * temporary-file prompt, then locking and opening. Credentials are registered first so the
	 * existence check can reach FS and ES names.
	 */
	private boolean attemptToOpenFileSub(AbstractFileHandler fh, OpenMode openMode) {
		setFileCredentials(fh.getFcdWrapper(), fh.getFile());
		FileStatus status = fh.checkFileExists();

		// Only these three statuses stop the open here; any other status from checkFileExists lets
		// it continue.
		switch (status) {
			case FS35_FILE_NOT_FOUND:
				// falls through
			case FS9013_FILE_NOT_FOUND_ANS74:
				// falls through
			case FS9124_COMMS_FAILURE:
				setProperty("ERROR_WITH_FS_OCCURRED", status);
				return false;
			default:
				break;
		}

		FileSupport fileSupport = FileSupportManager.getFileSupport(fh);
		// On an MFDBFH file system only indexed files can be opened.
		if (_fileSystem instanceof MFDBFHFileSystem && fileSupport.getOrg() != FileOrganization.INDEXED) {
			setProperty("ERROR_OCCURRED", NLS.getString("PopUp.MFDBFHFileUnsupported"));
			return false;
		}
		if (!fileSupport.isOpenSupported()) {
			// The message is built from the dialog's current settings rather than from
			// fileSupport.
			FileRecordingMode rMode = _isVar ? FileRecordingMode.VARIABLE_BLOCK : FileRecordingMode.FIXED_BLOCK;
			setProperty("ERROR_OCCURRED", String.format(NLS.getString("PopUp.FileUnsupported"), _fileFormat.toString(),
					_fileOrg.toString().toLowerCase(), rMode.toString().toLowerCase()));
			return false;
		}

		if (!fh.isAppropriateFileSize()) {
			setProperty("ERROR_OCCURRED", NLS.getString("PopUp.InvalidFileSize"));
			return false;
		}

		// For types that support a temporary file, a file over 128 MB (134,217,728 bytes) with the
		// option checked triggers a yes/no prompt. Answering no cancels the open. The
		// short-circuit means no prompt appears when the option is unchecked or the file is
		// smaller. If the type has no temporary-file support, the handler is left unchanged.
		if (fileSupport.isTemporaryFileSupported()) {
			if (_useTemporaryFile && fh.getFileSize() > (128L * 1024L * 1024L) // 128MB
					&& (!_controller.createYesNoPopup(NLS.get("OpenFileDialog.UseTemporary"),
							NLS.get("PopUp.TemporaryFile.LargeWarning")))) {
				setProperty("TEMPORARY_FILE_CANCELED");
				return false;
			} else {
				fh.setUseTemporaryFile(_useTemporaryFile);
			}
		}

		// With ES locking, an enqueue whose lock type follows the open mode must succeed before
		// the open is tried. Its request ID is kept for the dequeue and for getRequestID.
		if (_fileSystem instanceof ISupportESLocking) {
			try {
				ESEnqueueResponse enqueueResponse = ((ISupportESLocking) _fileSystem).requestEnqueue(_dataset,
						ESLockType.convertOpenModeToLock(openMode));
				if (!enqueueResponse.wasSuccessful()) {
					setProperty("FAILED TO ENQUEUE", NLS.get("PopUp.FailedToEnqueue"));
					return false;
				}
				_requestID = enqueueResponse.getRequestID();
				// For any other open mode, status keeps the result of checkFileExists.
				switch (openMode) {
					case EXCLUSIVE:
						status = fh.openFileIO();
						break;
					case SHARED:
						status = fh.openFileInputSharing();
						break;
					default:
						break;
				}
				// When the open fails, the lock is released on a best-effort basis, then the
				// failure is reported below like any other.
				if (!status.isOK()) {
					try {
						// try to dequeue if unable to open file
						((ISupportESLocking) _fileSystem).requestDequeue(_dataset, _requestID,
								ESLockType.convertOpenModeToLock(openMode));
					} catch (Exception ex) {
						// do nothing, its best effort only
					}
				}
			} catch (ESConnectionException ex) {
				setProperty("FAILED TO ENQUEUE", ex.getMessage());
				return false;
			} catch (IOException ex) {
				setProperty("CONNECTION_ERROR", ex.getMessage());
				return false;
			}
		} else {
			switch (openMode) {
				case EXCLUSIVE:
					status = fh.openFileIO();
					break;
				case SHARED:
					status = fh.openFileInputSharing();
					break;
				default:
					break;
			}
		}
		// On success the profile is saved first if selected, then the handler, its support and the
		// mode are stored and FILE_OPENED is fired. A failing status is published and nothing is
		// stored.
		if (status.isOK()) {
			if (isSaveToProfileSelected())
				saveFileDetailsToProfile();
			this._extfh = fh;
			this._fileSupport = fileSupport;
			this._openMode = openMode;
			setFileOpenedSuccessfully();
			return true;
		} else {
			setProperty("ERROR_WITH_FS_OCCURRED", status);
			return false;
		}
	}

	/**
	 * Builds profile data from the current settings and the selected structure file. A profile
	 * read or write error becomes an ERROR_OCCURRED event and is not rethrown.
	 */
	public void saveFileDetailsToProfile() {

		ProfileFile profileFile;
		ProfileFileData profileFileData;

		FileRecordingMode recMode = _isVar ? FileRecordingMode.VARIABLE_BLOCK : FileRecordingMode.FIXED_BLOCK;

		profileFileData = new ProfileFileData(_dataFile, _fileOrg, _fileFormat, recMode, _minLength, _maxLength,
				_encoding);
		profileFile = new ProfileFile(null, ProfileBatchProcess.NORMAL, _structureFile, profileFileData);

		// The profile sits beside the data file, with the profile file extension
		MFFile profName = new MFFile(FileUtil.getFileStringWithoutExtension(_dataFile.getAbsolutePath())
				.concat(String.format(".%s", FileType.PROFILE_FILE.getExtension())));

		try {
			_profHandler.saveProfile(profName, profileFile);
		} catch (ProfileException pEx) {
			setProperty("ERROR_OCCURRED", NLS.get("OpenFileDialog.SaveDetailsError"));
			return;
		}
	}

	/**
	 * A queried FCD already carries the header's details, so it is used as is. Without one, the
	 * handler is built from the dialog settings.
	 */
	private AbstractFileHandler createFileHandler() {
		if (_queriedFCD == null)
			return createFileHandlerSub(_dataFile);
		else
			return FileHandlerFactory.createFileHandler(_queriedFCD);
	}

	/**
	 * Like createFileHandler, but it also selects the source tab from the dataset's filename and
	 * locks the tab.
	 */
	private AbstractFileHandler createFileHandler(DatasetInfo dataset) {
		if (_queriedFCD == null) {
			MFFile file = new MFFile(dataset.getModifiedFilename());
			setSourceTabFromFile(file);
			setSourceTabChangeable(false);
			return createFileHandlerSub(file);
		} else {
			return FileHandlerFactory.createFileHandler(_queriedFCD);
		}
	}

	/**
	 * For fixed records the minimum is set to the maximum, so max 80 gives 80/80. For variable
	 * records the stored minimum is used, so min 10 and max 80 gives 10/80.
	 */
	private AbstractFileHandler createFileHandlerSub(MFFile mffile) {
		int minLength = _maxLength;
		FileRecordingMode recMode = FileRecordingMode.FIXED_BLOCK;
		if (_isVar) {
			minLength = _minLength;
			recMode = FileRecordingMode.VARIABLE_BLOCK;
		}

		return FileHandlerFactory.createFileHandler(mffile, _fileOrg, _fileFormat, recMode, null, minLength,
				_maxLength);
	}

	private void deleteBackups_TEST() {
		if (_backupThread != null) {
			_backupThread.deleteBackups();
		}
	}

	/**
	 * Only raises the flag. BackupThread notices it after the current chunk, closes the backup and
	 * deletes the partial files.
	 */
	public void cancelBackup() {
		_backupCanceled = true;
	}

	/**
	 * Restores the dialog controls right away; because _backupFinished is still false, the stop
	 * button and progress bar are hidden and their fillers shown.
	 */
	public void stopBackup() {
		setBackupLoadBarVisible(false);
		cancelBackup();
	}

	/**
	 * The flags are reset before the thread starts so a cancel from an earlier backup cannot stop
	 * this one. The load bar is shown on the caller's thread, before any copying.
	 */
	public void backupDataFile(MFFile backupName) {

		WrappedFCD backupFCD = createTempFCDForBackup(backupName);

		_backupCanceled = false;
		_backupFinished = false;

		setBackupLoadBarVisible(true);

		// check if datafile is in FS
		String absPath = _dataFile.getAbsolutePath();

		// For a data file on a file share, the share part of the path is passed on so the index
		// backup goes to the same share.
		if (absPath.startsWith("$$")) {
			backupFCD.setFileShareToIndex(getFSName(absPath));
		}

		// Generate the index backup file name
		String indexBackupFileName = generateBackupName(backupName.getAbsolutePathForCOBOL(),
				backupFCD.getIndexFileName());

		// Only the latest thread is kept in _backupThread; starting another backup replaces the
		// reference.
		_backupThread = new BackupThread(backupFCD, backupName.getAbsolutePathForCOBOL(), indexBackupFileName);
		_backupThread.start();
	}

	/**
	 * Returns everything before the first backslash; for "$$FS1\data\a.dat" that is "$$FS1".
	 */
	public String getFSName(String filename) {
		return filename.substring(0, filename.indexOf("\\"));
	}

	/**
	 * Inserts the current local time before the last dot: cust.dat becomes
	 * cust-yyyy-MM-dd-HH-mm.dat with the pattern fields filled in. Calls within the same minute
	 * give the same name.
	 */
	public String generateBackupName() {

		String dataFile = _dataFile.getAbsolutePath();
		String dateForm = "-yyyy-MM-dd-HH-mm";
		SimpleDateFormat formatter = new SimpleDateFormat(dateForm);
		Date currentDate = new Date();
		String date = formatter.format(currentDate);

		String[] splitFileName = {
			dataFile.substring(0, dataFile.lastIndexOf(".")),
			dataFile.substring(dataFile.lastIndexOf("."))
		};

		return splitFileName[0] + date + splitFileName[1];
	}

	/**
	 * Builds the index backup name from the data backup name and the extension of the live index
	 * file. On Windows the backup's extension is replaced, so C:\b\cust-x.dat with cust.idx gives
	 * C:\b\cust-x.idx. Elsewhere the index extension is appended, giving /b/cust-x.dat.idx.
	 */
	private String generateBackupName(String dataFileName, String indexFileName) {

		// The dot checks run on the raw names, before normalization.
		int indexOfExtBack = dataFileName.lastIndexOf(".");

		int indexOfExtFH = indexFileName.lastIndexOf(".");

		// return an empty name as there is an invalid filename
		if (indexOfExtBack < 0 || indexOfExtFH < 0)
			return "";

		indexFileName = FileUtil.normalizePathname(indexFileName);
		dataFileName = FileUtil.normalizePathname(dataFileName);

		String[] splitFileName = {
			indexFileName.substring(0, indexFileName.lastIndexOf(".")),
			indexFileName.substring(indexFileName.lastIndexOf("."))
		};

		String backupFileName;

		if (ApplicationEnvironment.isWindows()) {

			String[] splitBackupFile = {
				dataFileName.substring(0, dataFileName.lastIndexOf(".")),
				dataFileName.substring(dataFileName.lastIndexOf("."))
			};

			backupFileName = splitBackupFile[0] + splitFileName[1];
		}
		else // Posix based environment
		{
			backupFileName = dataFileName + splitFileName[1];
		}

		return FileUtil.normalizePathname(backupFileName);
	}

	/**
	 * Builds a new temporary FCD for each check; its backup name is set from the argument.
	 */
	public FileStatus checkBackupFileExists(MFFile backupName) {
		return createTempFCDForBackup(backupName).checkBackupFileExists();
	}

	/**
	 * With a header, the queried FCD is reused, so the backup name is set on the same FCD later
	 * opens build their handler from. Otherwise a new FCD is made for the data file's path.
	 */
	private WrappedFCD createTempFCDForBackup(MFFile backupName) {
		WrappedFCD tempFCD;

		if (_hasHeader || _queriedFCD != null)
			tempFCD = _queriedFCD;
		else
			tempFCD = new WrappedFCD(new MFFile(_dataFile.getAbsolutePath()));

		tempFCD.setBackupName(backupName);

		return tempFCD;
	}

	/**
	 * true locks every data file, structure file, open and cancel control and enables the stop
	 * button; false reverses that. The stop button and progress bar are shown or hidden, with
	 * their fillers doing the opposite, only while the backup is unfinished.
	 */
	public void setBackupLoadBarVisible(boolean status) {
		setDataFileFieldEnabled(!status);
		setDataFileReloadButtonEnabled(!status);
		setDataFileBrowseButtonEnabled(!status);
		setStructureFileFieldEnabled(!status);
		setStructureFileReloadButtonEnabled(!status);
		setStructureFileBrowseButtonEnabled(!status);

		setOpenBrowseButtonEnabled(!status);
		setOpenEditButtonEnabled(!status);
		setCancelButtonEnabled(!status);
		setBackupStopButtonEnabled(status);

		setBackupFileNameBrowseButtonEnabled(!status);
		if (!_backupFinished) {
			setBackupStopButtonVisible(status);
			setFillerStopButtonVisible(!status);
			setBackupProgressBarVisible(status);
			setFillerProgressBarVisible(!status);
		}
	}

	/**
	 * In dataset mode only an ESMAC connection registers credentials: ES filenames get the user,
	 * password and group, and FS filenames get the user and password. Outside dataset mode, FS
	 * filenames get the typed username if it is non-empty, with a null password sent as "".
	 */
	private void setFileCredentials(WrappedFCD fcdToSet, MFFile mfFile) {
		if (isDataset()) {
			if (_connectionInfo instanceof ESMACConnectionInfo) {
				ESMACConnectionInfo mConn = (ESMACConnectionInfo) _connectionInfo;
				if (mfFile.isESFilename()) {
					fcdToSet.registerESUser(mConn.getUserId(), mConn.getPassword(), mConn.getGroup());
				} else if (mfFile.isFSFilename()) {
					fcdToSet.registerUser(mConn.getUserId(), mConn.getPassword());
				}
			}
		} else if (mfFile.isFSFilename()) {
			if ((null != _username) && !_username.isEmpty()) {
				fcdToSet.registerUser(_username, (null == _password) ? "" : new String(_password));
			}
		}
	}

	public DatasetInfo getDataset() {
		return _dataset;
	}

	/**
	 * DATASET_CHANGED fires before processing, and the processing result decides whether the open
	 * buttons are enabled.
	 */
	private void setDataset(DatasetInfo value) {
		DatasetInfo oldVal = _dataset;
		_dataset = value;
		setProperty("DATASET_CHANGED", oldVal, _dataset);

		setOpenDatasetState(processDatasetInfo(_dataset));
	}

	/**
	 * Clears earlier header state, selects and locks the source tab, applies the dataset's own
	 * settings, then queries the header. A found header overrides those settings. A missing header
	 * is an error only for formats that need one. Any other status is an error. A false return
	 * leaves the open buttons disabled.
	 */
	private boolean processDatasetInfo(DatasetInfo value) {

		_hasHeader = false;
		FileStatus status;
		_queriedFCD = null;
		MFFile file = new MFFile(value.getModifiedFilename());
		WrappedFCD tempDataSetFileQuery;
		setSourceTabFromFile(file);
		setSourceTabChangeable(false);

		applyDatasetDefaultSettings(value);

		tempDataSetFileQuery = new WrappedFCD(file);
		setFileCredentials(tempDataSetFileQuery, file);

		status = tempDataSetFileQuery.opQuery();

		switch (status) {
			case FS00_SUCCESS:
				fillFieldsFromQuery(tempDataSetFileQuery);
				// The encoding comes from the dataset, because the header query fills only
				// organization, format, lengths and recording mode.
				setFileEncoding(value.getEncodingName());
				_queriedFCD = tempDataSetFileQuery;
				_hasHeader = true;
				setBackupFileNameBrowseButtonEnabled(true);
				break;
			case FS9161_FILE_HEADER_NOT_FOUND:
				_hasHeader = false;
				FileSupport fileSupport = FileSupportManager.getFileSupport(value.getFileOrganization(),
						value.getFileFormat(), value.getFileRecordingMode());
				if (fileSupport.hasFileHeader()) {
					setProperty("ERROR_OCCURRED", NLS.get("PopUp.HeaderNotFound"));
					applyDatasetDefaultSettings(value);
					setBackupFileNameBrowseButtonEnabled(false);
					return false;
				} else {
					applyDatasetDefaultSettings(value);
					// this format has no file header, so carry on with the dataset settings
					setBackupFileNameBrowseButtonEnabled(true);
				}
				break;
			default:
				setProperty("ERROR_WITH_FS_OCCURRED", status);
				applyDatasetDefaultSettings(value);
				_hasHeader = false;
				setBackupFileNameBrowseButtonEnabled(false);
				return false;
		}
		return true;
	}

	public void processDatasetInfo_TEST(DatasetInfo value) {
		_dataset = value;
		_hasHeader = false;
		_queriedFCD = null;
		MFFile file = new MFFile(value.getModifiedFilename());

		setSourceTabFromFile(file);
		setSourceTabChangeable(false);

		applyDatasetDefaultSettings(value);
		setOpenDatasetState(true);
	}

	/**
	 * Copies the dataset's settings into the model. For a fixed dataset of record length 80 the
	 * minimum is first set to 80, then reset to 0 by setIsVariable(false), which runs last. Fixed
	 * handlers use the maximum for both bounds anyway.
	 */
	private void applyDatasetDefaultSettings(DatasetInfo value) {
		FileRecordingMode recordingMode = value.getFileRecordingMode();
		boolean isVarLength = recordingMode == FileRecordingMode.VARIABLE_BLOCK;

		int maxLength = value.getRecordLength();
		int minLength = isVarLength ? value.getLRECLMinInt() : maxLength;

		setFileOrganization(value.getFileOrganization());
		setFileFormat(value.getFileFormat());
		setFileEncoding(value.getEncodingName());
		setMinLength(minLength);
		setMaxLength(maxLength);
		setIsVariable(isVarLength);
		setDisplayedSaveDetailsText(DEFAULT_SAVE_DETAILS_TEXT);
		setUseTemporaryFile(getUseTemporaryFileBoxEnabled());
	}

	/**
	 * Datasets fix the file and its details, so the file field, detail controls and auth panel are
	 * locked or hidden. The open buttons follow 'opened', further limited by the dataset's access
	 * level in their setters.
	 */
	private void setOpenDatasetState(boolean opened) {
		setDataFileFieldEnabled(false);
		setDataFileReloadButtonEnabled(false);
		setDataFileBrowseButtonEnabled(false);

		setOpenBrowseButtonEnabled(opened);
		setOpenEditButtonEnabled(opened);

		setAuthPanelVisible(false);

		setFileEncodingLabelEnabled(false);
		setFileEncodingBoxEnabled(false);

		disableFileDetailsSettings();
	}

	private void disableFileDetailsSettings() {
		setFileOrganizationBoxEnabled(false);
		setFileOrganizationLabelEnabled(false);

		setFileFormatBoxEnabled(false);
		setFileFormatLabelEnabled(false);

		setVariableBoxEnabled(false);

		setMinLengthSpinnerEnabled(false);
		setMinLabelEnabled(false);

		setMaxLengthSpinnerEnabled(false);
		setMaxLabelEnabled(false);

		setSaveDetailsBoxEnabled(false);
	}

	public MFFile getDataFile() {
		return _dataFile;
	}

	public void setDataFile(MFFile file) {
		setDataFileSub(file);
	}

	/**
	 * An empty string clears the file, restores the defaults with the open buttons off, and turns
	 * off and disables save-to-profile.
	 */
	public void setDataFile(String strPath) {
		if (strPath.isEmpty()) {
			// The string is empty so reset the fields.
			MFFile oldVal = _dataFile;
			_dataFile = null;

			setProperty("DATA_FILE_CHANGED", oldVal, _dataFile);

			_orgOverridden = false;
			_reclenOverridden = false;
			_encodingOverridden = false;
			applyDefaultSettings(false);
			setDisplayedSaveDetailsText(DEFAULT_SAVE_DETAILS_TEXT);
			setSaveToProfile(false);
			setSaveDetailsBoxEnabled(false);
		} else
			setDataFileSub(new MFFile(strPath));
	}

	/**
	 * The overrides are cleared and defaults applied with the open buttons off before the file is
	 * processed, so each new file starts from defaults and not from the previous file's details.
	 */
	private void setDataFileSub(MFFile value) {
		MFFile oldVal = _dataFile;
		_dataFile = value;
		setProperty("DATA_FILE_CHANGED", oldVal, _dataFile);

		_orgOverridden = false;
		_reclenOverridden = false;
		_encodingOverridden = false;
		applyDefaultSettings(false);
		processDatafileName(value);
	}

	/**
	 * Only a successful query or a missing header leads on to the profile and structure lookup. A
	 * structure file named in a matching profile is preferred; otherwise a matching structure file
	 * is used. A null result clears the structure manager.
	 */
	private void processDatafileName(MFFile value) {
		FileStatus status;
		MFFile matchedFile = null;
		ProfileFile profFile = null;

		setSourceTabChangeable(true);
		setSourceTabFromFile(value);
		status = processDataFileInfo();
		if (status.isOK() || status == FileStatus.FS9161_FILE_HEADER_NOT_FOUND) {
			// prefer the structure file named in a matching profile, otherwise look for a
			// matching structure file
			profFile = findAndReadExistingMatchingProfileFile();
			if (profFile != null && profFile.getStructureFile() != null)
				setStructureFile(profFile.getStructureFile());
			else {
				matchedFile = findMatchingStructureFile();
				setStructureFile(matchedFile);
			}
		}

	}

	public void processDatafileName_TEST(MFFile file) {
		setSourceTabChangeable(true);
		setSourceTabFromFile(file);
	}

	/**
	 * Success applies defaults with the open buttons enabled and then overlays the header's
	 * values. A missing header keeps defaults with the buttons enabled. Any other status is
	 * published and disables the open buttons and the backup browse button. The status is returned
	 * for processDatafileName.
	 */
	private FileStatus processDataFileInfo() {
		WrappedFCD tempDataFileFCD;
		FileStatus status;
		_hasHeader = false;
		_queriedFCD = null;
		tempDataFileFCD = new WrappedFCD(_dataFile);
		setFileCredentials(tempDataFileFCD, _dataFile);

		status = tempDataFileFCD.opQuery();
		switch (status) {
			case FS00_SUCCESS: // has header
				applyDefaultSettings(true);
				fillFieldsFromQuery(tempDataFileFCD);
				_queriedFCD = tempDataFileFCD;
				_hasHeader = true;
				setBackupFileNameBrowseButtonEnabled(true);
				break;
			case FS9161_FILE_HEADER_NOT_FOUND:// no header
				applyDefaultSettings(true);
				_hasHeader = false;
				setBackupFileNameBrowseButtonEnabled(true);
				break;
			default:
				setProperty("ERROR_WITH_FS_OCCURRED", status);
				applyDefaultSettings(false);
				_hasHeader = false;
				setBackupFileNameBrowseButtonEnabled(false);
		}
		return status;
	}

	/**
	 * Resets the details to MF00 default format and fixed records, and to sequential, record
	 * length 1 and ANSI unless overridden. It enables the organization and maximum-length controls
	 * and disables format, variable and minimum. setIsVariable(false) also zeroes the minimum.
	 */
	private void applyDefaultSettings(boolean enableOpenButtons) {
		// Default settings
		setFileFormat(FileFormat.MF00_DEFAULT);

		setIsVariable(false);

		if (!_orgOverridden)
			setFileOrganization(FileOrganization.SEQUENTIAL);

		if (!_reclenOverridden)
			setMaxLength(1);

		if (!_encodingOverridden)
			setFileEncoding(EncodingName.ANSI);

		// Runs after the organization and format setters, because each of those recomputes the
		// temporary-file box state through processFileSupport.
		setUseTemporaryFile(getUseTemporaryFileBoxEnabled());

		// Toggle elements on / off
		setFileOrganizationLabelEnabled(true);
		setFileOrganizationBoxEnabled(true);

		setFileFormatLabelEnabled(false);
		setFileFormatBoxEnabled(false);

		setVariableBoxEnabled(false);

		setMinLabelEnabled(false);
		setMinLengthSpinnerEnabled(false);

		setMaxLabelEnabled(true);
		setMaxLengthSpinnerEnabled(true);

		setSaveDetailsBoxEnabled(true);

		setOpenBrowseButtonEnabled(enableOpenButtons);
		setOpenEditButtonEnabled(enableOpenButtons);
	}

	/**
	 * A matching profile is read whenever one exists; a read error is published and leaves pFile
	 * null. A header locks the details and turns saving off. A mapped filename turns saving off
	 * and disables it. A profile applies its details and shows its name. With none, the proposed
	 * name is shown and saving is checked. The profile is returned in every case so its structure
	 * file can be used.
	 */
	private ProfileFile findAndReadExistingMatchingProfileFile() {
		MFFile profile = FileUtil.getExistingMatchingFile(_dataFile.getAbsolutePath(), FileType.PROFILE_FILE);
		ProfileFile pFile = null;
		if (profile != null) {
			try {
				pFile = _profHandler.readProfile(profile);
			} catch (ProfileException pex) {
				setProperty("ERROR_OCCURRED", pex.getMessage());
			}
		}
		if (_hasHeader) {
			// The header supplies the file details, so lock the detail settings
			disableFileDetailsSettings();

			setSaveToProfile(false);
			setDisplayedSaveDetailsText(DEFAULT_SAVE_DETAILS_TEXT);
		} else if (_dataFile.isMappedFilename()) {
			setSaveToProfile(false);
			setSaveDetailsBoxEnabled(false);
			setDisplayedSaveDetailsText(DEFAULT_SAVE_DETAILS_TEXT);
		} else if (pFile != null) {
			// use the data in the profile
			ProfileFileData pfd = pFile.getInputFileData();
			if (pfd != null)
				updateSettingsWithProfile(pfd);
			processProfileText(pFile.getPhysicalFile());
		} else {
			processProfileText(null);
			setSaveToProfile(true);
		}
		return pFile;
	}

	/**
	 * Shows the existing profile's name or, for a new one, the data file's name with the profile
	 * extension. A name over 40 characters is shortened: a 41-character stem with a 3-character
	 * extension (45 in all) becomes the stem's first 32 characters, "...", and the extension.
	 */
	private void processProfileText(MFFile physicalFile) {
		String proposedProfilefileName;
		if (physicalFile != null && !physicalFile.getPath().equals(""))
			// the profile exists
			proposedProfilefileName = physicalFile.getName();
		else
			// If adding a profile work out the filename
			proposedProfilefileName = FileUtil.getFileStringWithoutExtension(
					FileUtil.getFileNameStringFromPath(_dataFile.getAbsolutePath()))
					.concat(String.format(".%s", FileType.PROFILE_FILE.getExtension()));

		// Shorten long profile filenames for display
		if (proposedProfilefileName.length() > 40)
			proposedProfilefileName = String.format("%s...%s",
					FileUtil.getFileStringWithoutExtension(proposedProfilefileName).substring(0, 32),
					FileType.PROFILE_FILE.getExtension());

		setDisplayedSaveDetailsText(String.format(NLS.get("OpenFileDialog.SaveDetailsTo"), proposedProfilefileName));
	}

	/**
	 * setIsVariable runs before setMinLength, so the profile's minimum is not zeroed afterwards
	 * when the profile is fixed-length.
	 */
	private void updateSettingsWithProfile(ProfileFileData pFile) {
		// Override settings with what's in the profile
		setFileOrganization(pFile.getFileOrganization());
		setFileFormat(pFile.getFileFormat());
		setFileEncoding(pFile.getEncodingName());
		setIsVariable(pFile.getFileRecordingMode() == FileRecordingMode.VARIABLE_BLOCK);
		setMinLength(pFile.getMinLength());
		setMaxLength(pFile.getMaxLength());
		setUseTemporaryFile(getUseTemporaryFileBoxEnabled());
	}

	private MFFile findMatchingStructureFile() {
		return FileUtil.getExistingMatchingFile(_dataFile.getAbsolutePath(), FileType.STRUCTURE_FILE);
	}

	/**
	 * For a non-indexed file whose header gives a format number of 0 or less, the format is left
	 * null; processFileSupport then treats it as MF00 default. The lengths are set before the
	 * recording mode, so a fixed header's minimum ends up 0. Other recording modes leave the
	 * variable flag unchanged.
	 */
	private void fillFieldsFromQuery(WrappedFCD tempDataFileFCD) {
		FileOrganization organization = tempDataFileFCD.getFileOrganization();
		FileRecordingMode recMode = tempDataFileFCD.getFileRecordingMode();
		FileFormat format = tempDataFileFCD.getFileFormat();
		setFileOrganization(organization);
		// Non-indexed file whose header gives no format number: leave the format unset
		if ((organization != FileOrganization.INDEXED) && (format.getFormatNumber() <= 0)) {
			setFileFormat(null);
		} else {
			setFileFormat(tempDataFileFCD.getFileFormat());
		}
		setMinLength(tempDataFileFCD.getMinimumRecordSize());
		setMaxLength(tempDataFileFCD.getMaximumRecordSize());
		switch (recMode) {
			case FIXED_BLOCK:
				setIsVariable(false);
				break;
			case VARIABLE_BLOCK:
				setIsVariable(true);
				break;
			default:
				break;
		}
		setUseTemporaryFile(getUseTemporaryFileBoxEnabled());
	}

	public MFFile getStructureFile() {
		return _structureFile;
	}

	/**
	 * The event carries only the new value. If the structure file fails to convert, the error is
	 * published and the previous structure manager is kept.
	 */
	public void setStructureFile(MFFile value) {
		_structureFile = value;
		setProperty("STRUCTURE_FILE_CHANGED", _structureFile);

		processStructureFile(_structureFile);
	}

	private void processStructureFile(MFFile value) {
		if (value == null) {
			_structureManager = null;
		} else {
			try {
				_structureManager = new StructureManager(value);
			} catch (StructureConvertException sce) {
				setProperty("ERROR_OCCURRED", sce.getMessage());
			}
		}
	}

	public String getUsername() {
		return _username;
	}

	public void setUsername(String value) {
		String oldVal = _username;
		_username = value;
		setProperty("USERNAME_CHANGED", oldVal, _username);
	}

	public char[] getPassword() {
		return _password;
	}

	public void setPassword(char[] value) {
		char[] oldVal = _password;
		_password = value;
		setProperty("PASSWORD_CHANGED", oldVal, _password);
	}

	public FileOrganization getFileOrganization() {
		return _fileOrg;
	}

	/**
	 * Every organization change recomputes temporary-file support.
	 */
	public void setFileOrganization(FileOrganization value) {
		FileOrganization oldVal = _fileOrg;
		_fileOrg = value;
		setProperty("FILE_ORGANIZATION_CHANGED", oldVal, value);

		processFileSupport();
	}

	public FileFormat getFileFormat() {
		return _fileFormat;
	}

	public void setFileFormat(FileFormat value) {
		FileFormat oldVal = _fileFormat;
		_fileFormat = value;
		setProperty("FILE_FORMAT_CHANGED", oldVal, value);

		processFileSupport();
	}

	/**
	 * Looks up support from the organization, the format (a null format is treated as MF00
	 * default) and the recording mode. The box is enabled exactly when temporary files are
	 * supported. An unsupported type also unchecks the option; a supported one leaves the checked
	 * state as it is.
	 */
	private void processFileSupport() {
		boolean useTemporaryFile = false;
		FileSupport fileSupport = FileSupportManager.getFileSupport(_fileOrg,
				_fileFormat == null ? FileFormat.MF00_DEFAULT : _fileFormat,
				_isVar ? FileRecordingMode.VARIABLE_BLOCK : FileRecordingMode.FIXED_BLOCK);
		if (fileSupport.isTemporaryFileSupported()) {
			useTemporaryFile = true;
		}
		// The temporary file box is only enabled when the file type supports it
		setUseTemporaryFileBoxEnabled(useTemporaryFile);
		// This box has just been disabled, uncheck if checked as can't use it
		if (!useTemporaryFile) {
			setUseTemporaryFile(useTemporaryFile);
		}
	}

	public EncodingName getFileEncoding() {
		return _encoding;
	}

	public void setFileEncoding(EncodingName value) {
		EncodingName oldVal = _encoding;
		_encoding = value;
		setProperty("FILE_ENCODING_CHANGED", oldVal, value);
	}

	public int getMinLength() {
		return _minLength;
	}

	public void setMinLength(int value) {
		int oldVal = _minLength;
		_minLength = value;
		setProperty("MIN_LENGTH_CHANGED", Integer.valueOf(oldVal), Integer.valueOf(value));
	}

	public int getMaxLength() {
		return _maxLength;
	}

	public void setMaxLength(int value) {
		int oldVal = _maxLength;
		_maxLength = value;
		setProperty("MAX_LENGTH_CHANGED", Integer.valueOf(oldVal), Integer.valueOf(value));
	}

	public boolean isVariable() {
		return _isVar;
	}

	/**
	 * false zeroes the minimum length before the event; true leaves the minimum as it is.
	 */
	public void setIsVariable(boolean value) {
		boolean oldVal = _isVar;
		_isVar = value;
		if (value == false)
			setMinLength(0);
		setProperty("VARIABLE_OPTION_CHANGED", Boolean.valueOf(oldVal), Boolean.valueOf(value));

		processFileSupport();
	}

	public boolean isSaveToProfileSelected() {
		return _saveToProfile;
	}

	public void setSaveToProfile(boolean value) {
		boolean oldVal = _saveToProfile;
		_saveToProfile = value;
		setProperty("SAVE_DETAILS_OPTION_CHANGED", Boolean.valueOf(oldVal), Boolean.valueOf(value));
	}

	public String getDisplayedSaveDetailsText() {
		return _displayedSaveDetailsText;
	}

	public void setDisplayedSaveDetailsText(String value) {
		String oldVal = _displayedSaveDetailsText;
		_displayedSaveDetailsText = value;
		setProperty("SAVE_DETAILS_TEXT_CHANGED", oldVal, value);
	}

	public boolean isUseTemporaryFileSelected() {
		return _useTemporaryFile;
	}

	public void setUseTemporaryFile(boolean value) {
		boolean oldVal = _useTemporaryFile;
		_useTemporaryFile = value;
		setProperty("USE_TEMPORARY_OPTION_CHANGED", Boolean.valueOf(oldVal), Boolean.valueOf(value));
	}

	public OpenMode getOpenMode() {
		return _openMode;
	}

	public boolean wasFileOpenedSuccessfully() {
		return _fileOpenedSuccessfully;
	}

	/**
	 * The flag only ever becomes true; nothing here resets it.
	 */
	public void setFileOpenedSuccessfully() {
		_fileOpenedSuccessfully = true;
		setProperty("FILE_OPENED");
	}

	public ProfileFile getProfileFile() {
		return _profFile;
	}

	public AbstractFileHandler getFileHandler() {
		return _extfh;
	}

	public FileSupport getFileSupport() {
		return _fileSupport;
	}

	public boolean getHasHeader() {
		return _hasHeader;
	}

	public Set<FileOrganization> getDisableFileOrgIndex() {
		return _disableFileOrgIndex;
	}

	public void addDisableFileOrgIndex(FileOrganization org) {
		_disableFileOrgIndex.add(org);
	}

	public ConnectionInfo getDatasetConnectionInfo() {
		return _connectionInfo;
	}

	public String getRequestID() {
		return _requestID;
	}

	// -----------------------------------------------------------------
	// Source Tabbed Pane
	// Tab IDs: 0 = Local Tab, 1 = FS Tab, 2 = MFDBFH Tab, 3 = ES Tab
	// -------------------------------------------------------------------

	public int getSourceTabSelected() {
		return _sourceTabSelected;
	}

	/**
	 * The event fires before the controls are toggled. On the FS tab the auth panel is shown only
	 * outside dataset mode, because datasets take credentials from the connection. fromValue maps
	 * unknown indexes to LOCAL, so only ES reaches the default branch, which also locks the tab.
	 */
	public void setSourceTabSelected(int index) {
		int oldIndex = _sourceTabSelected;
		_sourceTabSelected = index;
		setProperty("SOURCE_TAB_SELECTED_CHANGED", Integer.valueOf(oldIndex), Integer.valueOf(_sourceTabSelected));

		switch (SourceTab.fromValue(_sourceTabSelected)) {
			case LOCAL:
				setDataFileReloadButtonEnabled(true);
				setDataFileBrowseButtonEnabled(true);
				setAuthPanelVisible(false);
				break;
			case FS:
				setDataFileReloadButtonEnabled(false);
				setDataFileBrowseButtonEnabled(false);
				setAuthPanelVisible(!isDataset());
				setAuthPanelEnabled(true);
				break;
			case MFDBFH:
				setDataFileReloadButtonEnabled(false);
				setDataFileBrowseButtonEnabled(false);
				setAuthPanelVisible(false);
				break;
			case ES:
				// fall through
			default:
				setSourceTabChangeable(false);
				setDataFileReloadButtonEnabled(false);
				setDataFileBrowseButtonEnabled(false);
				setAuthPanelVisible(false);
		}
	}

	/**
	 * set source tab according to the file name
	 * 
	 */
	protected void setSourceTabFromFile(MFFile file) {
		setSourceTabSelected(selectSourceTab(file));
	}

	/**
	 * The checks run in order FS, MFDBFH, ES; a null file or any other name maps to the local tab.
	 */
	private int selectSourceTab(MFFile file) {
		if (file == null)
			return SourceTab.LOCAL.getValue();
		else if (file.isFSFilename())
			return SourceTab.FS.getValue();
		else if (file.isMFDBFHFilename())
			return SourceTab.MFDBFH.getValue();
		else if (file.isESFilename())
			return SourceTab.ES.getValue();
		else
			return SourceTab.LOCAL.getValue();
	}

	public boolean getSourceTabChangeable() {
		return _sourceTabChangeable;
	}

	public void setSourceTabChangeable(boolean value) {
		boolean oldVal = _sourceTabChangeable;
		_sourceTabChangeable = value;
		setProperty("SOURCE_TAB_CHANGEABLE_CHANGED", Boolean.valueOf(oldVal), Boolean.valueOf(_sourceTabChangeable));
	}

	/**
	 * True from the dataset constructor onward, even before setDataset has stored the dataset.
	 */
	public boolean isDataset() {
		return _initialDataset != null || _dataset != null;
	}

	// ---------------------------------------------------------
	// Getters and Setters of the current object states
	// ---------------------------------------------------------

	public boolean getDataFileFieldEnabled() {
		return _curState.getDataFileFieldEnabled();
	}

	/**
	 * Each state setter from here on stores the value in _curState and fires its own event with
	 * the old and new values; getters read _curState.
	 */
	protected void setDataFileFieldEnabled(boolean value) {
		boolean oldVal = _curState.getDataFileFieldEnabled();
		_curState.setDataFileFieldEnabled(value);
		setProperty("DATA_FILE_FIELD_STATE_CHANGED", Boolean.valueOf(oldVal), Boolean.valueOf(value));
	}

	public boolean getDataFileReloadButtonVisible() {
		return _curState.getDataFileReloadButtonVisible();
	}

	protected void setDataFileReloadButtonVisible(boolean value) {
		boolean oldVal = _curState.getDataFileReloadButtonVisible();
		_curState.setDataFileReloadButtonVisible(value);
		setProperty("DATA_FILE_RELOAD_BUTTON_VISIBLE_CHANGED", Boolean.valueOf(oldVal), Boolean.valueOf(value));
	}

	public boolean getDataFileReloadButtonEnabled() {
		return _curState.getDataFileReloadButtonEnabled();
	}

	protected void setDataFileReloadButtonEnabled(boolean value) {
		boolean oldVal = _curState.getDataFileReloadButtonEnabled();
		_curState.setDataFileReloadButtonEnabled(value);
		setProperty("DATA_FILE_RELOAD_BUTTON_STATE_CHANGED", Boolean.valueOf(oldVal), Boolean.valueOf(value));
	}

	public boolean getDataFileBrowseButtonVisible() {
		return _curState.getDataFileBrowseButtonVisible();
	}

	protected void setDataFileBrowseButtonVisible(boolean value) {
		boolean oldVal = _curState.getDataFileBrowseButtonVisible();
		_curState.setDataFileBrowseButtonVisible(value);
		setProperty("DATA_FILE_BROWSE_BUTTON_VISIBLE_CHANGED", Boolean.valueOf(oldVal), Boolean.valueOf(value));
	}

	public boolean getDataFileBrowseButtonEnabled() {
		return _curState.getDataFileBrowseButtonEnabled();
	}

	protected void setDataFileBrowseButtonEnabled(boolean value) {
		boolean oldVal = _curState.getDataFileBrowseButtonEnabled();
		_curState.setDataFileBrowseButtonEnabled(value);
		setProperty("DATA_FILE_BROWSE_BUTTON_STATE_CHANGED", Boolean.valueOf(oldVal), Boolean.valueOf(value));
	}

	public boolean getStructureFileFieldEnabled() {
		return _curState.getStructureFileFieldEnabled();
	}

	protected void setStructureFileFieldEnabled(boolean value) {
		boolean oldVal = _curState.getStructureFileFieldEnabled();
		_curState.setStructureFileFieldEnabled(value);
		setProperty("STRUCTURE_FILE_FIELD_STATE_CHANGED", Boolean.valueOf(oldVal), Boolean.valueOf(value));
	}

	public boolean getStructureFileReloadButtonEnabled() {
		return _curState.getStructureFileReloadButtonEnabled();
	}

	protected void setStructureFileReloadButtonEnabled(boolean value) {
		boolean oldVal = _curState.getStructureFileReloadButtonEnabled();
		_curState.setStructureFileReloadButtonEnabled(value);
		setProperty("STRUCTURE_FILE_RELOAD_BUTTON_STATE_CHANGED", Boolean.valueOf(oldVal), Boolean.valueOf(value));
	}

	public boolean getStructureFileBrowseButtonEnabled() {
		return _curState.getStructureFileBrowseButtonEnabled();
	}

	protected void setStructureFileBrowseButtonEnabled(boolean value) {
		boolean oldVal = _curState.getStructureFileBrowseButtonEnabled();
		_curState.setStructureFileBrowseButtonEnabled(value);
		setProperty("STRUCTURE_FILE_BROWSE_BUTTON_STATE_CHANGED", Boolean.valueOf(oldVal), Boolean.valueOf(value));
	}

	public boolean getAuthPanelVisible() {
		return _curState.getAuthPanelVisible();
	}

	protected void setAuthPanelVisible(boolean value) {
		boolean oldVal = _curState.getAuthPanelVisible();
		_curState.setAuthPanelVisible(value);
		setProperty("AUTH_PANEL_VISIBLE_CHANGED", Boolean.valueOf(oldVal), Boolean.valueOf(value));
	}

	public boolean getAuthPanelEnabled() {
		return _curState.getAuthPanelEnabled();
	}

	protected void setAuthPanelEnabled(boolean value) {
		boolean oldVal = _curState.getAuthPanelEnabled();
		_curState.setAuthPanelEnabled(value);
		setProperty("AUTH_PANEL_STATE_CHANGED", Boolean.valueOf(oldVal), Boolean.valueOf(value));
	}

	public boolean getFileOrganizationLabelEnabled() {
		return _curState.getFileOrganizationLabelEnabled();
	}

	protected void setFileOrganizationLabelEnabled(boolean value) {
		boolean oldVal = _curState.getFileOrganizationLabelEnabled();
		_curState.setFileOrganizationLabelEnabled(value);
		setProperty("FILE_ORGANIZATION_LABEL_STATE_CHANGED", Boolean.valueOf(oldVal), Boolean.valueOf(value));
	}

	public boolean getFileOrganizationBoxEnabled() {
		return _curState.getFileOrganizationBoxEnabled();
	}

	protected void setFileOrganizationBoxEnabled(boolean value) {
		boolean oldVal = _curState.getFileOrganizationBoxEnabled();
		_curState.setFileOrganizationBoxEnabled(value);
		setProperty("FILE_ORGANIZATION_BOX_STATE_CHANGED", Boolean.valueOf(oldVal), Boolean.valueOf(value));
	}

	public boolean getFileFormatLabelEnabled() {
		return _curState.getFileFormatLabelEnabled();
	}

	protected void setFileFormatLabelEnabled(boolean value) {
		boolean oldVal = _curState.getFileFormatLabelEnabled();
		_curState.setFileFormatLabelEnabled(value);
		setProperty("FILE_FORMAT_LABEL_STATE_CHANGED", Boolean.valueOf(oldVal), Boolean.valueOf(value));
	}

	public boolean getFileFormatBoxEnabled() {
		return _curState.getFileFormatBoxEnabled();
	}

	protected void setFileFormatBoxEnabled(boolean value) {
		boolean oldVal = _curState.getFileFormatBoxEnabled();
		_curState.setFileFormatBoxEnabled(value);
		setProperty("FILE_FORMAT_BOX_STATE_CHANGED", Boolean.valueOf(oldVal), Boolean.valueOf(value));
	}

	public boolean getFileEncodingLabelEnabled() {
		return _curState.getFileEncodingLabelEnabled();
	}

	protected void setFileEncodingLabelEnabled(boolean value) {
		boolean oldVal = _curState.getFileEncodingLabelEnabled();
		_curState.setFileEncodingLabelEnabled(value);
		setProperty("FILE_ENCODING_LABEL_STATE_CHANGED", Boolean.valueOf(oldVal), Boolean.valueOf(value));
	}

	public boolean getFileEncodingBoxEnabled() {
		return _curState.getFileEncodingBoxEnabled();
	}

	protected void setFileEncodingBoxEnabled(boolean value) {
		boolean oldVal = _curState.getFileEncodingBoxEnabled();
		_curState.setFileEncodingBoxEnabled(value);
		setProperty("FILE_ENCODING_BOX_STATE_CHANGED", Boolean.valueOf(oldVal), Boolean.valueOf(value));
	}

	public boolean getVariableBoxEnabled() {
		return _curState.getVariableBoxEnabled();
	}

	protected void setVariableBoxEnabled(boolean value) {
		boolean oldVal = _curState.getVariableBoxEnabled();
		_curState.setVariableBoxEnabled(value);
		setProperty("VARIABLE_BOX_STATE_CHANGED", Boolean.valueOf(oldVal), Boolean.valueOf(value));
	}

	public boolean getMinLabelEnabled() {
		return _curState.getMinLabelEnabled();
	}

	protected void setMinLabelEnabled(boolean value) {
		boolean oldVal = _curState.getMinLabelEnabled();
		_curState.setMinLabelEnabled(value);
		setProperty("MIN_LABEL_STATE_CHANGED", Boolean.valueOf(oldVal), Boolean.valueOf(value));
	}

	public boolean getMinLengthSpinnerEnabled() {
		return _curState.getMinLengthSpinnerEnabled();
	}

	protected void setMinLengthSpinnerEnabled(boolean value) {
		boolean oldVal = _curState.getMinLengthSpinnerEnabled();
		_curState.setMinLengthSpinnerEnabled(value);
		setProperty("MIN_SPINNER_STATE_CHANGED", Boolean.valueOf(oldVal), Boolean.valueOf(value));
	}

	public boolean getMaxLabelEnabled() {
		return _curState.getMaxLabelEnabled();
	}

	protected void setMaxLabelEnabled(boolean value) {
		boolean oldVal = _curState.getMaxLabelEnabled();
		_curState.setMaxLabelEnabled(value);
		setProperty("MAX_LABEL_STATE_CHANGED", Boolean.valueOf(oldVal), Boolean.valueOf(value));
	}

	public boolean getMaxLengthSpinnerEnabled() {
		return _curState.getMaxLengthSpinnerEnabled();
	}

	protected void setMaxLengthSpinnerEnabled(boolean value) {
		boolean oldVal = _curState.getMaxLengthSpinnerEnabled();
		_curState.setMaxLengthSpinnerEnabled(value);
		setProperty("MAX_SPINNER_STATE_CHANGED", Boolean.valueOf(oldVal), Boolean.valueOf(value));
	}

	public boolean getSaveDetailsBoxEnabled() {
		return _curState.getSaveDetailsBoxEnabled();
	}

	protected void setSaveDetailsBoxEnabled(boolean value) {
		boolean oldVal = _curState.getSaveDetailsBoxEnabled();
		_curState.setSaveDetailsBoxEnabled(value);
		setProperty("SAVE_DETAILS_BOX_STATE_CHANGED", Boolean.valueOf(oldVal), Boolean.valueOf(value));
	}

	public boolean getUseTemporaryFileBoxEnabled() {
		return _curState.getUseTemporaryFileBoxEnabled();
	}

	protected void setUseTemporaryFileBoxEnabled(boolean value) {
		boolean oldVal = _curState.getUseTemporaryFileBoxEnabled();
		_curState.setUseTemporaryFileBoxEnabled(value);
		setProperty("USE_TEMPORARY_BOX_STATE_CHANGED", Boolean.valueOf(oldVal), Boolean.valueOf(value));
	}

	public boolean getBackupStopButtonVisible() {
		return _curState.getBackupStopButtonVisible();
	}

	protected void setBackupStopButtonVisible(boolean value) {
		boolean oldVal = _curState.getBackupStopButtonVisible();
		_curState.setBackupStopButtonVisible(value);
		setProperty("BACKUP_STOP_BUTTON_STATE_CHANGED", Boolean.valueOf(oldVal), Boolean.valueOf(value));
	}

	public boolean getBackupStopButtonEnabled() {
		return _curState.getBackupStopButtonEnabled();
	}

	protected void setBackupStopButtonEnabled(boolean value) {
		boolean oldVal = _curState.getBackupStopButtonEnabled();
		_curState.setBackupStopButtonEnabled(value);
		setProperty("BACKUP_STOP_BUTTON_ENABLED_CHANGED", Boolean.valueOf(oldVal), Boolean.valueOf(value));
	}

	public boolean getFillerStopButtonVisible() {
		return _curState.getFillerStopButtonVisible();
	}

	protected void setFillerStopButtonVisible(boolean value) {
		boolean oldVal = _curState.getFillerStopButtonVisible();
		_curState.setFillerStopButtonVisible(value);
		setProperty("FILLER_BACKUP_STOP_BUTTON_STATE_CHANGED", Boolean.valueOf(oldVal), Boolean.valueOf(value));
	}

	public boolean getBackupProgressBarVisible() {
		return _curState.getBackupProgressBarVisible();
	}

	protected void setBackupProgressBarVisible(boolean value) {
		boolean oldVal = _curState.getBackupProgressBarVisible();
		_curState.setBackupProgressBarVisible(value);
		setProperty("BACKUP_PROGRESS_BAR_STATE_CHANGED", Boolean.valueOf(oldVal), Boolean.valueOf(value));
	}

	public boolean getFillerProgressBarVisible() {
		return _curState.getFillerProgressBarVisible();
	}

	protected void setFillerProgressBarVisible(boolean value) {
		boolean oldVal = _curState.getFillerProgressBarVisible();
		_curState.setFillerProgressBarVisible(value);
		setProperty("FILLER_BACKUP_PROGRESS_BAR_STATE_CHANGED", Boolean.valueOf(oldVal), Boolean.valueOf(value));
	}

	public boolean getBackupFileNameBrowseButtonEnabled() {
		return _curState.getBackupFileNameBrowseButtonEnabled();
	}

	protected void setBackupFileNameBrowseButtonEnabled(boolean value) {
		boolean oldVal = _curState.getBackupFileNameBrowseButtonEnabled();
		_curState.setBackupFileNameBrowseButtonEnabled(value);
		setProperty("BACKUP_FILE_BROWSER_BUTTON_STATE_CHANGED", Boolean.valueOf(oldVal), Boolean.valueOf(value));
	}

	public boolean getOpenBrowseButtonEnabled() {
		return _curState.getOpenBrowseButtonEnabled();
	}

	/**
	 * In dataset mode the button is enabled only if the dataset has an access level. The event
	 * carries this effective value, not the requested one.
	 */
	protected void setOpenBrowseButtonEnabled(boolean value) {
		boolean realValue = value;
		if (isDataset()) {
			realValue = realValue && (_dataset.getAccessLevel() != null);
		}
		boolean oldVal = _curState.getOpenBrowseButtonEnabled();
		_curState.setOpenBrowseButtonEnabled(realValue);
		setProperty("OPEN_FILE_BROWSE_BUTTON_STATE_CHANGED", Boolean.valueOf(oldVal), Boolean.valueOf(realValue));
	}

	public boolean getOpenEditButtonEnabled() {
		return _curState.getOpenEditButtonEnabled();
	}

	/**
	 * In dataset mode only UPDATE access allows editing, so a request for true with READ access
	 * stores and publishes false.
	 */
	protected void setOpenEditButtonEnabled(boolean value) {
		boolean realValue = value;
		if (isDataset()) {
			realValue = realValue && (_dataset.getAccessLevel() == ESDatasetAccessLevel.UPDATE);
		}
		boolean oldVal = _curState.getOpenEditButtonEnabled();
		_curState.setOpenEditButtonEnabled(realValue);
		setProperty("OPEN_FILE_EDIT_BUTTON_STATE_CHANGED", Boolean.valueOf(oldVal), Boolean.valueOf(realValue));
	}

	public boolean getCancelButtonEnabled() {
		return _curState.getCancelButtonEnabled();
	}

	protected void setCancelButtonEnabled(boolean value) {
		boolean oldVal = _curState.getCancelButtonEnabled();
		_curState.setCancelButtonEnabled(value);
		setProperty("CANCEL_FILE_BUTTON_STATE_CHANGED", Boolean.valueOf(oldVal), Boolean.valueOf(value));
	}

	public StructureManager getStructureManager() {
		return _structureManager;
	}

	/**
	 * Values match the source tab order; fromValue maps any value outside 0 to 3 to LOCAL.
	 */
	public static enum SourceTab {
		LOCAL(0),
		FS(1),
		MFDBFH(2),
		ES(3);

		protected int _index;

		private SourceTab(int n) {
			_index = n;
		}

		public int getValue() {
			return _index;
		}

		public static SourceTab fromValue(int n) {
			switch (n) {
				case 0:
					return LOCAL;
				case 1:
					return FS;
				case 2:
					return MFDBFH;
				case 3:
					return ES;
				default:
					return LOCAL;
			} // End Switch statement
		}
	}
}
