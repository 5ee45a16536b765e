/*
 * Implements the open-file view with methods that do nothing, so the open-file flow can run
 * without drawing anything; the yes/no popup always answers no.
 */
package com.norberen.dtools.mvc.dfed.openfile.view;

import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.dfed.openfile.IOpenFileView;

import java.beans.PropertyChangeEvent;

public class OpenFileDummyView implements IOpenFileView
{
    public OpenFileDummyView()
    {
    }

    @Override
    public void updateView(PropertyChangeEvent evt)
    {
    }

    @Override
    public void showInitialView()
    {
    }

    @Override
    public void showInitialView(IBaseView rootView)
    {
    }

    @Override
    public boolean showYesNoPopup(String title, String msg)
    {
        return false;
    }
}
