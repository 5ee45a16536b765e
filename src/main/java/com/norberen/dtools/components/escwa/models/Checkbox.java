/*
 * Converts booleans to the texts "checked" and "unchecked" and back.
 */
package com.norberen.dtools.components.escwa.models;

public class Checkbox {
  public static String encode(boolean value) {
    return value ? "checked" : "unchecked";
  }

  /**
   * Any text other than "checked", in any case, gives false, and a null value throws
   * NullPointerException.
   */
  public static boolean decode(String value) {
    return value.equalsIgnoreCase("checked");
  }
}
