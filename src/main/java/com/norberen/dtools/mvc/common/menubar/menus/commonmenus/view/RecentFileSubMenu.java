/*
 * Builds the recent-files submenu on demand. Each time the menu is selected, it asks the
 * controller for the current list and rebuilds its items, one per file, each labelled with a
 * one-based index and the file's absolute path. Clicking an item passes that file to the
 * controller's user events, so the menu keeps no list of its own between openings.
 */
package com.norberen.dtools.mvc.common.menubar.menus.commonmenus.view;

import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.mvc.common.menubar.menus.common.MFMenuItem;
import com.norberen.dtools.mvc.common.menubar.menus.commonmenus.CommonMenusController;
import com.norberen.dtools.mvc.common.menubar.menus.commonmenus.CommonMenusUserEvents;
import com.norberen.dtools.nls.NLS;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class RecentFileSubMenu extends JMenu implements MenuListener
{

  private CommonMenusController _controller = null;

  public RecentFileSubMenu(CommonMenusController controller)

  {
    super(NLS.get("MenuBar.CommonFileMenu.RecentFiles"));

    _controller = controller;

    // Registers itself as listener, so that menuSelected rebuilds the items every time the menu
    // opens.
    addMenuListener(this);
  }

  @SuppressWarnings("unused")
  @Override
  public void menuCanceled(MenuEvent event)
  {
    // do nothing
  }

  @SuppressWarnings("unused")
  @Override
  public void menuDeselected(MenuEvent event)
  {
    // do nothing
  }

  @Override
  public void menuSelected(MenuEvent event)
  {
    // The list is fetched fresh on each opening, so changes to it show up the next time the menu
    // opens without any separate update call.
    final List<MFFile> recentFiles = _controller.getRecentFiles();
    updateList(recentFiles);
  }

  public void updateList(List<MFFile> recentFiles)
  {
    // Clears the items from the previous opening; without this, each selection would append
    // another copy of the list. An empty list leaves the menu with no items.
    removeAll();

    for(int recentFileCounter = 0;recentFileCounter < recentFiles.size();recentFileCounter ++)
    {
      // Declared final so that the anonymous listener below captures this item's own file, not a
      // later one from the loop.
      final MFFile file = recentFiles.get(recentFileCounter);
      final MFMenuItem menuItem = new MFMenuItem(appendIndex(file.getAbsolutePath(), recentFileCounter), null);
      menuItem.addActionListener(new ActionListener()
      {

        @Override
        public void actionPerformed(ActionEvent event)
        {
          CommonMenusUserEvents events = _controller.getUserEvents();
          events.event_file_recentFileClicked(file);
        }
      });

      add(menuItem);
    }
  }

  private String appendIndex(String file, int index)
  {
    // The index is shown one-based: the file at list index 0 is labelled "1: " followed by its
    // path.
    return String.format("%d: %s", index + 1, file);
  }
}
