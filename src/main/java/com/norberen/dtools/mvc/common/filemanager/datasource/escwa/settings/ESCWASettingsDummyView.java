package com.norberen.dtools.mvc.common.filemanager.datasource.escwa.settings;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;

/**
 * A view that does nothing, used when the application runs without a GUI.
 */
public class ESCWASettingsDummyView extends JPanel implements IESCWASettingsView
{

    /**
     * The controller associated with this dummy view implementer.
     */
    private ESCWASettingsController _controller;

    /**
     * The Constructor.
     */
    public ESCWASettingsDummyView(ESCWASettingsController controller)
    {
        _controller = controller;
        initComponents();
    }

    /**
     * Builds nothing; every method of this view is a no-op.
     */
    public void initComponents()
    {
    }

    public void showInitialView()
    {

    }

    /**
     * Ignores every event, including validation errors, so no message is shown without a GUI.
     */
    public void updateView(PropertyChangeEvent propertyChangeEvent)
    {

    }

    public void showInitialView(IBaseView sourceView)
    {

    }

}
