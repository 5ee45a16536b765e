/*
 * Coordinates a file manager screen by building seven child controllers and routing their named
 * property-change events, together with the events arriving through the base class, into one
 * switch in processModelEvent. Each event updates the shared FileManagerModel (selected
 * connection, catalog, selected resource, async resource logons) and then pushes the result back
 * into the control panel, catalog or details controllers, or opens a dialog on the view.
 * Construction order matters: child controllers must exist before the view is built, because the
 * GUI view embeds their views. The public methods act on what the settings and filter dialogs hold
 * once they are confirmed.
 */
package com.norberen.dtools.mvc.common.filemanager;

import com.norberen.dtools.applicationstartup.ApplicationEnvironment;
import com.norberen.dtools.applicationstartup.ApplicationStartup;
import com.norberen.dtools.components.filesystem.ConnectionInfo;
import com.norberen.dtools.components.filesystem.escwa.ESCWAConnectionInfo;
import com.norberen.dtools.components.filesystem.exceptions.MFFileSystemException;
import com.norberen.dtools.components.filesystem.exceptions.ResourceAuthException;
import com.norberen.dtools.components.filesystem.resources.DatasetInfo;
import com.norberen.dtools.components.filesystem.resources.ESCWAResourceInfo;
import com.norberen.dtools.components.filesystem.resources.RegionInfo;
import com.norberen.dtools.components.filesystem.resources.ResourceInfo;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.common.application.ApplicationController;
import com.norberen.dtools.mvc.common.filemanager.catalog.FMCatalogController;
import com.norberen.dtools.mvc.common.filemanager.controlpanel.FMControlPanelController;
import com.norberen.dtools.mvc.common.filemanager.datasource.escwa.resourcefilter.ESCWAResourceFilterController;
import com.norberen.dtools.mvc.common.filemanager.datasource.escwa.resources.ESCWAResourceController;
import com.norberen.dtools.mvc.common.filemanager.details.FMDetailsController;
import com.norberen.dtools.mvc.common.filemanager.filter.FMFilterController;
import com.norberen.dtools.mvc.common.filemanager.settings.FMSettingsController;
import com.norberen.dtools.mvc.common.filemanager.view.FileManagerDummyView;
import com.norberen.dtools.mvc.common.filemanager.view.FileManagerView;

import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;

public class FileManagerController extends AbstractPropertyChangeSupportController<FileManagerModel, FileManagerUserEvents, IFileManagerView> {

    /**
     * Read once, when the class is initialised, so later changes to the application environment
     * are not picked up.
     */
    public static final boolean ENABLE_BINP = ApplicationEnvironment.enableBinp();

    private FMControlPanelController _controlpanelController;

    private FMSettingsController _settingsController;
    private FMFilterController _filterController; // Filter connection controller
    private FMCatalogController _catalogController;
    private FMDetailsController _detailsController;
    private ESCWAResourceController _resourceController;
    private ESCWAResourceFilterController _resourceFilterController; // Filter uri controller from Enterprise Server

    /**
     * The steps run in a fixed order: controllers, then user events, then the view, and the
     * initial view is shown only after the view exists.
     */
    public FileManagerController() {
        super(new FileManagerModel());
        initialiseControllers();
        initialiseUserEvents();
        initialiseView();
        _view.showInitialView();
    }

    /**
     * Each child registers this controller as an extra model listener, so its model's property
     * changes reach processModelEvent below. After that, the control panel is aligned with the
     * model's stored connections and selection.
     */
    protected void initialiseControllers() {
        _controlpanelController = new FMControlPanelController();
        _controlpanelController.registerAdditionalModelListener(this);
        _filterController = new FMFilterController();
        _filterController.registerAdditionalModelListener(this);
        _settingsController = new FMSettingsController();
        _settingsController.registerAdditionalModelListener(this);
        _catalogController = new FMCatalogController();
        _catalogController.registerAdditionalModelListener(this);
        _detailsController = new FMDetailsController();
        _detailsController.registerAdditionalModelListener(this);
        _resourceController = new ESCWAResourceController();
        _resourceController.registerAdditionalModelListener(this);
        _resourceFilterController = new ESCWAResourceFilterController();
        _resourceFilterController.registerAdditionalModelListener(this);

        // Synchronise control panel and model connections.
        _controlpanelController.updateConnections(_model.getConnections());
        _controlpanelController.setSelectedConnectionIndex(_model.getSelectedConnectionIndex());
        // Settings and reload are usable only when at least one connection exists; with an empty
        // list, size() > 0 is false and both buttons start disabled.
        _controlpanelController.setSettingsButtonEnabled(_model.getConnections().size() > 0);
        _controlpanelController.setReloadButtonEnabled(_model.getConnections().size() > 0);
    }

    public FMControlPanelController getControlPanelController() {
        return this._controlpanelController;
    }

    public FMCatalogController getCatalogController() {
        return this._catalogController;
    }

    public FMDetailsController getDetailsController() {
        return this._detailsController;
    }

    @Override
    protected void initialiseView() {
        // Without a GUI, a dummy view takes the dialog, prompt and message calls, so the event
        // routing below runs unchanged.
        if (ApplicationStartup.useGUI) {
            _view = new FileManagerView(
                    this,
                    _controlpanelController.getView(),
                    _catalogController.getView(),
                    _detailsController.getView());
        } else {
            _view = new FileManagerDummyView();
        }
    }

    @Override
    protected void initialiseUserEvents() {
        _userEvents = new FileManagerUserEvents(this);
    }

    /**
     * The base handling runs first; property names not listed in the switch are ignored.
     */
    @Override
    protected void processModelEvent(PropertyChangeEvent evt) {
        super.processModelEvent(evt);
        switch (evt.getPropertyName()) {
            // The model takes its index and connection from the control panel and drops the old
            // catalog. Filtering stays disabled until DATASETS_UPDATED re-enables it for the new
            // catalog.
            case "SELECTED_CONNECTION_CHANGED":
                _model.setSelectedConnectionIndex(_controlpanelController.getSelectedConnectionIndex());
                _model.setSelectedConnection(_controlpanelController.getSelectedConnection());
                _model.clearCatalog();
                // Update button states for the newly selected connection
                _controlpanelController.setSettingsButtonEnabled(_model.getConnections().size() > 0);
                _controlpanelController.setFilterButtonEnabled(false);
                _controlpanelController.setReloadButtonEnabled(true);
                break;
            case "ADD_CONNECTION_CLICKED":
                // The model creates and selects the new connection, and the control panel is moved
                // to that index before the settings dialog opens on it.
                _model.createConnection();
                _controlpanelController.setSelectedConnectionIndex(_model.getSelectedConnectionIndex());
                _settingsController.setConnectionInfo(_model.getSelectedConnection());
                _view.showSettingsDialog((JPanel)_settingsController.getView());
                break;
            case "SETTINGS_BUTTON_CLICKED":
                _settingsController.setConnectionInfo(_model.getSelectedConnection());
                _view.showSettingsDialog((JPanel)_settingsController.getView());
                break;
            case "FILTER_BUTTON_CLICKED":
                _filterController.setSelectedConnection(_model.getSelectedConnection());
                _view.showFilterDialog((JPanel)_filterController.getView());
                break;
            case "RELOAD_BUTTON_CLICKED":
                // With no selected connection, or one that needs its password reset, the settings
                // dialog opens instead, possibly with a null connection.
                if (_model.getSelectedConnection() != null && !_model.getSelectedConnection().shouldResetPassword()) {
                    // Reload the current connection.
                    _model.reloadCatalog();
                } else {
                    // Reload not possible. Open settings to allow the password to be reset.
                    _settingsController.setConnectionInfo(_model.getSelectedConnection());
                    _view.showSettingsDialog((JPanel)_settingsController.getView());
                }
                break;
            case "FORM_SUBMITTED":
                _view.settingsSubmitted();
                break;
            case "FILTER_FORM_SUBMITTED":
                _view.filterSubmitted();
                break;
            case "SELECTION_CHANGED":
                // Events of this name must carry a ResourceInfo as their new value, or the cast
                // fails.
                _model.setSelectedResource((ResourceInfo) evt.getNewValue());
                break;
            case "OPENED_CHANGED":
                _model.openSelectedResource((ResourceInfo) evt.getNewValue());
                break;
            case "RESOURCE_SETTING_CLICKED":
                // Acts only when both the connection and the resource are ESCWA types; otherwise
                // the click does nothing. The resource controller handles the resource first, and
                // its isProceedLogon answer decides whether an async logon starts.
                if (_model.getSelectedConnection() instanceof ESCWAConnectionInfo) {
                    ResourceInfo resourceInfo = (ResourceInfo) evt.getNewValue();
                    if (resourceInfo instanceof ESCWAResourceInfo) {
                        _resourceController.handleResource((ESCWAConnectionInfo) _model.getSelectedConnection(), resourceInfo);
                        if (_resourceController.isProceedLogon()) {
                            _model.authResourceAsync(resourceInfo);
                        }
                    }
                }
                break;
            case "RESOURCE_FILTER_CLICKED":
                if (_model.getSelectedConnection() instanceof ESCWAConnectionInfo) {
                    ResourceInfo resourceInfo = (ResourceInfo) evt.getNewValue();
                    // Only regions offer a resource filter; other resource types are ignored.
                    if (resourceInfo instanceof RegionInfo) {
                        _resourceFilterController.setActiveConnection((ESCWAConnectionInfo) _model.getSelectedConnection(), resourceInfo);
                        _view.showResourceFilterDialog((JPanel)_resourceFilterController.getView(), resourceInfo);
                    }
                }
                break;
            case "CONNECTIONS_UPDATED":
                _controlpanelController.setSettingsButtonEnabled(_model.getConnections().size() > 0);
                _controlpanelController.setReloadButtonEnabled(_model.getConnections().size() > 0);
                _controlpanelController.updateConnections(_model.getConnections());
                break;
            case "CONNECTION_SELECTION_CHANGED":
                _controlpanelController.setSettingsButtonEnabled(_model.getConnections().size() > 0);
                _controlpanelController.setFilterButtonEnabled(false);
                break;
            case "CONNECTION_SECURITY_ALERT":
                // Reloads only if the user accepts the insecure connection; declining leaves the
                // catalog untouched.
                if (_view.promptUsingInsecureConnection()) {
                    _model.reloadCatalog();
                }
                break;
            case "DATASETS_UPDATED":
                // The filter button follows the loaded catalog, so it stays off after a connection
                // change until the data arrives.
                _controlpanelController.setFilterButtonEnabled(_model.canFilterSelectedConnection());
                _catalogController.setCatalog(_model.getSelectedConnection(), _model.getCatalog());
                break;
            case "DATASETS_SUB_UPDATED":
                _catalogController.updateSubCatalog((ResourceInfo)evt.getNewValue());
                break;
            case "DATASET_OPEN_ENABLE_TOGGLE":
                _catalogController.setOpenDatasetEnabled((Boolean)evt.getNewValue());
                break;
            case "DATASET_OPEN_FILEDIALOG":
                // By default the dataset opens through the selected connection. For example, if
                // the dataset's MFDS uid and region DSN match a region ESMAC registered on the
                // ESCWA connection, that region connection replaces it. Both region and MFDS must
                // be non-null before the lookup.
                ConnectionInfo openConnection = _model.getSelectedConnection();
                DatasetInfo datasetInfo = (DatasetInfo) evt.getNewValue();
                if (_model.getSelectedConnection() instanceof ESCWAConnectionInfo) {
                    ESCWAConnectionInfo escwaConnection = (ESCWAConnectionInfo) _model.getSelectedConnection();
                    if (datasetInfo.getRegion() != null && datasetInfo.getMFDS() != null && escwaConnection.hasRegionESMAC(datasetInfo.getMFDS().getUid(), datasetInfo.getRegion().getDSN())) {
                        // The region has dataset authentication.
                        // Use the alternative connection to complete the dataset authentication.
                        openConnection = escwaConnection.getRegionESMAC(datasetInfo.getMFDS().getUid(), datasetInfo.getRegion().getDSN());
                    }
                }
                // Uses the static application controller instance, which must already be set when
                // this event fires.
                ApplicationController._instance.showOpenDatasetDialog(datasetInfo, openConnection);
                break;
            case "DCB_UPDATED":
                // A null new value means there is no DCB to show, so the details panel is cleared
                // instead.
                if (evt.getNewValue() != null) {
                    _detailsController.setDCBSelected((ResourceInfo) evt.getNewValue());
                } else {
                    _detailsController.clearDCBSelected();
                }
                break;
            // Both events carry a plain message string as their new value.
            case "CONNECTION_ERROR":
            case "DATASETS_EMPTY":
                _view.showErrorMessage((String) evt.getNewValue());
                break;
            // Both events carry an MFFileSystemException as their new value.
            case "MFFILESYSTEM_ERROR":
            case "DATASETS_REQUEST_ERROR":
                _view.showFileSystemError((MFFileSystemException) evt.getNewValue());
                break;
            // A failed DCB request clears the details without showing a message.
            case "DCB_REQUEST_ERROR":
                _detailsController.clearDCBSelected();
                break;
            // Applies the same ESCWA checks as a resource settings click. The resource controller
            // handles the auth exception, and the logon is retried only if isProceedLogon allows
            // it.
            case "RESOURCE_AUTH_ERROR":
                if (_model.getSelectedConnection() instanceof ESCWAConnectionInfo) {
                    ResourceAuthException resourceAuthException = (ResourceAuthException) evt.getNewValue();
                    if (resourceAuthException.getResource() instanceof ESCWAResourceInfo) {
                        _resourceController.handleResourceException((ESCWAConnectionInfo) _model.getSelectedConnection(),
                                resourceAuthException);

                        if (_resourceController.isProceedLogon()) {
                            _model.authResourceAsync(resourceAuthException.getResource());
                        }
                    }
                }
                break;
        }
    }

    /**
     * Save the settings dialog entries as a connection and update the view.
     */
    public void settingsApplyConnection() {
        // Does nothing when the settings dialog holds no connection. Otherwise the model stores
        // the connection, the control panel follows the model's selected index, and the catalog is
        // reloaded.
        if (_settingsController.getConnectionInfo() != null) {
            _model.updateConnection(_settingsController.getConnectionInfo());
            _controlpanelController.setSelectedConnectionIndex(_model.getSelectedConnectionIndex());
            _model.reloadCatalog(true, true);
        }
    }

    /**
     * Delete the selected connection and update the view.
     */
    public void settingsDeleteConnection() {
        // The model chooses the new selection after deletion; the control panel is then set to
        // match that index.
        _model.deleteConnection();
        _controlpanelController.setSelectedConnectionIndex(_model.getSelectedConnectionIndex());
    }

    /**
     * A null resource means the connection-level filter was confirmed. An ESCWA resource means a
     * resource filter was confirmed. Any other resource type is ignored.
     */
    public void filterConfirmClicked(ResourceInfo selectedResource) {
        if (selectedResource == null) {
            // The filtered copy from the filter controller replaces the stored connection before
            // the catalog reload.
            _model.updateConnection(_filterController.getFilteredConnection());
            _controlpanelController.setSelectedConnectionIndex(_model.getSelectedConnectionIndex());
            _model.reloadCatalog();
        } else if (selectedResource instanceof ESCWAResourceInfo) {
            _resourceFilterController.getFilteredConnection();

            // A resource already logged in opens directly; otherwise it goes through the resource
            // controller and, if allowed, an async logon.
            if (((ESCWAResourceInfo) selectedResource).getLoggedIn()) {
                _model.openSelectedResource(selectedResource);
            } else {
                _resourceController.handleResource((ESCWAConnectionInfo) _model.getSelectedConnection(), selectedResource);
                if (_resourceController.isProceedLogon()) {
                    _model.authResourceAsync(selectedResource);
                }
            }
        }
    }

    /**
     * Asks the model to stop whatever async work it is running.
     */
    public void stopCurrentTask() {
        _model.stopCurrentAsyncTasks();
    }
}
