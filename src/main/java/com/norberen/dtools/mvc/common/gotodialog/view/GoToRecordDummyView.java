/*
 * Implements the go-to view with empty methods; the controller installs it when no GUI is in use,
 * so showing or updating does nothing.
 */
package com.norberen.dtools.mvc.common.gotodialog.view;

import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.common.gotodialog.IGoToRecordView;

import java.beans.PropertyChangeEvent;

public class GoToRecordDummyView implements IGoToRecordView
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
