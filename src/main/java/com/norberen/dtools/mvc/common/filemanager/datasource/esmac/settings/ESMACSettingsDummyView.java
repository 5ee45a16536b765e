/*
 * A view that builds no components and ignores every call, meeting the IESMACSettingsView contract
 * without showing anything.
 */
package com.norberen.dtools.mvc.common.filemanager.datasource.esmac.settings;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;

/**
 * DummyView connection settings view implementation class: ESMACSettingsDummyView
 */
public class ESMACSettingsDummyView extends JPanel implements IESMACSettingsView
{
	private ESMACSettingsController _controller;

	/**
	 * Stores the controller and calls initComponents, which does nothing.
	 */
	public ESMACSettingsDummyView(ESMACSettingsController controller)
	{
		_controller = controller;
		initComponents();
	}

	public void initComponents()
	{
		// Do nothing.
	}

	@Override
	public void showInitialView()
	{
		// Do nothing.
	}

	@Override
	public void showInitialView(IBaseView cachedView)
	{
		// Do nothing.
	}

	/**
	 * Model events reaching this view change nothing on screen.
	 */
	@Override
	public void updateView(PropertyChangeEvent event)
	{
		// Do nothing.
	}
}
