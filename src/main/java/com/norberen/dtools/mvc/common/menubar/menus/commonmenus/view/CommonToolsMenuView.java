/*
 * Builds the Tools menu with Convert and Compare, a separator, then Preferences; each item's
 * listener forwards the click to the matching tools event on the controller's user-events object.
 * Unlike the File menu it has no showInitialView or updateView, so no controller flag changes
 * these items after construction.
 */
package com.norberen.dtools.mvc.common.menubar.menus.commonmenus.view;

import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.mvc.common.menubar.menus.common.MFMenuItem;
import com.norberen.dtools.mvc.common.menubar.menus.commonmenus.CommonMenusController;
import com.norberen.dtools.mvc.common.menubar.menus.commonmenus.CommonMenusUserEvents;
import com.norberen.dtools.nls.NLS;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;

/**
 * Displays the common Tools menu.
 * 
 * 
 */
@SuppressWarnings("serial")
public class CommonToolsMenuView extends JMenu
{
    // ==========================================================
    // Instance Members
    // ==========================================================
	private CommonMenusController _controller;
	
	// Menu items
    private MFMenuItem _convert;
    private MFMenuItem _compare;
    private MFMenuItem _preferences;

    // ==========================================================
    // Constructors
    // ==========================================================
    /**
     * Constructor
     */
    public CommonToolsMenuView(CommonMenusController controller)
    {
        super(NLS.get("MenuBar.CommonToolsMenu")); //$NON-NLS-1$
        this._controller = controller;

        initComponents();
    }
    // ==========================================================
    // Methods
    // ==========================================================
    /** Initialise menu components */
    private void initComponents()
    {
        initConvertItem();
        initCompareItem();
        // The separator sets Convert and Compare apart from Preferences.
        this.addSeparator();
        initPreferencesItem();
    }

    // ----------------------------------------------------------
    /** Initialise the Convert menu item, which starts disabled */
    private void initConvertItem()
    {
    	// Passes null for the icon, the only item here built without one.
    	_convert = new MFMenuItem(NLS.get("MenuBar.CommonToolsMenu.Convert"), null);  //$NON-NLS-1$
    	// Starts disabled and no member of this class enables it, so clicks cannot reach
    	// event_tools_convertClicked while it stays that way.
    	_convert.setEnabled(false);
        _convert.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _controller.getUserEvents().event_tools_convertClicked();
            }
        });
        this.add(_convert);
    }

    /** Initialise the compare menu item */
    private void initCompareItem()
    {
    	_compare = new MFMenuItem(NLS.get("MenuBar.CommonToolsMenu.Compare"), MFIcon.TOOLS_COMPARE);  //$NON-NLS-1$
        _compare.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The compare event ends in ApplicationStaticEvents.event_tools_compareClicked,
                // the same handler the File menu's open-diff event uses.
                _controller.getUserEvents().event_tools_compareClicked();
            }
        });
        this.add(_compare);
    }

	/** Initialise the preferences menu item */
	private void initPreferencesItem()
	{
		// Preferences carries an icon but, like the other two items, no accelerator.
		_preferences = new MFMenuItem(NLS.get("MenuBar.CommonToolsMenu.Preferences"), MFIcon.PREFERENCES); //$NON-NLS-1$
		_preferences.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				_controller.getUserEvents().event_tools_preferencesClicked();
			}
		});
		this.add(_preferences);
	}
}
