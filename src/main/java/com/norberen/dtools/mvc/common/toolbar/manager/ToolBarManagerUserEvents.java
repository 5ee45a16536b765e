package com.norberen.dtools.mvc.common.toolbar.manager;

import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

/**
 * UserEvents for the Tool Bar Manager.
 */
public class ToolBarManagerUserEvents extends  AbstractUserEvents
{
    // Keep a reference to the controller
    ToolBarManagerController _controller;

    // Initialize userEvents using a reference to the associated controller.
    public ToolBarManagerUserEvents(ToolBarManagerController controller) {
        // Only the controller reference is kept. No listeners are registered here.
        this._controller = controller;
    }
}
