/*
 * Draws a table cell's text as a text/hex view in a fixed encoding, building a fresh view for each
 * cell and placing it in this panel, with a horizontal scrollbar always shown and no vertical one.
 */
package com.norberen.dtools.mvc.common.gotodialog.view.renderers;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.mvc.common.texthex.standard.dfed.DFEDStandardTextHexController;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a cell value through a text/hex view in the given encoding.
 */
public class FieldRenderer extends JPanel implements TableCellRenderer {

    /*
     * References
     */
    private DFEDStandardTextHexController _txtHexController;

    private EncodingName _encoding;

    /**
     * Constructor
     */
    public FieldRenderer(EncodingName enc) {
        this.setLayout(new BorderLayout());
        _encoding = enc;
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column) {
        // A new controller per call keeps one cell's text from carrying into the next; the cast
        // requires the cell value to be a String.
        _txtHexController = new DFEDStandardTextHexController(_encoding);
        _txtHexController.getModel().initText((String) value);
        JScrollPane scrollPane =
            new JScrollPane((JPanel) _txtHexController.getView());
        scrollPane
            .setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        scrollPane
            .setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        // Removing the previous scroll pane leaves only the current cell's view in the panel
        // returned to the table.
        this.removeAll();
        this.add(scrollPane, BorderLayout.CENTER);
        return this;
    }
}
