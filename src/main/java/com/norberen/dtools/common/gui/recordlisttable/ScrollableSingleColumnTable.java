/*
 * Wraps a SingleColumnTable in a scroll pane whose scroll bars appear only when the content
 * overflows, and gives callers the table through getTable.
 */
package com.norberen.dtools.common.gui.recordlisttable;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

@SuppressWarnings("serial")
public class ScrollableSingleColumnTable<E> extends JScrollPane
{

    //~ Instance fields ----------------------------------------------------------------------------------------------

    private SingleColumnTable<E> _table;


    //~ Constructors -------------------------------------------------------------------------------------------------

    public ScrollableSingleColumnTable()
    {
        initComponents();
    }


    //~ Methods ------------------------------------------------------------------------------------------------------

    private void initComponents()
    {
        // The table is handed this scroll pane when it is built and then becomes the viewport's
        // view.
        _table = new SingleColumnTable<E>(this);
        getViewport().add(_table);
        setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    }


    public SingleColumnTable<E> getTable()
    {
        return _table;
    }
}
