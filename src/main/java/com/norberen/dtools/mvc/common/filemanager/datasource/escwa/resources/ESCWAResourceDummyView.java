package com.norberen.dtools.mvc.common.filemanager.datasource.escwa.resources;

import com.norberen.dtools.components.filesystem.exceptions.ResourceAuthException;
import com.norberen.dtools.components.filesystem.resources.ResourceInfo;
import com.norberen.dtools.mvc.abstractbase.IBaseView;

import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;

public class ESCWAResourceDummyView extends JPanel
		implements
		IESCWAResourceView {

	private ESCWAResourceController _controller;

	public ESCWAResourceDummyView(ESCWAResourceController controller) {
		// Kept only so the constructor matches the Swing view; nothing here reads it.
		_controller = controller;

		initComponents();
	}

	public void initComponents() {

	}

	public void showInitialView() {

	}

	public void updateView(PropertyChangeEvent event) {

	}

	public void showInitialView(IBaseView view) {

	}

	public void handleResource(ResourceInfo resource) {

	}

	public void handleResourceException(
			ResourceAuthException resourceAuthException) {

	}

}
