/*
 * Renders comparison overlay values in one reusable read-only text field instead of a label, so
 * differing characters can be highlighted. Each call reads the ComparedFieldData and shows its
 * display value. It then applies the shared indent, the default font and the text colour. It
 * colours the background by comparison type and the controller's side, and reconfigures the yellow
 * highlighter for the shown value.
 */
package com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.rendererandeditor.value;

import com.norberen.dtools.common.gui.Colours;
import com.norberen.dtools.common.gui.fonts.FontChooser;
import com.norberen.dtools.components.compare.objects.structures.ComparedFieldData;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.rendererandeditor.OverlayRendererUtils;
import com.norberen.dtools.mvc.common.overlay.compare.CompareOverlayController;
import com.norberen.dtools.mvc.compare.side.view.editrenderer.CommonComparisonEditRendererUtils;
import com.norberen.dtools.mvc.compare.side.view.editrenderer.TableTextField;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

public class CompareValueCellRenderer implements TableCellRenderer
{

	private CompareOverlayController _controller;
	/**
	 * One text field serves every cell, so each call resets its text, border, font, colours and
	 * highlights before returning it.
	 */
	protected TableTextField _textField = new TableTextField();

	protected Highlighter _hl = new DefaultHighlighter();
	protected Highlighter.HighlightPainter _painter = new DefaultHighlighter.DefaultHighlightPainter(Color.YELLOW);

	public CompareValueCellRenderer(CompareOverlayController controller)
	{
		this._controller = controller;

		this._textField.setEditable(false);
		this._textField.getCaret().setVisible(false);
		// Setup the highlighter
		this._textField.setHighlighter(this._hl);

	}

	/*
	 * (non-Javadoc)
	 * @see
	 * javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean,
	 * boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column)
	{
		ComparedFieldData fData = (ComparedFieldData) value;

		String displayValue = "";
		// Group rows show no text, and the highlighter below is then configured with that empty
		// string as well.
		if (!fData.isGroup())
		{
			displayValue = fData.getDisplayValue();
		}

		this._textField.setText(displayValue);
		if (!isSelected)
		{
			if (table.getSelectedRow() == row || table.getEditingRow() == row)
			{
				isSelected = true;
			}
		}

		// These are set on each call because the shared field keeps whatever settings the previous
		// cell left on it.
		this._textField.setBorder(BorderFactory.createEmptyBorder(0, OverlayRendererUtils.getInitialLeftIndent(), 0, 0));
		this._textField.setFont(FontChooser.getDefaultFont());
		this._textField.setForeground(Colours.getTextColour());

		// The background ignores the selection state; it depends only on the comparison type and
		// the side returned by the controller.
		this._textField.setBackground(CommonComparisonEditRendererUtils.getColourForField(fData.getType(), this._controller.getCompareSide()));
		CommonComparisonEditRendererUtils.configureHighlighterForOverlay(this._hl, this._painter, displayValue, fData.getFieldCompareEntry());
		return this._textField;
	}
}
