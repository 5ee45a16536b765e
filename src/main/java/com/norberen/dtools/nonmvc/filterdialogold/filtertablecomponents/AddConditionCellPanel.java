/*
 * Builds the panel for the table's button row: two buttons side by side, one asking the
 * FilterTable to add a field condition row and one to add a reference condition row. Each button
 * first ends the running cell edit, then calls the table.
 */
package com.norberen.dtools.nonmvc.filterdialogold.filtertablecomponents;

import com.norberen.dtools.nls.NLS;
import com.norberen.dtools.nonmvc.filterdialogold.FilterTable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class AddConditionCellPanel extends JPanel {

	public AddConditionCellPanel(final FilterTable table) {
		setOpaque(true);
		setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		final JButton newFieldButton = new JButton(NLS.get("SearchTable.NewField"));
		newFieldButton.setRolloverEnabled(true);
		newFieldButton.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				// Ending the edit first commits the value in progress before the table adds a row
				// and its rows change under the editor.
				table.getCellEditor().stopCellEditing();
				table.addFieldRow();
			}
		});
		// Both buttons get weightx 1 and fill BOTH, so they split the cell width evenly and fill
		// its height.
		gridBagConstraints.weighty = 1;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		// This right inset of 2 plus the left inset of 2 on the second button leaves a 4 pixel gap
		// between them.
		gridBagConstraints.insets = new Insets(0, 0, 0, 2);
		add(newFieldButton, gridBagConstraints);
		// hasLayouts is read once here; the button keeps that state after construction.
		newFieldButton.setEnabled(table.hasLayouts());

		final JButton newReferenceButton = new JButton(NLS.get("SearchTable.NewRef"));
		newReferenceButton.setRolloverEnabled(true);
		newReferenceButton.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				table.getCellEditor().stopCellEditing();
				table.addReferenceRow();
			}
		});
		gridBagConstraints.gridx = 1;
		gridBagConstraints.insets = new Insets(0, 2, 0, 0);
		add(newReferenceButton, gridBagConstraints);
	}
}
