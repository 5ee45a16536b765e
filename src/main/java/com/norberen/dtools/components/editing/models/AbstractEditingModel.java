package com.norberen.dtools.components.editing.models;

import com.norberen.dtools.components.editing.common.AdapterType;
import com.norberen.dtools.components.editing.common.IEditingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the object being edited, notifies listeners only on real changes, and sets a dirty flag
 * that only clearDirty resets.
 */
public abstract class AbstractEditingModel<EditingT>
{
	private List<IEditingListener> listeners = new ArrayList<>();

	private EditingT _editedObject;
	private boolean _isDirty = false;
	
	public AbstractEditingModel(EditingT editedObject)
	{
		_editedObject = editedObject;
	}
	
	public EditingT getCurrent()
	{
		return _editedObject;
	}

	public void setCurrent(AdapterType type, Object source, EditingT updatedObject)
	{
		boolean fireEvent = true;

		// If the editing object hasn't changed, or the new object is the same, don't fire the event
		if (_editedObject == updatedObject)
		{
			fireEvent = false;
		}
		else
		{
			// When the references differ, the subclass decides equality; equal content means no
			// event.
			boolean compareResult = compareObjects(_editedObject, updatedObject);
			fireEvent = !compareResult;
		}

		// The new reference is stored even when no event fires, so getCurrent always returns the
		// latest instance.
		_editedObject = updatedObject;
		
		if (fireEvent)
		{
			// Listeners run before the flag is set, so isDirty read inside a callback still shows
			// the earlier value.
			fireModelChangedEvent(type, source);
			
			// Mark the model as dirty
			_isDirty = true;
		}
	}

	protected abstract boolean compareObjects(EditingT first, EditingT second);
	
	public boolean isDirty()
	{
		return _isDirty;
	}

	public void clearDirty()
	{
		_isDirty = false;
	}
	
	public void addListener(IEditingListener listener)
	{
		synchronized(listeners)
		{
			// Duplicates are ignored, so each listener gets an event once.
			if (!listeners.contains(listener))
			{
				listeners.add(listener);
			}
		}
	}

	private void fireModelChangedEvent(AdapterType type, Object source)
	{
		// Grab a thread safe copy first (listeners can be added while iterating through this)
		IEditingListener[] emptyArray = new IEditingListener[0];
		IEditingListener[] currentListeners;

		synchronized(listeners)
		{
			// The copy is taken under the lock; a listener added during dispatch only receives
			// later events.
			currentListeners = listeners.toArray(emptyArray);
		}

		// Now iterate through the listeners and fire the event
		for (int i = 0; i < currentListeners.length; i++)
		{
			currentListeners[i].editingModelUpdated(type, source);
		}
	}
	
	/**
	 * Notifies listeners without changing the object or the dirty flag.
	 */
	public void forceRefresh()
	{
		// Tell all listeners to refresh
		fireModelChangedEvent(AdapterType.REFRESH, null);
	}
}
