/*
 * Lays out the compare status panel in Swing; its only custom content is a blank, stretching
 * label, and the second custom slot stays empty.
 */
package com.norberen.dtools.mvc.common.statuspanel.compare;

import com.norberen.dtools.mvc.common.statuspanel.common.AbstractStatusPanelView;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;

public class CompareStatusPanelView extends AbstractStatusPanelView implements ICompareStatusPanelView
{
	private CompareStatusPanelController _controller;
	
	public CompareStatusPanelView(final CompareStatusPanelController controller)
	{
		super(controller);
	}

	@Override
	protected void createCustomWidget1()
	{
		JLabel panel = new JLabel();
		// The blank label takes all spare width, with weightx 1. Fill and weight are then reset
		// before moving to the next column, so later widgets keep their natural size.
		this._gbc.fill = GridBagConstraints.HORIZONTAL;		
		this._gbc.weightx = 1.0f;
		this.add(panel, this._gbc);	
		this._gbc.weightx = 0.0f;
		this._gbc.fill = GridBagConstraints.NONE;
		this._gbc.gridx ++;
		this.addSeparator();
	}

	@Override
	protected void createCustomWidget2()
	{
	}
}
