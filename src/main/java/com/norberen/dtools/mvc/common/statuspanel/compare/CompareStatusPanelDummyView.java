/*
 * Gives compare status panels a view that ignores every update, for runs without a GUI.
 */
package com.norberen.dtools.mvc.common.statuspanel.compare;

import java.beans.PropertyChangeEvent;

public class CompareStatusPanelDummyView implements ICompareStatusPanelView
{

	@Override
	public void updateView(final PropertyChangeEvent evt)
	{
	}
	
	@Override
	public void showInitialView()
	{
	}

}
