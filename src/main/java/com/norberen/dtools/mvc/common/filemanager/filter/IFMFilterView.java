package com.norberen.dtools.mvc.common.filemanager.filter;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

import javax.swing.JPanel;

/**
 * The interface of the File Manager filter GUI view of the application.
 * <p>
 * This interface also includes any mutator methods that map to observable
 * model properties and therefore they can be updated by the observer pattern.
 */
public interface IFMFilterView extends IBaseView
{
	/**
	 * Displays the initial View for this component.
	 */
	public void showInitialView(IBaseView subview);

    /**
     * Replaces the view's content with the given data source filter panel. It is called whenever a
     * connection with a known data source is selected.
     */
    public void setDataSource(JPanel dataSource);
}
