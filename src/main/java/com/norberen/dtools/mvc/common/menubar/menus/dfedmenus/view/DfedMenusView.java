package com.norberen.dtools.mvc.common.menubar.menus.dfedmenus.view;

import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.common.menubar.menus.dfedmenus.DfedMenusController;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

import javax.swing.JMenu;

/**
 * View for DFED menu bar menu.
 * 
 */
public class DfedMenusView implements IDfedMenusView
{
  /* ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ */ 
  /* + Protected class fields                                                + */ 
  /* ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ */ 
  //none

  /* ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ */ 
  /* + Private class fields                                                  + */ 
  /* ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ */ 
  //none
  
  
  /* ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ */ 
  /* + Class methods                                                         + */ 
  /* ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ */ 
  //none


  /* ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ */ 
  /* + Private fields                                                        + */ 
  /* ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ */
  private DfedMenusController      _controller   = null;

  /**
   * These fields keep typed references, but the refresh loops only go through _menus, so a menu
   * created here and not added to the list is never shown or updated.
   */
  private DfedEditMenu             _editMenu     = null;
  private DfedViewMenu             _viewMenu     = null;
  private DfedStructureMenu        _structureMenu= null;
  private DfedSearchMenu           _searchMenu   = null;
  
  //list of our actual menus.
  private ArrayList<JMenu>         _menus        = new ArrayList<JMenu>();


  /* ------------------------------------------------------------------------ */  
  /**
   * Class constructor.
   */
  public DfedMenusView(DfedMenusController controller)
  {
    //call base class methods
    //none
    
    //set field values
    _controller = controller;
    
    //initialize gui
    initComponents();
  }
  
  
  /* ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ */
  /* + Public methods                                                       + */
  /* ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ */
  
  /* ------------------------------------------------------------------------ */
  /**
   *  Shows the initial view of the object.
   */
  @Override
  public void showInitialView()
  {
    //iterate over our menus list, calling each item's "showInitialView()"
    for(JMenu menu : _menus)
      ((IBaseView)menu).showInitialView();
  }
  
  /* ------------------------------------------------------------------------ */
  /**
   *  Updates an existing view of the object (due to a change or event in the model).
   */
  @Override
  public void updateView(PropertyChangeEvent event)
  {
    //iterate over our menus list, calling each item's "updateView()"
    for(JMenu menu : _menus)
      ((IBaseView)menu).updateView(event);
  }

  
  /* ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ */
  /* + Private methods                                                      + */
  /* ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ */
  
  /* ------------------------------------------------------------------------ */
  /**
   *  Sets up menus.
   */
  private void initComponents()
  {
    //edit menu
    _editMenu = new DfedEditMenu(_controller);
    // Every entry in _menus must implement IBaseView, because showInitialView and updateView cast
    // each one and would throw ClassCastException otherwise. The add order (edit, search, view,
    // structure) is the order the loops visit the menus and the order getMenus returns them.
    _menus.add(_editMenu);
  
    //search menu
    _searchMenu = new DfedSearchMenu(_controller);
    _menus.add(_searchMenu);
    
    //view menu
    _viewMenu = new DfedViewMenu(_controller);
    _menus.add(_viewMenu);
    
    //structure menu
    _structureMenu = new DfedStructureMenu(_controller);
    _menus.add(_structureMenu);
  }


  /* ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ */
  /* + Getters and setters                                                  + */
  /* ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ */
  
  /* ------------------------------------------------------------------------ */
  /**
   *  Gets the _menus field value.
   */
  public ArrayList<JMenu> getMenus()
  {
    // Returns the live list rather than a copy, so a caller that adds or removes entries changes
    // which menus the refresh loops reach.
    return _menus;
  }
}
