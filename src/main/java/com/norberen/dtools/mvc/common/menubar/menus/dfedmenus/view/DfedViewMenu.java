package com.norberen.dtools.mvc.common.menubar.menus.dfedmenus.view;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.common.menubar.menus.common.MFMenuItem;
import com.norberen.dtools.mvc.common.menubar.menus.dfedmenus.DfedMenusController;
import com.norberen.dtools.nls.NLS;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.JMenu;
import javax.swing.KeyStroke;

/**
 * DFED Menu (presentation class)
 * 
 */
public class DfedViewMenu extends JMenu implements IBaseView 
{
    
    /* ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ */ 
    /* + Protected class fields                                                + */ 
    /* ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ */ 
    // none
    
    /* ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ */ 
    /* + Private class fields                                                  + */ 
    /* ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ */ 
    // none
    
    /* ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ */ 
    /* + Class methods                                                         + */ 
    /* ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ */ 
    //none
    
    /* ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ */ 
    /* + Private fields                                                        + */ 
    /* ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ */
    private DfedMenusController _controller     = null;
    
    /**
     * Neither showInitialView nor updateView touches _toggleHex, so it keeps whatever enabled
     * state MFMenuItem starts with.
     */
    private MFMenuItem          _toggleHex      = null;
    private MFMenuItem          _toggleRuler    = null;
    
    //encoding menu
    private JMenu               _encodingMenu       = null;
    /**
     * The encoding items live in the _encodingMenu submenu, not directly in this menu.
     */
    private MFMenuItem          _ansiEncodingItem   = null;
    private MFMenuItem          _ebcdicEncodingItem = null;

    
    
    /* ------------------------------------------------------------------------ */
    /**
     * Class constructor.
     *
     */
    public DfedViewMenu(DfedMenusController controller)
    {
        //call base class methods
        super(NLS.get("MenuBar.DFED.ViewMenu"));
        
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
        // Only the encoding items and the ruler take controller state; all fields must already be
        // built by initComponents.
        _ansiEncodingItem.setEnabled(_controller.isAnsiButtonEnabled());
        _ebcdicEncodingItem.setEnabled(_controller.isEbcdicButtonEnabled());
        _toggleRuler.setEnabled(_controller.isRulerButtonEnabled());
    }
    
    /* ------------------------------------------------------------------------ */
    /**
     *  Updates an existing view of the object (due to a change or event in the model).
     */
    @Override
    public void updateView(PropertyChangeEvent event)
    {
        // Same rules as the other menus: unknown names are ignored, a null name throws, and the
        // new value must be a non-null Boolean.
        switch (event.getPropertyName())
        {
            case "VIEWMENUBAR_ANSI_TOGGLE":
                _ansiEncodingItem.setEnabled((Boolean)event.getNewValue());
                break;
            case "VIEWMENUBAR_EBCDIC_TOGGLE":
                _ebcdicEncodingItem.setEnabled((Boolean)event.getNewValue());
                break;
            case "VIEWMENUBAR_RULER_TOGGLE":
                _toggleRuler.setEnabled((Boolean)event.getNewValue());
                break;
        }
    }

    
    /* ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ */
    /* + Private methods                                                      + */
    /* ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ */
    
    /* ------------------------------------------------------------------------ */
    /**
     *  Construct Menu contents
     */
    private void initComponents()
    {
        //set menu properties
        //none
        
        //add components
        initEncodingMenu();
        
        // The separator splits the encoding submenu from the hex and ruler items.
        addSeparator();
        
        initHexItem();
        initRulerItem();
    }

    /* ------------------------------------------------------------------------ */  
    /**
     *  Initialize the encoding menu.
     */
    private void initEncodingMenu()
    {
      //create the "encoding" menu 
        _encodingMenu = new JMenu(NLS.get("MenuBar.DFED.ViewMenu.EncodingMenu"));
      
      //add sub-menu items to the encoding menu (ANSI and EBCDIC)
      initANSIEncodingItem();
      // _encodingMenu must exist before these calls, since each one adds its item to it. The
      // submenu is added to this menu only after it is filled.
      initEBCDICEncodingItem();
      
      //add encoding menu to the menu
      this.add(_encodingMenu);
    }

    /* ------------------------------------------------------------------------ */  
    /**
     *  Initialize ANSI encoging menu item.
     */
    private void initANSIEncodingItem()
    {
        //definite the "ANSI" encoding menu item
        _ansiEncodingItem = new MFMenuItem(NLS.get("MenuBar.DFED.ViewMenu.EncodingMenu.ANSI"),
                                                                                          null);
  
        // add action listener to handle triggering the change in encoding
        _ansiEncodingItem.addActionListener(new ActionListener()
        {
            // Both encoding items send the same event and differ only in the EncodingName
            // argument, so the controller tells them apart by that value alone.
            @Override
            public void actionPerformed(ActionEvent actionEvent)
            {
                _controller.getUserEvents().event_view_encodingSelected(EncodingName.ANSI);
            }
        });
        
        //add menu item to the "encoding" menu
        _encodingMenu.add(_ansiEncodingItem); 
    }

    /* ------------------------------------------------------------------------ */  
    /**
     *  Initialize EBCDIC encoding menu item.
     */
    private void initEBCDICEncodingItem()
    {
      //defitine the "EBCDIC" encoding menu item
      _ebcdicEncodingItem = new MFMenuItem(NLS.get("MenuBar.DFED.ViewMenu.EncodingMenu.EBCDIC"),
                                                                                          null);

      // add action listener to handle triggering the change in encoding
      _ebcdicEncodingItem.addActionListener(new ActionListener()
      {
          @Override
          public void actionPerformed(ActionEvent actionEvent)
          {
              _controller.getUserEvents().event_view_encodingSelected(EncodingName.EBCDIC);
          }
      });
      
      //add menu item to the "encoding" menu
      _encodingMenu.add(_ebcdicEncodingItem);
    }

    /* ------------------------------------------------------------------------ */  
    /**
     * Initialize Hex Menu Item.
     */
    private void initHexItem()
    {
        //define the hex menu item
        _toggleHex = new MFMenuItem(NLS.get("MenuBar.DFED.ViewMenu.ToggleHex"), MFIcon.HEX);
        // Ctrl+H toggles hex; the ruler item has no accelerator.
        _toggleHex.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.CTRL_MASK));
        
        //add an action listener to the hex menu item.
        _toggleHex.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent actionEvent)
            {
                _controller.getUserEvents().event_view_hexClicked();
            }
        });
        this.add(_toggleHex);
    }

    /* ------------------------------------------------------------------------ */  
    /**
     * Initialize Ruler Menu Item.
     */
    private void initRulerItem()
    {
        //create hte "ruler" menu item
        _toggleRuler = new MFMenuItem(NLS.get("MenuBar.DFED.ViewMenu.ToggleRuler"), 
                                                                    MFIcon.VIEW_RULER);
        //add action listener to toggle the ruler off/on
        _toggleRuler.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent actionEvent)
            {
                _controller.getUserEvents().event_view_rulerClicked();
            }
            
        });

        //add to menu
        this.add(_toggleRuler);
    }
}
