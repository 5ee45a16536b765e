/*
 * Adds to the base view contract an initial-display method taking another view, which
 * AvailableStructureView implements as a no-op.
 */
package com.norberen.dtools.mvc.stred.structuretreepanel.availablestructurepanel;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

public interface IAvailableStructureView extends IBaseView {

    /**
     * Displays structure controller's initial view.
     */
    public void showInitialView(IBaseView selectedStructureView);

}
