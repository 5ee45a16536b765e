package com.norberen.dtools.nonmvc.filterdialog.models;

import com.norberen.dtools.components.filter.clauses.AbstractFilterTreeClause;
import com.norberen.dtools.components.filter.clauses.FieldFilterClause;
import com.norberen.dtools.components.filter.clauses.ReferenceFilterClause;
import com.norberen.dtools.components.filter.enums.AlphaNumeric;
import com.norberen.dtools.components.filter.enums.FilterOperator;
import com.norberen.dtools.components.filter.enums.LogicalOperator;
import com.norberen.dtools.components.filter.tree.FilterTreeBranch;
import com.norberen.dtools.components.filter.tree.IFilterTreeNode;
import com.norberen.dtools.components.structureio.components.nodes.idy.cdi.CDIDataDescriptorType;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.components.structureio.components.nodes.str.StructureNode;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;
import com.norberen.dtools.jvmdfutilbridge.structureeditor.JvmStructureEditorSL;
import com.norberen.dtools.nls.NLS;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.swing.table.AbstractTableModel;

public class FilterTableModel extends AbstractTableModel {
	
	private static final long serialVersionUID = -8252861186618012841L;
	/**
	 * The order must follow the FilterTableColumns IDs, because each row array is indexed by those
	 * IDs.
	 */
	private String[] columnNames = {
			NLS.get("SearchTable.Set"),
			NLS.get("SearchTable.Field"),
			NLS.get("SearchTable.AlphaNumeric"),
			NLS.get("SearchTable.Operator"),
			NLS.get("SearchTable.Value"),
			"RowType",
			"Level"};
	
	/**
	 * Cells hold display strings (legend name, alphanumeric display text, operator symbol) plus
	 * the row type and an Integer level. generateSearchTree parses the strings back.
	 */
	private List<Object[]> data = new ArrayList<Object[]>();
	private StructureManager _structureManager;
	
	public FilterTableModel(StructureManager structureManager) {
		_structureManager = structureManager;
	}
	
	public String getColumnName(int col) {
		return columnNames[col];
	}
	
	@Override
	public Class<?> getColumnClass(int c) {
		// The class comes from row 0 only, so a null cell there reports null for the whole column.
		if (getValueAt(0, c) != null) {
			return getValueAt(0,c).getClass();
		} else {
			return null;
		}
	}

	/**
	 * @return the number of rows in the model
	 */
	public int getRowCount() {
		return this.data.size();
	}

	/**
	 * @return  number of columns in the model
	 */
	public int getColumnCount() {
		return columnNames.length;
	}
	
	/**
	 * Add a new set
	 * @param rowLegend	defines the type of set that is inserted
	 * @param level determines to which branch node in the tree the new set will be attached
	 */
	public void addSetRow(LogicalOperator rowLegend, int level) {
		addSetRow(-1, rowLegend, level);
	}
	
	/**
	 * Add a new set
	 * @param position position of the inserted row, -1 defines that the row will be appended at the end
	 * @param rowLegend	defines the type of set that is inserted
	 * @param level determines to which branch node in the tree the new set will be attached
	 */
	public void addSetRow(int position, LogicalOperator rowLegend, int level) {
		addSpecificRow(position, rowLegend, null, null, null, "", FilterRowType.SET, level);
	}
	
	/**
	 * Add a new row with default values.
	 * @param position position of the inserted row, -1 defines that the row will be appended at the end
	 * @param rowLegend defines the legend value of the row
	 * @param fieldReference the selected field
	 * @param alphaNumeric the representation of the field, its first permitted operator is used
	 * @param type defines the type of row
	 * @param level determines to which branch node in the tree the new condition will be attached
	 */
	public void addDefaultRow(int position, LogicalOperator rowLegend, String fieldReference, AlphaNumeric alphaNumeric, FilterRowType type, int level) {
		// Unlike addSpecificRow, alphaNumeric must not be null here. Its first permitted operator
		// becomes the row's operator.
		addSpecificRow(position, rowLegend, fieldReference, alphaNumeric, alphaNumeric.getPermittedOp().get(0), "", type, level);
	}
	
	/**
	 * Add a row with a specific criterion
	 * @param rowLegend	rowLegend	defines the legend value of the row (the AND, OR, etc to the left side)
	 * @param fieldReference the selected field
	 * @param alphaNumeric the representation of the field within the data
	 * @param operator	the criterion of the search
	 * @param value the search value
	 * @param type defines the type of row
	 * @param level determines to which branch node in the tree the new condition will be attached
	 */
	public void addSpecificRow(LogicalOperator rowLegend, String fieldReference, AlphaNumeric alphaNumeric, FilterOperator operator, String value, FilterRowType type, int level) {
		addSpecificRow(-1, rowLegend, fieldReference, alphaNumeric, operator, value, type, level);
	}
	
	/**
	 * Add a row with a specific criterion
	 * @param position position of the inserted row, -1 defines that the row will be appended at the end
	 * @param rowLegend	rowLegend	defines the legend value of the row (the AND, OR, etc to the left side)
	 * @param fieldReference the selected field
	 * @param alphaNumeric the representation of the field within the data
	 * @param operator	the criterion of the search
	 * @param value the search value
	 * @param type defines the type of row
	 * @param level determines to which branch node in the tree the new condition will be attached
	 */
	public void addSpecificRow(int position, LogicalOperator rowLegend, String fieldReference, AlphaNumeric alphaNumeric, FilterOperator operator, String value, FilterRowType type, int level) {
		// A negative or out-of-range position appends. For example, position 7 on a 3-row table
		// inserts at index 3.
		int index = (position >= 0 && position < data.size()) ? position : data.size();

		// A negative level is derived from the row above: one deeper after a SET, the same level
		// after a condition. A SET at level 0 makes the new row level 1.
		if (level < 0) {
			FilterRowType previousType = this.getRowType(index-1);
			int previousLevel = this.getRowLevel(index-1);
			int currentLevel = previousType == FilterRowType.SET ? previousLevel + 1 : previousLevel;
			level = currentLevel;
		}
		
		Object[] newRow = new Object[]{
												(rowLegend == null) ? null : rowLegend.getName(),
												 fieldReference, 
												 (alphaNumeric == null) ? null : alphaNumeric.getDisplayText(), 
												 (operator == null) ? null : operator.getSymbol(), 
												 value, 
												 type,
												 level};
		data.add(index,newRow);
		fireTableDataChanged();
	}
	
	
	/**
	 * removes a specific row from the table, if it is a set every subsequent row of its branch will be removed as well
	 * @param rowIndex row number that should be removed
	 */
	public void removeRow(int rowIndex) {
		// A set's branch is every following row with a greater level, so the scan stops at the
		// first row at or above the set's level.
		if (getRowType(rowIndex) == FilterRowType.SET) {
			int currentLevel = getRowLevel(rowIndex);
			// Go through all rows below this set and delete all conditions of the current branch
			int i = rowIndex + 1;
			while ( (i < data.size()) && (getRowLevel(i) > currentLevel) ) {
				/* do not increment i because after deletion the rows below
				 * move up and row number i now contains a different row!*/
				data.remove(i); 
			}
		}
		// Delete the wanted row when the set has been cleared
		data.remove(rowIndex);
		// Update the table to show the changes
		fireTableDataChanged();
	}

	/**
	 * remove all criteria except the first one
	 */
	public void removeAllExceptFirst() {
		// Removes from the end so no remaining row shifts. An empty table is left empty.
		while( data.size() > 1) {
			data.remove(data.size()-1);
		}
		fireTableDataChanged();	
	}
	
	/**
	 * remove all criteria 
	 */
	public void removeAll() {
		data.clear();
		fireTableDataChanged();	
	}
	
	/**
	 * checks if there are still rows after the given row with the given level
	 * @param rowIndex the row after which the search starts
	 * @param level the level that is looked for
	 * @return true if such a row follows before a row with a lower level
	 */
	public boolean afterCurrentRowHasLevel(int rowIndex, int level){
		int i = rowIndex + 1;
		while ((i < data.size())){
			int current = getRowLevel(i);
			// A shallower row ends the enclosing branch, so rows after it are not searched.
			if(current < level) break;
			if(current == level) return true;
			i++;
		}
		return false;
	}
	
	/**
	 * returns the start and end of the children of a specific branch set if there is no children the array will contain 2 times the same index
	 * @param rowIndex the row whose branch range is determined
	 * @return [startIndex, endIndex]
	 */
	public int[] sameBranchRange(int rowIndex){
		// The range covers the contiguous rows at this level or deeper, including nested children.
		// For levels [0,1,1,2,1] and rowIndex 2, the result is [1,4].
		int[] result = {rowIndex,rowIndex};
		int level = getRowLevel(rowIndex);
		int i = rowIndex;
		while((i >= 0) && (getRowLevel(i) >= level)){
			result[0] =i;
			i--;
		}
		i = rowIndex;
		while((i < data.size()) && (getRowLevel(i) >= level)){
			result[1] =i;
			i++;
		}
		return result;
	}
	
	/**
	 * 
	 * @return true if one or more conditions have been set by the user
	 */
	public boolean hasOneOrMoreCond() {
		for (int i = 0; i < data.size(); i++) {
			// Any non-SET row counts as a condition, whatever its values.
			if (getRowType(i) != FilterRowType.SET) return true;
		}
		return false;
	}
	
	public FilterRowType getRowType(int rowIndex) {
		return (FilterRowType) getValueAt(rowIndex, FilterTableColumns.ROWTYPE.getColumnID());
	}
	
	public int getRowLevel(int rowIndex) {
		return (Integer) getValueAt(rowIndex, FilterTableColumns.LEVEL.getColumnID());
	}
	
	public Object[] getRow(int rowIndex) {
		return data.get(rowIndex);
	}
	
	/**
	 * @return the value of the cell
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		return data.get(rowIndex)[columnIndex];
	}
	
	/**
	 * A cell will be updated
	 */
	public void setValueAt(Object value, int row, int col) {
		data.get(row)[col] = value;
		
		// update of field reference column in the table
		if (col == FilterTableColumns.FIELD_REFERENCE.getColumnID() && this.getRowType(row) == FilterRowType.REFERENCE)
		{
			// A reference is "first:second". Both parts below 1 become 1, so "0:5" becomes "1:5".
			// Anything without exactly one colon becomes "1:1". A non-numeric part throws
			// NumberFormatException.
			String[] oldReference = ((String)value).split(":");
			if (oldReference.length == 2)
			{
				String firstIndex = Integer.parseInt(oldReference[0]) > 0 ? oldReference[0] : "1";
				String secondIndex = Integer.parseInt(oldReference[1]) > 1 ? oldReference[1] : "1";
				data.get(row)[col] = firstIndex + ":" + secondIndex; 
			}
			else
			{
				data.get(row)[col] = "1:1";
			}
			
			// Runs after normalising, so the clamp sees a well-formed "first:second" pair.
			validateFieldLength(row);
			
		}
		
		// Update of automatic filled alphanumeric data within the table when a specific field is selected
		if (col == FilterTableColumns.FIELD_REFERENCE.getColumnID() && this.getRowType(row) == FilterRowType.FIELD) {
			// Choosing a field resets its alphanumeric to the default for that field's data type.
			AlphaNumeric alphaNumeric = getDefaultAlphaNum((String)value);
			data.get(row)[FilterTableColumns.ALPHANUMERIC.getColumnID()] = alphaNumeric.getDisplayText();
			List<FilterOperator> permittedOperator = alphaNumeric.getPermittedOp();
			FilterOperator currentOp = FilterOperator.parseSymbol((String)data.get(row)[FilterTableColumns.OPERATOR.getColumnID()]);
			if (!(permittedOperator.contains(currentOp))) {
				data.get(row)[FilterTableColumns.OPERATOR.getColumnID()] = permittedOperator.get(0).getSymbol();
			}
			fireTableCellUpdated(row, FilterTableColumns.ALPHANUMERIC.getColumnID());
			fireTableCellUpdated(row, FilterTableColumns.OPERATOR.getColumnID());
		}
		
		// update of the values when a new alphaNumeric has been selected
		if (col == FilterTableColumns.ALPHANUMERIC.getColumnID()) {
			
			// update of operator
			AlphaNumeric newAlphaNum = AlphaNumeric.parseText((String) value);
			List<FilterOperator> optionalOperator = newAlphaNum.getPermittedOp();
			FilterOperator selOp = FilterOperator.parseSymbol((String)data.get(row)[FilterTableColumns.OPERATOR.getColumnID()]);
			// The current operator is kept only if the new alphanumeric permits it. Otherwise the
			// first permitted one replaces it.
			if (!(optionalOperator.contains(selOp))) {
				data.get(row)[FilterTableColumns.OPERATOR.getColumnID()] = optionalOperator.get(0).getSymbol();
				fireTableCellUpdated(row, FilterTableColumns.OPERATOR.getColumnID());
			}
			
			// A new alphanumeric may have a smaller maximum length, so the reference is clamped
			// again.
			validateFieldLength(row);
		}
	}
	
	/**
	 * Only two-part references are touched. A maximum of 0 or less means no limit. With a maximum
	 * of 8, "2:40" becomes "2:8".
	 */
	private void validateFieldLength(int row)
	{
		// update of field reference length due to new maximal length
		String[] reference = ((String)data.get(row)[FilterTableColumns.FIELD_REFERENCE.getColumnID()]).split(":");
		if (reference.length == 2)
		{
			int fieldLength = Integer.parseInt(reference[1]);
			AlphaNumeric alphaNumeric = AlphaNumeric.parseText((String)data.get(row)[FilterTableColumns.ALPHANUMERIC.getColumnID()]);
			if (alphaNumeric.getMaxFieldLength() > 0 && fieldLength > alphaNumeric.getMaxFieldLength())
			{
				int length = alphaNumeric.getMaxFieldLength();
				data.get(row)[FilterTableColumns.FIELD_REFERENCE.getColumnID()] = reference[0] + ":" + Integer.toString(length);
				fireTableCellUpdated(row, FilterTableColumns.FIELD_REFERENCE.getColumnID());
			}
		}
	}
	
	// sets the necessary AlphaNumeric for a specific field
	public AlphaNumeric getDefaultAlphaNum(String fieldName) {
		JvmStructureEditorSL.StedeField fieldInfo = null;
		// The search does not stop at a match, so the last field with this name across all
		// structures wins.
		for (Object structure : _structureManager.getStructures()) {
			for (UserDefinedNode fieldNode : ((StructureNode) structure).getFlattenedFieldList()) {
				if (fieldNode.getName().equals(fieldName))  {
					fieldInfo = fieldNode.getFieldInfo();
				}
			}
		}
		
		AlphaNumeric defaultAlphaNumeric;
		
		switch (CDIDataDescriptorType.getTypeFromCode(fieldInfo.getFieldDatatype())) {
			case I2T_NUMERIC_DISPLAY:
				// Display numerics treat only a signed flag of 1 as signed. COMP and COMP-5 below
				// treat anything other than 0 as signed.
				if ((fieldInfo.getFieldSigned() == 1)) {
					if (fieldInfo.getFieldSignInc() == 0) {
						if (fieldInfo.getFieldSignPos() == 1) {
							defaultAlphaNumeric = AlphaNumeric.CSL;
						} else {
							defaultAlphaNumeric = AlphaNumeric.CST;
						}
					} else {
						if (fieldInfo.getFieldSignPos() == 1) {
							defaultAlphaNumeric = AlphaNumeric.CLO;
						} else {
							defaultAlphaNumeric = AlphaNumeric.ZD;
						}
					}
				} else {
					defaultAlphaNumeric = AlphaNumeric.NU;
				}		
				break;
			case I2T_COMP:
				if ((fieldInfo.getFieldSigned() == 0)) {
					defaultAlphaNumeric = AlphaNumeric.BI;
				} else {
					defaultAlphaNumeric = AlphaNumeric.FI;
				}
				break;
			case I2T_COMP_3:
				defaultAlphaNumeric = AlphaNumeric.PD;
				break;
			case I2T_COMP_5:
				if ((fieldInfo.getFieldSigned() == 0)) {
					defaultAlphaNumeric = AlphaNumeric.C5;
				} else {
					defaultAlphaNumeric = AlphaNumeric.S5;
				}
				break;
			case I2T_COMP_6:
				defaultAlphaNumeric = AlphaNumeric.C6;
				break;
			case I2T_COMP_X:
				defaultAlphaNumeric = AlphaNumeric.CX;
				break;
			case I2T_FLOAT:
			case I2T_COMP_1:
			case I2T_COMP_2:
				defaultAlphaNumeric = AlphaNumeric.FL;
				break;
			case I2T_ALPHABETIC:
			case I2T_ALPHABETIC_JUST:
			case I2T_ALPHANUMERIC:
			case I2T_ALPHANUMERIC_JUST:
			case I2T_DBCS_ALPHANUMERIC:
			case I2T_EDITED_ALPHABETIC:
			case I2T_EDITED_ALPHANUMERIC:	
			case I2T_EDITED_NUMERIC:
				defaultAlphaNumeric = AlphaNumeric.CH;
				break;
			// Types not listed fall back to ALPHANUMERIC.
			default:
				defaultAlphaNumeric = AlphaNumeric.ALPHANUMERIC;
		}
					
		return defaultAlphaNumeric;
	}
	
	public boolean isCellEditable(int row, int col) {
		FilterRowType type = (FilterRowType) getValueAt(row, FilterTableColumns.ROWTYPE.getColumnID());
		// SET rows are editable only in the SET column. Condition rows are editable in every
		// column except SET.
		return(!((type == FilterRowType.SET) && !(col == FilterTableColumns.SET.getColumnID())
				|| !(type == FilterRowType.SET) && (col == FilterTableColumns.SET.getColumnID())));
	}

	/** 
	 * Creates the tree structure of the filter as an FilterTreeBranch, so it can be 
	 * added to the filter.
	 * 
	 * @return FilterTreeBranch that can be added to a filter
	 */
	public FilterTreeBranch generateSearchTree() {
		// The stack holds the open branches. The branch for a set at level n sits at depth n + 1.
		Stack<FilterTreeBranch> branchSet = new Stack<FilterTreeBranch>();
		for (int i = 0; i < data.size(); i++) {
			Object[] row = data.get(i);
			LogicalOperator operator = LogicalOperator.parseName((String) row[FilterTableColumns.SET.getColumnID()]);
			String fieldReference = (String) row[FilterTableColumns.FIELD_REFERENCE.getColumnID()];
			AlphaNumeric alphaNumeric = AlphaNumeric.parseText((String) row[FilterTableColumns.ALPHANUMERIC.getColumnID()]);
			FilterOperator filterOperator = FilterOperator.parseSymbol((String) row[FilterTableColumns.OPERATOR.getColumnID()]);
			String searchValue = (String) row[FilterTableColumns.VALUE.getColumnID()];
			int rowLevel = (Integer) row[FilterTableColumns.LEVEL.getColumnID()];
			// When the current level is smaller then the stack size a new branch begins
			// (normal level is 0 so minus 1 is needed)
			while (branchSet.size() - 1 >= rowLevel) {
				branchSet.pop();
			}
			
			// create new cluster or add new condition to cluster
			FilterRowType rowType = (FilterRowType) row[FilterTableColumns.ROWTYPE.getColumnID()];
			switch (rowType) {
				case SET:
					FilterTreeBranch branch = new FilterTreeBranch();
					branch.setLogicalOperator(operator);
					// attach to the current branch, if there is one
					if (!branchSet.empty()) {
						branchSet.peek().addTreeNode(branch);
					}
					branchSet.push(branch);
					break;
				case FIELD:
					FieldFilterClause clause1 = new FieldFilterClause(filterOperator, alphaNumeric, _structureManager, fieldReference, searchValue);
					// attach to the current branch, if there is one
					if (!branchSet.empty()) {
						branchSet.peek().addTreeNode(clause1);
					}
					break;
				case REFERENCE:
					// The first part is passed as the occurrence index, the second as the start
					// index. For example, "2:5" gives 2 and 5.
					String[] split = fieldReference.split(":");
					int occurenceIndex = Integer.valueOf(split[0]);
					int startIndex = Integer.valueOf(split[1]);
					ReferenceFilterClause clause2 = new ReferenceFilterClause(filterOperator, alphaNumeric, occurenceIndex, startIndex, searchValue);
					// attach to the current branch, if there is one
					if (!branchSet.empty()) {
						branchSet.peek().addTreeNode(clause2);
					}
			}	
		}
		
		// cleanup the stack and remove all remaining elements except the most top element
		// in case something went wrong, otherwise only one element should be remaining on the stack
		// which will be returned
		while (branchSet.size() > 1) {
			branchSet.pop();
		}
		
		FilterTreeBranch result = null;
		// A table with no set rows yields null.
		if (branchSet.size() > 0) {
			result = branchSet.pop();
		}
		return result;
	}
	
	/**
	 * Loads a search tree into the TableModel
	 */
	public void loadSearchTree(FilterTreeBranch rootBranch) {
		// The root branch is loaded as the level-0 set, matching what generateSearchTree expects.
		loadSearchTree(rootBranch, 0);
	}
	
	/**Loads a branch into the TableModel
	 * @param branch the branch to load
	 * @param level the level of the set row created for the branch
	 */
	public void loadSearchTree(FilterTreeBranch branch, int level) {
		// Depth-first appending puts each child directly after its set at level + 1.
		// generateSearchTree rebuilds exactly this layout.
		addSetRow(branch.getLogicalOperator(), level);
		for (IFilterTreeNode node : branch.getChildren()) {
			if (node instanceof FilterTreeBranch) {
				loadSearchTree((FilterTreeBranch)node, level + 1);
			} else {
				AbstractFilterTreeClause clause = (AbstractFilterTreeClause)node;
				FilterOperator operator = clause.getOperator();
				AlphaNumeric alphaNumeric = clause.getAlphaNumeric();
				String searchValue = clause.getSearchValue();
				
				// Clauses of any other kind are not loaded into the table.
				if(clause instanceof ReferenceFilterClause) {
					addSpecificRow(null, clause.getDisplayableFieldReference(), alphaNumeric, operator, searchValue, FilterRowType.REFERENCE, level + 1);	
				} else if(clause instanceof FieldFilterClause) {
					addSpecificRow(null, ((FieldFilterClause)clause).getFieldName(), alphaNumeric, operator, searchValue, FilterRowType.FIELD, level + 1);
				}		
			}
		}
	}
	
	/* (non-Javadoc)
	 * Notifies the listeners that a single cell has changed
	 * @see javax.swing.table.AbstractTableModel#fireTableCellUpdated(int, int)
	 */
	public void fireTableCellUpdated(int row, int column) {
		super.fireTableCellUpdated(row, column);
	}
	
}
