/*
 * Lets the user place a caret in a comparison table cell: each edit fills a TableTextField with
 * the side's record text, colours and highlights it through CommonComparisonEditRendererUtils, and
 * reports caret moves to the controller's user events. Caret moves caused by loading the text are
 * suppressed with a flag, so only user movement is reported. The field, highlighter and painter
 * are created once and reused for every cell edited.
 */
package com.norberen.dtools.mvc.compare.side.view.editrenderer;

import com.norberen.dtools.common.gui.Colours;
import com.norberen.dtools.common.gui.fonts.FontChooser;
import com.norberen.dtools.common.gui.recordlisttable.SingleColumnTable;
import com.norberen.dtools.components.compare.enums.CompareSide;
import com.norberen.dtools.components.compare.objects.entries.record.AbstractRecordCompareEntry;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.rendererandeditor.value.AbstractValueCellEditor;
import com.norberen.dtools.mvc.compare.side.ComparisonSideController;
import com.norberen.dtools.mvc.compare.side.ComparisonSideUserEvents;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

public class ComparisonCellEditor extends AbstractValueCellEditor {

  // Initialised at construction
  private SingleColumnTable<AbstractRecordCompareEntry> _table;
  private CompareSide                                   _side;
  private TableTextField                                _textField;

  // Highlighting elements
  private Highlighter                                   _hl;
  private Highlighter.HighlightPainter                  _painter;

  /**
   * True only while setText runs, so the caret jump it causes is not sent to the controller.
   */
  private boolean                                       _ignoreCaretFromSetText = false;

  public ComparisonCellEditor(SingleColumnTable<AbstractRecordCompareEntry> table,
                              final ComparisonSideController controller) {
    super(new TableTextField());

    this._table = table;
    // Read back from the editor component given to the superclass and cast, so the field
    // configured here is the one the editor returns.
    this._textField = (TableTextField) this.editorComponent;
    this._side = controller.getSide();

    this._hl = new DefaultHighlighter();
    this._painter = new DefaultHighlighter.DefaultHighlightPainter(Color.YELLOW);
    this._textField.setHighlighter(this._hl);

    this._textField.addCaretListener(new CaretListener() {
      @Override
      public void caretUpdate(CaretEvent e) {
        if (!_ignoreCaretFromSetText) {
          // The caret's dot is forwarded as the offset within the record text.
          controller.getUserEvents()
            .setCaret(e.getDot());
        }
      }
    });
  }

  @Override
  public Object getCellEditorValue() {
    // Returns the table's own value at the editing cell, not anything read from the text field.
    return this._table.getValueAt(this._table.getEditingRow(), this._table
        .getEditingColumn());
  }

  @Override
  public Component getTableCellEditorComponent(JTable table,
                                               Object value,
                                               boolean isSelected,
                                               int r,
                                               int c) {

    AbstractRecordCompareEntry recordCompareEntry =
        (AbstractRecordCompareEntry) value;

    String text = CommonComparisonEditRendererUtils.getText(
        ComparisonEditRendererType.EDITOR, recordCompareEntry, this._side,
        this._table.getEncodingName());

    // Now post it to the display (ignoring the caret events caused by changing
    // the text)
    _ignoreCaretFromSetText = true;
    this._textField.setText(text);
    _ignoreCaretFromSetText = false;

    this._textField.setFont(FontChooser.getDefaultFont());
    // Colour and highlights are reapplied on every call because the one field is shared across all
    // edited rows.
    this._textField.setBackground(CommonComparisonEditRendererUtils
        .getColourForRecord(recordCompareEntry.getType(), this._side));
    this._textField.setForeground(Colours.getTextColour());

    CommonComparisonEditRendererUtils.configureHighlighterForRecordList(_hl,
        _painter, recordCompareEntry, this._side);

    return this._textField;
  }

}
