package com.norberen.dtools.mvc.common.filemanager.view.common.renderers;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * This class represents a customized header renderer.
 */
public class CustomHeaderRenderer implements TableCellRenderer
{
    /** The default header renderer. */
    TableCellRenderer _defaultRenderer;


    /**
     * Instantiate a CustomHeaderRenderer with the specified default header renderer.
     *
     * @param renderer TableCellRenderer
     */
    public CustomHeaderRenderer(TableCellRenderer renderer)
    {
        // Wraps the given renderer so the normal header look is kept and only alignment and
        // padding change.
        _defaultRenderer = renderer;
    }


    /**
     * Returns the customized component.
     *
     * @return Component
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected,
                                                   boolean hasFocus, int row, int column)
    {
        Component comp = _defaultRenderer.getTableCellRendererComponent(table, obj, isSelected,
                                                                        hasFocus, row, column);

        // Customise all components
        JLabel label = (JLabel)comp;
        label.setHorizontalAlignment(JLabel.CENTER);
        // The 10 pixel side padding also goes into any header width measured from this renderer.
        label.setBorder(BorderFactory.createEmptyBorder(3, 10, 3, 10));

        return label;
    }
}
