/*
 * Builds the Help menu: a Help Topics item, a separator and an About item, each forwarding its
 * click to the matching help event on the controller's user-events object. It has no enabled-state
 * logic and implements no update interface, so both items keep the state they were built with.
 */
package com.norberen.dtools.mvc.common.menubar.menus.commonmenus.view;

import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.mvc.common.menubar.menus.common.MFMenuItem;
import com.norberen.dtools.mvc.common.menubar.menus.commonmenus.CommonMenusController;
import com.norberen.dtools.nls.NLS;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.KeyStroke;

/**
 * Displays the common Help menu.
 * 
 * 
 */
@SuppressWarnings("serial")
public class CommonHelpMenuView extends JMenu
{
    // ==========================================================
    // Instance Members
    // ==========================================================
	private CommonMenusController _controller;

	// Menu items
    private MFMenuItem _helpTopics;
    private MFMenuItem _about;

    // ==========================================================
    // Constructors
    // ==========================================================
    /**
     * Constructor
     */
    public CommonHelpMenuView(CommonMenusController controller)
    {
        super(NLS.get("MenuBar.CommonHelpMenu")); //$NON-NLS-1$
        this._controller = controller;

        initComponents();
    }

    // ==========================================================
    // Methods
    // ==========================================================
    /** Initialise menu components */
    private void initComponents()
    {
        initHelpTopicsItem();
        this.addSeparator();
        initAboutItem();
    }

    /** Initialise the help topics menu item */
    private void initHelpTopicsItem()
    {
        _helpTopics = new MFMenuItem(
                NLS.get("MenuBar.CommonHelpMenu.HelpTopics"), MFIcon.HELP); //$NON-NLS-1$
        // F1 with a modifier mask of 0, so the plain key with no Ctrl, Shift or Alt opens help
        // topics.
        _helpTopics.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        _helpTopics.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // User events are fetched from the controller on each click rather than stored
                // when the menu is built.
                _controller.getUserEvents().event_help_helpTopicsClicked();
            }
        });
        this.add(_helpTopics);
    }

    /** Initialise the about menu item */
    private void initAboutItem()
    {
        // About has no accelerator and is reached only by clicking it in the menu.
        _about = new MFMenuItem(NLS.get("MenuBar.CommonHelpMenu.About"), MFIcon.MF_LOGO); //$NON-NLS-1$
        _about.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _controller.getUserEvents().event_help_aboutClicked();
            }
        });
        this.add(_about);
    }
}
