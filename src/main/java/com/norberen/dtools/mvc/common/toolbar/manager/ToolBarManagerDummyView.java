package com.norberen.dtools.mvc.common.toolbar.manager;

import java.beans.PropertyChangeEvent;

/**
 * Represents the no GUI Tool Bar Manager View
 *
 * NB: This does nothing since we aren't displaying any GUI
 */
public class ToolBarManagerDummyView implements IToolBarManagerView
{
    /**
     * Both methods are empty, so the controller can run headless without any display.
     */
    @Override
    public void showInitialView()
    {

    }

    @Override
    public void updateView(PropertyChangeEvent event)
    {

    }
}
