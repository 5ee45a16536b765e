package com.norberen.dtools.mvc.common.filemanager.view.datatreetable;

import javax.swing.tree.TreeModel;

/**
 * TreeTableModel is the model used by a JTreeTable. It extends TreeModel to add
 * methods for getting inforamtion about the set of columsn each item in the model has.
 * 
 * @see JTreeTable
 */
public interface TreeTableModel extends TreeModel
{
    /**
     * Returns the number of columns in the model. A JTreeTable uses this method to
     * determine how may columns it should create and display by default.
     * 
     * @return the number of columns in the model
     * @see #getColumnName
     * @see #getColumnClass
     */
    public int getColumnCount();

    /**
     * Returns the name for column number <code>column</code>.
     * 
     * @return the name of the column
     */
    public String getColumnName( int column );

    /**
     * Returns the type for class for column number <code>column</code>.
     * 
     * @return the type of the column
     */
    public Class<?> getColumnClass( int column );

    /**
     * Return the value to be displayed for node <code>node</code>, at column number
     * <code>column</code>.
     */
    public Object getValueAt( Object node, int column );

    /**
     * Indicates whether the the value for node <code>node</code> at column number
     * <code>column</code> is editable.
     */
    public boolean isCellEditable( Object node, int column );

    /**
     * Sets the value for node <code>node</code> at column number <code>column</code>.
     */
    public void setValueAt( Object aValue, Object node, int column );
}
