/*
 * Main Swing frame that hosts the menu bar, tool bar and workspace views and turns window-level
 * input into controller events. The constructor assembles the frame from the three child views,
 * and showInitialView then titles, sizes and shows it. Closing the window, dropping files and
 * pressing INSERT are forwarded to the controller's user events. The controller pushes changes
 * back through updateView and the show methods, which open choosers, dialogs and popups. Popups
 * are parented to this frame unless it is minimised, in which case they are centred on the screen.
 */
package com.norberen.dtools.mvc.common.application.view;

import com.norberen.dtools.applicationstartup.ApplicationEnvironment;
import com.norberen.dtools.common.enums.FileType;
import com.norberen.dtools.common.gui.Popup;
import com.norberen.dtools.common.gui.filechooser.FilteredFileChooser;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.components.activity.GUIActivityListener;
import com.norberen.dtools.components.compare.statistics.CompareStatistics;
import com.norberen.dtools.components.compare.statistics.CompareStatisticsDialog;
import com.norberen.dtools.components.fileio.FileStatusException;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.fileio.fh.common.AbstractFileHandler;
import com.norberen.dtools.components.filter.tree.FilterTreeBranch;
import com.norberen.dtools.components.preferences.PreferenceManager;
import com.norberen.dtools.components.structureio.structureeditor.StructureEditorEngineException;
import com.norberen.dtools.components.structureio.structureselector.StructureConvertException;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;
import com.norberen.dtools.mvc.common.application.ApplicationController;
import com.norberen.dtools.mvc.common.application.ApplicationUserEvents;
import com.norberen.dtools.mvc.common.application.IApplicationView;
import com.norberen.dtools.mvc.common.menubar.manager.IMenuBarManagerView;
import com.norberen.dtools.mvc.common.menubar.manager.MenuBarManagerView;
import com.norberen.dtools.mvc.common.toolbar.manager.IToolBarManagerView;
import com.norberen.dtools.mvc.common.toolbar.manager.ToolBarManagerView;
import com.norberen.dtools.mvc.common.workspace.IWorkspaceView;
import com.norberen.dtools.mvc.common.workspace.view.WorkspaceView;
import com.norberen.dtools.nls.NLS;
import com.norberen.dtools.nonmvc.fileinfo.FileInfoDialog;
import com.norberen.dtools.nonmvc.filterdialog.FilterDialog;
import com.norberen.dtools.nonmvc.filterdialogold.FilterDialogOld;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.net.URI;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.Painter;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Main view of the application
 * 
 */
public class ApplicationView extends JFrame implements IApplicationView {

    // MVC Components
    private ApplicationController _controller;

    // Window properties
    public static final int MIN_WINDOW_WIDTH = 520;
    /**
     * Applied with setMinimumSize in initSelf, so a stored preference smaller than 520 by 350
     * still yields a window of at least that size.
     */
    public static final int MIN_WINDOW_HEIGHT = 350;
    
    // Activity Listener
    private GUIActivityListener _guiActivityListener;

    // =================================================================================================================
    // - Public -
    // =================================================================================================================

    public ApplicationView(ApplicationController applicationController, IMenuBarManagerView menuBarManagerView, IToolBarManagerView toolBarManagerView, IWorkspaceView workspaceView) {
        _controller = applicationController;
        initComponents(menuBarManagerView, toolBarManagerView, workspaceView);
        // Created here but idle until startActivityListener is called, and stopped again by
        // stopActivityListener.
        _guiActivityListener = new GUIActivityListener();
    }

    @Override
    public void showInitialView() {
        // Only the initial title comes from the controller here; later titles arrive through
        // updateView as APPLICATION_TITLE_CHANGE.
        setTitle(_controller.getApplicationTitle());
        // pack sizes the frame to the preferred size taken from preferences in initSelf; it must
        // run before centring, because setLocationRelativeTo(null) centres the frame using its
        // current size.
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }

    @Override
    public void updateView(PropertyChangeEvent evt) {
        // Application specific updates
        switch (evt.getPropertyName()) {
        // The event's new value must be a String, or the cast throws a ClassCastException.
        case "APPLICATION_TITLE_CHANGE":
            setTitle((String) evt.getNewValue());
            break;
        // The event's new value must be a Cursor; it replaces the cursor for the whole frame.
        case "APPLICATION_CURSOR_CHANGED":
            setCursor((Cursor) evt.getNewValue());
            break;
        // Any other property name leaves the frame unchanged.
        default:
            break;
        }
    }

    // =================================================================================================================
    // - Interface methods -
    // =================================================================================================================

    @Override
    public MFFile showOpenFileChooser(MFFile currentDirectory, FileType[] filters) {
        FilteredFileChooser fileChooser = new FilteredFileChooser(FilteredFileChooser.FilteredFileChooserType.OPEN, filters);
        fileChooser.showDialog();
        return fileChooser.getSelectedFile();
    }

    @Override
    public MFFile showNewStructureFileChooser(MFFile currentDirectory) {
        // Same open-style chooser as showOpenFileChooser, but limited to the IDY and ADT file
        // types.
        FilteredFileChooser fileChooser = new FilteredFileChooser(FilteredFileChooser.FilteredFileChooserType.OPEN, new FileType[] { FileType.IDY_FILE, FileType.ADT_FILE });
        fileChooser.showDialog();
        return fileChooser.getSelectedFile();
    }

    @Override
    public MFFile showSaveFileChooser(MFFile currentDirectory, FileType fileType) {
        JFileChooser fileChooser = new JFileChooser();

        // The filter's description comes from getFilter and it accepts the single extension from
        // getExtension.
        FileNameExtensionFilter filter = new FileNameExtensionFilter(fileType.getFilter(), fileType.getExtension());
        fileChooser.addChoosableFileFilter(filter);
        // The filter is preselected, so an extension is appended below unless the user switches to
        // another filter such as All Files.
        fileChooser.setFileFilter(filter);

        fileChooser.setDialogTitle(NLS.get("Application.SaveAs"));

        // Set the current directory
        fileChooser.setCurrentDirectory(currentDirectory);

        // Blocks until the modal save dialog closes; the dialog is centred on this frame.
        int returnVal = fileChooser.showSaveDialog(this);

        // Cancelling or a chooser error skips this branch and returns null.
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            // Get selected file as MFFile
            MFFile file = new MFFile(fileChooser.getSelectedFile().getAbsolutePath());

            // Append the extension if the filter is selected and the name does not already end with it
            if (fileChooser.getFileFilter() == filter) {
                // Case-sensitive check. With extension "dat", "out.dat" and "out.DAT" are kept as
                // typed, while "out" becomes "out.dat".
                if (!file.getPath().endsWith(fileType.getExtension())) {
                    if (!file.getPath().endsWith(fileType.getExtension().toUpperCase())) {
                        // Joins the absolute path and the extension with a dot, so C:\data\out
                        // becomes C:\data\out.dat.
                        String modFileName = String.format("%s.%s", file.getAbsolutePath(), fileType.getExtension());
                        file = new MFFile(modFileName);
                    }
                }
            }
            return file;
        }

        // Null means no file was approved.
        return null;
    }

    @Override
    public void showConvertDialog() {
        // File conversion is not offered, so this always shows the two-line not-supported message.
        Popup.displayErrorMessage(this, String.format("%s\n%s", NLS.get("MenuBar.ToolsMenu.ConvertFile.NotSupported.Line1"), NLS.get("MenuBar.ToolsMenu.ConvertFile.NotSupported.Line2")));
    }

    @Override
    public void showHelp() {

        // On Windows the help is a CHM file opened with hh.exe; on every other OS a help web page
        // is opened in the default browser.
        if (ApplicationEnvironment.isWindows()) {
            // Try loading the help from the local help/ folder
            try {
                // Check if the help file is found locally, if so, open it from there
                String helpFilePath = String.format("%s\\%s", ApplicationEnvironment.getExecutableDirectory().toPath().getParent().toString(), "help\\mfdatatools2.chm");
                // The path is the parent of the executable directory plus help\mfdatatools2.chm,
                // so an executable directory C:\app\bin gives C:\app\help\mfdatatools2.chm.
                MFFile file = new MFFile(helpFilePath);

                if (file.exists()) {
                    // Open the chm with hh.exe
                    String[] command = { "hh.exe", file.toString() };
                    // exec starts hh.exe and returns without waiting for the help window to close.
                    Runtime.getRuntime().exec(command);
                }

                // If it's not found, try opening it from the COBDIR
                else {
                    // This fallback path under the COBDIR environment variable is not checked for
                    // existence. The error popup appears only if building the path or launching
                    // hh.exe throws.
                    helpFilePath = String.format("%s\\%s", System.getenv("COBDIR"), "help\\mfdatatools2.chm");
                    // Open the chm with hh.exe
                    String[] command = { "hh.exe", helpFilePath };
                    Runtime.getRuntime().exec(command);
                }

            } catch (Exception ex) {
                // Show an error if the help could not be opened
                Popup.displayErrorMessage(this, NLS.get("PopUp.Help.ChmNotLoaded"));
            }
        }
        // All other OS, open the help page with the default browser
        else {
            try {
                // A malformed URI, a platform without Desktop support or a failed browser launch
                // all throw and end in the same error popup.
                URI uri = new URI("https://docs.example/datatools/help.html");
                Desktop.getDesktop().browse(uri);
            } catch (Exception ex) {
                // Show an error if the help page could not be opened
                Popup.displayErrorMessage(this, NLS.get("PopUp.Help.DocsPageNotReached"));
            }
        }
    }
    
    @Override
    public boolean isWindowMaximized() {
        // The extended state is a bit mask, so both the horizontal and vertical maximised bits
        // must be set; a window maximised in only one direction returns false.
        return (this.getExtendedState() & JFrame.MAXIMIZED_BOTH) == JFrame.MAXIMIZED_BOTH;
    }

    @Override
    public int[] getSizeOfWindow() {
        Dimension windowSize = getSize();
        // Returned as [width, height] in the frame's current pixel size.
        return new int[] { windowSize.width, windowSize.height };
    }

    @Override
    public void showFilterDialog(StructureManager structureManager, FilterTreeBranch filteredTree, int maximumRecordSize) {
        // The controller decides which filter dialog to use. In both branches wasSearchPressed is
        // read immediately after construction, so each dialog must show itself and return only
        // once it is closed.
        if (_controller.useOldFilter()) {
            // Show the old filter
            FilterDialogOld filterDialog = new FilterDialogOld(this, structureManager, filteredTree, maximumRecordSize);

            // Check if the search button was pressed
            if (filterDialog.wasSearchPressed()) {
                // The controller receives the edited search tree only when search was pressed;
                // closing the dialog any other way changes nothing.
                _controller.getUserEvents().event_filterPerformed(filterDialog.getSearchTree());
            }

        } else {
            // Show the new filter
            FilterDialog filterDialog = new FilterDialog(this, structureManager, filteredTree, maximumRecordSize);

            // Check if the search button was pressed
            if (filterDialog.wasSearchPressed()) {
                _controller.getUserEvents().event_filterPerformed(filterDialog.getSearchTree());
            }
        }
    }

    @Override
    public void showFileInfoDialog(String fileInfoTitle, MFFile file, AbstractFileHandler fileHandler) {
        // The constructor does all the work of building and showing the dialog; no reference is
        // kept.
        new FileInfoDialog(this, fileInfoTitle, file, fileHandler);
    }

    @Override
    public void showCompareStatistics(CompareStatistics compareStatistics) {
        // As with the file info dialog, the constructor builds and shows the statistics dialog and
        // nothing is kept afterwards.
        new CompareStatisticsDialog(this, compareStatistics);
    }

    @Override
    public void showTempDirectoryInvalidPopup() {
        // Parented through getRelativeParent so the popup is still visible on screen while the
        // frame is minimised.
        Popup.displayErrorMessage(getRelativeParent(), NLS.get("Preferences.InvalidTemporaryDirectory"));
    }

    @Override
    public void showInfoMessage(String infoMessage) {
        // The message text is shown as given, with no lookup through NLS.
        Popup.displayInfoMessage(getRelativeParent(), infoMessage);
    }

    // =================================================================================================================
    // - Private -
    // =================================================================================================================

    private void initComponents(IMenuBarManagerView menuBarManagerView, IToolBarManagerView toolBarManagerView, IWorkspaceView workspaceView) {

        // Initialise this Swing Frame
        initSelf();

        // MVC Components
        setJMenuBar((MenuBarManagerView) menuBarManagerView);
        // These casts require the concrete Swing view classes; any other implementation of the
        // view interfaces throws a ClassCastException here.
        add((ToolBarManagerView) toolBarManagerView, BorderLayout.NORTH);
        add((WorkspaceView) workspaceView, BorderLayout.CENTER);

        // Set preferences
        ToolTipManager.sharedInstance().setInitialDelay(0);

        // Set the nimbus text pane background painter to fill with the component's background color
        if ("Nimbus".equals(UIManager.getLookAndFeel().getName())) {
            // The UIManager entry is global, so the painter affects text panes created after this
            // point, and only when Nimbus is the active look and feel.
            UIManager.put("TextPane[Enabled].backgroundPainter", new Painter<JComponent>() {

                @Override
                public void paint(Graphics2D g, JComponent c, int width, int height) {
                    // Filling with the component's own background makes setBackground on a text
                    // pane take effect under Nimbus.
                    g.setColor(c.getBackground());
                    g.fillRect(0, 0, width, height);
                }
            });
        }
    }

    private void initSelf() {
        // BorderLayout is required because the tool bar and workspace are added at NORTH and
        // CENTER.
        setLayout(new BorderLayout());
        setIconImages(MFIcon.MF_LOGO.getFrameTitleBarImages());
        // The preferred size comes from the stored window preferences and is what pack later
        // applies.
        setPreferredSize(new Dimension(PreferenceManager.getWindowWidth(), PreferenceManager.getWindowHeight()));
        setMinimumSize(new Dimension(MIN_WINDOW_WIDTH, MIN_WINDOW_HEIGHT));

        // Set the actions that are take when the windows is closing
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        // With DO_NOTHING_ON_CLOSE the close button does not close the frame by itself. It
        // triggers the same controller event as the File menu's Exit item, which decides whether
        // and how the application closes.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent we) {
                ApplicationUserEvents userEvents = _controller.getUserEvents();
                userEvents.event_fileMenu_exitButtonClicked();
            }
        });

        // Add the drop target (for dragging and dropping over the whole window)
        setDropTarget(new DropTarget() {
            @Override
            public synchronized void drop(DropTargetDropEvent dtde) {
                // Any failure, such as dropping text instead of files, is swallowed, and the
                // controller is not called.
                try {
                    // Accept a drag and drop
                    dtde.acceptDrop(DnDConstants.ACTION_COPY);
                    // Get a list of files
                    List<File> droppedFiles = (List<File>) dtde.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);

                    // Open the dropped files
                    ApplicationUserEvents userEvents = _controller.getUserEvents();
                    // The dropped files go to the controller as one list, in the order the
                    // transfer supplies them.
                    userEvents.event_openDraggedFiles(droppedFiles);
                } catch (Exception ex) {
                    // Do nothing
                }
            }
        });

        // Add the key dispatcher (for pressing of the INSERT key inside the window)
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher() {
            @Override
            public boolean dispatchKeyEvent(KeyEvent ke) {
                // The dispatcher is registered with the current keyboard focus manager, so it sees
                // INSERT before the focused component does, in any window that manager serves.
                // Only KEY_PRESSED is consumed; the matching release and any other key continue as
                // normal.
                if (ke.getKeyCode() == KeyEvent.VK_INSERT && ke.getID() == KeyEvent.KEY_PRESSED) {
                    // Perform user events (INSERT key)
                    ApplicationUserEvents userEvents = _controller.getUserEvents();
                    userEvents.event_insertKeyPressed();

                    // Return true, consuming the event
                    return true;
                }

                // Return false, not consuming the event
                return false;
            };
        });
    }

    @Override
    public void startActivityListener() {
        // Starts the GUIActivityListener created in the constructor.
        _guiActivityListener.start();
    }

    @Override
    public void stopActivityListener() {
        // Stops that same listener instance.
        _guiActivityListener.stop();
    }

    @Override
    public boolean showInactivityCountDownPopup() {
        // Bring the UI to the front
        toFront();
        // Repaint the UI
        repaint();
        // Show the popup
        InactivityCountDownPopup countDownView = new InactivityCountDownPopup(getRelativeParent(), 120);
        // The countdown is 120 seconds, shown as 2 minutes and 0 seconds. The popup is modal, so
        // the call returns only after it closes. The result is true when Close is pressed or the
        // countdown reaches zero, and false when Cancel is pressed or the window is closed.
        return countDownView.isCloseAllFiles();
    }
    
    
    // =================================================================================================================
    // - Utility methods -
    // ================================================================================================================= 
    
    private JFrame getRelativeParent() {
        // If the application is minimised, just return null (which will center the dialog on the centre of the screen)
        if (this.getExtendedState() == JFrame.ICONIFIED) {
            // A null parent makes popups centre on the screen rather than on an iconified frame.
            return null;
        } 
        // Otherwise, return this
        else { 
            return this;
        }
    }

    @Override
    public void showErrorExceptionMessage(Exception ex) {
        // StructureManager Findings
        if (ex instanceof StructureEditorEngineException) {
            // Structure editor failures show a message chosen from their structure status.
            StructureEditorEngineException structureEngineException = (StructureEditorEngineException) ex;
            Popup.displayErrorMessageForStructureStatus(getRelativeParent(), structureEngineException.getStructureStatus());
        } 
        // StructureManager Findings
        else if (ex instanceof StructureConvertException) {
            StructureConvertException structureConvertException = (StructureConvertException) ex;
            // Structure conversion failures use the same status-based popup, with the status read
            // through getStatus.
            Popup.displayErrorMessageForStructureStatus(getRelativeParent(), structureConvertException.getStatus());
        }
        // FileStatus Findings
        else if (ex instanceof FileStatusException) {
            FileStatusException fileStatusException = (FileStatusException) ex;
            // File status failures show the file status in the popup; any exception of another
            // type matches none of the branches and produces no popup.
            Popup.displayErrorMessageWithStatus(getRelativeParent(), fileStatusException.getFileStatus());
        }
    }
}
