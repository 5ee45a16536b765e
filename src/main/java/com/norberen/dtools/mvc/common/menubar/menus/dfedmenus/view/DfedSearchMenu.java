/*
 * Builds the search menu of the DFED menu bar and keeps each item's enabled state in step with the
 * controller. The constructor sets the title from NLS and then fills the menu, so every item field
 * is non-null before DfedMenusView calls showInitialView or updateView on this menu.
 * showInitialView pulls the starting flags from the controller's query methods. updateView then
 * applies later Boolean toggles carried by property change events. Only the export item does work
 * of its own, asking the user for a target file first; every other item forwards its click
 * straight to the controller's user events object.
 */
package com.norberen.dtools.mvc.common.menubar.menus.dfedmenus.view;

import com.norberen.dtools.common.enums.FileType;
import com.norberen.dtools.common.gui.filechooser.FilteredFileChooser;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.preferences.PreferenceManager;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.common.menubar.menus.common.MFMenuItem;
import com.norberen.dtools.mvc.common.menubar.menus.dfedmenus.DfedMenusController;
import com.norberen.dtools.mvc.common.menubar.menus.dfedmenus.DfedMenusUserEvents;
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
public class DfedSearchMenu extends JMenu implements IBaseView 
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
    // none
    
    /* ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ */ 
    /* + Private fields                                                        + */ 
    /* ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ */
    private DfedMenusController _controller     = null;
    
    /**
     * Filter group shown above the separator; _filter and _oldFilter share one enabled flag, set
     * from isFilterButtonEnabled at start and from the same toggle event afterwards.
     */
    private MFMenuItem          _filter         = null;
    private MFMenuItem          _oldFilter      = null;
    private MFMenuItem          _exportFilteredResults= null;
    private MFMenuItem          _replace        = null;
    
    /**
     * Navigation group shown below the separator; each of these items has its own enable query and
     * its own toggle event name, so they change state independently.
     */
    private MFMenuItem          _goTo           = null;
    private MFMenuItem          _next           = null;
    private MFMenuItem          _prev           = null;
    private MFMenuItem          _first          = null;
    private MFMenuItem          _last           = null;
    private MFMenuItem          _reload         = null;

    
    /* ------------------------------------------------------------------------ */
    /**
     * Class constructor.
     *
     */
    public DfedSearchMenu(DfedMenusController controller)
    {
        //call base class methods
        super(NLS.get("MenuBar.DFED.SearchMenu"));
        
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
        // Both filter items read the same controller query, so they always start in the same
        // state.
        _filter.setEnabled(_controller.isFilterButtonEnabled());
        _oldFilter.setEnabled(_controller.isFilterButtonEnabled());
        _exportFilteredResults.setEnabled(_controller.isExportResultsButtonEnabled());
        _replace.setEnabled(_controller.isReplaceButtonEnabled());
        
        // Each navigation item is set from its own query; enabling one says nothing about the
        // others.
        _goTo.setEnabled(_controller.isGoToButtonEnabled());
        _next.setEnabled(_controller.isNextPageButtonEnabled());
        _prev.setEnabled(_controller.isPrevPageButtonEnabled());
        _first.setEnabled(_controller.isFirstPageButtonEnabled());
        _last.setEnabled(_controller.isLastPageButtonEnabled());
        _reload.setEnabled(_controller.isReloadPageButtonEnabled());
    }
    
    /* ------------------------------------------------------------------------ */
    /**
     *  Updates an existing view of the object (due to a change or event in the model).
     */
    @Override
    public void updateView(PropertyChangeEvent event)
    {
        // Matches on the exact property name. A name not listed leaves every item unchanged, which
        // lets the owning view pass every event to every menu. A null property name makes the
        // string switch throw NullPointerException.
        switch (event.getPropertyName())
        {
            case "SEARCH_MENUBAR_FILTER_TOGGLE":
                // The new value is cast to Boolean and unboxed, so the event must carry a non-null
                // Boolean. A toggle with new value false greys out both filter entries at once.
                _filter.setEnabled((Boolean)event.getNewValue());
                _oldFilter.setEnabled((Boolean)event.getNewValue());
                break;
            // This key is spelled SEARCHMENUBAR with no underscore between the words, unlike its
            // neighbours. A sender must use exactly this spelling to reach the export item.
            case "SEARCHMENUBAR_EXPORTFILTEREDRESULTS_TOGGLE":
                _exportFilteredResults.setEnabled((Boolean)event.getNewValue());
                break;
            case "SEARCH_MENUBAR_REPLACE_TOGGLE":
                _replace.setEnabled((Boolean)event.getNewValue());
                break;
            case "SEARCH_MENUBAR_GOTO_TOGGLE":
                _goTo.setEnabled((Boolean)event.getNewValue());
                break;
            case "SEARCH_MENUBAR_NEXT_TOGGLE":
                _next.setEnabled((Boolean)event.getNewValue());
                break;
            case "SEARCH_MENUBAR_PREV_TOGGLE":
                _prev.setEnabled((Boolean)event.getNewValue());
                break;
            case "SEARCH_MENUBAR_FIRST_TOGGLE":
                _first.setEnabled((Boolean)event.getNewValue());
                break;
            case "SEARCH_MENUBAR_LAST_TOGGLE":
                _last.setEnabled((Boolean)event.getNewValue());
                break;
            case "SEARCH_MENUBAR_RELOAD_TOGGLE":
                _reload.setEnabled((Boolean)event.getNewValue());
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
        initFilterItem();
        initExportFilteredResultsItem();
        initReplaceItem();   
        
        // JMenu.addSeparator appends at the current end of the menu, so it must be called between
        // the two groups of init calls to split filter, export and replace from navigation.
        addSeparator();
        
        // Each init method ends by adding its item to this menu, so entries appear in the order
        // these calls run; moving a call moves its entry.
        initGotoItem();
        initNextPageItem();
        initLastPageItem();
        initPrevPageItem();
        initFirstPageItem();
        initReloadPageItem();
    }
    
    /* ------------------------------------------------------------------------ */  
    /**
     *  Initialize Filter Menu Item.
     */
    private void initFilterItem()
    {
        // define the filter menu item
        _filter = new MFMenuItem(NLS.get("MenuBar.DFED.SearchMenu.NewFilter"), 
                                                                           MFIcon.FILTER);
        // Ctrl+F fires the filter item. The replace item is bound to Ctrl+Alt+F, so only the Alt
        // mask tells the two shortcuts apart.
        _filter.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK));
        _filter.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent actionEvent)
            {
                // The user events object is fetched from the controller on each click rather than
                // held in a field here.
                _controller.getUserEvents().event_search_filterClicked();
            }
        });
        this.add(_filter);
        
        // define the old filter menu item
        _oldFilter = new MFMenuItem(NLS.get("MenuBar.DFED.SearchMenu.OldFilter"),
                                                                                null);
        // The old filter entry has no icon and no accelerator, so it can only be reached through
        // the menu itself.
        _oldFilter.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent actionEvent)
            {
                _controller.getUserEvents().event_search_oldFilterClicked();
            }
        });
        this.add(_oldFilter);
    }
    
    
    /* ------------------------------------------------------------------------ */  
    /**
     *  Initializes the export filtered results menu item.
     */
    private void initExportFilteredResultsItem()
    {
      //definte the "export filtered results" menu item
      _exportFilteredResults = new MFMenuItem(NLS.get("MenuBar.DFED.SearchMenu.ExportResults"),
                                                                                    null);
      // The item is added to the menu before its listener is attached; both steps happen during
      // the constructor's init pass.
      this.add(_exportFilteredResults);
      
      //add an action listener to perform the export when component is triggered
      _exportFilteredResults.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          
          //get the file name from the user of where they want to export the data to
          //default to data files only for this
          FilteredFileChooser fileChooser = new FilteredFileChooser(FilteredFileChooser.FilteredFileChooserType.SAVE, 
                                                                       FileType.DATA_FILE);
          // The chooser is built in save mode and limited to data files, and the selection is read
          // after showDialog returns. A null selection ends the handler without touching the
          // preferences or the controller. Otherwise the previous-directory preference is updated
          // first, and then the chosen file is passed to the export event.
          fileChooser.showDialog();
          
          //get the selected file
          MFFile file = fileChooser.getSelectedFile();
          
          //if it's not null
          if(file != null)
          {
            //set the preference so that we store the last export file directory
            PreferenceManager.setPreviousDirectory(file);
            
            //tell the controller to perform the export
            _controller.getUserEvents().event_search_exportFilteredResultsClicked(file);
          }
        }
      });
    }

    /* ------------------------------------------------------------------------ */  
    /**
     *  Initialize Replace Menu Item.
     */
    private void initReplaceItem()
    {
        //define the replace menu item
        _replace = new MFMenuItem(NLS.get("MenuBar.DFED.SearchMenu.FindReplace"), null);
        // The shortcut is Ctrl+Alt+F; it differs from the filter item's shortcut only by the Alt
        // mask.
        _replace.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK | InputEvent.ALT_MASK));
        _replace.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent actionEvent)
            {
                // The replace item only forwards the click; no dialog or state is handled here.
                _controller.getUserEvents().event_search_replaceClicked();
            }
        });
        this.add(_replace);
    }

    /* ------------------------------------------------------------------------ */  
    /**
     *  Initialize Goto Menu Item.
     */
    private void initGotoItem()
    {
        //define the goto menu item
        _goTo = new MFMenuItem(NLS.get("MenuBar.DFED.SearchMenu.GoTo"), MFIcon.RECORD_GOTO);
        // Ctrl+G triggers go-to. Go-to and filter are the only items in this menu that have both
        // an icon and a shortcut.
        _goTo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_MASK));
        _goTo.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                _controller.getUserEvents().event_search_goToClicked();
            }
        });
        this.add(_goTo);
    }

    /* ------------------------------------------------------------------------ */  
    /**
     *  Initialize Goto Next Page Menu Item.
     */
    private void initNextPageItem()
    {
        //define the next page menu item
        _next = new MFMenuItem(NLS.get("MenuBar.DFED.SearchMenu.Next"), null);
        // Next, prev, first, last and reload carry no icon and no accelerator. Each click just
        // forwards the matching event_search_ call with no arguments.
        _next.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                _controller.getUserEvents().event_search_next();
            }
        });
        this.add(_next);
    }

    /* ------------------------------------------------------------------------ */  
    /**
     *  Initialize Goto Previous Page Menu Item.
     */
    private void initPrevPageItem()
    {
        //define the prev page menu item
        _prev = new MFMenuItem(NLS.get("MenuBar.DFED.SearchMenu.Prev"), null);
        _prev.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                _controller.getUserEvents().event_search_prev();
            }
        });
        this.add(_prev);
    }

    /* ------------------------------------------------------------------------ */  
    /**
     *  Initialize Goto First Page Menu Item.
     */
    private void initFirstPageItem()
    {
        //define the first page menu item
        _first = new MFMenuItem(NLS.get("MenuBar.DFED.SearchMenu.First"), null);
        _first.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                _controller.getUserEvents().event_search_first();
            }
        });
        this.add(_first);
    }

    /* ------------------------------------------------------------------------ */  
    /**
     *  Initialize Goto Last Page Menu Item.
     */
    private void initLastPageItem()
    {
        //define the last page menu item
        _last = new MFMenuItem(NLS.get("MenuBar.DFED.SearchMenu.Last"), null);
        _last.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                _controller.getUserEvents().event_search_last();
            }
        });
        this.add(_last);
    }

    /* ------------------------------------------------------------------------ */  
    /**
     *  Initialize Goto Reload Page Menu Item.
     */
    private void initReloadPageItem()
    {
        //define the reload page menu item
        _reload = new MFMenuItem(NLS.get("MenuBar.DFED.SearchMenu.Reload"), null);
        _reload.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Reload is the last entry added, so it sits at the bottom of the menu.
                _controller.getUserEvents().event_search_reload();
            }
        });
        this.add(_reload);
    }
}
