/*
 * View contract for ESCWA settings, met by both GUI and no-op views.
 */
package com.norberen.dtools.mvc.common.filemanager.datasource.escwa.settings;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

public interface IESCWASettingsView extends IBaseView
{

    void showInitialView(IBaseView sourceView);
}
