package com.norberen.dtools.mvc.common.filemanager.view.datatreetable;

import com.norberen.dtools.components.filesystem.resources.DSOrganization;
import com.norberen.dtools.components.filesystem.resources.ResourceInfo;
import com.norberen.dtools.mvc.common.filemanager.catalog.FMCatalogController;
import com.norberen.dtools.mvc.common.filemanager.view.common.DynamicTable;
import com.norberen.dtools.mvc.common.filemanager.view.common.renderers.CustomHeaderRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

@SuppressWarnings("serial")
public class JTreeTable extends DynamicTable
{

    protected TreeTableCellRenderer _tree;

    /**
     * Creates a JTreeTable.
     */
    public JTreeTable()
    {
        super();
        // Set after super() and before the init calls.
        NUM_COLUMNS = 2;
        initComponents();
        initListeners();

    }

    private void initComponents()
    {

        // Standard JTable client property: editing stops when the table loses focus.
        putClientProperty( "terminateEditOnFocusLost", true );
        setShowGrid( false );
        setIntercellSpacing( new Dimension( 0, 0 ) );
    }

    private void initListeners()
    {
        // component listener to handle dimensional changes to the table
        addComponentListener( new ComponentAdapter()
        {
            @Override
            public void componentResized( ComponentEvent e )
            {
                // _tree is null until setTreeTableModel runs, so resizes before that are ignored.
                if( e.getSource() == JTreeTable.this && _tree != null )
                {
                    _tree.setHeight( getHeight() );
                }
            }
        } );
    }

    /**
     * Overloaded method without table or controller.
     */
    public void setTreeTableModel( TreeTableModel treeTableModel )
    {

        setTreeTableModel( null, treeTableModel, null );
    }

    public void setTreeTableModel( JTreeTable catalog, TreeTableModel treeTableModel,
                                   FMCatalogController actionController )
    {
        _tree = new TreeTableCellRenderer( treeTableModel );
        // Takes the table's current height now; the resize listener keeps it in step afterwards.
        _tree.setHeight( getHeight() );

        // Any click has to initiate cell editing of the Tree column
        // not expand the tree
        _tree.setToggleClickCount( 0 );

        // Install a tableModel representing the visible rows in the tree.
        super.setModel( new TreeTableModelAdapter( _tree, treeTableModel ) );

        // Force the JTable and JTree to share their row selection models.
        ListToTreeSelectionModelWrapper selectionWrapper =
                new ListToTreeSelectionModelWrapper();
        // The tree and the table share one selection state. The tree uses the wrapper, and the
        // table uses the wrapper's inner list model, so table row selections are mirrored into
        // tree paths.
        _tree.setSelectionModel( selectionWrapper );
        setSelectionModel( selectionWrapper.getListSelectionModel() );

        JTableHeader header = getTableHeader();

        // Set to custom renderer to handle selection.
        header.setDefaultRenderer( new CustomHeaderRenderer( header.getDefaultRenderer() ) );
        // Column 0 must stay the tree column. getTableDsNameColumnWidth measures with the renderer
        // of cell (0,0).
        header.setReorderingAllowed( false );

        setDefaultRenderer( ResourceInfo.class, new CustomResourceHelper() );
        // Through the one-argument overload, both the controller and the catalog are null here.
        setDefaultEditor( ResourceInfo.class, new CustomResourceHelper( actionController,
                catalog ) );

        // Install the tree editor renderer and editor.
        setDefaultRenderer( TreeTableModel.class, _tree );
        // This editor never edits. It only forwards mouse events to the tree.
        setDefaultEditor( TreeTableModel.class, new TreeTableCellEditor() );

        // Must come after _tree is assigned, so the override also passes 20 to the tree.
        setRowHeight( 20 );

    }

    /**
     * access to the table's SelectionModel through the Tree column
     */
    public ListSelectionModel getTreeTableListSelectionModel()
    {
        // Valid only after setTreeTableModel; before that _tree is null.
        return ( (ListToTreeSelectionModelWrapper) _tree.getSelectionModel() ).getListSelectionModel();
    }

    /**
     * update the tree if one is set
     */
    @Override
    public void updateUI()
    {
        super.updateUI();
        // JTable's constructor calls updateUI before _tree exists, hence the null check.
        if( _tree != null )
        {
            _tree.updateUI();
        }
    }

    /*
     * Workaround for BasicTableUI anomaly. Make sure the UI never tries to paint
     * the editor. The UI currently uses different techniques to paint the
     * renderers and editors and overriding setBounds() below is not the right
     * thing to do for an editor. Returning -1 for the editing row in this case,
     * ensures the editor is never painted.
     */
    @Override
    public int getEditingRow()
    {
        // Reporting -1 for the tree column means the UI paints the renderer, never the editor, in
        // that cell.
        return ( getColumnClass( editingColumn ) == TreeTableModel.class ) ? -1 : editingRow;
    }

    /*
     * Overridden to pass the new rowHeight to the tree.
     * 
     * @see javax.swing.JTable#setRowHeight(int)
     */
    @Override
    public void setRowHeight( int rowHeight )
    {
        super.setRowHeight( rowHeight );

        // Also runs during JTable construction, before _tree exists. The height check skips a
        // redundant update of the tree.
        if( _tree != null && _tree.getRowHeight() != rowHeight )
        {
            _tree.setRowHeight( getRowHeight() );
        }
    }

    /**
     * Returns the tree that is being shared bewteen the model. For the moment allow
     * the renderer to get access to the JTree.
     */
    public JTree getTree()
    {
        return _tree;
    }

    @Override
    protected int getTableColumnWidth( int columnIndex, int titleWidth,
                                       int allowableMaximumWidth )
    {

        // Every column is sized the same way.
        switch( columnIndex )
        {
            default:
                return getTableDsNameColumnWidth( titleWidth, allowableMaximumWidth );
        }

    }

    /**
     * the minimum width to display the table is taken as the longest ds organization
     */
    private int getTableDsNameColumnWidth( int titleWidth, int allowableMaximumWidth )
    {
        // The result is at least the title width, widened to the widest organization name plus
        // intercell spacing, and capped at the allowable maximum. For example, title 60, widest
        // name 85 and maximum 80 give 80.
        int maxWidth = titleWidth;

        for( DSOrganization dsOrg : DSOrganization.values() )
        {
            int currentWidth =
                    getCellRenderer( 0, 0 ).getTableCellRendererComponent( this,
                                                                           dsOrg.getName(),
                                                                           false,
                                                                           false,
                                                                           0,
                                                                           0 ).getPreferredSize().width + getIntercellSpacing().width;
            maxWidth = Math.max( maxWidth, currentWidth );

            // don't look further if already at the max
            if( maxWidth >= allowableMaximumWidth )
            {
                maxWidth = allowableMaximumWidth;
                break;
            }
        }

        return maxWidth;
    }

    /**
     * Expands/collapses nodes by delegating to the tree cell renderer.
     */
    public void expandTreeNode( DefaultMutableTreeNode node )
    {
        // The path runs from the root down to this node, so the node must belong to this tree's
        // model.
        _tree.expandPath( new TreePath( node.getPath() ) );
    }

    public void expandTreeRow( int row )
    {
        _tree.expandRow( row );
    }

    public void collapseTreeRow( int row )
    {
        _tree.collapseRow( row );
    }

    public void expandSelectedRow()
    {
        // With no selection, getSelectedRow is -1. JTree ignores rows out of range, and isExpanded
        // returns false for them.
        expandTreeRow( getSelectedRow() );
    }

    public void collapseSelectedRow()
    {
        collapseTreeRow( getSelectedRow() );
    }

    public boolean isSelectedRowExpanded()
    {
        return _tree.isExpanded( getSelectedRow() );
    }

    /**
     * ListToTreeSelectionModelWrapper extends DefaultTreeSelectionModel to listen for
     * changes in the ListSelectionModel it maintains. Once a change in the
     * ListSelectionModel happens, the paths are updated in the
     * DefaultTreeSelectionModel.
     */
    class ListToTreeSelectionModelWrapper extends DefaultTreeSelectionModel
    {
        /** Set to true when we are updating the ListSelectionModel. */
        protected boolean _updatingListSelectionModel;

        public ListToTreeSelectionModelWrapper()
        {
            super();
            getListSelectionModel().addListSelectionListener( createListSelectionListener() );
        }

        /**
         * Returns the list selection model. ListToTreeSelectionModelWrapper listens for
         * changes to this model and updates the selected paths accordingly.
         */
        ListSelectionModel getListSelectionModel()
        {
            return listSelectionModel;
        }

        /**
         * This is overridden to set <code>updatingListSelectionModel</code> and message
         * super. This is the only place DefaultTreeSelectionModel alters the
         * ListSelectionModel.
         */
        @Override
        public void resetRowSelection()
        {
            // The flag blocks re-entry. When super changes the list model, the list listener's
            // update call sees the flag and does nothing, so no loop forms.
            if( !_updatingListSelectionModel )
            {
                _updatingListSelectionModel = true;
                try
                {
                    super.resetRowSelection();
                }
                finally
                {
                    _updatingListSelectionModel = false;
                }
            }
            // Notice how we don't message super if
            // updatingListSelectionModel is true. If
            // updatingListSelectionModel is true, it implies the
            // selection model has already been updated and the
            // paths are the only thing that needs to be updated.
        }

        /**
         * Creates and returns an instance of ListSelectionHandler.
         */
        protected ListSelectionListener createListSelectionListener()
        {
            return new ListSelectionHandler();
        }

        /**
         * If <code>updatingListSelectionModel</code> is false, this will reset the
         * selected paths from the selected rows in the list selection model.
         */
        protected void updateSelectedPathsFromSelectedRows()
        {
            if( !_updatingListSelectionModel )
            {
                _updatingListSelectionModel = true;
                try
                {
                    // This is way expensive, ListSelectionModel needs an
                    // enumerator for iterating.
                    int min = listSelectionModel.getMinSelectionIndex();
                    int max = listSelectionModel.getMaxSelectionIndex();

                    // Paths are rebuilt from scratch. Selected rows with no tree path are skipped.
                    clearSelection();
                    if( min != -1 && max != -1 )
                    {
                        // ListSelectionModel has no way to enumerate selected indices, so every
                        // index from min to max is tested.
                        for( int counter = min; counter <= max; counter++ )
                        {
                            if( listSelectionModel.isSelectedIndex( counter ) )
                            {
                                TreePath selPath = _tree.getPathForRow( counter );

                                if( selPath != null )
                                {
                                    addSelectionPath( selPath );
                                }
                            }
                        }
                    }
                }
                finally
                {
                    _updatingListSelectionModel = false;
                }
            }
        }

        /**
         * Updates the selected paths in the DefaultTreeSelectionModel.
         */
        class ListSelectionHandler implements ListSelectionListener
        {
            @Override
            public void valueChanged( ListSelectionEvent e )
            {
                updateSelectedPathsFromSelectedRows();
            }
        }

    }

    public class TreeTableCellEditor extends CustomCellEditor implements TableCellEditor
    {
        @Override
        public Component getTableCellEditorComponent( JTable table, Object value,
                                                      boolean isSelected, int r, int c )
        {
            return _tree;
        }

        @Override
        public boolean isCellEditable( EventObject e )
        {
            if( e instanceof MouseEvent )
            {
                // Finds the tree column, searching from the last column. Only x is shifted, by
                // that column's left edge, because the tree always sits at y 0 with the table's
                // full height.
                for( int counter = getColumnCount() - 1; counter >= 0; counter-- )
                {
                    if( getColumnClass( counter ) == TreeTableModel.class )
                    {
                        MouseEvent me = (MouseEvent) e;
                        // Forward the table's MouseEvent to the tree,
                        // translated into the tree column's coordinates.
                        MouseEvent newME =
                                new MouseEvent( _tree, me.getID(), me.getWhen(), me.getModifiers(),
                                                me.getX()
                                                        - getCellRect( 0, counter, true ).x,
                                                me.getY(), me.getClickCount(), me.isPopupTrigger() );

                        _tree.dispatchEvent( newME );

                        // Don't start editing.
                        return false;
                    }
                }
            }
            // Non-mouse events, such as keystrokes, never start editing.
            return false;
        }
    }

}
