/*
 * Implements the view interface with empty methods, so the controller can create and drive a view
 * without a display when the GUI is turned off.
 */
package com.norberen.dtools.mvc.common.instances.savecancel.view;

import com.norberen.dtools.mvc.common.instances.savecancel.ISaveCancelRecordView;

import java.beans.PropertyChangeEvent;

public class SaveCancelRecordDummyView implements ISaveCancelRecordView
{

    @Override
    public void showInitialView()
    {
        // Do nothing
    }

    @Override
    public void updateView(PropertyChangeEvent property)
    {
        // Do nothing
    }

    @Override
    public void adjustGUISize(int gwi)
    {
     
        // Do nothing
    }

}
