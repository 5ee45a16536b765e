package com.norberen.dtools.mvc.common.toolbar.toolbars.dfed;

/**
 * Toolbar types for DFED files. There are 3 types: <code>NONE</code>, <code>SEQUENTIAL</code> and <code>INDEXED</code>.
 *
 */
public enum DFEDToolBarType
{
  /**
   * Declaration order fixes the ordinals as NONE 0, SEQUENTIAL 1, INDEXED 2. Reordering changes
   * ordinal() and compareTo results.
   */
  NONE, SEQUENTIAL, INDEXED
}
