package com.norberen.cobol.connector.cci;

import javax.resource.cci.Record;

/**
 * <p><b>General Description:</b></p>
 * The CustomRecord class is a parent class for custom records used with the
 * MF Cobol Connector. It holds the record name and short description.
 *
 */
public abstract class CustomRecord implements Record, com.norberen.cobol.lang.CustomRecord
{
	/**
	 * Record is Serializable. Keep this value fixed so serialized subclasses stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	protected String recordName;
	protected String description;
	
	/**  
	 * Returns the name of the record.
	 * @return String.
	 */  
	public String getRecordName() {
		return recordName;
	}

	/**  
	 * Sets the name of the record.
	 * @param recordName - The name of the record.
	 */  
	public void setRecordName(String recordName) {
		this.recordName = recordName;
	}

	/**  
	 * Returns the short description of the generated record.
	 * @return String.
	 */  
	public String getRecordShortDescription() {
		return description;
	}

	/**  
	 * Sets the short description of the generated record.
	 * @param description - The short description of the generated record.
	 */  
	public void setRecordShortDescription(String description) {
		this.description = description;
	}

	/**  
	 * Creates a new instance of this record's class with the same parameters.
	 * @return Object.
	 */  
	@Override
	public Object clone() throws CloneNotSupportedException 
	{
		try
		{
			// The copy is made through the runtime class's no-argument constructor, so every
			// concrete subclass needs an accessible one. Only the parameters are carried over;
			// recordName and description keep the new instance's values.
			CustomRecord rc = (CustomRecord)(this.getClass()).newInstance();
			rc.setParameters(this.getParameters());
			return rc;
		}
		catch (Exception e)
		{
			// Any failure, including in setParameters, is reported as a
			// CloneNotSupportedException carrying the original cause.
			CloneNotSupportedException cnse = new CloneNotSupportedException(e.toString());
			cnse.initCause(e);
			throw cnse;
		}
		
	}
}
