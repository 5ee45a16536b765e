/*
 * Contract for the ESMAC settings view, adding an overload taking a parent view.
 */
package com.norberen.dtools.mvc.common.filemanager.datasource.esmac.settings;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

public interface IESMACSettingsView extends IBaseView {
  public void showInitialView(IBaseView parentView);
}
