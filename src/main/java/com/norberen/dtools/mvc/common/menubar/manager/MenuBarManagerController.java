/*
 * Builds the menu bar from three child controllers (common, dfed and compare menus). It hands each
 * child's model to the manager model and, in GUI mode, each child's view to the manager view.
 * Callers push an instance state through setInstanceState, and the manager model routes it on by
 * instance type. The hex flag is kept here so that each later file state is stamped with it before
 * the dfed menus see it.
 */
package com.norberen.dtools.mvc.common.menubar.manager;

import com.norberen.dtools.applicationstartup.ApplicationStartup;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.common.application.ApplicationController;
import com.norberen.dtools.mvc.common.instancestate.AbstractInstanceState;
import com.norberen.dtools.mvc.common.instancestate.FileInstanceState;
import com.norberen.dtools.mvc.common.menubar.menus.commonmenus.CommonMenusController;
import com.norberen.dtools.mvc.common.menubar.menus.comparemenus.CompareMenusController;
import com.norberen.dtools.mvc.common.menubar.menus.dfedmenus.DfedMenusController;

public class MenuBarManagerController
	extends AbstractPropertyChangeSupportController<MenuBarManagerModel, MenuBarManagerUserEvents, IMenuBarManagerView> {

  private CommonMenusController _commonMenusController;
  private DfedMenusController   _dfedMenusController;
  private CompareMenusController   _diffMenusController;

  private boolean               _hexEnabled = false;

  public MenuBarManagerController(ApplicationController appController) {
    super(new MenuBarManagerModel());

    // Child controllers must exist first, because their models are wired into _model here and
    // their views are needed by initialiseView.
    initControllers();
    initialiseUserEvents();
    initialiseView();

  }

  private void initControllers() {
    _commonMenusController = new CommonMenusController();
    _model.setCommonMenusModel(_commonMenusController.getModel());
    _dfedMenusController = new DfedMenusController();
    _model.setDfedMenusController(_dfedMenusController.getModel());
    _diffMenusController = new CompareMenusController();
    _model.setDiffMenusModel(_diffMenusController.getModel());
  }

  @Override
  protected void initialiseView() {
    if (ApplicationStartup.useGUI) {
      this._view = new MenuBarManagerView(this, _commonMenusController.getView(), _dfedMenusController.getView(),
	_diffMenusController.getView());
    } else {
      this._view = new MenuBarManagerDummyView();
    }
  }

  /**
   * Stores the flag for future file instance states and applies it to the dfed menu model at once.
   */
  public void setHexEnabled(boolean flag) {
    this._hexEnabled = flag;
    _dfedMenusController.getModel().setHexButtonEnabled(flag);
  }

  @Override
  protected void initialiseUserEvents() {
  }

  public void setInstanceState(AbstractInstanceState instanceState) {
    // The hex flag is written onto file states before the dfed controller and the model receive
    // them. Other state types skip the dfed controller and reach only the model.
    if (instanceState instanceof FileInstanceState) {
      ((FileInstanceState) instanceState).setHexButtonEnabled(this._hexEnabled);
      _dfedMenusController.setInstanceState(instanceState);
    }
    _model.setInstance(instanceState);
  }

}
