/*
 * Transparent overlay that draws a light gray vertical line at every tenth character column,
 * reaching from the top down to the bar height. A column is taken to be the width of 'M' in the
 * default font, and the bar height is a row count times the DPI cell height.
 */
package com.norberen.dtools.mvc.dfed.listing.view;

import com.norberen.dtools.common.gui.DPI;
import com.norberen.dtools.common.gui.fonts.FontChooser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JComponent;

public class ColumnDisplay extends JComponent {

    private final int _maxScrollWidth;

    private static final int HEIGHT = DPI.getCellHeight();

    private int _barHeight;

    public ColumnDisplay(int maxScrollWidth, int numRows) {
        super();
        this._maxScrollWidth = maxScrollWidth;
        this._barHeight = numRows * HEIGHT;
        setOpaque(false);
    }

    public void setBarHeight(int numRows) {
        // Only stores the new pixel height; nothing here triggers a repaint.
        this._barHeight = numRows * HEIGHT;
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);

        Color c = g.getColor();
        Font f = g.getFont();

        g.setColor(Color.LIGHT_GRAY);
        g.setFont(FontChooser.getDefaultFont());

        // With a column width of 8, the tenth mark falls at 10 * 8 + 1 = 81.
        int textWidth = g.getFontMetrics().charWidth('M');

        int index = 1;
        int position = index * textWidth + 1;

        // The test uses the position from the previous step, so the last mark computed can lie one
        // column past the scroll width.
        while (position < _maxScrollWidth) {
            position = index * textWidth + 1;

            if (index % 10 == 0) {
                drawMark(g, position);
            }

            index++;
        }

        // The caller's color and font are put back so later painting with this Graphics is
        // unaffected.
        g.setColor(c);
        g.setFont(f);
    }

    private void drawMark(Graphics g, int position) {
        g.drawLine(position, _barHeight, position, 0);
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(_maxScrollWidth, _barHeight);
    }

}
