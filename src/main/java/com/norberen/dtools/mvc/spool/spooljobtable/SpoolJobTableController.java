/*
 * A controller for the spool job table. It builds a SpoolTableModel over the indexed file handler
 * and the structure manager with the given page size, then creates its view and its user-events
 * object. Paging requests, reads of the entry list and double-clicked row indices all pass
 * straight through to the model, so the view and the user events never reach the model directly.
 */
package com.norberen.dtools.mvc.spool.spooljobtable;

import com.norberen.dtools.components.fileio.fh.indexed.IndexedFileHandler;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.spool.spooljobtable.model.SpoolJobTableEntry;
import com.norberen.dtools.mvc.spool.spooljobtable.model.SpoolTableModel;
import com.norberen.dtools.mvc.spool.spooljobtable.view.SpoolJobTableView;

import java.util.ArrayList;

public class SpoolJobTableController
	extends AbstractPropertyChangeSupportController<SpoolTableModel, SpoolJobTableUserEvents, ISpoolJobTableView>
{
	public SpoolJobTableController(IndexedFileHandler ifh, StructureManager manager, int maxNumItemsPerPage)
	{
		super(new SpoolTableModel(ifh,manager,maxNumItemsPerPage)); 
		
		// The view and the user events are created after super returns, and both are given this
		// controller.
		initialiseView();
		initialiseUserEvents();
	}
	
	@Override
	protected void initialiseView()
	{
		_view = new SpoolJobTableView(this);
	}
	
	@Override
	protected void initialiseUserEvents()
	{
		_userEvents = new SpoolJobTableUserEvents(this);
	}

	public void loadNextModelSet()
	{
		_model.loadNextModelSet();
	}
	
	public void loadPrevModelSet()
	{
		_model.loadPreviousModelSet();
	}
	
	/**
	 * Returns the model's copy of the entry list, so changing it does not change the model.
	 */
	public ArrayList<SpoolJobTableEntry> getEntryList()
	{
		return _model.getSpoolEntryList();
	}
	
	// Add methods here to allow the User Events to have access to the Model

	public void setDoubleClickedTableEntry(int doubleClickedRowIndex)
	{
		// The model ignores a negative index.
		_model.setDoubleClickedTableEntry(doubleClickedRowIndex);		
	}
}
