package com.norberen.dtools.mvc.common.filemanager.view.estable;

import com.norberen.dtools.nls.NLS;

/**
 * 
 * UI fields text for Enterprise Server File Listing
 *
 */
public enum ESTableFields {
	
	/**
	 * Display names are fetched through NLS once, when the enum class initialises, and kept from
	 * then on.
	 */
	DS_NAME(NLS.get("FileManager.Details.MFDSName")), //$NON-NLS-1$
	DS_DESCRIPTION(NLS.get("FileManager.Details.MFDSDesc")), //$NON-NLS-1$
	
	RE_NAME(NLS.get("FileManager.Details.RegionName")), //$NON-NLS-1$
	RE_TYPE(NLS.get("FileManager.Details.RegionType")), //$NON-NLS-1$
	RE_STATUS(NLS.get("FileManager.Details.RegionStatus")), //$NON-NLS-1$
	RE_DESCRIPTION(NLS.get("FileManager.Details.RegionDesc")), //$NON-NLS-1$
	
	ES_NAME(NLS.get("FileManager.Details.DSName")),  //$NON-NLS-1$
	DS_ORG(NLS.get("FileManager.Details.DSOrg")), //$NON-NLS-1$
	RECFM(NLS.get("FileManager.Details.RECFM")), //$NON-NLS-1$
	LRECL_MIN(NLS.get("FileManager.Details.LRECLMin")), //$NON-NLS-1$
	LRECL_MAX(NLS.get("FileManager.Details.LRECLMax")), //$NON-NLS-1$
	ENCODING(NLS.get("FileManager.Details.Encoding")), //$NON-NLS-1$
	CREATED_DATE(NLS.get("FileManager.Details.CreatedDate")), //$NON-NLS-1$
	CREATED_TIME(NLS.get("FileManager.Details.CreatedTime")), //$NON-NLS-1$
	/**
	 * Every constant is measured by ESTable.getTableColumnWidth, so a longer label here widens the
	 * columns it sizes.
	 */
	ACCESS_LEVEL(NLS.get("FileManager.Details.AccessLevel")); //$NON-NLS-1$
	
	/*Display name of each column*/
	private String _fieldName;
	
	/**
	 * Initialise the enumeration type
	 * @param fieldName Display name
	 */
	private ESTableFields(final String fieldName) {
		_fieldName = fieldName;
	}
	
	/**
	 *@return Display name of the column
	 */
	public String getFieldsName() {
		return _fieldName;
	}
}
