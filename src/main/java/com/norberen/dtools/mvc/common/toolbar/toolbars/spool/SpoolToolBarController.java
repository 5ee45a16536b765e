/*
 * Connects the spool tool bar's view to its model and to the application controller. The
 * constructor builds the model, the user-event forwarder and a view, then renders the view.
 * Key-box state passes through to the model, whose property changes update the view, and the
 * view's actions leave through the user events.
 */
package com.norberen.dtools.mvc.common.toolbar.toolbars.spool;

import com.norberen.dtools.applicationstartup.ApplicationStartup;
import com.norberen.dtools.components.fileio.components.Key;
import com.norberen.dtools.components.fileio.components.KeyDefinition;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.common.application.ApplicationController;
import com.norberen.dtools.mvc.common.instancestate.SpoolInstanceState;
import com.norberen.dtools.mvc.common.toolbar.toolbars.abstracttoolbar.view.IToolBarView;
import com.norberen.dtools.mvc.common.toolbar.toolbars.abstracttoolbar.view.ToolBarDummyView;
import com.norberen.dtools.mvc.common.toolbar.toolbars.spool.view.SpoolToolBarView;

//class to house logic for Spool tool bar.
//as compared to tool bar controller this only populates key items for spool toolbar.

public class SpoolToolBarController
	extends
	AbstractPropertyChangeSupportController<SpoolToolBarModel, SpoolToolBarUserEvents, IToolBarView>
{

	private ApplicationController _applicationController;

	public SpoolToolBarController(ApplicationController controller)
	{
		super(new SpoolToolBarModel());
		_applicationController = controller;
		initialiseUserEvents();
		// Runs after initialiseUserEvents so that the user events already exist when the view is
		// built and its listeners are wired.
		initialiseView();
		_view.showInitialView();
	}

	@Override
	protected void initialiseView()
	{
		// GUI Dependant
		if (ApplicationStartup.useGUI)
		{
			// Whether the tool bar is drawn in Swing or backed by a dummy view is decided only by
			// the startup GUI flag.
			_view = new SpoolToolBarView(this);
		}
		else
		{
			_view = new ToolBarDummyView();
		}
	}

	@Override
	protected void initialiseUserEvents()
	{
		_userEvents = new SpoolToolBarUserEvents(this);
	}

	public boolean isGoToButtonEnabled()
	{
		return _model.isGoToButtonEnabled();
	}

	public ApplicationController getApplicationController()
	{
		return _applicationController;
	}

	public void setInstanceState(SpoolInstanceState smodel)
	{
		// The model fires key-box enablement, then the new key definition, then the selected ID,
		// so the view refills its key box before it selects an index in it.
		_model.setInstanceState(smodel);
	}

	/* Key Box logic */
	public boolean isKeyBoxEnabled()
	{
		return _model.getKeyBoxEnabled();
	}

	public KeyDefinition getKeyDefinition()
	{
		return _model.getKeyDefinition();
	}

	public Key getSelectedKey()
	{
		// Looks the key up by the selected ID in the model's key definition, so a definition must
		// have been set first.
		return _model.getSelectedKey();
	}

	public int getSelectedKeyID()
	{
		return _model.getSelectedKeyID();
	}

	/*
	 * @param keyID the id number of the chosen key within the model's KeyDefinition object
	 */
	public void setSelectedKeyID(int keyID)
	{
		_model.setSelectedKeyID(keyID);
	}
}
