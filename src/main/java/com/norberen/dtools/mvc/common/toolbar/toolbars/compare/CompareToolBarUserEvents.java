/*
 * Turns compare toolbar clicks into application actions, each by a different route: perspective
 * changes go through a static event method, and filter changes go through the application
 * controller's user events.
 */
package com.norberen.dtools.mvc.common.toolbar.toolbars.compare;

import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;
import com.norberen.dtools.mvc.common.application.ApplicationStaticEvents;
import com.norberen.dtools.mvc.compare.instance.enums.CompareFilter;
import com.norberen.dtools.mvc.compare.instance.enums.ComparePerspective;

public class CompareToolBarUserEvents extends AbstractUserEvents
{
    CompareToolBarController _controller;

    public CompareToolBarUserEvents(CompareToolBarController controller)
    {
        _controller = controller;
    }

    /**
     * Does not use `_controller`; it calls the static application event directly.
     */
    public void event_comparePerspectiveClicked(ComparePerspective comparePerspective)
    {
        ApplicationStaticEvents.event_view_setComparePerspective(comparePerspective);
    }

    /**
     * Reaches the application controller through this toolbar's controller and reports the filter
     * as a view menu change.
     */
    public void event_compareFilterClicked(CompareFilter compareFilter)
    {
        _controller.getApplicationController()
                   .getUserEvents()
                   .event_viewMenu_compareFilterChanged(compareFilter);
    }
}
