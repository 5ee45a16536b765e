package com.norberen.dtools.mvc.common.filemanager.datasource.esmac.filter;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;

/**
 * Filter for connection view implementation class: ESMACFilterDummyView
 */
public class ESMACFilterDummyView extends JPanel implements IESMACFilterView
{
	private ESMACFilterController _controller;

	/**
	 * Chosen by ESMACFilterController when ApplicationStartup.useGUI is false. Every method does
	 * nothing, so the controller and model run without a display.
	 */
	public ESMACFilterDummyView(ESMACFilterController controller)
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

	@Override
	public void updateView(PropertyChangeEvent event)
	{
		// Do nothing.
	}
}
