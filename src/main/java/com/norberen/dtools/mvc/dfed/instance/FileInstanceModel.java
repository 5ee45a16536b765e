package com.norberen.dtools.mvc.dfed.instance;

import com.norberen.dtools.common.Utils.RecordUtil;
import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.FileOrganization;
import com.norberen.dtools.common.enums.FileState;
import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.common.enums.OpenMode;
import com.norberen.dtools.common.filesupport.FileSupport;
import com.norberen.dtools.components.editing.source.RecordEditingModelSource;
import com.norberen.dtools.components.fileio.components.Key;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.fileio.fh.common.AbstractFileHandler;
import com.norberen.dtools.components.preferences.PreferenceManager;
import com.norberen.dtools.components.structureio.components.nodes.str.StructureNode;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;
import com.norberen.dtools.mvc.common.gotodialog.GoToType;
import com.norberen.dtools.mvc.common.instances.abstractinstance.AbstractInstanceModel;
import com.norberen.dtools.mvc.common.instancestate.InstanceType;
import com.norberen.dtools.mvc.common.listingcontrolpanel.ListingControlPanelModel;
import com.norberen.dtools.mvc.common.overlay.dfed.DFEDOverlayModel;
import com.norberen.dtools.mvc.dfed.listing.models.ListingManagerModel;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Model class defining the file specific instance
 * Under the MVC pattern, you should see that each member variable has a single controller (and maybe a selector), therefore
 * member variables should be placed here that are common to all file modules/instances.
 *
 */
public class FileInstanceModel extends AbstractInstanceModel
	{
	// TODO: hold View related stuff (i.e. variables that define the look) here that are common to all File type modules (ideally)

	protected final AbstractFileHandler _extfh;
	protected MFFile _file;
	protected final FileSupport _fileSupport;

	/**
	 * A new instance starts in the viewing state until setFileState changes it.
	 */
	protected FileState _fileState = FileState.OPEN_VIEWING;
	protected int _editingIndex;
	protected final RecordEditingModelSource _editingModelSource = new RecordEditingModelSource();

	protected OpenMode _openMode;
	protected boolean _isHexViewVisible;
	protected EncodingName _encodingName;
	protected StructureManager _structureManager;
	/**
	 * These are also read and written inside synchronized methods, so the wait/notifyAll pairing
	 * works on this object's monitor.
	 */
	protected AtomicBoolean _isFileBeingEdited = new AtomicBoolean(false);
	protected AtomicBoolean _isFileModified = new AtomicBoolean(false);

	// The following 3 variables should be placed within their own "Child" model.  The save/revert stuff can be extracted at some point because
	// it is common to all models.
	private ListingControlPanelModel _listingControlPanelModel;
	private DFEDOverlayModel _overlayModel;
	/**
	 * Set after construction by setListingModel. Mode switching, stopListingThreads, isBusy and
	 * the ruler methods all dereference it, so it must be set before any of them is called.
	 */
	private ListingManagerModel<? extends AbstractFileHandler> _listingModel;

	public FileInstanceModel(AbstractFileHandler fileHandler, FileSupport fileSupport, boolean readOnly, EncodingName encoding, StructureManager structureManager,
			OpenMode openMode, InstanceType type)
		{
		super(type, readOnly); // TODO: Can we have an initial readOnly state or should this only be an AFTER event (a user action)??
		this._extfh = fileHandler;
		this._file = fileHandler.getFile();
		this._fileSupport = fileSupport;
		this._openMode = openMode;
		this._isHexViewVisible = false;

		this._structureManager = structureManager;
		this._encodingName = encoding;
		// Keeps the handler's encoding in step with the model; setEncodingName does the same on
		// every later change.
		_extfh.setEncodingName(encoding);
		}

	/* (non-Javadoc)
	 * @see com.norberen.dtools.mvc.common.instances.abstractinstance.AbstractInstanceModel#getTabText()
	 */
	@Override
	public String getTabText()
		{
		return _file.getName();
		}

	/* (non-Javadoc)
	 * @see com.norberen.dtools.mvc.common.instances.abstractinstance.AbstractInstanceModel#getTabToolTipText()
	 */
	@Override
	public String getTabToolTipText()
		{
		return _file.getAbsolutePath();
		}

	/**
	 * @return The FileSupport object that is associated with this model representing the file type specific stuff.
	 */
	public FileSupport getFileSupport()
		{
		return this._fileSupport;
		}

	public GoToType getGoToType()
		{
		return _fileSupport.getGoToType();
		}

	public AbstractFileHandler getFileHandler()
		{
		return _extfh;
		}

	public RecordEditingModelSource getEditingModelSource()
		{
		return _editingModelSource;
		}

	public int getEditingIndex()
		{
		return _editingIndex;
		}

	public void setEditingIndex(int editingIndex)
		{
		this._editingIndex = editingIndex;
		}

	public EncodingName getEncodingName()
		{
		return _encodingName;
		}

	public void setEncodingName(EncodingName encodingName)
		{
		EncodingName oldEncodingName = _encodingName;
		_encodingName = encodingName;
		_extfh.setEncodingName(_encodingName);
		setProperty(FileInstanceModelEvents.FILE_INSTANCE_ENCODING_CHANGE, oldEncodingName, _encodingName);
		}

	public MFFile getFile()
		{
		return _file;
		}

	public OpenMode getOpenMode()
		{
		return _openMode;
		}

	public void setOpenMode(OpenMode newOpenMode)
		{
		OpenMode oldOpenMode = this._openMode;
		this._openMode = newOpenMode;
		setProperty(FileInstanceModelEvents.FILE_INSTANCE_OPEN_MODE_CHANGED, oldOpenMode, _openMode);
		}

	/**
	 * The open mode is flipped only on SUCCESS. On FAIL_BUT_RETAINED_PREVIOUS_MODE or FAIL it
	 * keeps its old value, and the switch method has already raised the failure event.
	 */
	public void toggleOpenMode()
		{
		SwitchModesResult result;
		Record currentRecord = _extfh.getRecord();

		// If we are in exclusive mode then switch to shared mode, otherwise switch to exclusive mode
		if (_openMode == OpenMode.EXCLUSIVE)
			{
			result = switchFileToSharedMode(currentRecord);
			}
		else
			{
			result = switchFileToExclusiveMode(currentRecord);
			}

		// If we have been successful then toggle the open mode
		if (result == SwitchModesResult.SUCCESS)
			{
			// The switch methods never change _openMode, so this still flips from the mode held
			// before the switch.
			setOpenMode(this._openMode == OpenMode.EXCLUSIVE ? OpenMode.SHARED : OpenMode.EXCLUSIVE);
			}
		}

	/**
	 * Switches the model state from exclusive mode to shared mode
	 */
	protected SwitchModesResult switchFileToSharedMode(Record currentRecord)
		{
		SwitchModesResult result = SwitchModesResult.FAIL;

		// Open the file in shared mode
		FileStatus fileStatus = _extfh.closeFile(false);

		// The file must be closed before it can be reopened in another mode. If the close fails,
		// the file stays open as before and only FAILED_TO_SWITCH_TO_SHARED is raised.
		if (fileStatus.isOK())
			{
			fileStatus = _extfh.openFileInputSharing();

			if (fileStatus.isOK())
				{
				// The file handle was reopened, so the listing is reloaded from it.
				_listingModel.reloadCurrentModelSet();
				result = SwitchModesResult.SUCCESS;
				}
			else
				{
				// We failed, but we are in a state where we cannot recover, therefore close the file and set state
				setProperty(FileInstanceModelEvents.FAILED_TO_RECOVER_AFTER_FAILED_TO_SWITCH, fileStatus);
				fireForceExitFileEvent();
				}
			}
		else
			{
			setProperty(FileInstanceModelEvents.FAILED_TO_SWITCH_TO_SHARED, fileStatus);
			}
		return result;
		}

	/**
	 * Switches the model state from shared/unlocked mode to exclusive mode
	 */
	protected SwitchModesResult switchFileToExclusiveMode(Record currentRecord)
		{
		SwitchModesResult result = SwitchModesResult.FAIL;

		// Exclusive access needs a fresh open, so the current open is closed first.
		FileStatus fileStatus = _extfh.closeFile(false);
		// Attempt to get exclusive mode and OPENIO the file
		if (fileStatus.isOK())
			{
			fileStatus = _extfh.openFileIO();
			if (fileStatus.isOK())
				{
				// We were successful, therefore reload the listing view (this will reset the record):
				_listingModel.reloadCurrentModelSet();
				result = SwitchModesResult.SUCCESS;
				}
			else
				{
				// We <b>failed</b> to get exclusive, therefore attempt to revert to the shared mode file:
				FileStatus recoveryStatus = recoverFromFailedSwitchToExclusiveMode(currentRecord);
				if (recoveryStatus.isOK())
					{
					// We recovered, therefore tell the view about the failure to switch mode:
					setProperty(FileInstanceModelEvents.FAILED_TO_SWITCH_TO_EXCLUSIVE, fileStatus);
					// The file is open again in shared mode, so the caller must not flip the open
					// mode.
					result = SwitchModesResult.FAIL_BUT_RETAINED_PREVIOUS_MODE;
					}
				else
					{
					// We failed, but we are in a state where we cannot recover, therefore close the file and set state
					setProperty(FileInstanceModelEvents.FAILED_TO_RECOVER_AFTER_FAILED_TO_SWITCH, fileStatus);
					fireForceExitFileEvent();
					result = SwitchModesResult.FAIL;
					}
				}
			}
		else
			{
			// Un-expected error, therefore inform the view
			setProperty(FileInstanceModelEvents.FAILED_TO_SWITCH_TO_EXCLUSIVE, fileStatus);
			}
		return result;
		}

	/**
	 * recover from a failed switch to exclusive mode by putting back into shared mode
	 */
	protected FileStatus recoverFromFailedSwitchToExclusiveMode(Record currentRecord)
		{
		// Reached only after a successful close and a failed openFileIO, so the file is closed
		// here and is reopened for shared input.
		FileStatus fileStatus = _extfh.openFileInputSharing();

		if (fileStatus.isOK())
			{
			_listingModel.reloadCurrentModelSet();
			}
		return fileStatus;
		}

	/**
	 * Waits until no edit is in progress, then stops the filter and record listing threads.
	 */
	protected synchronized void stopListingThreads()
		{
		// First ensure that the file is not being edited, if it is then wait
		while (isFileBeingEdited())
			{
			// Waits on this object's monitor. setFileIsBeingEdited(false) wakes it with notifyAll.
			// An interrupt is swallowed and the loop checks again, so interrupting does not end
			// the wait.
			try
				{
				this.wait();
				}
			catch (InterruptedException e)
				{
				// Nothing required
				}
			}

		// Not every listing has a filter model. When there is one, its thread is stopped before
		// the record listing thread.
		if (_listingModel.hasFilterModel())
			{
			_listingModel.getFilterModel().killPreviousThread();
			_listingModel.getFilterModel().fireStopListingEvent();
			}
		_listingModel.getRecordModel().killPreviousThread();
		}

	public boolean isHexViewVisible()
		{
		return _isHexViewVisible;
		}

	public void setHexVisible(boolean isHexVisible)
		{
		boolean previous = this._isHexViewVisible;
		this._isHexViewVisible = isHexVisible;
		setProperty(FileInstanceModelEvents.FILE_INSTANCE_HEX_VISIBLE, previous, _isHexViewVisible);
		}

	public boolean isRulerVisible()
		{
		return _listingModel.isRulerVisible();
		}

	public void setRulerVisible(boolean isRulerVisible)
		{
		_listingModel.setRulerVisible(isRulerVisible);
		}

	public FileState getFileState()
		{
		return _fileState;
		}

	public void setFileState(FileState fileState)
		{
		FileState oldFileState = _fileState;
		this._fileState = fileState;
		setProperty(FileInstanceModelEvents.FILE_INSTANCE_FILESTATE_CHANGED, oldFileState, _fileState);
		}

	public void setStructureManager(StructureManager structureManager)
		{
		StructureManager oldStructureManager = this._structureManager;
		this._structureManager = structureManager;

		// Requires setOverlayModel to have been called, otherwise this throws
		// NullPointerException.
		this._overlayModel.setStructureManager(this._structureManager);
		setProperty(FileInstanceModelEvents.FILE_INSTANCE_STRUCTUREMANAGER_CHANGED, oldStructureManager, this._structureManager);

		// Refreshed after listeners have seen the new structure manager.
		this._editingModelSource.forceRefresh();
		}

	public StructureManager getStructureManager()
		{
		return this._structureManager;
		}

	/**
	 * @return Whether or not the file has been opened (physically opened) 
	 */
	public boolean isFileOpen()
		{
		return _extfh.getFcdWrapper().isFileOpen();
		}

	/**
	 * Sets the reference to the DFED Listing Control Panel Model
	 * @param listingControlPanelModel
	 */
	public void setListingControlPanelModel(ListingControlPanelModel listingControlPanelModel)
		{
		this._listingControlPanelModel = listingControlPanelModel;
		}

	/**
	 * Sets the reference to the DFED Overlay Model
	 * @param overlayModel The Overlay model to associate with this model
	 */
	public void setOverlayModel(DFEDOverlayModel overlayModel)
		{
		this._overlayModel = overlayModel;
		}

	public void setListingModel(ListingManagerModel<? extends AbstractFileHandler> listingModel)
		{
		this._listingModel = listingModel;
		}

	/**
	 * Force-fires a FILE_INSTANCE_FORCE_EXIT_FILE
	 */
	public void fireForceExitFileEvent()
		{
		// The controller is passed as the event's value.
		setProperty(FileInstanceModelEvents.FILE_INSTANCE_FORCE_EXIT_FILE, this._controller);
		}

	/**
	 * Synchronized so notifyAll is legal here. Only clearing the flag wakes threads blocked in
	 * stopListingThreads.
	 */
	public synchronized void setFileIsBeingEdited(boolean fileIsBeingEdited)
		{
		_isFileBeingEdited.set(fileIsBeingEdited);
		if (!fileIsBeingEdited)
			{
			notifyAll();
			}
		}

	/**
	 * Uses the same monitor as the wait loop, so the flag check and the wait cannot interleave
	 * with a change.
	 */
	public synchronized boolean isFileBeingEdited()
		{
		return _isFileBeingEdited.get();
		}

	/**
	 * 
	 * @return whether this file is modified (assumed that this boolean is set when the user performs an edit to the file)
	 */
	public boolean isFileModified()
		{
		return _isFileModified.get();
		}

	/**
	 * Sets the isModified flag for this file.
	 */
	public void setFileModified()
		{
		_isFileModified.set(true);
		}

	/**
	 * unsets the isModified flag for this file.
	 */
	public void unsetFileModified()
		{
		_isFileModified.set(false);
		}

	/* (non-Javadoc)
	 * @see com.norberen.dtools.mvc.common.instances.abstractinstance.AbstractInstanceModel#isBusy()
	 */
	@Override
	public boolean isBusy()
		{
		// Override this method to check for other attributes that determine if an instance is busy or not...
		return _listingModel.isBusy() || this.isFileBeingEdited();
		}

	public void setNewDefaultPaddedRecord()
		{
		// The new record is padded to the handler's minimum record size.
		Record newRecord = RecordUtil.createNewPaddedRecord(this.getEncodingName(), _extfh.getMinimumRecordSize());
		_editingModelSource.getEditingTypedAdapter().setCurrent(this, newRecord);
		}

	public void setNewDefaultRecordForStructure(StructureNode structNode)
		{
		// The structured record is sized within the handler's minimum and maximum record sizes.
		Record newRecord = RecordUtil.createNewStructuredRecord(this.getStructureManager(), structNode, this.getEncodingName(), _extfh.getMinimumRecordSize(),
				_extfh.getMaximumRecordSize());
		_editingModelSource.getEditingTypedAdapter().setCurrent(this, newRecord);
		}

	/**
	 * 
	 * @return ID of the selected key
	 */
	public int getKeyID()
		{
		return _extfh.getFcdWrapper().getKeyOfRef();
		}

	/**
	 * 
	 * @return the selected key definition (if available), otherwise null
	 */
	public Key getSelectedKey()
		{
		// Only INDEXED files have key definitions; every other organization gets null.
		if (_extfh.getFileOrganization() == FileOrganization.INDEXED)
			{
			return _extfh.getFcdWrapper().getKeyDefinition().getKey(getKeyID());
			}
		else
			{
			return null;
			}
		}

	/**
	 * @param isSaveAs - whether or not this is a SAVE AS (passed on with the SAVE_SUCCESS event)
	 * @return - A boolean indicating whether the operation succeeded or not
	 */
	public boolean saveFile(boolean isSaveAs)
		{
		// Marked as being edited so stopListingThreads waits while the commit runs. The flag is
		// cleared before the result events fire.
		setFileIsBeingEdited(true);
		setProperty(FileInstanceModelEvents.FILE_INSTANCE_SAVEREVERT_BEGIN);
		FileStatus fileStatus = _extfh.commitTemp();
		setFileIsBeingEdited(false);
		boolean ret;
		if (fileStatus.isOK())
			{
			// The modified flag is cleared only when the commit succeeds; on failure the file
			// stays marked as modified.
			unsetFileModified();
			ret = true;
			setProperty(FileInstanceModelEvents.FILE_INSTANCE_SAVE_SUCCESS, Boolean.valueOf(isSaveAs));
			}
		else
			{
			ret = false;
			setProperty(FileInstanceModelEvents.FILE_INSTANCE_SAVEREVERT_FAILED, fileStatus);
			}
		return ret;
		}

	/**
	 * @return - A boolean indicating whether the operation succeeded or not
	 */
	public boolean revertFile()
		{
		setFileIsBeingEdited(true);
		setProperty(FileInstanceModelEvents.FILE_INSTANCE_SAVEREVERT_BEGIN);
		FileStatus fileStatus = _extfh.rollbackTemp();
		setFileIsBeingEdited(false);
		boolean ret;
		if (fileStatus.isOK())
			{
			// Cleared only after a successful rollback.
			unsetFileModified();
			ret = true;
			setProperty(FileInstanceModelEvents.FILE_INSTANCE_REVERT_SUCCESS);
			}
		else
			{
			ret = false;
			setProperty(FileInstanceModelEvents.FILE_INSTANCE_SAVEREVERT_FAILED, fileStatus);
			}
		return ret;
		}

	/**
	 * Whether an update warning should be shown: always when no temporary file is used, otherwise unless the alert is suppressed
	 */
	public boolean shouldShowUpdateWarning()
		{
		return !_extfh.isUsingTemporaryFile() || !PreferenceManager.getTempUpdateAlertSuppressed();
		}

	/**
	 * FAIL_BUT_RETAINED_PREVIOUS_MODE means the file was reopened in its previous mode. FAIL may
	 * leave the file closed after a force-exit event.
	 */
	protected enum SwitchModesResult
		{
		SUCCESS, FAIL_BUT_RETAINED_PREVIOUS_MODE, FAIL
		}
	}
