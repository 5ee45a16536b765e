/*
 * A four-byte field. Its initial value is parsed by the package's BigDecimal, narrowed with
 * getSingle, and written into the four bytes starting at Offset.
 */
package com.norberen.cobol.runtimeservices.datatypes;

import com.norberen.cobol.program.BigDecimal;

public class Comp1 extends COBOLType {

  // Constructor for literals

  public Comp1() {
    this(null, 0, null);
  }

  public Comp1(String init) {
    this(null, 0, init);
  }

  // Constructors using bytes, offset and optional value

  public Comp1(byte[] b, int o) {
    this(b, o, null);
  }

  public Comp1(byte[] b, int o, String init) {
    super(16, 4, 1, 0, 0, 0, 0, null);
    Bytes = b;
    Offset = o;
    if (init != null) { // Store into my bytes
      FieldSize = 4;
      // A null buffer gets a private 4-byte array, and Offset is reset to 0.
      if (Bytes == null) {
        Bytes = new byte[FieldSize];
        Offset = 0;
      }
      BigDecimal.storeSingle(BigDecimal.getSingle(BigDecimal.parse(init)), Bytes, Offset);
    }
  }

}
