/*
 * Drives the layout info panel. The constructor creates a fresh LayoutInfoModel and then builds a
 * view. Every setter and getter forwards to the model without changing the value. The model's
 * setters publish each change under a LayoutInfoModelEvents key, so callers update the panel only
 * through this controller.
 */
package com.norberen.dtools.mvc.dfed.infopanel;

import com.norberen.dtools.applicationstartup.ApplicationStartup;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.dfed.infopanel.view.LayoutInfoDummyView;
import com.norberen.dtools.mvc.dfed.infopanel.view.LayoutInfoView;

/**
 * LayoutInfoController.java
 * 
 */
public class LayoutInfoController extends
		AbstractPropertyChangeSupportController<LayoutInfoModel, Object, ILayoutInfoView>
{

	/**
	 * Panel controller for the layout info panel. This will contain the status
	 * of the current layout, or layouts if they belong to an IDY.
	 * 
	 * @constructor
	 */
	public LayoutInfoController()
	{
		// The model goes to the base class before initialiseView runs, so the view is built for a
		// controller that already holds its model.
		super(new LayoutInfoModel());
		initialiseView();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initialiseView()
	{
		// The static startup flag picks the view. When it is set, the controller builds a real
		// LayoutInfoView wired to itself. Otherwise it builds a dummy view, so the controller and
		// model still work with no GUI.
		if (ApplicationStartup.useGUI)
		{
			_view = new LayoutInfoView(this);
		}
		else
		{
			_view = new LayoutInfoDummyView();

		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initialiseUserEvents()
	{

	}

	public void setIdyLabelText(String newIdyLabelText)
	{
		_model.setIdyLabelText(newIdyLabelText);

	}

	/**
	 * Takes a flag, not text. The model maps true or false to a localised yes or no string, and
	 * getDefaultLayoutText returns that string, not the flag.
	 */
	public void setDefaultLayoutText(boolean newDefaultLayoutText)
	{
		_model.setDefaultLayoutText(newDefaultLayoutText);

	}

	public void setLayoutCount(int newLayoutCount)
	{
		_model.setLayoutCount(newLayoutCount);
	}

	public void setConditionalLayoutCount(int newCondLayoutCount)
	{
		_model.setConditionalLayoutCount(newCondLayoutCount);

	}

	public void setLayoutConditionCount(int newConditionCount)
	{
		_model.setLayoutConditionCount(newConditionCount);

	}

	public void setIdyLabelVisiblity(boolean newVisibility)
	{
		_model.setIdyLabelVisibility(newVisibility);

	}

	public String getIdyLabelText()
	{
		return _model.getIdyLabelText();

	}

	public String getDefaultLayoutText()
	{
		return _model.getDefaultLayoutText();

	}

	public int getLayoutCount()
	{
		return _model.getLayoutCount();

	}

	public int getConditionalLayoutCount()
	{
		return _model.getConditionalLayoutCount();

	}

	public int getLayoutConditionCount()
	{
		return _model.getLayoutConditionCount();

	}

	public boolean getIdyLabelVisiblity()
	{
		return _model.getIdyLabelVisiblity();

	}

}
