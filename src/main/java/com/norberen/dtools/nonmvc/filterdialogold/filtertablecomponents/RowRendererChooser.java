package com.norberen.dtools.nonmvc.filterdialogold.filtertablecomponents;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Delegates to a renderer chosen by column and row type. selectRenderer returns null for any
 * column other than 0 or 6, so this renderer must only be set on those two columns.
 */
public class RowRendererChooser extends JComponent implements TableCellRenderer {
	private ReferenceCellRenderer _referenceRenderer;
	private FieldComboBoxRenderer _fieldRenderer;
	private BlankRenderer _blankRenderer;
	private DeleteConditionCellRenderer _deleteButtonRenderer;
	private AddConditionCellRenderer _addButtonsRenderer;
	JTable table;

	public RowRendererChooser(JTable table) {
		this.table = table;
		// Only the blank renderer is built here; the others must be supplied through the setters
		// before the first paint.
		_blankRenderer = new BlankRenderer();
	}

	public void setReferenceRenderer(ReferenceCellRenderer refRenderer) {
		_referenceRenderer = refRenderer;
	}

	public void setFieldRenderer(FieldComboBoxRenderer fieldRenderer) {
		_fieldRenderer = fieldRenderer;
	}

	public void setDeleteConditionButtonRenderer(DeleteConditionCellRenderer renderer) {
		_deleteButtonRenderer = renderer;
	}

	public void setAddConditionButtonRenderer(AddConditionCellRenderer renderer) {
		_addButtonsRenderer = renderer;
	}

	/**
	 * Chooses the renderer for the given cell based on the column and the row type.
	 * 
	 * @param row
	 *            the row of the cell
	 * @param column
	 *            the column of the cell
	 * @return the renderer for the cell, or null if none applies
	 */
	public TableCellRenderer selectRenderer(int row, int column) {
		TableCellRenderer tableCellRenderer = null;

		// The row type is read from the model's ROWTYPE column, using the row index as given.
		RowType type = (RowType) table.getModel().getValueAt(row, TableColumns.ROWTYPE.getColumnID());

		switch (column) {
			case 0: // field or reference
				switch (type) {
					case REFERENCE:
						tableCellRenderer = _referenceRenderer;
						break;
					case FIELD:
						tableCellRenderer = _fieldRenderer;
						break;
					case BUTTON:
						// The field cell of the button row is left blank.
						tableCellRenderer = _blankRenderer;
						break;
					default:
						break;
				}
				break;
			case 6: // delete or add condition buttons
				switch (type) {
					case REFERENCE:
					case FIELD:
						tableCellRenderer = _deleteButtonRenderer;
						break;
					case BUTTON:
						tableCellRenderer = _addButtonsRenderer;
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
		return tableCellRenderer;
	}

	/**
	 * Delegates rendering to the renderer chosen for the cell.
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		return selectRenderer(row, column).getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}

	private class BlankRenderer implements TableCellRenderer {

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// A new label is made per call. It is painted with the panel background, so the cell
			// looks empty even when the row is selected.
			JLabel empty = new JLabel();
			empty.setOpaque(true);
			final Color newColor = UIManager.getColor("Panel.background");

			empty.setBackground(newColor);

			return empty;
		}
	}
}
