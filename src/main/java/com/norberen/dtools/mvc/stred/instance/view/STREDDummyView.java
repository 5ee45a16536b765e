/*
 * Implements the instance view with no behaviour: nothing is shown, every model event is ignored,
 * and the save prompt returns null rather than a response.
 */
package com.norberen.dtools.mvc.stred.instance.view;

import com.norberen.dtools.common.gui.PopUpResponse;
import com.norberen.dtools.mvc.stred.instance.ISTREDInstanceView;

import java.beans.PropertyChangeEvent;

// Dummy implementation
public class STREDDummyView implements ISTREDInstanceView {
    @Override
    public void showInitialView() {
    }

    @Override
    public void updateView(PropertyChangeEvent propertyChangeEvent) {
    }

    @Override
    public PopUpResponse promptToSaveChangesPopUp() {
        return null;
    }
}
