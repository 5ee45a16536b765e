package com.norberen.dtools.common.gui;

import java.awt.Component;

import javax.swing.JPanel;

public class PropPanel extends JPanel {

	/**
	 * Set enabled + all children
	 * Note: if any components (panels) contain panels
	 * they will need to override this method.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		Component[] components = getComponents();
		// Only direct children change. Nested panels keep their children's state, and this panel's
		// own enabled flag is updated as well.
		for (final Component c : components) {
			c.setEnabled(enabled);
		}
		repaint();
	}
}
