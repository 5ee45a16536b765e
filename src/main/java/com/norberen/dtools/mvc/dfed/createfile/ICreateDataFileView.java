package com.norberen.dtools.mvc.dfed.createfile;

import com.norberen.dtools.common.gui.PopUpResponse;
import com.norberen.dtools.mvc.abstractbase.IBaseView;

/**
 * ICreateDataFileView.java
 * 
 */
public interface ICreateDataFileView extends IBaseView
{
	/**
	 * Opens the view relative to an owner view. This is in addition to the no-argument
	 * showInitialView inherited from IBaseView.
	 */
	public void showInitialView(IBaseView owner);

	/**
	 * Shows a popup with the supplied message and allows the user to respond
	 * yes or no.
	 * 
	 * @param title
	 * @param message
	 * 
	 * @return - true if the user presses yes and false if the user clicks no.
	 */
	public boolean showYesNoPopup(String title, String message);
	
	/**
	 * Shows a popup same as above but with an extra cancel option as per {@link PopUpResponse}.
	 * 
	 * @param title
	 * @param message
	 * 
	 * @return {@link PopUpResponse}
	 */
	public PopUpResponse showYesNoCancelPopup(String title, String message);

}
