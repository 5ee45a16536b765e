package com.norberen.dtools.mvc.compare.side;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

import java.beans.PropertyChangeEvent;

/**
 * View class for the ComparisonSide used when no GUI is shown; does nothing.
 */
public class ComparisonSideDummyView implements IComparisonSideView {


    /**
     * The controller uses this view whenever ApplicationStartup.useGUI is false, so every call
     * must be accepted silently.
     */
    @Override
    public void showInitialView() {
        // always empty
    }



    @Override
    public void updateView(PropertyChangeEvent event) {
        // always empty
    }

    @Override
    public void showInitialView(IBaseView view) {
        // always empty

    }
}
