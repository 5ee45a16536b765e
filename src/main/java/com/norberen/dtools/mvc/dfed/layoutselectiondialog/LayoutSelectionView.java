/*
 * Dialog that shows the controller's table data in a read-only, single-selection table with OK and
 * Cancel buttons. The table is filled when showInitialView(parent) runs, not in the constructor.
 * OK reports the selected row through the user events and closes the dialog. Cancel only closes
 * it, so the model's OK flag stays false. Callers read the result from the controller after the
 * dialog is shown.
 */
package com.norberen.dtools.mvc.dfed.layoutselectiondialog;

import com.norberen.dtools.common.gui.ButtonPanel;
import com.norberen.dtools.common.gui.GuiUtils;
import com.norberen.dtools.common.gui.NewEscapeDialog;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.nls.NLS;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

public class LayoutSelectionView extends NewEscapeDialog implements
		ILayoutSelectionView {

	private LayoutSelectionController _controller;
	private JTable _jTable;
	private JScrollPane _jScrollPane;

	/**
	 * Default Constructor
	 * 
	 * @param controller
	 */

	public LayoutSelectionView(LayoutSelectionController controller) {
		super(NLS.get("LayoutSelection.Title"), MFIcon.LAYOUT);
		this._controller = controller;
		initComponents();
	}

	/**
	 * Initialise GUI components of the dialog
	 */
	private void initComponents() {
		setLayout(new BorderLayout());

		initLayoutTable();
		initButtonPanel();
	}

	private void initLayoutTable() {
		JPanel jPanel = GuiUtils.createDefaultTitlePanel(NLS.get("LayoutSelection.AvailableStructures"));
		jPanel.setLayout(new BorderLayout());
		
		_jTable = new JTable();
		_jTable.getTableHeader().setReorderingAllowed(false);
		_jTable.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		_jScrollPane = new JScrollPane(_jTable);
		_jScrollPane
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		jPanel.add(_jScrollPane, BorderLayout.CENTER);		
		
		JPanel marginPanel = new JPanel(new BorderLayout());
		marginPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		marginPanel.add(jPanel, BorderLayout.CENTER);
		
		add(marginPanel, BorderLayout.CENTER);
	}

	/**
	 * Initialise the button panel used to OK and Cancel the dialog
	 */
	private void initButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.getOKButton().addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// No row sorter is installed, so the selected view row equals the row index in the
				// model's array.
				_controller.getUserEvents()
						.setChosenStructure(_jTable.getSelectedRow());
				dispose();
			}
		});

		buttonPanel.getCancelButton().addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		add(buttonPanel, BorderLayout.SOUTH);

	}

	@Override
	public void showInitialView() {
		// not used
	}

	@Override
	public void showInitialView(IBaseView parent) {
		// The column order matches each row's two cells: the structure or padding label first,
		// then the length.
		String[] tableColumnNames = {
				NLS.get("LayoutSelection.StructureName"),
				NLS.get("LayoutSelection.StructureLength")};

		DefaultTableModel tableModel = new DefaultTableModel(_controller.getTableData(),
				tableColumnNames) {

			// Every cell is read-only, so the table serves only for choosing a row.
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}

		};
		_jTable.setModel(tableModel);
		// Row 0 is preselected, which is the first structure, or the padding row when there are no
		// structures.
		_jTable.getSelectionModel().setSelectionInterval(0, 0);
		
		setPreferredSize(new Dimension(500, 250));
		// The parent view must also be an AWT Component for this cast to succeed.
		showInitialView((Component) parent, false);
	}

	@Override
	public void updateView(PropertyChangeEvent evt) {
	}
}
