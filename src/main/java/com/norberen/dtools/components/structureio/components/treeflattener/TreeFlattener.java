package com.norberen.dtools.components.structureio.components.treeflattener;

import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;

import java.util.ArrayList;

/**
 * Flattens a node tree into a pre-order list: each node comes before its children.
 */
public class TreeFlattener {

	private final ArrayList<UserDefinedNode> _fieldList = new ArrayList<UserDefinedNode>();

	/**
	 * 
	 * @param rootField
	 */
	public TreeFlattener(UserDefinedNode rootField){
		// The list is built once, here; later changes to the tree are not reflected in it.
		addToList(rootField);
	}

	/**
	 * This method recursively goes through all the user-defined nodes in the tree, adding them to a list.  It adds them in the order they appear (Not by their offset and size).
	 * @param parent
	 */
	private void addToList(UserDefinedNode parent){

		// add this node
		_fieldList.add(parent);

		// get the parent's children
		for(int i = 0; i < parent.getNumberOfChildren(); ++i){
			// Every child must be a UserDefinedNode; any other kind throws ClassCastException.
			UserDefinedNode child = (UserDefinedNode)parent.getChildAt(i);

			// add the child and its descendants
			addToList(child);
		}
	}

    /**
     * @return the field list (in order). For example: 
     * <code>
     *      A   1 1   N(3).
     *          2 R 
     *              3 S N(3).
     *              3 T N(3).
     *               
     * </code>
     * Will be added into the list as:
     * [A, R, S, T]
     */
	public ArrayList<UserDefinedNode> getFieldList(){
		// Returns the internal list itself, not a copy.
		return _fieldList;
	}
}
