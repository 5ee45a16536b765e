/*
 * Lays out a reference cell as an offset text field, a colon label and a length text field in one
 * row, for subclasses such as ReferenceCellRenderer to fill and read. The getters and setters pass
 * raw text through with no parsing or checks, so callers handle any numbers.
 */
package com.norberen.dtools.nonmvc.filterdialogold.filtertablecomponents;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * This class renders a cell containing a reference (offset + length) for the search table.
 * 
 */
class ReferenceCellPanel extends JPanel {

	/**
	 * The fields are public final so subclasses and callers can reach the components directly, not
	 * only through the string accessors.
	 */
	public final JTextField fieldOffset;
	public final JTextField fieldLength;
	public final JLabel colonLabel;

	/**
	 * Constructs a new reference cell panel.
	 */
	public ReferenceCellPanel() {
		fieldOffset = new JTextField();
		fieldLength = new JTextField();
		colonLabel = new JLabel("  :  ");
		fieldOffset.setHorizontalAlignment(SwingConstants.CENTER);
		fieldLength.setHorizontalAlignment(SwingConstants.CENTER);
		// The label is capped at 30 by 35 pixels so the two text fields take the remaining width.
		colonLabel.setPreferredSize(new Dimension(30, 35));
		colonLabel.setMaximumSize(new Dimension(30, 35));
		colonLabel.setHorizontalAlignment(SwingConstants.CENTER);
		setPreferredSize(new Dimension(30, 35));

		setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		gridBagConstraints.weighty = 1;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		add(fieldOffset, gridBagConstraints);
		// Weights of 0 keep the colon label from growing; the fields at grid columns 0 and 2 have
		// weight 1 and share extra width equally.
		gridBagConstraints.weighty = 0;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.gridx = 1;
		add(colonLabel, gridBagConstraints);
		gridBagConstraints.weighty = 1;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.gridx = 2;
		add(fieldLength, gridBagConstraints);
	}

	public void setFieldOffset(String field) {
		fieldOffset.setText(field);

	}

	public void setFieldLength(String field) {
		fieldLength.setText(field);

	}

	/**
	 * Returns whatever was typed, which may be empty or not a number.
	 */
	public String getFieldLength() {
		return fieldLength.getText();

	}

	public String getFieldOffset() {
		return fieldOffset.getText();

	}

	public String toString() {
		return "cell panel";
	}
}
