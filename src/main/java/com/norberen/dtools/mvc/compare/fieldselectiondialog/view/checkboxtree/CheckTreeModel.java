/*
 * Builds a tree of checkable compare fields and keeps field states consistent as they change. The
 * root holds the StructureManager and its children hold each StructureNode. Below those, every
 * UserDefinedNode is wrapped in a CheckedObject whose starting state comes from the given map, or
 * null when it is absent. An edit sets the new state on the clicked node and all its descendants,
 * then recomputes each ancestor field from its children. The map passed in is written only when
 * getLatestFieldSelection copies every field's state back into it.
 */
package com.norberen.dtools.mvc.compare.fieldselectiondialog.view.checkboxtree;

import com.norberen.dtools.components.compare.comparisons.structures.CompareFieldState;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.components.structureio.components.nodes.str.StructureNode;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;

import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Model for JTree with checkboxes
 */
@SuppressWarnings( { "ClassWithoutLogger", "FinalClass" } )
public class CheckTreeModel
	extends DefaultTreeModel
{

	/** root of tree */
	private final DefaultMutableTreeNode		_rootTreeNode;
	// The same map instance the constructor received; read while building nodes and overwritten on
	// OK.
	private final HashMap<UserDefinedNode, CompareFieldState>	_checkedNodes;

	public CheckTreeModel( StructureManager structureManager, HashMap<UserDefinedNode, CompareFieldState> selectedFields )
	{
		super( new DefaultMutableTreeNode( structureManager ) );
		_rootTreeNode = ( DefaultMutableTreeNode ) getRoot();

		_checkedNodes = selectedFields;
		addInitialStructures( ( DefaultMutableTreeNode ) getRoot() );
	}

	/**
	 * populate tree from Manager
	 *
	 * @param root
	 *            root of tree
	 */
	private void addInitialStructures( DefaultMutableTreeNode root )
	{
		StructureManager structureManager = ( StructureManager ) root.getUserObject();

		for( StructureNode structureNode : structureManager.getStructures() )
		{
			DefaultMutableTreeNode currentTree = new DefaultMutableTreeNode( structureNode );
			root.add( currentTree );


			UserDefinedNode userDefinedNode = structureNode.getRootField();
			CheckedObject rootField = new CheckedObject( userDefinedNode, getStateForField( userDefinedNode ) );
			DefaultMutableTreeNode rootFieldTreeNode = new DefaultMutableTreeNode( rootField );
			currentTree.add( rootFieldTreeNode );

			// Each structure contributes one root field node, under which addInitialFields
			// recurses.
			addInitialFields( rootFieldTreeNode );
		}
	}

	private void addInitialFields( DefaultMutableTreeNode parentTreeNode )
	{
		UserDefinedNode userNode = ( ( CheckedObject ) parentTreeNode.getUserObject() ).getNode();

		for( int i = 0; i < userNode.getNumberOfChildren(); i++ )
		{
			UserDefinedNode childUserNode = ( UserDefinedNode ) userNode.getChildAt( i );

			CheckedObject checkedField = new CheckedObject( childUserNode, getStateForField( childUserNode ) );
			DefaultMutableTreeNode childTreeNode = new DefaultMutableTreeNode( checkedField );
			parentTreeNode.add( childTreeNode );

			// Recursion stops at leaf fields, so the tree mirrors the UserDefinedNode hierarchy
			// level by level.
			if ( childUserNode.getNumberOfChildren() > 0 )
			{
				addInitialFields( childTreeNode );
			}
		}
	}

	@Override
	public void valueForPathChanged( TreePath path, Object value )
	{
		// The superclass stores the edited CheckedObject as the node's user object before the
		// cascade reads its state.
		super.valueForPathChanged( path, value );

		CompareFieldState state = ( ( CheckedObject ) value ).getState();

		DefaultMutableTreeNode clickedNode = ( DefaultMutableTreeNode ) path.getLastPathComponent();
		// Children are updated before ancestors, because toggleParent derives each parent from its
		// children's current states.
		toggleChildren( clickedNode, state );

		// check/uncheck parents
		DefaultMutableTreeNode parent = ( DefaultMutableTreeNode ) clickedNode.getParent();
		toggleParent( parent );
	}

	/**
	 * Returns the field selected field state based off the last selected state/
	 * @param userDefinedNode
	 * 				the field to check for
	 * @return  CompareFieldState
	 * 				if the field has been selected previously, it will contain a state of either: compare, ignore or partial compare
     */
	private CompareFieldState getStateForField(UserDefinedNode userDefinedNode)
	{
		// A field missing from the map yields null, which toggleParent treats as a distinct state
		// when comparing siblings.
		return _checkedNodes.get(userDefinedNode);
	}

	public void selectAll()
	{
		// Starts at the root so every structure is covered; the root and structure nodes hold no
		// CheckedObject and are only passed through.
		toggleChildren( _rootTreeNode, CompareFieldState.COMPARE_FIELD );
	}

	public void deselectAll()
	{
		toggleChildren( _rootTreeNode, CompareFieldState.IGNORE_FIELD );
	}

	/**
	 * @param inputNode The node whose children we are setting the value
	 * @param stateForAllChildren The state we are setting all children of the indicated node
     */
	private void toggleChildren( DefaultMutableTreeNode inputNode, CompareFieldState stateForAllChildren )
	{
		Object object = inputNode.getUserObject();    // Node's data
		if( object instanceof CheckedObject )
		{
			CheckedObject checkedObject = ( CheckedObject ) object;

			checkedObject.setState(stateForAllChildren);
			// Notifies listeners that this node changed so the tree repaints its checkbox.
			fireTreeNodesChanged( this, inputNode.getPath(), null, null );
		}

		// apply to all children of current node
		for( int i = 0; i < inputNode.getChildCount(); i++ )
		{
			DefaultMutableTreeNode child = ( DefaultMutableTreeNode ) inputNode.getChildAt( i );
			toggleChildren( child, stateForAllChildren );
		}
	}

	private void toggleParent( DefaultMutableTreeNode parentNode )
	{
		Object object = parentNode.getUserObject();
		if( object instanceof CheckedObject )
		{
			CheckedObject parent = ( CheckedObject ) object;

			CompareFieldState state = null;
			for( int i = 0; i < parentNode.getChildCount(); i++ )
			{
				DefaultMutableTreeNode child = ( DefaultMutableTreeNode ) parentNode.getChildAt( i );
				Object o = child.getUserObject();
				CheckedObject childObject = ( CheckedObject ) o;
				// Example: children COMPARE_FIELD, COMPARE_FIELD, IGNORE_FIELD take the first
				// child's state, then the mismatch at the third sets PARTIAL_COMPARE; children
				// that all match pass their shared state up.
				if( i == 0 )
				{
					state = childObject.getState();
				}
				else if( state != childObject.getState() )
				{
					state = CompareFieldState.PARTIAL_COMPARE;
					break;
				}
			}
			parent.setState(state);
			fireTreeNodesChanged( this, parentNode.getPath(), null, null );
			//recurse up
			DefaultMutableTreeNode parentTreeNode = ( DefaultMutableTreeNode ) parentNode.getParent();
			// Recursion ends at the structure node, whose user object is not a CheckedObject.
			toggleParent( parentTreeNode );
		}

	}

	public boolean canTreeNodeCollapse( DefaultMutableTreeNode node )
	{
		// Only field nodes may collapse; the root and structure nodes return false.
		if ( node.getUserObject() instanceof CheckedObject )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public HashMap<UserDefinedNode, CompareFieldState> getLatestFieldSelection()
	{
		updateMap();
		return _checkedNodes;
	}


	private void updateMap()
	{
		StructureManager structureManager = ( StructureManager ) _rootTreeNode.getUserObject();
		updateMapFromOKButton( _rootTreeNode );
	}

	private void updateMapFromOKButton( DefaultMutableTreeNode rootFieldNode )
	{

		if ( rootFieldNode.getUserObject() instanceof CheckedObject )
		{
			CheckedObject checkedObject = ( CheckedObject ) rootFieldNode.getUserObject();

			// Entries are overwritten for every field in the tree, including ones whose state is
			// still null.
			_checkedNodes.put(checkedObject.getNode(), checkedObject.getState());
		}

		// Add all children
		for( int i = 0; i < rootFieldNode.getChildCount(); i++ )
		{
			DefaultMutableTreeNode child = ( DefaultMutableTreeNode ) rootFieldNode.getChildAt( i );
			updateMapFromOKButton( child );
		}

	}

}
