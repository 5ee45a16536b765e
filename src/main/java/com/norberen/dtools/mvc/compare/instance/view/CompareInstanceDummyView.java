/*
 * Implements ICompareView with no effect: the save prompt returns null, the initial view shows
 * nothing, and property events are ignored.
 */
package com.norberen.dtools.mvc.compare.instance.view;

import com.norberen.dtools.common.gui.PopUpResponse;
import com.norberen.dtools.mvc.compare.instance.ICompareView;

import java.beans.PropertyChangeEvent;

public class CompareInstanceDummyView implements ICompareView
{
  @Override
  public PopUpResponse promptToSaveChangesPopUp()
  {
    return null;
  }

  @Override
  public void showInitialView()
  {
  }

  @Override
  public void updateView(PropertyChangeEvent theEvent)
  {
  }
}
