/*
 * Pairs one user-defined field with its mutable compare state and serves as the user object of
 * each field node in the check tree; the state may be null when the field had no entry in the
 * initial selection map.
 */
package com.norberen.dtools.mvc.compare.fieldselectiondialog.view.checkboxtree;

import com.norberen.dtools.components.compare.comparisons.structures.CompareFieldState;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;

/**
 * User object of JTree nodes
 */
@SuppressWarnings( { "ClassWithoutLogger", "FinalClass" } )
public class CheckedObject
{
	private UserDefinedNode _userDefinedNode;
	private CompareFieldState				_state;

	public CheckedObject( UserDefinedNode userDefinedNode, CompareFieldState state )
	{
		_userDefinedNode = userDefinedNode;
		_state = state;
	}

	public void setState( CompareFieldState state )
	{
		_state = state;
	}

	public UserDefinedNode getNode()
	{
		return _userDefinedNode;
	}

	public CompareFieldState getState()
	{
		return _state;
	}
}
