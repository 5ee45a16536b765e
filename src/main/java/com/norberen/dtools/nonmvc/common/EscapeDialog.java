package com.norberen.dtools.nonmvc.common;

import com.norberen.dtools.common.gui.icons.MFIcon;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * 
 * An extension of {@link JDialog} that hides itself when the ESCAPE key is pressed.
 *
 * This class overrides {@link #createRootPane}, which JDialog calls from its own constructor,
 * before any subclass field initializers have run.
 *
 */
public class EscapeDialog extends JDialog
{
	/**
	 * Set in the constructor and applied only in postConstructor.
	 */
	boolean _allowResize;

	public EscapeDialog(java.awt.Frame parent, String title, MFIcon icon, boolean allowResize)
	{
		// Always modal, so setVisible(true) in postConstructor blocks until the dialog is hidden
		// or disposed.
		super(parent,true);
		_allowResize = allowResize;

		if(icon != null)
		{
			super.setIconImage(icon.getDefaultTitleBarSizeImage());
		}

		super.setTitle(title);
	}

	/**
	 * Packs, positions and shows the dialog; subclasses call this once their components are added
	 */
	public void postConstructor()
	{
		pack();

		super.setResizable(_allowResize);
		super.setLocationRelativeTo(super.getParent());

		// Because the dialog is modal, this call returns only after the dialog closes.
		this.setVisible(true);
	}

	/**
	 * Creates a root pane that hides the dialog on ESCAPE.
	 */
	@Override
	protected JRootPane createRootPane()
	{
		ActionListener actionListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent actionEvent)
			{
				EscapeDialog.this.setVisible(false);
			}
		};

		// Runs inside JDialog's constructor, before _allowResize is assigned, so this method must
		// not depend on subclass fields.
		JRootPane rootPane = new JRootPane();
		// WHEN_IN_FOCUSED_WINDOW fires whichever component holds focus. ESCAPE only hides the
		// dialog; it does not dispose it.
		rootPane.registerKeyboardAction(actionListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

		return rootPane;
	}

}
