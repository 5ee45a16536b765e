package com.norberen.dtools.mvc.common.filemanager.filter.view;

import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.common.filemanager.filter.FMFilterController;
import com.norberen.dtools.mvc.common.filemanager.filter.IFMFilterView;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * The GUI view of the File Manager filter box, which hosts the filter panel of
 * the selected data source.
 */
public class FMFilterView extends JPanel implements IFMFilterView
{
	private FMFilterController _controller;

	public FMFilterView(final FMFilterController controller)
	{
		_controller = controller;

		initSelf();
		initComponents();
	}

	/**
	 * Container related GUI initialisation.
	 */
	public void initSelf()
	{
		setLayout(new BorderLayout());
		// Leaves a 5 pixel margin on every side of the hosted data source panel.
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	}

	/**
	 * Component and sub component related GUI initialisation.
	 */
	public void initComponents()
	{}

	@Override
	public void showInitialView()
	{}

	@Override
	public void updateView(final PropertyChangeEvent evt)
	{}

	@Override
	public void showInitialView(final IBaseView subview)
	{}
	
	@Override
	public void setDataSource(final JPanel panel)
	{
		// Removing all children first ensures that only the newest data source panel remains.
		// Otherwise the earlier panels would stay as children, hidden behind the new CENTER
		// component.
		removeAll();	
		add(panel, BorderLayout.CENTER);
	}
}
