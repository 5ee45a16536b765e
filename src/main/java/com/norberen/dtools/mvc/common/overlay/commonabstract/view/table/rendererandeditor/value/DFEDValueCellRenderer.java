/*
 * Renders record overlay values in one shared read-only text field. Group rows stay blank, and the
 * background follows the overlay rules, with a selected or edited row counted as selected.
 */
package com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.rendererandeditor.value;

import com.norberen.dtools.common.gui.fonts.FontChooser;
import com.norberen.dtools.components.structureio.components.data.FieldData;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.AbstractOverlayTable;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.rendererandeditor.OverlayRendererUtils;
import com.norberen.dtools.mvc.compare.side.view.editrenderer.TableTextField;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class DFEDValueCellRenderer implements TableCellRenderer
{

	/**
	 * Reused for every cell, so each call resets editability, text, background, border and font.
	 */
	protected TableTextField textField = new TableTextField();

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column)
	{
		FieldData fData = (FieldData) value;
		this.textField.setEditable(false);
		this.textField.getCaret().setVisible(false);

		String displayValue = "";
		if (!fData.isGroup())
		{
			displayValue = fData.getDisplayValue();
		}

		this.textField.setText(displayValue);
		// Widening the flag makes the row being edited take the same background as a selected row.
		if (!isSelected)
		{
			if (table.getSelectedRow() == row || table.getEditingRow() == row)
			{
				isSelected = true;
			}
		}
		AbstractOverlayTable dfedTable = (AbstractOverlayTable) table;
		// The edit mode is read from the AbstractOverlayTable, so this renderer works only in that
		// table type.
		this.textField.setBackground(OverlayRendererUtils.getBackgroundColour(fData, isSelected, dfedTable.isEditMode()));
		
		this.textField.setBorder(BorderFactory.createEmptyBorder(0, OverlayRendererUtils.getInitialLeftIndent(), 0, 0));
		this.textField.setFont(FontChooser.getDefaultFont());
		return this.textField;
	}
}
