package com.norberen.dtools.mvc.common.filemanager.view.estable;

import com.norberen.dtools.mvc.common.filemanager.view.common.DynamicTable;
import com.norberen.dtools.mvc.common.filemanager.view.common.renderers.CustomHeaderRenderer;

import java.awt.Dimension;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * 
 * Custom JTable implementation.
 * Used for MF File listing.
 * Responsible for:
 * + Header renderer
 * + Data renderer
 * 
 *
 */
public class ESTable extends DynamicTable {
	
	/**
	 * Custom data renderer for MF File table rows.
	 */
	private CustomDataRenderer _dataRenderer;

	/**
	 * Create a new custom table for MF File Listing
	 * @param model Table model being used
	 * @param isMFES whether the table is enabled
	 */
	public ESTable(final DefaultTableModel model, final boolean isMFES) {
		super();
		
		NUM_COLUMNS = 2;
		
		/* Pass all the attributes */
		setModel(model);
		setEnabled(isMFES);
		setShowGrid(false);
		// With zero spacing, the spacing term in getTableColumnWidth adds nothing unless changed
		// later.
		setIntercellSpacing(new Dimension(0, 0));

		/* Set custom data renderer */
		_dataRenderer = new CustomDataRenderer();
		// Registering for Object.class makes this the fallback renderer for every column class
		// without its own.
		setDefaultRenderer(Object.class, _dataRenderer);
		
		final JTableHeader tableHeader = getTableHeader();
		final TableCellRenderer headerRenderer = new CustomHeaderRenderer(tableHeader.getDefaultRenderer());
		
		tableHeader.setDefaultRenderer(headerRenderer);
		tableHeader.setReorderingAllowed(false);
		// Users can neither drag nor resize columns.
		tableHeader.setResizingAllowed(false);
	}
	
	/**
	 * Centralising the left column of cell values
	 * @param centreLeftColumn true to centre the values of the left column
	 */
	public void setCenterLeftCol(boolean centreLeftColumn){
		_dataRenderer.setCenterLeftCol(centreLeftColumn);
	}

	/* (non-Javadoc)
	 * @see javax.swing.JTable#isCellEditable(int, int)
	 */
	@Override
	public boolean isCellEditable(final int row, final int col) {
		/* Editing is not allowed on any of the table */
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.norberen.dtools.mvc.common.filemanager.view.common.DynamicTable#getTableColumnWidth(int, int, int)
	 */
	@Override
	protected int getTableColumnWidth(final int columnIndex, final int minWidth, final int maxWidth) {
		// Width is the widest field name as rendered, at least minWidth and at most maxWidth; e.g.
		// min 50, labels 80 and 120, max 100 gives 100.
		int width = minWidth;
		
		for (ESTableFields column : ESTableFields.values()) {
			width = Math.max(width, getCellRenderer(0, 0).getTableCellRendererComponent
				(this, column.getFieldsName(), false, false, 0, 0).getPreferredSize().width
					+ getIntercellSpacing().width);
			
			// Once the cap is reached no later label can change the result, so measuring stops.
			if (width >= maxWidth) {
				width = maxWidth;
				break;
			}
		}
		
		return width;
	}
}
