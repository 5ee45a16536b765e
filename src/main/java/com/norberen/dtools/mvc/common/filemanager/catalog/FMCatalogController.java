/*
 * Connects a catalog tree view to FMCatalogModel. The view reports selection and open actions
 * through FMCatalogUserEvents, the controller turns them into model updates, and the model's two
 * open-toggle property changes are passed back to the view. The base constructor receives the
 * model first; then the view (GUI or dummy, chosen by ApplicationStartup.useGUI) and the user
 * events are built before the initial view is shown. Opening a plain dataset on an ESMAC or ESCWA
 * connection branches into either an ES-prefixed name or a fileshare dialog, while other data
 * sources publish a clone directly.
 */
package com.norberen.dtools.mvc.common.filemanager.catalog;

import com.norberen.dtools.applicationstartup.ApplicationStartup;
import com.norberen.dtools.components.filesystem.ConnectionInfo;
import com.norberen.dtools.components.filesystem.resources.DatasetInfo;
import com.norberen.dtools.components.filesystem.resources.MFDSInfo;
import com.norberen.dtools.components.filesystem.resources.RegionInfo;
import com.norberen.dtools.components.filesystem.resources.ResourceInfo;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.common.filemanager.FileManagerController;
import com.norberen.dtools.mvc.common.filemanager.catalog.filesharedialog.ESFileshareController;
import com.norberen.dtools.mvc.common.filemanager.catalog.view.FMCatalogDummyView;
import com.norberen.dtools.mvc.common.filemanager.catalog.view.FMCatalogView;

import java.beans.PropertyChangeEvent;
import java.util.List;

public class FMCatalogController extends AbstractPropertyChangeSupportController<FMCatalogModel, FMCatalogUserEvents, IFMCatalogView> {

	public FMCatalogController() {
		super(new FMCatalogModel());
		initialiseView();
		initialiseUserEvents();
		// _view is only assigned inside initialiseView, so this call has to come after it.
		_view.showInitialView();
	}

	@Override
	protected void initialiseView() {
		if (ApplicationStartup.useGUI){
			_view = new FMCatalogView(this);
		} else {
			_view = new FMCatalogDummyView();
		}
	}

	@Override
	protected void initialiseUserEvents() {
		_userEvents = new FMCatalogUserEvents(this);
	}

	/*
	 * Handle all registered Model Events including the parent class's ones
	 */
	@Override
	protected void processModelEvent(PropertyChangeEvent propertyChangeEvent) {
		// The parent's handling runs first. After that, only the two open toggles are forwarded to
		// the view, and every other property name is ignored here.
		super.processModelEvent(propertyChangeEvent);

		switch (propertyChangeEvent.getPropertyName()) {				
			case FMCatalogModelEvents.OPEN_ENABLED_TOGGLE: {			
				_view.updateView(propertyChangeEvent);
				break;
			}
			case FMCatalogModelEvents.OPEN_ES_ENABLED_TOGGLE: {			
				_view.updateView(propertyChangeEvent);
				break;
			}

		}
	}

	public boolean isOpenDatasetESEnabled() {
		return _model.isOpenDatasetESEnabled();
	}


	public boolean isOpenDatasetEnabled() {
		return _model.isOpenDatasetEnabled();
	}

	public void setOpenDatasetEnabled(boolean enabled) {
		_model.setOpenDatasetEnabled(enabled);
	}

	/**
	 * The connection is stored in the model before the list reaches the view, because the open
	 * methods below read it through getSelectedConnection.
	 */
	public void setCatalog(ConnectionInfo connectionInfo, List<ResourceInfo> catalog) {
		_model.setSelectedConnection(connectionInfo);
		_view.setCatalog(catalog);
	}

	public void updateSubCatalog(ResourceInfo updatedCatalog) {	
		_view.updateSubCatalog(updatedCatalog);
	}

	public ConnectionInfo getSelectedConnection() {
		return _model.getSelectedConnection();
	}

	public void resourceSelectionChanged(ResourceInfo resource) {
		_model.setSelectedResource(resource);
	}

	/**
	 * MFDS entries, regions and container datasets are published unchanged. A non-container
	 * dataset on ESMAC or ESCWA takes the ES path only when FileManagerController.ENABLE_BINP and
	 * the ES toggle are both true, and otherwise goes through the fileshare dialog. A dataset on
	 * any other source is published as a clone. Any other resource type, including null, changes
	 * nothing.
	 */
	public void resourceOpenedChanged(ResourceInfo resource) {
		if (resource instanceof MFDSInfo || resource instanceof RegionInfo || ( resource instanceof DatasetInfo && ((DatasetInfo)resource).isContainer() )) {
			_model.setOpenedResource(resource);
		} else if (resource instanceof DatasetInfo && !((DatasetInfo)resource).isContainer() ) {
			switch (_model.getSelectedConnection().getDataSource()) {
				case ESMAC:
				case ESCWA:
					if (FileManagerController.ENABLE_BINP && isOpenDatasetESEnabled()) {
						datasetOpenedWithESChanged(resource);					
					} else {
						datasetOpenedWithFSChanged(resource);					
					}
					break;
				default:
					_model.setOpenedResource(((DatasetInfo)resource).clone());
			}
		}
	}

	/**
	 * Does nothing when there is no connection, no data source, or a source other than ESMAC or
	 * ESCWA. The resource must be a DatasetInfo, because it is cast before its clone gets its
	 * prefix from handleESName, and the prefix is set before OPENED_CHANGED fires.
	 */
	public void datasetOpenedWithESChanged(ResourceInfo resource) {
		if (_model.getSelectedConnection() != null && _model.getSelectedConnection().getDataSource() != null)  {
			switch (_model.getSelectedConnection().getDataSource()) {
				case ESMAC:
				case ESCWA:
					DatasetInfo clonedDSInfo = ((DatasetInfo)resource).clone();
					_model.handleESName(clonedDSInfo);
					_model.setOpenedResource(clonedDSInfo);
					break;
				default:
					break;
			}
		}
	}

	public void datasetOpenedWithFSChanged(ResourceInfo resource) {
		if (_model.getSelectedConnection() != null && _model.getSelectedConnection().getDataSource() != null)  {
			switch (_model.getSelectedConnection().getDataSource()) {
				case ESMAC:
				case ESCWA:
					// The dialog is shown with the catalog view as its parent. The dataset is
					// opened only if the fileshare was configured successfully, so an unsuccessful
					// dialog leaves the opened resource unchanged.
					ESFileshareController esFileshareController = new ESFileshareController(true);	       
					esFileshareController.getView().showInitialView(_view);
					if (esFileshareController.wasFileshareConfiguredSuccessfully()) {
						DatasetInfo clonedDSInfo = ((DatasetInfo)resource).clone();
						// The fileshare prefix is applied only when the dialog reports that a
						// fileshare is used. Otherwise the clone keeps its name.
						FMCatalogModel.handleFileshareName(clonedDSInfo, esFileshareController.isFileshareUsed(), esFileshareController.getFileshareServerName());					
						_model.setOpenedResource(clonedDSInfo);
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Both click handlers only forward to the model, which publishes the resource as a property
	 * event.
	 */
	public void resourceSettingClicked(ResourceInfo resource) {
		_model.resourceSettingClicked(resource);
	}

	public void resourceFilterClicked(ResourceInfo resource) {
		_model.resourceFilterClicked(resource);
	}


}
