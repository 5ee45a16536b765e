/*
 * No-op view used when running without a GUI; it ignores every model event.
 */
package com.norberen.dtools.mvc.common.menubar.manager;

import java.beans.PropertyChangeEvent;

public class MenuBarManagerDummyView implements IMenuBarManagerView {

  @Override
  public void showInitialView() {
  }

  @Override
  public void updateView(PropertyChangeEvent event) {
  }

}
