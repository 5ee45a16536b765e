package com.norberen.dtools.mvc.common.filemanager.settings.view;

import com.norberen.dtools.components.filesystem.ConnectionSource;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.common.filemanager.settings.FMSettingsController;
import com.norberen.dtools.mvc.common.filemanager.settings.IFMSettingsView;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tabbed settings view with one tab per data source, plus maps in both directions between tab
 * positions and sources.
 */
@SuppressWarnings("serial")
public class FMSettingsView extends JPanel implements IFMSettingsView {
    /** The controller of this view */
    private FMSettingsController _controller;

    /** Data source view tab. */
    private JTabbedPane _dataSourceTab;

    /** Tab component index - data source */
    private Map<Integer, ConnectionSource> _tabToSource = new HashMap<Integer, ConnectionSource>();

    /** Data source - tab component index */
    private Map<ConnectionSource, Integer> _sourceToTab = new HashMap<ConnectionSource, Integer>();

    /**
     * Constructor
     * 
     * @param controller the controller of this view
     */
    public FMSettingsView(FMSettingsController controller) {
        this._controller = controller;
        initSelf();
        initComponents();
        // Listeners go on last because they attach to the tab pane created in initComponents.
        initListeners();
    }

    /**
     * Initialise self
     */
    protected void initSelf() {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }

    /**
     * Initialise components
     */
    protected void initComponents() {
        _dataSourceTab = new JTabbedPane();
        add(_dataSourceTab, BorderLayout.CENTER);
    }

    protected void initListeners() {
        _dataSourceTab.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                // Selections with no mapped source are skipped, such as the automatic selection
                // made when the first tab is added.
                if (_tabToSource.containsKey(_dataSourceTab.getSelectedIndex())) {
                    _controller.getUserEvents().changeDataSource(_tabToSource
                            .get(_dataSourceTab.getSelectedIndex()));
                }
            }

        });
    }

    /** {@inheritDoc} */
    @Override
    public void showInitialView() {
        setVisible(true);
    }

    /** {@inheritDoc} */
    @Override
    public void updateView(PropertyChangeEvent evt) {
    }

    /** {@inheritDoc} */
    @Override
    public void showInitialView(IBaseView dataSourceView) {
    }

    /**
     * Add a data source to the view.
     * 
     * @param dataSource The data source to be added
     * @param dataSourceView The view specified for the data source
     */
    @Override
    public void addDataSource(ConnectionSource dataSource, IBaseView dataSourceView) {
        // dataSourceView must be a JPanel, or this cast throws ClassCastException.
        _dataSourceTab.add(dataSource.getDisplayName(), (JPanel) dataSourceView);
        // The maps are filled after add, so the selection event Swing fires when the first tab
        // goes in finds no entry and does nothing. The stored indices stay valid only while tabs
        // are appended, never inserted or removed.
        _tabToSource.put(_dataSourceTab.indexOfComponent((JPanel) dataSourceView), dataSource);
        _sourceToTab.put(dataSource, _dataSourceTab.indexOfComponent((JPanel) dataSourceView));
    }

    /**
     * Set the selected tab.
     * 
     * @param newTabIndex The tab index.
     */
    @Override
    public void setSelectedTab(int newTabIndex) {
        // Selecting the tab that is already selected fires no change event, so the source is
        // pushed explicitly. If the index did change, the listener has already pushed the same
        // source.
        _dataSourceTab.setSelectedIndex(newTabIndex);
        if (_tabToSource.containsKey(_dataSourceTab.getSelectedIndex())) {
            _controller.getUserEvents().changeDataSource(_tabToSource.get(_dataSourceTab.getSelectedIndex()));
        }
    }

    /**
     * Set the selected data source for the view.
     * 
     * @param dataSource The activated data source.
     */
    @Override
    public void setSelectedSource(ConnectionSource dataSource) {
        // Sources with no tab, null included, are ignored and leave the model unchanged.
        if (_sourceToTab.containsKey(dataSource)) {
            _dataSourceTab.setSelectedIndex(_sourceToTab.get(dataSource));
            _controller.getUserEvents().changeDataSource(dataSource);
        }
    }
}
