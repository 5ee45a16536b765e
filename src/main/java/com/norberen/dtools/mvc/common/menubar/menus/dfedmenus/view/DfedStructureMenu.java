/*
 * Builds the structure menu of the DFED menu bar with two items, one to load a structure file and
 * one to unload it. The constructor fills the menu before returning, so both item fields are set
 * when DfedMenusView later calls showInitialView and updateView. The starting enabled states come
 * from the controller's query methods. After that, Boolean toggle events switch each item on or
 * off independently. A click on either item forwards straight to the controller's user events
 * object, and no file is chosen in this class.
 */
package com.norberen.dtools.mvc.common.menubar.menus.dfedmenus.view;

import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.common.menubar.menus.common.MFMenuItem;
import com.norberen.dtools.mvc.common.menubar.menus.dfedmenus.DfedMenusController;
import com.norberen.dtools.mvc.common.menubar.menus.dfedmenus.DfedMenusUserEvents;
import com.norberen.dtools.nls.NLS;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.JMenu;

/**
 * Acts as a JMenu so it can be placed in the menu bar, and as an IBaseView so DfedMenusView can
 * refresh it through the cast it applies to every menu.
 */
public class DfedStructureMenu extends JMenu implements IBaseView 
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
    private DfedMenusController _controller     = null;

    /**
     * Both items are created in initComponents and stay null until the constructor has run it.
     */
    private MFMenuItem          _loadStructure  = null;
    private MFMenuItem          _unloadStructure= null;

    
    /* ------------------------------------------------------------------------ */
    /**
     * Class constructor.
     *
     */
    public DfedStructureMenu(DfedMenusController controller)
    {
        //call base class methods
        super(NLS.get("MenuBar.DFED.StructureMenu"));
        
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
        // Load and unload are queried separately, so this code allows both to be enabled, or both
        // disabled, at the same time.
        _loadStructure.setEnabled(_controller.isLoadStructureEnabled());
        _unloadStructure.setEnabled(_controller.isUnloadStructureEnabled());
    }
    
    /* ------------------------------------------------------------------------ */
    /**
     *  Updates an existing view of the object (due to a change or event in the model).
     */
    @Override
    public void updateView(PropertyChangeEvent event)
    {
        // Only the two structure toggle names are handled. Events meant for other menus fall
        // through with no change, and a null property name would throw from the string switch.
        switch (event.getPropertyName())
        {
            case "STRUCTUREMENUBAR_LOADSTRUCTURE_TOGGLE":
                // The new value is cast to Boolean and unboxed for setEnabled, so it must be a
                // non-null Boolean.
                _loadStructure.setEnabled((Boolean)event.getNewValue());
                break;
            case "STRUCTUREMENUBAR_UNLOADSTRUCTURE_TOGGLE":
                _unloadStructure.setEnabled((Boolean)event.getNewValue());
                break;
        }
    }

    /* ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ */
    /* + Private methods                                                      + */
    /* ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ */
    
    /* ------------------------------------------------------------------------ */  
    /**
     * Construct Menu contents
     */
    private void initComponents()
    {
        //set menu properties
        //none
        
        //add components
        initLoadStructureItem();
        // Load is added first, so it appears above unload in the menu.
        initUnloadStructureItem();
    }
    
    /* ------------------------------------------------------------------------ */  
    /**
     *  Initialize the "Load structure file" menu item.
     */
    private void initLoadStructureItem()
    {
        //create menu item
        _loadStructure = new MFMenuItem(NLS.get("MenuBar.DFED.StructureMenu.LoadStructureFile"), 
                                                                                   MFIcon.LAYOUT);
        _loadStructure.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent actionEvent)
            {
                // The user events handler decides how the structure file is chosen; this menu
                // passes no file or argument.
                _controller.getUserEvents().event_structure_loadStructureFileClicked();
            }
        });
        this.add(_loadStructure);
    }
        
    /* ------------------------------------------------------------------------ */  
    /**
     *  Initialize the "Unload structure file" menu item.
     */
    private void initUnloadStructureItem()
    {
        //create menu item
        _unloadStructure = new MFMenuItem(NLS.get("MenuBar.DFED.StructureMenu.UnloadStructureFile"), 
                                                                                  null);
        // Unlike the load item, which shows MFIcon.LAYOUT, the unload item has no icon; neither
        // item has a shortcut.
        _unloadStructure.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent actionEvent)
            {
                _controller.getUserEvents().event_structure_unloadStructureFileClicked();
            }
        });
        this.add(_unloadStructure);
    }

}
