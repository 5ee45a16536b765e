/*
 * Supplies a filter panel whose callbacks are all empty. Unlike FMFilterView, which replaces its
 * content with the given data source panel, setDataSource here drops that panel, so nothing is
 * ever shown.
 */
package com.norberen.dtools.mvc.common.filemanager.filter.view;

import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.common.filemanager.filter.IFMFilterView;

import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;

public class FMFilterDummyView extends JPanel implements IFMFilterView
{
	public FMFilterDummyView()
	{}

	public void initComponents()
	{}

	@Override
	public void showInitialView()
	{}

	@Override
	public void updateView(PropertyChangeEvent evt)
	{}

	@Override
	public void showInitialView(IBaseView subview)
	{}

    @Override
    public void setDataSource(JPanel panel)
    {}
}
