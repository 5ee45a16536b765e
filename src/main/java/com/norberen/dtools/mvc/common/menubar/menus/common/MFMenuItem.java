package com.norberen.dtools.mvc.common.menubar.menus.common;

import com.norberen.dtools.common.gui.icons.MFIcon;

import javax.swing.JMenuItem;

/**
 * Class for menu items that loads the icon by calling setIcon with the icon it
 * is given.
 *
 */
public class MFMenuItem
	extends JMenuItem {
  /**
   * A null icon leaves a text-only item.
   */
  public MFMenuItem(final String text, final MFIcon icon) {
    super(text);
    if (icon != null) {
      setIcon(icon.getDefaultSizeIcon());
    }
  }
}
