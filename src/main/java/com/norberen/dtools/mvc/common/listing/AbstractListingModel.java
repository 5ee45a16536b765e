package com.norberen.dtools.mvc.common.listing;

import com.norberen.dtools.common.enums.FileState;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;
import com.norberen.dtools.mvc.dfed.listing.models.common.InternalListModel;
import com.norberen.dtools.mvc.dfed.listing.models.common.ReloadType;

import java.util.Collection;
import java.util.List;

import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

/**
 * Base for a paged listing. One page of records is held in _internalListModel, together with
 * selection and recovery state, and each state change is published as a named property event.
 * Subclasses do the page loading and work out the record-set text.
 */
public abstract class AbstractListingModel<EditingT> extends AbstractPropertyChangeSupportModel implements ListModel<EditingT>
{ // CheckStyle.JAVADOC.OFF
	/**
	 * Set once in the constructor. getRecordsLimit returns it as the number of records per page.
	 */
	protected final int             RECORD_LIMIT; // The number of records to display per page

	/**
	 * Starts as an empty array, not null, so isItemSelected is false until a selection is made.
	 */
	protected int[] _selectedIndex = new int[0]; // The currently selected index.
	protected int[] _recoverSelectedIndex; // The position to recover to after a cancel/exception of element in _listings
	protected FileState _recoverFileState;  // The recovery fileState to use when there is a newer version of the previous selected element


	private Thread _dataLoadingThread; // This is the thread upon which data is retrieved

	// NOTE: the hardcoded strings correspond to the next, previous, status bar settings
	private		boolean			_canNext					= false;	// enables or disables the 'next' button
	/**
	 * At start, previous is enabled and next is disabled.
	 */
	private		boolean			_canPrevious				= true;	// enables or disables the 'previous' button

	protected String _recordSetText	= "";  // the text that appears in the status bar
	protected boolean			_rulerVisible;  // the visibility of the ruler
	protected InternalListModel<EditingT> _internalListModel = new InternalListModel<EditingT>();

	private boolean				_hexVisible;

	
	/**
	 * 
	 * @return the number of records to display per page
	 */
	public  int getRecordsLimit()
	{
		return RECORD_LIMIT;
	}
	
	public AbstractListingModel(int RECORD_LIMIT)
	{
		this.RECORD_LIMIT = RECORD_LIMIT;
	}

	/**
	 * @param recordIndex - the recordIndex who's File ID you want to retrieve.
	 * @return the file ID of the specified recordIndex.
	 */
	public abstract long getRecordNumberAtIndex(int recordIndex);

	/**
	 * Creates a data thread for the class.  The reload type determines what is reloaded.
	 * @param reloadType
	 */
	public abstract Thread createDataLoadingThread(ReloadType reloadType);

	/**
	 * Loads the first set of model data.
	 */
	public abstract void loadFirstModelSet();

	/**
	 * Loads the last set of model data.
	 */
	public abstract void loadLastModelSet();

	/**
	 * Loads the next set of model data.
	 */
	public abstract void loadNextModelSet();

	/**
	 * Loads the previous set of model data.
	 */
	public abstract void loadPreviousModelSet();

	/**
	 * Reloads the set of model data.
	 */
	public abstract void reloadModelSet();

	/**
	 * Determines the text shown for the current record set.
	 */
	public abstract void determineRecordSetText();

	/**
	 * @return the array of integer indices that correspond to the currently selected record.
	 */
	public int[] getSelectedIndex()
	{
		return _selectedIndex;
	}

	/**
	 *
	 * @return True if an item is selected AND there are elements in the cache. NOTE : added and internallistmodel.GetSize > 0 to this so
	 * that the selectedIndex will not be reused when after detail copies the selectedIndex down. This would not normally be
	 * a problem but there are circumstances where this value would be recovered when it should not. The relevant contexts
	 * are where nothing was ever previously selected. So to compensate the cache size is verified to be greater than the element
	 * count.
	 */
	public boolean isItemSelected()
	{
		// All three checks are needed. setSelectedIndex can store null, and an index left over is
		// not counted as a selection while the cache is empty.
		return _selectedIndex != null && _selectedIndex.length > 0 && _internalListModel.getSize() > 0;
	}

	/**
	 * @param index - the array of integer indices that correspond to the currently selected record.
	 */
	public void setSelectedIndex(int[] index)
	{
		// The array reference is stored and fired as given; it is not copied.
		_selectedIndex = index;
		setProperty("LISTING_SELECTION_CHANGE", index);
	}

	/**
	 * @return the Recovery selectedIndex to use
	 */
	public int[] getRecoverSelectedIndex()
	{
		return _recoverSelectedIndex;
	}

	/**
	 * @param pindex the Recovery selectedIndex to use
	 */
	public void setRecoverSelectedIndex(int[] pindex)
	{
		_recoverSelectedIndex = pindex;
	}

	/**
	 * @return the Recovery FileState to use
	 */
	public FileState getRecoverFileState()
	{
		return _recoverFileState;
	}

	/**
	 * @param pfs the Recovery FileState to use
	 */
	public void setRecoverFileState(FileState pfs)
	{
		_recoverFileState = pfs;
	}

	/**
	 * Fires a listing event to the calling class, letting the caller know that listing has begun.
	 */
	public void fireStartListingEvent()
	{
		// The event carries the current bound list, so listeners can read it straight away.
		setProperty("LISTING_BEGIN_READ", getListForGUI());
	}

	/**
	 * Fires an event to the calling class, letting the caller know that the listing has completed.
	 */
	public void fireStopListingEvent()
	{
		// The record-set text is worked out before the end event fires, so listeners handling the
		// end of the read see the new text.
		determineRecordSetText();
		setProperty("LISTING_END_READ", getListForGUI());
	}

	/**
	 * Utility method to retrieve the record at the specified index in the list model.
	 * @param index
	 * @return
	 */
	@Override
	public EditingT getElementAt(int index)
	{
		return _internalListModel.getElementAt(index);
	}


	/**
	 * Adds a record to the end of the internal cache.
	 */
	public void appendRecord(EditingT record)
	{
		_internalListModel.appendRecord(record);
	}

	/**
	 * Adds a record to the front of the cache.
	 * @param record
	 */
	public void prependRecord(EditingT record)
	{
		_internalListModel.prependRecord(record);
	}

	/**
	 * Adds all the elements to the front of the cache.
	 * @param records
	 */
	public void prependAll(Collection<EditingT> records)
	{
		_internalListModel.prependAll(records);
	}

	/**
	 * Removes an item from the cache at the specified index.
	 * @param aIndex
	 */
	protected void removeRecordFromCache(int aIndex)
	{
		_internalListModel.removeRecord(aIndex);
	}

	/**
	 * Convenience method to retrieve the number of elements on the current page
	 */
	public int getNumItemsOnPage()
	{
		return _internalListModel.getSize();
	}

	public void clearCache()
	{
		_internalListModel.clearList();
	}

	/**
	 * Convenience method to set whether the 'next' button can be enabled or disabled.
	 * @param b
	 */
	public void setNextSetEnabled(boolean b)
	{
		// The old value is kept so the change event carries both the old and the new state.
		boolean	oldValue	= _canNext;

		_canNext = b;

		setProperty("LISTING_NEXT_ENABLED", oldValue, _canNext);
	}

	/**
	 * Convenience method to set whether the 'previous' button can be enabled or disabled.
	 *
	 * @param b enables or disables the 'previous' button
	 */
	public void setPreviousSetEnabled(boolean b)
	{
		boolean	oldValue	= _canPrevious;

		_canPrevious = b;

		setProperty("LISTING_PREVIOUS_ENABLED", oldValue, _canPrevious);
	}

	/**
	 * Convenience method to retrieve whether the 'next' button is able to be enabled or disabled
	 *
	 * @return enables or disables the 'next' button
	 */
	public boolean getNextSetEnabled()
	{
		return _canNext;
	}

	/**
	 * Convenience method to retrieve whether the 'previous' button is able to be enabled or disabled
	 * @return enables or disables the 'previous' button
	 */
	public boolean getPreviousSetEnabled()
	{
		return _canPrevious;
	}

	/**
	 * Convenience method to set the bar text, and record the previous text before doing so.
	 * @param s
	 */
	protected final void setListingBarText(String s)
	{
		// Final, so a subclass cannot change the status text without firing its event.
		String	oldValue	= _recordSetText;

		_recordSetText = s;

		setProperty("LISTING_RECORD_SET_TEXT", oldValue, _recordSetText);
	}


	/**
	 * Convenience method to retrieve the text on the status bar.
	 * @return the text on the status bar.
	 */
	public final String getRecordSetText()
	{
		return _recordSetText;
	}

	/**
	 * Sets whether ruler is visible or not.
	 *
	 * @param visible true, to display ruler; false, otherwise
	 */
	public void setRulerVisible(boolean visible)
	{
		boolean	oldValue	= _rulerVisible;

		_rulerVisible = visible;

		setProperty("LISTING_RULER_TOGGLE ", oldValue, _rulerVisible);
	}

	/**
	 * Sets whether hex is visible or not.
	 * 
	 * @param visible true, to display hex; false, otherwise
	 */
	public void setHexVisible(boolean visible)
	{
		boolean oldValue = _hexVisible;

		_hexVisible = visible;

		setProperty("LISTING_HEX_TOGGLE ", oldValue, visible);
	}


	/**
	 * Checks to see if hex on/off button is enabled.
	 * 
	 * @return true if hex is visible; false otherwise
	 */
	public boolean isHexVisible()
	{
		return _hexVisible;
	}


	/**
	 * Checks to see if ruler on/off button is enabled.
	 *
	 * @return the true if the ruler is visible; false otherwise
	 */
	public boolean isRulerVisible()
	{
		return _rulerVisible;
	}

	@Override
	public int getSize()
	{
		// Counts only the records on the current page, not the whole listing.
		return getNumItemsOnPage();
	}

	/**
	 * @return the list of records as a bound collection.
	 */
	public List<EditingT> getListForGUI()
	{
		return _internalListModel.getListForGUI();
	}

	/**
	 * Returns whether the listing is busy.
	 * @return
	 */
	public boolean isBusy()
	{
		// True only between start() and the end of the loading thread's run.
		return (_dataLoadingThread != null && _dataLoadingThread.isAlive());
	}

	/**
	 * Sets the current thread.
	 * @param thread
	 */
	protected void setThread(Thread thread)
	{
		// Only stores the thread. A Thread can be started only once, so each load needs a new one
		// from createDataLoadingThread.
		_dataLoadingThread = thread;
	}

	/**
	 * Runs the current thread.
	 */
	protected void startDataLoadingThread()
	{
		_dataLoadingThread.start();
	}

	/**
	 * Call to wait for an already running thread to finish.
	 */
	public void waitThread()
	{
		// Wait for threads to finish if one exists
		if (_dataLoadingThread != null)
		{
			try
			{
				_dataLoadingThread.join();
			}
			catch (InterruptedException e)
			{
				// join returned early, so the loader may still be running. The interrupt flag is
				// set again so the caller can still see it.
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Call to kill an already running thread.
	 */
	public void killPreviousThread()
	{
		// Interrupt the thread and wait for it to finish if one exists
		if (_dataLoadingThread != null)
		{
			// Interrupt first so the loader can stop early, then join so a new load never overlaps
			// the old one.
			_dataLoadingThread.interrupt();
			try
			{
				_dataLoadingThread.join();
			}
			catch (InterruptedException e)
			{
				// join returned early, so the loader may still be running. The interrupt flag is
				// set again so the caller can still see it.
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Listeners are not kept, so no ListDataEvent is ever sent. Changes reach the views only
	 * through property events.
	 */
	@Override
	public void addListDataListener(ListDataListener l)
	{
		// N/A
	}

	@Override
	public void removeListDataListener(ListDataListener l)
	{
		// N/A
	}


} // CheckStyle.JAVADOC.ON
