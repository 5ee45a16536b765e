package com.norberen.dtools.mvc.dfed.listing.view;

import com.norberen.dtools.mvc.dfed.listing.IListingView;

import java.beans.PropertyChangeEvent;

import javax.swing.JScrollPane;

/**
 * View that ignores every callback.
 */
public class ListingDummyView implements IListingView {

    @Override
    public void showInitialView() {
        // This method is intentionally left blank
    }

    @Override
    public void updateView(PropertyChangeEvent e) {
        // This method is intentionally left blank
    }

    @Override
    public void showCouldNotDeleteOffsetFilePopup(String path) {
        // This method is intentionally left blank
    }

    @Override
    public JScrollPane getScrollPane() {
        // It has no scroll pane, so callers get null.
        return null;
    }

}
