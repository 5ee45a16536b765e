package com.norberen.dtools.mvc.dfed.keydefinition;

import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.dfed.keydefinition.view.IKeyDefinitionView;

import java.beans.PropertyChangeEvent;

/**
 * Used when ApplicationStartup.useGUI is false; every method does nothing.
 */
public class KeyDefinitionDummyView implements IKeyDefinitionView
{

	@Override
	public void showInitialView()
	{
		// Provides a dummy view
	}

	@Override
	public void updateView(PropertyChangeEvent pEvent)
	{
		// Provides a dummy view
	}

	@Override
	public void showInitialView(IBaseView pSparseView)
	{
		// Provides a dummy view		
	}

}
