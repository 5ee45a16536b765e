/*
 * Table model whose column identifiers are the localized column names from OverlayTableColumns, in
 * index order. The rows are sized and filled by the owning table.
 */
package com.norberen.dtools.mvc.common.overlay.commonabstract.view.table;

import javax.swing.table.DefaultTableModel;

public class OverlayTableModel<EditingT, StructureT> 
	extends DefaultTableModel
{
	/**
	 * The order must match each column's getColumnID value, 0 to 2.
	 */
	private final String[] TABLE_COLUMNS = {
			OverlayTableColumns.FIELD_NAME.getColumnName(),
			OverlayTableColumns.PIC_STRING.getColumnName(),
			OverlayTableColumns.VALUE.getColumnName()};

	public OverlayTableModel(AbstractOverlayTable<EditingT, StructureT> table)
	{
		super();
		setColumnIdentifiers(TABLE_COLUMNS);
	}

}
