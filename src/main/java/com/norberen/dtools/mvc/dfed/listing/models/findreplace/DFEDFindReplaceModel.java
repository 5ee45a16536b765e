/*
 * Holds the state of one find/replace session over a listing and runs the search on a background
 * thread. startFindReplace stops any earlier DFEDFindReplaceThread and starts a new one, passing
 * it this model, so the thread reaches the listing and file handler through getListing and getFH.
 * The thread also has access to the stored last-search values, the match map and the result count.
 * Progress reaches listeners as named property changes through the fire methods, and
 * cancelFindReplace stops the thread before announcing the end.
 */
package com.norberen.dtools.mvc.dfed.listing.models.findreplace;

import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.components.fileio.components.RecordIdentifier;
import com.norberen.dtools.components.fileio.fh.common.AbstractFileHandler;
import com.norberen.dtools.components.findreplace.FindReplaceMatch;
import com.norberen.dtools.components.findreplace.FindReplaceMatchMap;
import com.norberen.dtools.components.findreplace.FindReplaceType;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;
import com.norberen.dtools.mvc.common.findreplacedialog.models.FindReplaceModel;
import com.norberen.dtools.mvc.dfed.listing.models.ListingManagerModel;
import com.norberen.dtools.mvc.dfed.listing.models.threads.findreplace.DFEDFindReplaceThread;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Common data and alert communication for find and replace.
 * 
 */
public class DFEDFindReplaceModel<ExtfhT extends AbstractFileHandler>
		extends AbstractPropertyChangeSupportModel {
	/**
	 * Listing and file handler the search works on; both are set only by the constructor and have
	 * no setters.
	 */
	private ListingManagerModel<?> _listing;
	private ExtfhT _fh;

	/**
	 * Thread of the current or most recent search; it is null until the first start and is
	 * replaced on each later start.
	 */
	private DFEDFindReplaceThread<?> _thread;

	/**
	 * Parameters of the most recent request; this model only stores them and leaves their meaning
	 * to the callers that set and read them.
	 */
	private FindReplaceType _lastAction;
	private String _lastFind;
	private int _lastStartFind;
	private int _lastEndFind;
	private String _lastStructureFind;
	private FindReplaceModel.FindType _lastFindType;
	private String _lastReplace;
	/**
	 * Starts as an empty object rather than null, as do the match map and the selected key, so
	 * these getters return an object before any search has run.
	 */
	private RecordIdentifier _lastStartingRecord = new RecordIdentifier();
	private FindReplaceMatchMap _findResult = new FindReplaceMatchMap();
	/**
	 * Kept in an AtomicInteger so increments and reads made on different threads act on one shared
	 * count without locking.
	 */
	private AtomicInteger _findResultSize = new AtomicInteger(0);
	private FindReplaceMatch _selectedFindResultValue;
	private RecordIdentifier _selectedFindResultKey = new RecordIdentifier();
	
	private boolean _eofReached = false;
	private boolean _waitingThread = false;

	public DFEDFindReplaceModel(ListingManagerModel<?> listing, ExtfhT fh) {
		_listing = listing;
		_fh = fh;
	}

	public FindReplaceType getLastAction() {
		return _lastAction;
	}

	public void setLastAction(FindReplaceType lastAction) {
		_lastAction = lastAction;
	}

	public String getLastFind() {
		return _lastFind;
	}

	public void setLastFind(String lastFind) {
		_lastFind = lastFind;
	}

	public int getLastStartFind() {
		return _lastStartFind;
	}

	public void setLastStartFind(int lastStartFind) {
		_lastStartFind = lastStartFind;
	}

	public int getLastEndFind() {
		return _lastEndFind;
	}

	public void setLastEndFind(int lastEndFind) {
		_lastEndFind = lastEndFind;
	}

	public String getLastStructureFind() {
		return _lastStructureFind;
	}

	public void setLastStructureFind(String lastStructureFind) {
		_lastStructureFind = lastStructureFind;
	}

	public FindReplaceModel.FindType getLastFindType() {
		return _lastFindType;
	}

	public void setLastFindType(FindReplaceModel.FindType lastFindType) {
		_lastFindType = lastFindType;
	}

	public String getLastReplace() {
		return _lastReplace;
	}

	public void setLastReplace(String lastReplace) {
		_lastReplace = lastReplace;
	}

	public void setLastStartingRecord(RecordIdentifier lastStartingRecord) {
		_lastStartingRecord = lastStartingRecord;
	}

	public RecordIdentifier getLastStartingRecord() {
		return _lastStartingRecord;
	}

	public FindReplaceMatchMap getFindResult() {
		return _findResult;
	}

	public void setFindResult(FindReplaceMatchMap findResult) {
		_findResult = findResult;
	}

	public FindReplaceMatch getSelectedFindResult() {
		return _selectedFindResultValue;
	}

	public void setSelectedFindResult(FindReplaceMatch _selectedFindResult) {
		this._selectedFindResultValue = _selectedFindResult;
	}

	public RecordIdentifier getSelectedFindResultKey() {
		return _selectedFindResultKey;
	}

	public void setSelectedFindResultKey(
			RecordIdentifier _selectedFindResultKey) {
		this._selectedFindResultKey = _selectedFindResultKey;
	}
	
	public int getResultSize() {
		return _findResultSize.get();
	}

	public void incrementResultSize() {
		_findResultSize.addAndGet(1);
	}

	public void setResultSize(int resultSize) {
		_findResultSize.set(resultSize);
	}

	public boolean getEofReached() {
		return _eofReached;
	}

	public void setEofReached(boolean _eofReached) {
		this._eofReached = _eofReached;
	}

	public boolean getWaitingThread() {
		return _waitingThread;
	}

	public void setWaitingThread(boolean _waitingThread) {
		this._waitingThread = _waitingThread;
	}

	/**
	 * Stops and joins any earlier search before creating the new thread, so two searches started
	 * through this method never run at once.
	 */
	public void startFindReplace(FindReplaceModel findReplaceModel,
			FindReplaceType type) {
		killPreviousThread();
		_thread = new DFEDFindReplaceThread<ExtfhT>(this, findReplaceModel,
				type);
		_thread.start();
	}

	/**
	 * Fires the end event itself after joining, so listeners hear of the stop whether or not the
	 * interrupted thread reports anything.
	 */
	public void cancelFindReplace() {
		killPreviousThread();
		fireStopEvent();
	}

	/**
	 * Interrupts and then joins, so the caller blocks until the thread has finished; a thread that
	 * does not respond to interruption keeps the caller waiting.
	 */
	private void killPreviousThread() {
		if (_thread != null) {
			_thread.interrupt();
			try {
				_thread.join();
			} catch (InterruptedException e1) {
				// ignore -- thread being killed
			}
		}
	}

	public ListingManagerModel<?> getListing() {
		return _listing;
	}

	public ExtfhT getFH() {
		return _fh;
	}

	/**
	 * Each fire method passes a fixed property name to setProperty, and listeners tell begin,
	 * update, end and modified apart by that name.
	 */
	public void fireStartEvent() {
		this.setProperty("LISTING_FINDREPLACE_BEGIN");
	}

	public void fireUpdateEvent() {
		this.setProperty("LISTING_FINDREPLACE_UPDATE");
	}

	public void fireStopEvent() {
		this.setProperty("LISTING_FINDREPLACE_END");
	}

	public void fireModifiedEvent() {
		this.setProperty("LISTING_FINDREPLACE_MODIFIED");
	}

	/**
	 * The FileStatus value is sent along with the property name so listeners receive it with the
	 * event.
	 */
	public void fireFileStatusException(FileStatus fileStatus) {
		this.setProperty("FILE_STATUS_EXCEPTION", fileStatus);
	}
}
