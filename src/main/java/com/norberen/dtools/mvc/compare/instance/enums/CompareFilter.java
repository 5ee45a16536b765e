/*
 * Three filter values, ALL, CHANGED and UNCHANGED, with no behaviour attached.
 */
package com.norberen.dtools.mvc.compare.instance.enums;

public enum CompareFilter
{
  ALL,
  CHANGED,
  UNCHANGED;

}
