/*
 * No-op view used when the application runs without a GUI; each method does nothing, so model
 * events sent to it have no visible effect.
 */
package com.norberen.dtools.mvc.common.filemanager.catalog.filesharedialog.view;

import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.common.filemanager.catalog.filesharedialog.IESFileshareView;

import java.beans.PropertyChangeEvent;

public class ESFileshareDummyView implements IESFileshareView
{
    @Override
    public void showInitialView(IBaseView parentComponent) {}

    @Override
    public void showInitialView() {}
    @Override
    public void updateView(PropertyChangeEvent evt) {}
}
