/*
 * Supplies connection metadata. The product name and version come from adapter resource strings,
 * the user name is always empty, and the maximum connection count is fixed at one.
 */
package com.norberen.cics.connector.ti;

import com.norberen.cics.connector.AdapterResources;
import com.norberen.cobol.CobolException;

public class CicsMetaData implements ConnectionMetaData
{

	private int maxConnections = 1;

	public String getProductName() throws CobolException {
		return AdapterResources.getString("cobolMetaData.productName");
	}

	public String getProductVersion() throws CobolException {
		return AdapterResources.getString("cobolMetaData.productVersion");
	}

	public String getUserName() throws CobolException {
		return "";
	}

	public int getMaxConnections() throws CobolException {
		return maxConnections;
	}
}
