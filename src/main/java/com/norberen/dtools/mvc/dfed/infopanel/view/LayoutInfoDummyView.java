package com.norberen.dtools.mvc.dfed.infopanel.view;

import com.norberen.dtools.mvc.dfed.infopanel.ILayoutInfoView;

import java.beans.PropertyChangeEvent;

/**
 * A DUMMY implementation that does nothing
 * 
 */
public class LayoutInfoDummyView implements ILayoutInfoView
	{

	/**
	 * Both methods ignore every call, so this view can be used wherever an ILayoutInfoView is
	 * required but nothing should be drawn.
	 */
	@Override
	public void showInitialView()
		{		
        // Do nothing
        }

	@Override
	public void updateView(PropertyChangeEvent evt)
		{		
        // Do nothing
        }


	}
