/*
 * A mutable holder for the full attributes of one catalog entry, grouped by the inline comments
 * into basic info, record attributes, time-based values, generation settings, partitioned-dataset
 * options and VSAM settings. Each field has a plain getter and setter with no validation,
 * derivation or cross-field checks. Keeping jLrecMin at or below jLrecMax, or any similar
 * consistency, is up to the caller. Many values that might look numeric, such as jGDGMax and the
 * time-based fields, are kept as strings, so no parsing or format checking happens here.
 */
package com.norberen.dtools.components.escwa.models.esmac;

public class CatalogEntryDetail {
  // Basic info
  private String jDSN;
  private String jPCN; // Physical cluster name
  private String jCataloged;

  // DCB attributes
  private String catDSOrg;
  private String RecFM;
  private String Charset;
  /**
   * jLrecl and jBlksize are primitive ints, so an unset value reads as 0, not null, and a real 0
   * cannot be told apart from a missing one.
   */
  private int jLrecl;
  private int jBlksize;
  /**
   * jMGMTCLAS and mgmtClass are separate fields with their own accessors, and setting one never
   * changes the other.
   */
  private String jMGMTCLAS;
  // Time based
  private String jCreate;
  private String jRef;
  // Generation data groups
  private String jGDGMax;
  private String RollDisp;
  // PDS datasets
  private String jDynamicPDS;
  private String jPDSExts;
  private String mgmtClass;
  // VSAM dataset
  private String vsamType;
  /**
   * Xr, Xs, jKo and jKl are also primitives and default to 0 when never set.
   */
  private int Xr;
  private int Xs;
  private int jKo;
  private int jKl;
  /**
   * Unlike the primitives above, jLrecMax and jLrecMin are boxed Integers and can be null when
   * absent. Assigning a null one to an int variable throws NullPointerException.
   */
  private Integer jLrecMax;
  private Integer jLrecMin;
  /**
   * These three enabled values are raw strings and are not decoded through Checkbox the way
   * Catalog's flags are, so callers must compare the text themselves.
   */
  private String jpbApplyEnabled;
  private String jpbCopyEnabled;
  private String jpbDeleteEnabled;

  public String getjDSN() {
    return jDSN;
  }

  public void setjDSN(String jDSN) {
    this.jDSN = jDSN;
  }

  public String getjPCN() {
    return jPCN;
  }

  public void setjPCN(String jPCN) {
    this.jPCN = jPCN;
  }

  public String getjCataloged() {
    return jCataloged;
  }

  public void setjCataloged(String jCataloged) {
    this.jCataloged = jCataloged;
  }

  public String getCatDSOrg() {
    return catDSOrg;
  }

  public void setCatDSOrg(String catDSOrg) {
    this.catDSOrg = catDSOrg;
  }

  public String getRecFM() {
    return RecFM;
  }

  public void setRecFM(String recFM) {
    this.RecFM = recFM;
  }

  public String getCharset() {
    return Charset;
  }

  public void setCharset(String charset) {
    this.Charset = charset;
  }

  public int getjLrecl() {
    return jLrecl;
  }

  public void setjLrecl(int jLrecl) {
    this.jLrecl = jLrecl;
  }

  public int getjBlksize() {
    return jBlksize;
  }

  public void setjBlksize(int jBlksize) {
    this.jBlksize = jBlksize;
  }

  public String getjMGMTCLAS() {
    return jMGMTCLAS;
  }

  public void setjMGMTCLAS(String jMGMTCLAS) {
    this.jMGMTCLAS = jMGMTCLAS;
  }

  public String getjCreate() {
    return jCreate;
  }

  public void setjCreate(String jCreate) {
    this.jCreate = jCreate;
  }

  public String getjRef() {
    return jRef;
  }

  public void setjRef(String jRef) {
    this.jRef = jRef;
  }

  public String getjGDGMax() {
    return jGDGMax;
  }

  public void setjGDGMax(String jGDGMax) {
    this.jGDGMax = jGDGMax;
  }

  public String getRollDisp() {
    return RollDisp;
  }

  public void setRollDisp(String rollDisp) {
    this.RollDisp = rollDisp;
  }

  public String getjDynamicPDS() {
    return jDynamicPDS;
  }

  public void setjDynamicPDS(String jDynamicPDS) {
    this.jDynamicPDS = jDynamicPDS;
  }

  public String getjPDSExts() {
    return jPDSExts;
  }

  public void setjPDSExts(String jPDSExts) {
    this.jPDSExts = jPDSExts;
  }

  public String getMgmtClass() {
    return mgmtClass;
  }

  public void setMgmtClass(String mgmtClass) {
    this.mgmtClass = mgmtClass;
  }

  public String getVsamType() {
    return vsamType;
  }

  public void setVsamType(String vsamType) {
    this.vsamType = vsamType;
  }

  public int getXr() {
    return Xr;
  }

  public void setXr(int xr) {
    this.Xr = xr;
  }

  public int getXs() {
    return Xs;
  }

  public void setXs(int xs) {
    this.Xs = xs;
  }

  public int getjKo() {
    return jKo;
  }

  public void setjKo(int jKo) {
    this.jKo = jKo;
  }

  public int getjKl() {
    return jKl;
  }

  public void setjKl(int jKl) {
    this.jKl = jKl;
  }

  public Integer getjLrecMax() {
    return jLrecMax;
  }

  public void setjLrecMax(Integer jLrecMax) {
    this.jLrecMax = jLrecMax;
  }

  public Integer getjLrecMin() {
    return jLrecMin;
  }

  public void setjLrecMin(Integer jLrecMin) {
    this.jLrecMin = jLrecMin;
  }

  /**
   * The accessors for the three enabled values use a capital J (getJpbApplyEnabled), unlike the
   * getj... form used by the other accessors in this class.
   */
  public String getJpbApplyEnabled() {
    return jpbApplyEnabled;
  }

  public void setJpbApplyEnabled(String jpbApplyEnabled) {
    this.jpbApplyEnabled = jpbApplyEnabled;
  }

  public String getJpbCopyEnabled() {
    return jpbCopyEnabled;
  }

  public void setJpbCopyEnabled(String jpbCopyEnabled) {
    this.jpbCopyEnabled = jpbCopyEnabled;
  }

  public String getJpbDeleteEnabled() {
    return jpbDeleteEnabled;
  }

  public void setJpbDeleteEnabled(String jpbDeleteEnabled) {
    this.jpbDeleteEnabled = jpbDeleteEnabled;
  }

}
