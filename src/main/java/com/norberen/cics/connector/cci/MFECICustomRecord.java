package com.norberen.cics.connector.cci;

import com.norberen.cobol.lang.CustomRecord;

import javax.resource.cci.Record;

/**
 * This is the root object for connector custom records.
 *
 */

public abstract class MFECICustomRecord implements Record, CustomRecord {
  /**
   * Version id for serializable class.
   */
  private static final long serialVersionUID = 1L;

  protected String recordName;

  protected String description;

  /*
   * Get the name of a record in an ICI
   */

  public String getRecordName() {
    return(recordName);
  }

  /*
   * Set the name of a record in an ICI
   */

  public void setRecordName(String name) {
    this.recordName = name;
  }

  /*
   * Get the Short Description
   */
  public String getRecordShortDescription() {
    return this.description;
  }

  /*
   * Set the Short Description
   */
  public void setRecordShortDescription(String sd) {
    this.description = sd;
  }

  /**
   * Compares two MFECICustomRecord instances
   *
   * @param other The object to compare with
   *
   * @return true if other is this same instance, false otherwise
   * @see java.lang.Object#equals(java.lang.Object)
   */
  public boolean equals(Object other) {
    // Equality is identity: two records with the same name and parameters are still unequal.
    return super.equals(other);
  }

  /**
   * Returns an integer that represents the hash code value of this object,
   * computed from the record name.
   *
   * @return int The hash code value
   * @see java.lang.Object#hashCode()
   */
  public int hashCode() {
    // Concatenating with "" turns a null name into "null", so an unnamed record hashes like one
    // named "null". Equal instances share a name, so the hashCode contract holds.
    String result = "" + recordName;
    return result.hashCode();
  }

  /**
    * Make a copy of this record holding the same parameters.
    *
    * @returns the copy
    */
   public Object clone() throws CloneNotSupportedException {
     try  {
       // Needs an accessible no-argument constructor. Only the parameters are copied; recordName
       // and description are left as the new instance sets them.
       MFECICustomRecord ci = (MFECICustomRecord) this.getClass().newInstance();
      Object obj[] = getParameters();
       ci.setParameters(obj);
       return ci;
     }
     catch(Exception e)  {
       // Any failure, including one from getParameters or setParameters, is reported as a
       // CloneNotSupportedException carrying the original cause.
       CloneNotSupportedException cnse = new CloneNotSupportedException(e.toString());
       cnse.initCause(e);
       throw cnse;
     }
   }
}
