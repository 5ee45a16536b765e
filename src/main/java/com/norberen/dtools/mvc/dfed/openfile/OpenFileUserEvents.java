/*
 * Turns view callbacks into controller calls and adds a few rules of its own before the model sees
 * them. Choosing a file organization also sets the variable-length flag when the file has no
 * header. Typed data-file and structure-file names are committed only when they differ from the
 * current file. Data-file name edits and the auth reload are ignored for a dataset source. Every
 * other handler forwards one value or action to the controller.
 */
package com.norberen.dtools.mvc.dfed.openfile;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.FileFormat;
import com.norberen.dtools.common.enums.FileOrganization;
import com.norberen.dtools.components.fileio.components.MFFile;

public class OpenFileUserEvents {

	private OpenDataFileController _controller;

	public OpenFileUserEvents(OpenDataFileController controller) {
		_controller = controller;
	}

	public void event_sourceTabSelectedChanged(int selected) {
		_controller.setSourceTabSelected(selected);
	}

	/**
	 * The organization is stored first. Example: with no header, LINE_SEQUENTIAL sets variable
	 * length to true and any other organization sets it to false; with a header, the flag keeps
	 * its value.
	 */
	public void event_fileOrganizationChanged(FileOrganization fileOrg) {
		_controller.setFileOrganization(fileOrg);

		if(!_controller.getHasHeader()){
			if (fileOrg == FileOrganization.LINE_SEQUENTIAL) {
				_controller.setIsVariable(true);
			} else {
				_controller.setIsVariable(false);
			}
		}
	}

	public void event_fileFormatChanged(FileFormat fileFormat) {
		_controller.setFileFormat(fileFormat);
	}
	
	public void event_fileEncodingChanged(EncodingName encoding) {
		_controller.setFileEncoding(encoding);
	}

	public void event_varCheckBoxStateChanged(boolean varCheckSelected) {
		_controller.setIsVariable(varCheckSelected);
	}

	/**
	 * && binds tighter than ||, so a reload happens when no file is set and the text is non-empty,
	 * or when a file is set and the text differs from its absolute path. Example: current /d/a.dat
	 * with text /d/a.dat does nothing, and empty text with no file does nothing. dataFileName must
	 * not be null.
	 */
	public void event_dataFileNameFieldLoseFocus(String dataFileName) {

		if(!_controller.isDataset()) {
			MFFile oldDataFile = _controller.getDataFile();
			
			if(oldDataFile == null && !dataFileName.isEmpty() || oldDataFile != null && !dataFileName.equals(oldDataFile.getAbsolutePath())) {
				event_dataFileNameReloadButtonClicked(dataFileName);
			}
		}
	}

	/**
	 * Enter goes through the same change check as losing focus, unlike Enter in the structure
	 * field.
	 */
	public void event_dataFileNameFieldEnterKeyPressed(String dataFileName) {
		event_dataFileNameFieldLoseFocus(dataFileName);
	}
	
	public void event_dataFileNameReloadButtonClicked(String dataFileName) {
		_controller.setDataFile(dataFileName);
	}

	public void event_dataFileNameBrowseButtonClicked(MFFile newDataFile) {
		_controller.setDataFile(newDataFile);
	}

	/**
	 * Same check as for the data file, but with no dataset test. Clearing the text while a file is
	 * set counts as a difference, so it reaches the reload handler, which sets the structure file
	 * to null.
	 */
	public void event_structureFileNameFieldLoseFocus(String structureFileName) {

		MFFile oldStructureFile = _controller.getStructureFile();
		
		if(oldStructureFile == null && !structureFileName.equals("") || oldStructureFile != null && !oldStructureFile.getAbsolutePath().equals(structureFileName)) {
			event_structureFileNameReloadButtonClicked(structureFileName);
		}
	}

	/**
	 * Reloads even when the name is unchanged.
	 */
	public void event_structureFileNameFieldEnterKeyPressed(String structureFileName) {
		event_structureFileNameReloadButtonClicked(structureFileName);
	}
	
	/**
	 * An empty name clears the structure file; any other text is wrapped in a new MFFile.
	 */
	public void event_structureFileNameReloadButtonClicked(String structureFileName) {
		if(structureFileName.isEmpty()) {
			_controller.setStructureFile(null);
		} else {
			_controller.setStructureFile(new MFFile(structureFileName));
		}
	}
	
	public void event_structureFileNameBrowseButtonClicked(MFFile newStructureFile) {
		_controller.setStructureFile(newStructureFile);
	}

	public void event_usernameChanged(String username) {
		_controller.setUsername(username);
	}

	public void event_passwordChanged(char[] password) {
		_controller.setPassword(password);
	}
	
	/**
	 * Re-applies the current data file's absolute path, so setDataFile runs again with an
	 * unchanged path. Nothing happens for a dataset or when no data file is set.
	 */
	public void event_authReloadButtonClicked() {
		
		if(!_controller.isDataset()) {
		
			MFFile dataFile = _controller.getDataFile();
			
			if(dataFile != null) {
				event_dataFileNameReloadButtonClicked(dataFile.getAbsolutePath());
			}
		}
	}
	
	public void event_minSpinnerValueChanged(int length) {
		_controller.setMinLength(length);
	}
	
	public void event_maxSpinnerValueChanged(int length) {
		_controller.setMaxLength(length);
	}
	
	public void event_saveDetailsBoxStateChanged(boolean saveDetailsSelected) {
		_controller.setSaveToProfile(saveDetailsSelected);
	}

	public void event_saveUseTemporaryFileBoxStateChanged(boolean useTemporarySelected) {
		_controller.setUseTemporaryFile(useTemporarySelected);
	}
	
	public void event_backupFileNameBrowseButtonClicked(MFFile backupFile) {
		_controller.backupDataFile(backupFile);
	}

	public void event_backupStopButtonClicked() {
		_controller.stopBackup();
	}
	
	public void event_openFileSharedButtonClicked() {
		_controller.attemptToOpenFileSharedMode();
	}

	public void event_openFileExclusiveButtonClicked() {
		_controller.attemptToOpenFileExclusiveMode();
	}
	
	/**
	 * Closing the dialog cancels the backup through the controller.
	 */
	public void event_openFileDialogClosed() {
		_controller.cancelBackup();
	}
	
}
