package com.norberen.dtools.mvc.common.menubar.menus.dfedmenus.view;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

/**
* Interface for view of DFED menu bar menu.
* 
*/
public interface IDfedMenusView extends IBaseView
{
  /* ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ */ 
  /* + Constants                                                             + */ 
  /* ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ */ 
  // none
  
  /* ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ */ 
  /* + Public Interface Methods                                              + */ 
  /* ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ */ 
  // none
  
}
