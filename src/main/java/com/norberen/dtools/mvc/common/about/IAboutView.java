/*
 * About views are opened relative to a parent view.
 */
package com.norberen.dtools.mvc.common.about;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

public interface IAboutView extends IBaseView {
  public void showInitialView(IBaseView parentView);
}
