/*
 * A mutable holder for one row of a catalog listing: dataset organisation and name, entry name,
 * two program names and three further strings. Every value is text and passes through its getter
 * and setter unchanged.
 */
package com.norberen.dtools.components.escwa.models.esmac;

public class CatalogEntry {
  private String DSOrg; // DataSet organization
  private String DSName; // DataSet name
  private String entName; // Entry name
  private String DCBpgm;
  private String DSPgm; // DataSet Program
  private String ctlResCT;
  private String jSvFor;
  private String jSvCode;

  public String getDSOrg() {
    return DSOrg;
  }

  /**
   * The capitalised fields are set without "this." because each parameter differs in case (dsOrg
   * against DSOrg). Renaming a parameter to match its field exactly would turn the assignment into
   * a self-assignment and leave the field unset.
   */
  public void setDSOrg(String dsOrg) {
    DSOrg = dsOrg;
  }

  public String getDSName() {
    return DSName;
  }

  public void setDSName(String dsName) {
    DSName = dsName;
  }

  public String getEntName() {
    return entName;
  }

  public void setEntName(String entName) {
    this.entName = entName;
  }

  public String getDCBpgm() {
    return DCBpgm;
  }

  public void setDCBpgm(String dcbPgm) {
    DCBpgm = dcbPgm;
  }

  public String getDSPgm() {
    return DSPgm;
  }

  public void setDSPgm(String dsPgm) {
    DSPgm = dsPgm;
  }

  public String getCtlResCT() {
    return ctlResCT;
  }

  public void setCtlResCT(String ctlResCT) {
    this.ctlResCT = ctlResCT;
  }

  public String getjSvFor() {
    return jSvFor;
  }

  public void setjSvFor(String jSvFor) {
    this.jSvFor = jSvFor;
  }

  public String getjSvCode() {
    return jSvCode;
  }

  public void setjSvCode(String jSvCode) {
    this.jSvCode = jSvCode;
  }
}
