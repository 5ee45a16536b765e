package com.norberen.dtools.mvc.common.filemanager.view.datatreetable;

import com.norberen.dtools.components.filesystem.resources.ResourceInfo;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * This class represents an abstract tree table model.
 */
public abstract class AbstractTreeTableModel extends DefaultTableModel implements TreeTableModel
{
    /** Root of the model */
    protected TreeNode       _root;
    /** List of TreeModelListeners */
    protected EventListenerList _listenerList = new EventListenerList();


    /**
     * A null root is allowed; reload() then fires no event.
     */
    public AbstractTreeTableModel(TreeNode root)
    {
        _root = root;
    }



    /**
     * Returns the root of the tree.
     * @return Object The root of the tree. 
     */
    @Override
    public Object getRoot()
    {
        return this._root;
    }


    /**
     * Called when the value for an item in the tree has changed.
     *
     * @param path The path to the entry that has changed.
     * @param newValue The new value of the entry.
     */
    @Override
    public void valueForPathChanged(TreePath path, Object newValue)
    {
    }

    

    /**
     * Returns the index of the specified child node relative to the specified
     * parent node
     *
     * @param parent The parent node
     * @param child  The child node we want the index of
     *
     * @return ID of the child node
     */
    @Override
    public int getIndexOfChild(Object parent, Object child)
    {
        // A linear scan compared with equals, so the first equal child wins. Returns -1 when no
        // child matches.
        for (int i = 0; i < getChildCount(parent); i++)
        {
            if (getChild(parent, i).equals(child))
            {
                return i;
            }
        }

        return -1;
    }


    /**
     * Adds a listener for the TreeModelEvent posted after the tree changes.
     *
     * @param listener The object to add.
     */
    @Override
    public void addTreeModelListener(TreeModelListener listener)
    {
        this._listenerList.add(TreeModelListener.class, listener);
    }


    /**
     * Removes a listener previously added with <code>addTreeModelListener()</code>.
     *
     * @see #addTreeModelListener
     *
     * @param listener The object to remove.
     */
    @Override
    public void removeTreeModelListener(TreeModelListener listener)
    {
        this._listenerList.remove(TreeModelListener.class, listener);
    }



    /**
     * Listeners can fire the TreeModelEvent to specify the path to the parent, any
     * children indices relative to the parent, and the children objects that have
     * been affected.
     *
     * @see javax.swing.event.TreeModelEvent#TreeModelEvent
     *
     * @param source      The source object where the tree changes were made.
     * @param path        The change event path (that affects the children objects).
     * @param childIndices The indices of the affected elements.
     * @param children     The affected elements.
     */
    protected void fireTreeNodesChanged(Object source, Object[] path, int[] childIndices, Object[] children)
    {
        Object[] listeners = this._listenerList.getListenerList();
        TreeModelEvent e = null;

        // The listener list holds type and listener pairs, so the step is 2. Walking from the end
        // notifies the most recently added listener first. One event is built lazily and shared,
        // and none is built when there are no listeners.
        for (int i = listeners.length - 2; i >= 0; i -= 2)
        {
            if (listeners[i] == TreeModelListener.class)
            {
                if (e == null)
                {
                    e = new TreeModelEvent(source, path, childIndices, children);
                }

                ((TreeModelListener)listeners[i + 1]).treeNodesChanged(e);
            }
        }
    }


    /**
     * Listeners can fire the TreeModelEvent to specify the path to the parent, any
     * children indices relative to the parent, and the children objects that have
     * been affected.
     *
     * @see javax.swing.event.TreeModelEvent#TreeModelEvent
     *
     * @param source      The source object where the tree changes were made.
     * @param path        The change event path (that affects the children objects).
     * @param childIndices The indices of the affected elements.
     * @param children     The affected elements.
     */
    protected void fireTreeNodesInserted(Object source, Object[] path, int[] childIndices, Object[] children)
    {
        Object[] listeners = this._listenerList.getListenerList();
        TreeModelEvent e = null;

        for (int i = listeners.length - 2; i >= 0; i -= 2)
        {
            if (listeners[i] == TreeModelListener.class)
            {
                if (e == null)
                {
                    e = new TreeModelEvent(source, path, childIndices, children);
                }

                ((TreeModelListener)listeners[i + 1]).treeNodesInserted(e);
            }
        }
    }


    /**
     * Listeners can fire the TreeModelEvent to specify the path to the parent, any
     * children indices relative to the parent, and the children objects that have
     * been affected.
     *
     * @see javax.swing.event.TreeModelEvent#TreeModelEvent
     *
     * @param source      The source object where the tree changes were made.
     * @param path        The change event path (that affects the children objects).
     * @param childIndices The indices of the affected elements.
     * @param children     The affected elements.
     */
    protected void fireTreeNodesRemoved(Object source, Object[] path, int[] childIndices, Object[] children)
    {
        Object[] listeners = this._listenerList.getListenerList();
        TreeModelEvent e = null;

        for (int i = listeners.length - 2; i >= 0; i -= 2)
        {
            if (listeners[i] == TreeModelListener.class)
            {
                if (e == null)
                {
                    e = new TreeModelEvent(source,path, childIndices, children);
                }

                ((TreeModelListener)listeners[i + 1]).treeNodesRemoved(e);
            }
        }
    }


    /**
     * Listeners can fire the TreeModelEvent to specify the path to the parent, any
     * children indices relative to the parent, and the children objects that have
     * been affected.
     *
     * @see javax.swing.event.TreeModelEvent#TreeModelEvent
     *
     * @param source      The source object where the tree changes were made.
     * @param path        The change event path (that affects the children objects).
     * @param childIndices The indices of the affected elements.
     * @param children     The affected elements.
     */
    protected void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children)
    {
        Object[] listeners = this._listenerList.getListenerList();
        TreeModelEvent e = null;

        for (int i = listeners.length - 2; i >= 0; i -= 2)
        {
            if (listeners[i] == TreeModelListener.class)
            {
                if (e == null)
                {
                    e = new TreeModelEvent(source, path, childIndices, children);
                }

                ((TreeModelListener)listeners[i + 1]).treeStructureChanged(e);
            }
        }
    }

    /**
     * Reloads the tree, starting with the root.
     */
    public void reload()
    {
        this.reload(_root);
    }


    /**
     * Reloads this node and its descendants from the data source.
     *
     * @param node The node to load into the tree.
     */    
    
    public void reload(TreeNode node)
    {
        if (node != null)
        {
            // A structure change names only the path; child indices and children are null.
            this.fireTreeStructureChanged(this, this.getPathToRoot(node), null, null);
        }
    }


    /**
     * Builds the parents of node up to and including the root node, where the
     * original node is the last element in the returned array. The length of the
     * returned array gives the node's depth in the tree.
     *
     * @param node The TreeNode to get the path for.
     * @return An array of TreeNodes giving the path from the root to the
     *         specified node.
     */
    public TreeNode[] getPathToRoot(TreeNode node)
    {
        return this.getPathToRoot(node, 0);
    }


    /**
     * Builds the parents of node up to and including the root node, where the
     * original node is the last element in the returned array. The length of the
     * returned array gives the node's depth in the tree.
     *
     * @param node  The TreeNode to get the path for.
     * @param depth An int giving the number of steps already taken towards the
     *              root (on recursive calls), used to size the returned array.
     *
     * @return An array of TreeNodes giving the path from the root to the
     *         specified node.
     */
    protected TreeNode[] getPathToRoot(TreeNode node, int depth)
    {
        // Example: root, A, B. Calling with B gives depth 1, A gives 2, root gives 3, so the array
        // has size 3. Going back, root goes to 3-3=0, A to 3-2=1, B to 3-1=2.
        TreeNode[] retNodes;

        // This method recurses, traversing towards the root in order
        // size the array. On the way back, it fills in the nodes,
        // starting from the root and working back to the original node.
        // Check for null, in case someone passed in a null node, or they passed
        // in an element that isn't rooted at root.
        if (node == null)
        {
            // A null node on the first call gives null. Later, a null parent means the chain never
            // reached _root. The array is then sized to the steps taken, with the topmost ancestor
            // found at index 0.
            if (depth == 0)
            {
                return null;
            }
            else
            {
                retNodes = new TreeNode[depth];
            }
        }
        else
        {
            depth++;
            if (node == this._root)
            {
                retNodes = new TreeNode[depth];
            }
            else
            {
                retNodes = this.getPathToRoot(node.getParent(), depth);
            }

            retNodes[retNodes.length - depth] = node;
        }

        return retNodes;
    }
    
	// Overrides the DefaultTableModel behaviour: every column is reported as Object
	@Override
	public Class<?> getColumnClass(int column)
	{
	    // Every column reports Object here, so isCellEditable is false for every column. That
	    // changes only if a subclass reports TreeTableModel.class or ResourceInfo.class.
	    return Object.class;
	}

    /**
     * Returns true only for columns whose class is the tree column or a resource column.
     *
     * @param node  the node being queried
     * @param column  the column being queried
     * @return whether the cell is editable
     */
    @Override
    public boolean isCellEditable(Object node, int column)
    {
		// Compared by identity, so a subclass of ResourceInfo reported as the column class does
		// not count.
		if ((this.getColumnClass(column) == TreeTableModel.class) || (this.getColumnClass(column) == ResourceInfo.class))
		{
			return true;
		}
		else
		{
	        return false;
		}
    }
  
  
	//
    // The default implementation does nothing
    //
    @Override
    public void setValueAt(Object aValue, Object node, int column)
    {
    }
}
