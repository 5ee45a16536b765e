/*
 * A borderless, transparent check box labelled with a field node's name, kept with that node. It
 * starts checked for COMPARE_FIELD or PARTIAL_COMPARE and unchecked otherwise.
 */
package com.norberen.dtools.mvc.compare.fieldselectiondialog.view.checkboxtree.renderers;

import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.mvc.compare.fieldselectiondialog.view.checkboxtree.CheckedObject;

import javax.swing.JCheckBox;

public class TreeCheckBox extends JCheckBox
{
	private UserDefinedNode _node;	

	public TreeCheckBox(CheckedObject checkedObject)
	{
		_node = checkedObject.getNode();
		// Transparent, borderless and without a focus ring so it blends into the tree row.
		setOpaque(false);
		setBorder(null);
		setFocusPainted(false);
		setText(checkedObject.getNode().getName());

		switch (checkedObject.getState())
		{
			case COMPARE_FIELD:
				setSelected(true);
				break;
			// A JCheckBox has no third state, so a partial compare is shown as checked.
			case PARTIAL_COMPARE:
				setSelected(true);
				break;
			case IGNORE_FIELD:
			default:
				setSelected(false);
		}
	}
	
	public UserDefinedNode getNode()
	{
		return _node;
	}
}
