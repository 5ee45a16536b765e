package com.norberen.dtools.nonmvc.filterdialogold.filtertablecomponents;

import com.norberen.dtools.components.filter.enums.AlphaNumeric;
import com.norberen.dtools.components.filter.enums.FilterOperator;
import com.norberen.dtools.nls.NLS;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * This class is the search table model for the New/Edit Filter dialog
 * 
 */
public class SearchTableModel extends AbstractTableModel {

	private static final long serialVersionUID = -8252861186618012841L;
	/**
	 * Eight columns in TableColumns order. The buttons column has an empty header, and the last
	 * column holds the RowType.
	 */
	private String[] columnNames = { NLS.get("SearchTable.Field"), NLS.get("SearchTable.AlphaNumeric"),
			NLS.get("SearchTable.Operator"), NLS.get("SearchTable.Value"), NLS.get("SearchTable.Trim"),
			NLS.get("SearchTable.CaseSensitive"), "", "RowType" };
	/**
	 * Each row is an 8-element array. The button row must stay last, because new condition rows
	 * are inserted above it.
	 */
	private List<Object[]> data = new ArrayList<Object[]>();

	/**
	 * Returns the column header name in the search table. An example would be "Value".
	 * 
	 * @param column
	 *            the column number
	 */
	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	/**
	 * Returns the class for the cell content. An example would be the field value(column 0),
	 * alphanumeric value(column 1), the operator value(column 2), etc.
	 * 
	 * @param column
	 *            the column number
	 * @return the class name for the content of the column
	 */
	@Override
	public Class<?> getColumnClass(int column) {
		// The column class comes from row 0's value. It is null wherever that value is null, as in
		// every cell of the button row except ROWTYPE.
		return getValueAt(0, column) != null ? getValueAt(0, column).getClass() : null;
	}

	/**
	 * Returns the number of rows in the search table.
	 * 
	 * @return the number of rows in the table
	 */
	@Override
	public int getRowCount() {
		return data.size();
	}

	/**
	 * Returns the number of columns in the search table.
	 * 
	 * @return the number of columns in the table
	 */
	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	/**
	 * Adds the row of add buttons.
	 */
	public void addButtonRow() {

		// Only ROWTYPE is set; every other cell is null. Call this on the empty model before any
		// addSpecificRow, which needs a last row to insert above.
		data.add(new Object[] { null, null, null, null, null, null, null, RowType.BUTTON });
	}

	public void addDefaultRow(String field, AlphaNumeric alphaNumeric, RowType rowType) {
		boolean trim;
		// Reference rows default to trim off and field rows to trim on. Both start with CONTAINS,
		// an empty value and case-insensitive matching.
		if (rowType == RowType.REFERENCE) {
			trim = false;
		} else {
			trim = true;
		}
		addSpecificRow(field, alphaNumeric, FilterOperator.CONTAINS, "", trim, false, rowType);
	}

	/**
	 * Adds a new row to the table model.
	 * 
	 * @param field
	 *            the field for the new row
	 * @param alphaNumeric
	 *            the alphaNumeric value for the field
	 * @param operator
	 *            the operator value for the row
	 * @param value
	 *            the field value for the row
	 * @param trim
	 *            the trim option value for the row
	 * @param caseSensitive
	 *            the caseSensitive value for the row
	 * 
	 * @param rowType
	 *            the type of row
	 */
	public void addSpecificRow(String field, AlphaNumeric alphaNumeric, FilterOperator operator, String value,
			boolean trim, boolean caseSensitive, RowType rowType) {
		// Alphanumeric and operator are stored as display text and symbol strings, not enum
		// values. isCellEditable compares against these strings.
		Object[] row = { field, alphaNumeric.getDisplayText(), operator.getSymbol(), value, trim, caseSensitive, null,
				rowType };
		// The new row goes just above the last row, keeping the button row at the bottom. For
		// example, with 2 conditions plus buttons, the new row takes index 2 and the buttons move
		// to 3.
		data.add(data.size() - 1, row);
		fireTableDataChanged();
	}

	public void removeRow(int index) {
		data.remove(index);
		fireTableDataChanged();
	}

	public RowType getRowType(int row) {
		return (RowType) getValueAt(row, TableColumns.ROWTYPE.getColumnID());
	}

	/**
	 * Returns the value of the cell at the specified spot in the table model.
	 * 
	 * @param rowIndex
	 *            the row of the cell
	 * @param columnIndex
	 *            the column of the cell
	 * @return the value at the specified spot
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return data.get(rowIndex)[columnIndex];
	}

	/**
	 * Sets the value at the specified spot in the table model.
	 * 
	 * @param rowIndex
	 *            the row of the cell
	 * @param columnIndex
	 *            the column of the cell
	 */
	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {

		data.get(rowIndex)[columnIndex] = value;

		// The operator decides whether value, trim and case-sensitive are editable, so those cells
		// are repainted when it changes.
		if (columnIndex == TableColumns.OPERATOR.getColumnID()) {
			// If selecting a new operator, update the cells after it
			fireTableCellUpdated(rowIndex, TableColumns.VALUE.getColumnID());
			fireTableCellUpdated(rowIndex, TableColumns.TRIM.getColumnID());
			fireTableCellUpdated(rowIndex, TableColumns.CASE_SENSITIVE.getColumnID());
		}
	}

	/**
	 * Returns true if the cell in the specified spot in the table model is editable.
	 * 
	 * @param rowIndex
	 *            the row of the cell in question
	 * @param columnIndex
	 *            the column of the cell in question
	 * @return true if the cell is editable and false if it isn't
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {

		// The buttons column is editable on every row type, so clicks reach the delete and add
		// button editors.
		if (columnIndex == TableColumns.BUTTONS.getColumnID()) {
			return true;
		}

		// Apart from its buttons column, the button row is never editable.
		if (getValueAt(rowIndex, TableColumns.ROWTYPE.getColumnID()) == RowType.BUTTON) {
			return false;
		}

		if (columnIndex == TableColumns.VALUE.getColumnID() || columnIndex == TableColumns.TRIM.getColumnID()
				|| columnIndex == TableColumns.CASE_SENSITIVE.getColumnID()) {
			// If operator is IS_VALID or IS_INVALID, the field value should not be editable
			String value = (String) getValueAt(rowIndex, TableColumns.OPERATOR.getColumnID());
			// IS_VALID and IS_INVALID make value, trim and case-sensitive read-only. Any other
			// operator leaves them editable.
			if (!(value.equals(FilterOperator.IS_INVALID.getSymbol()) || value.equals(FilterOperator.IS_VALID.getSymbol()))) {
				return true;
			}
			return false;
		}

		return true;
	}

	public void fireTableCellUpdated(int row, int col) {
		super.fireTableCellUpdated(row, col);
	}
}
