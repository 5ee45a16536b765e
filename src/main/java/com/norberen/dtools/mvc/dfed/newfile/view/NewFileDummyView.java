/*
 * No-op view for runs without a GUI: every method returns at once, so nothing is shown and no user
 * event fires from it.
 */
package com.norberen.dtools.mvc.dfed.newfile.view;

import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.dfed.newfile.INewFileView;

import java.beans.PropertyChangeEvent;

public class NewFileDummyView implements INewFileView
{
    public NewFileDummyView()
    {
        // Do nothing
    }

    @Override
    public void showInitialView()
    {
    }

    @Override
    public void showInitialView(IBaseView inParentView)
    {
    }

    @Override
    public void updateView(PropertyChangeEvent inEvent)
    {
    }
}
