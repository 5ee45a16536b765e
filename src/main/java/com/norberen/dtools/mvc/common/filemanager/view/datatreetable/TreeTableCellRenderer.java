package com.norberen.dtools.mvc.common.filemanager.view.datatreetable;

import com.norberen.dtools.common.gui.Colours;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;

/**
 * TreeTableCellRenderer is a JTree and a TableCellRenderer. This extends the class to
 * enable it to appear in a JTable and paint at the appropriate position.
 */
@SuppressWarnings("serial")
public class TreeTableCellRenderer extends JTree implements TableCellRenderer
{

    /**
     * Last table/tree row asked to renderer.
     */
    protected int _visibleRow;

    /** Height of the tree, kept in line with the table. */
    private int _height;

    public TreeTableCellRenderer( TreeModel model )
    {
        super( model );
        // With the root hidden, its children are the top-level rows, so tree row n is table row n.
        setRootVisible( false );
        setShowsRootHandles( true );

        setCellRenderer( new CustomTreeCellRenderer() );
    }

    /**
     * Update the UI
     */
    @Override
    public void updateUI()
    {
        super.updateUI();

        TreeCellRenderer tcr = getCellRenderer();
        if( tcr instanceof DefaultTreeCellRenderer )
        {
            // Reapplied on every UI update so tree selection colours match the table's.
            DefaultTreeCellRenderer dtcr = ( (DefaultTreeCellRenderer) tcr );
            // Use the table's selection colours
            dtcr.setTextSelectionColor(
                    UIManager.getColor( "Table.selectionForeground" ) );
            dtcr.setBackgroundSelectionColor(
                    UIManager.getColor( "Table.selectionBackground" ) );
        }
    }

    /**
     * Sets the height used for the tree bounds.
     */
    public void setHeight( int height )
    {
        _height = height;

    }

    /**
     * This is overridden to set the height to match that of the JTable.
     */
    @Override
    public void setBounds( int x, int y, int w, int h )
    {
        // y and h are ignored. The tree is always placed at y 0 with the table's height, so that
        // paint's translation can pick out a row.
        super.setBounds( x, 0, w, _height );
    }

    /**
     * Sublcassed to translate the graphics such that the last visible row will be
     * drawn at 0,0.
     */
    @Override
    public void paint( Graphics g )
    {
        // Shifts the tree up by row times row height. For row 3 at height 20, the shift is -60, so
        // row 3 lands at the top of the cell.
        g.translate( 0, -_visibleRow * getRowHeight() );
        super.paint( g );
    }

    @Override
    public Component getTableCellRendererComponent( JTable table, Object value,
                                                    boolean isSelected, boolean hasFocus,
                                                    int row, int col )
    {

        // Set the border
        setOpaque( true );
        setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );

        // Selection overrides the striping. Odd rows are white and even rows use the alternate
        // colour.
        if( isSelected )
        {
            setBackground( Colours.getSelectionColour() );
        }
        else if( ( row & 1 ) == 1 )
        {
            // odd
            setBackground( Color.WHITE );
        }
        else
        {
            // even
            setBackground( Colours.getRowAltColour() );
        }

        // Record the visible row
        _visibleRow = row;
        // The same JTree instance serves every row. Only the row recorded above changes what paint
        // shows.
        return this;
    }
}
