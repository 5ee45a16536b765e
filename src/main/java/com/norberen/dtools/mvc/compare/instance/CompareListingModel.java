/*
 * Listing model for compare results. It runs the comparison on a worker thread and tracks its
 * progress. loadFirstModelSet installs a new MainCompareThread and starts it. The other paging
 * loads and reload do nothing, and getRecordNumberAtIndex always returns 0. As a comparison
 * listener it switches the status panel's progress to indeterminate when the comparison starts and
 * back when it finishes.
 */
package com.norberen.dtools.mvc.compare.instance;

import com.norberen.dtools.components.compare.comparisons.ComparisonListener;
import com.norberen.dtools.components.compare.objects.entries.record.AbstractRecordCompareEntry;
import com.norberen.dtools.mvc.common.listing.AbstractListingModel;
import com.norberen.dtools.mvc.compare.instance.thread.MainCompareThread;
import com.norberen.dtools.mvc.dfed.listing.models.common.ReloadType;

public class CompareListingModel extends
		AbstractListingModel<AbstractRecordCompareEntry> implements ComparisonListener
{
	private CompareInstanceModel _instanceModel;

	public CompareListingModel(CompareInstanceModel instanceModel, int pageSize)
	{
		super(pageSize);
		_instanceModel = instanceModel;
		// Registering here means the instance model's comparison must already be set when this
		// constructor runs.
		_instanceModel.getComparison().addComparisonListener(this);
	}

	@Override
	public void determineRecordSetText()
	{
	}

	@Override
	public long getRecordNumberAtIndex(int i)
	{
		return 0;
	}

	@Override
	public Thread createDataLoadingThread(ReloadType reloadType)
	{
		// The reload type is ignored; every load runs a full comparison for the instance model.
		return new MainCompareThread(_instanceModel);
	}

	@Override
	public void loadFirstModelSet()
	{
		setThread(createDataLoadingThread(ReloadType.FIRST_PAGE));
		startDataLoadingThread();
	}

	@Override
	public void loadLastModelSet()
	{
	}

	@Override
	public void loadNextModelSet()
	{
	}

	@Override
	public void loadPreviousModelSet()
	{
	}

	@Override
	public void reloadModelSet()
	{
	}

	@Override
	public void comparisonStarted()
	{
		// Relies on the controller having set the status panel model before the comparison starts.
		_instanceModel.getStatusPanelModel().setIsIndeterminate(true);
	}

	@Override
	public void comparisonUpdate()
	{

	}

	@Override
	public void comparisonFinished()
	{
		_instanceModel.getStatusPanelModel().setIsIndeterminate(false);
	}

}
