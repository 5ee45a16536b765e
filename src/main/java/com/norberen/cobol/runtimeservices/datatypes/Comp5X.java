/*
 * A field given directly as l bytes, with digit count uNinesize[l] and scale 0. It is passed 5 as
 * the third argument. An initial value is parsed and written with storeComp5S.
 */
package com.norberen.cobol.runtimeservices.datatypes;

import com.norberen.cobol.program.BigDecimal;

public class Comp5X extends COBOLType {

  // Constructor for literals

  public Comp5X(int l) {
    this(l, null, 0, null);
  }

  public Comp5X(int l, String init) {
    this(l, null, 0, init);
  }

  // Constructors using bytes, offset and optional value

  public Comp5X(int l, byte[] b, int o) {
    this(l, b, o, null);
  }

  public Comp5X(int l, byte[] b, int o, String init) {
    super(16, l, 5, 0, 0, uNinesize[l], 0, null);
    Bytes = b;
    Offset = o;
    if (init != null) { // Store to offset
      FieldSize = l;
      if (Bytes == null) {
        Bytes = new byte[FieldSize];
        Offset = 0;
      }
      // The same uNinesize[l] value is used for sizing and storing, so both always agree for a
      // given l.
      BigDecimal.storeComp5S(BigDecimal.parse(init), Bytes, Offset, FieldSize, uNinesize[l], 0);
    }
  }

}
