package com.norberen.cobol.connector.cci;

import com.norberen.cobol.connector.AdapterResources;

import javax.resource.cci.ResourceAdapterMetaData;

/**
 * <p><b>General Description:</b></p>
 * The Cobol resource adapter meta data class implements the 
 * javax.resource.cci.ResourceAdapterMetaData interface, providing accessor and mutator 
 * methods to gather information about the capabilities of the MF Cobol Resource Adapter.
 *
 */
public class CobolResourceAdapterMetaData implements ResourceAdapterMetaData 
{
	/**
	 * Each default is read from the adapter resources when the instance is created. The setters
	 * below only replace this instance's value.
	 */
	private String vendorName = AdapterResources.getString("cobolResourceAdapterMetaData.vendorName");
	private String adapterVersion = AdapterResources.getString("cobolResourceAdapterMetaData.adapterVersion");
	private String specVersion = AdapterResources.getString("cobolResourceAdapterMetaData.specVersion");
	private String adapterName = AdapterResources.getString("cobolResourceAdapterMetaData.adapterName");
	private String description = AdapterResources.getString("cobolResourceAdapterMetaData.adapterDescription");
	
	/**
	 * The no-argument constructor leaves every value at its resource-bundle default.
	 */
	public CobolResourceAdapterMetaData()
    {
    }
	
	/**  
	 * Gets the version of the connector.
	 * @return String.
	 */  
	public String getAdapterVersion() {
		
		return adapterVersion;
	}

	/**  
	 * Gets the CCI specification that the connector conforms to.
	 * @return String.
	 */  
	public String getSpecVersion() {
		
		return specVersion;
	}

	/**  
	 * Gets the name of the connector.
	 * @return String.
	 */  
	public String getAdapterName() {
		
		return adapterName;
	}

	/**  
	 * Gets the name of the connector vendor.
	 * @return String.
	 */  
	public String getAdapterVendorName() {
		
		return vendorName;
	}

	/**  
	 * Gets the short description of the connector.
	 * @return String.
	 */  
	public String getAdapterShortDescription() {
		
		return description;
	}

	/**  
	 * Sets the version of the connector.
	 * @param adapterVersion.
	 */  
	public void setAdapterVersion(String adapterVersion)
    {
		this.adapterVersion = adapterVersion;
    }
	

	/**  
	 * Sets the CCI specification that the connector conforms to.
	 * @param specVersion.
	 */  
	public void setSpecVersion(String specVersion)
    {
		this.specVersion = specVersion;
    }

	/**  
	 * Sets the name of the connector.
	 * @param adapterName.
	 */  
	public void setAdapterName(String adapterName)
    {
		this.adapterName = adapterName;
    }

	/**  
	 * Sets the name of the connector vendor.
	 * @param vendorName.
	 */  
	public void setAdapterVendorName(String vendorName)
    {
		this.vendorName = vendorName;
    }

	/**  
	 * Sets the short description of the connector.
	 * @param description.
	 */  
	public void setAdapterShortDescription(String description)
    {
		this.description = description;
    }
	
	/**  
	 * This method returns an array of all the interaction specs
	 * that are supported by the resource adapter. This will always
	 * be a single element of com.norberen.cobol.connector.cci.CobolInteractionSpec,
	 * as the MF Cobol Resource Adapter only supports one InteractionSpec.
	 * @return String[].
	 */  
	public String[] getInteractionSpecsSupported()
	{
	    // A new array is built on every call, so a caller that changes it does not affect later
	    // results.
	    String[] s = new String[1];
	    s[0] = "com.norberen.cobol.connector.cci.CobolInteractionSpec";
	    return s;
	}
		
	/**  
	 * Returns true if execute is supported where an input and output record are provided.
	 * @return boolean.
	 */  
	public boolean supportsExecuteWithInputAndOutputRecord()
	{
		// The three capability answers are fixed constants with no setter. Changing what is
		// reported means changing these returns.
		return true;
	}
	
	/**  
	 * Returns true if execute is supported where only an input record is provided. 
	 * The output will be returned as a return record.
	 * @return boolean.
	 */  
	public boolean supportsExecuteWithInputRecordOnly()
	{
		return true;
	}
	
	/**  
	 * Returns true if local transaction demarcation is supported.
	 * @return boolean.
	 */  
	public boolean supportsLocalTransactionDemarcation()
	{
		return true;
	}

}
