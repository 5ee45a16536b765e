/*
 * Names the two listing model kinds; each constant holds a localized display string read from NLS
 * once, when the enum is initialized.
 */
package com.norberen.dtools.mvc.dfed.listing.models.common;

import com.norberen.dtools.nls.NLS;

public enum FilterModelType
{
	RECORD(NLS.get("FilterModelType.Record")),
	FILTER(NLS.get("FilterModelType.Filter"));

	private String _displayString;

	FilterModelType(String displayString)
	{
		_displayString = displayString;
	}
	
	public String getDisplayString()
	{
		return _displayString;
	}
}
