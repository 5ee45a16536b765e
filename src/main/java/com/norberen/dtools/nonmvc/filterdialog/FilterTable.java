/*
 * Provides a Swing table for editing a filter built from set rows, field rows and reference rows,
 * stored in a FilterTableModel that is created from the StructureManager. The constructor runs in
 * a fixed order: it creates the row choosers, installs a renderer and editor on each model column,
 * removes the RowType and Level columns from view, sizes the visible columns, and then either
 * loads a given FilterTreeBranch or adds one default set row. A selection listener computes a
 * highlight range from the model's sameBranchRange and repaints the set column. The add, delete
 * and tree methods hand their work to the model.
 */
package com.norberen.dtools.nonmvc.filterdialog;

import com.norberen.dtools.common.gui.DPI;
import com.norberen.dtools.components.filter.enums.AlphaNumeric;
import com.norberen.dtools.components.filter.enums.LogicalOperator;
import com.norberen.dtools.components.filter.tree.FilterTreeBranch;
import com.norberen.dtools.components.structureio.components.nodes.common.NodeType;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.components.structureio.components.nodes.str.StructureNode;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;
import com.norberen.dtools.nonmvc.filterdialog.models.FilterRowType;
import com.norberen.dtools.nonmvc.filterdialog.models.FilterTableColumns;
import com.norberen.dtools.nonmvc.filterdialog.models.FilterTableModel;
import com.norberen.dtools.nonmvc.filterdialog.view.AlphaNumCellEditor;
import com.norberen.dtools.nonmvc.filterdialog.view.AlphaNumCellRenderer;
import com.norberen.dtools.nonmvc.filterdialog.view.FieldComboBoxEditor;
import com.norberen.dtools.nonmvc.filterdialog.view.FieldComboBoxRenderer;
import com.norberen.dtools.nonmvc.filterdialog.view.OperatorCellEditor;
import com.norberen.dtools.nonmvc.filterdialog.view.OperatorCellRenderer;
import com.norberen.dtools.nonmvc.filterdialog.view.PaddedCellEditor;
import com.norberen.dtools.nonmvc.filterdialog.view.PlainTextFieldRenderer;
import com.norberen.dtools.nonmvc.filterdialog.view.ReferenceCellEditor;
import com.norberen.dtools.nonmvc.filterdialog.view.ReferenceCellRenderer;
import com.norberen.dtools.nonmvc.filterdialog.view.RowEditorChooser;
import com.norberen.dtools.nonmvc.filterdialog.view.RowRendererChooser;
import com.norberen.dtools.nonmvc.filterdialog.view.SetLevelCellEditor;
import com.norberen.dtools.nonmvc.filterdialog.view.SetLevelCellRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class FilterTable extends JTable
{
    /**
     * Extra pixels added to every column's preferred width and to the running table total in
     * setColumnSize.
     */
    private final static int EXTRA_COLUMN_MARGIN = 6;

    // The default padding value to use surrounding the cell.
    private static final GridBagConstraints CELL_PADDING = new GridBagConstraints(0, 0, 1, 1, 1.0,
                                                                                    1.0,
                                                                                    GridBagConstraints.CENTER,
                                                                                    GridBagConstraints.BOTH,
                                                                                    new Insets(5, 5,
                                                                                               5, 5),
                                                                                    0, 0);

    /**
     * Kept here rather than passed to JTable's own setEnabled, and read back through getEnabled.
     */
    private boolean _enabled = true;

    /**
     * Package-private, so classes in this package can reach the model directly.
     */
    FilterTableModel _model;

    /**
     * Installed as the field-reference column's renderer; it holds both a reference renderer and a
     * field renderer.
     */
    private RowRendererChooser _rowRenderer;

    /**
     * Installed as the field-reference column's editor, holding a reference editor and a field
     * editor.
     */
    private RowEditorChooser _rowEditor;

    private StructureManager _structureManager;

    /**
     * False when there is no manager, which leaves the field list empty and the default field name
     * unset.
     */
    private boolean _hasLayouts;

    /**
     * Name given to new field rows; it stays empty, and the alphanumeric default stays null, when
     * no field qualifies.
     */
    private String _defaultFieldValue = "";

    private AlphaNumeric _defaultFieldAlphaNumValue;

    /**
     * Null while nothing is selected; the selection listener replaces it and getHighlightRange
     * fills it with an empty sentinel range.
     */
    private int[] highlightRange;

    /**
     * Only ever added to in setColumnSize, so the total grows with each call of that method.
     */
    private int _preferredWidth = 0;

    /**
     * Upper bound of the default "1:N" range given to new reference rows.
     */
    private int _maximumRecSize;

    /**
     * Shared by several column renderers; the constructor adds the listener it is given.
     */
    private ArrayList<EventListener> itemEventListeners = new ArrayList<EventListener>();

    public FilterTable(StructureManager structureManager, FilterTreeBranch rootSet,
        int maximumRecSize, EventListener eventListener)
    {
        super();
        // Makes JTable stop editing when focus leaves the table, so a typed value is committed
        // rather than left in the editor.
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

        _structureManager = structureManager;
        // Checks for null first, so a null manager simply means no layouts.
        _hasLayouts = _structureManager != null && _structureManager.hasLayouts();

        _model = new FilterTableModel(_structureManager);
        // Setting the model creates the default columns, so the column lookups below find them at
        // their model indexes.
        super.setModel(_model);

        _maximumRecSize = maximumRecSize;
        itemEventListeners.add(eventListener);

        // Must run before setupFieldReferenceColumn, which calls the choosers' setter methods.
        setupChoosers();
        setupSetColumn(getColumnModel().getColumn(FilterTableColumns.SET.getColumnID()));
        setupFieldReferenceColumn(getColumnModel().getColumn(FilterTableColumns
                                                                 .FIELD_REFERENCE.getColumnID()));
        setupAlphaNumericColumn(getColumnModel().getColumn(FilterTableColumns.ALPHANUMERIC
                                                               .getColumnID()));
        setupOperatorColumn(getColumnModel().getColumn(FilterTableColumns.OPERATOR
                                                           .getColumnID()));
        setupValueColumn(getColumnModel().getColumn(FilterTableColumns.VALUE.getColumnID()));

        // Runs after column setup because removing columns shifts view indexes, and the lookups
        // above rely on view index matching model index.
        alterTableAppearance();

        // Measures only the columns left visible; view column i is matched with the i-th
        // FilterTableColumns constant, so the constant order must follow visible column order.
        setColumnSize();

        // A given tree fills the model; without one, the table starts with a single default set
        // row.
        if (rootSet != null)
        {
            loadSearchTree(rootSet);
        }
        else
        {
            addDefaultSetRow();
        }
    }

    private void setupChoosers()
    {
        _rowEditor = new RowEditorChooser(this);
        _rowRenderer = new RowRendererChooser(this);
    }

    private void setupSetColumn(TableColumn column)
    {
        // Combo box used as the set-column editor; its items are the logical operator names.
        JComboBox setCombo = new JComboBox();

        ((JLabel)setCombo.getRenderer()).setHorizontalAlignment(SwingConstants.CENTER);

        // Names are collected in enum order so the renderer and the editor combo list them
        // identically.
        String[] opNames = new String[LogicalOperator.values().length];
        for (int i = 0; i < LogicalOperator.values().length; i++)
        {
            opNames[i] = LogicalOperator.values()[i].getName();
            setCombo.addItem(opNames[i]);
        }

        // Each selection change recomputes the range of rows that share the selected row's branch.
        this.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                int selectedRow;

                if ((selectedRow = getSelectedRow()) > -1)
                {
                    highlightRange = _model.sameBranchRange(selectedRow);
                } else
                {
                    highlightRange = null;
                }

                // Repaints the set cell of every row, since rows outside the new range may also
                // need to lose their highlight.
                for (int i = 0; i < _model.getRowCount(); i++)
                {
                    _model.fireTableCellUpdated(i, FilterTableColumns.SET.getColumnID());
                }
            }
        });

        // Uses WEST anchor and VERTICAL fill, unlike the shared CELL_PADDING, which centres and
        // fills both ways.
        TableCellRenderer setCellRenderer = new SetLevelCellRenderer(opNames, itemEventListeners, new GridBagConstraints(0, 0, 1, 1,
                1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                new Insets(5, 5, 5, 5), 0, 0));

        column.setCellRenderer(setCellRenderer);
        column.setCellEditor(new SetLevelCellEditor(setCombo, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(5, 5, 5, 5), 0, 0)));

        column.setResizable(true);
    }

    /**
     * Gets and if necessary, creates the range of rows that will be highlighted due to sharing the
     * same branch id.
     */
    public int[] getHighlightRange()
    {
        // With start MAX_VALUE and end MIN_VALUE, no row index r satisfies start <= r <= end; the
        // array is stored, so the next selection event replaces it.
        if (highlightRange == null)
        {
            highlightRange = new int[2];
            highlightRange[0] = Integer.MAX_VALUE;
            highlightRange[1] = Integer.MIN_VALUE;
        }
        return highlightRange;
    }

    private void setupFieldReferenceColumn(TableColumn column)
    {

        // Field names from every structure in order; a name's position here is its index in the
        // combo editor and renderer.
        ArrayList<String> fieldNames = new ArrayList<String>();

        // Indexes of group fields and FILLER fields, passed on so the field editor and renderer
        // can treat them apart.
        Set<Integer> groupFieldIndexes = new HashSet<Integer>();

        if (this._hasLayouts)
        {
            for (StructureNode structure : _structureManager.getStructures())
            {
                for (UserDefinedNode field : structure.getFlattenedFieldList())
                {
                    fieldNames.add(field.getName());
                    _model.getDefaultAlphaNum(field.getName());
                    // FILLER is matched case-insensitively through toUpperCase.
                    if (field.getFieldType() == NodeType.GROUP_FIELD
                        || "FILLER".equals(field.getName().toUpperCase()))
                    {
                        // The index of the name just added is the list size minus one.
                        groupFieldIndexes.add(fieldNames.size() - 1);
                    }
                }
            }
        }

        // the default field to apply is the first field we find that's not a group-field or FILLER
        for (int i = 0; i < fieldNames.size(); i++)
        {
            // Example: names [GRP, FILLER, CUSTNO] give indexes {0, 1}, so CUSTNO becomes the
            // default field.
            if (!groupFieldIndexes.contains(i))
            {
                _defaultFieldValue = fieldNames.get(i);
                _defaultFieldAlphaNumValue = _model.getDefaultAlphaNum(_defaultFieldValue);
                break;
            }
        }

        String[] fieldNameArray = fieldNames.toArray(new String[fieldNames.size()]);

        // Both editors go into one chooser, and that chooser becomes the column's editor.
        _rowEditor.setReferenceEditor(new ReferenceCellEditor());

        _rowEditor.setFieldEditor(new FieldComboBoxEditor(this, fieldNameArray, groupFieldIndexes,
                CELL_PADDING));

        column.setCellEditor(_rowEditor);

        // The renderer side follows the editor setup: both renderers go into one chooser installed
        // on the column.
        _rowRenderer.setReferenceRenderer(new ReferenceCellRenderer());

        _rowRenderer.setFieldRenderer(new FieldComboBoxRenderer(this, fieldNameArray,
                groupFieldIndexes, CELL_PADDING));

        column.setCellRenderer(_rowRenderer);

        column.setResizable(true);       
    }

    private void setupAlphaNumericColumn(TableColumn column)
    {
        column.setCellEditor(new AlphaNumCellEditor(CELL_PADDING));
        column.setCellRenderer(new AlphaNumCellRenderer(itemEventListeners, CELL_PADDING));
        column.setResizable(true);
    }

    private void setupOperatorColumn(TableColumn column)
    {
        column.setCellEditor(new OperatorCellEditor(CELL_PADDING));
        column.setCellRenderer(new OperatorCellRenderer(itemEventListeners, CELL_PADDING));
        column.setResizable(true);
    }

    private void setupValueColumn(TableColumn column)
    {
        JTextField valueField = new JTextField();
        PaddedCellEditor valueFieldEditor = new PaddedCellEditor(valueField, CELL_PADDING);
        // A single click starts editing the value cell.
        valueFieldEditor.setClickCountToStart(1);

        column.setCellEditor(valueFieldEditor);
        column.setCellRenderer(new PlainTextFieldRenderer(itemEventListeners, CELL_PADDING));
        column.setResizable(true);
    }

    private void alterTableAppearance()
    {
        // Row height comes from DPI so rows scale with screen resolution.
        this.setRowHeight(DPI.getDefaultTableRowHeight());

        // Remove the unused model columns.
        this.removeColumn(this.getColumn("RowType"));
        // Removed by header name, so the model's column names must be RowType and Level.
        this.removeColumn(this.getColumn("Level"));

        // Zero spacing lets each cell's own padding supply all the gaps.
        this.setIntercellSpacing(new Dimension(0, 0));
        this.getTableHeader().setReorderingAllowed(false);
        // The cast fails with ClassCastException if the look and feel's header renderer is not a
        // DefaultTableCellRenderer.
        DefaultTableCellRenderer renderer = (DefaultTableCellRenderer)getTableHeader()
                .getDefaultRenderer();
        renderer.setHorizontalAlignment(SwingConstants.CENTER);

        this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Disable Operating System/ User configured selection background color
        this.setBackground(UIManager.getColor("Panel.background"));
        // Selection and grid take the panel background, so neither selected rows nor grid lines
        // stand out.
        this.setSelectionBackground(this.getBackground());
        this.setGridColor(this.getBackground());
    }

    public void setColumnSize()
    {
        for (int i = 0; i < getColumnCount(); i++)
        {
            DefaultTableColumnModel colModel = (DefaultTableColumnModel)this.getColumnModel();
            TableColumn col = colModel.getColumn(i);
            TableCellRenderer renderer;
            Component comp = null;
            int cellWidth = 0;

            // Get width of column header
            renderer = col.getHeaderRenderer();

            if (renderer == null)
            {
                renderer = this.getTableHeader().getDefaultRenderer();
            }

            // Renders the header value only to measure its preferred width.
            comp = renderer.getTableCellRendererComponent(this, col.getHeaderValue(), false, false,
                                                          0, 0);

            cellWidth = comp.getPreferredSize().width;
            
            // allow the column to expand beyond the width set in getColumnPreferredWidth
            cellWidth = getColumnPreferredWidth(FilterTableColumns.values()[i], cellWidth);
            // Example: a header 40 pixels wide becomes max(40, 120) = 120, and the preferred width
            // is 126.
            col.setPreferredWidth(cellWidth + EXTRA_COLUMN_MARGIN);

            switch (FilterTableColumns.values()[i])
            {
                case SET:
                    // allow the set column to expand
                    break;

                case FIELD_REFERENCE:
                    // The field-reference column may grow but cannot shrink below its computed
                    // width.
                    col.setMinWidth(cellWidth + EXTRA_COLUMN_MARGIN);
                    break;
                    
                // Minimum and maximum are equal, so these two columns keep a fixed width, 126
                // pixels in the example above.
                case ALPHANUMERIC:
                case OPERATOR:
                    col.setMinWidth(cellWidth + EXTRA_COLUMN_MARGIN);
                    col.setMaxWidth(cellWidth + EXTRA_COLUMN_MARGIN);
                    break;
                    
                case VALUE:
                    // allow the value column to expand
                    break;

                default:
                    break;
            }
            // Adds the same width given to the column, so the total is the sum of the preferred
            // widths.
            _preferredWidth += cellWidth + EXTRA_COLUMN_MARGIN;
        }
    }
    
    /**
     * All five named columns get a floor of 120 pixels; any other constant returns defaultWidth
     * unchanged.
     */
    public int getColumnPreferredWidth(FilterTableColumns column, int defaultWidth)
    {
        int configuredColumnWidth = defaultWidth;

        int hardCodedWidth = 0;
        switch (column)
        {
            case SET:
            case FIELD_REFERENCE:
            case ALPHANUMERIC:
            case OPERATOR:
                hardCodedWidth = 120;
                break;
                
            case VALUE:
                hardCodedWidth = 120;
                break;

            default:
                break;
        }
        
        return Math.max(configuredColumnWidth, hardCodedWidth);
    }

    public int getTablePreferredWidth()
    {
        return _preferredWidth;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // The flag is stored rather than passed to JTable; firing a data change repaints every
        // cell.
        _enabled = enabled;
        _model.fireTableDataChanged();
    }

    public boolean getEnabled()
    {
        return _enabled;
    }

    public void addDefaultSetRow()
    {
        // Passes 0 for both numeric arguments, unlike addSetRow, which passes -1 and 1.
        _model.addSetRow(0, LogicalOperator.AND, 0);
    }

    public void addSetRow()
    {
        // Passes -1 as the set id and 1 as the last argument; the overload below passes a real set
        // id with -1.
        _model.addSetRow(-1, LogicalOperator.AND, 1);
    }

    public void addSetRow(int setID)
    {
        _model.addSetRow(setID, LogicalOperator.AND, -1);
    }

    public void addFieldRow()
    {
        // New field rows take the default field name and alphanumeric value found in
        // setupFieldReferenceColumn.
        _model.addDefaultRow(-1, null, _defaultFieldValue, _defaultFieldAlphaNumValue,
                FilterRowType.FIELD, 1);
    }

    public void addFieldRow(int setID)
    {
        _model.addDefaultRow(setID, null, _defaultFieldValue, _defaultFieldAlphaNumValue,
                FilterRowType.FIELD, -1);
    }

    public void addReferenceRow()
    {
        // Example: with maximumRecSize 80 the new reference row covers "1:80", typed CH.
        _model.addDefaultRow(-1, null, String.format("1:%d", _maximumRecSize), AlphaNumeric.CH,
                FilterRowType.REFERENCE, 1);
    }

    public void addReferenceRow(int setID)
    {
        // Same defaults as addReferenceRow, placed under the given set id with -1 as the last
        // argument.
        _model.addDefaultRow(setID, null, String.format("1:%d", _maximumRecSize),
                AlphaNumeric.CH, FilterRowType.REFERENCE, -1);
    }

    public void deleteRow(int rowID)
    {
        // Handled by the model; the table keeps no row state of its own to update.
        _model.removeRow(rowID);
    }

    public void deleteAllExceptFirst()
    {
        // Handled by the model; the first row stays in place.
        _model.removeAllExceptFirst();
    }

    public String validateTable()
    {
        // Nothing is appended to results here, so the method returns null.
        StringBuilder results = new StringBuilder();

        return results.length() > 0 ? results.toString() : null;
    }

    public FilterTreeBranch generateSearchTree()
    {
        // Builds the tree from the model's current rows.
        return _model.generateSearchTree();
    }

    private void loadSearchTree(FilterTreeBranch root)
    {
        // Called only from the constructor when a root set is given.
        _model.loadSearchTree(root);
    }

}
