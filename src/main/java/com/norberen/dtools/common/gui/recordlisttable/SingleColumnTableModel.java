/*
 * Holds the list's records in one editable column, with one record per row.
 */
package com.norberen.dtools.common.gui.recordlisttable;

import java.util.List;

import javax.swing.table.DefaultTableModel;

@SuppressWarnings({ "serial", "MagicNumber" })
public class SingleColumnTableModel<E> extends DefaultTableModel
{

    //~ Constructors -------------------------------------------------------------------------------------------------

    public SingleColumnTableModel()
    {
        setColumnCount(1);
    }


    //~ Methods ------------------------------------------------------------------------------------------------------

    public boolean isCellEditable(int row, int column)
    {

        //all cells are editable
        return true;
    }


    public void setData(List<E> data)
    {
        // Setting the row count first cuts or pads the table to the list size, so rows left from a
        // longer earlier list are dropped, and an empty list leaves no rows.
        setRowCount(data.size());

        for (int index = 0; index < data.size(); index++)
        {
            setValueAt(data.get(index), index, 0);
        }
    }
}
