package com.norberen.dtools.mvc.compare.legend.view;

import com.norberen.dtools.common.gui.Colours;
import com.norberen.dtools.common.gui.DPI;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.components.compare.objects.entries.record.AbstractRecordCompareEntry;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * The {@link CompareLegendRecordRenderer} is used to render a list of {@link AbstractRecordCompareEntry} objects
 * in its "RECORD" view (used by the overall legend panel).
 * 
 * The actual Component returned by this is used as a renderer, not as the input table type of this view. The data
 * model of this view on the other hand is comprised of {@link AbstractRecordCompareEntry} objects, which are used to
 * create the resulting output component. This is done in the
 * {@link CompareLegendRecordRenderer#getTableCellRendererComponent} method.
 * 
 */
public class CompareLegendRecordRenderer extends JPanel implements TableCellRenderer
{
    // Local variables
    private JLabel _label = new JLabel();
    /**
     * Read from DPI once at construction and reused for every cell.
     */
    private final int ICON_SIZE;

    public CompareLegendRecordRenderer()
    {
        setLayout(new BorderLayout());

        add(_label, BorderLayout.CENTER);

        _label.setHorizontalAlignment(SwingConstants.CENTER);
        _label.setHorizontalTextPosition(SwingConstants.CENTER);
        _label.setOpaque(true);

        // Three pixels below the table's row height, so a cell height of 24 gives a 21x21 icon.
        ICON_SIZE = DPI.getCellHeight() - 3;
    }// end CompareLegendRecordRenderer()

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
        // Values that are not AbstractRecordCompareEntry throw ClassCastException here; a null
        // value fails at getType().
        AbstractRecordCompareEntry recordEntry = (AbstractRecordCompareEntry) value;

        // Every cell goes through the same label, so each case resets both the icon and the
        // background.
        switch (recordEntry.getType())
        {
        case MATCHED:
            // The icon is cleared because the label may still hold one from the previous row.
            _label.setIcon(null);
            _label.setBackground(Colours.COMPARE_MATCHED_REC_BACKGROUND_COLOUR);
            break;
        case CHANGED:
            _label.setIcon(MFIcon.RECORD_EDIT.getCustomSizeIcon(ICON_SIZE, ICON_SIZE));
            _label.setBackground(Colours.COMPARE_CHANGED_REC_BACKGROUND_COLOUR);
            break;
        case INSERTED_RIGHT_OR_DELETED_LEFT:
            _label.setIcon(MFIcon.RECORD_INSERT.getCustomSizeIcon(ICON_SIZE, ICON_SIZE));
            _label.setBackground(Colours.COMPARE_CHANGED_REC_HIGHLIGHT_COLOUR);
            break;
        case INSERTED_LEFT_OR_DELETED_RIGHT:
            _label.setIcon(MFIcon.RECORD_DELETE.getCustomSizeIcon(ICON_SIZE, ICON_SIZE));
            _label.setBackground(Colours.COMPARE_INSERTED_DELETED_REC_COLOUR);
            break;
        }// end switch(recordEntry.getType())

        // The same panel is returned for every row; the table paints it, and then the next call
        // reconfigures it.
        return this;
    }// end getTableCellRendererComponent(...)
}// end CompareLegendRecordRenderer
