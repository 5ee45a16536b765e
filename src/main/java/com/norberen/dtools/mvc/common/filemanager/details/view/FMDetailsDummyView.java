/*
 * Provides a details panel that ignores every callback: each IFMDetailsView method, including
 * selecting or clearing a resource, has an empty body, so the panel stays blank and holds no
 * state.
 */
package com.norberen.dtools.mvc.common.filemanager.details.view;

import com.norberen.dtools.components.filesystem.resources.ResourceInfo;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.common.filemanager.details.IFMDetailsView;

import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;

public class FMDetailsDummyView extends JPanel implements IFMDetailsView
{
    public FMDetailsDummyView()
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
	
	/**
	 * The selected resource is discarded, since there is no table to fill.
	 */
	@Override
	public void setDCBSelected(ResourceInfo selectedDCB)
	{}
	
	@Override
	public void clearDCBSelected()
	{}
}
