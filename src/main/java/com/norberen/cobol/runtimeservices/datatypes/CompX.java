/*
 * A field given directly as l bytes, with digit count uNinesize[l] and scale 0. It is passed 4 as
 * the third argument. An initial value is parsed and written with storeCompXS.
 */
package com.norberen.cobol.runtimeservices.datatypes;

import com.norberen.cobol.program.BigDecimal;

public class CompX extends COBOLType {

  // Constructor for literals

  public CompX(int l) {
    this(l, null, 0, null);
  }

  public CompX(int l, String init) {
    this(l, null, 0, init);
  }

  // Constructors using bytes, offset and optional value

  public CompX(int l, byte[] b, int o) {
    this(l, b, o, null);
  }

  public CompX(int l, byte[] b, int o, String init) {
    super(16, l, 4, 0, 0, uNinesize[l], 0, null);
    Bytes = b;
    Offset = o;
    if (init != null) { // Store to offset
      FieldSize = l;
      if (Bytes == null) {
        Bytes = new byte[FieldSize];
        Offset = 0;
      }
      // uNinesize[FieldSize] equals uNinesize[l] here, because FieldSize was just set to l.
      BigDecimal.storeCompXS(BigDecimal.parse(init), Bytes, Offset, FieldSize, uNinesize[FieldSize], 0);
    }
  }

}
