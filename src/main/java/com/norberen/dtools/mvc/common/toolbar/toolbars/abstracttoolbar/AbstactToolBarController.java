/*
 * Base toolbar controller: its constructor passes the model up, then creates the user events, then
 * the view, and only then shows the view's initial state.
 */
package com.norberen.dtools.mvc.common.toolbar.toolbars.abstracttoolbar;

import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.common.toolbar.toolbars.abstracttoolbar.view.IToolBarView;

public abstract class AbstactToolBarController<ModelT extends AbstractToolBarModel, UserEventsT, ViewT extends IToolBarView> extends AbstractPropertyChangeSupportController<ModelT, UserEventsT, ViewT> {

  public AbstactToolBarController(ModelT model) {
    super(model);
    this.initialiseUserEvents();
    this.initialiseView();
    // Relies on initialiseView having already set _view.
    _view.showInitialView();
  }

}
