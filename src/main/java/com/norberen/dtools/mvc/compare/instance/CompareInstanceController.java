/*
 * Builds and connects one compare tab. The constructor creates the model, then the child
 * controllers, then the view. That order matters because the view is assembled from the child
 * views. initControllers passes each child's model to the instance model and subscribes this
 * controller to the side models, and to their overlay models when structures are used.
 * processModelEvent then keeps the legend and both sides on the same record and overlay. The
 * remaining public methods forward to the model.
 */
package com.norberen.dtools.mvc.compare.instance;

import com.norberen.dtools.applicationstartup.ApplicationStartup;
import com.norberen.dtools.components.compare.comparisons.AbstractComparison;
import com.norberen.dtools.components.compare.enums.CompareSide;
import com.norberen.dtools.components.compare.statistics.CompareStatistics;
import com.norberen.dtools.mvc.common.instances.abstractinstance.AbstractInstanceController;
import com.norberen.dtools.mvc.common.instancestate.CompareInstanceState;
import com.norberen.dtools.mvc.common.listingcontrolpanel.ListingControlPanelController;
import com.norberen.dtools.mvc.compare.instance.enums.CompareFilter;
import com.norberen.dtools.mvc.compare.instance.enums.ComparePerspective;
import com.norberen.dtools.mvc.compare.instance.view.CompareInstanceDummyView;
import com.norberen.dtools.mvc.compare.instance.view.CompareInstanceView;
import com.norberen.dtools.mvc.compare.legend.CompareLegendController;
import com.norberen.dtools.mvc.compare.mainstatuspanel.CompareMainStatusPanelController;
import com.norberen.dtools.mvc.compare.side.ComparisonSideController;

import java.beans.PropertyChangeEvent;

public class CompareInstanceController extends
		AbstractInstanceController<CompareInstanceModel, CompareInstanceUserEvents, ICompareView>
{
	private ListingControlPanelController _listingControlPanel;
	private CompareLegendController _legendController;
	private ComparisonSideController _leftComparisonController, _rightComparisonController;
	private CompareMainStatusPanelController _mainCompareStatusPanel;

	public CompareInstanceController(AbstractComparison comparison, boolean overwrite, int pageSize)
	{
		// The model is created here, before any child controller, because initControllers reads
		// the comparison and perspective from it.
		super(new CompareInstanceModel(comparison, overwrite, pageSize));

		initControllers();

		initialiseView();
	}

	@Override
	protected void initialiseView()
	{
		// Without a GUI, a dummy view stands in, so the same controller runs headless.
		if (ApplicationStartup.useGUI)
		{
			_view = new CompareInstanceView(this, _listingControlPanel.getView(),
											_legendController.getView(),
											_leftComparisonController.getView(),
											_rightComparisonController.getView(), _mainCompareStatusPanel.getView());
		}
		else
		{
			_view = new CompareInstanceDummyView();
		}
	}

	@Override
	protected void initialiseUserEvents()
	{
	}
	
	private void initControllers()
	{
		_listingControlPanel = new ListingControlPanelController();
		_legendController = new CompareLegendController();
		// Handing each child model to the instance model lets the model push entry lists and
		// perspective changes to them directly.
		_model.setCompareLegendModel(_legendController.getModel());
		
		_leftComparisonController = new ComparisonSideController(_model.getComparison(),
																 CompareSide.LEFT,
																 _model.getComparePerspective());
		_model.setComparisonSideModel(_leftComparisonController.getModel(), CompareSide.LEFT);
		// Events from this side's model reach processModelEvent, which is how a selection on one
		// side is mirrored on the other.
		_leftComparisonController.registerAdditionalModelListener(this);
		
		_rightComparisonController = new ComparisonSideController(_model.getComparison(),
																  CompareSide.RIGHT,
																  _model.getComparePerspective());
		_model.setComparisonSideModel(_rightComparisonController.getModel(), CompareSide.RIGHT);
		_rightComparisonController.registerAdditionalModelListener(this);
		
		// Overlay controllers exist only when the comparison uses structures, so overlay events
		// are subscribed only then.
		if (_model.isUsingStructures())
		{
			_leftComparisonController.getOverlayController().registerAdditionalModelListener(this);
			_rightComparisonController.getOverlayController().registerAdditionalModelListener(this);
		}
		
		_mainCompareStatusPanel = new CompareMainStatusPanelController(_model.isOverwrite());
		_model.setStatusPanelModel(_mainCompareStatusPanel.getModel());
	}

	@Override
	public void processModelEvent(PropertyChangeEvent evt)
	{
		// The base handling runs first; the switch below only adds cross-panel syncing.
		super.processModelEvent(evt);
		switch (evt.getPropertyName())
		{
			// A record chosen on either side is applied to the legend and to both sides, so all
			// three show the same index; for example, choosing record 5 on the left also selects
			// record 5 on the right.
			case "ComparisonSideModelEvents.SELECTED_RECORD_CHANGED":
			{
				int recordIndex = (Integer) evt.getNewValue();
				_legendController.setSelectedRecordIndex(recordIndex);
				_leftComparisonController.setSelectedRecordIndex(recordIndex);
				_rightComparisonController.setSelectedRecordIndex(recordIndex);
				break;
			}
			// The overlay index is mirrored to both sides but not to the legend.
			case "ComparisonSideModelEvents.SELECTED_OVERLAY_INDEX_CHANGED":
			{
				int overlayIndex = (Integer) evt.getNewValue();
				_leftComparisonController.setSelectedOverlayIndex(overlayIndex);
				_rightComparisonController.setSelectedOverlayIndex(overlayIndex);
				break;
			}
			// After new entries arrive, the first record is selected everywhere, but only if the
			// listing is not empty, so index 0 is never set on an empty list.
			case CompareInstanceModelEvents.COMPARELIST_UPDATE:
				if (_model.getListingModel().getSize() > 0)
				{
					_legendController.setSelectedRecordIndex(0);
					_leftComparisonController.setSelectedRecordIndex(0);
					_rightComparisonController.setSelectedRecordIndex(0);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public CompareInstanceState createInstanceState()
	{
		return _model.createInstanceState();
	}

	@Override
	public boolean tryToExitFile(boolean force)
	{
		// The force flag is ignored; the model always stops loading and closes both files.
		return _model.tryToExitFile();
	}

	@Override
	public boolean saveChanges()
	{
		// A comparison has nothing to save, so this reports no save.
		return false;
	}

	public void doStartCompare()
	{
		_model.doStartCompare();
	}

	public void setCompareFilter(CompareFilter newCompareFilter)
	{
		_model.setCompareFilter(newCompareFilter);
	}

	public void setComparePerspective(ComparePerspective comparePerspective)
	{
		_model.setComparePerspective(comparePerspective);
	}

	public boolean isUsingStructures()
	{
		return _model.isUsingStructures();
	}

	public ComparePerspective getPerspective()
	{
		return _model.getComparePerspective();
	}

	public CompareStatistics getCompareStatistics()
	{
		return _model.getCompareStatistics();
	}
}
