/*
 * Turns a table's selection changes into two callbacks: subclasses implement rowSelected for a
 * valid row and noRowSelected for any other case.
 */
package com.norberen.dtools.common.gui.recordlisttable.selectionlistener;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class TableSelectionListener implements ListSelectionListener
{

    //~ Instance fields ----------------------------------------------------------------------------------------------

    private JTable _table;


    //~ Constructors -------------------------------------------------------------------------------------------------

    public TableSelectionListener(JTable table)
    {
        _table = table;
    }


    //~ Methods ------------------------------------------------------------------------------------------------------

    public void valueChanged(ListSelectionEvent event)
    {
        int selectedIndex = _table.getSelectedRow();

        // getSelectedRow gives -1 when nothing is selected, and the upper bound catches a
        // selection beyond the current row count; both cases go to noRowSelected.
        if ((selectedIndex >= 0) && (selectedIndex < _table.getRowCount()))
        {
            rowSelected(selectedIndex);
        }
        else
        {
            noRowSelected();
        }
    }


    public abstract void rowSelected(int newSelectedIndex);


    public abstract void noRowSelected();
}
