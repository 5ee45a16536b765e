/*
 * Turns the preferences dialog's OK click into controller calls, applying each value in the order
 * of the parameters.
 */
package com.norberen.dtools.mvc.common.preferences;

import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

public class PreferenceUserEvents extends AbstractUserEvents {

	private PreferenceController _controller;
	
	public PreferenceUserEvents(PreferenceController controller) {
		_controller=controller;
	}

	/**
	 * The setters run one after another with no rollback, so if one throws, those before it stay
	 * applied and those after it are skipped.
	 */
	public void event_okButtonClicked(int recordsPerPageValue, boolean seqVarQuickFinalPage, String tempDirectory,  String ansiPaddingHex, String ebcdicPaddingHex, boolean tempUpdateAlertSuppressed, int maxRecordPerFilter, String trustStorePath, boolean insecureConnAlertSuppressed, String copyNullBytes, int maxRequestedDataSets)
	{
		_controller.setRecordsPerPageValue(recordsPerPageValue);
		_controller.setSeqVarQuickFinalPage(seqVarQuickFinalPage);
		// Directory paths arrive as strings and are wrapped in new MFFile objects; the trust store
		// path below is handled the same way.
		_controller.setTempDirectory(new MFFile(tempDirectory));
		_controller.setANSIPaddingHex(ansiPaddingHex);
		_controller.setEBCDICPaddingHex(ebcdicPaddingHex);
		_controller.setTempUpdateAlertSuppressed(tempUpdateAlertSuppressed);
		_controller.setMaxRecordPerFilter(maxRecordPerFilter);
		_controller.setTrustStoreDirectory(new MFFile(trustStorePath));
		_controller.setInsecureconnAlertSuppressed(insecureConnAlertSuppressed);
		_controller.setCopyPasteNullBytes(copyNullBytes);
		_controller.setMaxNumberOfRequestedDataSets(maxRequestedDataSets);
	}
}
