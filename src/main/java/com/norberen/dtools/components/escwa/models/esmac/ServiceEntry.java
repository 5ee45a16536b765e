/*
 * A mutable pair of an entry name and a second name string, stored and returned unchanged. Service
 * matches on the entry name.
 */
package com.norberen.dtools.components.escwa.models.esmac;

public class ServiceEntry {
  private String entName;
  private String rhNAme;

  public String getEntName() {
    return entName;
  }

  public void setEntName(String entName) {
    this.entName = entName;
  }

  public String getRhNAme() {
    return rhNAme;
  }

  public void setRhNAme(String rhNAme) {
    this.rhNAme = rhNAme;
  }
}
