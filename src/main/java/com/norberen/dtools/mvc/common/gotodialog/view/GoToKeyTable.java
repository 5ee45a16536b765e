/*
 * Builds a two-column table for entering a key: one row per key component, labelled
 * "offset:length", with a value prefilled from padding. The constructor must store encoding,
 * padding and key before createRows, and it must build the rows before the columns are set up,
 * because column width and row height are measured from existing rows. The value column edits
 * through FieldEditor, which shares the same component list, so row i's editor length comes from
 * component i. generateGoToKey reads column 1 of every row and hands the strings to RecordUtil to
 * assemble the key bytes.
 */
package com.norberen.dtools.mvc.common.gotodialog.view;

import com.norberen.dtools.common.Utils.RecordUtil;
import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.gui.DPI;
import com.norberen.dtools.components.fileio.components.Key;
import com.norberen.dtools.components.fileio.components.KeyComponent;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.mvc.common.gotodialog.view.renderers.FieldRenderer;
import com.norberen.dtools.mvc.common.gotodialog.view.renderers.LabelRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class GoToKeyTable extends JTable {
	private GotoTableModel _model = new GotoTableModel();

	private List<GoToKeyComponent> _inputFields = new ArrayList<GoToKeyComponent>();

	private EncodingName _encodingName = EncodingName.ANSI;
	private String _paddingChar;

	private Key _key;

	public GoToKeyTable(Key key, EncodingName encodingName, String paddingChar) {
		super();
		// Stops a cell edit in progress when the table loses focus, so a typed value reaches the
		// table model before the key is read.
		this.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

		setModel(_model);

		_encodingName = encodingName;
		_paddingChar = paddingChar;
		_key = key;

		// Rows must exist before setupComponentColumn, since setColumnWidth measures each row's
		// rendered label.
		createRows();

		// Setup the table columns
		setupComponentColumn(getColumnModel().getColumn(0));
		setupValueColumn(getColumnModel().getColumn(1));

		// align component table
		alterTableAppearance();

	}

	/**
	 * Starts from the header width plus 10, takes the widest rendered cell, then adds a 10 margin
	 * capped at 250; e.g. a header of 60 and a widest label of 80 give max(80, 70) = 80, then
	 * min(250, 90) = 90.
	 */
	private void setColumnWidth(int columnIndex) {
		int width = 0;
		int maxWidth = 250;

		// Get width of column header
		Rectangle headerRect = getTableHeader().getHeaderRect(0);
		width = headerRect.width + 10;

		// Get maximum width of column data
		for (int r = 0; r < getRowCount(); r++) {
			TableCellRenderer renderer = getCellRenderer(r, columnIndex);
			Component comp = prepareRenderer(renderer, r, columnIndex);
			width = Math.max(comp.getPreferredSize().width, width);
		}

		// Add margin, then set maximum width
		width = Math.min(maxWidth, width + 10);
		getColumnModel().getColumn(columnIndex).setPreferredWidth(width);
	}

	private void setupValueColumn(TableColumn column) {
		/* Set up field text/hex components(s) */
		FieldEditor textFieldEditor = new FieldEditor(_encodingName, _inputFields);
		FieldRenderer fieldRender = new FieldRenderer(_encodingName);
		/* Set up column properties */
		column.setCellEditor(textFieldEditor);
		column.setCellRenderer(fieldRender);
		column.setResizable(true);
		column.setPreferredWidth(150);
	}

	private void setupComponentColumn(TableColumn column) {
		column.setCellRenderer(new LabelRenderer());
		column.setResizable(true);
		setColumnWidth(0);
	}

	public void addRow(String comp) {
		_model.addRow(comp);
	}

	/*
	 * Use to add a parameter with a value
	 */
	public void addRow(String entry, String value) {
		_model.addRow(entry, value);
	}

	private void alterTableAppearance() {
		adjustRowHeight();
		setIntercellSpacing(new Dimension(10, 10));
		getTableHeader().setReorderingAllowed(false);
		((DefaultTableCellRenderer) getTableHeader().getDefaultRenderer()).setHorizontalAlignment(SwingConstants.CENTER);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setBackground(UIManager.getColor("Panel.background"));
		setSelectionBackground(getBackground());
		setGridColor(getBackground());

		/* Set preferred viewport size, capping its height */
		int height = Math.min(getPreferredSize().height, 5 * 30);
		setPreferredScrollableViewportSize(new Dimension(getPreferredSize().width, height));

	}


	private void adjustRowHeight() {
		if (getRowCount() > 0) {
			int scrollSize = new JScrollPane().getHorizontalScrollBar().getPreferredSize().height;
			// Adds the height of a horizontal scroll bar to a DPI-scaled 58 pixels, because the
			// editor's scroll pane always shows that bar; an empty table uses the default row
			// height.
			setRowHeight((int) (58 * DPI.getDPIScale()) + scrollSize);
		} else {
			setRowHeight(DPI.getDefaultTableRowHeight());
		}
	}


	private void createRows() {
		for (KeyComponent keyComp : _key.getComponents()) {
			addComponentRow(keyComp);
			
		}
	}


	private void addComponentRow(KeyComponent comp) {

		/* This row is for components */
		int length = comp.getLength();
		@SuppressWarnings("resource")
		Record filler = new Record(length, _paddingChar, 0L);
		addRow(String.format("%s:%s", comp.getOffset(), comp.getLength()), filler.getString(_encodingName));
		/* Save KeyComponent object in list to be added to key later */
		_inputFields.add(new GoToKeyComponent("", comp, comp.getOffset(), _encodingName));
	}


	public byte[] generateGoToKey(EncodingName encodingName) {
		return generatePlainGoToKey(encodingName);
	}


	private byte[] generatePlainGoToKey(EncodingName encodingName) {

		ArrayList<String> keyComps = new ArrayList<>();

		int rowCount = _model.getRowCount();

		for (int index = 0; index < rowCount; index++) {
			// Values come from the table model, so only edits already stored in the model reach
			// the key.
			keyComps.add((String) _model.getValueAt(index, 1));
		}

		// Passes one string per row, in the same order as _key.getComponents(), since createRows
		// added the rows in that order.
		return RecordUtil.generatePlainGoToValue(_key, keyComps, encodingName);
	}


	public void setEncoding(EncodingName encodingName) {
		// Changes only the stored name; the editor, renderer and existing rows keep the encoding
		// given at construction.
		_encodingName = encodingName;
	}
}
