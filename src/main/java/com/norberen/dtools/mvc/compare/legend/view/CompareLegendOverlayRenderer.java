package com.norberen.dtools.mvc.compare.legend.view;

import com.norberen.dtools.common.gui.Colours;
import com.norberen.dtools.common.gui.DPI;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.components.compare.objects.entries.field.AbstractFieldCompareEntry;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * The {@link CompareLegendOverlayRenderer} is used to render a list of {@link AbstractFieldCompareEntry} objects in
 * the "STRUCTURE" view of the legend panel.
 * 
 * The actual Component returned by this is used as a renderer, not as the input table type of this view. The data
 * model of this view on the other hand is comprised of {@link AbstractFieldCompareEntry} objects, which are used to
 * create the resulting output component. This is done in the
 * {@link CompareLegendOverlayRenderer#getTableCellRendererComponent} method.
 * 
 */
public class CompareLegendOverlayRenderer extends JPanel implements TableCellRenderer
{
    // Local variables
    private JLabel _label = new JLabel();
    /**
     * Fixed once per renderer, so a later change of the DPI cell height is not picked up.
     */
    private final int ICON_SIZE;

    public CompareLegendOverlayRenderer()
    {
        setLayout(new BorderLayout());

        add(_label, BorderLayout.CENTER);

        _label.setHorizontalAlignment(SwingConstants.CENTER);
        _label.setHorizontalTextPosition(SwingConstants.CENTER);
        _label.setOpaque(true);

        // Kept 3 pixels under the row height the legend tables use, e.g. a cell height of 20 gives
        // a 17x17 icon.
        ICON_SIZE = DPI.getCellHeight() - 3;
    }// end CompareLegendOverlayRenderer()

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column)
    {
        // The value must be an AbstractFieldCompareEntry, or the cast throws ClassCastException; a
        // null value fails at getType() below.
        AbstractFieldCompareEntry recordEntry = (AbstractFieldCompareEntry) value;

        // One label is shared by every cell, so each case sets both icon and background to replace
        // what the previous cell left behind.
        switch (recordEntry.getType())
        {
        case MATCHED:
            // A null icon clears the icon left by an earlier changed, inserted or deleted row.
            _label.setIcon(null);
            _label.setBackground(Colours.COMPARE_MATCHED_REC_BACKGROUND_COLOUR);
            break;
        case CHANGED:
            _label.setIcon(MFIcon.RECORD_EDIT.getCustomSizeIcon(ICON_SIZE, ICON_SIZE));
            _label.setBackground(Colours.COMPARE_CHANGED_REC_BACKGROUND_COLOUR);
            break;
        case INSERTED_RIGHT_DELETED_LEFT:
            _label.setIcon(MFIcon.RECORD_INSERT.getCustomSizeIcon(ICON_SIZE, ICON_SIZE));
            _label.setBackground(Colours.COMPARE_CHANGED_REC_HIGHLIGHT_COLOUR);
            break;
        case INSERTED_LEFT_DELETED_RIGHT:
            _label.setIcon(MFIcon.RECORD_DELETE.getCustomSizeIcon(ICON_SIZE, ICON_SIZE));
            _label.setBackground(Colours.COMPARE_INSERTED_DELETED_REC_COLOUR);
            break;
        }// end switch(recordEntry.getType())

        // Selection and focus are ignored, so a selected row looks the same as any other.
        return this;
    }// end getTableCellRendererComponent(...)

}// end CompareLegendOverlayRenderer
