/*
 * Takes user actions from the spool job table view and forwards each one to the controller; a
 * double-clicked row index goes on to the model.
 */
package com.norberen.dtools.mvc.spool.spooljobtable;

import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

public class SpoolJobTableUserEvents extends AbstractUserEvents
{
	private SpoolJobTableController _controller;
	
	public SpoolJobTableUserEvents(SpoolJobTableController controller)
	{
		_controller = controller;
	}

	public void event_rowDoubleClicked(int doubleClickedRowIndex)
	{
		_controller.setDoubleClickedTableEntry(doubleClickedRowIndex);		
	}
}
