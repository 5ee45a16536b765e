package com.norberen.dtools.mvc.dfed.instance.es;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.OpenMode;
import com.norberen.dtools.common.filesupport.FileSupport;
import com.norberen.dtools.components.fileio.fh.common.AbstractFileHandler;
import com.norberen.dtools.components.filesystem.ConnectionInfo;
import com.norberen.dtools.components.filesystem.resources.DatasetInfo;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;
import com.norberen.dtools.mvc.common.instancestate.FileInstanceState;
import com.norberen.dtools.mvc.dfed.instance.dfed.DFEDInstanceController;

import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

/**
 * Data file editor tab for a dataset of a region. The dataset's lock (taken when it was opened,
 * under the given request ID) is kept alive while the tab is open, follows the open mode, and is
 * released when the tab closes. Without update access the record-changing actions are off.
 */
public class ESDFEDInstanceController extends DFEDInstanceController {

	/** How often the lock is refreshed. */
	static final long PING_INTERVAL_MS = 60_000L;

	private Timer _pingTimer;

	public ESDFEDInstanceController(AbstractFileHandler fileHandler, FileSupport fileSupport, boolean overwrite,
			EncodingName encodingName, int recordsPerPage, StructureManager structureManager, OpenMode openMode,
			ConnectionInfo connectionInfo, DatasetInfo datasetInfo, String requestID) {
		super(new ESDFEDInstanceModel(fileHandler, fileSupport, overwrite, encodingName, structureManager, openMode,
				connectionInfo, datasetInfo, requestID), recordsPerPage);

		_pingTimer = new Timer("ES lock ping", true);
		_pingTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				SwingUtilities.invokeLater(() -> pingAlive());
			}
		}, PING_INTERVAL_MS, PING_INTERVAL_MS);
	}

	private ESDFEDInstanceModel getESModel() {
		return (ESDFEDInstanceModel) _model;
	}

	public void pingAlive() {
		if (_model != null && getESModel().isFileOpen())
			getESModel().pingAlive();
	}

	public String getRequestID() {
		return getESModel().getRequestID();
	}

	@Override
	public FileInstanceState createInstanceState() {
		FileInstanceState instanceState = super.createInstanceState();

		if (!getESModel().isEditPermitted()) {
			disableAlterOperations(instanceState);
			// Read access only: the dataset can't be taken exclusively.
			if (getOpenMode() != OpenMode.EXCLUSIVE)
				instanceState.setSwitchOpenModeButtonEnabled(false);
		}
		return instanceState;
	}

	@Override
	protected boolean closeFile() {
		boolean closed = super.closeFile();

		if (closed) {
			_pingTimer.cancel();
			getESModel().releaseLock();
		}
		return closed;
	}
}
