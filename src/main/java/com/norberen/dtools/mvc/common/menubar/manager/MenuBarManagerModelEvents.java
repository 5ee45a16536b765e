/*
 * Property name the manager model fires when the instance type changes.
 */
package com.norberen.dtools.mvc.common.menubar.manager;

public class MenuBarManagerModelEvents {

  public static final String INSTANCE_TYPED_CHANGED = "INSTANCE_TYPE_CHANGED";

}
