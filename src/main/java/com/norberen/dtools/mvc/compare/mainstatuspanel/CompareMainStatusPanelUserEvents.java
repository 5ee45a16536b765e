package com.norberen.dtools.mvc.compare.mainstatuspanel;

import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

/**
 * The {@link CompareMainStatusPanelUserEvents} class houses all of the events that can be triggered by the overall
 * status bar panel user events package
 */
public class CompareMainStatusPanelUserEvents extends AbstractUserEvents
{
    // Local variables
    CompareMainStatusPanelController _controller;

    /**
     * Constructor for the {@link CompareMainStatusPanelUserEvents} object.
     * 
     * @param controller {@link CompareMainStatusPanelController} - the controller object for this set of events.
     */
    public CompareMainStatusPanelUserEvents(CompareMainStatusPanelController controller)
    {
        // Kept so the button handlers can call back into the controller that owns the model.
        _controller = controller;
    }// end CompareMainStatusPanelUserEvents(...)

    /**
     * Calls the stopLoading() method in the main status bar Controller. This turns off the "sine bar" and notifies all
     * other listeners that the comparison process should stop.
     */
    public void event_stopButtonClicked()
    {
        // Goes through the controller, so the model clears the indeterminate state before
        // STOP_LOADING fires.
        _controller.stopLoading();
    }// end event_stopButtonClicked()

}// end CompareMainStatusPanelUserEvents
