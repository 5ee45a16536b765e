/*
 * Contract for the new-file chooser view, shown over a parent view.
 */
package com.norberen.dtools.mvc.dfed.newfile;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

public interface INewFileView extends IBaseView
{
    void showInitialView(IBaseView parentView);
}
