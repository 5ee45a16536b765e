package com.norberen.dtools.mvc.dfed.createfile;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.FileFormat;
import com.norberen.dtools.common.enums.FileOrganization;
import com.norberen.dtools.common.enums.FileRecordingMode;
import com.norberen.dtools.components.fileio.components.MFFile;

/**
 * This class is used to listen to all the events raised by the
 * {@link ICreateDataFileView} and inform the {@link CreateDataFileController}.
 * 
 * 
 */
public class CreateDataFileUserEvents
{
	/**
	 * Every handler forwards to this controller. The class keeps no other state.
	 */
	private CreateDataFileController _controller;

	public CreateDataFileUserEvents(CreateDataFileController controller)
	{
		_controller = controller;
	}

	/**
	 * When the user changes a value in the file organisation box this event
	 * should be activated.
	 */
	public void event_fileOrganizationChanged(FileOrganization newOrganization)
	{
		_controller.setFileOrganizationFromUser(newOrganization);
	}

	/**
	 * When the user changes a value in the file format box this event should be
	 * activated.
	 */
	public void event_fileFormatChanged(FileFormat newFileFormat)
	{
		_controller.setFileFormat(newFileFormat);
	}

	/**
	 * When the user changes a value in the encoding box this event should be
	 * activated.
	 */
	public void event_fileEncodingChanged(EncodingName newEncodingName)
	{
		_controller.setFileEncoding(newEncodingName);
	}

	/**
	 * When the user changes the value of the variable box this event should be
	 * activated.
	 */
	public void event_varCheckBoxStateChanged(boolean isVariable)
	{
		// True maps to variable block and false to fixed block. No other recording mode can come
		// from the check box.
		_controller.setFileRecordingModeFromUser(isVariable
			? FileRecordingMode.VARIABLE_BLOCK
			: FileRecordingMode.FIXED_BLOCK);
	}

	/**
	 * When the user changes the value of the data file name field this event
	 * should be activated.
	 */
	public void event_dataFileNameFieldLoseFocus(String newText)
	{
		// If the value in the text field is the same as the model then don't do
		// anything
		MFFile file = _controller.getDataFile();
		// newText must not be null. A reload happens only when the text differs from the model.
		// Empty text with no file set, or the current absolute path typed back, does nothing.
		// Clearing the field while a file is set still reloads with "".
		if (file == null && (!newText.isEmpty())
			|| (file != null && !newText.equals(file.getAbsolutePath())))
		{
			this.event_dataFileNameReloadButtonClicked(newText);
		}
	}

	/**
	 * When the user changes the value of the data file name field this event
	 * should be activated.
	 */
	public void event_dataFileNameFieldEnterKeyPressed(String newText)
	{
		// Enter goes through the same comparison as losing focus, so pressing Enter on an
		// unchanged path does not reload.
		this.event_dataFileNameFieldLoseFocus(newText);
	}
	
	/**
	 * When the user presses the reload button on the data file name field this
	 * event should be activated.
	 */
	public void event_dataFileNameReloadButtonClicked(String newModelValue)
	{
		_controller.setDataFile(newModelValue);
	}

	/**
	 * When the user presses the browse button on the data file this event
	 * should be activated.
	 */
	public void event_dataFileNameBrowseButtonClicked(MFFile browseResultFile)
	{
		_controller.setDataFile(browseResultFile);
	}

	/**
	 * When the user changes the value of the structure file name field this
	 * event should be activated.
	 */
	public void event_structureFileNameFieldLoseFocus(String newText)
	{
		MFFile structureFile = _controller.getStructureFile();
		// newText must not be null. A reload happens only when the text differs from the current
		// structure file's absolute path, or when there is no file and the text is not empty.
		if ((structureFile == null && !newText.equals(""))
			|| (structureFile != null && !structureFile.getAbsolutePath()
				.equals(newText)))
		{
			this.event_structureFileNameReloadButtonClicked(newText);
		}
	}

	public void event_structureFileNameFieldEnterKeyPressed(String newText)
	{
		// Unlike the data file field, Enter here reloads even when the text matches the current
		// structure file.
		this.event_structureFileNameReloadButtonClicked(newText);
	}

	/**
	 * When the user presses the reload button on the structure file name field
	 * this event should be activated.
	 */
	public void event_structureFileNameReloadButtonClicked(String newModelValue)
	{
		// Create a new MFFile with this location if the text is not empty, or null
		if (newModelValue.isEmpty())
		{
			_controller.setStructureFile(null);
		}
		else
		{
			// Non-empty text is wrapped as given. Nothing here checks that the path exists.
			_controller.setStructureFile(new MFFile(newModelValue));
		}
	}

	/**
	 * When the user presses the browse button on the structure file this event
	 * should be activated.
	 */
	public void event_structureFileNameBrowseButtonClicked(MFFile browseResultFile)
	{
		_controller.setStructureFile(browseResultFile);
	}

	/**
	 * The spinner value passes straight through, with no range check in this class.
	 */
	public void event_minSpinnerValueChanged(int newMinLength)
	{
		_controller.setMinLength(newMinLength);
	}

	public void event_maxSpinnerValueChanged(int newMaxLength)
	{
		_controller.setMaxLength(newMaxLength);
	}

	/**
	 * Event for when the save details check box's state changes.
	 */
	public void event_saveDetailsBoxStateChanged(boolean newState)
	{
		_controller.setSaveToProfile(newState);
	}

	/**
	 * Event for when the use temporary file check box's state changes.
	 */
	public void event_useTemporaryFileBoxStateChanged(boolean newState)
	{
		_controller.setUseTemporaryFile(newState);
	}

	/**
	 * Event for when the create file button is clicked.
	 */
	public void event_createFileButtonClicked()
	{
		_controller.beginCreateDataFileProcess();
	}

	/**
	 * Event for when the define key button is clicked.
	 */
	public void event_defineKeyButtonClicked()
	{
		_controller.showDefineKeyDialog();
	}

}
