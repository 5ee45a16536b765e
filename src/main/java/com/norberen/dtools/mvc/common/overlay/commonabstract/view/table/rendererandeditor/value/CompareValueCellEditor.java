/*
 * Read-only cell editor for comparison overlay values. Each time editing starts, it stores the
 * ComparedFieldData, shows its display value, and colours the background by the field's comparison
 * type and the controller's side. It also marks differences with a yellow highlighter. The text
 * field is not editable, and the editor value is the stored field data object, unchanged.
 */
package com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.rendererandeditor.value;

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
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

public class CompareValueCellEditor extends AbstractValueCellEditor
{

	private CompareOverlayController _controller;
	private ComparedFieldData _fieldData;

	protected Highlighter _hl = new DefaultHighlighter();
	/**
	 * The highlighter and yellow painter are installed once on the text field, then reconfigured
	 * for each cell by the comparison utilities.
	 */
	protected Highlighter.HighlightPainter _painter = new DefaultHighlighter.DefaultHighlightPainter(Color.YELLOW);

	public CompareValueCellEditor(CompareOverlayController controller)
	{
		super(new TableTextField());
		this._controller = controller;

		this._textField.setEditable(false);
		this._textField.getCaret().setVisible(false);
		// Setup the highlighter
		this._textField.setHighlighter(this._hl);

	}

	@Override
	public Object getCellEditorValue()
	{
		// Returns the object from the last getTableCellEditorComponent call, or null before the
		// first call.
		return this._fieldData;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		this._fieldData = (ComparedFieldData) value;
		String valueToShow=this._fieldData.getDisplayValue();
		this._textField.setText(valueToShow);
		this._textField.setFont(FontChooser.getDefaultFont());		
		this._textField.setBorder(BorderFactory.createEmptyBorder(0, OverlayRendererUtils.getInitialLeftIndent(), 0, 0));
		// The background depends only on the comparison type and the side the controller reports,
		// not on the selection state or edit mode.
		this._textField.setBackground(CommonComparisonEditRendererUtils.getColourForField(this._fieldData.getType(), this._controller.getCompareSide()));
		CommonComparisonEditRendererUtils.configureHighlighterForOverlay(this._hl, this._painter, this._fieldData.getDisplayValue(), _fieldData.getFieldCompareEntry());
		return this._textField;
	}
}
