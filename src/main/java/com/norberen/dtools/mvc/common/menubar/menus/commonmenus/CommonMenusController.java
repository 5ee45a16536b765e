/*
 * Controller for the File and Tools menu items shared by every instance type. It creates its
 * model, then its user events, then the view; the view is given this controller and shown at once.
 * The is...Enabled methods and getRecentFiles only read from the model, so the view can query the
 * current state. setInstanceState is the one method here that changes that state.
 */
package com.norberen.dtools.mvc.common.menubar.menus.commonmenus;

import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.common.instancestate.AbstractInstanceState;
import com.norberen.dtools.mvc.common.menubar.menus.commonmenus.view.CommonsMenuView;
import com.norberen.dtools.mvc.common.menubar.menus.commonmenus.view.ICommonMenuView;

import java.util.List;

public class CommonMenusController
	extends AbstractPropertyChangeSupportController<CommonMenusModel, CommonMenusUserEvents, ICommonMenuView> {

  public CommonMenusController() {
    super(new CommonMenusModel());
    // User events are created before the view so they already exist when the view is built.
    initialiseUserEvents();
    initialiseView();
  }

  @Override
  protected void initialiseView() {
    this._view = new CommonsMenuView(this);
    this._view.showInitialView();
  }

  @Override
  protected void initialiseUserEvents() {
    this._userEvents = new CommonMenusUserEvents();
  }

  public boolean isNewDataFileButtonEnabled() {
    return this._model.isNewDataFileButtonEnabled();
  }

  public boolean isNewStructureFileButtonEnabled() {
    return this._model.isNewStructureFileButtonEnabled();
  }

  public boolean isOpenFileButtonEnabled() {
    return this._model.isOpenFileButtonEnabled();
  }

  public boolean isOpenDatasetButtonEnabled() {
    return this._model.isOpenDatasetButtonEnabled();
  }

  public boolean isOpenSpoolFileButtonEnabled() {
    return this._model.isOpenSpoolFileButtonEnabled();
  }

  public boolean isOpenDiffButtonEnabled() {
    return this._model.isOpenDiffButtonEnabled();
  }

  public boolean isInfoButtonEnabled() {
    return this._model.isInfoButtonEnabled();
  }

  public boolean isSaveFileButtonEnabled() {
    return this._model.isSaveFileButtonEnabled();
  }

  public boolean isSaveAsFileButtonEnabled() {
    return this._model.isSaveAsFileButtonEnabled();
  }

  public boolean isRevertFileButtonEnabled() {
    return this._model.isRevertFileButtonEnabled();
  }

  public boolean isCloseButtonEnabled() {
    return this._model.isCloseButtonEnabled();
  }

  public boolean isPrintButtonEnabled() {
    return this._model.isPrintButtonEnabled();
  }

  /**
   * Passes the state to the model, which updates every shared flag and fires its events.
   */
  public void setInstanceState(AbstractInstanceState instanceState) {
    this._model.setInstanceState(instanceState);
  }

  /**
   * Delegates to the model, which reads the list from preferences on each call.
   */
  public List<MFFile> getRecentFiles() {
    return this._model.getRecentFiles();
  }

}
