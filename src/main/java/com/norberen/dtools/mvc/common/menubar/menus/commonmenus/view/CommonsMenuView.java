/*
 * Creates the File, Tools and Help menus around one shared controller and exposes them through
 * getters without attaching them anywhere. Of the view calls it receives, it passes
 * showInitialView and updateView only to the File menu.
 */
package com.norberen.dtools.mvc.common.menubar.menus.commonmenus.view;

import com.norberen.dtools.mvc.common.menubar.menus.commonmenus.CommonMenusController;

import java.beans.PropertyChangeEvent;

import javax.swing.JMenu;

public class CommonsMenuView implements ICommonMenuView
{
	private CommonMenusController _controller;
	
	// File menu
	private CommonFileMenuView _fileMenu;
	
	//  Tools menu
	private CommonToolsMenuView _toolsMenu;
    

    // Help menu
    private CommonHelpMenuView _helpMenu;


    // ----------------------------------------------------------
	public CommonsMenuView(CommonMenusController controller)
    {
        this._controller = controller;

        initComponents();
	}

    // ----------------------------------------------------------
	@Override
	public void showInitialView()
	{
		_fileMenu.showInitialView();
	}
	
	@Override
	public void updateView(PropertyChangeEvent event)
	{
		_fileMenu.updateView(event);
	}
	
	// ----------------------------------------------------------
	/** Initialise menu bar and menus */
	private void initComponents()
	{
		_fileMenu = new CommonFileMenuView(_controller);
		// All three menus get the same controller instance, so their listeners all ask that one
		// controller for user events.
		_toolsMenu = new CommonToolsMenuView(_controller);
        _helpMenu = new CommonHelpMenuView(_controller);
	}
	
    // ==========================================================
    // Getters and Setters
    // ==========================================================
	public JMenu getFileMenu()
	{
		// Returned as JMenu, so callers see only the Swing type and not the File menu's
		// showInitialView or updateView.
		return _fileMenu;
	}
	
	public JMenu getToolsMenu()
	{
		return _toolsMenu;
	}
	
	public JMenu getHelpMenu()
	{
		return _helpMenu;
	}

}
