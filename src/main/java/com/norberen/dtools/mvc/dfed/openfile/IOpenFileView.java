/*
 * View contract for the open-file dialog, adding a show call anchored to a parent view and a
 * yes/no prompt.
 */
package com.norberen.dtools.mvc.dfed.openfile;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

//TODO: Review visibility of interface
public interface IOpenFileView extends IBaseView
{
    void showInitialView(IBaseView inParentView);

    boolean showYesNoPopup(String inTitle, String inMessage);
}
