package com.norberen.dtools.mvc.abstractbase;

import java.beans.PropertyChangeEvent;

/**
 * AbstractPropertyChangeSupportController calls updateView through invokeLater, on the Swing event
 * thread.
 */
public interface IBaseView
{

	/**
	 * This creates the view and sets any listeners that are required
	 */
	public void showInitialView();
	
	/**
	 * Update the view
	 * @param evt
	 */
	public void updateView(final PropertyChangeEvent evt);
}
