package com.norberen.cics.connector.cci;

import com.norberen.cics.connector.AdapterResources;
import com.norberen.cobol.connector.cci.CobolResourceAdapterMetaData;

/**
 * <p><b>General Description:</b></p>
 * The ECI resource adapter meta data class implements the 
 * javax.resource.cci.ResourceAdapterMetaData interface, providing accessor and mutator 
 * methods to gather information about the capabilities of the ECI Resource Adapter.
 * The accessors, mutators and capability answers are those of CobolResourceAdapterMetaData;
 * only the defaults (from the ECI adapter resources) and the supported interaction spec differ.
 *
 */
public class MFECIResourceAdapterMetaData extends CobolResourceAdapterMetaData 
{
	/**
	 * The no-argument constructor leaves every value at its default from the ECI adapter
	 * resources.
	 */
	public MFECIResourceAdapterMetaData()
    {
		setAdapterVendorName(AdapterResources.getString("cobolResourceAdapterMetaData.vendorName"));
		setAdapterVersion(AdapterResources.getString("cobolResourceAdapterMetaData.adapterVersion"));
		setSpecVersion(AdapterResources.getString("cobolResourceAdapterMetaData.specVersion"));
		setAdapterName(AdapterResources.getString("cobolResourceAdapterMetaData.adapterName"));
		setAdapterShortDescription(AdapterResources.getString("cobolResourceAdapterMetaData.adapterDescription"));
    }
	
	/**  
	 * This method returns an array of all the interaction specs
	 * that are supported by the resource adapter. This will always
	 * be a single element of com.norberen.cics.connector.cci.MFECIInteractionSpec,
	 * as the ECI Resource Adapter only supports one InteractionSpec.
	 * @return String[].
	 */  
	public String[] getInteractionSpecsSupported()
	{
	    // A new array is built on every call, so a caller that changes it does not affect later
	    // results.
	    String[] s = new String[1];
	    s[0] = "com.norberen.cics.connector.cci.MFECIInteractionSpec";
	    return s;
	}

}
