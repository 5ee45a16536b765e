package com.norberen.dtools.mvc.common.filemanager.view.datatreetable;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

/**
 * This is a wrapper class takes a TreeTableModel and implements the table model
 * interface. The implementation is trivial, with all of the event dispatching support
 * provided by the superclass: the AbstractTableModel.
 * 
 * @see AbstractTableModel
 */
public class TreeTableModelAdapter extends AbstractTableModel
{

    JTree _tree;

    TreeTableModel _treeTableModel;

    /*
     * Constructor for TreeTableModelAdapter.
     * 
     * @param tree The tree object.
     * 
     * @param treeTableModel The tree model.
     */
    public TreeTableModelAdapter( JTree tree, TreeTableModel treeTableModel )
    {
        this._tree = tree;
        this._treeTableModel = treeTableModel;

        // Install a TreeExpansionListener that keeps the
        // rows continous
        tree.addTreeExpansionListener( new TreeExpansionListener()
        {
            @Override
            public void treeExpanded( TreeExpansionEvent event )
            {
                fireTableDataChanged();
            }

            @Override
            public void treeCollapsed( TreeExpansionEvent event )
            {
                fireTableDataChanged();
            }
        } );

        // Install a TreeWillExpandListener that allows both expansion and collapse.
        tree.addTreeWillExpandListener( new TreeWillExpandListener()
        {
            @Override
            public void treeWillExpand( TreeExpansionEvent event ) throws ExpandVetoException
            {
            }

            @Override
            public void treeWillCollapse( TreeExpansionEvent event ) throws ExpandVetoException
            {
            }
        } );

        // Install a treeModelListener that refreshes the table on model changes
        treeTableModel.addTreeModelListener( new TreeModelListener()
        {
            @Override
            public void treeNodesChanged( TreeModelEvent e )
            {
                delayedFireTableDataChanged();
            }

            @Override
            public void treeNodesInserted( TreeModelEvent e )
            {
                delayedFireTableDataChanged();
            }

            @Override
            public void treeNodesRemoved( TreeModelEvent e )
            {
                delayedFireTableDataChanged();
            }

            @Override
            public void treeStructureChanged( TreeModelEvent e )
            {
                delayedFireTableDataChanged();
            }
        } );
    }

    /*
     * Method inherited from AbstractTableModel.
     */
    @Override
    public int getColumnCount()
    {
        return _treeTableModel.getColumnCount();
    }

    /*
     * Method inherited from	AbstractTableModel.
     */
    @Override
    public String getColumnName( int column )
    {
        return _treeTableModel.getColumnName( column );
    }

    /*
     * Method inherited from	AbstractTableModel.
     */
    @Override
    public Class<?> getColumnClass( int column )
    {
        return _treeTableModel.getColumnClass( column );
    }

    /*
     * Method inherited from AbstractTableModel.
     */
    @Override
    public int getRowCount()
    {
        // Rows are the tree's visible rows, so children of collapsed nodes have no table rows.
        return _tree.getRowCount();
    }

    protected Object nodeForRow( int row )
    {
        TreePath treePath = _tree.getPathForRow( row );
        // Rows outside the tree's range give null.
        return treePath == null ? null : treePath.getLastPathComponent();
    }

    /*
     * Method inherited from AbstractTableModel.
     */
    @Override
    public Object getValueAt( int row, int column )
    {
        Object node = nodeForRow( row );
        return node == null ? null : _treeTableModel.getValueAt( node, column );
    }

    /*
     * Method inherited from AbstractTableModel.
     */
    @Override
    public void setValueAt( Object aValue, int row, int column )
    {
        // A row with no tree path passes a null node to the model.
        _treeTableModel.setValueAt( aValue, nodeForRow( row ), column );
    }

    /*
     * Method inherited from AbstractTableModel.
     */
    @Override
    public boolean isCellEditable( int row, int column )
    {
        // As in setValueAt, an out-of-range row passes a null node.
        return _treeTableModel.isCellEditable( nodeForRow( row ), column );
    }

    protected void delayedFireTableDataChanged()
    {
        SwingUtilities.invokeLater( new Runnable()
        {
            @Override
            public void run()
            {
                fireTableDataChanged();
            }
        } );
    }

}
