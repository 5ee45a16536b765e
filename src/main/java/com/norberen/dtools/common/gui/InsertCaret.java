package com.norberen.dtools.common.gui;

import com.norberen.dtools.components.preferences.PreferenceManager;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;

/**
 * Caret that draws a one-pixel line, or a character-wide block in overwrite mode, using the text
 * given to setText.
 */
public class InsertCaret extends DefaultCaret {

	private String text = null;

	/**
	 * The text field argument is not kept. The caret blinks every 500 ms.
	 */
	public InsertCaret(JTextField textComp) {
		setBlinkRate(500);
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Damages the area surrounding the caret to cause it to be repainted in a
	 * new location. This method updates the caret bounds (x, y, width,
	 * and height).
	 * 
	 * @param r
	 *            the current location of the caret
	 * @see #paint
	 */
	@Override
	protected synchronized void damage(Rectangle r) {

		if (r == null) {
			return;
		}

		x = r.x;
		y = r.y;
		// The repaint area is a fixed 32 pixels wide, not the width of r, so a block caret wider
		// than one pixel is also erased when it moves.
		width = 32;
		height = r.height;
		repaint();
	}

	/**
	 * Renders the caret in the caret color. In overwrite mode the caret is a
	 * block as wide as the character under it, which is drawn in white on top;
	 * otherwise it is a vertical line.
	 * 
	 * @param g
	 *            the graphics context
	 */
	@Override
	public void paint(Graphics g) {
		JTextComponent comp = getComponent();
		if (comp == null) {
			return;
		}

		int dot = getDot();
		Rectangle r = null;
		try {
			r = comp.modelToView(dot);
		} catch (BadLocationException e) {
			return;
		}
		if (r == null) {
			return;
		}

		// The old bounds are repainted before being moved, so the previous caret image is cleared.
		// Then the new bounds are set.
		if ((x != r.x) || (y != r.y)) {
			// repaint the old area and move the caret bounds
			repaint();
			x = r.x;
			y = r.y;
			width = 32;
			height = r.height;
		}

		if (isVisible()) {
			String s = null;
			// The text must match the component's content. At or past its end, s stays null and
			// the caret is one pixel wide.
			if ((text != null) && (getDot() < text.length())) {
				s = text.substring(getDot(), getDot() + 1);
			}
			FontMetrics fm = comp.getFontMetrics(comp.getFont());
			// For example, in overwrite mode over a character 7 pixels wide, the block is 7 pixels
			// wide and r.height tall.
			int w = PreferenceManager.isOverwrite() ? ((s == null) ? 1 : fm
					.stringWidth(s)) : 1;

			g.setColor(comp.getCaretColor());
			g.fillRect(r.x, r.y, w, r.height);

			if (PreferenceManager.isOverwrite() && (s != null)) {
				g.setColor(Color.WHITE);
				g.drawString(s, r.x, r.y + fm.getAscent());
			}
		}
	}
}
