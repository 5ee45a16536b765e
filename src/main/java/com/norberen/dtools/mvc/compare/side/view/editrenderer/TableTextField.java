/*
 * A one-line text field for table cells that shows its caret only while focused and consumes
 * key-release events.
 */
package com.norberen.dtools.mvc.compare.side.view.editrenderer;

import com.norberen.dtools.common.gui.DPI;

import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.text.Document;

public class TableTextField extends JTextField implements
                               KeyListener,
                               FocusListener {

  protected boolean _editable = false;

  public TableTextField() {
    this(null);
  }

  public TableTextField(String text) {
    this(null, text, 0);
  }

  public TableTextField(int columns) {
    this(null, null, columns);
  }

  public TableTextField(String text, int columns) {
    this(null, text, columns);
  }

  public TableTextField(Document doc, String text, int columns) {
    super(doc, text, columns);
    addKeyListener(this);
    addFocusListener(this);
    getCaret().setVisible(true);

    setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 0));
    // A width of 1 leaves sizing to the table; the height is one pixel more than the DPI cell
    // height to fit the 1-pixel top border.
    setPreferredSize(new Dimension(1, DPI.getCellHeight() + 1));
  }

  /**
   * Only records the flag; JTextField's own editable state is not changed by this override.
   */
  public void setEditable(boolean editable) {
    _editable = editable;
  }

  public void keyTyped(KeyEvent e) {
  }

  public void keyPressed(KeyEvent e) {
  }

  public void keyReleased(KeyEvent e) {
    // Each key release is marked consumed; typed and pressed keys are left untouched.
    e.consume();
  }

  @Override
  public void focusGained(FocusEvent e) {
    getCaret().setVisible(true);
  }

  @Override
  public void focusLost(FocusEvent e) {
    getCaret().setVisible(false);
  }
}
