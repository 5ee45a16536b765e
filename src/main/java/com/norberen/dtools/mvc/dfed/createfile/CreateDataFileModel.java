package com.norberen.dtools.mvc.dfed.createfile;

import com.norberen.dtools.common.Utils.FileUtil;
import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.FileFormat;
import com.norberen.dtools.common.enums.FileOrganization;
import com.norberen.dtools.common.enums.FileRecordingMode;
import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.common.enums.FileType;
import com.norberen.dtools.common.filesupport.FileSupport;
import com.norberen.dtools.common.filesupport.FileSupportManager;
import com.norberen.dtools.components.fileio.components.KeyDefinition;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.fileio.fh.common.AbstractFileHandler;
import com.norberen.dtools.components.fileio.fh.common.FileHandlerFactory;
import com.norberen.dtools.components.profileio.ProfileHandler;
import com.norberen.dtools.components.profileio.exception.ProfileException;
import com.norberen.dtools.components.profileio.profilefile.ProfileBatchProcess;
import com.norberen.dtools.components.profileio.profilefile.ProfileFile;
import com.norberen.dtools.components.profileio.profilefile.ProfileFileData;
import com.norberen.dtools.components.structureio.structureselector.StructureConvertException;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;
import com.norberen.dtools.nls.NLS;

/**
 * This model keeps track of state variables in the create file dialog.
 * 
 */
public class CreateDataFileModel extends AbstractPropertyChangeSupportModel {
	private static final String DEFAULT_SAVE_DETAILS_TEXT =
	                NLS.get("CreateDataFileDialog.SaveDetails");
	private MFFile _dataFile; //the data file that will be created
	private MFFile _structureFile; //the structure file that we will use
	private StructureManager _structureManager;

	/**
	 * These variables store the Profile file that we may create.
	 */
	private ProfileHandler _profHandler;
	private ProfileFile _profFile;

	/**
	 * This stores the text (and tooltip) that we show for the
	 * "Save details" dialog box
	 */
	private String _displayedSaveDetailsText = DEFAULT_SAVE_DETAILS_TEXT;

	/**
	 * Once set this is never cleared, so it records that any attempt on this model succeeded.
	 */
	private boolean _fileCreatedSuccessfully = false;

	/**
	 * These are the selected organization, format, recording mode, and encoding
	 * of the file to be created.
	 */
	private FileOrganization _fileOrg;
	private FileFormat _fileFormat;
	private FileRecordingMode _fileRecordingMode;
	private EncodingName _encoding;

	/**
	 * The key definition of the file to be created
	 */
	private KeyDefinition _keyDefinition;
	/**
	 * This is 0 unless the organization is indexed and a key definition is set. Otherwise it is
	 * the shortest record that can hold the defined keys.
	 */
	private int _minimumPossibleLengthDuetoKey;

	/**
	 * These are the minimum and maximum length as selected
	 * in the dialog box.
	 */
	private int _minLength;
	private int _maxLength;

	/**
	 * Whether we want to save the details in a profile file as well, and 
	 * whether we want to use a temporary file.
	 */
	private boolean _saveToProfile;

	private boolean _useTemporaryFile;

	/**
	 * This stores what state the dialog is in currently (which fields
	 * are enabled/disabled).
	 */
	private CreateDataFileDialogState _curState;

	/**
	 * This handles the reading and writing from the data file
	 * that we have created
	 */
	private AbstractFileHandler _extfh;

	/**
	 * The file support of the created file, and whether the file
	 * has a file header section
	 */
	private FileSupport _fileSupport;
	private boolean _hasHeader;

	/**
	 * This is the constructor : we set the file organization,
	 * format, record mode, encoding and temp file check box
	 * to their default values.
	 *
	 */
	public CreateDataFileModel() {
		_profHandler = new ProfileHandler();// We have a handler ready for any profiles we want to use
		_curState = new CreateDataFileDialogState();

		_fileOrg = FileOrganization.SEQUENTIAL;
		_fileFormat = FileFormat.MF00_DEFAULT;
		_fileRecordingMode = FileRecordingMode.FIXED_BLOCK;
		_encoding = EncodingName.ANSI;
		_keyDefinition = new KeyDefinition();

		_minimumPossibleLengthDuetoKey = 0;
		_minLength = 0;
		// The defaults give min 0 and max 1, which pass validateForm.
		_maxLength = 1;

		// Profile saving starts selected. The organization and file-name handlers may turn it off
		// later.
		_saveToProfile = true;

		_useTemporaryFile = false;

	}

	/**
	 * This performs some basic checks, and then calls the 
	 * createDataFile method to perform the rest. It is called
	 * when the create button is pressed. It returns true if we
	 * could successfully create the file, or false if there was
	 * some error or we decided not to.
	 * @return
	 */
	public boolean beginCreateDataFileProcess() {
		FileStatus retV;
		FileSupport fs;

		// Length checks come first, so a missing file name is reported only once min and max are
		// consistent.
		if (!validateForm()) {
			return false;
		}

		if (_dataFile == null) {
			setProperty("ERROR_OCCURRED", NLS.get("CreateDataFileDialog.Filename.EmptyError"));
			return false;
		}

		// An indexed file must have at least one key. Without one the handler is never built.
		if ((_fileOrg == FileOrganization.INDEXED) && (_keyDefinition.getNumberOfKeys() == 0)) {
			setProperty("ERROR_OCCURRED", NLS.get("CreateDataFileDialog.NoKeys"));
			return false;
		}

		AbstractFileHandler extfh = createFileHandler();
		fs = FileSupportManager.getFileSupport(extfh);
		// Support is looked up from the real handler before any disk access. Combinations that
		// cannot be opened are rejected with a message naming the format, organization and mode.
		if (!fs.isOpenSupported()) {
			String s = String.format(NLS.get("PopUp.FileUnsupported"), _fileFormat.toString(), 
            		_fileOrg.toString().toLowerCase(), _fileRecordingMode.toString().toLowerCase());
			setProperty("ERROR_OCCURRED", s);
			return false;
		}
		// The temporary file flag reaches the handler only when the chosen combination supports
		// it. Otherwise the handler's own setting is left unchanged.
		if (fs.isTemporaryFileSupported()) {
			extfh.setUseTemporaryFile(_useTemporaryFile);
		}

		// FS00_SUCCESS here means a file already exists at that path. The user must confirm before
		// it is deleted and recreated.
		retV = extfh.checkFileExists();
		switch (retV) {
		case FS00_SUCCESS: 
		{
			//the file already exists but the user may want to overwrite it instead of aborting
			String s = String.format("%s\n%s\n%s", NLS.get("PopUp.FileAlreadyExists.Line1"), 
					extfh.getFile().getName(), NLS.get("PopUp.FileAlreadyExists.Line2"));
			if (_controller.createYesNoPopup(null, s) == true) {
				// If deleting the old file fails, the attempt aborts with the file status. Nothing
				// is created over it.
				retV = extfh.deleteFile();
				if (retV.isOK()) {
					return createDataFile(extfh, fs);
				} else {
					setProperty("ERROR_WITH_FS_OCCURRED", retV);
					return false;
				}
			} else {
				return false;
			}
		}

		// A communications failure aborts, because the existence check itself could not be
		// completed.
		case FS9124_COMMS_FAILURE: {
			setProperty("ERROR_WITH_FS_OCCURRED", retV);
			return false;
		}

		//We can probably create the file if we get any other result
		default: {
			return createDataFile(extfh, fs);
		}
		}
	}

	public boolean validateForm() {
		// Equal minimum and maximum lengths pass. Only a minimum above the maximum is rejected.
		if (_minLength > _maxLength) {
			setProperty("ERROR_OCCURRED", NLS.get("CreateDataFileDialog.MinMaxError"));
			return false;
		}
		
		return true;
	}

	/**
	 * Performs the file creation and note whether the create was a success
	 * 
	 * @return true if the file handler indicated the file was created
	 */
	private boolean createDataFile(AbstractFileHandler extfh, FileSupport fs) {
		FileStatus retV;

		retV = extfh.openFileIO();

		if (retV.isOK()) {
			// The profile is written only after the data file opened successfully. A profile save
			// failure is reported as an error but does not undo the creation, and true is still
			// returned.
			if (isSaveToProfileSelected()) {
				saveFileDetailsToProfile();
			}

			// We keep the file handler and file support so that the consumer
			// can refer back to what was used to create the file
			_extfh = extfh;
			_fileSupport = fs;
			setFileCreatedSuccessfully();
			return true;
		} else {
			setProperty("ERROR_WITH_FS_OCCURRED", retV);
			return false;
		}
	}

	/**
	 * This handles (1) the creation of the profile file to save,
	 * and (2) writing to a profile file
	 * 
	 */
	public void saveFileDetailsToProfile() {
		ProfileFileData profDat;
		ProfileFile profFile;
		MFFile profFile2;

		profDat = new ProfileFileData(_dataFile, _fileOrg, _fileFormat, _fileRecordingMode, _minLength, _maxLength,
				_encoding);

		profFile = new ProfileFile(null, ProfileBatchProcess.NORMAL, _structureFile, profDat);
		_profFile = profFile;

		// The profile sits beside the data file and shares its path without the extension. For
		// example, ".../cust.dat" is saved as ".../cust." plus the profile extension.
		profFile2 = new MFFile(FileUtil.getFileStringWithoutExtension(_dataFile.getAbsolutePath())
		                       .concat(String.format(".%s", FileType.PROFILE_FILE.getExtension())));
		try {
			_profHandler.saveProfile(profFile2, profFile);
		} catch (ProfileException e) {
			setProperty("ERROR_OCCURRED", NLS.get("CreateDataFileDialog.SaveDetailsError"));
		}
	}

	private AbstractFileHandler createFileHandler() {
		int rootExtfhMaxl;

		// For variable-block files the handler gets the minimum length as its first length and the
		// maximum as its second. With min 10 and max 100 that is (10, 100); for fixed-block it is
		// (100, 100), and the minimum is ignored.
		rootExtfhMaxl = _maxLength; //We use the max length as specified in the dialog box
		if (_fileRecordingMode == FileRecordingMode.VARIABLE_BLOCK) {
			//But for variable record length files we use the minimum length
			rootExtfhMaxl = _minLength;
		}

		return FileHandlerFactory.createFileHandler(_dataFile, _fileOrg, _fileFormat, _fileRecordingMode,
				_keyDefinition, rootExtfhMaxl, _maxLength);
	}
	
	public MFFile getDataFile() {
		return _dataFile;
	}
	
	public void setDataFile(MFFile dataFile) {
		setDataFileSub(dataFile);
	}
	
	public void setDataFile(String dataFileStr) {
		MFFile before;
	
		// An empty name clears the file and skips processDatafileName. That method dereferences
		// the data file and would fail on null.
		if (dataFileStr.isEmpty()) {
			before = _dataFile; 
			_dataFile = null; //No file name was given
			setProperty("DATA_FILE_CHANGED", before, _dataFile);
		} else {
			setDataFileSub(new MFFile(dataFileStr));
		}
	}

	/**
	 * This is a function to make the logic common for setting the _dataFile variable
	 * 
	 * @param dataFile
	 */
	private void setDataFileSub(MFFile dataFile) {
		MFFile before;
		
		before = _dataFile;
		// The change event fires before the dependent profile, structure and temporary-file
		// settings are recalculated from the new name.
		_dataFile = dataFile;
		setProperty("DATA_FILE_CHANGED", before, _dataFile);
		processDatafileName(dataFile);
	}
	
	/**
	 * This checks the properties of the new data file, and uses this to set
	 * other properties.
	 * 
	 */
	private void processDatafileName(MFFile dataFile) {
		// Mapped names never get a profile. Saving is turned off, its box disabled, and the
		// default text restored.
		if (_dataFile.isMappedFilename()) {
			//If the file is a mapped file, then we do not save anything to a profile
			setSaveToProfile(false);
			setSaveDetailsBoxEnabled(false);
			setDisplayedSaveDetailsText(DEFAULT_SAVE_DETAILS_TEXT);
		} else {
			processProfileText();
		}
		// Any structure file chosen earlier is replaced by the one matching the new name. It
		// becomes null if no such file exists.
		setStructureFile(findExistingMatchingStructureFile());
		// Each new data file name selects the temporary file option whenever its box is enabled,
		// replacing what the user had chosen.
		setUseTemporaryFile(getUseTemporaryFileBoxEnabled());

	}

	/**
	 * This makes the text in the "save details" box correct - it finds out what the
	 * profile name will be, and generates the correct text.
	 * 
	 */
	private void processProfileText() {
		MFFile f;
		String s;

		// Without a data file there is no profile name to show, so the default text is used.
		if (_dataFile == null) {
			setDisplayedSaveDetailsText(DEFAULT_SAVE_DETAILS_TEXT);
			return;
		}

		f = FileUtil.getMatchingFileThatMayNotExist(_dataFile.getAbsolutePath(), FileType.PROFILE_FILE);
		s = f.getName();

		// Names over 40 characters are shortened to the first 32 characters of the stem, then
		// "...", then the profile extension, with no dot. A 50-character name keeps 32 stem
		// characters plus three dots plus the extension.
		if (s.length() > 40) {
			s = String.format("%s...%s", FileUtil.getFileStringWithoutExtension(s).substring(0, 32),
			                  FileType.PROFILE_FILE.getExtension());
		}

		setDisplayedSaveDetailsText(String.format(NLS.get("CreateDataFileDialog.SaveDetailsTo"), s));
	}

	/**
	 * See if there is an existing structure file that matches the data file you are
	 * about to create
	 * 
	 * @return
	 */
	private MFFile findExistingMatchingStructureFile() {
		return FileUtil.getExistingMatchingFile(_dataFile.getAbsolutePath(), FileType.STRUCTURE_FILE);
	}

	public MFFile getStructureFile() {
		return _structureFile;
	}
	
	public void setStructureFile(MFFile structureFile)  {
		_structureFile = structureFile;
		setProperty("STRUCTURE_FILE_CHANGED", _structureFile);
		processStructureFile(structureFile);
	}

	/**
	 * This function is just the common logic executed either when the user sets
	 * the structure file property or when we find an existing matching structure file
	 * 
	 * @param structureFile The structure file to store in this model
	 */
	private void processStructureFile(MFFile structureFile)  {
		String errMsg;

		errMsg = null;

		// A null structure file clears the manager. A conversion failure is reported through
		// ERROR_OCCURRED instead of being thrown.
		if (structureFile == null) {
			_structureManager = null;
		} else {
			try {
				_structureManager = new StructureManager(structureFile);
			} catch (StructureConvertException e) {
				_structureManager = null;
				errMsg = e.getMessage();
			}
		}

		if (errMsg != null) {
			setProperty("ERROR_OCCURRED", errMsg);
		}
	}

	public FileOrganization getFileOrganization() {
		return _fileOrg;
	}

	/**
	 * This is the setter for file organization.
	 * However, we may want to just do some model tidying, rather than trigger
	 * off the actions that should follow when a user selects a file organization :
	 * therefore, setFileOrganizationFromUser is what you should call 
	 * if you want to perform those user actions.
	 * @param fileOrg
	 */
	public void setFileOrganization(FileOrganization fileOrg) {
		FileOrganization before;
  
		before = _fileOrg;
		_fileOrg = fileOrg;
		setProperty("FILE_ORGANIZATION_CHANGED", before,  fileOrg);

		// Both follow from the organization. Only indexed files impose a key-based minimum, and
		// temporary-file support depends on organization, format and mode together.
		updateMinimumPossibleLengthDuetoKeyLength();
		updateFileSupport();
	}

	/**
	 * This is the setter for file organization when
	 * the user has just selected their file organization.
	 * Therefore, the consequence of this is that we need to work out what to enable/disable
	 * @param fileOrg
	 */
	public void setFileOrganizationFromUser(FileOrganization fileOrg) {
		setFileOrganization(fileOrg);

		// The switch reads the field just assigned, so the branches see the new organization.
		switch (_fileOrg) {
		case SEQUENTIAL:
		case RELATIVE:
		{
			setFileFormat(FileFormat.MF00_DEFAULT);
			setFileFormatLabelEnabled(false);
			setFileFormatBoxEnabled(false);

			setKeyDefinitionButtonEnabled(false);

			setVariableBoxEnabled(true);

			// The minimum length controls follow the current recording mode, since only
			// variable-block files use a separate minimum.
			boolean nowVariable = (getFileRecordingMode() == FileRecordingMode.VARIABLE_BLOCK);
			setMinLabelEnabled(nowVariable);
			setMinLengthSpinnerEnabled(nowVariable);
			break;
		}

		case LINE_SEQUENTIAL: {
			setFileFormat(FileFormat.MF00_DEFAULT); //Line sequential files only support MF00_DEFAULT

			setFileFormatLabelEnabled(false);
			setFileFormatBoxEnabled(false);

			setKeyDefinitionButtonEnabled(false);
			// Line-sequential files are always variable-block with a minimum of 0. The recording
			// mode and minimum controls are locked.
			setFileRecordingModeOnly(FileRecordingMode.VARIABLE_BLOCK);

			setVariableBoxEnabled(false);

			setMinLengthSpinnerEnabled(false);
			setMinLength(0);

			setSaveDetailsBoxEnabled(true);

			//We also select the save profile box on behalf of the user
			setSaveToProfile(true);
			break;
		}

		case INDEXED: {
			// Indexed files default to MF08_BIG, and here the format choice is left open to the
			// user.
			setFileFormat(FileFormat.MF08_BIG);

			setFileFormatLabelEnabled(true);
			setFileFormatBoxEnabled(true);

			setKeyDefinitionButtonEnabled(true);
			setVariableBoxEnabled(true);

			boolean nowVariable = (getFileRecordingMode() == FileRecordingMode.VARIABLE_BLOCK);
			setMinLabelEnabled(nowVariable);
			setMinLengthSpinnerEnabled(nowVariable);
			break;
		}
		
		default: {
		}
		}

		// This runs again after the branches, because they may have changed the minimum length.
		updateMinimumPossibleLengthDuetoKeyLength();

		// This runs after the per-organization branches, so it can override the
		// setSaveToProfile(true) made for line-sequential files. The end result depends only on
		// whether the chosen structure has a file header.
		updateProfileSettings();

		// The box's enabled state was recomputed by updateFileSupport inside the format and
		// recording-mode setters above. The selection is reset to match it.
		setUseTemporaryFile(getUseTemporaryFileBoxEnabled());
	}

	/**
	 * This function updates the profile settings from whatever 
	 * the current settings are, namely the user's selection for
	 * file organization/recording mode 
	 */

	private void updateProfileSettings() {
		boolean hasFileHeader;

		//Mapped file names never get a profile, whatever the organization or recording mode
		if ((_dataFile != null) && _dataFile.isMappedFilename()) {
			setSaveToProfile(false);
			setSaveDetailsBoxEnabled(false);
			setDisplayedSaveDetailsText(DEFAULT_SAVE_DETAILS_TEXT);
			return;
		}

		//If the selected file structure has a file header, then by default we shouldn't save a profile file
		hasFileHeader = FileSupportManager.getFileSupport(getFileOrganization(), getFileFormat(),
				getFileRecordingMode()).hasFileHeader();
		setSaveDetailsBoxEnabled(!hasFileHeader);
		setSaveToProfile(!hasFileHeader);
		processProfileText();
	}

	public FileFormat getFileFormat() {
		return _fileFormat;
	}

	public void setFileFormat(FileFormat fileFormat) {
		FileFormat before;

		before = _fileFormat;
		_fileFormat = fileFormat;
		setProperty("FILE_FORMAT_CHANGED", before, fileFormat);

		updateFileSupport();
	}

	public EncodingName getFileEncoding() {
		return _encoding;
	}

	public void setFileEncoding(EncodingName encoding) {
		EncodingName before;

		before = _encoding;
		_encoding = encoding;
		setProperty("FILE_ENCODING_CHANGED", before, encoding);
	}

	public int getMinLength() {
		return _minLength;
	}

	public void setMinLength(int minLength) {
		int before;

		before = _minLength;
		_minLength = minLength;
		setProperty("MIN_LENGTH_CHANGED", Integer.valueOf(before), Integer.valueOf(minLength));
	}

	public int getMaxLength() {
		return _maxLength;
	}

	public void setMaxLength(int maxLength) {
		int before;

		before = _maxLength;
		_maxLength = maxLength;
		setProperty("MAX_LENGTH_CHANGED", Integer.valueOf(before), Integer.valueOf(maxLength));
	}

	/**
	 * This gets the minimium possible record length that the user could possibly select,
	 * which is a result of any keys that they have defined.
	 * 
	 * If we are not choosing an indexed file, then this function will return 0.
	 * 
	 * @return
	 */
	public int getMinimumPossibleLengthDueToKey() {
		return _minimumPossibleLengthDuetoKey;
	}
	
	public FileRecordingMode getFileRecordingMode() {
		return _fileRecordingMode;
	}
	
	/**
	 * As with setFileOrganization, this method does not do anything else other than setting
	 * the file recording mode in the model
	 * @param fileRecordingMode
	 */
	public void setFileRecordingModeOnly(FileRecordingMode fileRecordingMode) {
		FileRecordingMode before;
		
		before = _fileRecordingMode;
		_fileRecordingMode = fileRecordingMode;
		setProperty("VARIABLE_OPTION_CHANGED", before, _fileRecordingMode);

		updateFileSupport();
	}
	
	/**
	 * Again - this sets the new value for file recording mode, but also performs
	 * any consequential actions
	 * @param fileRecordingMode
	 */
	public void setFileRecordingModeFromUser(FileRecordingMode fileRecordingMode) {
		setFileRecordingModeOnly(fileRecordingMode);

		// The minimum length is editable only for variable-block files.
		boolean nowVariable = (fileRecordingMode == FileRecordingMode.VARIABLE_BLOCK);
		setMinLabelEnabled(nowVariable);
		setMinLengthSpinnerEnabled(nowVariable);

		updateProfileSettings();
	}
	
	/**
	 * Use the new/old file organization/format/recording mode to update whether
	 * to enable/disable FileSupport options
	 */
	private void updateFileSupport() {
		boolean useTempSupported;

		useTempSupported = FileSupportManager.getFileSupport(_fileOrg, _fileFormat, _fileRecordingMode)
		                                     .isTemporaryFileSupported();
		setUseTemporaryFileBoxEnabled(useTempSupported);

		//if temporary file is not supported on the newly selected format, uncheck the checkbox
		if (!useTempSupported) {
			setUseTemporaryFile(useTempSupported);
		}
	}

	public boolean isSaveToProfileSelected() {
		return _saveToProfile;
	}

	/**
	 * This determines whether we want to save the details of the data file, such 
	 * as record length, file organization etc. to a profile file.
	 * If this is set to true, then saveFileDetailsToProfile is called
	 * once the file has been created.
	 * @param saveToProfile
	 */
	public void setSaveToProfile(boolean saveToProfile) {
		boolean before;

		before = _saveToProfile;
		_saveToProfile = saveToProfile;
		setProperty("SAVE_DETAILS_OPTION_CHANGED", Boolean.valueOf(before), Boolean.valueOf(saveToProfile));
	}

	/**
	 * This is just the "text" that is shown with the save details box in the dialog
	 * box. It may be different from profile filename if the profile filename is long.
	 * @return
	 */
	public String getDisplayedSaveDetailsText() {
		return _displayedSaveDetailsText;
	}
	
	public void setDisplayedSaveDetailsText(String displayedSaveDetailsText) {
		String before;

		before = _displayedSaveDetailsText;
		_displayedSaveDetailsText = displayedSaveDetailsText;
		setProperty("SAVE_DETAILS_TEXT_CHANGED", before, displayedSaveDetailsText);
	}

	/**
	 * Returns whether you should use a temporary file 
	 * This has no meaning when the file type doesn't support temp files, and
	 * so will just return false
	 */
	public boolean isUseTemporaryFileSelected() {
		return _useTemporaryFile;
	}
	
	public void setUseTemporaryFile(boolean useTemporaryFile) {
		boolean before;

		before = _useTemporaryFile;
		_useTemporaryFile = useTemporaryFile;
		setProperty("USE_TEMPORARYFILE_OPTION_CHANGED", Boolean.valueOf(before), Boolean.valueOf(useTemporaryFile));
	}
	
	/**
	 * This is whether we were able to create a data file - if this is true, also have a look
	 * at the file handler
	 * @return
	 */
	public boolean wasFileCreatedSuccessfully() {
		return _fileCreatedSuccessfully;
	}
	
	/**
	 * This is one-way: after it fires, the model reports success for the rest of its life.
	 */
	public void setFileCreatedSuccessfully() {
		_fileCreatedSuccessfully = true;
		setProperty("FILE_CREATED");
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
	
	/**
	 * ****** These methods are for getting the state of the dialog box *******
	 * (so that we can easily transfer or query the current state of the checkboxes/buttons)
	 */

	public boolean getDataFileFieldEnabled() {
		return _curState.getDataFileFieldEnabled();
	}

	/**
	 * @return true if the reload button on the front screen should be enabled
	 */
	public boolean getDataFileReloadButtonEnabled() {
		return _curState.getDataFileReloadButtonEnabled();
	}

	public boolean getDataFileBrowseButtonEnabled() {
		return _curState.getDataFileBrowseButtonEnabled();
	}

	public boolean getStructureFileFieldEnabled() {
		boolean retV;

		retV = _curState.getStructureFileFieldEnabled();

		return retV;
	}

	public boolean getStructureFileReloadButtonEnabled() {
		return _curState.getStructureFileReloadButtonEnabled();
	}

	public boolean getStructureFileBrowseButtonEnabled() {
		return _curState.getStructureFileBrowseButtonEnabled();
	}

	public boolean getFileOrganizationLabelEnabled() {
		return _curState.getFileOrganizationLabelEnabled();
	}

	public boolean getFileOrganizationBoxEnabled() {
		return _curState.getFileOrganizationBoxEnabled();
	}

	public boolean getFileFormatLabelEnabled() {
		return _curState.getFileFormatLabelEnabled();
	}
	
	private void setFileFormatLabelEnabled(boolean fileFormatLabelEnabled) {
		boolean before;
		
		before = _curState.getFileFormatLabelEnabled();
		_curState.setFileFormatLabelEnabled(fileFormatLabelEnabled);
		setProperty("FILE_FORMAT_LABEL_STATE_CHANGED", Boolean.valueOf(before), Boolean.valueOf(fileFormatLabelEnabled));
	}

	public boolean getFileFormatBoxEnabled() {
		return _curState.getFileFormatBoxEnabled();
	}
	
	private void setFileFormatBoxEnabled(boolean fileFormatBoxEnabled) {
		boolean before;
		
		before = _curState.getFileFormatBoxEnabled();
		_curState.setFileFormatBoxEnabled(fileFormatBoxEnabled);
		setProperty("FILE_FORMAT_BOX_STATE_CHANGED", Boolean.valueOf(before), Boolean.valueOf(fileFormatBoxEnabled));
	}

	public boolean getKeyDefinitionButtonEnabled() {
		return _curState.getKeyDefinitionButtonEnabled();
	}
	
	public void setKeyDefinitionButtonEnabled(boolean keyDefinitionButtonEnabled) {
		boolean before;
		
		before = _curState.getKeyDefinitionButtonEnabled();
		_curState.setKeyDefinitionButtonEnabled(keyDefinitionButtonEnabled);
		setProperty("KEY_DEFINITION_BUTTON_STATE_CHANGED", Boolean.valueOf(before),
				Boolean.valueOf(keyDefinitionButtonEnabled));
	}

	public boolean getVariableBoxEnabled() {
		return _curState.getVariableBoxEnabled();
	}
	
	protected void setVariableBoxEnabled(boolean variableBoxEnabled) {
		boolean before;
		
		before = _curState.getVariableBoxEnabled();
		_curState.setVariableBoxEnabled(variableBoxEnabled);
		// Changing the variable box does not touch the minimum label or spinner. Callers set those
		// from the recording mode themselves.
		setProperty("VARIABLE_BOX_STATE_CHANGED", Boolean.valueOf(before), Boolean.valueOf(variableBoxEnabled));

		//NOTE : The min label and spinner enabled state must be set manually
		//if we are changing the variable box
	}

	public boolean getMinLabelEnabled() {
		return _curState.getMinLabelEnabled();
	}
	
	private void setMinLabelEnabled(boolean minLabelEnabled) {
		boolean before;
		
		before = _curState.getMinLabelEnabled();
		_curState.setMinLabelEnabled(minLabelEnabled);
		setProperty("MIN_LABEL_STATE_CHANGED", Boolean.valueOf(before), Boolean.valueOf(minLabelEnabled));
	}

	public boolean getMinLengthSpinnerEnabled() {
		return _curState.getMinLengthSpinnerEnabled();
	}
	
	private void setMinLengthSpinnerEnabled(boolean minLengthSpinnerEnabled) {
		boolean before;
		
		before = _curState.getMinLengthSpinnerEnabled();
		_curState.setMinLengthSpinnerEnabled(minLengthSpinnerEnabled);
		setProperty("MIN_SPINNER_STATE_CHANGED", Boolean.valueOf(before), Boolean.valueOf(minLengthSpinnerEnabled));
	}

	public boolean getMaxLengthSpinnerEnabled() {
		return _curState.getMaxLengthSpinnerEnabled();
	}

	public boolean getSaveDetailsBoxEnabled() {
		return _curState.getSaveDetailsBoxEnabled();
	}
	
	private void setSaveDetailsBoxEnabled(boolean saveDetailsBoxEnabled) {
		boolean before;
		
		before = _curState.getSaveDetailsBoxEnabled();
		_curState.setSaveDetailsBoxEnabled(saveDetailsBoxEnabled);
		setProperty("SAVE_DETAILS_BOX_STATE_CHANGED", Boolean.valueOf(before), Boolean.valueOf(saveDetailsBoxEnabled));
	}

	public boolean getUseTemporaryFileBoxEnabled() {
		return _curState.getUseTemporaryFileBoxEnabled();
	}
	
	private void setUseTemporaryFileBoxEnabled(boolean useTemporaryFileBoxEnabled) {
		boolean before;
		
		before = _curState.getUseTemporaryFileBoxEnabled();
		_curState.setUseTemporaryFileBoxEnabled(useTemporaryFileBoxEnabled);
		setProperty("USE_TEMPORARYFILE_BOX_STATE_CHANGED", Boolean.valueOf(before),
				Boolean.valueOf(useTemporaryFileBoxEnabled));
	}

	public boolean getCreateButtonEnabled() {
		return _curState.getCreateButtonEnabled();
	}

	public boolean getCancelButtonEnabled() {
		return _curState.getCancelButtonEnabled();
	}

	public StructureManager getStructureManager() {
		return _structureManager;
	}

	public KeyDefinition getKeyDefinition() {
		return _keyDefinition;
	}
	
	public void setKeyDefinition(KeyDefinition keydef) {
		_keyDefinition = keydef;
		
		//Check for mandatory values of min and max record length which
		//might change because of the new key definition
		updateMinimumPossibleLengthDuetoKeyLength();
	}

	//////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * This is a function to deduce the correct settings of min and max record length which
	 * arise due to the presence of a key definition.
	 * NOTE : This does not revert the record length to the last one that the user might
	 * have picked, so always check this before bringing up the dialog box with old settings
	 */
	public void updateMinimumPossibleLengthDuetoKeyLength() {
		int beforeKeyL;

		beforeKeyL = _minimumPossibleLengthDuetoKey;

		// A null key definition is treated like a non-indexed file: there is no floor.
		if ((_fileOrg == FileOrganization.INDEXED) && (_keyDefinition != null)) {
			_minimumPossibleLengthDuetoKey = _keyDefinition.getMinimumRecordLengthForKeyDef();
			
			// This only raises lengths, never lowers them. If the key needs 20 and the user chose
			// min 10 and max 15, both become 20. If min is already 30, it stays 30.
			if (_minLength < _minimumPossibleLengthDuetoKey) {
				setMinLength(_minimumPossibleLengthDuetoKey);
			}
			if (_maxLength < _minimumPossibleLengthDuetoKey) {
				setMaxLength(_minimumPossibleLengthDuetoKey);
			}

		} else {
			//We indicate there are no restrictions in place on the user choice
			_minimumPossibleLengthDuetoKey = 0;
		}

		setProperty("MINIMUM_POSSIBLE_LENGTH_CHANGED", Integer.valueOf(beforeKeyL),
				Integer.valueOf(_minimumPossibleLengthDuetoKey));
	}
}
