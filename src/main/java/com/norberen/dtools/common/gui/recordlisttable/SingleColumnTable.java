/*
 * Shows a list of records as one column, with no header and no grid, backed by a
 * SingleColumnTableModel, and allows only one selected row at a time. Callers load rows with
 * updateList and supply the column's renderer and editor. setSelectedIndex moves the selection
 * and, when the table or its editor has focus, carries editing and the caret position to the new
 * row. A right click widens the column and then selects the clicked row through setSelectedIndex.
 * The encoding name is only stored here for other code to read.
 */
package com.norberen.dtools.common.gui.recordlisttable;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.gui.DPI;
import com.norberen.dtools.common.gui.autosizetable.AutoSizeTable;
import com.norberen.dtools.common.gui.fonts.FontChooser;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.rendererandeditor.value.AbstractValueCellEditor;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

@SuppressWarnings("serial")
public class SingleColumnTable<E> extends AutoSizeTable
{

    //~ Instance fields ----------------------------------------------------------------------------------------------

    private SingleColumnTableModel<E> _model;
    /**
     * Column 0 of the model, taken once in the constructor; the renderer, the editor and the
     * right-click width change all go through it.
     */
    private TableColumn               _column;
    private EncodingName              _encodingName;


    //~ Constructors -------------------------------------------------------------------------------------------------

    public SingleColumnTable(JScrollPane scrollPane)
    {
        this(scrollPane, new SingleColumnTableModel<E>());
    }


    public SingleColumnTable(JScrollPane scrollPane, SingleColumnTableModel<E> model)
    {
        super(scrollPane);
        _model  = model;
        setModel(_model);
        // The model must be set before this line and must have at least one column, since column 0
        // is read from the column model it produced.
        _column = getColumnModel().getColumn(0);
        initComponents();
    }


    //~ Methods ------------------------------------------------------------------------------------------------------

    public void setRenderer(TableCellRenderer renderer)
    {
        _column.setCellRenderer(renderer);
    }


    public void setEditor(TableCellEditor editor)
    {
        _column.setCellEditor(editor);
    }


    private void initComponents()
    {
        setRowHeight(DPI.getCellHeight());
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setFont(FontChooser.getDefaultFont());
        getTableHeader().setUI(null); // hide table header
        setShowGrid(false);
        addMouseListener(new TableMouseListener());
    }


    /**
     * @param  index  The index of the record to be selected.  This selects the row at that record index and starts
     *                editing when the table or its editor has focus.
     */
    public void setSelectedIndex(int index)
    {
        // The column editor must be an AbstractValueCellEditor, so setEditor has to be called with
        // one before this method runs.
        AbstractValueCellEditor editor = (AbstractValueCellEditor) _column.getCellEditor();

        if (isEditing())
        {

            //if the requested index is the same as the current line, do nothing.
            if (getSelectedRow() == index)
            {
                return;
            }

            // The edit on the old row is stopped before the selection moves, so the value typed
            // there is committed first.
            editor.stopCellEditing();
        }

        getSelectionModel().setSelectionInterval(index, index);

        // Editing moves to the new row only while the table or its editor has focus. Otherwise
        // this method only changes the selection.
        if (hasFocus() || editor.hasFocus())
        {
            // The caret offset is read before editCellAt and put back afterwards, so the typing
            // position carries across rows; a caret at 5 on row 2 is still at 5 on row 3.
            int caret    = editor.getCaretPosition();

            editCellAt(index, 0);

            editor.setCaretPosition(caret);

            // Focus goes to the table first and then to the new editor component, so keystrokes
            // reach the editor.
            requestFocusInWindow();
            getEditorComponent().requestFocusInWindow();
        }
    }


    public void updateList(List<E> data)
    {
        _model.setData(data);
    }


    public void setEncodingName(EncodingName encodingName)
    {
        _encodingName = encodingName;
    }


    public EncodingName getEncodingName()
    {
        return _encodingName;
    }


    //~ Inner Classes ------------------------------------------------------------------------------------------------

    private class TableMouseListener implements MouseListener
    {

        //~ Instance fields ------------------------------------------------------------------------------------------

        private SingleColumnTable<E> _table;

        //~ Constructors ---------------------------------------------------------------------------------------------

        public TableMouseListener()
        {
            _table = SingleColumnTable.this;
        }


        //~ Methods --------------------------------------------------------------------------------------------------

        public void mouseClicked(MouseEvent event)
        {

            if (event.getSource().equals(_table))
            {
                Point point = _table.getMousePosition();

                if (point != null)
                {
                    int index = _table.rowAtPoint(point);

                    if (event.getButton() == MouseEvent.BUTTON3)
                    {
                        // The column is widened to the width of the component two levels up, which
                        // is the scroll pane when the table sits in a viewport.
                        _column.setPreferredWidth(getParent().getParent().getSize().width);
                        _table.setSelectedIndex(index);
                    }
                }

                // Every click on the table is consumed, not only right clicks.
                event.consume();
            }
        }


        public void mouseEntered(MouseEvent mouseevent)
        {
        }


        public void mouseExited(MouseEvent mouseevent)
        {
        }


        public void mousePressed(MouseEvent mouseevent)
        {
        }


        public void mouseReleased(MouseEvent mouseevent)
        {
        }
    }
}
