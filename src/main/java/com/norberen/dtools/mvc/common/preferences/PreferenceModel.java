/*
 * Holds no preference state of its own: each getter and setter forwards straight to the matching
 * static PreferenceManager method, so every instance sees the same values. Although it extends
 * AbstractPropertyChangeSupportModel, none of its methods call setProperty or any other
 * property-change code.
 */
package com.norberen.dtools.mvc.common.preferences;

import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.preferences.PreferenceManager;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;

public class PreferenceModel extends AbstractPropertyChangeSupportModel {

	/**
	 * The limits that bound the records-per-page setting, read fresh from PreferenceManager on
	 * each call.
	 */
	public int getRecordsPerPageMinimumLimit()
	{
		return PreferenceManager.getRecordsPerPageMinimumLimit();
	}
	
	public int getRecordsPerPageMaximumLimit()
	{
		return PreferenceManager.getRecordsPerPageMaximumLimit();
	}
	
	public int getRecordsPerPageValue()
	{
		return PreferenceManager.getRecordsPerPageValue();
	}
	
	/**
	 * Read separately from getRecordsPerPageValue, through its own PreferenceManager call.
	 */
	public int getRegistrySavedRecordsPerPageValue()
	{
		return PreferenceManager.getRegistrySavedRecordsPerPageValue();
	}
	
	public void setRecordsPerPageValue(int recordsPerPage)
	{
		PreferenceManager.setRecordsPerPageValue(recordsPerPage);
	}
	
	public boolean getSeqVarQuickFinalPage()
	{
		return PreferenceManager.getSeqVarQuickFinalPage();
	}
	
	public void setSeqVarQuickFinalPage(boolean enabled)
	{
		PreferenceManager.setSeqVarQuickFinalPage(enabled);
	}
	
	/**
	 * Padding values are hex strings passed on unchanged; the two default getters below return
	 * PreferenceManager's default strings for ANSI and EBCDIC padding.
	 */
	public void setANSIPaddingHex(String newValue)
	{
		PreferenceManager.setANSIPaddingHex(newValue);
	}
	
	public String getANSIPaddingHex()
	{
		return PreferenceManager.getANSIPaddingHex();
	}
	
	public String getANSIPaddingDefault()
	{
		return PreferenceManager.getANSIPaddingDefault();
	}
	
	public void setEBCDICPaddingHex(String newValue)
	{
		PreferenceManager.setEBCDICPaddingHex(newValue);
	}
	
	public String getEBCDICPaddingHex()
	{
		return PreferenceManager.getEBCDICPaddingHex();
	}
	
	public String getEBCDICPaddingDefault()
	{
		return PreferenceManager.getEBCDICPaddingDefault();
	}
	
	public boolean getTempUpdateAlertSuppressed()
	{
		return PreferenceManager.getTempUpdateAlertSuppressed();
	}
	
	public void setTempUpdateAlertSuppressed(boolean newValue)
	{
		PreferenceManager.setTempUpdateAlertSuppressed(newValue);
	}
	
	/**
	 * The temp and trust store directories are MFFile values, passed through exactly as given.
	 */
	public MFFile getTempDirectory()
	{
		return PreferenceManager.getTempDirectory();
	}
	
	public int getMaxRecordPerFilter()
	{
		return PreferenceManager.getMaxRecordPerFilter();
	}
	
	public void setMaxRecordPerFilter(int maxRecordPerFilter)
	{
		PreferenceManager.setMaxRecordPerFilter(maxRecordPerFilter);
	}
	
	public int getTimeoutPerFilter()
	{
		return PreferenceManager.getTimeoutPerFilter();
	}
	
	public void setTimeoutPerFilter(int timeoutPerFilter)
	{
		PreferenceManager.setTimeoutPerFilter(timeoutPerFilter);
	}
	
	public void setTempDirectory(MFFile newValue)
	{
		PreferenceManager.setTempDirectory(newValue);
	}
	
	public MFFile getTrustStoreDirectory(){
		return PreferenceManager.getTrustStoreDirectory();
	}
	
	public void setTrustStoreDirectory(MFFile newValue){
		PreferenceManager.setTrustStoreDirectory(newValue);
	}

	public boolean getInsecureconnAlertSuppressed(){
		return PreferenceManager.getInsecureconnAlertSuppressed();
	}
	
	public void setInsecureconnAlertSuppressed(boolean newValue){
		PreferenceManager.setInsecureconnAlertSuppressed(newValue);
	}
	
	/**
	 * The names differ along the chain: this forwards to setCopyPasteNullByteCharacters, and
	 * getClipboardNullByteReplacement reads getCopyPasteNullByteCharacters.
	 */
	public void setCopyPasteNullByte(String newValue){
		PreferenceManager.setCopyPasteNullByteCharacters(newValue);
	}
	
	public String getClipboardNullByteReplacement()
	{
		return PreferenceManager.getCopyPasteNullByteCharacters();
	}

	/**
	 * Calls setMaxNumberOfRequestedDatasets, which PreferenceManager spells with a lowercase s.
	 */
	public void setMaxNumberOfRequestedDataSets(int requestedDataSetsNumber) 
	{
		PreferenceManager.setMaxNumberOfRequestedDatasets(requestedDataSetsNumber);
	}
}
