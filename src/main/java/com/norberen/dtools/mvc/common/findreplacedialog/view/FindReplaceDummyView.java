/*
 * Implements the find/replace view interface with methods that do nothing, so a controller can
 * hold a view that shows nothing and ignores every model change.
 */
package com.norberen.dtools.mvc.common.findreplacedialog.view;

import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.common.findreplacedialog.IFindReplaceView;

import java.beans.PropertyChangeEvent;

public class FindReplaceDummyView implements IFindReplaceView
{
    @Override
    public void showInitialView()
    {
    	
    }

    @Override
    public void showInitialView(IBaseView parentView)
    {
    	
    }
    
	@Override
	public void updateView(PropertyChangeEvent event) {

	}
}
