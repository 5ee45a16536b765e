/*
 * Holds the filter text and DAQ flag being edited for one resource of an ESCWA connection.
 * setActiveConnection loads any filter already stored for a region into these fields.
 * getFilteredConnection writes the current values back onto the connection. Each setter fires a
 * property change carrying the old and new value.
 */
package com.norberen.dtools.mvc.common.filemanager.datasource.escwa.resourcefilter;

import com.norberen.dtools.components.filesystem.ConnectionInfo;
import com.norberen.dtools.components.filesystem.escwa.ESCWAConnectionInfo;
import com.norberen.dtools.components.filesystem.resources.MFDSInfo;
import com.norberen.dtools.components.filesystem.resources.RegionInfo;
import com.norberen.dtools.components.filesystem.resources.ResourceInfo;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;

public class ESCWAResourceFilterModel extends AbstractPropertyChangeSupportModel {

	private ESCWAConnectionInfo _connection;
	private ResourceInfo _resource;

	/**
	 * Defaults used when no region filter is stored: match-all text and DAQ off.
	 */
	private String _filter = "*";
	private boolean _daq = false;

	public ConnectionInfo getActiveConnection() {
		return _connection;
	}

	/**
	 * Non-region resources, and regions without a stored filter, reset the fields to "*" and
	 * false. The setters are always called, so listeners get both events. For a region, the
	 * connection must be non-null.
	 */
	public void setActiveConnection(ESCWAConnectionInfo connection, ResourceInfo resource) {
		_connection = connection;
		_resource = resource;

		String filter = "*";
		boolean daq = false;
		if (_resource instanceof RegionInfo) {
			final RegionInfo region = (RegionInfo) _resource;
			final MFDSInfo mfds = region.getMFDS();

			// Stored filters are looked up by the region's MFDS uid together with its DSN.
			if (_connection.hasRegionFilter(mfds.getUid(), region.getDSN())) {
				final ESCWAConnectionInfo.FilterInfo regionFilter = _connection.getRegionFilter(mfds.getUid(), region.getDSN());
				filter = regionFilter.getFilter();
				daq = regionFilter.isDaqEnabled();
			}
		}
		setFilter(filter);
		setDaq(daq);
	}

	/**
	 * Only a RegionInfo resource causes the current filter to be stored on the connection;
	 * otherwise the connection is returned unchanged. The returned object is the model's own
	 * connection, not a copy made here.
	 */
	public ConnectionInfo getFilteredConnection() {
		// update current filter
		if (_resource instanceof RegionInfo) {
			final RegionInfo region = (RegionInfo) _resource;
			final MFDSInfo mfds = region.getMFDS();

			_connection.setRegionFilter(mfds.getUid(), region.getDSN(), new ESCWAConnectionInfo.FilterInfo(_filter, _daq));
		}
		return _connection;
	}

	public String getFilter() {
		return _filter;
	}

	public void setFilter(String newFilter) {
		String oldFilter = _filter;
		_filter = newFilter;
		setProperty(ESCWAResourceFilterModelEvents.FILTER_VALUE_CHANGED, oldFilter, _filter);
	}

	public boolean getDaq() {
		return _daq;
	}

	public void setDaq(boolean newDaq) {
		boolean oldDaq = _daq;
		_daq = newDaq;
		setProperty(ESCWAResourceFilterModelEvents.DAQ_VALUE_CHANGED, oldDaq, _daq);
	}

	/**
	 * Fires a valueless event that only signals the form was submitted; its name is not one of the
	 * ESCWAResourceFilterModelEvents constants.
	 */
	public void submitForm() {
		setProperty("FILTER_FORM_SUBMITTED");
	}
}
