package com.norberen.dtools.mvc.template;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

/**
 * Interface for Temp View
 * 
 */
public interface ITempView extends IBaseView
{
	/**
	 * Displays the view
	 * 
	 * @param initialView
	 *            {@link IBaseView} instance
	 */
	public abstract void showInitialView(IBaseView initialView);
}
