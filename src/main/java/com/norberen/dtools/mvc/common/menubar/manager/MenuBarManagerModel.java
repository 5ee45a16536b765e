/*
 * Holds the manager's reference to each child menu model and fans an instance state out to them.
 * setInstance always updates the common menus, then the dfed or compare menus according to the
 * instance type, and fires the type change last. The child model setters must be called before
 * setInstance.
 */
package com.norberen.dtools.mvc.common.menubar.manager;

import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;
import com.norberen.dtools.mvc.common.instancestate.AbstractInstanceState;
import com.norberen.dtools.mvc.common.instancestate.InstanceType;
import com.norberen.dtools.mvc.common.menubar.menus.commonmenus.CommonMenusModel;
import com.norberen.dtools.mvc.common.menubar.menus.comparemenus.CompareMenusModel;
import com.norberen.dtools.mvc.common.menubar.menus.dfedmenus.DfedMenusModel;

public class MenuBarManagerModel
	extends AbstractPropertyChangeSupportModel {

  private InstanceType           _currentInstanceType;

  private CommonMenusModel       _commonMenusModel;
  private DfedMenusModel         _dfedMenusModel;
  private CompareMenusModel         _diffMenusModel;


  public void setCommonMenusModel(CommonMenusModel model) {
    this._commonMenusModel = model;
  }

  public void setDfedMenusController(DfedMenusModel model) {
    this._dfedMenusModel = model;
  }

  public void setDiffMenusModel(CompareMenusModel model) {
    this._diffMenusModel = model;
  }


  public void setInstanceType(InstanceType instanceType) {
    InstanceType instanceOld = this._currentInstanceType;
    this._currentInstanceType = instanceType;
    setProperty(MenuBarManagerModelEvents.INSTANCE_TYPED_CHANGED, instanceOld, this._currentInstanceType);
  }

  public void setInstance(AbstractInstanceState instance) {
    _commonMenusModel.setInstanceState(instance);
    // Types other than DFED, ESDFED and COMPARE reach only the common menus.
    switch (instance.getType()) {
      case DFED:
      case ESDFED:
        this._dfedMenusModel.setInstanceState(instance);
        break;
      case COMPARE:
        this._diffMenusModel.setInstanceState(instance);
        break;
      default:
    }
    // Fired last, so a listener rebuilding the bar finds the child models already updated.
    this.setInstanceType(instance.getType());
  }

}
