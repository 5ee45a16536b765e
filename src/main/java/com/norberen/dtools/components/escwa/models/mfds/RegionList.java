/*
 * Bundles a list of Region summaries with name, host and port strings. Each setter stores its
 * argument directly and each getter returns that same reference, so a list passed in is not
 * copied.
 */
package com.norberen.dtools.components.escwa.models.mfds;

import java.util.List;

// Summarised list of regions
public class RegionList {
	private String MFDSName;
	private String MFDSHost;
	/**
	 * Unlike the Integer counts elsewhere, the port is held as a String.
	 */
	private String MFDSPort;
	private List<Region> RegionList;
	
	public String getMFDSName() {
		return MFDSName;
	}
	public void setMFDSName(String mFDSName) {
		MFDSName = mFDSName;
	}
	public String getMFDSHost() {
		return MFDSHost;
	}
	public void setMFDSHost(String mFDSHost) {
		MFDSHost = mFDSHost;
	}
	public String getMFDSPort() {
		return MFDSPort;
	}
	public void setMFDSPort(String mFDSPort) {
		MFDSPort = mFDSPort;
	}
	public List<Region> getRegionList() {
		return RegionList;
	}
	public void setRegionList(List<Region> regionList) {
		RegionList = regionList;
	}
	
	
	
}
