/*
 * Entry points the catalog view calls on user actions. Each one forwards its resource unchanged to
 * the controller given at construction, and the controller creates this object passing itself.
 */
package com.norberen.dtools.mvc.common.filemanager.catalog;

import com.norberen.dtools.components.filesystem.resources.ResourceInfo;
import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

public class FMCatalogUserEvents extends AbstractUserEvents {
	
	private FMCatalogController _controller;
	
	public FMCatalogUserEvents(FMCatalogController controller) {
		_controller = controller;
	}
	
	public void event_resourceSelectionChanged(ResourceInfo resource) {
		_controller.resourceSelectionChanged(resource);
	}
	
	public void event_resourceOpenedChanged(ResourceInfo resource) {
		_controller.resourceOpenedChanged(resource);
	}
	
	public void event_datasetOpenedWithESChanged(ResourceInfo resource) {
		_controller.datasetOpenedWithESChanged(resource);
	}
	
	public void event_datasetOpenedWithFSChanged(ResourceInfo resource) {
		_controller.datasetOpenedWithFSChanged(resource);
	}

}
