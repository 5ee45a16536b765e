package com.norberen.dtools.mvc.common.preferences.view;

import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.common.preferences.IPreferenceView;

import java.beans.PropertyChangeEvent;

/**
 * PreferenceDummyView
 * 
 * Preference view that shows nothing.
 * 
 * @see IPreferenceView
 */
public class PreferenceDummyView implements IPreferenceView {

    /**
     * Every method here is a deliberate no-op, so this view can fill an IPreferenceView slot
     * without ever opening a dialog.
     */
    public void showInitialView() {
        /*
         * no implementation -> dummy
         */
    }

    public void updateView(PropertyChangeEvent Event) {
        /*
         * no implementation -> dummy
         */
    }

    public void showInitialView(IBaseView view) {
        /*
         * no implementation -> dummy
         */
    }
}
