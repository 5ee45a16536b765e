/*
 * Swing menu bar that shows the common File menu, then the menus for the current instance type,
 * then the common Tools and Help menus. It receives the three child views at construction. It
 * rebuilds its contents only when the model reports INSTANCE_TYPED_CHANGED.
 */
package com.norberen.dtools.mvc.common.menubar.manager;

import com.norberen.dtools.mvc.common.instancestate.InstanceType;
import com.norberen.dtools.mvc.common.menubar.menus.commonmenus.view.CommonsMenuView;
import com.norberen.dtools.mvc.common.menubar.menus.commonmenus.view.ICommonMenuView;
import com.norberen.dtools.mvc.common.menubar.menus.comparemenus.view.CompareMenusView;
import com.norberen.dtools.mvc.common.menubar.menus.comparemenus.view.ICompareMenusView;
import com.norberen.dtools.mvc.common.menubar.menus.dfedmenus.view.DfedMenusView;
import com.norberen.dtools.mvc.common.menubar.menus.dfedmenus.view.IDfedMenusView;

import java.awt.Color;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;

import javax.swing.BorderFactory;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

public class MenuBarManagerView
	extends JMenuBar implements IMenuBarManagerView {

  private CommonsMenuView _commonMenuView;
  private DfedMenusView   _dfedMenusView;
  private CompareMenusView   _diffMenusView;


  public MenuBarManagerView(MenuBarManagerController controller_, ICommonMenuView commonMenusView_, IDfedMenusView dfedMenusView_, ICompareMenusView diffMenusView_) {
    super();
    initSelf();
    initComponents(commonMenusView_, dfedMenusView_, diffMenusView_);
  }

  @Override
  public void showInitialView() {
  }

  @Override
  public void updateView(PropertyChangeEvent modelEvent) {
    String propertyName = modelEvent.getPropertyName();
    switch (propertyName) {
      case MenuBarManagerModelEvents.INSTANCE_TYPED_CHANGED:
        setMenuBars((InstanceType) modelEvent.getNewValue());
        break;
      default:
    }
  }

  /** Initialise self */
  private void initSelf() {
    this.setBackground(Color.decode("#F2F5FA"));
    // Draws only a one-pixel gray line along the bottom edge.
    setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY));
  }

  private void initComponents(ICommonMenuView commonMenusView_, IDfedMenusView dfedMenusView_, ICompareMenusView diffMenusView_) {
    // A left-aligned FlowLayout with zero gaps packs the menus together from the left edge.
    this.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    // The casts need the concrete view classes; any other implementation of the interfaces throws
    // ClassCastException here.
    this._commonMenuView = (CommonsMenuView) commonMenusView_;
    this._dfedMenusView = (DfedMenusView) dfedMenusView_;
    this._diffMenusView = (CompareMenusView) diffMenusView_;
  }

  private void setMenuBars(InstanceType type) {
    // Clears the bar first so that menus from the previous type do not remain. For example,
    // COMPARE gives File, the compare menus, Tools and Help, while any unlisted type gives File,
    // Tools and Help. The type must be non-null or the switch throws.
    this.removeAll();
    this.add(this._commonMenuView.getFileMenu());


    switch (type) {
      case DFED:
      case ESDFED:
        for (JMenu menu : _dfedMenusView.getMenus()) {
          this.add(menu);
        }
        break;
      case COMPARE:

        for (JMenu menu : _diffMenusView.getMenus()) {
          this.add(menu);
        }
        break;
      default:
    }
    this.add(this._commonMenuView.getToolsMenu());
    this.add(this._commonMenuView.getHelpMenu());
    // Needed because components change after the bar is already displayed.
    this.revalidate();
    this.repaint();
  }

}
