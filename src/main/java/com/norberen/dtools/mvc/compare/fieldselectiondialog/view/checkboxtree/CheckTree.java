/*
 * Configures a JTree over a CheckTreeModel: editable for the checkbox editor, single selection, a
 * hidden root, and each structure node expanded so its fields show. Select-all and deselect-all
 * forward to the model, and collapse requests succeed only for nodes the model marks as
 * collapsible.
 */
package com.norberen.dtools.mvc.compare.fieldselectiondialog.view.checkboxtree;

import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * JTree with checkboxes
 */
@SuppressWarnings( { "ClassWithoutLogger", "FinalClass" } )
public class CheckTree
	extends JTree
{
	public CheckTree( CheckTreeModel treeModel )
	{
		super( treeModel );

		setEditable( true );
		getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
		setRootVisible( false );
		setBorder( new EmptyBorder( 5, 5, 5, 5 ) );

		// Expand all trees
		DefaultMutableTreeNode rootNode = ( DefaultMutableTreeNode ) treeModel.getRoot();
		// Expanding each structure node reveals its root field node; deeper field levels stay
		// collapsed.
		for( int i = 0; i < rootNode.getChildCount(); i++ )
		{
			DefaultMutableTreeNode structureNode = ( DefaultMutableTreeNode ) rootNode.getChildAt( i );
			expandPath( new TreePath( structureNode.getPath() ) );
		}
	}

	public void selectAll()
	{
		( ( CheckTreeModel ) getModel() ).selectAll();
	}

	public void deselectAll()
	{
		( ( CheckTreeModel ) getModel() ).deselectAll();
	}

	public void setExpandedState( TreePath path, boolean state )
	{
		if( !state )
		{
			// Structure nodes fail this check, so they cannot be collapsed and stay expanded as
			// the constructor left them.
			if( ( ( CheckTreeModel ) getModel() ).canTreeNodeCollapse( ( DefaultMutableTreeNode ) path.getLastPathComponent() ) )
			{
				super.setExpandedState( path, state );
			}
		}
		else
		{
			super.setExpandedState( path, state );
		}
	}

}
