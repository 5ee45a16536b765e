/*
 * Keeps an ordered list of records behind a synchronized wrapper, and each method also locks on
 * that list, so steps such as the bounds check in getElementAt happen together with the read. Both
 * constructors and getListForGUI copy into a fresh list, so callers never share the backing list.
 */
package com.norberen.dtools.mvc.dfed.listing.models.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class InternalListModel<EditingT>
{
	private final List<EditingT> _recordList;
	
	public InternalListModel()
	{
		_recordList = createSyncedList(new ArrayList<EditingT>());
	}
	
	public InternalListModel(List<EditingT> records)
	{
		_recordList = createSyncedList(records);
	}

	/**
	 * Copying into a new ArrayList means later changes to the caller's list do not reach this
	 * model.
	 */
	private List<EditingT> createSyncedList(List<EditingT> records)
	{
		return Collections.synchronizedList(new ArrayList<EditingT>(records));
	}

	/**
	 * Clear all data from the list.
	 */
	public void clearList()
	{
		synchronized (_recordList)
		{
			_recordList.clear();
		}
	}
	/**
	 * Get size of the model.
	 */
	public int getSize()
	{
		synchronized (_recordList)
		{
			return _recordList.size();
		}
	}

	public void appendRecord(EditingT record)
	{
		synchronized (_recordList)
		{
			_recordList.add(record);
		}
	}

	public void prependRecord(EditingT record) {
		synchronized (_recordList)
		{
			_recordList.add(0, record);
		}
	}
	
	public void prependAll(Collection<EditingT> records) {
		synchronized (_recordList)
		{
			// The collection keeps its iteration order at the front: prepending [a, b] to [c]
			// gives [a, b, c].
			_recordList.addAll(0, records);
		}
	}

	public void insertRecord(int index, EditingT record)
	{
		synchronized (_recordList)
		{
			_recordList.add(index, record);
		}
	}

	public EditingT getElementAt(final int i)
	{
		synchronized (_recordList)
		{
			// An index out of range returns null instead of throwing; getSize takes the same lock
			// again, which Java allows because monitors are reentrant.
			if (i < 0 || i >= this.getSize())
			{
				return null;
			}
			return _recordList.get(i);
		}
	}

	public void removeRecord(final int i)
	{
		synchronized (_recordList)
		{
			// Unlike getElementAt, an index out of range makes the list throw
			// IndexOutOfBoundsException.
			_recordList.remove(i);
		}
	}
	
	/**
	 * Returns a snapshot, so changes to it do not affect the model, and later model changes are
	 * not seen in it.
	 */
	public List<EditingT> getListForGUI()
	{

		return createSyncedList(_recordList);
	}
	
}
