/*
 * Wires the compare menu bar's model, user events and view together, and passes button and
 * instance state through to the model. The model comes from the super call, and the view is built
 * last, because showing it reads the enabled flags back through this controller.
 */
package com.norberen.dtools.mvc.common.menubar.menus.comparemenus;

import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.common.instancestate.AbstractInstanceState;
import com.norberen.dtools.mvc.common.menubar.menus.comparemenus.view.CompareMenusView;
import com.norberen.dtools.mvc.common.menubar.menus.comparemenus.view.ICompareMenusView;

public class CompareMenusController extends AbstractPropertyChangeSupportController<CompareMenusModel, CompareMenusUserEvents, ICompareMenusView>
{

  public CompareMenusController()
  {
    super(new CompareMenusModel());
    // Order matters: initialiseView calls showInitialView, which reads model values through this
    // controller, so the model must already exist and user events are set up first.
    initialiseUserEvents();
    initialiseView();
  }

  @Override
  protected void initialiseView()
  {
    _view = new CompareMenusView(this);
    _view.showInitialView();
  }

  @Override
  protected void initialiseUserEvents()
  {
    _userEvents = new CompareMenusUserEvents();
  }

  public boolean isRecordPerspectiveButtonEnabled()
  {
    return _model.isRecordPerspectiveButtonEnabled();
  }

  public void setRecordPerspectiveButtonEnabled(boolean enabled)
  {
    _model.setRecordPerspectiveButtonEnabled(enabled);
  }

  public boolean isStructurePerspectiveButtonEnabled()
  {
    return _model.isStructurePerspectiveButtonEnabled();
  }

  public void setStructurePerspectiveButtonEnabled(boolean enabled)
  {
    _model.setStructurePerspectiveButtonEnabled(enabled);
  }

  public boolean isShowAllEnabled()
  {
    return _model.isShowAllEnabled();
  }

  /**
   * The Diffs and Same names here map to the model's changed and unchanged flags.
   */
  public boolean isShowDiffsEnabled()
  {
    return _model.isShowChangedEnabled();
  }

  public boolean isShowSameEnabled()
  {
    return _model.isShowUnchangedEnabled();
  }

  /**
   * Delegates to the model, which derives all five enabled flags from the state and fires a change
   * for each one.
   */
  public void setInstanceState(AbstractInstanceState state)
  {
    _model.setInstanceState(state);
  }
}
