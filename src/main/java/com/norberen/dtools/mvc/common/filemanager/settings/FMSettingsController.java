/*
 * Coordinates the file manager's connection settings across three data-source settings
 * controllers, each with its own form. The constructor builds those child controllers and
 * subscribes to their models, then creates user events and a view. In GUI mode the view gets one
 * tab per child, and choosing a tab flows back through FMSettingsUserEvents into this controller's
 * model as the selected ConnectionSource. A form submission in any child model is fired again from
 * this model, and connection info is read from the child whose source matches the selected one.
 */
package com.norberen.dtools.mvc.common.filemanager.settings;

import com.norberen.dtools.applicationstartup.ApplicationStartup;
import com.norberen.dtools.components.filesystem.ConnectionInfo;
import com.norberen.dtools.components.filesystem.ConnectionSource;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.common.filemanager.datasource.AbstractFMSettingsController;
import com.norberen.dtools.mvc.common.filemanager.datasource.escwa.settings.ESCWASettingsController;
import com.norberen.dtools.mvc.common.filemanager.datasource.esmac.settings.ESMACSettingsController;
import com.norberen.dtools.mvc.common.filemanager.datasource.mfdbfh.settings.MFDBFHSettingsController;
import com.norberen.dtools.mvc.common.filemanager.settings.view.FMSettingsDummyView;
import com.norberen.dtools.mvc.common.filemanager.settings.view.FMSettingsView;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

public class FMSettingsController extends
        AbstractPropertyChangeSupportController<FMSettingsModel, FMSettingsUserEvents, IFMSettingsView> {

    /** List of data source implementation controllers. */
    private ArrayList<AbstractFMSettingsController<?, ?, ? extends IBaseView>> _dataSourceImpl = new ArrayList<AbstractFMSettingsController<?, ?, ? extends IBaseView>>();

    /** Constructor. */
    public FMSettingsController() {
        super(new FMSettingsModel());
        // The order of these calls matters: the view loop needs the filled child list, and
        // setSelectedTab(0) in the GUI view calls back through getUserEvents(), so user events
        // must exist before the view is built.
        initialiseDataSourceImpl();
        initialiseUserEvents();
        initialiseView();
        // Both views implement the no-argument showInitialView; in the GUI view it makes the panel
        // visible, and in the dummy view it does nothing.
        _view.showInitialView();
    }

    /**
     * Initialise data source implementation controller list.
     */
    protected void initialiseDataSourceImpl() {
        // List order sets the tab order in the GUI view, so the ESCWA controller ends up at tab
        // index 0, the default selection.
        AbstractFMSettingsController<?, ?, ? extends IBaseView> escwaController = new ESCWASettingsController();
        // Registering this controller as an extra listener on the child's model is what lets
        // IMPL_FORM_SUBMITTED events reach processModelEvent below.
        escwaController.registerAdditionalModelListener(this);
        _dataSourceImpl.add(escwaController);

        AbstractFMSettingsController<?, ?, ? extends IBaseView> esmacController = new ESMACSettingsController();
        esmacController.registerAdditionalModelListener(this);
        _dataSourceImpl.add(esmacController);

        AbstractFMSettingsController<?, ?, ? extends IBaseView> mfdbfhController = new MFDBFHSettingsController();
        mfdbfhController.registerAdditionalModelListener(this);
        _dataSourceImpl.add(mfdbfhController);
    }

    /**
     * Initialise view.
     */
    @Override
    protected void initialiseView() {
        // In headless mode a do-nothing view is used, so no tabs exist and the selected data
        // source changes only through setSelectedDataSource.
        if (ApplicationStartup.useGUI) {
            _view = new FMSettingsView(this);
            for (AbstractFMSettingsController<?, ?, ? extends IBaseView> impl : _dataSourceImpl) {
                // FMSettingsView casts each child view to JPanel, so every child view used in GUI
                // mode must be a JPanel.
                _view.addDataSource(impl.getDataSource(), impl.getView());
            }
            // Selecting tab 0 also stores that tab's source in the model, through
            // FMSettingsView.setSelectedTab and changeDataSource, so a source is selected from the
            // start.
            _view.setSelectedTab(0);
        } else {
            _view = new FMSettingsDummyView();
        }
    }

    /**
     * Initialise user events.
     */
    @Override
    protected void initialiseUserEvents() {
        _userEvents = new FMSettingsUserEvents(this);
    }

    /**
     * @see com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController#processModelEvent(java.beans.PropertyChangeEvent)
     */
    @Override
    protected void processModelEvent(PropertyChangeEvent evt) {
        // The superclass handling runs first; only IMPL_FORM_SUBMITTED is acted on here, and any
        // other property name falls through the switch.
        super.processModelEvent(evt);
        switch (evt.getPropertyName()) {
        case FMSettingsModelEvents.IMPL_FORM_SUBMITTED:
            // Re-fires the child's submission as FORM_SUBMITTED from this controller's own model,
            // so listeners need to watch only this model and not each child.
            _model.submitForm();
            break;
        }
    }

    /**
     * Get the selected data source.
     * 
     * @return the selected data source
     */
    public ConnectionSource getSelectedDataSource() {
        return _model.getDataSource();
    }

    /**
     * Get the selected connection information.
     * 
     * @return the connection info or null if nothing selected
     */
    public ConnectionInfo getConnectionInfo() {
        // Children are matched by reference (==) against the model's source; the first match wins,
        // and null is returned when none matches.
        for (AbstractFMSettingsController<?, ?, ? extends IBaseView> impl : _dataSourceImpl) {
            if (impl.getDataSource() == getSelectedDataSource()) {
                return impl.getConnectionInfo();
            }
        }
        return null;
    }

    /**
     * Set settings for current connection information. Also restores the settings view.
     * 
     * @param connectionInfo The connection information for this settings.
     */
    public void setConnectionInfo(ConnectionInfo connectionInfo) {
        // Every child receives the same info, whatever its own data source.
        for (AbstractFMSettingsController<?, ?, ? extends IBaseView> impl : _dataSourceImpl) {
            impl.setConnectionInfo(connectionInfo);
        }
        // With a source set, the GUI view switches to that source's tab and stores it in the
        // model, while a source with no tab changes neither; otherwise it falls back to the first
        // tab.
        if (connectionInfo != null && connectionInfo.getDataSource() != null) {
            _view.setSelectedSource(connectionInfo.getDataSource());
        } else {
            _view.setSelectedTab(0);
        }
    }

    /**
     * Set the selected data source.
     * 
     * @param dataSource The new data source
     */
    public void setSelectedDataSource(ConnectionSource dataSource) {
        // Only stores the value; FMSettingsModel.setDataSource fires no property change, so views
        // are not notified.
        _model.setDataSource(dataSource);
    }
}
