package com.norberen.dtools.mvc.common.filemanager.datasource.escwa.resourcefilter;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;

/**
 * Used when the application runs without a GUI; every view method does nothing, and the
 * constructor only keeps the controller and calls the empty initComponents.
 */
public class ESCWAResourceFilterDummyView extends JPanel implements IESCWAResourceFilterView {

	private ESCWAResourceFilterController _controller;

	public ESCWAResourceFilterDummyView(ESCWAResourceFilterController controller) {
		_controller = controller;
		initComponents();
	}

	public void initComponents() {
	}

	/**
	 * This method will be called when you create a new instance of this controller.
	 */
	@Override
	public void showInitialView() {
	}

	/**
	 * This method will be called when one of your elements in the model changed. The property changed event is used
	 * to decide what should be updated and how it should be updated.
	 */
	@Override
	public void updateView(PropertyChangeEvent evt) {

	}

	@Override
	public void showInitialView(IBaseView view) {
	}

}
