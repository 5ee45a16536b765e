package com.norberen.dtools.common.gui;

import com.norberen.dtools.nls.NLS;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Right-aligned OK and Cancel pair. The panel attaches no listeners; callers wire actions through
 * the getters.
 */
public class ButtonPanel extends JPanel {
	
	private JButton _okButton;
	private JButton _cancelButton;
	
	/**
	 * Creates the JPanel containing the ok and cancel JButtons
	 */
	public ButtonPanel() {
		this(NLS.get("ButtonPanel.OK"), NLS.get("ButtonPanel.Cancel")); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * Creates the JPanel containing the ok and cancel JButtons
	 * @param okText to show on the ok button
	 * @param cancelText to show on the cancel button
	 */
	public ButtonPanel(String okText, String cancelText) {
		super();

		// Right alignment keeps the buttons at the right edge as the panel widens. OK is added
		// first, so it sits to the left of Cancel.
		setLayout(new FlowLayout(FlowLayout.RIGHT));
		_okButton = new JButton(okText);
		// Width stays at 100 px at every scale. Only the height follows the DPI-scaled
		// GuiUtils.BUTTON_HEIGHT.
		_okButton.setPreferredSize(new Dimension(100, GuiUtils.BUTTON_HEIGHT));
		add(_okButton);
		_cancelButton = new JButton(cancelText);
		_cancelButton.setPreferredSize(new Dimension(100, GuiUtils.BUTTON_HEIGHT));
		add(_cancelButton);
	}
	/**
	 * @return the OK JButton
	 */
	public JButton getOKButton() {
		return this._okButton;
	}
	
	/**
	 * @return the Cancel JButton
	 */
	public JButton getCancelButton() {
		return this._cancelButton;
	}
}
