/*
 * Callback that AbstractEditingModel fires when setCurrent sees a changed object or forceRefresh
 * runs.
 */
package com.norberen.dtools.components.editing.common;

public interface IEditingListener
{
	public void editingModelUpdated(AdapterType type, Object source);
}
