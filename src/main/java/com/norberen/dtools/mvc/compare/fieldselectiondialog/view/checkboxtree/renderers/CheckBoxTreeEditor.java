/*
 * Provides the in-place editor for check-box cells in a CheckTree. When the tree starts editing,
 * getTreeCellEditorComponent builds a TreeCheckBox for the node and stores both the box and its
 * node. It also registers itself as the box's action listener. A click on the box fires
 * actionPerformed, which stops editing. The tree then reads getCellEditorValue, which turns the
 * box's checked state into a new CheckedObject. isCellEditable lets editing start only for a mouse
 * event on a CheckTree over a node whose user object is a CheckedObject.
 */
package com.norberen.dtools.mvc.compare.fieldselectiondialog.view.checkboxtree.renderers;

import com.norberen.dtools.components.compare.comparisons.structures.CompareFieldState;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.mvc.compare.fieldselectiondialog.view.checkboxtree.CheckTree;
import com.norberen.dtools.mvc.compare.fieldselectiondialog.view.checkboxtree.CheckedObject;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

public class CheckBoxTreeEditor extends AbstractCellEditor implements
		TreeCellEditor, ActionListener
{	
	/**
	 * Set by getTreeCellEditorComponent and read by getCellEditorValue, so a value can only be
	 * read after an editor component has been built.
	 */
	private TreeCheckBox _checkBox;
	private UserDefinedNode _editedNode;	

	@Override
	public Object getCellEditorValue() 
	{
		CompareFieldState state;
		
		// The result has only two states, so a field that began as PARTIAL_COMPARE comes back as
		// COMPARE_FIELD while the box stays checked.
		if (_checkBox.isSelected())
		{
			state = CompareFieldState.COMPARE_FIELD;
		}
		else
		{
			state = CompareFieldState.IGNORE_FIELD;
		}
		
		return new CheckedObject(_editedNode, state);
	}

	@Override
	public boolean isCellEditable(EventObject event) 
	{
		boolean isEditable = false;
		
		if (event instanceof MouseEvent && event.getSource() instanceof CheckTree)
		{
            MouseEvent mouseEvent = (MouseEvent) event;
            
            JTree tree = (JTree) event.getSource();
            TreePath path = tree.getPathForLocation(mouseEvent.getX(), mouseEvent.getY());
            // getPathForLocation returns null when the click is not over a row, which leaves
            // treeNode null and the cell not editable.
            Object treeNode = path == null ? null : ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
            
            if (treeNode instanceof CheckedObject)
            {
            	isEditable = true;
            }
		}
		
		return isEditable;
	}

	
	@Override
	public Component getTreeCellEditorComponent(JTree tree, Object value,
			boolean isSelected, boolean expanded, boolean leaf, int row) 
	{
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		CheckedObject checkedObject = (CheckedObject) node.getUserObject();
		_editedNode = checkedObject.getNode();
		_checkBox = new TreeCheckBox(checkedObject);
		_checkBox.addActionListener(this);
		
		return _checkBox;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		// Ends the edit on the same click, so the toggled value is committed without a second
		// click or a focus change.
		super.stopCellEditing();
	}
}
