package com.norberen.dtools.mvc.common.workspace;

import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

/**
 * The event handler for the workspace controller. It doesn't do anything closer
 * right now.
 * 
 * 
 * @see WorkspaceController
 * 
 */
public class WorkspaceUserEvents extends AbstractUserEvents {

    private WorkspaceController _controller;

    /**
     * Created by WorkspaceController.initialiseUserEvents, which passes the controller itself.
     */
    public WorkspaceUserEvents(WorkspaceController controller) {
        _controller = controller;
    }

}
