/*
 * No-op toolbar view, chosen when no GUI is in use; it ignores the initial show and every model
 * change.
 */
package com.norberen.dtools.mvc.common.toolbar.toolbars.abstracttoolbar.view;

import java.beans.PropertyChangeEvent;

public class ToolBarDummyView implements IToolBarView {
  @Override
  public void showInitialView() {
    /* empty */
  }

  @Override
  public void updateView(PropertyChangeEvent propertyChangeEvent) {
    /* empty */
  }
}
