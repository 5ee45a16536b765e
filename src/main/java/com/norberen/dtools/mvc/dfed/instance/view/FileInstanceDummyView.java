/*
 * Implements the file-instance view with no visible output: display, update and status calls do
 * nothing, and the save-changes prompt answers immediately without asking anyone.
 */
package com.norberen.dtools.mvc.dfed.instance.view;

import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.common.gui.PopUpResponse;
import com.norberen.dtools.mvc.dfed.instance.IFileInstanceView;

import java.beans.PropertyChangeEvent;

public class FileInstanceDummyView implements IFileInstanceView
{

    @Override
    public void showInitialView()
    {
    }

    @Override
    public void updateView(PropertyChangeEvent pEvent)
    {
    }

    @Override
    public PopUpResponse promptToSaveChangesPopUp()
    {
        // Always reports YES_OK, as though the user accepted, because no dialog exists here to
        // ask.
        return PopUpResponse.YES_OK;
    }

    @Override
    public void showFileStatusPopup(FileStatus pStatus)
    {
    }

}
