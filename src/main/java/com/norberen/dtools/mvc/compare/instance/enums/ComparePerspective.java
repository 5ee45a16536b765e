/*
 * Two perspectives, record and structure; each one's toString returns the text NLS.get gives for
 * its key when the enum is initialized.
 */
package com.norberen.dtools.mvc.compare.instance.enums;

import com.norberen.dtools.nls.NLS;

public enum ComparePerspective
{
  RECORD(NLS.get("ToolBar.Compare.PerspectiveGroup.Record")),
  STRUCTURE(NLS.get("ToolBar.Compare.PerspectiveGroup.Structure"));

  private final String _displayValue;

  private ComparePerspective(final String displayValue)
  {
    _displayValue = displayValue;
  }

  @Override
  public String toString()
  {
    return _displayValue;
  }
}
