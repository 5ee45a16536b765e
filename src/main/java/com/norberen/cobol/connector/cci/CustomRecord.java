package com.norberen.cobol.connector.cci;

import javax.resource.cci.Record;

/**
 * <code>CustomRecord</code> is generic definition of a CCI Record.
 */
public abstract class CustomRecord implements Record, com.norberen.cobol.lang.CustomRecord {

	/** Name of the Record object can be set by calling setRecordName() method */
	protected String recordName;

	/** Short description of the Record object. */
	protected String description;

	/**
	 * Retrieve the name of this <code>Record</code> instance.
	 */
	public String getRecordName() {
		return recordName;
	}

	/**
	 * Set the name of this <code>Record</code> instance.
	 */
	public void setRecordName(String name) {
		recordName = name;
	}

	/**
	 * Get a short description for this Record object
	 * 
	 * @return a String containing the short description or null if no
	 *         description.
	 */
	public String getRecordShortDescription() {
		return description;
	}

	/**
	 * Sets a short description for this <code>Record</code> object
	 */
	public void setRecordShortDescription(String description) {
		this.description = description;
	}

	public boolean equals(Object other) {
		// Equality stays identity-based, so two records with the same name are equal only when
		// they are the same object.
		return super.equals(other);
	}

	/** Hash code derived from the record name. */
	public int hashCode() {

		// Concatenating with "" turns a null name into "null", so this never throws and all
		// unnamed records share one hash.
		String result = "" + recordName;
		return result.hashCode();
	}

	/**
	 * Creates a new instance of the same class carrying the same parameters.
	 */
	public Object clone() throws CloneNotSupportedException {
		CustomRecord ci;
		try {
			// The subclass needs an accessible no-argument constructor; any failure here or while
			// copying parameters is reported as a CloneNotSupportedException carrying the cause.
			ci = (CustomRecord)getClass().newInstance();
			Object [] o = getParameters();
			ci.setParameters(o);
		} catch (Exception e) {
			CloneNotSupportedException cnse = new CloneNotSupportedException(e.toString());
			cnse.initCause(e);
			throw cnse;
		}
		return ci;
	}

	public abstract void setParameters(Object [] objs);
	public abstract Object [] getParameters();
}
