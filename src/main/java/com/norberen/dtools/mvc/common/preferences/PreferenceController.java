/*
 * Connects the preferences screen to stored settings. The constructor builds the model, the user
 * events and the view in that order. Afterwards every preference read or write passes straight to
 * PreferenceModel. The view is a PreferenceView when the application runs with a GUI and a
 * PreferenceDummyView otherwise. Values confirmed with the OK button arrive through
 * PreferenceUserEvents, which calls the setters here.
 */
package com.norberen.dtools.mvc.common.preferences;

import com.norberen.dtools.applicationstartup.ApplicationStartup;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.common.preferences.view.PreferenceDummyView;
import com.norberen.dtools.mvc.common.preferences.view.PreferenceView;

public class PreferenceController extends AbstractPropertyChangeSupportController< PreferenceModel, PreferenceUserEvents, IPreferenceView> {

	public PreferenceController() {
		super(new PreferenceModel());
		// User events are created before the view, so _userEvents is already assigned when
		// PreferenceView is constructed with this controller.
		initialiseUserEvents();
		initialiseView();
	}
	
	@Override
	protected void initialiseView() {
		// ApplicationStartup.useGUI picks the view; both branches assign a new object, so this
		// method never leaves _view null.
		if (ApplicationStartup.useGUI)
		{
			_view = new PreferenceView(this);
		}
		else
		{
			_view = new PreferenceDummyView();
		}
	}

	@Override
	protected void initialiseUserEvents() {
		_userEvents = new PreferenceUserEvents(this);	
	}
	
	/**
	 * The minimum and maximum records-per-page limits come from the model like every other value;
	 * the controller itself does no range check in setRecordsPerPageValue.
	 */
	public int getRecordsPerPageMinimumLimit() {
		return _model.getRecordsPerPageMinimumLimit();
	}

	public int getRecordsPerPageMaximumLimit() {
		return _model.getRecordsPerPageMaximumLimit();
	}
	
	public int getRecordsPerPageValue() {
		return _model.getRecordsPerPageValue();
	}

	/**
	 * Read apart from getRecordsPerPageValue; both values come through the model from
	 * PreferenceManager.
	 */
	public int getRegistrySavedRecordsPerPageValue() {
		return _model.getRegistrySavedRecordsPerPageValue();
	}
	
	public void setRecordsPerPageValue(int recordsPerPage) {
		_model.setRecordsPerPageValue(recordsPerPage);
	}
	
	public boolean getSeqVarQuickFinalPage() {
		return _model.getSeqVarQuickFinalPage();
	}
	
	public void setSeqVarQuickFinalPage(boolean enabled) {
		_model.setSeqVarQuickFinalPage(enabled);
	}
	
	public void setANSIPaddingHex(String newValue)
	{
		_model.setANSIPaddingHex(newValue);
	}
	
	public String getANSIPaddingHex()
	{
		return _model.getANSIPaddingHex();
	}
	
	public String getANSIPaddingDefault()
	{
		return _model.getANSIPaddingDefault();
	}
	
	public void setEBCDICPaddingHex(String newValue)
	{
		_model.setEBCDICPaddingHex(newValue);
	}
	
	public String getEBCDICPaddingHex()
	{
		return _model.getEBCDICPaddingHex();
	}
	
	public String getEBCDICPaddingDefault()
	{
		return _model.getEBCDICPaddingDefault();
	}
	
	public boolean getTempUpdateAlertSuppressed()
	{
		return _model.getTempUpdateAlertSuppressed();
	}
	
	public void setTempUpdateAlertSuppressed(boolean newValue)
	{
		_model.setTempUpdateAlertSuppressed(newValue);
	}
	
	public MFFile getTempDirectory()
	{
		return _model.getTempDirectory();
	}
	
	public void setTempDirectory(MFFile newValue)
	{
		_model.setTempDirectory(newValue);
	}
	
	public int getMaxRecordPerFilter() {
		return _model.getMaxRecordPerFilter();
	}

	public void setMaxRecordPerFilter(int maxRecordPerFilter) {
		_model.setMaxRecordPerFilter(maxRecordPerFilter);
	}
	
	public int getTimeoutPerFilter() {
		return _model.getTimeoutPerFilter();
	}

	public void setTimeoutPerFilter(int timeoutPerFilter) {
		_model.setTimeoutPerFilter(timeoutPerFilter);
	}
	
	public MFFile getTrustStoreDirectory(){
		return _model.getTrustStoreDirectory();
	}

	public void setTrustStoreDirectory(MFFile trustStoreDirectory){
		_model.setTrustStoreDirectory(trustStoreDirectory);
	}

	public boolean getInsecureconnAlertSuppressed(){
		return _model.getInsecureconnAlertSuppressed();
	}

	public void setInsecureconnAlertSuppressed(boolean newValue){
		_model.setInsecureconnAlertSuppressed(newValue);
	}
	
	/**
	 * This one setting has different names at each level: setCopyPasteNullBytes calls
	 * setCopyPasteNullByte, and getCopyNullBytes reads getClipboardNullByteReplacement.
	 */
	public void setCopyPasteNullBytes(String newValue){
		_model.setCopyPasteNullByte(newValue);
	}
	
	public String getCopyNullBytes(){
		return _model.getClipboardNullByteReplacement();
	}

	/**
	 * Passed to the model, which hands it to PreferenceManager.setMaxNumberOfRequestedDatasets.
	 */
	public void setMaxNumberOfRequestedDataSets(int maxNumberOfRequestedDataSets) 
	{
		_model.setMaxNumberOfRequestedDataSets(maxNumberOfRequestedDataSets);
	}
	
}
