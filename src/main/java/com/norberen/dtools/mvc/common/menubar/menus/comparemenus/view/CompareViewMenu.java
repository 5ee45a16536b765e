/*
 * Provides the compare View menu, with two items that switch between the record and structure
 * perspectives. Clicks go through the controller's user events. Each item's enabled state is read
 * back from the controller, once in showInitialView and then in updateView whenever the model
 * reports a perspective toggle. Filter toggles also reach this menu but are ignored here.
 */
package com.norberen.dtools.mvc.common.menubar.menus.comparemenus.view;

import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.common.menubar.menus.common.MFMenuItem;
import com.norberen.dtools.mvc.common.menubar.menus.comparemenus.CompareMenusController;
import com.norberen.dtools.mvc.common.menubar.menus.comparemenus.CompareMenusModelEvents;
import com.norberen.dtools.mvc.compare.instance.enums.ComparePerspective;
import com.norberen.dtools.nls.NLS;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class CompareViewMenu extends JMenu implements IBaseView
{

  private CompareMenusController _controller = null;

  private JMenuItem _recordPerspectiveButton;
  private JMenuItem _structurePerspectiveButton;

  public CompareViewMenu(CompareMenusController controller)
  {
    super(NLS.get("MenuBar.Compare.ViewMenu"));

    _controller = controller;

    // The items must exist before showInitialView runs; otherwise its setEnabled calls would hit
    // null fields.
    initComponents();
  }

  @Override
  public void showInitialView()
  {
    _recordPerspectiveButton.setEnabled(_controller.isRecordPerspectiveButtonEnabled());
    _structurePerspectiveButton.setEnabled(_controller.isStructurePerspectiveButtonEnabled());
  }

  @Override
  public void updateView(PropertyChangeEvent event)
  {
    String propertyName = event.getPropertyName();

    // A switch on a String throws NullPointerException if the event has no property name; any
    // other unlisted name falls through with no effect.
    switch(propertyName)
    {
      case CompareMenusModelEvents.COMPAREMENUBAR_VIEW_SHOWRECORDPERSPECTIVE_TOGGLE:
        // The value is read back from the controller rather than taken from the event, so the item
        // reflects the model's current value.
        _recordPerspectiveButton.setEnabled(_controller.isRecordPerspectiveButtonEnabled());
        break;
      case CompareMenusModelEvents.COMPAREMENUBAR_VIEW_SHOWSTRUCTUREPERSPECTIVE_TOGGLE:
        _structurePerspectiveButton.setEnabled(_controller.isStructurePerspectiveButtonEnabled());
        break;
      // Filter changes are listed so they are handled explicitly; this menu has no filter items to
      // update.
      case CompareMenusModelEvents.COMPAREMENUBAR_VIEW_SHOWALL_TOGGLE:
      case CompareMenusModelEvents.COMPAREMENUBAR_VIEW_SHOWCHANGED_TOGGLE:
      case CompareMenusModelEvents.COMPAREMENUBAR_VIEW_SHOWUNCHANGED_TOGGLE:
        // do nothing
        break;
    }
  }

  private void initComponents()
  {
    initRecordPerspectiveItem();
    initStructurePerspectiveItem();
  }

  private void initRecordPerspectiveItem()
  {
    _recordPerspectiveButton = new MFMenuItem(NLS.get("MenuBar.Compare.ViewMenu.Perspective.Record"), null);
    _recordPerspectiveButton.addActionListener(new ActionListener()
    {

      @Override
      public void actionPerformed(ActionEvent event)
      {
        // The click only requests the change; the item's enabled state changes only through
        // updateView.
        _controller.getUserEvents().setComparePerspective(ComparePerspective.RECORD);
      }
    });
    this.add(_recordPerspectiveButton);
  }

  private void initStructurePerspectiveItem()
  {
    // Built the same way as the record item. The order of the add calls sets the menu order, with
    // record first.
    _structurePerspectiveButton = new MFMenuItem(NLS.get("MenuBar.Compare.ViewMenu.Perspective.Structure"), null);
    _structurePerspectiveButton.addActionListener(new ActionListener()
    {

      @Override
      public void actionPerformed(ActionEvent event)
      {
        _controller.getUserEvents().setComparePerspective(ComparePerspective.STRUCTURE);
      }
    });
    this.add(_structurePerspectiveButton);
  }

}
