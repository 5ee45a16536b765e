package com.norberen.dtools.mvc.common.filemanager.catalog;

import com.norberen.dtools.components.filesystem.ConnectionInfo;
import com.norberen.dtools.components.filesystem.escwa.ESCWAConnectionInfo;
import com.norberen.dtools.components.filesystem.esmac.ESMACConnectionInfo;
import com.norberen.dtools.components.filesystem.resources.DatasetInfo;
import com.norberen.dtools.components.filesystem.resources.MFDSInfo;
import com.norberen.dtools.components.filesystem.resources.RegionInfo;
import com.norberen.dtools.components.filesystem.resources.ResourceInfo;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;

import java.io.File;

public class FMCatalogModel extends AbstractPropertyChangeSupportModel {

	private boolean _openDatasetEnabled;
	private boolean _openDatasetESEnabled;

	private ConnectionInfo _selectedConnection;
	private ResourceInfo _selectedResource;
	private ResourceInfo _openedResource;
	
	
	public boolean isOpenDatasetESEnabled() {
		return _openDatasetESEnabled;
	}
	
	
	public boolean isOpenDatasetEnabled() {
		return _openDatasetEnabled;
	}
	
	/**
	 * Both flags take the value first. On enable, the ES flag is narrowed to hasCasMffh of the
	 * region's own ESMAC endpoint when the selection is an ESCWA dataset with a region and an
	 * MFDS, and of the selected connection otherwise, which must then be non-null. Example: both
	 * flags false, enable, hasCasMffh false: only OPEN_ENABLED_TOGGLE fires.
	 */
	public void setOpenDatasetEnabled(boolean value) {
		boolean oldValueES = _openDatasetESEnabled;
		boolean oldValue = _openDatasetEnabled;
		_openDatasetESEnabled = value;
		_openDatasetEnabled = value;
		
		//Send model update if the view needs to know about the change
		if (_openDatasetEnabled) {
			if (_selectedResource instanceof DatasetInfo && ((DatasetInfo)_selectedResource).getRegion() != null && ((DatasetInfo)_selectedResource).getMFDS() != null && _selectedConnection instanceof ESCWAConnectionInfo) {
				_openDatasetESEnabled = ((ESCWAConnectionInfo)_selectedConnection).getRegionESMAC(((DatasetInfo)_selectedResource).getMFDS().getUid(), ((DatasetInfo)_selectedResource).getRegion().getDSN()).hasCasMffh();
			} else {
				_openDatasetESEnabled = _selectedConnection.hasCasMffh();
			}
		}
		
		if (oldValueES != _openDatasetESEnabled) {
			setProperty(FMCatalogModelEvents.OPEN_ES_ENABLED_TOGGLE, _openDatasetESEnabled);
			
		}
		if (oldValue != _openDatasetEnabled) {
			setProperty(FMCatalogModelEvents.OPEN_ENABLED_TOGGLE, _openDatasetEnabled);
		}
		
	}	
	
	public ConnectionInfo getSelectedConnection() {
		return _selectedConnection;
	}

	public void setSelectedConnection(ConnectionInfo selectedConnection) {
		_selectedConnection = selectedConnection;
	}

	public ResourceInfo getSelectedResource() {
		return _selectedResource;
	}

	/**
	 * A selected dataset has its prefix reset before being stored, and the event carries both the
	 * old and the new selection.
	 */
	public void setSelectedResource(ResourceInfo value) {
		//Reset the prefix if the resource is a dataset
		if (value != null && value instanceof DatasetInfo) {
			((DatasetInfo)value).resetPrefix();
		}
		ResourceInfo oldValue = _selectedResource;
		_selectedResource = value;
		setProperty(FMCatalogModelEvents.SELECTION_CHANGED, oldValue, value);
	}
	
	public ResourceInfo getOpenedResource() {
		return _openedResource;
	}

	public void setOpenedResource(ResourceInfo value) {
		_openedResource = value;
		setProperty(FMCatalogModelEvents.OPENED_CHANGED, value);
	}

	public void resourceSettingClicked(ResourceInfo resource) {
		setProperty(FMCatalogModelEvents.RESOURCE_SETTING_CLICKED, resource);
	}

	public void resourceFilterClicked(ResourceInfo resource) {
		setProperty(FMCatalogModelEvents.RESOURCE_FILTER_CLICKED, resource);
	}
	
	public void handleESName(DatasetInfo clonedDSInfo) {
		switch (_selectedConnection.getDataSource()) {
			case ESMAC: {
				ESMACConnectionInfo esmacConnectionInfo = (ESMACConnectionInfo)_selectedConnection;
				clonedDSInfo.setPrefix((esmacConnectionInfo.isSSLEnabled()?"tcpssl:":"tcp:")+esmacConnectionInfo.getHostname()+":"+esmacConnectionInfo.getPort()+"://");
				break;
			}
			case ESCWA: {
				ESCWAConnectionInfo escwaConnectionInfo = (ESCWAConnectionInfo)_selectedConnection;
				if (clonedDSInfo.getRegion() != null && clonedDSInfo.getMFDS() != null) {
					RegionInfo regionInfo = clonedDSInfo.getRegion();
					
					if (regionInfo.hasListenerInfo()) {
						MFDSInfo mfdsInfo = clonedDSInfo.getMFDS();
						ESMACConnectionInfo esmacRegionConnectionInfo = escwaConnectionInfo.getRegionESMAC(mfdsInfo.getUid(), regionInfo.getDSN());
						clonedDSInfo.setPrefix((esmacRegionConnectionInfo.isSSLEnabled()?"tcpssl:":"tcp:")+esmacRegionConnectionInfo.getHostname()+":"+esmacRegionConnectionInfo.getPort()+"://");
					}
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Example: server "S" on a system with "/" as the separator gives the prefix "$$S/". Nothing
	 * changes when no fileshare is used.
	 */
	public static void handleFileshareName(DatasetInfo clonedDSInfo, boolean isFileshareUsed, String serverName) {
		if (isFileshareUsed) {
			clonedDSInfo.setPrefix("$$"+serverName+File.separatorChar);
		}
	}
	
}
