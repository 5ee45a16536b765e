package com.norberen.dtools.common.gui;

import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.mvc.abstractbase.IBaseView;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * An escape dialog is a dialog that is closed when the user presses the escape
 * key.
 * 
 */
public class NewEscapeDialog extends JDialog {

	/**
	 * The parent must be a Component, or the cast throws ClassCastException.
	 */
	public NewEscapeDialog(IBaseView parent, String title, MFIcon icon) {
		this(title, icon);
		setLocationRelativeTo((Component) parent);
	}

	public NewEscapeDialog(String title, MFIcon icon) {
		initComponents(title, icon);
	}

	/**
	 * Initialize the dialog icon, title and component listener.
	 */
	private void initComponents(String title, MFIcon icon) {

		// Load the Window icon
		if (icon != null) {
			setIconImage(icon.getDefaultTitleBarSizeImage());
		}
		setTitle(title);
		addComponentListener(new MyComponentListener());
	}

	public void showInitialView(Component parent, boolean resizable) {
		showInitialView(parent, true, resizable);
	}

	public void showInitialView(Component parent, boolean modal,
			boolean resizable) {

		setModal(modal);
		setResizable(resizable);

		// An already visible dialog only takes the new modal and resizable settings. It is not
		// packed or moved again.
		if (!isVisible()) {

			// The dialog is packed before it is positioned, so centring uses its final size.
			pack();

			// Set the new location
			setLocationRelativeTo(parent);

			// Perform any post creation/load operations
			setVisible(true);
		}
	}

	/**
	 * Escape only hides the dialog and does not dispose it, so the same instance can be shown
	 * again.
	 */
	@Override
	protected JRootPane createRootPane() {

		ActionListener actionListener = new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				NewEscapeDialog.this.setVisible(false);
			}
		};

		JRootPane pane = new JRootPane();

		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child has the focus.
		pane.registerKeyboardAction(actionListener,
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		return pane;
	}

	/**
	 * Perform post-load activities.
	 * 
	 * Designed to be overridden by the sub classes.
	 */
	protected void viewLoaded() {
		return;
	}

	// /////////////////////////////////////////////////////////////////////////////////////
	// Component Listener
	// /////////////////////////////////////////////////////////////////////////////////////

	public class MyComponentListener implements ComponentListener {
		public void componentHidden(ComponentEvent e) {
		}

		public void componentMoved(ComponentEvent e) {
		}

		public void componentResized(ComponentEvent e) {
		}

		public void componentShown(ComponentEvent e) {
			// This runs every time the dialog is shown, not only the first time.
			viewLoaded();
		}
	}

}
