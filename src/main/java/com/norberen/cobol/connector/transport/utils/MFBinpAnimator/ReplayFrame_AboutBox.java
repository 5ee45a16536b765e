/*
 * Lays out the parent frame's title above an OK button in a fixed-size dialog, and disposes the
 * dialog from that button's action event.
 */
package com.norberen.cobol.connector.transport.utils.MFBinpAnimator;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The about box of the replay window (Help | About): names the tool and closes on OK.
 */
public class ReplayFrame_AboutBox extends JDialog implements ActionListener {

	JButton jOK = new JButton("OK");

	public ReplayFrame_AboutBox(Frame parent) {
		super(parent, "About");
		JPanel panel = new JPanel(new BorderLayout(10, 10));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// The title is read once, at construction, so a later change to the parent's title is not
		// shown.
		panel.add(new JLabel(parent.getTitle()), BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		buttons.add(jOK);
		jOK.addActionListener(this);
		panel.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(panel);
		setResizable(false);
		// pack sizes the dialog to its finished content, so it must come after every add; nothing
		// here makes the dialog visible.
		pack();
	}

	public void actionPerformed(ActionEvent e) {
		dispose();
	}
}
