package com.norberen.dtools.mvc.common.workspace;

import com.norberen.dtools.applicationstartup.ApplicationStartup;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.common.application.ApplicationController;
import com.norberen.dtools.mvc.common.workspace.view.WorkspaceDummyView;
import com.norberen.dtools.mvc.common.workspace.view.WorkspaceView;

import java.beans.PropertyChangeEvent;

/**
 * The controller of the workspace.
 * 
 * It is responsible for getting user events and sending them to the desired
 * place in the architecture. Furthermore it is responsible to forward events
 * concerning screen drawing, so that the view can do this stuff.
 */
public class WorkspaceController
        extends
        AbstractPropertyChangeSupportController<WorkspaceModel, WorkspaceUserEvents, IWorkspaceView> {

    /**
     * Standard constructor.
     * 
     * @param appController
     *            A reference to the application level (= very high level in controller hierarchy)
     */
    public WorkspaceController(ApplicationController appController) {
        // setup the model handler, this distributes the messages from above to the view
        // where this class is listening
        super(new WorkspaceModel());

        // initialize the event handler
        initialiseUserEvents();

        // initialize the view
        initialiseView();

        // show the view on the screen
        _view.showInitialView();
    }

    /**
     * The view is chosen once, during construction. Changing ApplicationStartup.useGUI later does
     * not swap the view of an existing controller.
     */
    @Override
    /**
     * Specifies the workspace view in the MVC architecture. It chooses the GUI or the dummy view depending on ApplicationStartup.useGUI. 
     */
    protected void initialiseView() {
        // Without a GUI every view call below is silently ignored, and leftAreaCount always
        // reports 0.
        if (ApplicationStartup.useGUI) {
            // set the view to the working swing GUI
            _view = new WorkspaceView(this);
        } else {
            // set the view to the dummy implementation
            _view = new WorkspaceDummyView();
        }
    }

    /**
     * Runs before initialiseView in the constructor, so the user events object exists before any
     * view can reach it through this controller.
     */
    @Override
    protected void initialiseUserEvents() {
        _userEvents = new WorkspaceUserEvents(this);
    }

    /**
     * No workspace property has a reaction yet, so each event only gets the base class handling.
     */
    @Override
    protected void processModelEvent(PropertyChangeEvent evt) {
        // let the base class process the event first
        super.processModelEvent(evt);

        // define the reaction for the model change event here
        String propertyName = evt.getPropertyName();

        // What was done?
        switch (propertyName) {
        default:
            // do nothing
            break;
        }
    }

    /**
     * Sets the main area view to the given component. A main area is one view
     * on the global right-hand-side of the code composer GUI.
     * 
     * @param newMainViewControlCluster
     */
    public void setMainArea(
            AbstractPropertyChangeSupportController<?, ?, ?> newMainViewControlCluster) {
        // Forwarded unchanged to the view. With the dummy view nothing is shown.
        _view.setMainArea(newMainViewControlCluster);
    }

    /**
     * Send the message to the view to add the view to the left hand side of the
     * application, which is the entry point for the user browsing in the
     * application data.
     * 
     */
    public void addToLeftArea(String name, String description, MFIcon icon,
            AbstractPropertyChangeSupportController<?, ?, ?> leftArea) {
        _view.addToLeftArea(name, description, icon, leftArea);
    }

    /**
     * This method clears the complete area.
     * 
     */
    public void clearLeftArea() {
        _view.clearLeftArea();
    }

    /**
     * Method which returns the existing count of tabs in the left area.
     * 
     */
    public int leftAreaCount() {
        // Reports the view's own count, so it is always 0 while the dummy view is in use.
        return _view.leftAreaCount();
    }

}
