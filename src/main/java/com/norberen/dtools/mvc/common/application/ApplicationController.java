package com.norberen.dtools.mvc.common.application;

import com.norberen.dtools.applicationstartup.ApplicationStartup;
import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.FileOrganization;
import com.norberen.dtools.common.enums.FileState;
import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.common.enums.FileType;
import com.norberen.dtools.common.enums.OpenMode;
import com.norberen.dtools.common.filesupport.FileSupport;
import com.norberen.dtools.common.gui.Popup;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.components.compare.comparisons.BasicComparison;
import com.norberen.dtools.components.fileio.FileStatusException;
import com.norberen.dtools.components.fileio.ISupportSaveRevert;
import com.norberen.dtools.components.fileio.components.Key;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.fileio.components.WrappedFCD;
import com.norberen.dtools.components.fileio.fh.common.AbstractFileHandler;
import com.norberen.dtools.components.fileio.fh.indexed.IndexedFileHandler;
import com.norberen.dtools.components.filesystem.ConnectionInfo;
import com.norberen.dtools.components.filesystem.FileSystemFactory;
import com.norberen.dtools.components.filesystem.ISupportESLocking;
import com.norberen.dtools.components.filesystem.resources.DatasetInfo;
import com.norberen.dtools.components.filter.tree.FilterTreeBranch;
import com.norberen.dtools.components.preferences.PreferenceManager;
import com.norberen.dtools.components.structureio.structureeditor.StructureEditorEngineException;
import com.norberen.dtools.components.structureio.structureselector.StructureConvertException;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;
import com.norberen.dtools.mvc.common.about.AboutController;
import com.norberen.dtools.mvc.common.application.view.ApplicationDummyView;
import com.norberen.dtools.mvc.common.application.view.ApplicationView;
import com.norberen.dtools.mvc.common.application.view.PrintRecordsDialogController;
import com.norberen.dtools.mvc.common.filemanager.FileManagerController;
import com.norberen.dtools.mvc.common.findreplacedialog.FindReplaceController;
import com.norberen.dtools.mvc.common.gotodialog.GoToRecordController;
import com.norberen.dtools.mvc.common.gotodialog.GoToType;
import com.norberen.dtools.mvc.common.instances.abstractinstance.AbstractInstanceController;
import com.norberen.dtools.mvc.common.instances.abstractinstance.AbstractInstanceModel;
import com.norberen.dtools.mvc.common.instances.abstractinstance.IAbstractInstanceView;
import com.norberen.dtools.mvc.common.instancestate.AbstractInstanceState;
import com.norberen.dtools.mvc.common.instancestate.DefaultInstanceState;
import com.norberen.dtools.mvc.common.instancestate.FileInstanceState;
import com.norberen.dtools.mvc.common.instancestate.InstanceType;
import com.norberen.dtools.mvc.common.menubar.manager.MenuBarManagerController;
import com.norberen.dtools.mvc.common.preferences.PreferenceController;
import com.norberen.dtools.mvc.common.tabbar.TabController;
import com.norberen.dtools.mvc.common.toolbar.manager.ToolBarManagerController;
import com.norberen.dtools.mvc.common.workspace.WorkspaceController;
import com.norberen.dtools.mvc.compare.instance.CompareInstanceController;
import com.norberen.dtools.mvc.compare.instance.enums.CompareFilter;
import com.norberen.dtools.mvc.compare.instance.enums.ComparePerspective;
import com.norberen.dtools.mvc.compare.opendialog.CompareDialogController;
import com.norberen.dtools.mvc.dfed.createfile.CreateDataFileController;
import com.norberen.dtools.mvc.dfed.instance.FileInstanceController;
import com.norberen.dtools.mvc.dfed.instance.FileInstanceModel;
import com.norberen.dtools.mvc.dfed.instance.dfed.DFEDInstanceController;
import com.norberen.dtools.mvc.dfed.instance.es.ESDFEDInstanceController;
import com.norberen.dtools.mvc.dfed.listing.models.ListingManagerModel;
import com.norberen.dtools.mvc.dfed.listing.models.common.FilterModelType;
import com.norberen.dtools.mvc.dfed.newfile.NewFileController;
import com.norberen.dtools.mvc.dfed.openfile.OpenDataFileController;
import com.norberen.dtools.mvc.spool.instance.SpoolInstanceController;
import com.norberen.dtools.mvc.stred.instance.STREDInstanceController;
import com.norberen.dtools.nls.NLS;

import java.awt.Cursor;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.List;

/**
 * The controller for the top level application. Initialises and links the various GUI components together (menubar, toolbar, tabs, workspace etc).
 */
public class ApplicationController extends AbstractPropertyChangeSupportController<ApplicationModel, ApplicationUserEvents, IApplicationView> {
    //ProLint:startdisable
    private final MenuBarManagerController _menubarManagerController;
    private final ToolBarManagerController _toolbarManagerController;
    private final WorkspaceController _workspaceController;
    private final TabController _tabController;
    //ProLint:startenabled
    private boolean _useOldFilter = false;
    /**
     * This is created on first use by showReplaceRecordDialog and kept for the rest of the
     * session.
     */
    private FindReplaceController _findReplaceController;

    /**
     * This is set only while the file manager occupies the workspace's left area.
     */
    private FileManagerController _fileManagerController;

    // Last created application controller, reachable statically
    public static ApplicationController _instance;

    /**
     * Constructor for the application controller. Responsible for creating and and linking up the various mvc frameworks.
     */
    public ApplicationController() {
        super(new ApplicationModel());
        // User events are created before any sub-controller is handed this controller, so they
        // already exist while those constructors run.
        initialiseUserEvents();

        _menubarManagerController = new MenuBarManagerController(this);
        _toolbarManagerController = new ToolBarManagerController(this);
        _workspaceController = new WorkspaceController(this);
        _tabController = new TabController();

        // The tab controller becomes the workspace's main area before the view is built from the
        // workspace view.
        _workspaceController
                .setMainArea(_tabController);

        // setInstanceState touches only the model and the sub-controllers, never _view, so it can
        // run before initialiseView. The menus, toolbar and title start from the no-instance
        // state.
        setInstanceState(new DefaultInstanceState());

        initialiseView();
        // Tab model events are forwarded only after the view is assigned. The default branch in
        // processModelEvent still guards against a null view.
        linkListeners();

        _view.showInitialView();
        // This is assigned last, so the static reference never points at a half-built controller.
        // Each new ApplicationController replaces the previous one.
        _instance = this;
    }

    @Override
    protected void initialiseView() {
        // Without a GUI, a dummy view stands in. Every later _view call goes to it instead of a
        // window.
        if (ApplicationStartup.useGUI) {
            //ProLint:startdisable
            _view = new ApplicationView(this, _menubarManagerController.getView(),
                    _toolbarManagerController.getView(), _workspaceController
                            .getView());
            //ProLint:startenabled
        } else {
            _view = new ApplicationDummyView();
        }
    }

    @Override
    protected void initialiseUserEvents() {
        _userEvents = new ApplicationUserEvents(this);
    }

    private void linkListeners() {
        // Only the tab controller's model events come here from construction. Each instance
        // controller is registered separately in addInstanceToEditor.
        _tabController
                .registerAdditionalModelListener(this);
    }

    @Override
    protected void processModelEvent(PropertyChangeEvent evt) {
        // Property names are matched as exact strings. Any name not listed falls through to the
        // view's updateView.
        switch (evt.getPropertyName()) {
            case "APPLICATION_OVERWRITE_CHANGED":

                //Change all current file instances to the correct overwrite
                boolean overWrite = (boolean) evt.getNewValue();

                // Only FileInstanceController tabs receive the new overwrite value. New instances
                // instead read _model.isOverwrite() when they are constructed.
                for (AbstractInstanceController<? extends AbstractInstanceModel, ? extends AbstractUserEvents, ? extends IAbstractInstanceView> abstractInstanceController : _tabController
                        .getInstances()) {
                    if (abstractInstanceController instanceof FileInstanceController) {
                        FileInstanceController<? extends FileInstanceModel> fileInstanceController = convertInstanceToFileInstance(abstractInstanceController);
                        fileInstanceController.setOverwrite(overWrite);
                    }
                }
                break;

            case "SELECTED_INSTANCE_CHANGED":

                refreshInstanceStateFromTab();

                break;
            case "ABSTRACT_INSTANCE_CURSOR_CHANGED":
                _model
                        .setCursor((Cursor) evt
                                .getNewValue());
                break;
            // These two events are consumed here and never reach the view.
            case "FILE_INSTANCE_ENCODING_CHANGE": {
                break;
            }
            case "LISTING_FILTER_CHANGE":
                break;
            // Permission, open-mode and file-state changes can all change which actions are
            // enabled, so the shared state is rebuilt from the selected tab.
            case "EDIT_PERMISSION_REVOKED":
            case "EDIT_PERMISSION_GRANTED":
            case "FILE_INSTANCE_OPEN_MODE_CHANGED":
            case "FILE_INSTANCE_FILESTATE_CHANGED":
                refreshInstanceStateFromTab();
                break;
            case "LISTING_SELECTION_CHANGE":
            case "LISTING_CLIPBOARD_CHANGED":
            case "LISTING_NEXT_ENABLED":
            case "LISTING_PREVIOUS_ENABLED":
                refreshInstanceStateFromTab();

                break;
            case "LISTING_HEX_TOGGLE ":
                boolean toggleHex = (boolean) evt.getNewValue();
                _menubarManagerController.setHexEnabled(toggleHex);
                break;

            // Any other event is passed to the view. The null check covers events that arrive
            // before initialiseView has assigned it.
            default:
                if (_view != null) {
                    _view.updateView(evt);
                }
        }
    }

    /**
     * Query the current file instance and retrieve its InstanceState. This will be passed to the menubar and toolbar controllers so they can set the enabled /
     * disabled status of their subcomps.
     */
    private void refreshInstanceStateFromTab() {
        //ProLint:startdisable
        AbstractInstanceController<? extends AbstractInstanceModel, ? extends AbstractUserEvents, ? extends IAbstractInstanceView> instance = _tabController
                .getSelectedInstanceController();

        // With no selected tab, the menus, toolbar, tabs and title fall back to the default state.
        if (instance == null) {
            setInstanceState(new DefaultInstanceState());
        } else {
            // A fresh state is built on every call rather than cached.
            AbstractInstanceState instanceState = instance
                    .createInstanceState();
            setInstanceState(instanceState);
            // A file instance also gets its own state pushed back. This cast relies on a
            // FileInstanceController always creating a FileInstanceState, or it throws
            // ClassCastException.
            if (instance instanceof FileInstanceController) {
                FileInstanceController<? extends FileInstanceModel> fileController = convertInstanceToFileInstance(instance);
                fileController.setInstanceState((FileInstanceState) instanceState);
            }
        }
        //ProLint:startenabled
    }

    /**
     * Updates the state of the menubar, toolbar and the title on the view. Called when the selected instance changes, or when the selected instances model set changes
     * (records modified).
     * 
     * @param instanceState
     */
    private void setInstanceState(AbstractInstanceState instanceState) {
        // The application title always follows the tab name of the given state.
        _model
                .setApplicationTitle(instanceState
                        .getTabName());
        _tabController
                .setInstanceState(instanceState);
        _toolbarManagerController
                .setInstanceState(instanceState);
        _menubarManagerController
                .setInstanceState(instanceState);

    }

    /**
     * Close all files and then exit application
     */
    public void exitApplication() {
        // The close is not forced, so the user can keep files open. A false result leaves the
        // application running and nothing is saved.
        if (closeAllFiles(false)) {
            // The size is stored only when the window is not maximized, so a maximized session
            // never overwrites the saved restore size. size[0] is the width and size[1] is the
            // height.
            if (!_view.isWindowMaximized()) {
                int[] size = _view.getSizeOfWindow();
                PreferenceManager.setWindowWidth(size[0]);
                PreferenceManager.setWindowHeight(size[1]);
            }
            System.exit(0);
        }
    }

    /**
     * Get the tab controller
     * 
     * @return
     */
    public TabController getTabController_TEST() {
        return _tabController;
    }

    /**
     * @return the application title
     */
    public String getApplicationTitle() {
        return _model.getApplicationTitle();
    }

    /**
     * Set the application title
     * 
     * @param applicationTitle
     */
    public void setApplicationTitle(String applicationTitle) {
        _model
                .setApplicationTitle(applicationTitle);

    }

    /**
     * @return the current selected instance
     */
    public AbstractInstanceController<? extends AbstractInstanceModel, ? extends AbstractUserEvents, ? extends IAbstractInstanceView> getSelectedInstance() {
        return _tabController
                .getSelectedInstanceController();
    }

    /**
     * @return DFED's internal record clipboard
     */
    public List<Record> getDFEDInternalClipboard() {
        return _model.getDFEDInternalClipboard();
    }

    /**
     * @return the application cursor for this user's view
     */
    public Cursor getApplicationCursor() {
        return _model.getCursor();
    }

    /**
     * Set the cursor for the current application
     * 
     * @param cursor
     */
    public void setApplicationCursor(Cursor cursor) {
        _model.setCursor(cursor);
    }

    /**
     * Open a file chooser and choose a file to open
     */
    public void showOpenFileChooser() {
        // The chooser starts in the remembered directory and offers only these four types. Spool
        // jobs have their own chooser.
        MFFile file = _view
                .showOpenFileChooser(PreferenceManager
                        .getPreviousDirectory(), new FileType[] {
                                FileType.STRUCTURE_FILE,
                                FileType.IDY_FILE,
                                FileType.ADT_FILE,
                                FileType.DATA_FILE
                });
        // A null file means the chooser was cancelled.
        if (file != null) {
            attemptToOpenUnknownFile(file);
        }
    }

    /**
     * Open a file chooser and choose a spool job to open
     */
    public void showOpenSpoolFileChooser() {
        MFFile file = _view
                .showOpenFileChooser(PreferenceManager
                        .getPreviousDirectory(), new FileType[] {
                                FileType.SPOOL_JOB
                });
        if (file != null) {
            handleOpenSpoolFile(file);
        }
    }

    /**
     * Toggle the file manager on or off
     */
    public void toggleFileManager() {
        // Any content in the left area counts as the file manager being shown. Clearing removes
        // the whole left area and drops the reference, so getFileManagerController returns null
        // until the next toggle.
        if (_workspaceController
                .leftAreaCount() > 0) {
            _workspaceController
                    .clearLeftArea();
            _fileManagerController = null;
        } else {

            _fileManagerController = new FileManagerController();
            _workspaceController
                    .addToLeftArea(NLS.get("FileManager.Title"), NLS.get("FileManager.Title"), MFIcon.FILE_OPEN_ES, _fileManagerController);
        }
    }

    /**
     * Open a file chooser and choose a structure to load into a specific DFED instance
     */
    public void showLoadDFEDStructureFileChooser() {
        // Only FileInstanceController tabs take a structure. For other tab types this does
        // nothing.
        if (getSelectedInstance() instanceof FileInstanceController) {

            MFFile file = _view
                    .showOpenFileChooser(PreferenceManager
                            .getPreviousDirectory(), new FileType[] {
                                    FileType.STRUCTURE_FILE
                    });

            if (file != null) {

                try {
                    // If conversion fails, the error is shown and the instance keeps its current
                    // structure manager.
                    StructureManager structureManager = new StructureManager(file);
                    ((FileInstanceController<FileInstanceModel>) getSelectedInstance())
                            .setStructureManager(structureManager);
                } catch (StructureConvertException e) {
                    _view
                            .showErrorExceptionMessage(e);
                }

            }

        }
    }

    /**
     * Unload the structure file currently loaded onto a specific DFED instance
     */
    public void unloadDFEDStructureFile() {
        if (getSelectedInstance() instanceof FileInstanceController) {
            ((FileInstanceController<FileInstanceModel>) getSelectedInstance())
                    .setStructureManager(null);
        }

    }

    /**
     * Show a modal dialog allowing the user to select the type of file they want to create eg: Structure, Indexed etc
     */
    public void showNewFileDialog() {
        NewFileController newFileController = new NewFileController();
        // This controller listens to the new-file dialog's model before the dialog is shown.
        newFileController
                .registerAdditionalModelListener(this);
        handleNewFileDialog(newFileController);
    }

    /**
     * Show the NewFileDialog and, once it closes, open the file chooser for the chosen file type if a new file was requested
     * 
     * @param newFileController
     */
    private void handleNewFileDialog(NewFileController newFileController) {
        //ProLint:startdisable
        newFileController
                .getView()
                .showInitialView(_view);

        if (newFileController
                .isNewFileRequested()) {
            showNewFileChooser(newFileController
                    .getChosenFileType());
        }
        //ProLint:startenabled
    }

    /**
     * Open a basic MF file chooser with basic configuration for selecting a new file eg: STR, Indexed etc
     * 
     * @param fileType
     */
    public void showNewFileChooser(FileType fileType) {
        // Only structure and data files lead anywhere. Any other type closes the dialog with no
        // further action.
        switch (fileType) {
            case STRUCTURE_FILE:
                showCreateStructureFileChooser();
                break;
            case DATA_FILE:
                showCreateDataFileDialog();
                break;
        }
    }

    /**
     * Open a file chooser and choose a new structure file
     */
    public void showCreateStructureFileChooser() {
        MFFile file = _view
                .showNewStructureFileChooser(PreferenceManager
                        .getPreviousDirectory());
        // A null file means the chooser was cancelled. The structure type is then taken from the
        // chosen file's extension.
        if (file != null) {
            createStructureFileInstance(file);
        }
    }

    /**
     * Save the current file
     */
    public void saveFile() {
        //ProLint:startdisable
        if (getSelectedInstance() instanceof ISupportSaveRevert) {
            // State is refreshed only when the save succeeded, so the enabled actions and title
            // match the saved file. The same holds for save-as and revert below.
            boolean saved = ((ISupportSaveRevert) getSelectedInstance()).save();
            if (saved) {
                refreshInstanceStateFromTab();
            }
        }
        //ProLint:startenabled
    }

    /**
     * Save as the current file
     */
    public void saveAsFile() {
        if (getSelectedInstance() instanceof ISupportSaveRevert) {
            boolean saveAsed = ((ISupportSaveRevert) getSelectedInstance()).saveAs();
            if (saveAsed) {
                refreshInstanceStateFromTab();
            }
        }
    }

    /**
     * Revert the current file
     */
    public void revertFile() {
        //ProLint:startdisable
        if (getSelectedInstance() instanceof ISupportSaveRevert) {
            boolean reverted = ((ISupportSaveRevert) getSelectedInstance()).revert();
            if (reverted) {
                refreshInstanceStateFromTab();
            }
        }
        //ProLint:startenabled
    }

    /**
     * Attempt to open a file based on the file type. If it's a structure, idy, or adt file then assume that they want a structure editor instance. Otherwise display
     * the DFED open file dialog
     * 
     * @param file
     */
    public void attemptToOpenUnknownFile(MFFile file) {
        //ProLint:startdisable
        FileType tmpType = file
                .getFileType();
        // STRUCTURE_FILE opens with that type fixed. IDY and ADT files take their type from the
        // extension. Anything else, including DATA_FILE, goes to the open-data-file dialog.
        switch (tmpType) {
            case STRUCTURE_FILE:
                openStructureFileInstance(file);
                break;
            case IDY_FILE:
            case ADT_FILE:
                createStructureFileInstance(file);
                break;
            case SPOOL_JOB:
                handleOpenSpoolFile(file);
                break;
            default:
                showOpenDataFileDialog(file);
                break;

        }
        //ProLint:startenabled
    }

    /**
     * Show the create data file dialog
     */
    public void showCreateDataFileDialog() {
        // A newly created data file is always opened in EXCLUSIVE mode.
        CreateDataFileController controller = new CreateDataFileController(_view);
        controller
                .getView()
                .showInitialView(_view);

        if (controller
                .wasFileCreatedSuccessfully()) {
            openDataFileSub(controller
                    .getDataFile(), controller
                            .getFileHandler(), controller
                                    .getStructureManager(), controller
                                            .getFileSupport(), controller
                                                    .getFileEncoding(), OpenMode.EXCLUSIVE);
        }
    }

    /**
     * Show open data file dialog and create a DFED instance with chosen configuration chosen
     * 
     * @param file
     *            If the file is not null then populate the file field with default configuration
     */
    public void showOpenDataFileDialog(MFFile file) {
        // A null file is allowed here. The dialog then opens empty and the previous directory is
        // left as it is.
        if (file != null) {
            PreferenceManager
                    .setPreviousDirectory(file.getParentFile());
        }
        handleOpenDataFileDialog(new OpenDataFileController(_view, file));
    }

    /**
     * Show open data file dialog and create a DFED instance with chosen configuration chosen. Pre populate all of the fields with the values provided
     * 
     * @param file
     * @param organization
     * @param line
     * @param encoding
     */
    public void showOpenDataFileDialog(MFFile file, FileOrganization organization, Integer line, EncodingName encoding) {
        // Unlike the overload above, this one requires a non-null file.
        PreferenceManager.setPreviousDirectory(
                file.getParentFile());
        handleOpenDataFileDialog(new OpenDataFileController(_view, file, organization, line, encoding));
    }

    /**
     * Call the open file dialog, wait for it to close and then handle the Ok / Cancel button action
     * 
     * @param dataFileController
     */
    private void handleOpenDataFileDialog(OpenDataFileController dataFileController) {
        dataFileController
                .getView()
                .showInitialView(_view);

        // Nothing is opened unless the dialog reports success. Cancel leaves no instance behind.
        if (dataFileController
                .wasFileOpenedSuccessfully()) {
            openDataFileSub(dataFileController
                    .getDataFile(), dataFileController
                            .getFileHandler(), dataFileController
                                    .getStructureManager(), dataFileController
                                            .getFileSupport(), dataFileController
                                                    .getFileEncoding(), dataFileController
                                                            .getOpenMode());
        }
    }

    /**
     * Open a new DFED instance with the parameters provided.
     * 
     * @param mfFile
     * @param fileHandler
     * @param structureManager
     * @param fileSupport
     * @param encodingName
     * @param openMode
     */
    public void openDataFileSub(MFFile mfFile, AbstractFileHandler fileHandler, StructureManager structureManager, FileSupport fileSupport, EncodingName encodingName,
            OpenMode openMode) {
        // The overwrite flag and records-per-page value are taken at creation time. Later
        // preference changes do not resize this instance's pages.
        DFEDInstanceController dfedInstanceController = new DFEDInstanceController(fileHandler, fileSupport, _model
                .isOverwrite(), encodingName, PreferenceManager
                        .getRecordsPerPageValue(), structureManager, openMode);

        // The instance is registered as a listener and added to a tab before its first page is
        // read. Model events raised by that read therefore already reach processModelEvent.
        // postOpen runs last, so only a file that got this far is recorded as recent.
        addInstanceToEditor(dfedInstanceController);
        postFileOpen(dfedInstanceController);
        postOpen(mfFile);
    }

    /**
     * Open an ES dataset
     * 
     * @param datasetInfo
     * @param connectionInfo
     */
    public void showOpenDatasetDialog(DatasetInfo datasetInfo, ConnectionInfo connectionInfo) {
        handleOpenDatasetDialog(new OpenDataFileController(_view, datasetInfo, connectionInfo));
    }

    /**
     * Show the open dataset dialog and open a new ES DFED instance with the chosen parameters.
     * 
     * @param dataFileController
     */
    private void handleOpenDatasetDialog(OpenDataFileController dataFileController) {
        dataFileController
                .getView()
                .showInitialView(_view);

        if (dataFileController
                .wasFileOpenedSuccessfully()) {
            // Datasets skip postOpen, so they are never added to recent files and never change the
            // previous directory.
            openDatasetSub(dataFileController
                    .getFileHandler(), dataFileController
                            .getStructureManager(), dataFileController
                                    .getFileSupport(), dataFileController
                                            .getFileEncoding(), dataFileController
                                                    .getOpenMode(), dataFileController
                                                            .getConnectionInfo(), dataFileController
                                                                    .getDataset(), dataFileController
                                                                            .getRequestID());
        }
    }

    /**
     * Open a spool file in a new spool instance.
     * 
     * @param file
     */
    public void handleOpenSpoolFile(MFFile file) {
        WrappedFCD fcd = new WrappedFCD(file);

        try {
            // The file is queried before any handler exists. A handler is created and opened for
            // input sharing only when the query is OK.
            FileStatus fileStatus = fcd.opQuery();
            IndexedFileHandler indexedFileHandler = null;
            if (fileStatus.isOK()) {
                indexedFileHandler = new IndexedFileHandler(fcd);
                fileStatus = indexedFileHandler.openFileInputSharing();
            }

            // fileStatus holds whichever step failed last. A failure from either the query or the
            // open is thrown here and reported by the catch below. A spool tab is added only when
            // both steps succeeded.
            if (fileStatus.isOK()) {
                // Spool files skip postOpen, so they never enter the recent-file list.
                addInstanceToEditor(new SpoolInstanceController(indexedFileHandler, PreferenceManager
                        .getRecordsPerPageValue()));
            } else {
                throw new FileStatusException(file, fileStatus);
            }

        } catch (StructureConvertException e) {
            _view
                    .showErrorExceptionMessage(e);
        } catch (FileStatusException e) {
            _view
                    .showErrorExceptionMessage(e);
        }

    }

    /**
     * Open an ES Dataset or Directory
     * 
     * @param fileHandler
     * @param structureManager
     * @param fileSupport
     * @param encodingName
     * @param openMode
     * @param connectionInfo
     * @param datasetInfo
     * @param es_requestId
     */
    public void openDatasetSub(AbstractFileHandler fileHandler, StructureManager structureManager, FileSupport fileSupport, EncodingName encodingName, OpenMode openMode,
            ConnectionInfo connectionInfo, DatasetInfo datasetInfo, String es_requestId) {
        //ProLint:startdisable
        FileInstanceController<? extends FileInstanceModel> instance = null;

        // A file system that supports ES locking gets the ES-specific controller. Everything else
        // is opened as a plain DFED instance with the same arguments.
        if (FileSystemFactory
                .getFileSystemUnmanaged(connectionInfo) instanceof ISupportESLocking) {
            instance = new ESDFEDInstanceController(fileHandler, fileSupport, _model
                    .isOverwrite(), encodingName, PreferenceManager
                            .getRecordsPerPageValue(), structureManager, openMode, connectionInfo, datasetInfo, es_requestId);

        } else {
            instance = new DFEDInstanceController(fileHandler, fileSupport, _model
                    .isOverwrite(), encodingName, PreferenceManager.getRecordsPerPageValue(), structureManager, openMode);
        }

        addInstanceToEditor(instance);
        // Like data files, a dataset instance is added to its tab before its first page is loaded.
        postFileOpen(instance);
        //ProLint:startenabled
    }

    /**
     * Open a single structure editor instance for the file provided
     * 
     * @param file
     */
    public void openStructureFileInstance(MFFile file) {
        try {
            // postOpen runs only if construction succeeded. A failed structure never reaches the
            // recent-file list.
            addInstanceToEditor(new STREDInstanceController(file, FileType.STRUCTURE_FILE, _model.isOverwrite()));
            postOpen(file);
        } catch (StructureEditorEngineException e) {
            _view.showErrorExceptionMessage(e);
        }
    }

    /**
     * Create a structure editor for the file provided. Unlike openStructureFileInstance, the file type is taken from the file's extension
     * 
     * @param file
     */
    public void createStructureFileInstance(MFFile file) {
        // The type comes from the extension, so IDY and ADT files open as their own type rather
        // than as STRUCTURE_FILE.
        FileType type = FileType.getFileType(file.getExtension());
        try {
            addInstanceToEditor(new STREDInstanceController(file, type, _model.isOverwrite()));
            postOpen(file);
        } catch (StructureEditorEngineException e) {
            _view.showErrorExceptionMessage(e);
        }
    }

    /**
     * Initialise a DFED instance with data by performing a read first
     * 
     * @param controller
     */
    public void postFileOpen(FileInstanceController<? extends FileInstanceModel> controller) {
        // This reads the first page of records into a newly added instance.
        controller.loadFirstModelSet();
    }

    /**
     * Post open tasks
     * 
     * @param file
     */
    private void postOpen(MFFile file) {
        // ES filenames are never added to recent files. The previous directory is updated only for
        // local files that have a parent.
        if (!file.isESFilename()) {
            PreferenceManager.addRecentFile(file);
            if (file.isLocal() && file.getParentFile() != null) {
                PreferenceManager.setPreviousDirectory(file.getParentFile());
            }
        }
    }

    /**
     * Add an instance to the tab associated with the instance
     * 
     * @param controller
     */
    private void addInstanceToEditor(AbstractInstanceController<? extends AbstractInstanceModel, ? extends AbstractUserEvents, ? extends IAbstractInstanceView> controller) {
        // The listener is registered before the tab is added, so the selection change caused by
        // adding the tab is not missed. Every added instance also restarts the activity listener
        // and the inactivity timer.
        controller.registerAdditionalModelListener(this);
        _tabController
                .addInstanceToView(controller);

        startActivityListener();

    }

    /**
     * Close the current file.
     * 
     * @param force
     */
    public boolean closeCurrentFile(boolean force) {
        // force is passed straight to the tab controller. The same applies to the two close
        // methods below.
        return _tabController
                .closeCurrentFile(force);
    }

    /**
     * Close a file at the provided index
     * 
     * @param index
     * @param force
     * @return
     */
    public boolean closeFileAtIndex(int index, boolean force) {
        return _tabController
                .closeFileAtIndex(index, force);
    }

    /**
     * Close all files
     * 
     * @param force
     * @return
     */
    public boolean closeAllFiles(boolean force) {
        return _tabController
                .closeAllFiles(force);
    }

    /**
     * Display the file save choose and set the previous directory
     * 
     * @param fileType
     * @return
     */
    public MFFile showSaveFileChooser(FileType fileType) {
        MFFile file = _view
                .showSaveFileChooser(PreferenceManager
                        .getPreviousDirectory(), fileType);
        // The previous directory changes only when a file was actually chosen. A cancelled chooser
        // leaves it as it was.
        if (file != null) {
            PreferenceManager
                    .setPreviousDirectory(file.getParentFile());
        }
        return file;
    }

    /**
     * Show the replace record dialog for the current tab
     */
    public void showReplaceRecordDialog() {

        // This controller is created once and then reused. It is bound to the tab controller
        // rather than to one instance, so it follows whichever tab is selected.
        if (_findReplaceController == null) {
            _findReplaceController = new FindReplaceController(_tabController);

        }
        _findReplaceController
                .getView()
                .showInitialView(_view);
    }

    /**
     * Show the go to dialog for the current tab OR spool file
     */
    public void showGoToRecordDialog() {
        GoToType goToType;
        AbstractInstanceController<? extends AbstractInstanceModel, ? extends AbstractUserEvents, ? extends IAbstractInstanceView> selectedInstance = getSelectedInstance();

        // Spool tabs always go to a record by key. DFED and ESDFED tabs decide for themselves.
        // Every other tab type shows no dialog.
        InstanceType instanceType = selectedInstance
                .getInstanceType();
        //ProLint:startdisable
        switch (instanceType) {
            case SPOOL:
                goToType = GoToType.RECORD_KEY;
                break;
            case ESDFED:
            case DFED:

                FileInstanceController<? extends FileInstanceModel> fileInstanceController = convertInstanceToFileInstance(getSelectedInstance());
                goToType = fileInstanceController
                        .getGoToType();
                break;
            default:
                return;
        }

        GoToRecordController goToRecordController;
        switch (goToType) {
            case RECORD_KEY:
                // The key dialog is pre-filled with the key and encoding currently selected in the
                // instance.
                Key key = null;
                EncodingName encodingName = null;

                switch (instanceType) {
                    case SPOOL:
                        SpoolInstanceController spoolInstanceController = convertInstanceToSpoolInstance(selectedInstance);
                        key = spoolInstanceController
                                .getSelectedKey();
                        encodingName = spoolInstanceController
                                .getEncodingName();
                        break;

                    // DFED, ESDFED
                    default:
                        FileInstanceController<?> fileInstanceController = convertInstanceToFileInstance(selectedInstance);
                        key = fileInstanceController
                                .getSelectedKey();
                        encodingName = fileInstanceController
                                .getEncodingName();
                }

                goToRecordController = new GoToRecordController(key, encodingName);
                break;
            case RECORD_NUMBER:
            default:
                // Record-number mode uses an empty dialog.
                goToRecordController = new GoToRecordController();

        }
        handleGoToRecordDialog(goToRecordController);
        //ProLint:startenabled
    }

    /**
     * Show the previously created goToRecordController
     * 
     * @param goToRecordController
     */
    private void handleGoToRecordDialog(GoToRecordController goToRecordController) {
        goToRecordController
                .getView()
                .showInitialView(_view);

        // The selected instance is read again after the modal dialog closes.
        if (goToRecordController
                .isGoToRecordRequested()) {
            //ProLint:startdisable
            AbstractInstanceController<? extends AbstractInstanceModel, ? extends AbstractUserEvents, ? extends IAbstractInstanceView> selectedInstance = getSelectedInstance();

            switch (goToRecordController
                    .getType()) {
                case RECORD_KEY:

                    switch (selectedInstance
                            .getInstanceType()) {
                        case SPOOL:
                            SpoolInstanceController spoolInstanceController = convertInstanceToSpoolInstance(selectedInstance);
                            spoolInstanceController
                                    .loadDataForRecordKey(goToRecordController
                                            .getKeyValue());
                            break;
                        case ESDFED:
                        case DFED:
                            FileInstanceController<? extends FileInstanceModel> fileInstanceController = convertInstanceToFileInstance(selectedInstance);
                            fileInstanceController
                                    .loadSetForRecordKey(goToRecordController
                                            .getKeyValue());
                            break;
                        default:
                            return;
                    }
                    break;

                // Going to a record by number is supported only for DFED and ESDFED tabs. Spool
                // tabs ignore it.
                case RECORD_NUMBER:

                    switch (selectedInstance
                            .getInstanceType()) {
                        case ESDFED:
                        case DFED:
                            FileInstanceController<?> fileInstanceController = convertInstanceToFileInstance(selectedInstance);
                            fileInstanceController
                                    .loadSetForRecordNumber(goToRecordController
                                            .getRecordNumber());
                            break;
                        default:
                            return;
                    }

            }

            //ProLint:startenabled
        }
    }

    /**
     * Load the next page eg: records 11,21,31 etc
     */
    public void handleNextPageClicked() {
        if (getSelectedInstance() instanceof FileInstanceController) {
            convertInstanceToFileInstance(getSelectedInstance())
                    .loadNextModelSet();
        }

    }

    /**
     * Load the prev page eg: records 1 - 10
     */
    public void handlePrevPageClicked() {
        if (getSelectedInstance() instanceof FileInstanceController) {
            convertInstanceToFileInstance(getSelectedInstance())
                    .loadPrevModelSet();
        }
    }

    /**
     * Cause the first page to get reloaded. 1,11,21 etc
     */
    public void handleFirstPageClicked() {
        if (getSelectedInstance() instanceof FileInstanceController) {
            convertInstanceToFileInstance(getSelectedInstance())
                    .loadFirstModelSet();
        }
    }

    /**
     * Cause the last page to get reloaded. 91-100 or x... x+10
     */
    public void handleLastPageClicked() {
        if (getSelectedInstance() instanceof FileInstanceController) {
            convertInstanceToFileInstance(getSelectedInstance())
                    .loadLastModelSet();
        }
    }

    /**
     * Reload the current page. 1-10, 11, 12, 13.. etc etc
     */
    public void handleReloadPageClicked() {
        if (getSelectedInstance() instanceof FileInstanceController) {
            convertInstanceToFileInstance(getSelectedInstance())
                    .reloadModelSet();
        }
    }

    /**
     * Display the about dialog
     */
    public void showAboutDialog() {
        AboutController aboutController = new AboutController();
        aboutController
                .getView()
                .showInitialView(_view);

    }

    /**
     * Display the settings
     */
    public void showPreferenceDialog() {
        PreferenceController preferenceController = new PreferenceController();
        preferenceController
                .getView()
                .showInitialView(_view);
    }

    /**
     * Display the compare dialog
     */
    public void showCompareDialog() {
        CompareDialogController comparefileDialogController = new CompareDialogController();
        comparefileDialogController
                .getView()
                .showInitialView(getView());

        if (comparefileDialogController
                .wasOkButtonPressed()) {
            // The compare instance is added to its tab, and so registered as a listener, before
            // the comparison starts. Progress events from doStartCompare therefore reach this
            // controller.
            CompareInstanceController compareInstanceController = new CompareInstanceController(new BasicComparison(
                    comparefileDialogController
                            .getFileHandler1(), comparefileDialogController
                                    .getFileHandler2(), comparefileDialogController
                                            .getOptions()), _model
                                                    .isOverwrite(), PreferenceManager
                                                            .getRecordsPerPageValue());
            addInstanceToEditor(compareInstanceController);
            compareInstanceController
                    .doStartCompare();
        }
    }

    /**
     * Print the current set of records based on the selected key and indexed file
     */
    public void handlePrintButtonClicked() {
        AbstractInstanceController<? extends AbstractInstanceModel, ? extends AbstractUserEvents, ? extends IAbstractInstanceView> selectedInstance = getSelectedInstance();
        if (selectedInstance != null && selectedInstance instanceof FileInstanceController) {
            ListingManagerModel model = (ListingManagerModel) convertInstanceToFileInstance(selectedInstance).getListingController()
                    .getModel();
            StructureManager structureManager = null;
            // Only a DFEDInstanceController supplies a structure manager. Other file instances
            // print with a null one.
            if (selectedInstance instanceof DFEDInstanceController) {
                structureManager = ((DFEDInstanceController) selectedInstance).getModel().getStructureManager();
            }

            MFFile file = ((FileInstanceController) selectedInstance).getFile();
            new PrintRecordsDialogController(model, file, structureManager).getView().showInitialView();
        }
    }

    public void setUseOldFilter(boolean oldFilter) {
        _useOldFilter = oldFilter;
    }

    public boolean useOldFilter() {
        return _useOldFilter;
    }

    /**
     * Show the filter dialog
     */
    public void showFilterDialog() {
        if (getSelectedInstance() instanceof FileInstanceController) {
            // Filtering needs a temp directory that exists and is writable. Otherwise the
            // invalid-temp-directory popup is shown instead of the dialog.
            if (PreferenceManager.getTempDirectory() != null && PreferenceManager.getTempDirectory().canWrite()) {
                FileInstanceController<? extends FileInstanceModel> fileInstanceController = convertInstanceToFileInstance(getSelectedInstance());
                // Filtering is offered only for handlers that support direct reads or for indexed
                // files. All others get the not-supported message.
                if (fileInstanceController.getFileHandler().supportReadDirect()
                        || fileInstanceController.getFileHandler().getFileOrganization() == FileOrganization.INDEXED) {
                    _view
                            .showFilterDialog(fileInstanceController
                                    .getStructureManager(), fileInstanceController
                                            .getPreviousFilterTree(), fileInstanceController
                                                    .getFileHandler().getMaximumRecordSize());
                } else {
                    //ProLint:startdisable
                    Popup.displayErrorMessage(NLS.get("PopUp.FilterNotSupported"));
                    //ProLint:startenabled
                }
            } else {
                _view
                        .showTempDirectoryInvalidPopup();
            }
        }
    }

    /**
     * Perform filter on the current selected tab. This has to be an FileInstanceController
     */
    public void performFilterOnCurrentTab(FilterTreeBranch filterTree) {
        if (getSelectedInstance() instanceof FileInstanceController) {
            // The temp directory is passed without being checked again. The check happens only
            // when the dialog is shown.
            convertInstanceToFileInstance(getSelectedInstance())
                    .createAndRunFilter(filterTree, PreferenceManager.getTempDirectory());
        }
    }

    /**
     * Cast the instance to a file instance controller
     * 
     * @param instance
     * @return
     */
    private FileInstanceController<? extends FileInstanceModel> convertInstanceToFileInstance(
            AbstractInstanceController<? extends AbstractInstanceModel, ? extends AbstractUserEvents, ? extends IAbstractInstanceView> instance) {
        // This is an unchecked cast. Callers check instanceof or the instance type first, and any
        // other type throws ClassCastException.
        return (FileInstanceController<? extends FileInstanceModel>) instance;
    }

    /**
     * Cast the instance to a compare instance controller
     * 
     * @param instance
     * @return
     */
    private CompareInstanceController convertInstanceToDiffInstance(
            AbstractInstanceController<? extends AbstractInstanceModel, ? extends AbstractUserEvents, ? extends IAbstractInstanceView> instance) {
        return (CompareInstanceController) instance;
    }

    /**
     * Cast the instance to a structure editor instance controller
     * 
     * @param instance
     * @return
     */
    private STREDInstanceController convertInstanceToSTRED(
            AbstractInstanceController<? extends AbstractInstanceModel, ? extends AbstractUserEvents, ? extends IAbstractInstanceView> instance) {
        return (STREDInstanceController) instance;
    }

    /**
     * Cast the instance to a spool instance controller
     * 
     * @param instance
     * @return
     */
    private SpoolInstanceController convertInstanceToSpoolInstance(
            AbstractInstanceController<? extends AbstractInstanceModel, ? extends AbstractUserEvents, ? extends IAbstractInstanceView> instance) {
        return (SpoolInstanceController) instance;
    }

    /**
     * Show a dialog containing file information on the selected tab, or the compare statistics for a compare instance.
     */
    public void showFileInfoDialog() {
        AbstractInstanceController<? extends AbstractInstanceModel, ? extends AbstractUserEvents, ? extends IAbstractInstanceView> selectedInstance = getSelectedInstance();
        //ProLint:startdisable
        if (selectedInstance instanceof FileInstanceController) {
            FileInstanceController<? extends FileInstanceModel> fileInstanceController = convertInstanceToFileInstance(getSelectedInstance());

            MFFile file = null;
            // ESDFED tabs pass a null file, so the info dialog shows only the tab text and the
            // handler details.
            if (getSelectedInstance().getInstanceType() != InstanceType.ESDFED) {
                file = fileInstanceController.getFile();
            }

            _view
                    .showFileInfoDialog(fileInstanceController
                            .getTabText(), file, fileInstanceController
                                    .getFileHandler());
        } else if (selectedInstance instanceof CompareInstanceController) {

            // For a compare tab, compare statistics are shown instead of file information. Other
            // tab types show nothing.
            _view
                    .showCompareStatistics(((CompareInstanceController) selectedInstance)
                            .getCompareStatistics());
        }

        //ProLint:startenabled
    }

    /**
     * Set the DFED instance state eg EDIT, INSERT_AFTER, VIEW etc
     * 
     * @param fileState
     */
    public void setFileStateForCurrentTab(FileState fileState) {
        if (getSelectedInstance() instanceof FileInstanceController) {
            convertInstanceToFileInstance(getSelectedInstance())
                    .setFileState(fileState);

            // The state is rebuilt after every file-state change so the menus match the new mode.
            refreshInstanceStateFromTab();
        }
    }

    /**
     * Toggle overwrite mode
     */
    public void toggleOverwrite() {
        // Only the application-wide flag changes here. New instances read it when they are
        // constructed.
        _model
                .setOverwrite(!_model
                        .isOverwrite());
    }

    /**
     * Save the changes to a record of a DFED instance
     */
    public void saveRecordChanges() {
        if (getSelectedInstance() instanceof FileInstanceController) {
            convertInstanceToFileInstance(getSelectedInstance())
                    .promptToSaveRecord();
        }
    }

    /**
     * Cancel the changed to a record of a DFED instance
     */
    public void cancelRecordChanges() {
        if (getSelectedInstance() instanceof FileInstanceController) {
            convertInstanceToFileInstance(getSelectedInstance())
                    .cancelChanges();
            // Cancelling always returns the tab to viewing mode.
            setFileStateForCurrentTab(FileState.OPEN_VIEWING);
            refreshInstanceStateFromTab();
        }
    }

    /**
     * Delete the selected record from a DFED instance
     */
    public void deleteRecord() {
        if (getSelectedInstance() instanceof FileInstanceController) {
            boolean success = convertInstanceToFileInstance(getSelectedInstance()).deleteRecord();
            if (success) {
                // Only a successful delete returns the tab to viewing. The inactivity timer
                // restarts whether or not the delete succeeded.
                setFileStateForCurrentTab(FileState.OPEN_VIEWING);
                refreshInstanceStateFromTab();
            }
            //Reset the app inactivity timer
            _model.restartInactivityTimer();
        }
    }

    /**
     * Toggle the open mode shared / exclusive for the current dfed instance
     */
    public void handleSwitchOpenModeButtonClicked() {
        AbstractInstanceController<? extends AbstractInstanceModel, ? extends AbstractUserEvents, ? extends IAbstractInstanceView> instance = getSelectedInstance();
        //ProLint:startdisable
        if (instance != null && instance instanceof FileInstanceController) {
            //ProLint:startenabled
            FileInstanceController<? extends FileInstanceModel> fileInstanceController = (FileInstanceController<? extends FileInstanceModel>) instance;
            fileInstanceController.toggleOpenMode();
        }
    }

    /**
     * Switch the current tab into insert mode; indexed files use the indexed insert state, all others insert after
     */
    public void handleInsertButtonClicked() {

        // This assumes the selected tab is a file instance. Indexed files insert by key, and every
        // other organization inserts after the selected record.
        FileOrganization organization = (convertInstanceToFileInstance(getSelectedInstance())
                .getFileHandler())
                        .getFileOrganization();

        switch (organization) {
            case INDEXED:
                setFileStateForCurrentTab(FileState.INSERT_INDEXED);
                break;
            default:
                setFileStateForCurrentTab(FileState.INSERT_AFTER);
                break;
        }
    }

    /**
     * Duplicate the selected record on a dfed instance
     */
    public void handleDuplicateRecordButtonClicked() {
        //ProLint:startdisable
        AbstractInstanceController<? extends AbstractInstanceModel, ? extends AbstractUserEvents, ? extends IAbstractInstanceView> instance = getSelectedInstance();

        if (instance != null && instance instanceof FileInstanceController) {
            //ProLint:startenabled
            FileInstanceController<? extends FileInstanceModel> fileInstanceController = (FileInstanceController<? extends FileInstanceModel>) instance;
            boolean success = fileInstanceController.duplicateSelectedRecord();
            if (success) {
                // Like delete, only a successful duplicate returns the tab to viewing. The timer
                // restarts in both cases.
                setFileStateForCurrentTab(FileState.OPEN_VIEWING);
                refreshInstanceStateFromTab();
            }

            //Reset the app inactivity timer
            _model.restartInactivityTimer();
        }

    }

    /**
     * Cut the selected record from a dfed instance
     */
    public void handleCutRecordButtonClicked() {
        //ProLint:startdisable
        AbstractInstanceController<? extends AbstractInstanceModel, ? extends AbstractUserEvents, ? extends IAbstractInstanceView> instance = getSelectedInstance();
        if (instance != null && instance instanceof FileInstanceController) {
            //ProLint:startenabled
            FileInstanceController<? extends FileInstanceModel> fileInstanceController = (FileInstanceController<? extends FileInstanceModel>) instance;
            fileInstanceController.cutSelectedRecord();
        }
    }

    /**
     * Copy the selected record from a dfed instance
     */
    public void handleCopyRecordButtonClicked() {
        //ProLint:startdisable
        AbstractInstanceController<? extends AbstractInstanceModel, ? extends AbstractUserEvents, ? extends IAbstractInstanceView> instance = getSelectedInstance();
        if (instance != null && instance instanceof FileInstanceController) {
            //ProLint:startenabled
            FileInstanceController<? extends FileInstanceModel> fileInstanceController = (FileInstanceController<? extends FileInstanceModel>) instance;
            fileInstanceController.copySelectedRecord();
        }
    }

    /**
     * Copy the selected record as hex from a dfed instance
     */
    public void handleCopyHexRecordButtonClicked() {
        //ProLint:startdisable
        AbstractInstanceController<? extends AbstractInstanceModel, ? extends AbstractUserEvents, ? extends IAbstractInstanceView> instance = getSelectedInstance();
        if (instance != null && instance instanceof FileInstanceController) {
            //ProLint:startenabled
            FileInstanceController<? extends FileInstanceModel> fileInstanceController = (FileInstanceController<? extends FileInstanceModel>) instance;
            fileInstanceController.copyHexSelectedRecord();
        }

    }

    /**
     * Paste the contents of the clipboard to a record on an indexed dfed instance
     */
    public void handlePasteButtonClicked() {
        AbstractInstanceController<? extends AbstractInstanceModel, ? extends AbstractUserEvents, ? extends IAbstractInstanceView> instance = getSelectedInstance();
        //ProLint:startdisable
        if (instance != null && instance instanceof FileInstanceController) {
            //ProLint:startenabled
            FileInstanceController<? extends FileInstanceModel> fileInstanceController = (FileInstanceController<? extends FileInstanceModel>) instance;
            // Pasting here uses the indexed path. The before and after variants below place
            // records relative to the selected one.
            fileInstanceController.pasteIndexedRecord();
        }
    }

    /**
     * Paste the contents of the clipboard to a record on an line sequential dfed instance
     */
    public void handlePasteBeforeButtonClicked() {
        AbstractInstanceController<? extends AbstractInstanceModel, ? extends AbstractUserEvents, ? extends IAbstractInstanceView> instance = getSelectedInstance();
        //ProLint:startdisable
        if (instance != null && instance instanceof FileInstanceController) {
            //ProLint:startenabled
            FileInstanceController<? extends FileInstanceModel> fileInstanceController = (FileInstanceController<? extends FileInstanceModel>) instance;
            fileInstanceController.pasteBeforeSelectedRecord();
        }
    }

    /**
     * Paste the contents of the clipboard to a record on an line sequential dfed instance
     */
    public void handlePasteAfterButtonClicked() {
        AbstractInstanceController<? extends AbstractInstanceModel, ? extends AbstractUserEvents, ? extends IAbstractInstanceView> instance = getSelectedInstance();
        if (instance != null && instance instanceof FileInstanceController) {
            FileInstanceController<? extends FileInstanceModel> fileInstanceController = (FileInstanceController<? extends FileInstanceModel>) instance;
            fileInstanceController.pasteAfterSelectedRecord();
        }
    }

    /**
     * Select all records in the selected set
     */
    public void handleSelectAllButtonClicked() {
        //ProLint:startdisable
        AbstractInstanceController<? extends AbstractInstanceModel, ? extends AbstractUserEvents, ? extends IAbstractInstanceView> instance = getSelectedInstance();
        if (instance != null && instance instanceof FileInstanceController) {
            //ProLint:startenabled
            FileInstanceController<? extends FileInstanceModel> fileInstanceController = (FileInstanceController<? extends FileInstanceModel>) instance;
            fileInstanceController.selectAllRecord();
        }

    }

    /**
     * Set the hexViewVisible property of the listing on the dfed instance to visible or not
     */
    public void handleHexButtonClicked() {
        AbstractInstanceController<? extends AbstractInstanceModel, ? extends AbstractUserEvents, ? extends IAbstractInstanceView> instance = getSelectedInstance();
        if (instance != null && instance instanceof FileInstanceController) {
            FileInstanceController<? extends FileInstanceModel> fileInstanceController = (FileInstanceController<? extends FileInstanceModel>) instance;
            fileInstanceController.toggleHexVisible();
        }

    }

    /**
     * Set the rulerVisible property of the listing on the dfed instance to visible or not
     */
    public void rulerButtonclicked() {
        AbstractInstanceController<? extends AbstractInstanceModel, ? extends AbstractUserEvents, ? extends IAbstractInstanceView> instance = getSelectedInstance();
        if (instance != null && instance instanceof FileInstanceController) {
            FileInstanceController<? extends FileInstanceModel> fileInstanceController = (FileInstanceController<? extends FileInstanceModel>) instance;
            fileInstanceController.toggleRulerVisible();
        }

    }

    /**
     * Set the encoding of the selected dfed instance
     */
    public void handleEncodingSelected(EncodingName encodingName) {
        AbstractInstanceController<? extends AbstractInstanceModel, ? extends AbstractUserEvents, ? extends IAbstractInstanceView> instance = getSelectedInstance();
        //ProLint:startdisable
        if (instance != null & instance instanceof FileInstanceController) {
            //ProLint:startenabled
            FileInstanceController<? extends FileInstanceModel> fileInstanceController = (FileInstanceController<? extends FileInstanceModel>) instance;

            fileInstanceController
                    .setEncodingName(encodingName);

            refreshInstanceStateFromTab();

        }
    }

    /**
     * Load a set of records for the key off of a dfed instance
     */
    public void handleKeySelected(int keyId) {
        AbstractInstanceController<? extends AbstractInstanceModel, ? extends AbstractUserEvents, ? extends IAbstractInstanceView> instance = getSelectedInstance();
        // Spool, DFED and ESDFED tabs take the key id. Other tab types ignore it.
        switch (instance
                .getInstanceType()) {
            case SPOOL:
                SpoolInstanceController spoolInstanceController = convertInstanceToSpoolInstance(instance);
                spoolInstanceController
                        .setKeyID(keyId);
                break;
            case DFED:
            case ESDFED:
                FileInstanceController<? extends FileInstanceModel> fileInstanceController = convertInstanceToFileInstance(instance);
                fileInstanceController
                        .setKeyID(keyId);
                break;
            default:
                return;
        }

    }

    /**
     * Set the filter type for the listing in the selected tab
     */
    public void handleFilterSelected(FilterModelType filterType) {
        //ProLint:startdisable
        AbstractInstanceController<? extends AbstractInstanceModel, ? extends AbstractUserEvents, ? extends IAbstractInstanceView> instance = getSelectedInstance();
        if (instance != null && instance instanceof FileInstanceController) {
            //ProLint:startenabled
            FileInstanceController<? extends FileInstanceModel> fileInstanceController = (FileInstanceController<? extends FileInstanceModel>) instance;
            fileInstanceController
                    .setFilterModelType(filterType);
        }
    }

    /**
     * Load a set of records for the last filtered record off of a dfed instance
     */
    public void handleGoToFilteredRecordButtonClicked() {
        AbstractInstanceController<? extends AbstractInstanceModel, ? extends AbstractUserEvents, ? extends IAbstractInstanceView> instance = getSelectedInstance();

        if (instance != null && instance instanceof FileInstanceController) {
            FileInstanceController<? extends FileInstanceModel> fileInstanceController = (FileInstanceController<? extends FileInstanceModel>) instance;
            fileInstanceController
                    .loadRecordSetForSelectedFilteredRecord();
        }
    }

    /**
     * Export the filtered results of a dfed instance to new dfed file
     * 
     * @param mfFile
     */
    public void handleExportRecordsButtonClicked(MFFile mfFile) {
        AbstractInstanceController<? extends AbstractInstanceModel, ? extends AbstractUserEvents, ? extends IAbstractInstanceView> instance = getSelectedInstance();
        //ProLint:startdisable
        if (instance != null && instance instanceof FileInstanceController) {
            //ProLint:startenabled
            FileInstanceController<? extends FileInstanceModel> fileInstanceController = (FileInstanceController<? extends FileInstanceModel>) instance;
            fileInstanceController
                    .exportFilteredResults(mfFile);

        }
    }

    /**
     * Get a list of dragged files and view them
     * 
     * @param draggedFiles
     */
    public void handleOpenDraggedFiles(List<File> draggedFiles) {
        // Each dropped file goes through the same type dispatch in list order. Each may open its
        // own modal dialog before the next one is handled.
        for (int fileIndex = 0; fileIndex < draggedFiles
                .size(); fileIndex++) {
            attemptToOpenUnknownFile(new MFFile(draggedFiles
                    .get(fileIndex)
                    .getAbsolutePath()));
        }
    }

    /**
     * In the instance the record is double clicked, then go into edit mode if that feature is enabled
     */
    public void handleRecordDoubleClicked() {
        // A double-click enters edit mode only when the instance's own state enables the
        // edit-record action, which is the same rule as the edit button.
        AbstractInstanceController<? extends AbstractInstanceModel, ? extends AbstractUserEvents, ? extends IAbstractInstanceView> instance = getSelectedInstance();
        //ProLint:startdisable
        if (instance != null && instance instanceof FileInstanceController && (convertInstanceToFileInstance(instance))
                .createInstanceState()
                .getEditRecordButtonEnabled()) {
            //ProLint:startenabled
            setFileStateForCurrentTab(FileState.EDIT);
        }
    }

    /**
     * The app has timed out. Unless an instance is busy, the inactivity countdown popup is shown and all files are closed if it
     * reports so. The activity listener is restarted in every case, and the user is told when no files remain open.
     */
    public void handleInactivityTimedOut() {

        // The activity listener is stopped first so the timer cannot fire again while this timeout
        // is being handled. Every path below restarts it. If an instance is busy, nothing is
        // closed and the countdown is skipped for this round.
        stopActivityListener();
        if (_tabController
                .isAnInstanceBusy()) {
            startActivityListener();
        } else {

            // This popup call returns before anything else runs. Only a true result force-closes
            // every tab, so no unsaved-changes prompts appear. A false result leaves all files
            // open.
            boolean shouldCloseAllFiles = _view
                    .showInactivityCountDownPopup();

            // The listener is restarted before the files are closed, so the inactivity timer runs
            // again whether or not the close happens.
            startActivityListener();

            if (shouldCloseAllFiles) {
                closeAllFiles(true);
            }
        }

        // This check runs on every path, including the busy path. If no tabs were open when the
        // timeout fired, the all-files-closed message is still shown.
        if (_tabController
                .getInstances().size() == 0) {

            _view.showInfoMessage(NLS
                    .get("Application.Timeout.AllFilesClosed"));
        }

    }

    /**
     * These three methods are synchronized on this controller, so starting, stopping and
     * restarting the listener and timer never interleave when they are called from different
     * threads.
     */
    public synchronized void startActivityListener() {
        _view.startActivityListener();
        _model
                .restartInactivityTimer();
    }

    public synchronized void stopActivityListener() {
        _view.stopActivityListener();
        _model
                .stopInactivityTimer();
    }

    /**
     * This restarts only the model's timer. The view's activity listener is left as it is.
     */
    public synchronized void restartInactivityTimer() {
        _model
                .restartInactivityTimer();
    }

    public void compareFilterChanged(CompareFilter compareFilter) {
        if (getSelectedInstance() instanceof CompareInstanceController) {
            convertInstanceToDiffInstance(getSelectedInstance())
                    .setCompareFilter(compareFilter);
            // After the compare filter or perspective changes, the shared state is rebuilt so the
            // menus and toolbar match.
            refreshInstanceStateFromTab();
        }
    }

    public void comparePerspectiveChanged(ComparePerspective comparePerspective) {
        if (getSelectedInstance() instanceof CompareInstanceController) {
            convertInstanceToDiffInstance(getSelectedInstance())
                    .setComparePerspective(comparePerspective);
            refreshInstanceStateFromTab();
        }
    }

    /**
     * @return the _fileManagerController
     */
    public FileManagerController getFileManagerController() {
        // This is null while the file manager is hidden.
        return _fileManagerController;
    }

}
