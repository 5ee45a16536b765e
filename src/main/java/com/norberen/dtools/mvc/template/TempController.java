package com.norberen.dtools.mvc.template;

import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;

/**
 * Controller of Temp View
 * 
 */
public class TempController extends AbstractPropertyChangeSupportController<TempModel, TempUserEvents, ITempView>
{

	public TempController()
	{
		// The view is created here, after the superclass constructor returns, and it receives this
		// controller.
		super(new TempModel());
		initialiseView();
	}

	/**
	 * Sets the ITempView implementation
	 */
	@Override
	protected void initialiseView()
	{
		_view = new TempView(this);
	}

	/**
	 * Sets the User Event class
	 */
	@Override
	protected void initialiseUserEvents()
	{
		_userEvents = new TempUserEvents(this);
	}
}
