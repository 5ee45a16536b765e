package com.norberen.dtools.nonmvc.filterdialog.view;

import com.norberen.dtools.common.gui.Colours;
import com.norberen.dtools.nonmvc.filterdialog.FilterTable;
import com.norberen.dtools.nonmvc.filterdialog.models.FilterRowType;
import com.norberen.dtools.nonmvc.filterdialog.models.FilterTableColumns;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * TableCellRenderer that delegates to another renderer, chosen by the type of the row and the column being rendered.
 */
public class RowRendererChooser extends JComponent implements TableCellRenderer {
    
    private ReferenceCellRenderer _referenceRenderer;
    private FieldComboBoxRenderer _fieldRenderer;
    private BlankRenderer _blankRenderer;
    
    /**
     * The table this is the renderer for.
     */
    JTable table;
    
    /**
     * 
     * @param ta table this renderer is acting for.
     */
    public RowRendererChooser(JTable ta) {
        table = ta;
        // Only the blank renderer is created here. The other two come from the setters.
        _blankRenderer = new BlankRenderer();
    }
    
    public void setReferenceRenderer(ReferenceCellRenderer renderer) {
        _referenceRenderer = renderer;
    }
    
    public void setFieldRenderer(FieldComboBoxRenderer fieldRenderer) {
        _fieldRenderer = fieldRenderer;
    }
    
    /**
     * This returns null for any column other than FIELD_REFERENCE and for row types other than
     * SET, FIELD and REFERENCE. The chooser must therefore only be installed on that column.
     */
    public TableCellRenderer selectRenderer(int row, int column) {
        
        TableCellRenderer renderer = null;
        FilterRowType theRowsType = (FilterRowType)table.getModel().getValueAt(row, FilterTableColumns.ROWTYPE.getColumnID());

        /* Re-calculate the swing table Column to FilterTableColumn ID because table has it's own column ordering. */
        switch (FilterTableColumns.IDtoColumn(column)) {
            case FIELD_REFERENCE:
                
                switch(theRowsType) {
                    case SET:
                        renderer = _blankRenderer;
                        break;
                    case FIELD:
                        renderer = _fieldRenderer;
                        break;
                    case REFERENCE:
                        renderer = _referenceRenderer;
                        break;
                }
                
                break;
        }
        
        return renderer;

    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Component getTableCellRendererComponent(JTable tab, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        
        // This throws a NullPointerException whenever selectRenderer returns null.
        return selectRenderer(row, column).getTableCellRendererComponent(tab, value, isSelected, hasFocus, row, column);
        
    }
    
    /**
     * A TableCellRenderer to place an uneditable blank component in a cell.
     */
    private class BlankRenderer implements TableCellRenderer {
        
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The table must be a FilterTable, because it is cast to one here.
            boolean tableEnabled = ((FilterTable) table).getEnabled();
            
            JLabel lab = new JLabel();
            lab.setOpaque(true);
            // The colouring follows ReferenceCellRenderer: the selection colour is used only while
            // the table is enabled.
            lab.setBackground(tableEnabled && isSelected ? Colours.getSelectionColour() : Colours.getDefaultTableColour());
            return lab;
        }
        
    }
    
}
