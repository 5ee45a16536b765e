/*
 * Request parameters for a catalog listing, filled with defaults: filter "*", operation "List",
 * catalog-only "On" and no additional-qualifier value.
 */
package com.norberen.dtools.components.escwa.models.esmac;

public class CatalogRequest {
  private String ctFilter = "*";
  private String jCatListOp = "List";
  /**
   * This default is the text "On", not Checkbox's "checked" form used by Catalog, and the setter
   * stores any string unchanged.
   */
  private String jCatOnly = "On";
  private String jCataddnQual = null;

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

  public String getjCatOnly() {
    return jCatOnly;
  }

  public void setjCatOnly(String jCatOnly) {
    this.jCatOnly = jCatOnly;
  }

  public String getjCataddnQual() {
    return jCataddnQual;
  }

  public void setjCataddnQual(String jCataddnQual) {
    this.jCataddnQual = jCataddnQual;
  }
}
