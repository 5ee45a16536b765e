package com.norberen.dtools.mvc.common.filemanager.view.datatreetable;

import javax.swing.AbstractCellEditor;
import javax.swing.CellEditor;

/**
 * A custom cell editor to render the specific column type cells.
 *
 */
public class CustomCellEditor extends AbstractCellEditor implements CellEditor
{

  /**
  * This method is used when the column value has been changed.
  *
  * @return the Editor's current value
  */
  @Override
  public Object getCellEditorValue()
  {
    // No value is ever produced; a stopped edit always yields null.
    return null;
  }
}
