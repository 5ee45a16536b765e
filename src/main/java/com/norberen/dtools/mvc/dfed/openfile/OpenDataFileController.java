/*
 * Sets up and drives the open-file dialog. A constructor builds an OpenFileModel from either a
 * local data file or a dataset with its connection details. init then creates the user-event
 * handler and the view, and shows the view's first state. Apart from choosing the view and the
 * yes/no popup, every public method passes its call straight to _model, so the model holds all the
 * dialog state: the file, structure, credentials, record layout, backup run and each control's
 * enabled or visible flag. OpenFileUserEvents, built with this controller, changes that state
 * through the setters and actions here.
 */
package com.norberen.dtools.mvc.dfed.openfile;

import com.norberen.dtools.applicationstartup.ApplicationStartup;
import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.FileFormat;
import com.norberen.dtools.common.enums.FileOrganization;
import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.common.enums.OpenMode;
import com.norberen.dtools.common.filesupport.FileSupport;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.fileio.fh.common.AbstractFileHandler;
import com.norberen.dtools.components.filesystem.ConnectionInfo;
import com.norberen.dtools.components.filesystem.resources.DatasetInfo;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.dfed.openfile.view.OpenFileDummyView;
import com.norberen.dtools.mvc.dfed.openfile.view.OpenFileView;

import java.util.Set;

public class OpenDataFileController extends AbstractPropertyChangeSupportController<OpenFileModel, OpenFileUserEvents, IOpenFileView> {

	/**
	 * Local-file form with no hints: it passes null for the file organization, record length and
	 * default encoding, and leaves their choice to OpenFileModel.
	 */
	public OpenDataFileController(final IBaseView parent, MFFile dataFile) {
		this(parent, dataFile, null, null, null);
	}

	/**
	 * fileOrgFromProject, fileLen and defaultEncoding may be null, as the shorter constructor
	 * shows; they reach the model unchanged before init runs.
	 */
	public OpenDataFileController(final IBaseView parent, MFFile dataFile, FileOrganization fileOrgFromProject, Integer fileLen,
			EncodingName defaultEncoding) {
		super(new OpenFileModel(dataFile, fileOrgFromProject, fileLen, defaultEncoding));
		init(parent);
	}

	/**
	 * Here the model is built from a dataset and its connection instead of a file;
	 * OpenFileUserEvents checks isDataset before it acts on data-file name edits or an auth
	 * reload.
	 */
	public OpenDataFileController(final IBaseView parent, DatasetInfo datasetInfo, ConnectionInfo connectionInfo) {
		super(new OpenFileModel(datasetInfo, connectionInfo));
		init(parent);
	}

	/**
	 * The order matters. _userEvents is assigned before the view is constructed, so a view that
	 * reaches the event handler through this controller while it is being built finds it set.
	 * showInitialView runs last because it needs _view, which initialiseView assigns in both
	 * branches.
	 */
	private void init(final IBaseView parent) {
		initialiseUserEvents();
		initialiseView(parent);
		_view.showInitialView();
	}

	/**
	 * Picks the view from the global ApplicationStartup.useGUI flag. When the flag is true it
	 * builds a real dialog owned by parent and bound to this controller; otherwise it builds
	 * OpenFileDummyView, which takes neither, so the same controller and model run without a
	 * window.
	 */
	protected void initialiseView(IBaseView parent) {

		if (ApplicationStartup.useGUI) {
			_view = new OpenFileView(parent, this);
		} else {
			_view = new OpenFileDummyView();
		}
	}

	/**
	 * The parameterless base-class hook does nothing here; the view needs the parent, so the
	 * overload above builds it from init.
	 */
	@Override
	protected void initialiseView() {
	}

	@Override
	protected void initialiseUserEvents() {
		_userEvents = new OpenFileUserEvents(this);
	}

	public void loadDefaultValues() {
		_model.loadDefaultValues();
	}

	/**
	 * backupDataFile, stopBackup and cancelBackup all reach the model's backup handling;
	 * OpenFileUserEvents calls cancelBackup when the dialog closes.
	 */
	public void backupDataFile(MFFile backupFile) {
		_model.backupDataFile(backupFile);
	}

	public void stopBackup() {
		_model.stopBackup();
	}

	public void cancelBackup() {
		_model.cancelBackup();
	}

	public void setSourceTabSelected(int selected) {
		_model.setSourceTabSelected(selected);
	}

	public void saveFileDetailsToProfile() {
		_model.saveFileDetailsToProfile();
	}

	/**
	 * Both open attempts return the model's result flag; OpenFileUserEvents calls them from the
	 * open buttons and does not use the returned value.
	 */
	public boolean attemptToOpenFileSharedMode() {
		return _model.attemptToOpenFileSharedMode();
	}

	public boolean attemptToOpenFileExclusiveMode() {
		return _model.attemptToOpenFileExclusiveMode();
	}

	public OpenMode getOpenMode() {
		return _model.getOpenMode();
	}

	public String generateBackupName() {
		return _model.generateBackupName();
	}

	public FileStatus checkBackupFileExists(MFFile backupFile) {
		return _model.checkBackupFileExists(backupFile);
	}

	public DatasetInfo getDataset() {
		return _model.getDataset();
	}

	public MFFile getDataFile() {
		return _model.getDataFile();
	}

	/**
	 * There are two forms: one takes a ready MFFile from the browse button, the other a path
	 * string from the name field, reload button or auth reload.
	 */
	public void setDataFile(MFFile data) {
		_model.setDataFile(data);
	}

	public void setDataFile(String dataPath) {
		_model.setDataFile(dataPath);
	}

	public MFFile getStructureFile() {
		return _model.getStructureFile();
	}

	public void setStructureFile(MFFile structure) {
		_model.setStructureFile(structure);
	}

	public StructureManager getStructureManager() {
		return _model.getStructureManager();
	}

	public String getUsername() {
		return _model.getUsername();
	}

	public void setUsername(String username) {
		_model.setUsername(username);
	}

	/**
	 * The char array is handed to and from the model as is; this method neither copies nor clears
	 * it.
	 */
	public char[] getPassword() {
		return _model.getPassword();
	}

	public void setPassword(char[] password) {
		_model.setPassword(password);
	}

	public FileOrganization getFileOrganization() {
		return _model.getFileOrganization();
	}

	public void setFileOrganization(FileOrganization fileOrg) {
		_model.setFileOrganization(fileOrg);
	}

	public FileFormat getFileFormat() {
		return _model.getFileFormat();
	}

	public void setFileFormat(FileFormat fileFormat) {
		_model.setFileFormat(fileFormat);
	}

	public EncodingName getFileEncoding() {
		return _model.getFileEncoding();
	}

	public void setFileEncoding(EncodingName encoding) {
		_model.setFileEncoding(encoding);
	}

	public int getMinLength() {
		return _model.getMinLength();
	}

	public void setMinLength(int minLength) {
		_model.setMinLength(minLength);
	}

	public int getMaxLength() {
		return _model.getMaxLength();
	}

	public void setMaxLength(int MaxLength) {
		_model.setMaxLength(MaxLength);
	}

	public boolean isVariable() {
		return _model.isVariable();
	}

	public void setIsVariable(boolean isVariableLen) {
		_model.setIsVariable(isVariableLen);
	}

	public boolean isSaveToProfileSelected() {
		return _model.isSaveToProfileSelected();
	}

	public void setSaveToProfile(boolean save) {
		_model.setSaveToProfile(save);
	}

	public String getDisplayedSaveDetailsText() {
		return _model.getDisplayedSaveDetailsText();
	}

	public void setDisplayedSaveDetailsText(String displayedDetails) {
		_model.setDisplayedSaveDetailsText(displayedDetails);
	}

	public boolean isUseTemporaryFileSelected() {
		return _model.isUseTemporaryFileSelected();
	}

	public void setUseTemporaryFile(boolean use) {
		_model.setUseTemporaryFile(use);
	}

	/**
	 * OpenFileUserEvents reads this when the file organization changes; when a header is present,
	 * it leaves the variable-length flag alone.
	 */
	public boolean getHasHeader() {
		return _model.getHasHeader();
	}

	/**
	 * The name here is plural, but it forwards to the model's getDisableFileOrgIndex; entries come
	 * in through addDisableFileOrgIndex below.
	 */
	public Set<FileOrganization> getDisableFileOrgIndices() {
		return _model.getDisableFileOrgIndex();
	}

	public void addDisableFileOrgIndex(FileOrganization fileOrg) {
		_model.addDisableFileOrgIndex(fileOrg);
	}

	public AbstractFileHandler getFileHandler() {
		return _model.getFileHandler();
	}

	public FileSupport getFileSupport() {
		return _model.getFileSupport();
	}
	
	public void setBackupLoadBarVisible(boolean visible)
	{
		_model.setBackupLoadBarVisible(visible);
	}
	
	public boolean isDataset() {
		return _model.isDataset();
	}

	public ConnectionInfo getConnectionInfo() {
		return _model.getDatasetConnectionInfo();
	}
	
	public String getRequestID() {
		return _model.getRequestID();
	}
	
	public int getSourceTabSelected() {
		return _model.getSourceTabSelected();
	}
	
	/**
	 * From here to getCancelButtonEnabled, each getter reports one control's enabled or visible
	 * flag as the model holds it.
	 */
	public boolean getDataFileFieldEnabled() {
		return _model.getDataFileFieldEnabled();
	}
	
	public boolean getDataFileReloadButtonVisible() {
		return _model.getDataFileReloadButtonVisible();
	}
	
	public boolean getDataFileReloadButtonEnabled() {
		return _model.getDataFileReloadButtonEnabled();
	}
	
	public boolean getDataFileBrowseButtonVisible() {
		return _model.getDataFileBrowseButtonVisible();
	}
	
	public boolean getDataFileBrowseButtonEnabled() {
		return _model.getDataFileBrowseButtonEnabled();
	}
	
	public boolean getStructureFileFieldEnabled() {
		return _model.getStructureFileFieldEnabled();
	}
	
	public boolean getStructureFileReloadButtonEnabled() {
		return _model.getStructureFileReloadButtonEnabled();
	}
	
	public boolean getStructureFileBrowseButtonEnabled() {
		return _model.getStructureFileBrowseButtonEnabled();
	}
	
	public boolean getAuthPanelVisible() {
		return _model.getAuthPanelVisible();
	}
	
	public boolean getAuthPanelEnabled() {
		return _model.getAuthPanelEnabled();
	}
	
	public boolean getFileOrganizationLabelEnabled() {
		return _model.getFileOrganizationLabelEnabled();
	}
	
	public boolean getFileOrganizationBoxEnabled() {
		return _model.getFileOrganizationBoxEnabled();
	}
	
	public boolean getFileFormatLabelEnabled() {
		return _model.getFileFormatLabelEnabled();
	}
	
	public boolean getFileFormatBoxEnabled() {
		return _model.getFileFormatBoxEnabled();
	}
	
	public boolean getFileEncodingLabelEnabled() {
		return _model.getFileEncodingLabelEnabled();
	}
	
	public boolean getFileEncodingBoxEnabled() {
		return _model.getFileEncodingBoxEnabled();
	}
	
	public boolean getVariableBoxEnabled() {
		return _model.getVariableBoxEnabled();
	}
	
	public boolean getMinLabelEnabled() {
		return _model.getMinLabelEnabled();
	}
	
	public boolean getMinLengthSpinnerEnabled() {
		return _model.getMinLengthSpinnerEnabled();
	}
	
	public boolean getMaxLabelEnabled() {
		return _model.getMaxLabelEnabled();
	}
	
	public boolean getMaxLengthSpinnerEnabled() {
		return _model.getMaxLengthSpinnerEnabled();
	}
	
	public boolean getSaveDetailsBoxEnabled() {
		return _model.getSaveDetailsBoxEnabled();
	}
	
	public boolean getUseTemporaryFileBoxEnabled() {
		return _model.getUseTemporaryFileBoxEnabled();
	}
	
	public boolean getBackupStopButtonVisible() {
		return _model.getBackupStopButtonVisible();
	}
	
	public boolean getFillerStopButtonVisible() {
		return _model.getFillerStopButtonVisible();
	}
	
	public boolean getBackupProgressBarVisible() {
		return _model.getBackupProgressBarVisible();
	}
	
	public boolean getFillerProgressBarVisible() {
		return _model.getFillerProgressBarVisible();
	}
	
	public boolean getBackupFileNameBrowseButtonEnabled() {
		return _model.getBackupFileNameBrowseButtonEnabled();
	}
	
	public boolean getOpenBrowseButtonEnabled() {
		return _model.getOpenBrowseButtonEnabled();
	}
	
	public boolean getOpenEditButtonEnabled() {
		return _model.getOpenEditButtonEnabled();
	}
	
	public boolean getCancelButtonEnabled() {
		return _model.getCancelButtonEnabled();
	}
	
	public boolean wasFileOpenedSuccessfully() {
		return _model.wasFileOpenedSuccessfully();
	}

	/**
	 * The answer comes from whichever view init chose, so with the GUI off it is
	 * OpenFileDummyView's reply rather than a user's choice.
	 */
	@Override
	public boolean createYesNoPopup(String title, String message) {
		return _view.showYesNoPopup(title, message);
	}

}
