/*
 * Shows a list of filter conditions as an editable JTable and turns them into a FilterTreeBranch,
 * and back again. Each row holds either a named field from the StructureManager's layouts or a
 * "start:end" reference, along with its type, operator, value, trim and case flags. The
 * constructor fills in the model, builds the row choosers, gives each column its editor and
 * renderer, adds the button row, loads any given tree, and then sets the column widths. The
 * field-reference and buttons columns share one RowEditorChooser and one RowRendererChooser, and
 * each column's setup adds its own sub-editors and sub-renderers to them. generateSearchTree reads
 * the model back and builds a new tree of FieldFilterClause and ReferenceFilterClause nodes.
 */
package com.norberen.dtools.nonmvc.filterdialogold;

import com.norberen.dtools.common.gui.DPI;
import com.norberen.dtools.components.filter.clauses.AbstractFilterTreeClause;
import com.norberen.dtools.components.filter.clauses.FieldFilterClause;
import com.norberen.dtools.components.filter.clauses.ReferenceFilterClause;
import com.norberen.dtools.components.filter.enums.AlphaNumeric;
import com.norberen.dtools.components.filter.enums.FilterOperator;
import com.norberen.dtools.components.filter.tree.FilterTreeBranch;
import com.norberen.dtools.components.filter.tree.IFilterTreeNode;
import com.norberen.dtools.components.structureio.components.nodes.common.NodeType;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.components.structureio.components.nodes.str.StructureNode;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;
import com.norberen.dtools.nls.NLS;
import com.norberen.dtools.nonmvc.filterdialogold.filtertablecomponents.AddConditionCellEditor;
import com.norberen.dtools.nonmvc.filterdialogold.filtertablecomponents.AddConditionCellRenderer;
import com.norberen.dtools.nonmvc.filterdialogold.filtertablecomponents.DeleteConditionCellEditor;
import com.norberen.dtools.nonmvc.filterdialogold.filtertablecomponents.DeleteConditionCellRenderer;
import com.norberen.dtools.nonmvc.filterdialogold.filtertablecomponents.FieldComboBoxEditor;
import com.norberen.dtools.nonmvc.filterdialogold.filtertablecomponents.FieldComboBoxRenderer;
import com.norberen.dtools.nonmvc.filterdialogold.filtertablecomponents.ReferenceCellEditor;
import com.norberen.dtools.nonmvc.filterdialogold.filtertablecomponents.ReferenceCellRenderer;
import com.norberen.dtools.nonmvc.filterdialogold.filtertablecomponents.RowEditorChooser;
import com.norberen.dtools.nonmvc.filterdialogold.filtertablecomponents.RowRendererChooser;
import com.norberen.dtools.nonmvc.filterdialogold.filtertablecomponents.RowType;
import com.norberen.dtools.nonmvc.filterdialogold.filtertablecomponents.SearchTableModel;
import com.norberen.dtools.nonmvc.filterdialogold.filtertablecomponents.TableColumns;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

// Note: the setup methods must be called in the order used by the constructor,
// since the column setups rely on the choosers created by setupChoosers().

@SuppressWarnings("serial")
public class FilterTable extends JTable {
	
	/**
	 * Added to each column's computed width in setColumnSize, and again after every row when the
	 * buttons column is measured.
	 */
	private static final int EXTRA_COLUMN_MARGIN = 6;
	
	/**
	 * Holds every row, including the row type that the table does not display. The add, delete,
	 * load and generate methods all act on this model directly rather than through the view.
	 */
	SearchTableModel _model = new SearchTableModel();
	/**
	 * One instance is the renderer for both the field-reference column and the buttons column, and
	 * it is set up by both of their setup methods.
	 */
	private RowRendererChooser _rowRenderer;
	private RowEditorChooser _rowEditor;
	private StructureManager _structureManager;
	/**
	 * Stays empty, and the alphanumeric default below stays null, when no selectable field exists.
	 * addFieldRow uses both as they are.
	 */
	private String _defaultFieldValue = "";
	private AlphaNumeric _defaultFieldAlphaNumValue;
	/**
	 * Only ever added to, so each call to setColumnSize adds a full table width on top of the
	 * earlier total.
	 */
	private int _preferredWidth = 0;
	/**
	 * Sets the end offset of the default reference, as in "1:N" in addReferenceRow.
	 */
	private int _maximumRecSize;

	public FilterTable(StructureManager structureManager, final FilterTreeBranch searchTree,
			int maximumRecSize) {
		// Standard Swing client property that ends an open cell edit when focus leaves the table,
		// so a value being typed is not lost.
		this.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		_structureManager = structureManager;
		_maximumRecSize = maximumRecSize;

		setModel(_model);
		setupChoosers();
		setupFieldReferenceColumn(getColumnModel().getColumn(
				TableColumns.FIELD_REFERENCE.getColumnID()));

		setupAlphaNumericColumn(getColumnModel().getColumn(TableColumns.ALPHANUMERIC.getColumnID()));

		setupOperatorColumn(getColumnModel().getColumn(TableColumns.OPERATOR.getColumnID()));

		setupValueColumn(getColumnModel().getColumn(TableColumns.VALUE.getColumnID()));

		setupTrimColumn(getColumnModel().getColumn(TableColumns.TRIM.getColumnID()));

		setupMatchCaseColumn(getColumnModel().getColumn(
				TableColumns.CASE_SENSITIVE.getColumnID()));

		setupButtonsColumn(getColumnModel().getColumn(TableColumns.BUTTONS.getColumnID()));

		alterTableAppearance();

		// This runs before loadSearchTree. generateSearchTree later leaves out the last model row.
		addButtonRow();

		if (searchTree != null)
			loadSearchTree(searchTree);

		// Runs last, because the buttons column is measured from the renderer of each row that
		// exists at this point.
		setColumnSize();

	}
	
	
	/**
	 * Treats the i-th displayed column as the i-th TableColumns constant.
	 */
	public void setColumnSize() {
		for (int i = 0; i < getColumnCount(); i++) {
			TableColumn column = ((DefaultTableColumnModel) getColumnModel()).getColumn(i);
			
			int preferredWidth = 0;
			
			// STEP 1: Determine the preferred width of the column from its header width
			// and the column type.
			
			// If the header renderer is null, there is no header renderer set
			// Get the default header renderer for the table
			TableCellRenderer headerRenderer = column.getHeaderRenderer();
			
			// A column with no header renderer of its own is measured with the header's default
			// renderer.
			if (headerRenderer == null) 
				headerRenderer = getTableHeader().getDefaultRenderer();
				
			// Get the header component for the column so we can use its preferred size
			Component headerComp = headerRenderer.getTableCellRendererComponent(this,
					column.getHeaderValue(), false, false, 0, 0);
			
			// Return the determined width 
			preferredWidth = getColumnPreferredWidth(TableColumns.values()[i], headerComp.getPreferredSize().width);
			
			// STEP 2: We need to do 3 things
			// i) Set the preferred width of the column 
			// ii) Set the minimum width of the column to prevent the user from squishing the column
			// iii) Set the maximum width of the column to prevent it from wasting space
			
			column.setPreferredWidth(preferredWidth + EXTRA_COLUMN_MARGIN);
			
			// Fixed-purpose columns get equal min and max widths, so they cannot be resized.
			// FIELD_REFERENCE gets only a minimum, so it can grow. VALUE gets neither.
			switch (TableColumns.values()[i]) {
			case FIELD_REFERENCE:
				column.setMinWidth(preferredWidth + EXTRA_COLUMN_MARGIN);
				break;
			case ALPHANUMERIC:
			case OPERATOR:
			case TRIM:
			case CASE_SENSITIVE:
			case BUTTONS:
				column.setMinWidth(preferredWidth + EXTRA_COLUMN_MARGIN);
				column.setMaxWidth(preferredWidth + EXTRA_COLUMN_MARGIN);
				break;
			default:
				break;
			}
			
			// Adds the same margined width that was given to the column.
			_preferredWidth += preferredWidth + EXTRA_COLUMN_MARGIN;
		}
	}

	/**
	 * 
	 * @param column
	 * @param headerWidth
	 * @return the preferred width for the column
	 * 
	 */
	public int getColumnPreferredWidth(TableColumns column, int headerWidth) {
		// The result is max(header width, columnMax), so columnMax works as a lower bound. For
		// example, a TRIM header 40 wide gives max(40, 50) = 50, and setColumnSize makes that 56.
		int preferredWidth = headerWidth;
		int columnMax = 0;
		int c = column.getColumnID();
		
		switch (column) {
		case FIELD_REFERENCE:
			
			columnMax = 120;
			break;

		case ALPHANUMERIC:
			columnMax = 80;
			break;

		case OPERATOR:
			columnMax = 120;
			break;
			
		case VALUE:
			columnMax = 100;
			break;

		case TRIM:
			columnMax = 50;
			break;

		case CASE_SENSITIVE:
			columnMax = 50;
			break;

		// This column houses the buttons & accompanying labels
		case BUTTONS:
			@SuppressWarnings("unused")
			TableCellRenderer headerRenderer1 = this.getColumnModel().getColumn(
					column.getColumnID()).getHeaderRenderer();
			
			// Take the widest cell of the column containing the add or remove buttons
			for (int current_row = 0; current_row < getRowCount(); current_row++) {
				TableCellRenderer cellRenderer = this.getCellRenderer(
						current_row, c);
				// An add-button renderer is measured by its own preferred size, not by a component
				// rendered for the cell value.
				if (cellRenderer instanceof AddConditionCellRenderer) {
					preferredWidth = Math.max(preferredWidth,
							((AddConditionCellRenderer) cellRenderer).getPreferredSize().width);
				} else {
					Object cellVal = this.getValueAt(current_row, c);
					Component cellComp = cellRenderer
							.getTableCellRendererComponent(this, cellVal,
									false, false, current_row, c);
					preferredWidth = Math.max(preferredWidth,
							cellComp.getPreferredSize().width);
				}
				preferredWidth += EXTRA_COLUMN_MARGIN;
			}
			columnMax = 170;
			
			break;
		default:
			break;
		}

		return Math.max(preferredWidth, columnMax);
	}

	public int getTablePreferredWidth() {
		return _preferredWidth;
	}

	/**
	 * True only when a manager was given and it holds at least one structure.
	 */
	public boolean hasLayouts() {
		if (_structureManager == null) {
			return false;
		}
		if (_structureManager.getNumberOfStructures() > 0) {
			return true;
		} else {
			return false;
		}
	}

	@SuppressWarnings("rawtypes")
	private void setupChoosers() {
		// Both choosers are given this table. They must exist before the field-reference and
		// buttons columns are set up, because those setups add sub-editors and sub-renderers to
		// them.
		_rowEditor = new RowEditorChooser(this);
		_rowRenderer = new RowRendererChooser(this);
	}

	// This is responsible for generating the Combo Box Cell Editors for Field
	// Column & the Field/Reference Cell renderers for the Field Reference
	// Column
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void setupFieldReferenceColumn(TableColumn column) {
		
		// Create an array list of field names & alpha/numeric values
		ArrayList<String> fieldString = new ArrayList<String>();
		// Index-aligned with fieldString, so entry i gives the type of field name i.
		ArrayList<AlphaNumeric> fieldAlphaNumValue = new ArrayList<AlphaNumeric>();
		// Indices of the field names that cannot be selected
		Set<Integer> fieldStringEnabled = new HashSet<Integer>();

		// If we have layouts, loop through and collect the field names
		if (hasLayouts()) {
			// Loop through the structure manager
			Iterator<?> it = _structureManager.getStructures().iterator();
			while (it.hasNext()) {
				// Each structure's fields are added in their flattened order, so names from
				// several layouts end up in one list, and any duplicate names are kept.
				StructureNode node = (StructureNode) it.next();
				// Get the flattened field list & loop through it
				for (UserDefinedNode field : node.getFlattenedFieldList()) {
					
					// Add the field name to the list     
					fieldString.add(field.getName());
					// Add numeric field as numeric
					if(field.isNumeric()) {
						fieldAlphaNumValue.add(AlphaNumeric.NUMERIC);
					}
					// Add non-numeric fields as Alphanumeric
					else {   
						fieldAlphaNumValue.add(AlphaNumeric.ALPHANUMERIC);
					}
					// Flag group fields and fillers as not selectable
					if (field.getFieldType() == NodeType.GROUP_FIELD
							|| "FILLER".equals(field.getName().toUpperCase())) {
						// size() - 1 is the index of the name just added. For GRP (a group),
						// FILLER, NAME the disabled set is {0, 1}, and NAME becomes the default.
						fieldStringEnabled.add(fieldString.size() - 1);
					} 
				}
			}
		}

		// The default field is the first selectable one
		for (int holder = 0; holder < fieldString.size(); holder++) {
			// When every field is disabled or there are none, the loop finds nothing and the
			// defaults keep their starting values.
			if (fieldStringEnabled.contains(holder) == false) {
				_defaultFieldValue = fieldString.get(holder);
				_defaultFieldAlphaNumValue = fieldAlphaNumValue.get(holder);
				break;
			}
		}

		// Create a <String> array & an <AlphaNumeric> array
		String[] fieldArr = fieldString.toArray(new String[fieldString.size()]);
		AlphaNumeric[] fieldAlphaNumArr = fieldAlphaNumValue.toArray(new AlphaNumeric[fieldAlphaNumValue.size()]);
		
		// Send field array & flagged Set to the field combo box editor & renderer
		_rowEditor.setReferenceEditor(new ReferenceCellEditor());
		// The editor combo gets the names, their types and the disabled indices. The reference
		// editor and field editor are both put in the one chooser that becomes the column editor.
		_rowEditor.setFieldEditor(new FieldComboBoxEditor(this, fieldArr, fieldAlphaNumArr, fieldStringEnabled));
		column.setCellEditor(_rowEditor);

		_rowRenderer.setReferenceRenderer(new ReferenceCellRenderer());
		_rowRenderer.setFieldRenderer(new FieldComboBoxRenderer(this, fieldArr, fieldStringEnabled));
		column.setCellRenderer(_rowRenderer);
		
		column.setResizable(true);
	}

	private void setupAlphaNumericColumn(TableColumn column) {
		@SuppressWarnings("rawtypes")
		JComboBox RendererCombo = new JComboBox();
		((JLabel) RendererCombo.getRenderer())
				.setHorizontalAlignment(JLabel.CENTER);

		// The editor combo and the renderer are given the same two localized strings in the same
		// order, Text then Numeric.
		String[] alphaNum = new String[2];
		alphaNum[0] = NLS.get("AlphaNumeric.Text");
		RendererCombo.addItem(alphaNum[0]);
		alphaNum[1] = NLS.get("AlphaNumeric.Numeric");
		RendererCombo.addItem(alphaNum[1]);

		DefaultCellEditor defaultEditor = new DefaultCellEditor(RendererCombo);
		column.setCellEditor(defaultEditor);
		column.setCellRenderer(new ComboBoxRenderer(alphaNum));
		column.setResizable(false);
	}

	@SuppressWarnings({  "rawtypes" })
	private void setupOperatorColumn(TableColumn column) {
		JComboBox RendererCombo = new JComboBox();
		((JLabel) RendererCombo.getRenderer())
				.setHorizontalAlignment(JLabel.CENTER);
		
		// Shows up to ten operators before the popup list scrolls.
		RendererCombo.setMaximumRowCount(10);
		
		// Lists the symbols in FilterOperator declaration order. generateSearchTree turns the
		// chosen symbol back into an operator with parseSymbol.
		String[] operatorSymbols = new String[FilterOperator.values().length];
		for(int holder = 0; holder < FilterOperator.values().length; holder++) {
			
			String symbol = FilterOperator.values()[holder].getSymbol();
			operatorSymbols[holder] = symbol;
			RendererCombo.addItem(symbol);			
		}

		DefaultCellEditor defaultEditor = new DefaultCellEditor(RendererCombo);

		column.setCellEditor(defaultEditor);
		column.setCellRenderer(new ComboBoxRenderer(operatorSymbols));

		column.setResizable(false);
	}

	private void setupValueColumn(TableColumn column) {
		JTextField val = new JTextField();
		DefaultCellEditor defEditor = new DefaultCellEditor(val);
		column.setCellEditor(defEditor);
		// Lowered so one click starts editing; a text field editor normally waits for a double
		// click.
		defEditor.setClickCountToStart(1);
		column.setCellRenderer(new TextFieldRenderer());
		column.setResizable(true);
	}

	private void setupTrimColumn(TableColumn column) {
		// No editor is set here, so Swing uses the table's default editor for the model's class
		// for this column.
		column.setCellRenderer(new CheckBoxRenderer(
				NLS.get("SearchTable.Trim.ToolTip")));
		column.setResizable(false);
	}

	private void setupMatchCaseColumn(TableColumn column) {
		column.setCellRenderer(new CheckBoxRenderer(
				NLS.get("SearchTable.CaseSensitive.ToolTip")));
		column.setResizable(false);
	}

	private void setupButtonsColumn(TableColumn column) {
		// Create & store our renderers
		DeleteConditionCellRenderer deleteConditionButtonRenderer = new DeleteConditionCellRenderer();
		AddConditionCellRenderer addConditionButtonRenderer = new AddConditionCellRenderer(
				this);

		// Add our renderers to the row renderer
		_rowRenderer
				.setDeleteConditionButtonRenderer(deleteConditionButtonRenderer);
		_rowRenderer
				.setAddConditionButtonRenderer(addConditionButtonRenderer);

		// Add our renderer to the column 
		column.setCellRenderer(_rowRenderer);

		// Create our two editors
		DeleteConditionCellEditor deleteConditionButtonEditor = new DeleteConditionCellEditor(
				this);
		
		AddConditionCellEditor addConditionButtonEditor = new AddConditionCellEditor(this);

		_rowEditor.setDeleteConditionButtonEditor(deleteConditionButtonEditor);
		_rowEditor.setAddConditionButtonEditor(addConditionButtonEditor);
		
		// Add our editor to the column 
		column.setCellEditor(_rowEditor);

		// This width is a first value only, because setColumnSize later replaces this column's
		// preferred, minimum and maximum widths.
		column.setPreferredWidth(addConditionButtonRenderer.getPreferredSize().width + 2);
		
		// Set this column to non resizable
		column.setResizable(false);
	}

	private void alterTableAppearance() {
		
		// This sets the height of the row.
		setRowHeight(DPI.getDefaultTableRowHeight());
		// Takes the row-type column out of the view only. The model keeps it, and
		// generateSearchTree reads it through getRowType.
		removeColumn(getColumn("RowType"));
		setIntercellSpacing(new Dimension(10, 10));
		
		// Stop columns from being reordered
		getTableHeader().setReorderingAllowed(false);
		
		DefaultTableCellRenderer cellRenderer = (DefaultTableCellRenderer) getTableHeader()
				.getDefaultRenderer();
		cellRenderer.setHorizontalAlignment(JLabel.CENTER);

		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Selection and grid lines share the panel background, so neither can be seen.
		setBackground(UIManager.getColor("Panel.background"));
		setSelectionBackground(this.getBackground());
		setGridColor(this.getBackground());
	}

	public void addButtonRow() {
		_model.addButtonRow();
	}

	public void addFieldRow() {
		// Uses the first selectable field found by setupFieldReferenceColumn.
		_model.addDefaultRow(_defaultFieldValue, _defaultFieldAlphaNumValue, RowType.FIELD);
	}

	public void addReferenceRow() {
		// With a maximum record size of 200 this gives "1:200". generateSearchTree splits it on
		// ':' into start 1 and end 200.
		String _preferredFieldValue = String.format("1:%d", _maximumRecSize);
		AlphaNumeric _preferredAlphaNumValue = AlphaNumeric.ALPHANUMERIC;
		_model.addDefaultRow(_preferredFieldValue, _preferredAlphaNumValue, RowType.REFERENCE);
	}

	/**
	 * The index is a model row index and goes straight to the model.
	 */
	public void deleteRow(int selectedRow) {
		_model.removeRow(selectedRow);
	}

	public FilterTreeBranch generateSearchTree() {
		int rowCount = _model.getRowCount();
		FilterTreeBranch tree = new FilterTreeBranch();
		tree.setOld(true);
		// The last model row is left out, so a table of three rows gives at most two clauses.
		for (int holder = 0; holder < (rowCount - 1); holder++) {
			String fieldreference = (String) _model.getValueAt(holder,
					TableColumns.FIELD_REFERENCE.getColumnID());
			
			AlphaNumeric alphaNumeric = AlphaNumeric.parseText((String)_model.getValueAt(holder,
					TableColumns.ALPHANUMERIC.getColumnID()));
			
			FilterOperator operator = FilterOperator.parseSymbol((String)_model.getValueAt(holder, 
					TableColumns.OPERATOR.getColumnID()));
			
			String value = (String) _model.getValueAt(holder,
					TableColumns.VALUE.getColumnID());
			
			// Both flag cells are cast to Boolean and unboxed, so a null in either one throws a
			// NullPointerException.
			boolean trimWhiteSpace = (Boolean) _model.getValueAt(holder,
					TableColumns.TRIM.getColumnID());
			
			boolean caseSensitive = (Boolean) _model.getValueAt(holder,
					TableColumns.CASE_SENSITIVE.getColumnID());

			switch (_model.getRowType(holder)) {
			case FIELD: 
				tree.addTreeNode(new FieldFilterClause(operator, alphaNumeric,
						_structureManager, fieldreference, value, trimWhiteSpace, caseSensitive));
				break;
			case REFERENCE: {
				// Reference text must be "start:end" made of integers. Text without ':' throws an
				// ArrayIndexOutOfBoundsException, and text that is not a number throws a
				// NumberFormatException.
				String[] index = fieldreference.split(":");
				int startOffset = Integer.valueOf(index[0]);
				int endOffset = Integer.valueOf(index[1]);
				tree.addTreeNode(new ReferenceFilterClause(operator, alphaNumeric,
						startOffset, endOffset, value, trimWhiteSpace, caseSensitive));
				}
				break;
			default:
				break;
			} 
		}

		return tree;
	}

	private void loadSearchTree(FilterTreeBranch searchTree) {
		Iterator<IFilterTreeNode> it = searchTree.getChildren().iterator();
		while (it.hasNext()) {
			
			IFilterTreeNode entry = it.next();
			// Every child is cast to a clause, so any other kind of node throws a
			// ClassCastException. Clauses that are neither reference nor field clauses add no row.
			AbstractFilterTreeClause castEntry = (AbstractFilterTreeClause)entry;
			
			FilterOperator operator = castEntry.getOperator();
			AlphaNumeric alphaNumeric = castEntry.getAlphaNumeric();
			String value = castEntry.getSearchValue();
			boolean trimWhiteSpace = castEntry.getTrimWhitespace();
			boolean caseSensitive = castEntry.getCaseSensitive();
			
			if (castEntry instanceof ReferenceFilterClause) {
				// Reference rows take the clause's displayable reference text, which
				// generateSearchTree later splits on ':'.
				_model.addSpecificRow(castEntry.getDisplayableFieldReference(), alphaNumeric, operator, value, 
						trimWhiteSpace, caseSensitive, RowType.REFERENCE);
			}
			else if (castEntry instanceof FieldFilterClause) {
				String field = ((FieldFilterClause)castEntry).getFieldName();
				_model.addSpecificRow(field, alphaNumeric, operator, value, 
						trimWhiteSpace, caseSensitive, RowType.FIELD);
			}
		}
	}

	/**
	 * One combo instance draws every cell in its column, so the selection is set again on each
	 * call.
	 */
	public class ComboBoxRenderer extends JComboBox<String> implements
			TableCellRenderer {
		private static final long serialVersionUID = 3900951448894765330L;

		public ComboBoxRenderer(String[] items) {
			super(items);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// Values that are not Strings, null included, are drawn as an empty label.
			if (value instanceof String) {
				setSelectedItem(value);
				((JLabel) getRenderer()).setHorizontalAlignment(JLabel.CENTER);
				setBackground(Color.WHITE);
				return this;
			} else
				return new JLabel(); // Not a comboBox value
		}
	}

	private class CheckBoxRenderer extends JCheckBox implements
			TableCellRenderer {
		private static final long serialVersionUID = -2934296738532331534L;

		public CheckBoxRenderer(String toolTip) {
			super();
			setHorizontalAlignment(CENTER);
			setBackground(UIManager.getColor("Panel.background"));
			setToolTipText(toolTip);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// isCellEditable is the enclosing table's method, called with view indices. A cell
			// that is not editable, or that does not hold a Boolean, is drawn as an empty label in
			// the panel color.
			if (value instanceof Boolean && isCellEditable(row, column)) {
				setSelected((Boolean) value);
				return this;
			} else {
				// Not a boolean value
				JLabel emptyLabel = new JLabel();
				emptyLabel.setOpaque(true);
				emptyLabel.setBackground(UIManager.getColor("Panel.background"));
				return emptyLabel;
			}
		}
	}

	private class TextFieldRenderer extends JTextField implements
			TableCellRenderer {
		private static final long serialVersionUID = -4900402089072850850L;

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// Same rule as the check box renderer: only editable cells holding a String show the
			// text field, and all others get an empty label in the panel color.
			if (value instanceof String && isCellEditable(row, column)) {
				setText((String) value);
				setHorizontalAlignment(CENTER);
				return this;
			} else {
				// Not a String value
				JLabel emptyLabel = new JLabel();
				emptyLabel.setOpaque(true);
				emptyLabel.setBackground(UIManager.getColor("Panel.background"));
				return emptyLabel;
			}
		}
	}
}
