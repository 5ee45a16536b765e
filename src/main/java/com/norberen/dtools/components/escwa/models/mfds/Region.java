/*
 * Holds summary properties for one region as plain fields with pass-through getters and setters
 * and no other logic. The text fields are Strings that read null until set, while the feature
 * flags are primitive ints that read 0 until set.
 */
package com.norberen.dtools.components.escwa.models.mfds;

public class Region {
	private String CN;
	private String description;
	/**
	 * Unlike CommsServer, this class has no helper that interprets the status, so callers get the
	 * raw text.
	 */
	private String mfServerStatus;
	/**
	 * Each flag from here to mfMQLEnabled is an int, so a flag never set cannot be told apart from
	 * one explicitly set to 0.
	 */
	private int mfCAS64Bit;
	private int mfCASMTOEnabled;
	private int mfCASBatchEnabled;
	private int mfCASIMSEnabled;
	private int mfCASPLIEnabled;
	private int mfMQLEnabled;
	private String mfCASPAC;
	private String mfCASSOR;
	private String mfServerType;
	public String getCN() {
		return CN;
	}
	public void setCN(String cN) {
		CN = cN;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getMfServerStatus() {
		return mfServerStatus;
	}
	public void setMfServerStatus(String mfServerStatus) {
		this.mfServerStatus = mfServerStatus;
	}
	public int getMfCAS64Bit() {
		return mfCAS64Bit;
	}
	/**
	 * The setters accept any int, so nothing here limits a flag to 0 or 1.
	 */
	public void setMfCAS64Bit(int mfCAS64Bit) {
		this.mfCAS64Bit = mfCAS64Bit;
	}
	public int getMfCASMTOEnabled() {
		return mfCASMTOEnabled;
	}
	public void setMfCASMTOEnabled(int mfCASMTOEnabled) {
		this.mfCASMTOEnabled = mfCASMTOEnabled;
	}
	public int getMfCASBatchEnabled() {
		return mfCASBatchEnabled;
	}
	public void setMfCASBatchEnabled(int mfCASBatchEnabled) {
		this.mfCASBatchEnabled = mfCASBatchEnabled;
	}
	public int getMfCASIMSEnabled() {
		return mfCASIMSEnabled;
	}
	public void setMfCASIMSEnabled(int mfCASIMSEnabled) {
		this.mfCASIMSEnabled = mfCASIMSEnabled;
	}
	public int getMfCASPLIEnabled() {
		return mfCASPLIEnabled;
	}
	public void setMfCASPLIEnabled(int mfCASPLIEnabled) {
		this.mfCASPLIEnabled = mfCASPLIEnabled;
	}
	public int getMfMQLEnabled() {
		return mfMQLEnabled;
	}
	public void setMfMQLEnabled(int mfMQLEnabled) {
		this.mfMQLEnabled = mfMQLEnabled;
	}
	public String getMfCASPAC() {
		return mfCASPAC;
	}
	public void setMfCASPAC(String mfCASPAC) {
		this.mfCASPAC = mfCASPAC;
	}
	public String getMfCASSOR() {
		return mfCASSOR;
	}
	public void setMfCASSOR(String mfCASSOR) {
		this.mfCASSOR = mfCASSOR;
	}
	public String getMfServerType() {
		return mfServerType;
	}
	public void setMfServerType(String mfServerType) {
		this.mfServerType = mfServerType;
	}
	
	
}
