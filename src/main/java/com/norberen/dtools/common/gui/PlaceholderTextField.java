/*
 * Text field that paints a hint string, anti-aliased and in the disabled-text color, while its own
 * text is empty; the hint's baseline y comes from the caller, not from the font.
 */
package com.norberen.dtools.common.gui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JTextField;

public class PlaceholderTextField extends JTextField {
	private String _placeholder;
	private int _top;

	public PlaceholderTextField() {

	}

	public PlaceholderTextField(String placeholder, int top) {
		super();
		this._placeholder = placeholder;
		this._top = top;
	}

	public void setPlaceholder(String s) {
		_placeholder = s;
	}

	public void setTop(int t) {
		_top = t;
	}

	@Override
	protected void paintComponent(Graphics pG) {
		super.paintComponent(pG);

		if (_placeholder == null || _placeholder.length() == 0
				|| getText().length() > 0) {
			return;
		}

		final Graphics2D g = (Graphics2D) pG;
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(getDisabledTextColor());
		// The x position follows the left inset so the hint starts where typed text would.
		g.drawString(_placeholder, getInsets().left, _top);
	}

}
