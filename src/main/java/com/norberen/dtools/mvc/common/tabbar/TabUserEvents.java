package com.norberen.dtools.mvc.common.tabbar;

import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

/**
 * The Class TabUserEvents.
 */
public class TabUserEvents extends AbstractUserEvents
{
    TabController _controller;

    /**
     * Instantiates a new tab user events.
     *
     * @param controller the controller
     */
    public TabUserEvents(TabController controller)
    {
        _controller = controller;
    }

    /**
     * Closes the file of the tab whose close button was clicked.
     *
     * @param selectedTabIndex the index of the tab
     */
    public void event_closeButtonClicked(int selectedTabIndex)
    {
        // Not forced, so the instance may refuse to exit, and the tab then stays open.
        _controller.closeFileAtIndex(selectedTabIndex, false);
    }

    public void event_tabClicked(int clickedTabIndex)
    {
        // The pane already shows this tab, so the non-firing setter is used.
        _controller.setSelectedIndexGUIBased(clickedTabIndex);
    }

}
