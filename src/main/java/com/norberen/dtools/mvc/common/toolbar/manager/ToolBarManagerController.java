package com.norberen.dtools.mvc.common.toolbar.manager;

import com.norberen.dtools.applicationstartup.ApplicationStartup;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.common.application.ApplicationController;
import com.norberen.dtools.mvc.common.instancestate.AbstractInstanceState;
import com.norberen.dtools.mvc.common.toolbar.toolbars.common.CommonToolBarController;
import com.norberen.dtools.mvc.common.toolbar.toolbars.compare.CompareToolBarController;
import com.norberen.dtools.mvc.common.toolbar.toolbars.dfed.DFEDToolBarController;
import com.norberen.dtools.mvc.common.toolbar.toolbars.spool.SpoolToolBarController;

/*
 * ToolBarManagerController acts as a mediator between the ToolBarManagerModel
 * and the ToolBarManagerView. It oversees the interaction between these components.
 */
public class ToolBarManagerController extends AbstractPropertyChangeSupportController<ToolBarManagerModel, ToolBarManagerUserEvents, IToolBarManagerView>
{
    // Instances of the individual toolbar controllers
    private CommonToolBarController _commonToolBar;
    /**
     * The "file" and "diff" names refer to the DFED and Compare toolbars.
     */
    private DFEDToolBarController _fileToolBar;
    private CompareToolBarController _diffToolBar;
    private SpoolToolBarController _spoolToolBar;

    /**
     * Constructor method
     * - Sets up all the required components and initializes the UI elements
     */
    public ToolBarManagerController(ApplicationController applicationController) {
        super(new ToolBarManagerModel());
        // Order matters here. The subordinate controllers must exist before initialiseView reads
        // their views.
        this.initControllers(applicationController);
        this.initialiseUserEvents();
        this.initialiseView();
    }

    /**
     * Initialises all the subordinate controllers for the different toolbar modules
     */
    private void initControllers(ApplicationController applicationController) {
        // Initialize the controllers for each type of toolbar
        this._commonToolBar = new CommonToolBarController(applicationController);
        // Each toolbar model is registered with the manager model so setInstance can forward state
        // to it. If one is skipped, that field stays null and setInstance throws for its instance
        // type.
        this._model.setcommonToolBarModel(_commonToolBar.getModel());

        this._fileToolBar = new DFEDToolBarController(applicationController);
        this._model.setFileToolBarModel(_fileToolBar.getModel());

        this._diffToolBar = new CompareToolBarController(applicationController);
        this._model.setDiffToolBarModel(_diffToolBar.getModel());

        this._spoolToolBar = new SpoolToolBarController(applicationController);
        this._model.setSpoolToolBarModel(this._spoolToolBar.getModel());
    }

    @Override
    protected void initialiseView()
    {
        // Without a GUI the dummy view is used. The subordinate views are then never passed on and
        // no Swing panel is built.
        if (ApplicationStartup.useGUI) {
            // Initialize the view with all the component views
            this._view = new ToolBarManagerView(
                this._commonToolBar.getView(),
                this._fileToolBar.getView(),
                this._diffToolBar.getView(),
                this._spoolToolBar.getView());
        } else {
            this._view = new ToolBarManagerDummyView();
        }
    }

    @Override
    protected void initialiseUserEvents()
    {
        // Currently, there are no specific user events to initialize.
    }


    /**
     * Sets the current instance state across all toolbars
     * @param newInstanceState
     */
    public void setInstanceState(AbstractInstanceState newInstanceState)
    {
        // Update the model with the correct instance state.
        this._model.setInstance(newInstanceState);
    }
}
