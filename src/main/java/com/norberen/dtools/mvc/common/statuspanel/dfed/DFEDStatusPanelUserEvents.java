/*
 * Turns DFED status panel user actions into controller calls: a stop-button click ends loading
 * through DFEDStatusPanelController.stopLoading.
 */
package com.norberen.dtools.mvc.common.statuspanel.dfed;

import com.norberen.dtools.mvc.common.statuspanel.common.StatusPanelUserEvents;

/**
 * 
 * User Events Listener
 *
 */
public class DFEDStatusPanelUserEvents extends StatusPanelUserEvents 
{
	public DFEDStatusPanelUserEvents(final DFEDStatusPanelController controller) 
	{
		super(controller);
	}
	
	public void event_stopButtonClicked()
	{
		((DFEDStatusPanelController)this._controller).stopLoading();
	}
}
