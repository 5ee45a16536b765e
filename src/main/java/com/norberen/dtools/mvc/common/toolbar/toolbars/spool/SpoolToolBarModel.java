package com.norberen.dtools.mvc.common.toolbar.toolbars.spool;

import com.norberen.dtools.components.fileio.components.Key;
import com.norberen.dtools.components.fileio.components.KeyDefinition;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;
import com.norberen.dtools.mvc.common.instancestate.SpoolInstanceState;

//As with ToolBarModel this houses data required for the Spool tool Bar, anything not housed in the File view, i.e. everything to do with the tool bar
public class SpoolToolBarModel
	extends AbstractPropertyChangeSupportModel
{

	private boolean _gotoButtonEnabled;
	/* KEY Related Data Elements */
	/* check if key boxed is enabled, if there are keys available */
	private boolean			_keyBoxEnabled;
	private KeyDefinition	_keyDefinition;	// keys available for the file, if any
	private int				_selectedKeyID;	// save the currently selected key

	/* Goto logic */
	public boolean isGoToButtonEnabled()
	{
		return _gotoButtonEnabled;
	}

	public void setGoToButtonEnabled(boolean enabled)
	{
		final boolean oldValue = _gotoButtonEnabled;
		_gotoButtonEnabled = enabled;
		setProperty(SpoolToolBarModelEvents.GOTO_ENABLE_TOGGLE,
				oldValue,
				_gotoButtonEnabled);
	}

	/**
	 * Private, as is setKeyDefinition, so key box state only changes as a whole through
	 * setInstanceState.
	 */
	private void setKeyBoxEnabled(boolean enabled)
	{
		final boolean oldValue = _keyBoxEnabled;
		_keyBoxEnabled = enabled;
		setProperty(SpoolToolBarModelEvents.KEYBOX_ENABLE_TOGGLE,
				oldValue,
				_keyBoxEnabled);
	}

	public boolean getKeyBoxEnabled()
	{
		return _keyBoxEnabled;
	}

	public KeyDefinition getKeyDefinition()
	{
		return _keyDefinition;
	}

	private void setKeyDefinition(KeyDefinition keyDefinition)
	{
		final KeyDefinition oldValue = _keyDefinition;
		_keyDefinition = keyDefinition;
		setProperty(SpoolToolBarModelEvents.KEY_DEFINITION_CHANGE,
				oldValue,
				_keyDefinition);
	}

	/**
	 * Needs a non-null key definition. _selectedKeyID is used as a position in that definition.
	 */
	public Key getSelectedKey()
	{
		return _keyDefinition.getKey(_selectedKeyID);
	}

	public int getSelectedKeyID()
	{
		return _selectedKeyID;
	}

	public void setSelectedKeyID(int selectedKeyID)
	{
		// The ID is an index into the key definition's keys, and also into the key box items that
		// are filled from them in the same order.
		final int oldValue = _selectedKeyID;
		_selectedKeyID = selectedKeyID; // save update to Model.
		setProperty(SpoolToolBarModelEvents.KEY_SELECTION_CHANGE,
				oldValue,
				_selectedKeyID);
	}

	/**
	 * Order matters. The view clears and refills the key box on KEY_DEFINITION_CHANGE, so the
	 * selection must be set after the definition. Otherwise the index would point into the old
	 * list.
	 */
	public void setInstanceState(SpoolInstanceState ismodel)
	{
		setKeyBoxEnabled(ismodel.getKeyBoxEnabled());
		setKeyDefinition(ismodel.getKeyDefinition());
		setSelectedKeyID(ismodel.getSelectedKeyID());
	}
}
