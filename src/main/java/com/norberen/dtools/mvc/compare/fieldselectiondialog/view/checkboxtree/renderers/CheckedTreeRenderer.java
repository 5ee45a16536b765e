/*
 * Draws each row of the field-selection tree according to the type of the node's user object. A
 * StructureManager becomes a plain label with its file name. A StructureNode becomes a header
 * label with an icon for its structure type. A CheckedObject becomes a TreeCheckBox, the same
 * component the editor uses, so a row looks the same while drawn and while edited.
 */
package com.norberen.dtools.mvc.compare.fieldselectiondialog.view.checkboxtree.renderers;

import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.components.structureio.components.nodes.str.StructureNode;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;
import com.norberen.dtools.mvc.compare.fieldselectiondialog.view.checkboxtree.CheckedObject;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

public class CheckedTreeRenderer implements TreeCellRenderer
{
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected,
			boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
		Component rendererComponent = null;

		// Only these three user-object types are handled; any other node gets a null renderer
		// component.
		if (userObject instanceof StructureManager)
		{
			StructureManager structureMgr = (StructureManager) userObject;
			// Shows only the file name, not the full path.
			rendererComponent = new JLabel(structureMgr.getFile().getName());
		}
		else if (userObject instanceof StructureNode)
		{
			StructureNode structureNode = (StructureNode) userObject;
			rendererComponent = renderStructureHeader(structureNode);
		}
		else if (userObject instanceof CheckedObject)
		{
			CheckedObject checkedObject = (CheckedObject) userObject;
			rendererComponent = renderField(checkedObject);
		}

		return rendererComponent;
	}

	private JLabel renderStructureHeader(StructureNode structureNode)
	{
		JLabel header = new JLabel(structureNode.getName());
		header.setHorizontalTextPosition(JLabel.RIGHT);
		header.setHorizontalAlignment(JLabel.LEFT);

		// Only DEFAULT and CONDITIONAL structures get an icon; any other type shows its name
		// without one.
		switch (structureNode.getStructureType())
		{
			case DEFAULT:
				header.setIcon(MFIcon.LAYOUT_DEFAULT.getDefaultSizeIcon());
				break;
			case CONDITIONAL:
				header.setIcon(MFIcon.LAYOUT_CONDITIONAL.getDefaultSizeIcon());
				break;
			default:
				break;
		}

		return header;
	}

	private JCheckBox renderField(CheckedObject checkedObject)
	{
		// A new box is built on every paint, so it reflects the CheckedObject's current state.
		return new TreeCheckBox(checkedObject);
	}
}
