package com.norberen.dtools.common.gui.autosizetable;

import java.awt.Graphics;

import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Table that resizes its first column on every paint so that it fills the
 * width of the enclosing scroll pane, or the configured maximum character
 * width if that is larger.
 */
public class AutoSizeTable extends JTable {
    private JScrollPane _scrollPane;
    /**
     * Integer.MIN_VALUE means the configured width can never win in resizeLastColumn until
     * setMaxCharacterLength has been called.
     */
    private int _baseDataWidth = Integer.MIN_VALUE; // Min Integer value by default

    public AutoSizeTable(JScrollPane pane) {
        _scrollPane = pane;
    }

    public void setMaxCharacterLength(int characterLength) {
        _baseDataWidth = characterLength * this.getFontMetrics(this.getFont()).charWidth('M');
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        resizeLastColumn();
    }

    protected void resizeLastColumn() {
        int columnWidth = 0;
        int borderPadding = 0;

        int scrollbarWidth = _scrollPane.getVerticalScrollBar().getWidth();
        columnWidth += scrollbarWidth;

        int baseWidth = columnWidth + borderPadding;

        // If we're still less than our base width, just use the base width
        baseWidth += _baseDataWidth;
        // Example: a scrollbar 15 wide, a pane 400 wide and a base data width of 500 give max(515,
        // 385) = 515. With no maximum set, the result is 385.
        columnWidth = Math.max(baseWidth, _scrollPane.getSize().width - columnWidth);

        int columnCount = this.getColumnModel().getColumnCount();

        getColumnModel().getColumn(columnCount - 1);

        getColumnModel().getColumn(0).setPreferredWidth(columnWidth);
    }
}
