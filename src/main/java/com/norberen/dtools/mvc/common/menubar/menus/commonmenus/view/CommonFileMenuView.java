/*
 * Builds the File menu as a Swing JMenu with New and Open submenus, a recent-file submenu and flat
 * items for file manager, file information, save, save as, revert, print, close and exit, grouped
 * by separators. Each item's action listener asks the shared CommonMenusController for its
 * user-events object at click time and calls the matching event method, so the menu itself does no
 * file work. Enabled states come from the controller in two ways: showInitialView pulls one flag
 * per item, and updateView applies later changes pushed as PropertyChangeEvents whose names select
 * the item. The constructor builds every item, so both methods may be called any time after
 * construction.
 */
package com.norberen.dtools.mvc.common.menubar.menus.commonmenus.view;

import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.mvc.common.menubar.menus.common.MFMenuItem;
import com.norberen.dtools.mvc.common.menubar.menus.commonmenus.CommonMenusController;
import com.norberen.dtools.mvc.common.menubar.menus.commonmenus.CommonMenusUserEvents;
import com.norberen.dtools.nls.NLS;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.JMenu;
import javax.swing.KeyStroke;

/**
 * Displays the common File menu.
 * 
 * 
 */
@SuppressWarnings("serial")
public class CommonFileMenuView extends JMenu implements ICommonMenuView
{
    // ==========================================================
    // Instance Members
    // ==========================================================
	private CommonMenusController _controller;

	// Menu items
	private MFMenuItem _fileManager;
    private MFMenuItem _fileInfo;
    
    private MFMenuItem _saveFile;
    private MFMenuItem _saveAsFile;
    private MFMenuItem _revertFile;
    private MFMenuItem _printFile;
    private MFMenuItem _closeFile;
    
    private MFMenuItem _exit;
    
    /**
     * Submenus hold their own items; the item fields keep them reachable so showInitialView and
     * updateView can toggle them without searching the menu tree.
     */
    private JMenu _newMenu;
    private MFMenuItem _newDataFile;
    private MFMenuItem _newStructureFile;
    
    private JMenu _openMenu;
    private MFMenuItem _openFile;
    private MFMenuItem _openDataset;
    private MFMenuItem _openSpoolFile;
 
    /**
     * Receives the same controller; its contents and enabled state are left to RecentFileSubMenu,
     * since neither showInitialView nor updateView touches it.
     */
    private RecentFileSubMenu _recentFileMenu;
    
    // ==========================================================
    // Constructors
    // ==========================================================
    /**
     * Constructor
     */
    public CommonFileMenuView(CommonMenusController controller)
    {
        super(NLS.get("MenuBar.CommonFileMenu")); //$NON-NLS-1$
        this._controller = controller;

        // Every item field is assigned here, before any caller can reach showInitialView or
        // updateView, which use the fields without null checks.
        initComponents();
    }

    // ==========================================================
    // Methods
    // ==========================================================
	@Override
	public void showInitialView()
	{
		// Each flag is read fresh from the controller; the file manager item, the two submenus and
		// the recent-file submenu are not set here, so they keep the state they were built with.
		_newDataFile.setEnabled(_controller.isNewDataFileButtonEnabled());
		_newStructureFile.setEnabled(_controller.isNewStructureFileButtonEnabled());
        _openFile.setEnabled(_controller.isOpenFileButtonEnabled());
        _openDataset.setEnabled(_controller.isOpenDatasetButtonEnabled());
        _openSpoolFile.setEnabled(_controller.isOpenSpoolFileButtonEnabled());
        _fileInfo.setEnabled(_controller.isInfoButtonEnabled());
        _saveFile.setEnabled(_controller.isSaveFileButtonEnabled());
        _saveAsFile.setEnabled(_controller.isSaveAsFileButtonEnabled());
        _revertFile.setEnabled(_controller.isRevertFileButtonEnabled());
        _printFile.setEnabled(_controller.isPrintButtonEnabled());
        _closeFile.setEnabled(_controller.isCloseButtonEnabled());
        // Exit is switched on regardless of controller state, so it is enabled after every call to
        // this method.
        _exit.setEnabled(true);
	}
	
	@Override
	public void updateView(PropertyChangeEvent event)
	{
		// The property name picks a single item; for example an event named
		// FILEMENUBAR_SAVEFILE_TOGGLE with new value false disables Save and leaves every other
		// item unchanged. A null property name makes the String switch throw a
		// NullPointerException.
		switch(event.getPropertyName())
		{
			case "FILEMENUBAR_NEWFILE_TOGGLE": //$NON-NLS-1$
				// The new value must be a Boolean: another type throws ClassCastException, and
				// null throws NullPointerException when unboxed for setEnabled.
				_newDataFile.setEnabled((Boolean)event.getNewValue());
				break;
	
			case "FILEMENUBAR_NEWSTRUCTUREFILE_TOGGLE": //$NON-NLS-1$
				_newStructureFile.setEnabled((Boolean)event.getNewValue());
				break;
				
			case "FILEMENUBAR_OPENFILE_TOGGLE": //$NON-NLS-1$
				_openFile.setEnabled((Boolean)event.getNewValue());
				break;
				
			case "FILEMENUBAR_OPENDATSET_TOGGLE": //$NON-NLS-1$
				_openDataset.setEnabled((Boolean)event.getNewValue());
				break;
				
			case "FILEMENUBAR_OPENSPOOL_TOGGLE": //$NON-NLS-1$
				_openSpoolFile.setEnabled((Boolean)event.getNewValue());
				break;
				
			case "FILEMENUBAR_FILEINFO_TOGGLE": //$NON-NLS-1$
				_fileInfo.setEnabled((Boolean)event.getNewValue());
				break;
				
			case "FILEMENUBAR_SAVEFILE_TOGGLE": //$NON-NLS-1$
				_saveFile.setEnabled((Boolean)event.getNewValue());
				break;
				
			case "FILEMENUBAR_SAVEASFILE_TOGGLE": //$NON-NLS-1$
				_saveAsFile.setEnabled((Boolean)event.getNewValue());
				break;
				
			case "FILEMENUBAR_REVERTFILE_TOGGLE": //$NON-NLS-1$
				_revertFile.setEnabled((Boolean)event.getNewValue());
				break;
				
			case "FILEMENUBAR_PRINTFILE_TOGGLE": //$NON-NLS-1$
				_printFile.setEnabled((Boolean)event.getNewValue());
				break;
				
			case "FILEMENUBAR_CLOSEFILE_TOGGLE": //$NON-NLS-1$
				_closeFile.setEnabled((Boolean)event.getNewValue());
				break;
				
			// Any other property name leaves every item as it was.
			default:
				break;
		}
	}
	
    // ----------------------------------------------------------
    /** Initialise graphical components */
    private void initComponents()
    {
    	// Call order fixes the on-screen order: New, Open and Recent first, then separators split
    	// the rest into file manager and info, the save group, print, close and exit.
    	initNewMenu();
    	initOpenMenu();
    	initRecentFileMenu();

    	addSeparator();
    	
        initFileManager();
        initFileInformationItem();
        
        addSeparator();
        
        initSaveFileItem();
        initSaveAsFileItem();
        initRevertFileItem();

        addSeparator();
        
        initPrintItem();
        
        addSeparator();
        
        initCloseFileItem();

        addSeparator();
        
        initExitItem();
    }
    
    private void initNewMenu()
    {
    	_newMenu = new JMenu(NLS.get("MenuBar.CommonFileMenu.NewMenu")); //$NON-NLS-1$
    	
    	// The helpers add their item to the submenu passed in, not to this menu, so each item
    	// appears one level down.
    	initNewDataFileItem(_newMenu);
    	initNewStructureFileItem(_newMenu);
    	
    	this.add(_newMenu);
    }
    
    private void initNewDataFileItem(JMenu newMenu)
    {
        _newDataFile = new MFMenuItem(NLS.get("MenuBar.CommonFileMenu.NewMenu.DataFile"), MFIcon.FILE_NEW); //$NON-NLS-1$
        // Ctrl+N; the structure item uses Ctrl+Shift+N, so the two shortcuts differ only by Shift.
        _newDataFile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
        _newDataFile.addActionListener(new ActionListener()
		{
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // getUserEvents is called on every click rather than cached, so the listener uses
                // whatever user-events object the controller holds at that moment.
                _controller.getUserEvents().event_file_new_newDataFileClicked();
            }
        });
        
        newMenu.add(_newDataFile);
    }
    
    private void initNewStructureFileItem(JMenu newMenu)
    {
    	_newStructureFile = new MFMenuItem(NLS.get("MenuBar.CommonFileMenu.NewMenu.StructureFile"), MFIcon.LAYOUT); //$NON-NLS-1$
    	_newStructureFile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
    	_newStructureFile.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					_controller.getUserEvents().event_file_new_newStructureFileClicked();
				}
			});

        newMenu.add(_newStructureFile);
    }
    
    private void initOpenMenu()
    {
    	_openMenu = new JMenu(NLS.get("MenuBar.CommonFileMenu.OpenMenu")); //$NON-NLS-1$
    	initOpenFileItem(_openMenu);
    	initOpenDatasetItem(_openMenu);
    	initOpenSpoolFileItem(_openMenu);
    	this.add(_openMenu);
    }
    
    private void initOpenFileItem(JMenu openMenu)
    {
        _openFile = new MFMenuItem(NLS.get("MenuBar.CommonFileMenu.OpenMenu.OpenFile") , MFIcon.FILE_OPEN); //$NON-NLS-1$
        // The three open items share the letter O and are told apart by modifiers: Ctrl for a
        // file, Ctrl+Shift for a dataset, Ctrl+Alt for a spool file.
        _openFile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
        _openFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _controller.getUserEvents().event_file_open_openFileClicked();
            }
        });
        openMenu.add(_openFile);
    }
    
    private void initOpenDatasetItem(JMenu openMenu)
    {
        _openDataset = new MFMenuItem(NLS.get("MenuBar.CommonFileMenu.OpenMenu.OpenDataset") , MFIcon.FILE_OPEN_ES); //$NON-NLS-1$
        _openDataset.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        _openDataset.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _controller.getUserEvents().event_file_open_openDatasetClicked();
            }
        });
        openMenu.add(_openDataset);
    }
    
    private void initOpenSpoolFileItem(JMenu openMenu)
    {
        _openSpoolFile = new MFMenuItem(NLS.get("MenuBar.CommonFileMenu.OpenMenu.OpenSpoolFile") , MFIcon.FILE_OPEN_ES); //$NON-NLS-1$
        _openSpoolFile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK | InputEvent.ALT_MASK));
        _openSpoolFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _controller.getUserEvents().event_file_open_openSpoolFileClicked();
            }
        });
        openMenu.add(_openSpoolFile);
    }
    
    
    private void initFileManager()
    {
        // Has no accelerator, and its enabled state is not driven by showInitialView or
        // updateView.
        _fileManager = new MFMenuItem(NLS.get("MenuBar.CommonFileMenu.ShowFileManager"), MFIcon.FILE_OPEN_ES); //$NON-NLS-1$
        _fileManager.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _controller.getUserEvents().event_file_showFileManagerClicked();
            }
        });
        this.add(_fileManager);
    }
    
    private void initFileInformationItem()
    {
        // The label key comes from the View-menu section of the bundle and the click goes to
        // event_view_fileInfoClicked, so this File-menu entry triggers the view file-info event.
        _fileInfo = new MFMenuItem(NLS.get("MenuBar.DFED.ViewMenu.FileInformation") , MFIcon.FILE_INFO); //$NON-NLS-1$
        _fileInfo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _controller.getUserEvents().event_view_fileInfoClicked();
            }
        });
        this.add(_fileInfo);
    }
    
    // ----------------------------------------------------------
    /** Initialise save file item and related sub-components */
    private void initSaveFileItem()
    {
        _saveFile = new MFMenuItem(NLS.get("MenuBar.CommonFileMenu.Save") , MFIcon.FILE_SAVE); //$NON-NLS-1$
        _saveFile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
        _saveFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _controller.getUserEvents().event_file_saveFileClicked();
            }
        });
        this.add(_saveFile);
    }
   
    // ----------------------------------------------------------
    /** Initialise save as file item and related sub-components */
    private void initSaveAsFileItem()
    {
        _saveAsFile = new MFMenuItem(NLS.get("MenuBar.CommonFileMenu.SaveAs") , MFIcon.FILE_SAVE); //$NON-NLS-1$
        // Save As adds Alt to Save's Ctrl+S, giving Ctrl+Alt+S.
        _saveAsFile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK | InputEvent.ALT_MASK));
        _saveAsFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _controller.getUserEvents().event_file_saveFileAsClicked();
            }
        });
        this.add(_saveAsFile);
    }
    
    private void initRevertFileItem()
	{
    	_revertFile = new MFMenuItem(NLS.get("MenuBar.CommonFileMenu.Revert"), MFIcon.CANCEL); //$NON-NLS-1$
    	// Ctrl+R; at first display the controller's isRevertFileButtonEnabled flag decides whether
    	// this item can fire at all.
    	_revertFile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK));
    	_revertFile.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				_controller.getUserEvents().event_file_revertFileClicked();						
			}
		});
    	
    	this.add(_revertFile);
	}
    
    private void initPrintItem()
	{
    	_printFile = new MFMenuItem(NLS.get("MenuBar.CommonFileMenu.Print"), MFIcon.RECORD_PRINT); //$NON-NLS-1$
    	// Ctrl+P; the listener calls event_file_print_clicked, whose name follows a different
    	// pattern from the other file events.
    	_printFile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK));
    	_printFile.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				_controller.getUserEvents().event_file_print_clicked();
			}
		});
    	
    	this.add(_printFile);
	}
    
    // ----------------------------------------------------------
    /** Initialise close file item and related sub-components */
    private void initCloseFileItem()
    {
        _closeFile = new MFMenuItem(NLS.get("MenuBar.CommonFileMenu.Close") , MFIcon.FILE_CLOSE); //$NON-NLS-1$
        // Ctrl+W triggers the close event; the exit item below has no shortcut.
        _closeFile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W,	InputEvent.CTRL_MASK));
        _closeFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _controller.getUserEvents().event_file_closeFileClicked();
            }
        });
        this.add(_closeFile);
    }

    // ----------------------------------------------------------
    /** Initialise exit menu item and related subcomponents */
    private void initExitItem()
    {
        _exit = new  MFMenuItem(NLS.get("MenuBar.CommonFileMenu.Exit"), MFIcon.EXIT); //$NON-NLS-1$
        _exit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _controller.getUserEvents().event_file_exitClicked();
            }
        });
        this.add(_exit);
    }
    
    // ----------------------------------------------------------
    /** Initialise recent file menu item and subcomponents */
    private void initRecentFileMenu()
    {
        // Lands directly after the Open submenu and before the first separator, because
        // initComponents calls this third.
        _recentFileMenu  = new RecentFileSubMenu(_controller);
        this.add(_recentFileMenu);
    }
}
