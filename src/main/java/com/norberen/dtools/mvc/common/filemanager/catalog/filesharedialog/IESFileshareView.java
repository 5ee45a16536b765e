/*
 * View contract that adds a show method taking a parent view.
 */
package com.norberen.dtools.mvc.common.filemanager.catalog.filesharedialog;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

public interface IESFileshareView extends IBaseView {
    void showInitialView(IBaseView parentComponent);
}
