/*
 * Declares a filter string and a disable-additional-qualifiers flag, plus the Preferences keys
 * used to store them.
 */
package com.norberen.dtools.components.filesystem;

public interface ISupportFilter
{
	public static final String FILTER = "filter";
	public static final String DAQ_ENABLED = "daqEnabled";

	public String getFilter();

	public void setFilter(String filter);

	public boolean isDisableAdditionalQualifiersEnabled();

	public void setDisableAdditionalQualifiersEnabled(boolean enabled);
}
