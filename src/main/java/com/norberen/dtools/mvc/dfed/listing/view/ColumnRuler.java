/*
 * Opaque white ruler, 20 pixels high, that labels character columns across the scroll width. Each
 * column gets a short tick, every fifth a taller one and every tenth the tallest plus its number,
 * with the column width taken from 'M' in the default font. When a positive record length is set,
 * a blue marker shows where the record ends.
 */
package com.norberen.dtools.mvc.dfed.listing.view;

import com.norberen.dtools.common.gui.fonts.FontChooser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JLabel;

public class ColumnRuler extends JLabel {

    private final int _maxScrollWidth;

    private static final int BAR_HEIGHT = 20;

    /**
     * These are y values where ticks stop while every tick starts at the bottom (y 20), so a
     * smaller value means a longer tick: 17, 13 and 5 for one, five and ten.
     */
    private static final int ONE_MARK_HEIGHT = BAR_HEIGHT - 3;

    private static final int FIVE_MARK_HEIGHT = BAR_HEIGHT - 7;

    private static final int TEN_MARK_HEIGHT = BAR_HEIGHT - 15;

    private int _recordLength;

    public ColumnRuler(int maxScrollWidth) {
        super();
        this._maxScrollWidth = maxScrollWidth;
        setBackground(Color.WHITE);
        setOpaque(true);
    }

    public void setRecordLength(int recordLength) {
        this._recordLength = recordLength;
        // The repaint moves the record length marker right away.
        this.repaint();
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        FontMetrics metrics = g.getFontMetrics(FontChooser.getDefaultFont());

        int textWidth = metrics.charWidth('M');

        int index = 1;
        int position = index * textWidth + 1;

        while (position < _maxScrollWidth) {
            position = index * textWidth + 1;

            if (index % 10 == 0) {
                // The number is drawn half a column to the right of its tick, so with width 8 the
                // tick for column 10 is at 81 and its label starts at 85.
                draw10Mark(g, position, position + textWidth / 2,
                        index);
            } else if (index % 5 == 0) {
                draw5Mark(g, position);
            } else {
                draw1Mark(g, position);
            }

            index++;
        }

        if (_recordLength > 0) {
            // The marker x is length times column width, so a length of 10 at width 8 lands at 80,
            // one pixel left of the tenth tick.
            drawRecordLengthMarker(g, _recordLength * textWidth, textWidth);
        }
    }

    private void draw1Mark(Graphics g, int position) {
        g.drawLine(position, BAR_HEIGHT, position, ONE_MARK_HEIGHT);
    }

    private void draw5Mark(Graphics g, int position) {
        g.drawLine(position, BAR_HEIGHT, position, FIVE_MARK_HEIGHT);
    }

    private void draw10Mark(Graphics g, int linePosition, int textPosition,
                            int multiplier) {
        g.drawLine(linePosition, BAR_HEIGHT, linePosition, TEN_MARK_HEIGHT);

        // The label baseline sits at y 13, the height where five-column ticks end.
        g.drawString(String.format("%d", multiplier), textPosition,
                FIVE_MARK_HEIGHT);

    }

    private void drawRecordLengthMarker(Graphics g, int position, int textWidth) {
        int xPos = position;
        int width = textWidth / 2;
        g.setColor(Color.BLUE);
        // The block is half a column wide and starts at the height where one-column ticks end.
        g.fillRect(xPos, ONE_MARK_HEIGHT, width, ONE_MARK_HEIGHT);
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(_maxScrollWidth, BAR_HEIGHT);
    }
}
