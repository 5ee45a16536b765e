/*
 * Holds a catalog listing: the filter and list operation used, two option flags, several status
 * strings and the list of entries. The two flags are stored as Checkbox text ("checked" or
 * "unchecked"), while their accessors take and return booleans. The other values pass through
 * unchanged.
 */
package com.norberen.dtools.components.escwa.models.esmac;

import com.norberen.dtools.components.escwa.models.Checkbox;

import java.util.List;

public class Catalog {
  private String ctFilter;
  /**
   * jCatOnly and jCataddnQual hold Checkbox text, not booleans. Their accessors use different
   * capitals (JCatOnly, JCatAddnQual) from the field names.
   */
  private String jCatOnly;
  private String jCataddnQual;

  private String jCatListOp;
  private String ctlRes;
  private String ctDSmember;
  private String pbCatNewEnabled;
  private String pbDeleteEnabled;

  private List<CatalogEntry> CatEntries;

  public String getCtFilter() {
    return ctFilter;
  }

  public void setCtFilter(String ctFilter) {
    this.ctFilter = ctFilter;
  }

  public String getjCatListOp() {
    return jCatListOp;
  }

  public void setjCatListOp(String jCatListOp) {
    this.jCatListOp = jCatListOp;
  }

  /**
   * This decodes the stored text, so a field that was never set is null and Checkbox.decode throws
   * NullPointerException. For example, setJCatOnly(true) stores "checked", which reads back as
   * true.
   */
  public boolean getJCatOnly() {
    return Checkbox.decode(jCatOnly);
  }

  public void setJCatOnly(boolean value) {
    this.jCatOnly = Checkbox.encode(value);
  }

  /**
   * This has the same null behaviour as getJCatOnly: an unset field throws instead of returning
   * false.
   */
  public boolean getJCatAddnQual() {
    return Checkbox.decode(jCataddnQual);
  }

  public void setJCatAddnQual(boolean value) {
    this.jCataddnQual = Checkbox.encode(value);
  }

  public String getCtlRes() {
    return ctlRes;
  }

  public void setCtlRes(String ctlRes) {
    this.ctlRes = ctlRes;
  }

  public String getCtDSmember() {
    return ctDSmember;
  }

  public void setCtDSmember(String ctDSmember) {
    this.ctDSmember = ctDSmember;
  }

  public String getPbCatNewEnabled() {
    return pbCatNewEnabled;
  }

  public void setPbCatNewEnabled(String pbCatNewEnabled) {
    this.pbCatNewEnabled = pbCatNewEnabled;
  }

  public String getPbDeleteEnabled() {
    return pbDeleteEnabled;
  }

  public void setPbDeleteEnabled(String pbDeleteEnabled) {
    this.pbDeleteEnabled = pbDeleteEnabled;
  }

  public List<CatalogEntry> getCatEntries() {
    return CatEntries;
  }

  /**
   * The caller's list reference is kept, not a copy.
   */
  public void setCatEntries(List<CatalogEntry> catEntries) {
    this.CatEntries = catEntries;
  }
}
