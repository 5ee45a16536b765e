package com.norberen.dtools.mvc.template;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;

/**
 * View for Temp View
 * 
 */
public class TempView extends JPanel implements ITempView
{
	// Controller
	private TempController _controller;

	public TempView(TempController controller)
	{
		_controller = controller;
		// Runs while TempController's constructor is still executing, so the controller passed in
		// is not fully constructed yet.
		initComponents();
	}

	/**
	 * Creates the view's components; empty in this template
	 */
	public void initComponents()
	{
	}

	/**
	 * Displays the view; does nothing in this template
	 */
	@Override
	public void showInitialView()
	{
	}

	/**
	 * Find and update components based on events
	 * 
	 * @param evt
	 *            {@link PropertyChangeEvent} with old value, new value, and current model
	 */
	@Override
	public void updateView(PropertyChangeEvent evt)
	{
	}

	/**
	 * Overload that receives the view opening this one; empty in this template.
	 */
	@Override
	public void showInitialView(IBaseView parentView)
	{
	}
}
