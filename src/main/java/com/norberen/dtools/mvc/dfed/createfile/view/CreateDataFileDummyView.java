/*
 * Implements ICreateDataFileView with no visible output: every method either does nothing or
 * returns a fixed answer, so the create-file flow can run without showing any windows.
 */
package com.norberen.dtools.mvc.dfed.createfile.view;

import com.norberen.dtools.common.gui.PopUpResponse;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.dfed.createfile.ICreateDataFileView;

import java.beans.PropertyChangeEvent;

/**
 * CreateDataFileDummyView.java
 * 
 */
public class CreateDataFileDummyView implements ICreateDataFileView
{

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norberen.dtools.mvc.abstractbase.IBaseView#showInitialView()
	 */
	@Override
	public void showInitialView()
	{

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.norberen.dtools.mvc.abstractbase.IBaseView
	 * #updateView(java.beans.PropertyChangeEvent)
	 */
	@Override
	public void updateView(PropertyChangeEvent evt)
	{

	}

	@Override
	public void showInitialView(IBaseView owner)
	{

	}

	@Override
	public boolean showYesNoPopup(String title, String message)
	{
		// A fixed true makes every yes/no question count as answered yes.
		return true;
	}

	@Override
	public PopUpResponse showYesNoCancelPopup(String title, String message)
	{
		// Returns null rather than any PopUpResponse value.
		return null;
	}

}
