package com.norberen.dtools.nonmvc.filterdialog.view;

import com.norberen.dtools.common.gui.Colours;
import com.norberen.dtools.nonmvc.filterdialog.models.FilterRowType;
import com.norberen.dtools.nonmvc.filterdialog.models.FilterTableColumns;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

/**
 * TableCellEditor that delegates to another editor, chosen by the type of the row and the column being edited.
 */
public class RowEditorChooser implements TableCellEditor {
    
    /**
     * The table this is the editor for.
     */
    private JTable           table;
    /**
     * The currently active editor.
     */
    private TableCellEditor  editor;
    
    /**
     * These editors are supplied through the setters after construction. If one is not set,
     * choosing its row type leaves editor null.
     */
    private ReferenceCellEditor _referenceEditor;
    private FieldComboBoxEditor _fieldEditor;
    
    /**
     * 
     * @param ta table this editor is acting for.
     */
    public RowEditorChooser(JTable ta) {
        table = ta;
    }
    
    public void setReferenceEditor(ReferenceCellEditor referenceEditor) {
        _referenceEditor = referenceEditor;
    }
    
    public void setFieldEditor(FieldComboBoxEditor fieldEditor) {
        _fieldEditor = fieldEditor;
    }
    
    // --- TableCellEditor implementation delegates to current editor ---
    /**
     * {@inheritDoc}
     */
    @Override
    public Component getTableCellEditorComponent(JTable tab, Object value, boolean isSelected, int row, int column) {
        
        // This delegates to whatever selectEditor last chose. editor stays null until
        // isCellEditable or shouldSelectCell has run, and every delegating method depends on that
        // having happened.
        return editor.getTableCellEditorComponent(tab, value, isSelected, row, column);
        
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Object getCellEditorValue() {
        return editor.getCellEditorValue();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean stopCellEditing() {
        return editor.stopCellEditing();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void cancelCellEditing() {
        editor.cancelCellEditing();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isCellEditable(EventObject event) {
        
        // Only mouse events select an editor. Keyboard, programmatic and null events return false,
        // so editing can only start from a click.
        if (event instanceof MouseEvent) {
            selectEditor((MouseEvent) event);
            return editor.isCellEditable(event);
        }
        
        return false;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void addCellEditorListener(CellEditorListener l) {
        editor.addCellEditorListener(l);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void removeCellEditorListener(CellEditorListener l) {
        editor.removeCellEditorListener(l);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean shouldSelectCell(EventObject event) {
        
        // This cast throws ClassCastException for any event that is not a mouse event. A null
        // event passes through and falls back to the anchor row.
        selectEditor((MouseEvent) event);
        
        return editor.shouldSelectCell(event);
        
    }
    
    /**
     * Method to determine which editor should be used and to select it. Switches to a blank component when a SET row is
     * under the cursor.
     * 
     * @param e selection/cursor event.
     */
    protected void selectEditor(MouseEvent e) {
        
        int row;
        int column;
        
        if (e == null) {
            // With no event, the row comes from the selection anchor and column 0 is used. Column
            // 0 is then mapped through IDtoColumn like any other column.
            row = table.getSelectionModel().getAnchorSelectionIndex();
            column = 0;
        } else {
            row = table.rowAtPoint(e.getPoint());
            column = table.columnAtPoint(e.getPoint());
        }
        
        // The row type is read from the model's ROWTYPE column by its fixed column ID, whatever
        // the view's column order is.
        FilterRowType theRowsType = (FilterRowType)table.getModel().getValueAt(row, FilterTableColumns.ROWTYPE.getColumnID());
        
        /* Re-calculate the swing table Column to FilterTableColumn ID because table has it's own column ordering. */
        switch (FilterTableColumns.IDtoColumn(column)) {
            // Only the FIELD_REFERENCE column changes the editor. For any other column, or any row
            // type not listed, the previous editor stays in place, or null if none was chosen yet.
            case FIELD_REFERENCE:
                
                switch(theRowsType) {
                    case SET:
                        // SET rows get a BlankEditor, which is never editable, so editing never
                        // starts in their reference cell.
                        editor= new BlankEditor();
                        break;
                    case FIELD:
                        editor = _fieldEditor;
                        break;
                    case REFERENCE:
                        editor = _referenceEditor;
                        break;
                }
                
                break;
        }
    }
    
    /**
     * A TableCellEditor to place an uneditable blank component in a cell.
     */
    private class BlankEditor implements TableCellEditor {
        
        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // A fresh opaque label in the default table colour makes the SET cell look empty.
            JLabel lab = new JLabel();
            lab.setOpaque(true);
            lab.setBackground(Colours.getDefaultTableColour());
            return lab;
        }
        
        @Override
        public Object getCellEditorValue() {
            return null;
        }
        
        @Override
        public boolean isCellEditable(EventObject anEvent) {
            return false;
        }
        
        @Override
        public boolean shouldSelectCell(EventObject anEvent) {
            return false;
        }
        
        @Override
        public boolean stopCellEditing() {
            // Returning false is harmless here because isCellEditable is always false, so editing
            // never begins through this editor.
            return false;
        }
        
        @Override
        public void cancelCellEditing() {
            // don't care
        }
        
        @Override
        public void addCellEditorListener(CellEditorListener l) {
            // nothing here to do
        }
        
        @Override
        public void removeCellEditorListener(CellEditorListener l) {
            // nothing here to do
        }
        
    }
}
