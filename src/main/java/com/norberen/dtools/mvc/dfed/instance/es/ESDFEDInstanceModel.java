package com.norberen.dtools.mvc.dfed.instance.es;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.OpenMode;
import com.norberen.dtools.common.filesupport.FileSupport;
import com.norberen.dtools.components.esrequest.enums.ESDatasetAccessLevel;
import com.norberen.dtools.components.esrequest.enums.ESLockType;
import com.norberen.dtools.components.esrequest.exceptions.ESConnectionException;
import com.norberen.dtools.components.esrequest.returns.booleanresponse.ESDequeueResponse;
import com.norberen.dtools.components.esrequest.returns.complexresponse.ESChangeLockResponse;
import com.norberen.dtools.components.esrequest.returns.complexresponse.ESPingResponse;
import com.norberen.dtools.components.fileio.fh.common.AbstractFileHandler;
import com.norberen.dtools.components.filesystem.FileSystemFactory;
import com.norberen.dtools.components.filesystem.ISupportESLocking;
import com.norberen.dtools.components.filesystem.ConnectionInfo;
import com.norberen.dtools.components.filesystem.resources.DatasetInfo;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;
import com.norberen.dtools.mvc.common.instancestate.InstanceType;
import com.norberen.dtools.mvc.dfed.instance.FileInstanceModel;
import com.norberen.dtools.nls.NLS;

import java.io.IOException;

/**
 * Model of a dataset opened from a region: the file instance model plus the dataset's lock. The
 * lock was taken (ENQ) by the open dialog under the given request ID; this model keeps it alive,
 * changes its type with the open mode and releases it when the dataset is closed.
 */
public class ESDFEDInstanceModel extends FileInstanceModel {

	private final ConnectionInfo _connectionInfo;
	private final DatasetInfo _datasetInfo;
	private final ISupportESLocking _locking;
	private String _requestID;

	public ESDFEDInstanceModel(AbstractFileHandler fileHandler, FileSupport fileSupport, boolean overwrite,
			EncodingName encoding, StructureManager structureManager, OpenMode openMode,
			ConnectionInfo connectionInfo, DatasetInfo datasetInfo, String requestID) {
		super(fileHandler, fileSupport, overwrite, encoding, structureManager, openMode, InstanceType.DFED);
		_connectionInfo = connectionInfo;
		_datasetInfo = datasetInfo;
		_requestID = requestID;
		_locking = (ISupportESLocking) FileSystemFactory.getFileSystemUnmanaged(connectionInfo);
	}

	public ConnectionInfo getConnectionInfo() {
		return _connectionInfo;
	}

	public DatasetInfo getDatasetInfo() {
		return _datasetInfo;
	}

	public String getRequestID() {
		return _requestID;
	}

	/**
	 * Edits need UPDATE (or ALTER) access to the dataset.
	 */
	public boolean isEditPermitted() {
		ESDatasetAccessLevel level = _datasetInfo.getAccessLevel();
		return level != ESDatasetAccessLevel.READ && level != ESDatasetAccessLevel.NONE;
	}

	private ESLockType currentLockType() {
		return ESLockType.convertOpenModeToLock(getOpenMode());
	}

	/**
	 * Refreshes the lock. A reduced access level turns the file to read only (shared); no access
	 * at all closes it, the server having released the lock.
	 */
	public void pingAlive() {
		if (_requestID == null)
			return;
		try {
			ESPingResponse response = _locking.pingAlive(_datasetInfo, _requestID, currentLockType());
			if (response.getRequestID() != null)
				_requestID = response.getRequestID();

			switch (response.getPingValue()) {
			case SUCCESS_LOCK_REFRESHED:
				if (response.getDatasetAccessLevel() == ESDatasetAccessLevel.UPDATE && !isEditPermitted()) {
					_datasetInfo.setAccessLevel(ESDatasetAccessLevel.UPDATE);
					setProperty("EDIT_PERMISSION_GRANTED", NLS.get("PopUp.PermissionChangedToUpdate"));
				}
				break;
			case FAIL_LOCK_ACCESS_REDUCED:
				_datasetInfo.setAccessLevel(ESDatasetAccessLevel.READ);
				// The server has already made the lock shared: the file follows.
				if (getOpenMode() == OpenMode.EXCLUSIVE
						&& switchFileToSharedMode(getFileHandler().getRecord()) == SwitchModesResult.SUCCESS)
					setOpenMode(OpenMode.SHARED);
				setProperty("EDIT_PERMISSION_REVOKED", NLS.get("PopUp.PermissionChangedToReadOnly"));
				break;
			case FAIL_NO_ACCESS:
				_datasetInfo.setAccessLevel(ESDatasetAccessLevel.NONE);
				_requestID = null;
				setProperty("READ_PERMISSION_REVOKED", NLS.get("PopUp.PermissionChangedToNoReadOrAlter"));
				fireForceExitFileEvent();
				break;
			}
		} catch (ESConnectionException e) {
			setProperty("FAILED_PERMISSION_VERIFICATION", e.getMessage());
		} catch (IOException e) {
			setProperty("CONNECTION_ERROR", e.getMessage());
		}
	}

	/**
	 * The lock is changed to the other type first; the file is then reopened in the matching mode.
	 * If the reopen fails the lock goes back to its previous type.
	 */
	@Override
	public void toggleOpenMode() {
		OpenMode oldMode = getOpenMode();
		ESLockType oldLock = currentLockType();
		ESLockType newLock = oldLock == ESLockType.EXCLUSIVE_LOCK ? ESLockType.SHARED_LOCK : ESLockType.EXCLUSIVE_LOCK;

		if (!changeLock(newLock))
			return;

		super.toggleOpenMode();

		if (getOpenMode() == oldMode)
			changeLock(oldLock);
	}

	private boolean changeLock(ESLockType lockType) {
		try {
			ESChangeLockResponse response = _locking.changeLockType(_datasetInfo, _requestID, lockType);
			if (response.getChangeLockValue() == ESChangeLockResponse.ChangeLockResponseValue.FAIL) {
				setProperty("FAILED_TO_ENQUEUE_DATASET", NLS.get("PopUp.FailedToEnqueue"));
				return false;
			}
			if (response.getRequestID() != null)
				_requestID = response.getRequestID();
			return true;
		} catch (ESConnectionException e) {
			setProperty("FAILED_TO_ENQUEUE_DATASET", e.getMessage());
		} catch (IOException e) {
			setProperty("CONNECTION_ERROR", e.getMessage());
		}
		return false;
	}

	/**
	 * Releases (DEQ) the dataset's lock; called once the file is closed.
	 */
	public boolean releaseLock() {
		if (_requestID == null)
			return true;
		try {
			ESDequeueResponse response = _locking.requestDequeue(_datasetInfo, _requestID, currentLockType());
			if (response.wasSuccessful()) {
				_requestID = null;
				return true;
			}
			setProperty("FAILED_TO_DEQUEUE_DATASET", _datasetInfo.getEnqDeqDSN());
		} catch (ESConnectionException e) {
			setProperty("FAILED_TO_DEQUEUE_DATASET", e.getMessage());
		} catch (IOException e) {
			setProperty("CONNECTION_ERROR", e.getMessage());
		}
		return false;
	}
}
