package com.norberen.dtools.mvc.common.menubar.menus.commonmenus.view;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

/**
 * Interface to be implemented by classes that are concerned with displaying
 * panels of each common File menu components.
 * 
 * 
 * 
 */

public interface ICommonMenuView extends IBaseView
{

}
