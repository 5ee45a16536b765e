/*
 * Controller for the common toolbar: it builds a CommonToolBarModel, picks a Swing view or a no-op
 * view by the startup GUI flag, and exposes the model's button flags and open mode for callers to
 * read. Instance state passed to setInstanceState updates the model in one pass. User events go to
 * CommonToolBarUserEvents, which forwards them to the application controller.
 */
package com.norberen.dtools.mvc.common.toolbar.toolbars.common;

import com.norberen.dtools.applicationstartup.ApplicationStartup;
import com.norberen.dtools.common.enums.OpenMode;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.common.application.ApplicationController;
import com.norberen.dtools.mvc.common.instancestate.AbstractInstanceState;
import com.norberen.dtools.mvc.common.toolbar.toolbars.abstracttoolbar.view.IToolBarView;
import com.norberen.dtools.mvc.common.toolbar.toolbars.abstracttoolbar.view.ToolBarDummyView;
import com.norberen.dtools.mvc.common.toolbar.toolbars.common.view.CommonToolBarView;

public class CommonToolBarController extends AbstractPropertyChangeSupportController<CommonToolBarModel, CommonToolBarUserEvents, IToolBarView> {
  ApplicationController _applicationController;

  public CommonToolBarController(ApplicationController applicationController) {
    super(new CommonToolBarModel());
    // Set before the hooks below run, so anything they build can already reach the application
    // controller through this controller.
    _applicationController = applicationController;
    initialiseUserEvents();
    initialiseView();
    _view.showInitialView();
  }

  @Override
  protected void initialiseView() {
    // Headless runs get a view that ignores every call, so the model and user events still work
    // without Swing.
    if (ApplicationStartup.useGUI) {
      _view = new CommonToolBarView(this);
    } else {
      _view = new ToolBarDummyView();
    }
  }


  @Override
  protected void initialiseUserEvents() {
    _userEvents = new CommonToolBarUserEvents(this);
  }

  /**
   * These getters read the model with no caching, so they reflect the latest setInstanceState or
   * setOpenMode call.
   */
  public boolean isNewFileButtonEnabled() {
    return _model.isNewFileButtonEnabled();
  }

  public boolean isOpenButtonEnabled() {
    return _model.isOpenButtonEnabled();
  }

  public boolean isShowFileManagerButtonEnabled() {
    return _model.isShowFileManagerButtonEnabled();
  }

  public boolean isSaveFileButtonEnabled() {
    return _model.isSaveFileButtonEnabled();
  }

  public boolean isRevertFileButtonEnabled() {
    return _model.isRevertFileButtonEnabled();
  }

  public boolean isCloseButtonEnabled() {
    return _model.isCloseButtonEnabled();
  }

  public boolean isInfoButtonEnabled() {
    return _model.isInfoButtonEnabled();
  }

  public boolean isSwitchOpenModeButtonEnabled() {
    return _model.isSwitchOpenModeButtonEnabled();
  }

  public OpenMode getOpenMode() {
    return _model.getOpenMode();
  }

  public void setOpenMode(OpenMode openMode) {
    // Does not check whether the open mode is allowed
    _model.setOpenMode(openMode);
  }

  public ApplicationController getApplicationController() {
    return _applicationController;
  }

  /**
   * Copies all toolbar flags and the open mode from the given state; a null state fails on the
   * model's first getter call.
   */
  public void setInstanceState(AbstractInstanceState instanceStateObject) {
    _model.setInstanceState(instanceStateObject);
  }

}
