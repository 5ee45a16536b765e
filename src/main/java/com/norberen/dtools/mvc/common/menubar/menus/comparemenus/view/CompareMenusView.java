/*
 * Groups the compare menus shown in the menu bar and passes view calls on to each of them. Every
 * menu added to _menus must also implement IBaseView, because showInitialView and updateView cast
 * each entry to it; only the view menu is added at present.
 */
package com.norberen.dtools.mvc.common.menubar.menus.comparemenus.view;

import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.common.menubar.menus.comparemenus.CompareMenusController;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

import javax.swing.JMenu;

public class CompareMenusView implements ICompareMenusView
{

  private CompareMenusController _controller = null;
  private CompareViewMenu _viewMenu = null;

  /**
   * Filled by initComponents during construction, so the list is complete before the controller
   * calls showInitialView.
   */
  private ArrayList<JMenu> _menus = new ArrayList<JMenu>();

  public CompareMenusView(CompareMenusController controller)
  {
    _controller = controller;

    initComponents();
  }

  @Override
  public void showInitialView()
  {
    for(JMenu menu : _menus)
    {
      ((IBaseView) menu).showInitialView();
    }
  }

  @Override
  public void updateView(PropertyChangeEvent event)
  {
    for(JMenu menu : _menus)
    {
      ((IBaseView) menu).updateView(event);
    }
  }

  private void initComponents()
  {
    _viewMenu = new CompareViewMenu(_controller);

    _menus.add(_viewMenu);
  }

  public ArrayList<JMenu> getMenus()
  {
    return _menus;
  }

}
