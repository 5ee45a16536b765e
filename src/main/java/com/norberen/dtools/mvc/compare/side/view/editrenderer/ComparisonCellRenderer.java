package com.norberen.dtools.mvc.compare.side.view.editrenderer;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.gui.Colours;
import com.norberen.dtools.common.gui.fonts.FontChooser;
import com.norberen.dtools.common.gui.recordlisttable.SingleColumnTable;
import com.norberen.dtools.components.compare.enums.CompareSide;
import com.norberen.dtools.components.compare.objects.entries.record.AbstractRecordCompareEntry;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

/**
 * One text field is reused for every cell. Each call resets its text, colours and highlights so
 * nothing carries over from the previous cell.
 */
public class ComparisonCellRenderer implements TableCellRenderer {

  // Initialised at instantiation
  private CompareSide                                   _side;
  private SingleColumnTable<AbstractRecordCompareEntry> _table;

  // The highlighted text field for displaying a single record or field line
  protected TableTextField                              _textField = new TableTextField();
  protected Highlighter                                 _hl        = new DefaultHighlighter();
  protected Highlighter.HighlightPainter                _painter   = new DefaultHighlighter.DefaultHighlightPainter(
                                                                       Color.YELLOW);

  public ComparisonCellRenderer(SingleColumnTable<AbstractRecordCompareEntry> table,
                                CompareSide side) {
    this._table = table;
    this._side = side;

    this._textField.setEditable(false);
    // The caret starts hidden. Each render shows it only when the cell is selected and the cell
    // has focus; the third argument is the table's selection flag.
    this._textField.getCaret().setVisible(false);
    this._textField.setHighlighter(this._hl);
  }

  @Override
  public Component getTableCellRendererComponent(JTable jTable,
                                                 Object value,
                                                 boolean inEdit,
                                                 boolean hasFocus,
                                                 int row,
                                                 int column) {

    AbstractRecordCompareEntry recordCompareEntry =
        (AbstractRecordCompareEntry) value;

    // Get the required encoding type
    EncodingName encodingName = this._table.getEncodingName();

    // Update cursor visibility
    this._textField.getCaret().setVisible(inEdit && hasFocus);

    // Now post it to the display
    final String text = CommonComparisonEditRendererUtils.getText(
        ComparisonEditRendererType.RENDERER, recordCompareEntry, this._side,
        encodingName);
    this._textField.setText(text);
    this._textField.setFont(FontChooser.getDefaultFont());
    this._textField.setForeground(Colours.getTextColour());

    // Now other final display customisation
    this._textField.setBackground(CommonComparisonEditRendererUtils
        .getColourForRecord(recordCompareEntry.getType(), this._side));
    // Highlights are set after the text so their offsets match what is displayed.
    CommonComparisonEditRendererUtils.configureHighlighterForRecordList(_hl,
        _painter, recordCompareEntry, this._side);

    return this._textField;
  }

  /**
   * The position must lie within the current text length, or JTextComponent throws
   * IllegalArgumentException.
   */
  public void setCaretPosition(int caretPosition) {
    this._textField.setCaretPosition(caretPosition);
  }
}
