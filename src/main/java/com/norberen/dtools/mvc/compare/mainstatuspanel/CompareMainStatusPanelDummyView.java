package com.norberen.dtools.mvc.compare.mainstatuspanel;

import java.beans.PropertyChangeEvent;

/**
 * Chosen when ApplicationStartup.useGUI is false. Both methods discard their input, so no Swing
 * component is created.
 */
public class CompareMainStatusPanelDummyView implements ICompareMainStatusPanelView
{

    /**
     * {@inheritDoc}
     */
    @Override
    public void showInitialView()
    { // does nothing
    }// end showInitialView()

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateView(PropertyChangeEvent event)
    { // does nothing
    }// end updateView(PropertyChangeEvent)

}// end CompareMainStatusPanelDummyView
