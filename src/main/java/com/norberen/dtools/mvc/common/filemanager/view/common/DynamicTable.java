package com.norberen.dtools.mvc.common.filemanager.view.common;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A modification of <code>JTable</code> which provides methods to
 * apply column widths and determine the proposed column widths.
 */
public abstract class DynamicTable extends JTable
{
    /** Number of columns in the table */
    protected int  NUM_COLUMNS;

    /** Column widths */
    private int[]  _displayedColumnWidths;


    /**
     * Repaints this component.
     */
    @Override
    public void repaint()
    {
        // The stored widths are pushed back into the column model on every repaint. They therefore
        // override any preferred width set elsewhere since the last setDisplayedColWidths call.
        super.repaint();

        applyDisplayedColWidths();
    }

    /**
     * Returns an array of column widths where the sum will equal the visible width
     * of the component.
     *
     * @return The proposed column widths
     */
    public int[] getProposedColumnWidths()
    {
        // Every column but the last is sized from its header. The last column takes whatever
        // parent width is left. Example: parent 500 wide, headers 120 and 80, last column 300.
        int totalWidth  = 0;
        int[] colWidths = new int[NUM_COLUMNS];
        TableColumn col = null;

        // Leave the last column for after all other columns have been processed.
        for(int i = 0; i < NUM_COLUMNS - 1; i++)
        {
            col = getColumnModel().getColumn(i);
            int minWidth = col.getMinWidth();
            int maxWidth = col.getMaxWidth();

            Object headerValue = col.getHeaderValue();
            TableCellRenderer headerRenderer = col.getHeaderRenderer();
            if (headerRenderer == null)
                headerRenderer = getTableHeader().getDefaultRenderer();

            // Row -1 asks the renderer for the header component, so the width measured is that of
            // the header text and its border.
            Component comp = headerRenderer.getTableCellRendererComponent(this, headerValue, false, false, -1, 0);
            int preferredWidth = comp.getPreferredSize().width;

            // Add on some space to the calculated width to ensure
            // column headers dont get cut off by the layout manager.
            int computedWidth = preferredWidth + getIntercellSpacing().width;
            // A column is never proposed narrower than its own minimum width.
            int actualCol = Math.max(minWidth, computedWidth);

            int columnWidth = getTableColumnWidth(i, actualCol, maxWidth);
            colWidths[i] = columnWidth;
            totalWidth += columnWidth;
        }

        // Process the last column
        if (this.getParent() != null)
        {
            // With no parent, the last entry stays 0.
            int currentWidth = getParent().getSize().width;
            colWidths[NUM_COLUMNS - 1] = currentWidth - totalWidth;
        }

        return colWidths;
    }

    /**
     * Returns a suggested width for a column.
     *
     * @param  columnIndex      Index of the column
     * @param  suggestedMinSize The suggested min threshold size
     * @param  suggestedMaxSize The suggested max threshold size
     *
     * @return The suggested width of the column.
     */
    protected abstract int getTableColumnWidth(int columnIndex, int suggestedMinSize, int suggestedMaxSize);

    /**
     * Sets the preferred column widths of the table
     *
     * @param widths the widths to display this component's columns
     */
    public void setDisplayedColWidths(int[] widths)
    {
        // The array is kept as given, not copied, so later changes to it take effect on the next
        // repaint.
        _displayedColumnWidths = widths;
        this.applyDisplayedColWidths();
    }

    /**
     * Applies the preferred column widths to the table's column model.
     */
    protected void applyDisplayedColWidths()
    {
        // A null array, or one whose length differs from the column count, is ignored and no width
        // is changed.
        if (_displayedColumnWidths != null && _displayedColumnWidths.length == getColumnCount())
        {
            for (int i = 0; i < getColumnCount(); i++)
            {
                getColumnModel().getColumn(i).setPreferredWidth(_displayedColumnWidths[i]);
            }
        }
    }
}
