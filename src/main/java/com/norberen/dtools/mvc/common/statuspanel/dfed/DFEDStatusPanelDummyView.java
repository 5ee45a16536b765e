/*
 * Gives DFED status panels a view that ignores all updates, used when the GUI is off.
 */
package com.norberen.dtools.mvc.common.statuspanel.dfed;

import java.beans.PropertyChangeEvent;

public class DFEDStatusPanelDummyView implements IDFEDStatusPanelView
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
