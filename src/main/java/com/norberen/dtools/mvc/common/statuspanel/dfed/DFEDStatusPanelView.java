/*
 * Draws the DFED status panel in Swing. The first custom slot holds a progress bar with a stop
 * button, and the second holds an insert/overwrite label. updateView shows or hides the bar and
 * the button together as the indeterminate state changes. Stop clicks go back through the
 * controller's user events.
 */
package com.norberen.dtools.mvc.common.statuspanel.dfed;

import com.norberen.dtools.common.gui.DPI;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.mvc.common.statuspanel.common.AbstractStatusPanelView;
import com.norberen.dtools.nls.NLS;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class DFEDStatusPanelView extends AbstractStatusPanelView implements
		IDFEDStatusPanelView
{
	/**
	 * Controller kept with its DFED type, which gives access to isOverwrite and the DFED user
	 * events.
	 */
	private DFEDStatusPanelController _controller;
	private JProgressBar _recordProgressBar;
	private JButton _stopButton;
	private JLabel _overwriteLabel;
	
	public DFEDStatusPanelView(final DFEDStatusPanelController controller)
	{
		super(controller);
		this._controller = controller;
	}

	@Override
	public void showInitialView()
	{
		super.showInitialView();
		// The bar stays hidden until a load turns on indeterminate progress.
		this._recordProgressBar.setVisible(false);
		this.setOverwriteMode(this._controller.isOverwrite());
	}
	
	@Override
	public void updateView(final PropertyChangeEvent evt)
	{
		super.updateView(evt);
		
		switch (evt.getPropertyName())
		{
		case "PROGRESS_BAR_STATE_CHANGED":
			// The new value is unboxed, so for these two properties it must be a non-null Boolean;
			// the base view handles all other names.
			setProgressIndeterminate((boolean)evt.getNewValue());
			break;
		case "OVERWRITE_CHANGED":
			setOverwriteMode((boolean)evt.getNewValue());
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void createCustomWidget1()
	{
		this.createProgressBarPanel();
		this.addSeparator();
	}

	@Override
	protected void createCustomWidget2()
	{
		this.addSeparator();
		this.createOvertypeLabel();
	}

	private void createProgressBarPanel()
	{
		JPanel panel = new JPanel(new BorderLayout(5, 0));
	
		// Progress Bar
		this._recordProgressBar = new JProgressBar(0, 100);
		panel.add(this._recordProgressBar, BorderLayout.CENTER);
	
		// Stop Button
		this._stopButton = new JButton();
		
		String stopLoading = NLS.get("StatusBar.StopLoading");
		// The stop icon is 10 by 10, enlarged by DPI.getEnlargementSize, and the zero margin keeps
		// the button tight around it.
		this._stopButton.setIcon(MFIcon.STOP.getCustomSizeIcon(
				DPI.getEnlargementSize(10), DPI.getEnlargementSize(10)));
		this._stopButton.setMargin(new Insets(0, 0, 0, 0));
		this._stopButton.setToolTipText(stopLoading);
		// Hidden until setProgressIndeterminate(true) shows it along with the bar.
		this._stopButton.setVisible(false);
		
		// Event Listeners
		this._stopButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(final ActionEvent e)
			{
				((DFEDStatusPanelUserEvents)_controller.getUserEvents()).event_stopButtonClicked();
			}
		});
		
		panel.add(this._stopButton, BorderLayout.EAST);
		
		// The panel takes all spare width. Fill and weight are reset after adding it, so widgets
		// in later columns keep their natural size.
		this._gbc.fill = GridBagConstraints.HORIZONTAL;		
		this._gbc.weightx = 1.0f;
		this.add(panel, this._gbc);	
		this._gbc.weightx = 0.0f;
		this._gbc.fill = GridBagConstraints.NONE;
		this._gbc.gridx ++;
	}
	
	public void setProgressIndeterminate(final boolean isIndeterminate)
	{
		// The bar and the stop button are shown only while progress is indeterminate, so turning
		// it off hides both.
		this._recordProgressBar.setIndeterminate(isIndeterminate);
		this._recordProgressBar.setVisible(isIndeterminate);
		this.setStopButton(isIndeterminate);
	}
	
	private void setStopButton(final boolean isVisible)
	{
		this._stopButton.setVisible(isVisible);
	}
	
	private void createOvertypeLabel()
	{
		this._overwriteLabel = new JLabel();
		this.add(this._overwriteLabel, this._gbc);
		this._gbc.gridx ++;
	}
	
	private void setOverwriteMode(final boolean isOverwrite)
	{
		// The label text comes from the localized OVR key in overwrite mode and from the INS key
		// otherwise.
		if (isOverwrite)
		{
			this._overwriteLabel.setText(NLS.get("StatusBar.Overwrite.OVR"));
		}
		else
		{
			this._overwriteLabel.setText(NLS.get("StatusBar.Overwrite.INS"));
		}
	}
}
