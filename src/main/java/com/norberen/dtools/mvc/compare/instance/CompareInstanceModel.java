/*
 * Holds the state of one compare tab: the comparison, the listing model that runs it, and the
 * current perspective, filter and statistics. The controller must supply the legend, both side
 * models and the status panel model before use. setComparePerspective and updateList push to them,
 * and tryToExitFile reads file handlers from the side models. updateList is the entry point for
 * results: the same list goes to the listing, legend and both sides. Statistics are rebuilt and
 * COMPARELIST_UPDATE is fired last. Changes are announced through setProperty with the names in
 * CompareInstanceModelEvents.
 */
package com.norberen.dtools.mvc.compare.instance;

import com.norberen.dtools.components.compare.comparisons.AbstractComparison;
import com.norberen.dtools.components.compare.enums.CompareSide;
import com.norberen.dtools.components.compare.objects.entries.record.AbstractRecordCompareEntry;
import com.norberen.dtools.components.compare.statistics.CompareStatistics;
import com.norberen.dtools.mvc.common.instances.abstractinstance.AbstractInstanceModel;
import com.norberen.dtools.mvc.common.instancestate.CompareInstanceState;
import com.norberen.dtools.mvc.common.instancestate.InstanceType;
import com.norberen.dtools.mvc.compare.instance.enums.CompareFilter;
import com.norberen.dtools.mvc.compare.instance.enums.ComparePerspective;
import com.norberen.dtools.mvc.compare.legend.CompareLegendModel;
import com.norberen.dtools.mvc.compare.mainstatuspanel.CompareMainStatusPanelModel;
import com.norberen.dtools.mvc.compare.side.ComparisonSideModel;

import java.util.ArrayList;

public class CompareInstanceModel extends AbstractInstanceModel
{
	/**
	 * A new tab starts in record perspective showing all entries.
	 */
	private ComparePerspective _comparePerspective = ComparePerspective.RECORD;
	private CompareFilter _compareFilter = CompareFilter.ALL;
	private CompareListingModel _listingModel;
	private CompareLegendModel _legendModel;
	private ComparisonSideModel _leftSideModel, _rightSideModel;
	private CompareMainStatusPanelModel _statusPanelModel;
	private AbstractComparison _comparison;
	private CompareStatistics _compareStatistics;

	public CompareInstanceModel(AbstractComparison comparison, boolean overwrite, int pageSize)
	{
		super(InstanceType.COMPARE, overwrite);

		_comparison = comparison;
		_compareStatistics = new CompareStatistics();
		// The comparison must be assigned before this, because the listing model's constructor
		// registers itself as a listener on it.
		_listingModel = new CompareListingModel(this, pageSize);
	}

	public void setComparisonSideModel(ComparisonSideModel comparisonSideModel, CompareSide compareSide)
	{
		switch (compareSide)
		{
			case LEFT:
				_leftSideModel = comparisonSideModel;
				break;
			case RIGHT:
				_rightSideModel = comparisonSideModel;
				break;
			// Any side other than LEFT or RIGHT is ignored and nothing is stored.
			default:
				break;
		}
	}

	public void setCompareLegendModel(CompareLegendModel compareLegendModel)
	{
		_legendModel = compareLegendModel;
	}
	
	public void setStatusPanelModel(CompareMainStatusPanelModel statusPanelModel)
	{
		_statusPanelModel = statusPanelModel;
	}
	
	public CompareMainStatusPanelModel getStatusPanelModel()
	{
		return _statusPanelModel;
	}
	
	public CompareListingModel getListingModel()
	{
		return _listingModel;
	}

	public ComparisonSideModel getSideModel(CompareSide side)
	{
		// Anything other than LEFT returns the right model.
		switch (side)
		{
			case LEFT:
				return _leftSideModel;
			default:
				return _rightSideModel;
		}
	}

	public void doStartCompare()
	{
		// Starts the comparison thread through the listing model; results come back later through
		// updateList.
		_listingModel.loadFirstModelSet();
	}

	public AbstractComparison getComparison()
	{
		return _comparison;
	}

	@Override
	public String getTabText()
	{
		// Builds labels like "a.dat <-> b.dat" from the two compared files; the tooltip below uses
		// absolute paths in the same form.
		String name1 = _comparison.getFileHandler1().getFile().getName();
		String name2 = _comparison.getFileHandler2().getFile().getName();

		return String.format("%s <-> %s", name1, name2);
	}

	@Override
	public String getTabToolTipText()
	{
		String path1 = _comparison.getFileHandler1().getFile().getAbsolutePath();
		String path2 = _comparison.getFileHandler2().getFile().getAbsolutePath();

		return String.format("%s <-> %s", path1, path2);
	}

	
	@Override
	public boolean isBusy()
	{
		return _listingModel.isBusy();
	}

	public CompareInstanceState createInstanceState()
	{
		CompareInstanceState state = new CompareInstanceState();

		state.setTabName(getTabText());
		state.setTabTooltip(getTabToolTipText());
		state.setComparePerspective(_comparePerspective);
		state.setCompareFilter(_compareFilter);
		// Read from the comparison options at save time, not cached, so the state always matches
		// the comparison.
		state.setStructuresUsed(_comparison.getOptions().isUsingStructures());

		return state;
	}

	public ComparePerspective getComparePerspective()
	{
		return _comparePerspective;
	}

	public void setComparePerspective(ComparePerspective comparePerspective)
	{
		ComparePerspective oldPerspective = _comparePerspective;
		_comparePerspective = comparePerspective;
		// The legend and both side models are updated before the event is fired, so listeners of
		// COMPAREPERSPECTIVE_CHANGED see panels already switched; this needs all three models to
		// be set.
		_legendModel.setComparePerspective(_comparePerspective);
		_leftSideModel.setComparePerspective(_comparePerspective);
		_rightSideModel.setComparePerspective(_comparePerspective);
		setProperty(CompareInstanceModelEvents.COMPAREPERSPECTIVE_CHANGED, oldPerspective,
				_comparePerspective);
	}

	public CompareFilter getCompareFilter()
	{
		return _compareFilter;
	}

	public void setCompareFilter(CompareFilter newCompareFilter)
	{
		CompareFilter oldCompareFilter = _compareFilter;
		_compareFilter = newCompareFilter;
		setProperty(CompareInstanceModelEvents.COMPAREFILTER_CHANGED, oldCompareFilter,
				_compareFilter);
	}
	
	public void updateList(ArrayList<AbstractRecordCompareEntry> compareEntries)
	{
		// The listing receives the entries before its earlier contents, while the legend and sides
		// receive this list.
		_listingModel.prependAll(compareEntries);
		_legendModel.setEntryList(compareEntries);
		_leftSideModel.setEntryList(compareEntries);
		_rightSideModel.setEntryList(compareEntries);
		// Statistics are rebuilt from the whole list before the event, so a listener reacting to
		// COMPARELIST_UPDATE reads the new figures.
		_compareStatistics = new CompareStatistics(_comparison, compareEntries);
		setProperty(CompareInstanceModelEvents.COMPARELIST_UPDATE, compareEntries);
	}

	public boolean isUsingStructures()
	{
		return _comparison.getOptions().isUsingStructures();
	}

	public boolean tryToExitFile()
	{
		// The loading thread is stopped before the files are closed, so it does not read from a
		// closed file; exit is never refused.
		_listingModel.killPreviousThread();
		_leftSideModel.getFileHandler().closeFile(true);
		_rightSideModel.getFileHandler().closeFile(true);
		return true;
	}

	public CompareStatistics getCompareStatistics()
	{
		return _compareStatistics;
	}

}
