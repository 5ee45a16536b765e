package com.norberen.dtools.mvc.compare.mainstatuspanel;

import com.norberen.dtools.applicationstartup.ApplicationStartup;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;

/**
 * Main controller class for the DT Compare main status panel, which holds the progress bar, the stop button and the
 * overwrite mode label.
 */
public class CompareMainStatusPanelController extends
                AbstractPropertyChangeSupportController<CompareMainStatusPanelModel, CompareMainStatusPanelUserEvents, ICompareMainStatusPanelView>
{
    /**
     * Constructor of the controller class. This triggers the initialisation of the model, user events and then views.
     * Once these are initialised successfully, the initial view triggers.
     *
     * @param overwrite - the initial overwrite setting
     *
     */
    public CompareMainStatusPanelController(boolean overwrite)
    {
        // The model is created first with the initial overwrite flag. User events and the view
        // follow, and the initial render runs only after both exist.
        super(new CompareMainStatusPanelModel(overwrite));

        // Initialise the User Events
        initialiseUserEvents();
        // Initialise the Views
        initialiseView();

        // Rerender All Views
        _view.showInitialView();
    }// end CompareMainStatusPanelController()

    /**
     * Initialises the {@link ICompareMainStatusPanelView} object of this controller.
     *
     */
    @Override
    protected void initialiseView()
    {
        // Use the real view when running with a GUI, otherwise a view that does nothing
        if (ApplicationStartup.useGUI)
        {
            // The view receives this controller and reads the overwrite state and user events back
            // through it.
            _view = new CompareMainStatusPanelView(this);
        }// end if(ApplicationStartup.useGUI)
        else
        {
            // Without a GUI, a view that ignores every call lets the model and controller run
            // unchanged.
            _view = new CompareMainStatusPanelDummyView();
        }// end else()

    }// end initialiseView()

    /**
     * Initialises a {@link CompareMainStatusPanelUserEvents} object for this controller.
     *
     */
    @Override
    protected void initialiseUserEvents()
    {
        // Created before the view, so the stop button can fetch these events through the
        // controller.
        _userEvents = new CompareMainStatusPanelUserEvents(this);
    }// end initialiseUserEvents()

    /**
     * Returns whether or not overwrite mode is active in DT Compare.
     * 
     * @return _overwrite, the current state of DT Compare's overwrite mode
     */
    public boolean isOverwrite()
    {
        // Reads the model directly. The controller keeps no copy of its own.
        return _model.isOverwrite();
    }// end isOverwrite()

    /**
     * Sets the overwriteMode state.
     * 
     * @param overwrite - the state of overwrite mode in DT Compare
     */
    public void setOverwriteMode(boolean overwrite)
    {
        // The model fires OVERWRITE_CHANGED, which the view uses to switch its INS/OVR text.
        _model.setOverwrite(overwrite);
    }// end setOverwriteMode(boolean)

    /**
     * Sets whether the Compare Sine Bar should be indeterminate (moving) or static.
     * 
     * @param isIndeterminate
     */
    public void setIsIndeterminate(boolean isIndeterminate)
    {
        // The model fires PROGRESS_BAR_STATE_CHANGED, which shows or hides the bar and the stop
        // button together.
        _model.setIsIndeterminate(isIndeterminate);
    }// end setIsIndeterminate(isIndeterminate)

    /**
     * Returns a boolean stating whether or not the Compare Sine Bar is in an indeterminate state.
     * 
     * @return true if the Sine Bar is in an "indeterminate" state (ie moving), false otherwise
     */
    public boolean isIndeterminate()
    {
        return _model.isIndeterminate();
    }// end isIndeterminate()

    /**
     * Notify other components that the comparison/loading process should stop
     */
    public void stopLoading()
    {
        // Notify the model of the stop (which will fire the STOP_LOADING as well as the
        // PROGRESS_BAR_STATE_CHANGED events)
        _model.stopLoading();
    }// end stopLoading()
}// end CompareMainStatusPanelController
